package com.hp.tpd.share.json.util;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Table;
import com.google.common.collect.Tables;
import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.summary.FooterSummarize;
import com.hp.tpd.share.view.metadata.SelectableTableColumn;
import com.hp.tpd.share.view.metadata.SelectableTableColumns;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class stores static maps of all the classes with json fields and their
 * corresponding getter methods.
 *
 */
public enum JsonFieldsStore {
    /**
     * Singleton holder. The lookup tables below are static, so every caller shares one set of
     * mappings.
     */
    INSTANCE;

    /**
     * table of class -> method where method has a jackson annotation property. Backed by concurrent
     * maps, because lookups add to it while other requests read it.
     */
    private static final Table<Class<?>, String, Method> fieldsMap = Tables.newCustomTable(new ConcurrentHashMap<>(), ConcurrentHashMap::new);

    /**
     * map of class -> list of fields that should be serialized by default.
     */
    private static final Map<Class<?>, Set<String>> alwaysSerializeMap = new HashMap<>();

    private static final boolean alwaysSerialize = ServerConfig.getValue("always.serialize", "enabled").equals("enabled");

    /**
     * cache of class to fields that are annotated with @FooterSummarize. The fields contain paths.
     */
    private static final Map<Class<?>, Set<String>> fieldsWithFootersMap = new ConcurrentHashMap<>();

    /**
     * table of class and category to table columns to display. The fields contain no path.
     */
    private static final Table<Class<?>, String, Set<String>> selectableTableColumnsMap = Tables.newCustomTable(new ConcurrentHashMap<>(), ConcurrentHashMap::new);

    /**
     * Keyed by class name followed directly by the field name. An empty Optional records a failed
     * lookup, because the cache cannot hold null, so misses are not searched again. No size limit
     * or eviction is set.
     */
    Cache<String, Optional<Method>> annotatedMethodCache = CacheBuilder.newBuilder()
                    .build();

    /**
     * Empty argument list for invoking getter methods
     */
    private Object[] EMPTY_ARGS = new Object[] {};

    /**
     * Placeholder value for MAPPED. ConcurrentHashMap rejects null values, and computeIfAbsent
     * stores nothing when its function returns null.
     */
    private static Object NULL_OBJECT = new Object();

    /**
     * Only the presence of a key matters: a class is listed once its fields have been generated.
     */
    private static Map<Class, Object> MAPPED = new ConcurrentHashMap();

    /**
     * Hierarchy traversal stops at these types, so neither they nor their own supertypes are
     * mapped through that path.
     */
    private static ImmutableSet<Class> NOT_MAPPED_CLASSES = ImmutableSet.of(Object.class, Comparable.class, Map.class, Double.class, BigDecimal.class, Integer.class,
                    Iterable.class, Collection.class, List.class, Short.class, Calendar.class, Cloneable.class, Long.class, Number.class, Enum.class,
                    String.class, Serializable.class, CharSequence.class, Boolean.class);

    /**
     * Get a list of all the fields in a class.
     *
     * @param object
     * @return
     */
    public Set<String> getFieldsForObject(Object object) {
        // Returns a new empty set, never null.
        if (object == null) {
            return new HashSet<>();
        }
        return getFieldsForClass(object.getClass());
    }

    /**
     * Get a list of the fields in a BaseGet object, or default to all of
     * them if the list is not set
     *
     * @param object
     * @return
     */
    public Set<String> getFieldsForObject(BaseGet object) {
        // Chosen only when the argument's static type is BaseGet. A BaseGet passed as Object goes
        // to the overload above and ignores getFieldsToInclude.
        if (object == null) {
            return new HashSet<>();
        }
        generateFieldsMapIfNeeded(object.getClass());

        // check if the client specified fields explicitly
        Set<String> fields = object.getFieldsToInclude();

        // No explicit selection means every mapped field of the class.
        if (fields == null) {
            fields = new HashSet<>(fieldsMap.row(object.getClass()).keySet());
        } else {
            // add the always serialized fields
            Set<String> always = getAlwaysSerializeFieldsForClass(object.getClass());
            if (always != null) {
                // The always-serialized names are added to the set returned by getFieldsToInclude
                // itself, so that set is changed and then returned.
                fields.addAll(always);
            }
        }

        return fields;
    }

