/*
 * Walks both names with separate indexes, because a digit run can be longer in one name than in
 * the other, and returns at the first difference.
 */
package com.hp.tpd.share.chrp.collections;

import com.tpd.inform.data.base.TPDBaseObject;

import java.math.BigInteger;

/**
 * The order of device names in sorted columns: case-insensitive, with runs of digits compared as
 * numbers, so "vol2" sorts before "vol10"; names equal that way are ordered case-sensitively.
 * Device objects are ordered by name.
 */
public class TPDApiComparator {

  public static int compare(final String s1, final String s2) {
    int i = 0;
    int j = 0;
    while (i < s1.length() && j < s2.length()) {
      char c1 = s1.charAt(i);
      char c2 = s2.charAt(j);
      if (Character.isDigit(c1) && Character.isDigit(c2)) {
        int end1 = digitsEnd(s1, i);
        int end2 = digitsEnd(s2, j);
        // BigInteger handles digit runs of any length, and leading zeros make no difference here.
        // v007 and v7 tie, and the final case-sensitive comparison then orders them.
        int result = new BigInteger(s1.substring(i, end1)).compareTo(new BigInteger(s2.substring(j, end2)));
        if (result != 0) {
          return result;
        }
        i = end1;
        j = end2;
      } else {
        int result = Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
        if (result != 0) {
          return result;
        }
        i++;
        j++;
      }
    }
    if (i < s1.length() || j < s2.length()) {
      // When one name runs out first, it sorts first, so vol comes before vol2.
      return i < s1.length() ? 1 : -1;
    }
    // Tie-break: Vol1 and vol1 compare equal above, and String.compareTo then puts upper case
    // first.
    return s1.compareTo(s2);
  }

  private static int digitsEnd(final String s, int index) {
    while (index < s.length() && Character.isDigit(s.charAt(index))) {
      index++;
    }
    return index;
  }

  public int compare(final TPDBaseObject o1, final TPDBaseObject o2) {
    return compare(o1.getName(), o2.getName());
  }
}
