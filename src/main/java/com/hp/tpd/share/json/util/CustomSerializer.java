/*
 * Writes BaseGet objects as JSON that holds only the fields requested for each object, and builds
 * a JSON schema for a class from its @JsonProperty getters. serialize sets the thread locale from
 * the client session, fetches the requested field names from JsonFieldsStore and passes them to
 * serializeFields. That method orders the names, groups nested paths under their root and cuts
 * paths at types marked @SerializeAllFields. It then writes each field as a simple, scoped,
 * grouped or collection value, first giving nested BaseGet values their own include sets. The
 * schema class set by setType is static, shared by every instance, and read by getSchema when no
 * type is given.
 */
package com.hp.tpd.share.json.util;

import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.view.menu.LocalizeEnum;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.util.TPDI18N;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.BeanPropertyDefinition;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;
import org.codehaus.jackson.map.introspect.BasicBeanDescription;
import org.codehaus.jackson.map.introspect.BasicClassIntrospector;
import org.codehaus.jackson.map.introspect.POJOPropertiesCollector;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.schema.JsonSchema;
import org.codehaus.jackson.schema.SchemaAware;
import org.codehaus.jackson.type.JavaType;

/**
 * Custom json serializer
 */
public class CustomSerializer extends JsonSerializer<BaseGet>
    implements
    SchemaAware {

    private static final Logger logger = Logger.getLogger(CustomSerializer.class);

    private static final boolean orderFields = !ServerConfig.getValue("debug.json.order", "disabled")
                                                            .equals("disabled");

    private static long threadInstanceId = 0L;

    /**
     * Sets the class that getSchema describes when it is called without a type. Being static, the
     * value applies to every instance and every thread.
     */
    public static void setType(Class c) {
        _schemaClass = c;
    }

    private static Class _schemaClass;

    /**
     * Serializes the object, including only the fields requested for it. Nested fields are
     * written as scoped paths such as "device[messages]".
     */
    @Override
    public void serialize(BaseGet object, JsonGenerator jgen, SerializerProvider provider)
        throws IOException,
        JsonProcessingException {

        // The session locale is set on the thread before any field is written. Without session
        // data no locale is set here.
        ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
        if (sessionData != null) {
            TPDI18N.setThreadLocale(sessionData.getLocale());
        }

        // A null set from the store makes serializeFields write nothing at all.
        Set<String> fields = JsonFieldsStore.INSTANCE.getFieldsForObject(object);

        serializeFields(object, jgen, provider, fields);
    }

    @Override
    public Class<BaseGet> handledType() {
        return BaseGet.class;
    }

    @Override
    public JsonNode getSchema(SerializerProvider provider, Type t)
        throws JsonMappingException {
        // An explicit type takes precedence, otherwise the class from setType is used. With
        // neither, the call fails.
        Class sc = (t == null) ? _schemaClass : (Class) t;
        if (sc == null) {
            throw new JsonMappingException("No class found for the schema");
        }
        JavaType jt = provider.getConfig().constructType(sc);
        // Collects the properties of the class as seen for serialization, which is what the last
        // argument selects.
        final POJOPropertiesCollector pojoC = BasicClassIntrospector.instance.collectProperties(provider.getConfig(), jt, null, true);
        BasicBeanDescription.forSerialization(pojoC);
        ObjectNode on = JsonNodeFactory.instance.objectNode();
        on.put("type", "object");
        ObjectNode propNode = on.objectNode();

        for (BeanPropertyDefinition bp : pojoC.getProperties()) {
            Type st = null;
            // Only properties whose getter carries @JsonProperty appear in the schema.
            if (bp.getGetter() != null && bp.getGetter().hasAnnotation(JsonProperty.class)) {

                st = bp.getGetter().getGenericType();
                Class rt = bp.getGetter().getAnnotated().getReturnType();
                Type grt = bp.getGetter().getAnnotated().getGenericReturnType();
                // For a generic return type the first type argument describes the value. For
                // example, a getter returning List<Device> is described by Device.
                if (grt instanceof ParameterizedType) {
                    st = ((ParameterizedType) grt).getActualTypeArguments()[0];
                }

                JsonSerializer<Object> ser = provider.findValueSerializer((Class) st, null);

                // Skip properties of the schema's own type to avoid recursion
                if (!sc.equals(st)) {
                    // A SchemaAware serializer for the property type builds the nested schema, and
                    // this class is one of those. Any other serializer gets Jackson's default
                    // schema node.
                    JsonNode schemaNode = (ser instanceof SchemaAware) ? ((SchemaAware) ser).getSchema(provider, st) : JsonSchema.getDefaultSchemaNode();
                    // For collection properties, the element schema goes under a "properties" key
                    // instead of being used directly.
                    if (Collection.class.isAssignableFrom(rt)) {
                        ObjectNode collNode = on.objectNode();
                        collNode.put("type", "array");
                        ObjectNode colProps = on.objectNode();
                        colProps.put("properties", schemaNode);
                        propNode.put(bp.getName(), colProps);
                    } else {
                        propNode.put(bp.getName(), schemaNode);
                    }
                }

            }
        }

        // The property nodes go under "properties" of the top node, whose "type" is "object".
        on.put("properties", propNode);

        return on;

    }

    private void serializeFields(BaseGet object, JsonGenerator jgen, SerializerProvider provider, Set<String> fields)
        throws IOException {

        // A null field set writes nothing, not even braces. An empty set is filled in place with
        // the fields the class always serializes.
        if (fields == null) {
            return;
        }

        if (fields.isEmpty()) {
            fields.addAll(JsonFieldsStore.INSTANCE.getAlwaysSerializeFieldsForClass(object.getClass()));
        }

        // Three passes shape the list. orderFields applies @JsonPropertyOrder when enabled.
        // groupFields merges paths sharing a root into comma-joined entries.
        // combineSerializeAllFields cuts paths at types marked @SerializeAllFields.
        List<String> fieldsToSerialize = orderFields(object.getClass(), fields);
        fieldsToSerialize = groupFields(fieldsToSerialize);
        fieldsToSerialize = combineSerializeAllFields(object.getClass(), fieldsToSerialize);

        jgen.writeStartObject();
        for (String field : fieldsToSerialize) {
            try {
                // A comma-joined entry such as "device,device[name],device[state]" starts with its
                // root name. The root's value decides between collection handling and
                // single-object handling.
                if (field.contains(",")) {
                    String[] subFields = field.split(",");
                    Object value = JsonFieldsStore.INSTANCE.getFieldValue(object, subFields[0]);
                    if (value != null) {
                        if (value instanceof Collection<?>) {
                            serializeCollection(object, jgen, provider, value, subFields);
                        } else {
                            serializeMultipleScopedField(object, jgen, provider, field, value, subFields);
                        }
                    }
                } else {
                    Object value = JsonFieldsStore.INSTANCE.getFieldValue(object, field);
                    // Null values are left out of the output rather than written as null.
                    if (value == null) {
                        // Nothing to serialize
                    } else if (field.contains("[")) { // nested field
                        serializeScopedField(object, jgen, provider, field, value);
                    } else {
                        serializeSimpleField(object, jgen, provider, field, value);
                    }
                }
            } catch (FieldNotFoundException e) {
                // Fields that cannot be resolved are skipped
            }
        }
        jgen.writeEndObject();
    }

    private List<String> combineSerializeAllFields(Class<?> objectClass, List<String> fields) {
        List<String> combinedFields = new ArrayList<>();
        for (String field : fields) {
            if (field.contains(",")) { // Already grouped
                combinedFields.add(field);
            } else {
                boolean makeMultiscoped = false;
                String[] subFields = JsonFieldsStore.INSTANCE.getScopeNames(field);
                String fieldName = null;
                int bracketCount = 0;
                for (String subField : subFields) {
                    if (fieldName == null) {
                        fieldName = subField;
                    } else {
                        bracketCount++;
                        fieldName = fieldName + "[" + subField;
                    }
                    String fieldToCheck = fieldName + StringUtils.repeat("]", bracketCount);
                    JsonFieldsStore.ScopedMethod method = JsonFieldsStore.INSTANCE.getAnnotatedMethodFromScopedField(objectClass, fieldToCheck);
                    // An unknown level is only logged. The loop goes on and the path is still
                    // kept.
                    if (method == null || method.method == null) {
                        Logger.getLogger(CustomSerializer.class)
                              .error("Unknown field " + field + " requested for class "
                                     + objectClass.getCanonicalName());
                    } else {
                        Class<?> returnType = method.method.getReturnType();

                        // For a collection getter marked @JsonCollectionType, the element type is
                        // checked instead. A nested path through such a getter becomes a grouped
                        // entry, so serializeFields writes it as a collection.
                        if (Collection.class.isAssignableFrom(returnType)
                            && method.method.isAnnotationPresent(JsonCollectionType.class)) {
                            returnType = method.method.getAnnotation(JsonCollectionType.class)
                                                      .type();
                            if (field.contains("[")) {
                                makeMultiscoped = true;
                            }
                        }
                        if (returnType.isAnnotationPresent(SerializeAllFields.class)) {
                            break;
                        }
                    }
                }
                // Closes the brackets opened so far. A multiscoped path gets its root name
                // prefixed, so "a[b]" becomes "a,a[b]".
                fieldName = fieldName + StringUtils.repeat("]", bracketCount);
                if (makeMultiscoped) {
                    fieldName = subFields[0] + "," + fieldName;
                }
                combinedFields.add(fieldName);
            }
        }
        return combinedFields;
    }

    /**
     * Sorts the list in place, then walks it from the front, merging paths that share a root
     * parent. For example, ["a[x]", "a[y]", "b"] becomes ["a,a[x],a[y]", "b"]. A lone nested path
     * such as "c[z]" stays as it is.
     */
    private List<String> groupFields(List<String> fields) {
        Collections.sort(fields);
        List<String> fieldsCopy = new ArrayList<>(fields);
        List<String> groupedFields = new ArrayList<>();

        while (fieldsCopy.size() > 0) {
            String field = fieldsCopy.get(0);
            String rootParent = getRootParent(field);
            if (rootParent == null) {
                groupedFields.add(field);
                fieldsCopy.remove(0);
            } else if (!groupedFields.contains(rootParent)) {
                // getFieldsWithSameRootParent removes every member of the group from fieldsCopy,
                // the current one included, so the loop never revisits them.
                if (numFieldsWithSameRootParent(fieldsCopy, rootParent) > 1) {
                    String subFields = getFieldsWithSameRootParent(fieldsCopy, rootParent);
                    groupedFields.add(subFields);
                } else {
                    groupedFields.add(field);
                    fieldsCopy.remove(0);
                }
            } else { // The parent is already in a group
                // Reached when the bare root was also requested. Sorting puts "a" before "a[x]",
                // so "a" is added first and "a[x]" is dropped, because the whole field is already
                // written.
                fieldsCopy.remove(0);
            }
        }
        return groupedFields;
    }

    /**
     * Returns the root followed by each matching path, comma-joined, and removes those paths from
     * the list. i is stepped back after each removal so the element that shifts into its place is
     * not skipped.
     */
    private String getFieldsWithSameRootParent(List<String> fields, String rootParent) {
        String subFields = rootParent;
        for (int i = 0; i < fields.size(); i++) {
            String firstField = fields.get(i)
                                      .split("\\[")[0];
            if (firstField.equals(rootParent)) {
                subFields += "," + fields.get(i);
                fields.remove(i);
                i--;
            }
        }
        return subFields;
    }

    /**
     * Returns the text before the first '[', for example "a" for "a[b[c]]". A plain name gives
     * null.
     */
    private String getRootParent(String field) {
        int index = field.indexOf('[');
        return (index == -1) ? null : field.substring(0, index);
    }

    /**
     * Counts the entries whose text before the first '[' equals the parent, bare names included.
     */
    private int numFieldsWithSameRootParent(List<String> fields, String parent) {
        int count = 0;
        for (String field : fields) {
            String[] subFields = field.split("\\[");
            if (subFields[0].equals(parent)) {
                count++;
            }
        }
        return count;
    }

    private List<String> orderFields(Class<?> clazz, Set<String> fields) {
        JsonPropertyOrder jpo = null;

        if (orderFields) {
            while (clazz != null && jpo == null) {
                jpo = clazz.getAnnotation(JsonPropertyOrder.class);
                clazz = clazz.getSuperclass();
            }
        }

        if (jpo == null) {
            List<String> fieldsList = new ArrayList<>(fields);
            return fieldsList;
        }

        Set<String> fieldsCopy = new HashSet<>(fields);
        List<String> orderedFields = new ArrayList<>(fieldsCopy.size());

        String[] fieldsInAnnotation = jpo.value();

        // Annotated names come first, in annotation order, but only if they were requested. The
        // rest follow sorted when the annotation is alphabetic, otherwise in HashSet iteration
        // order.
        for (String field : fieldsInAnnotation) {
            if (fieldsCopy.contains(field)) {
                orderedFields.add(field);
                fieldsCopy.remove(field);
            }
        }

        if (jpo.alphabetic()) {
            List<String> remainingFields = new ArrayList<>(fieldsCopy);
            Collections.sort(remainingFields);
            orderedFields.addAll(remainingFields);
        } else {
            orderedFields.addAll(fieldsCopy);
        }

        return orderedFields;
    }

    /**
     * A null field writes the value without a name, for callers that have already written the
     * name. Calendar and LocalizedCalendar values get time-zone handling only when the root object
     * is a DeviceGet.
     */
    private void serializeSimpleField(BaseGet object, JsonGenerator jgen, SerializerProvider provider, String field,
        Object value)
        throws IOException {
        try {
            if (object instanceof DeviceGet && value instanceof Calendar) {
                serializeCalendar((DeviceGet) object, jgen, provider, field, (Calendar) value);
            } else if (object instanceof DeviceGet && value instanceof LocalizedCalendar) {
                serializeLocalizedCalendar((DeviceGet) object, jgen, provider, field, (LocalizedCalendar) value);
            } else if (value instanceof LocalizableEnum) {
                serializeLocalizableEnum(object, jgen, provider, field, (LocalizableEnum) value);
            } else {
                if (field != null) {
                    provider.defaultSerializeField(field, value, jgen);
                } else {
                    provider.defaultSerializeValue(value, jgen);
                }
            }

        } catch (Exception ex) {
            // Logs the root type and the field before rethrowing, so the failing field can be
            // traced.
            logger.errorf("Failed to serialize a simple field, type = %s, field = %s",
                          object.getClass()
                                .getCanonicalName(),
                          field);
            throw ex;
        }
    }

    /**
     * Writes the first scope as a field name, opens one object per further scope, writes the
     * value, then closes those objects. For example, the scopes device and messages yield
     * "device":{"messages":value}.
     */
    private void serializeScopedField(BaseGet rootObject, JsonGenerator jgen, SerializerProvider provider,
        String field, Object value)
        throws IOException {
        String[] scopes = JsonFieldsStore.INSTANCE.getScopeNames(field);
        jgen.writeFieldName(scopes[0]);

        for (int i = 1; i < scopes.length; i++) {
            jgen.writeStartObject();
            jgen.writeFieldName(scopes[i]);
        }

        serializeSimpleField(rootObject, jgen, provider, null, value);

        for (int i = 1; i < scopes.length; i++) {
            jgen.writeEndObject();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void serializeCollection(BaseGet object, JsonGenerator jgen, SerializerProvider provider, Object value,
        String[] subFields) throws IOException {
        if (!(value instanceof Collection<?>)) {
            throw new IllegalArgumentException("Needed a collection, instead found "
                                               + value.getClass()
                                                      .getCanonicalName());
        }
        Collection collection = (Collection) value;
        // Empty collections, and collections whose first element is not a BaseGet, produce no
        // output at all.
        if (!collection.isEmpty() && collection.iterator()
                                               .next() instanceof BaseGet) {
            Set<String> fieldsToInclude = new HashSet<>();

            for (int i = 1; i < subFields.length; i++) {
                String field = subFields[i];
                // Keeps the text between the first '[' and the last character. For example,
                // "messages[text]" gives "text" and "a[b[c]]" gives "b[c]".
                if (field.contains("[")) {
                    field = field.substring(field.indexOf('[') + 1, field.length() - 1);
                }
                fieldsToInclude.add(field);
            }
            // Every member is handed the same set instance.
            for (Object member : collection) {
                ((BaseGet) member).setFieldsToInclude(fieldsToInclude);
            }
            serializeSimpleField(object, jgen, provider, subFields[0], collection);
        }
    }

    /**
     * Serializes a grouped field whose value is not a collection
     */
    private void serializeMultipleScopedField(BaseGet object, JsonGenerator jgen, SerializerProvider provider,
        String field, Object value, String[] subFields)
        throws IOException {
        // Only BaseGet values get an include set; any other value is written whole.
        if (value instanceof BaseGet) {
            JsonFieldsStore.ScopedMethod method = JsonFieldsStore.INSTANCE.getAnnotatedMethodFromScopedField(object.getClass(), subFields[0]);
            Class<?> returnType = method.method.getReturnType();
            // When the getter's declared type is marked @SerializeAllFields, the value includes
            // every field of its class. Otherwise the root is stripped from each path, so
            // "device[name]" gives "name".
            if (returnType.isAnnotationPresent(SerializeAllFields.class)) {
                ((BaseGet) value).setFieldsToInclude(JsonFieldsStore.INSTANCE.getFieldsForClass(value.getClass()));
            } else {
                List<String> fieldsToSerialize = new ArrayList<>();
                for (int i = 1; i < subFields.length; i++) {
                    int index = subFields[i].indexOf("[");
                    String fieldName = subFields[i].substring(index + 1, subFields[i].length() - 1);
                    fieldsToSerialize.add(fieldName);
                }
                ((BaseGet) value).setFieldsToInclude(new HashSet<String>(fieldsToSerialize));
            }
        }
        serializeSimpleField(object, jgen, provider, subFields[0], value);
    }

    private void serializeLocalizableEnum(Object rootObject, JsonGenerator jgen, SerializerProvider provider,
        String field, LocalizableEnum localizableEnum)
        throws IOException {

        // The getter for the field decides the output. With @LocalizeEnum the localized string is
        // written, otherwise the enum itself goes through default serialization.
        Method m = JsonFieldsStore.INSTANCE.getAnnotatedMethod(rootObject.getClass(), field);
        Object outputObject = null;
        if (m.isAnnotationPresent(LocalizeEnum.class)) {
            outputObject = localizableEnum.getLocalizedString();
        } else {
            outputObject = localizableEnum;
        }
        if (field != null) {
            provider.defaultSerializeField(field, outputObject, jgen);
        } else {

            provider.defaultSerializeValue(outputObject, jgen);
        }
    }

    private void serializeLocalizedCalendar(DeviceGet deviceObject, JsonGenerator jgen, SerializerProvider provider,
        String field, LocalizedCalendar localizedCalendar)
        throws IOException {

        // When the device has an array time zone, it is set on the calendar object itself before
        // default serialization.
        String arrayTimeZone = deviceObject.getArrayTimeZone();
        if (arrayTimeZone != null && localizedCalendar != null)
            localizedCalendar.setArrayTimeZone(arrayTimeZone);

        if (field != null) {
            provider.defaultSerializeField(field, localizedCalendar, jgen);
        } else {
            provider.defaultSerializeValue(localizedCalendar, jgen);
        }
    }

    private void serializeCalendar(DeviceGet deviceObject, JsonGenerator jgen, SerializerProvider provider,
        String field, Calendar date)
        throws IOException {
        // A new SimpleDateFormat is made on each call because that class keeps mutable state. The
        // pattern gives a date-time with milliseconds followed by an offset such as +0000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ");

        String arrayTimeZone = deviceObject.getArrayTimeZone();
        // Uses the device's array time zone when set, otherwise the JVM default zone.
        if (arrayTimeZone != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(arrayTimeZone));
        } else {
            sdf.setTimeZone(TimeZone.getDefault());
        }

        String timestampArray = sdf.format(date.getTime());

        if (field != null) {
            provider.defaultSerializeField(field, timestampArray, jgen);
        } else {
            provider.defaultSerializeValue(timestampArray, jgen);
        }
    }

}
