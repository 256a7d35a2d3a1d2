// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.datastore;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.immutable.IList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps in memory the objects put into it, keyed by UID, in the order they were first put.
 * Lookups by array take the objects whose getArrayUID() equals the given array UID.
 */
public class TPDDataStore {

    private static final TPDDataStore INSTANCE = new TPDDataStore();

    private final Map<String, TPDBaseObject> objects = new LinkedHashMap<>();

    public static TPDDataStore getInstance() {
        return INSTANCE;
    }

    /** Adds the object, or replaces the one held under the same UID. */
    public synchronized void put(TPDBaseObject object) {
        objects.put(object.getUID(), object);
    }

    /** The object held under the UID, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends TPDBaseObject> T get(String uid) {
        return (T) objects.get(uid);
    }

    /** Every object of the class, on all arrays. */
    public synchronized <T extends TPDBaseObject> IList<T> get(Class<T> cls) {
        List<T> found = new ArrayList<>();
        for (TPDBaseObject object : objects.values()) {
            if (cls.isInstance(object)) {
                found.add(cls.cast(object));
            }
        }
        return new IList<>(found);
    }

    /** Every object of the class on the array. */
    public synchronized <T extends TPDBaseObject> IList<T> get(Class<T> cls, String arrayUID) {
        List<T> found = new ArrayList<>();
        for (T object : get(cls)) {
            if (Objects.equals(object.getArrayUID(), arrayUID)) {
                found.add(object);
            }
        }
        return new IList<>(found);
    }

    /** The first object of the class on the array with the name, or null. */
    public synchronized <T extends TPDBaseObject> T getByName(Class<T> cls, String arrayUID, String name) {
        for (T object : get(cls, arrayUID)) {
            if (Objects.equals(object.getName(), name)) {
                return object;
            }
        }
        return null;
    }

    /**
     * The first object of the class on the array whose no-argument method of that name returns a
     * value whose text equals the given value, or null.
     */
    public synchronized <T extends TPDBaseObject> T getS(Class<T> cls, String arrayUID, String methodName,
            String value) {
        for (T object : get(cls, arrayUID)) {
            Object result = invoke(object, methodName);
            if (result != null && result.toString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /**
     * The first object of the class on the array for which every named no-argument method returns
     * a value equal to the one mapped to it, or null.
     */
    public synchronized <T extends TPDBaseObject> T get(Class<T> cls, String arrayUID,
            Map<String, Object> methodsAndValues) {
        for (T object : get(cls, arrayUID)) {
            boolean matches = true;
            for (Map.Entry<String, Object> entry : methodsAndValues.entrySet()) {
                if (!Objects.equals(invoke(object, entry.getKey()), entry.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return object;
            }
        }
        return null;
    }

    /** Removes every object of the class on the array and returns their UIDs. */
    public synchronized <T extends TPDBaseObject> IList<String> removeByParent(Class<T> cls, String arrayUID) {
        List<String> removed = new ArrayList<>();
        for (Iterator<TPDBaseObject> it = objects.values().iterator(); it.hasNext();) {
            TPDBaseObject object = it.next();
            if (cls.isInstance(object) && Objects.equals(object.getArrayUID(), arrayUID)) {
                removed.add(object.getUID());
                it.remove();
            }
        }
        return new IList<>(removed);
    }

    private static Object invoke(Object object, String methodName) {
        try {
            Method method = object.getClass().getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(object);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot call " + methodName + " on " + object.getClass().getName(), ex);
        }
    }
}
