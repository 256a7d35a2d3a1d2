// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.datastore.immutable;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** An unmodifiable list. */
public class IList<T> extends AbstractList<T> {

    private final List<T> items;

    public IList(Collection<? extends T> items) {
        this.items = Collections.unmodifiableList(new ArrayList<T>(items));
    }

    public static <T> IList<T> empty() {
        return new IList<T>(Collections.<T>emptyList());
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