    /**
     * Get list of fields for this class (not the objects it embeds).
     *
     * @param clazz
     * @return
     */
    public Set<String> getFieldsForClass(Class<?> clazz) {
        if (clazz == null) {
            return new HashSet<>();
        }

        generateFieldsMapIfNeeded(clazz);
        return new HashSet<>(fieldsMap.row(clazz).keySet());

    }

    /**
     * Get list of fields for this class that should be serialized by default.
     *
     * @param clazz
     * @return
     */
    public Set<String> getAlwaysSerializeFieldsForClass(Class<?> clazz) {
        // A session flagged with getNoExtraFields suppresses the always-serialized fields
        // entirely.
        if (clazz == null || (ClientSessionDataStore.INSTANCE.getSessionData() != null && ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields())) {
            return new HashSet<>();
        }

        generateFieldsMapIfNeeded(clazz);
        Set<String> fields = alwaysSerializeMap.get(clazz);

        if (fields != null) {
            // A copy, so callers cannot change the cached set.
            return new HashSet<>(fields);
        }

        return new HashSet<>();
    }

    public Set<String> getFieldsWithFooters(Class<?> clazz) throws FieldNotFoundException {
        if (clazz == null) {
            return new HashSet<>();
        }

        generateFieldsMapIfNeeded(clazz);
        Set<String> fields = fieldsWithFootersMap.get(clazz);
        // The cached set is returned as is, not copied. An empty result is stored but not treated
        // as a hit, so classes without footer fields are rescanned on every call.
        if (fields != null && !fields.isEmpty()) {
            return fields;
        }

        fields = new HashSet<>();
        // Paths include nested fields such as "a[b]", so footers on embedded objects are found
        // too.
        Set<String> allFields = INSTANCE.getFieldsForClassWithSubFields(clazz);
        for (String field : allFields) {
            ScopedMethod method = INSTANCE.getAnnotatedMethodFromScopedField(clazz, field);
            if ((method != null) && (method.method.isAnnotationPresent(FooterSummarize.class))) {
                fields.add(field);
            }
        }

        fieldsWithFootersMap.put(clazz, fields);
        return fields;
    }

    public FooterSummarize getFooterSummarizeAnnotation(Class<?> clazz, String fieldName) {
        ScopedMethod m = getAnnotatedMethodFromScopedField(clazz, fieldName);
        return m.method.getAnnotation(FooterSummarize.class);
    }

