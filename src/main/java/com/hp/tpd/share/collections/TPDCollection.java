package com.hp.tpd.share.collections;

import com.tpd.inform.datastore.immutable.IList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TPDCollection {
    public static <T> List<T> asList( final T[] list ) {
        // A null array yields the shared immutable empty list. Otherwise the result is a
        // fixed-size view whose writes go through to the array.
        return list == null ? Collections.EMPTY_LIST : Arrays.asList( list );
    }

    public static <T> List<T> asList( final Object[] list, final Class<T> clazz ) {
        // The cast is unchecked and clazz is ignored. Element types are not verified.
        return list == null ? Collections.EMPTY_LIST : Arrays.asList( (T[]) list );
    }

    /**
     * Helper for making anon lists into standard lists.
     * 
     * @param list
     * @param clazz
     * @return list
     */
    public static <T> List<T> asList( final Collection list, final Class<T> clazz ) {
        // Returns a copy, so changes do not reach the source collection.
        return list == null ? Collections.EMPTY_LIST : new ArrayList<>( list );
    }

    /**
     * Returns the given list, or an empty list when it is null.
     * 
     * @param collection
     * @param clazz
     * @return list
     */
    public static <T> IList<T> asList( final IList collection, final Class<T> clazz ) {
        // A non-null list is returned as the same instance.
        return collection == null ? IList.empty() : collection;
    }
}
