/*
 * Unchecked failure raised while sorting or grouping, with an optional error id such as 400; as a
 * runtime exception it can escape Comparator.compare, which cannot declare checked exceptions.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseRuntimeException;

public class SortException extends BaseRuntimeException {
  private static final long serialVersionUID = -7842858621683936176L;

  public SortException(final Exception ex) {
    super(ex);
  }

  public SortException(final String msg) {
    super(msg);
  }

  public SortException(final String msg, final int errorID) {
    super(msg, errorID);
  }

  public SortException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
