package com.hp.tpd.share.json.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JSonMethodStore {

    /**
     * Retrieve a list of the Methods to construct a particular {@code field} on a {@code dataClass} class. In the case that the {@code field}
     * has a navigation syntax (containing []s), a list of methods is produced, one for each scope, each looked up on the return type
     * of the previous one.
     *
     * @param dataClass The class to start the search for the methods on
     * @param field     The field to navigate
     * @return a list of methods traversing from {@code dataClass} through {@code field}
     * @throws FieldNotFoundException if {@code dataClass} is null or the field is not found on the class
     */
    public static List<Method> getMethodsForField(Class dataClass, String field) throws FieldNotFoundException {

        if (dataClass == null) {
            throw new FieldNotFoundException("Was asked to get a field of a null reference", 500);
        }
        // A null field throws NullPointerException here. A field containing "[" is split into
        // scopes.
        if (field.contains("["))
        {
            return getMethodsForScopedField(dataClass, field);
        }
        // Single-field results are an immutable list, while scoped results are a mutable
        // ArrayList, so callers should not modify the returned list.
        return Collections.singletonList(getMethodForField(dataClass, field));

    }

    private static List<Method> getMethodsForScopedField(Class dataType, String field) throws FieldNotFoundException {

        JsonFieldsStore.INSTANCE.verifyFieldName(field);

        String[] scopes = JsonFieldsStore.INSTANCE.getScopeNames(field);
        ArrayList<Method> methods = new ArrayList<Method>();
        for (String scope : scopes) {

            // Each scope is looked up on the return type of the previous scope's method, so the
            // list follows the navigation path in order.
            Method method = getMethodForField(dataType, scope);
            dataType = method.getReturnType();
            methods.add(method);
        }
        return methods;
    }

    /**
     * Get the method for the field on the specified class.
     *
     * @param dataClass the class to find the field on
     * @param field the field to look for on the class
     * @return the method to return the field on success, or null if {@code dataClass} is null
     * @throws FieldNotFoundException if the field cannot be found
     */
    private static Method getMethodForField(Class dataClass, String field) throws FieldNotFoundException {

        if (dataClass == null) {
            return null;
        }
        Method method = JsonFieldsStore.INSTANCE.getAnnotatedMethod(dataClass, field);
        if (method != null) {
            return method;
        }

        // A missing field is an error rather than a null result, unlike a null class.
        throw new FieldNotFoundException("Unable to find field " + field + " on object");
    }

}
