/*
 * Contract for sorting a list of any element type, returning the sorted list.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;

import java.util.List;

public interface FieldSorter {

    public  <T> List<T> sort(List<T> list) throws BaseException;
}
