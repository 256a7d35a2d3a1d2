package com.hp.tpd.share.chrp.collections;

/**
 * A public enum representing the two possible sort directions
 */
public enum SortDirection {
  /**
   * In SingleColumnComparator, ASCENDING compares (t1, t2) and DESCENDING swaps them.
   */
  ASCENDING,
  DESCENDING
}