    public Set<String> getSelectableTableColumns(Class<?> clazz, String category) throws FieldNotFoundException {
        if (StringUtils.isEmpty(category) || clazz == null) {
            return new HashSet<>();
        }

        Set<String> fields = selectableTableColumnsMap.get(clazz, category);
        if (!TPDCollectionUtil.nullOrEmpty(fields)) {
            return fields;
        }

        fields = new HashSet<>();
        Set<String> allFields = INSTANCE.getFieldsForClassWithSubFields(clazz);
        for (String field : allFields) {
            ScopedMethod method = INSTANCE.getAnnotatedMethodFromScopedField(clazz, field);
            if ((method != null) && ((method.method.isAnnotationPresent(SelectableTableColumn.class)) || method.method.isAnnotationPresent(SelectableTableColumns.class))) {
                SelectableTableColumn[] annotations = method.method.getAnnotationsByType(SelectableTableColumn.class);

                // multiple annotations
                if (annotations != null && annotations.length > 0) {
                    for (SelectableTableColumn annotation : annotations) {
                        String annotationCategory = annotation.category();

                        // if the annotation has an explicit category which matches the category being collected
                        // OR
                        // the annotation is being collected by the default category and the annotation is using the
                        // default category
                        if (annotationCategory.equals(category) || annotationCategory.equals(annotation.defaultCategory())) {
                            List<String> annotationSubFields = Arrays.asList(annotation.subFields());

                            // without sub fields (or with only an empty one) the field itself is a single column
                            if (TPDCollectionUtil.nullOrEmpty(annotationSubFields) || annotationSubFields.get(0).equals("")) {
                                fields.add(field);
                            } else {
                                for (String subField : annotationSubFields) {
                                    fields.add(field + subField);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Empty results are not cached, so a category with no columns is rescanned each time.
        if (fields.size() > 0) {
            selectableTableColumnsMap.put(clazz, category, fields);
        }

        return fields;
    }

    /**
     * Get a list of all the fields in a class, populated with the encapsulated fields.
     *
     * @param clazz
     * @return
     * @throws FieldNotFoundException
     */
    public Set<String> getFieldsForClassWithSubFields(Class<?> clazz) throws FieldNotFoundException {
        // The result holds each top-level field plus every nested path, e.g. "a", "a[b]" and
        // "a[b[c]]".
        generateFieldsMapIfNeeded(clazz);
        Set<String> masterList = new HashSet<>();
        getFieldsForClass(masterList, clazz, new ArrayList<>(), Arrays.asList(clazz));
        return masterList;
    }

    /**
     * Matches any mapped class whose canonical name contains className as a substring. With
     * several matches, the first in the table's unordered row set wins. Returns null when nothing
     * matches.
     */
    public Class findClass(String className) {
        Iterator<Class<?>> itr = fieldsMap.rowKeySet().iterator();
        while (itr.hasNext()) {
            Class<?> aClass = itr.next();
            if (aClass.getCanonicalName().contains(className)) {
                return aClass;
            }
        }
        return null;
    }

    public Method getAnnotatedMethod(String className, String field) throws ClassNotFoundException {
        return getAnnotatedMethod(findClass(className), field);
    }

    public Method getAnnotatedMethod(Class<?> objectClass, String field) {

        try {
            // The loader runs only on a cache miss, and its result is kept whether or not a method
            // was found.
            Optional<Method> rtn = annotatedMethodCache.get(objectClass.getName() + field, new Callable<Optional<Method>>() {
                @Override
                public Optional<Method> call() throws Exception {
                    return Optional.ofNullable(_getAnnotatedMethod(objectClass, field));
                }
            });
            if (!rtn.isPresent()) {
                return null;
            }
            return rtn.get();

        } catch (ExecutionException e) {
            // Throwables.propagate always throws. The checked ExecutionException comes out wrapped
            // in a RuntimeException.
            Throwables.propagate(e);
        }
        return null;

    }

    /**
     * Uncached lookup behind getAnnotatedMethod. A dotted name is resolved level by level. A plain
     * name is searched on the class and then on its directly implemented interfaces; a match from
     * an interface is stored under objectClass.
     */
    public Method _getAnnotatedMethod(Class<?> objectClass, String field) {

        generateFieldsMapIfNeeded(objectClass);
        Method method = null;
        if (field.contains(".")) {
            ScopedMethod scopedMethod = getAnnotatedMethodFromScopedField(objectClass, field);
            if (scopedMethod != null) {
                method = scopedMethod.method;
            }
        } else {
            method = getAnnotatedMethod(objectClass, objectClass, field);
        }
        if (method == null) {
            for (Class<?> interfaceClass : objectClass.getInterfaces()) {
                method = getAnnotatedMethod(interfaceClass, objectClass, field);
                if (method != null) {
                    fieldsMap.put(objectClass, field, method);
                    break;
                }
            }
        }
        return method;

    }

    /**
     * A plain name always yields a ScopedMethod, whose method may be null. A scoped name yields
     * null if any level is missing.
     */
    public ScopedMethod getAnnotatedMethodFromScopedField(Class<?> objectClass, String field) {
        if (!field.contains("[") && !field.contains(".")) {
            return new ScopedMethod(field, getAnnotatedMethod(objectClass, field));
        }

        // "a[b[c]]" and "a.b.c" both split into ["a", "b", "c"].
        String[] scopedFields = getScopeNames(field);
        Class<?> currentScopeClass = objectClass;
        Method method = null;
        for (String scopedField : scopedFields) {
            method = getAnnotatedMethod(currentScopeClass, scopedField);
            if (method == null) {
                return null;
            }

            currentScopeClass = method.getReturnType();
            // A collection getter annotated with @JsonCollectionType continues the walk in its
            // element type. Otherwise the next level is looked up on the collection class itself.
            if (Collection.class.isAssignableFrom(currentScopeClass) && method.isAnnotationPresent(JsonCollectionType.class)) {
                currentScopeClass = method.getAnnotation(JsonCollectionType.class).type();
            }
        }

        // Holds the getter of the last level and its bare name, e.g. "c" for "a[b[c]]".
        ScopedMethod scopedMethod = new ScopedMethod(scopedFields[scopedFields.length - 1], method);
        return scopedMethod;

    }

    public Object getFieldValue(Object dataObject, String field) throws FieldNotFoundException {
        if (dataObject == null) {
            // A null object is reported as 500, unlike a malformed name, which is reported as 400.
            throw new FieldNotFoundException("Was asked to get a field of a null reference", 500);
        }

        if (field.contains("[")) {
            return getScopedFieldValue(dataObject, field);
        }

        Method method = getAnnotatedMethod(dataObject.getClass(), field);
        if (method != null) {
            try {
                return method.invoke(dataObject, EMPTY_ARGS);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Logger.getLogger(JsonFieldsStore.class).error("Class = " + dataObject.getClass().getName() + " ; field = " + field + " ; method = " + method.getName(), e);
                // Reflection failures are logged with class, field and method, then rethrown
                // unchecked.
                throw new BaseRuntimeException(e);
            }
        }
        throw new FieldNotFoundException("Unable to find field " + field + " on object");
    }

    /**
     * Check the requested fields against the class; invalid fields are either
     * removed or reported with an exception.
     *
     * @param objectClass
     * @param requestedFields
     * @param removeInvalidFields
     * @return
     * @throws FieldNotFoundException
     */
    public Set<String> validateRequestedFields(Class<?> objectClass, Set<String> requestedFields, boolean removeInvalidFields) throws FieldNotFoundException {
        // Valid paths are those produced by getFieldsForClassWithSubFields, nested ones included.
        Set<String> classFields = getFieldsForClassWithSubFields(objectClass);
        Set<String> validFields = new HashSet<>(requestedFields.size());
        for (String field : requestedFields) {
            // Unbalanced brackets always throw, even when removeInvalidFields is set.
            if (countChars(field, '[') != countChars(field, ']')) {
                throw new FieldNotFoundException("Invalid fields specifier " + field + ": mismatched number of opening and closing brackets");
            }
            if (classFields.contains(field)) {
                if (field.contains("[")) {
                    // we have a scoped field
                    // we make sure that every level of the scoped field exists before accepting it
                    String failedField = "";
                    String[] scopedFields = getScopeNames(field);
                    Class<?> scopedClass = objectClass;
                    for (int i = 0; i < scopedFields.length; i++) {
                        String scopedField = scopedFields[i];
                        failedField += scopedField;

                        // Only getters already in fieldsMap count here; nothing new is searched.
                        Method method = fieldsMap.get(scopedClass, scopedField);
                        if (method == null) {
                            throw new FieldNotFoundException("Unable to find field " + field + " on object");
                        }
                        scopedClass = method.getReturnType();
                        // we consider the field not valid if it passes through a collection with another level
                        // inside it, unless the collection is annotated with its element type
                        if (isCollection(scopedClass) && i < scopedFields.length - 1) {
                            if (method.isAnnotationPresent(JsonCollectionType.class)) {
                                scopedClass = method.getAnnotation(JsonCollectionType.class).type();
                            } else {
                                // For "a[b[c]]" with b returning a list, failedField is "a[b" here
                                // and "a[b]" in the message.
                                int numBrackets = countChars(failedField, '[');
                                failedField += Strings.repeat("]", numBrackets);
                                throw new FieldNotFoundException("The path to " + field + " contains a list objects at " + failedField + ", which is not supported.");

                            }
                        }
                        // instead of adding the scopedFields.length, we create this so we don't have
                        // to manually trim the failedPath if there was an exception inside the loop
                        failedField += "[";
                    }
                }
                validFields.add(field);
            } else {
                // invalid fields are only an error when they are not to be removed
                if (!removeInvalidFields) {
                    throw new FieldNotFoundException("Unable to find field " + field + " on object");
                }
            }
        }
        return validFields;
    }

    /**
     * Only interfaces declared directly by clazz are examined. List and Set qualify because each
     * extends Collection directly.
     */
    private boolean isCollection(Class<?> clazz) {
        for (Class<?> interfaceClass : clazz.getInterfaces()) {
            if (interfaceClass.equals(java.util.Collection.class)) {
                return true;
            }
        }
        return false;
    }

    public String[] getScopeNames(String field) {
        if (field.contains("[")) {
            // Closing brackets are taken to be all trailing: "a[b[c]]" loses its two "]" to give
            // "a[b[c", which splits to ["a", "b", "c"].
            return field.substring(0, field.length() - countChars(field, ']')).split("\\[");
        } else {
            return field.split("\\.");
        }
    }

    /**
     * All levels but the last form a slash-separated scope: "a[b[c]]" gives scope "a/b" and value
     * field "c".
     */
    private Object getScopedFieldValue(Object dataObject, String field) throws FieldNotFoundException {
        verifyFieldName(field);
        String[] scopes = getScopeNames(field);
        StringBuilder scope = new StringBuilder();
        for (int i = 0; i < scopes.length - 1; i++) {
            scope.append(scopes[i].trim());

            if (i < scopes.length - 2) {
                scope.append("/");
            }
        }
        String fieldValueName = scopes[scopes.length - 1];
        return getFieldValue(fieldValueName, dataObject, scope.toString());
    }

    /**
     * Brackets must balance and every "]" must come at the end, so "a[b]c" is rejected with 400.
     */
    void verifyFieldName(String field) throws FieldNotFoundException {
        int count = countChars(field, '[');
        if (count != countChars(field, ']')) {
            throw new FieldNotFoundException("Illegally formed field name: " + field, 400);
        }
        for (int i = field.length() - count; i < field.length(); i++) {
            if (field.charAt(i) != ']') {
                throw new FieldNotFoundException("Illegally formed field name: " + field, 400);
            }
        }
    }

    private int countChars(String field, char ch) {
        int count = 0;
        for (int i = 0; i < field.length(); i++) {
            if (field.charAt(i) == ch) {
                count++;
            }
        }
        return count;
    }

    /**
     * Walks the slash-separated scope one level at a time. A null object at any level yields null
     * rather than an exception.
     */
    public Object getFieldValue(String valueFieldName, Object dataObject, String scope) throws FieldNotFoundException {
        if (dataObject == null) {
            return null;
        }

        Object value = null;
        if (scope == null) {
            value = getFieldValue(dataObject, valueFieldName);
        } else {
            int index = scope.indexOf('/');
            if (index == -1) {
                Object complexObject = getFieldValue(scope, dataObject, null);
                // Reading a single field through a collection at the last scope level is refused.
                if (complexObject instanceof Collection) {
                    throw new FieldNotFoundException("Cannot get single field value from a collection");
                }
                value = getFieldValue(valueFieldName, complexObject, null);
            } else {
                String fieldName = scope.substring(0, index);

                String subScope = scope.substring(index + 1);
                Object scopedObject = getFieldValue(fieldName, dataObject, null);
                value = getFieldValue(valueFieldName, scopedObject, subScope);
            }
        }
        return value;
    }

    /**
     * Generate a list of all the fields in a class and the getter methods.
     *
     * @param objectClass
     */
    private void generateFieldsMapIfNeeded(Class<?> objectClass) {
        // Returns without locking once a class is mapped.
        if (MAPPED.containsKey(objectClass)) {
            return;
        }
        // The class, all its interfaces and all its superclasses are each mapped under their own
        // row. Duplicates from shared interfaces are skipped by computeIfAbsent.
        List<Class> classes = new ArrayList<>();
        addAllClasses(objectClass, classes);
        classes.forEach(aClass -> {
            MAPPED.computeIfAbsent(aClass, c -> {
                Set<String> processedFields = new HashSet<>();
                // The maps are not thread-safe, so every generation runs under one lock.
                // computeIfAbsent also ensures each class is generated once.
                synchronized (fieldsMap) {
                    generateFieldsMap(aClass, aClass, processedFields);
                }
                return NULL_OBJECT;
            });
        });
    }

    private void addAllClasses(Class objectClass, List<Class> classes) {
        if (objectClass == null) {
            return;
        }
        if (objectClass.isPrimitive()) {
            return;
        }

        if (NOT_MAPPED_CLASSES.contains(objectClass)) {
            return;
        }
        classes.add(objectClass);
        for (Class aClass : objectClass.getInterfaces()) {
            addAllClasses(aClass, classes);
        }
        addAllClasses(objectClass.getSuperclass(), classes);

    }

    /**
     * Scans clazz and, recursively, its interfaces and superclasses, storing every getter under
     * objectClass's row. The first name found wins: declared methods come before interface
     * methods, which come before superclass methods. Returns clazz's own row as a live view, or an
     * empty map for null.
     */
    private Map<String, Method> generateFieldsMap(Class<?> clazz, Class<?> objectClass, Set<String> processedFields) {

        if (clazz != null) {
            for (Method method : clazz.getDeclaredMethods()) {
                // set methods can match get method anotations, we don't want to use them
                if (method.getName().startsWith("set")) {
                    continue;
                }
                JsonProperty jsonPropertyAnnotation = method.getAnnotation(JsonProperty.class);
                JsonIgnore jsonIgnoreAnnotation = method.getAnnotation(JsonIgnore.class);
                // @JsonIgnore on the same getter drops the field.
                if (jsonPropertyAnnotation != null && jsonIgnoreAnnotation == null) {
                    if (!processedFields.contains(jsonPropertyAnnotation.value())) {
                        processedFields.add(jsonPropertyAnnotation.value());
                        fieldsMap.put(objectClass, jsonPropertyAnnotation.value(), method);
                    }
                }
                AlwaysSerialize as = method.getAnnotation(AlwaysSerialize.class);
                // Recorded regardless of @JsonIgnore, and only when the config flag is on.
                if (as != null && alwaysSerialize) {
                    Set<String> fields = alwaysSerializeMap.get(objectClass);
                    if (fields == null) {
                        fields = new HashSet<>();
                        alwaysSerializeMap.put(objectClass, fields);
                    }
                    fields.add(jsonPropertyAnnotation.value());
                }

            }

            // Descend into Interfaces looking for inherited getter methods
            // that are not defined within a subclass.
            for (Class<?> interfaceClass : clazz.getInterfaces()) {
                // The returned row belongs to the interface and is filled only once that interface
                // has itself been mapped. The recursion also writes its getters straight into
                // objectClass's row.
                Map<String, Method> fields = generateFieldsMap(interfaceClass, objectClass, processedFields);
                for (String field : fields.keySet()) {
                    if (!processedFields.contains(field)) {
                        fieldsMap.put(objectClass, field, fields.get(field));
                        addAlwaysSerializeFields(objectClass, interfaceClass);
                    }
                }
            }

            // Handle Inheritance escalating to all super classes
            Map<String, Method> fields = generateFieldsMap(clazz.getSuperclass(), objectClass, processedFields);
            for (String field : fields.keySet()) {
                if (!processedFields.contains(field)) {
                    fieldsMap.put(objectClass, field, fields.get(field));
                }
            }
            // Takes only what is already stored for the superclass, which exists only if the
            // superclass was mapped earlier.
            addAlwaysSerializeFields(objectClass, clazz.getSuperclass());

            // remove any fields specified by an @JsonIgnoreProperties annotation
            JsonIgnoreProperties p = clazz.getAnnotation(JsonIgnoreProperties.class);
            if (p != null) {
                String[] ignoreFields = p.value();
                for (String ignoreField : ignoreFields) {
                    fieldsMap.remove(objectClass, ignoreField);
                }
            }
        }

        if (clazz != null) {
            return fieldsMap.row(clazz);
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Merge the always serialized fields of subClass into those of objectClass.
     *
     * @param objectClass
     * @param subClass
     */
    private void addAlwaysSerializeFields(Class<?> objectClass, Class<?> subClass) {
        Set<String> newFields = alwaysSerializeMap.get(subClass);

        if (newFields == null) {
            return;
        }

        Set<String> fields = alwaysSerializeMap.get(objectClass);

        if (fields == null) {
            // Ensure we have a set object to merge the results with - if we don't other class hierarchies may reference the same set
            // when we try and put the old results back into the map, leading to cross-pollenation of objects, which should never happen.
            fields = new HashSet<>();
            alwaysSerializeMap.put(objectClass, fields);
        }

        fields.addAll(newFields);

    }

    private Method getAnnotatedMethod(Class<?> clazz, Class<?> baseObjectClass, String field) {
        Method cachedMethod = fieldsMap.get(clazz, field);

        if (cachedMethod != null) {
            return cachedMethod;
        }

        for (Method method : clazz.getMethods()) {
            JsonProperty p = method.getAnnotation(JsonProperty.class);
            if ((p != null) && p.value().equals(field)) {
                fieldsMap.put(baseObjectClass, field, method);
                return method;
            }
        }

        return null;
    }

    /**
     * Recursive step of getFieldsForClassWithSubFields. currentScope holds the enclosing field
     * names, and scopeClasses the classes from the root down to clazz.
     */
    private void getFieldsForClass(Set<String> masterList, Class<?> clazz, List<String> currentScope, List<Class<?>> scopeClasses)
            throws FieldNotFoundException {
        Set<String> fields = INSTANCE.getFieldsForClass(clazz);
        if (fields == null || fields.isEmpty()) {
            return;
        }

        for (String field : fields) {
            Method method = getAnnotatedMethod(clazz, field);
            Class<?> returnType = method.getReturnType();
            Type genericType = method.getGenericReturnType();
            // For a generic return type, the first type argument is used. List<Foo> gives Foo, a
            // bounded type variable or a wildcard gives its first bound, and a nested generic gives
            // its raw class. Any other argument, such as an array type, leaves the return type.
            if (genericType instanceof ParameterizedType) {
                Type actualType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (actualType instanceof TypeVariable) {
                    Type[] bounds = ((TypeVariable<?>) actualType).getBounds();
                    if (bounds != null & bounds.length > 0) {
                        actualType = bounds[0];
                    }
                }
                if (actualType instanceof WildcardType) {
                    actualType = ((WildcardType) actualType).getUpperBounds()[0];
                }
                if (actualType instanceof ParameterizedType) {
                    returnType = (Class<?>) ((ParameterizedType) actualType).getRawType();
                } else if (actualType instanceof Class) {
                    returnType = (Class<?>) actualType;
                }
            }

            Set<String> subFields = getFieldsForClass(returnType);
            // Types without mapped fields are leaves. A field whose type is a supertype of clazz
            // or a class already on the path is not expanded, which stops self-reference and cycles.
            if (subFields == null || subFields.isEmpty() || returnType.isAssignableFrom(clazz) || scopeClasses.contains(returnType)) {
                String scoped = addScopeToField(field, currentScope);
                masterList.add(scoped);
            } else {
                List<String> subScope = new ArrayList<>(currentScope);
                subScope.add(field);
                List<Class<?>> subScopeClasses = new ArrayList<>(scopeClasses);
                subScopeClasses.add(returnType);
                String scoped = addScopeToField(field, currentScope);
                // The container field is listed itself as well as its sub-fields.
                masterList.add(scoped);
                getFieldsForClass(masterList, returnType, subScope, subScopeClasses);
            }
        }
    }

    /**
     * Field "c" with scope ["a", "b"] gives "a[b[c]]"; an empty scope gives "c".
     */
    private String addScopeToField(String field, List<String> currentScope) {
        StringBuilder sb = new StringBuilder();
        for (String subScope : currentScope) {
            sb.append(subScope).append("[");
        }
        sb.append(field).append(StringUtils.repeat(']', currentScope.size()));
        return sb.toString();
    }

    /**
     * Inner class, so each instance holds a reference to INSTANCE. fieldName is the last path
     * segment, and method may be null.
     */
    public class ScopedMethod {
        public String fieldName;
        public Method method;

        ScopedMethod(String fieldName, Method method) {
            this.fieldName = fieldName;
            this.method = method;
        }
    }
}
