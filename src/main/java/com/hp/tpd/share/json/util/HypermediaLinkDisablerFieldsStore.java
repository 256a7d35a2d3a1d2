/*
 * Finds, per class, the public methods marked HypermediaLinkDisabler that take (UriInfo, String)
 * and return boolean or Boolean, and caches them keyed by a pair of lowercased rel and uppercased
 * HTTP method. Both public lookups build the entry on first use while holding a lock on the shared
 * static map, so each class is scanned once.
 */
package com.hp.tpd.share.json.util;

import com.hp.tpd.share.web.annotations.HypermediaLinkDisabler;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang3.tuple.Pair;

public enum HypermediaLinkDisablerFieldsStore {
    INSTANCE;

    private static final Map<Class<?>, Map<Pair<String, String>, Method>> fieldsMap;

    static {
        fieldsMap = new HashMap<Class<?>, Map<Pair<String, String>, Method>>();
    }

    public Map<Pair<String, String>, Method> getLinkDisablersForObject(Object object) {
        if (object == null) {
            // A null owner gets a fresh empty map, so callers can test keys without checking for
            // null.
            return new HashMap<Pair<String, String>, Method>();
        }
        return getLinkDisablersForClass(object.getClass());
    }

    public Map<Pair<String, String>, Method> getLinkDisablersForClass(Class<?> clazz) {
        synchronized (fieldsMap) {
            generateFieldsMapIfNeeded(clazz);
            return fieldsMap.get(clazz);
        }
    }

    private void generateFieldsMapIfNeeded(Class<?> clazz) {
        synchronized (fieldsMap) {
            if (fieldsMap.containsKey(clazz)) {
                return;
            }

            Map<Pair<String, String>, Method> disablerMap = new HashMap<Pair<String, String>, Method>();
            // The map is stored before it is filled; the held lock keeps other threads from seeing
            // it half built.
            fieldsMap.put(clazz, disablerMap);
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                HypermediaLinkDisabler annotation = method.getAnnotation(HypermediaLinkDisabler.class);
                if (annotation == null) {
                    continue;
                }

                Class<?>[] params = method.getParameterTypes();
                if (params.length != 2 ||
                        !UriInfo.class.isAssignableFrom(params[0]) ||
                        !String.class.isAssignableFrom(params[1])) {
                    continue;
                }

                method.getReturnType();
                if (method.getReturnType() != boolean.class &&
                        method.getReturnType() != Boolean.class) {
                    continue;
                }

                // If two methods share a key, the one later in getMethods order replaces the
                // earlier.
                disablerMap.put(Pair.of(annotation.rel()
                        .toLowerCase(), annotation.method()
                        .toUpperCase()), method);

            }
        }
    }
}
