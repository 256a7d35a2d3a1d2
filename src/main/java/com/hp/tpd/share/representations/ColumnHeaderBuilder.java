/*
 * Builds the ViewColumnHeader list that describes a view's columns: for each field it finds a
 * localized header template, fills in the template's replaceable tags, and records the field's
 * JSON type and whether the column is searchable. Templates come from MessageRegistryStore, keyed
 * by the current request's API version and locale, so header building needs session data in
 * ClientSessionDataStore. For each field, a template is looked up as SimpleClassName.field across
 * the object's class, interfaces and superclasses, using a level map; a nested field can also fall
 * back to the class that declares it. A field with no template gets the placeholder --field--,
 * which getColumnHeadersByFields filters out.
 */
package com.hp.tpd.share.representations;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.view.metadata.ViewColumnHeader;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.list.WrappersListUtil;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class ColumnHeaderBuilder {

    private static final Logger logger = Logger.getLogger(ColumnHeaderBuilder.class);
    /**
     * Text substituted for any tag that cannot be resolved.
     */
    private static String ERROR_TEXT = "##ERROR##";

    /**
     * Gets {@link ViewColumnHeader} for given class and column keys.
     *
     * @param objectClass
     * @param columnHeaderKeys
     * @return list of {@link ViewColumnHeader} for columnHeaderKeys
     * @throws BaseException
     */
    public List<ViewColumnHeader> getColumnsHeaders(final BaseGet deviceObject, final Class<?> objectClass,
                                                    final List<String> columnHeaderKeys)
            throws BaseException {

        // A null key list means every JSON field of objectClass, not an empty result.
        if(columnHeaderKeys == null)
            return getColumnsHeaders(deviceObject, objectClass);

        final List<ViewColumnHeader> columnHeaders = new ArrayList<ViewColumnHeader>();
        String template;

        for (final String key : columnHeaderKeys) {
            // Each key is used whole as the message id, with no class-hierarchy search. Only the
            // part after the last dot becomes the header's field name, so key A.b gives field name
            // b.
            template = getHeaderTemplate(key);

            String dottedFieldName = (key.contains(".")) ? key.substring(key.lastIndexOf(".") + 1) :
                    key;
            localizeTextAndAddHeader(template, dottedFieldName, deviceObject, objectClass, columnHeaders);
        }

        return columnHeaders;
    }

    // Get all the columns for this object
    public List<ViewColumnHeader> getColumnsHeaders(final BaseGet deviceObject, final Class<?> objectClass)
            throws BaseException {

        // Includes nested sub-fields in bracket form, which localizeFields converts to dotted
        // names.
        final Set<String> fields = JsonFieldsStore.INSTANCE.getFieldsForClassWithSubFields(objectClass);
        return localizeFields(deviceObject, objectClass, fields);
    }

    /**
     * Gets {@link ViewColumnHeader} for given class and field names
     *
     * @param objectClass
     * @param fields
     * @return list of {@link ViewColumnHeader} for columnHeaderKeys
     * @throws BaseException
     */
    public List<ViewColumnHeader> getColumnHeadersByFields(final BaseGet deviceObject, final Class<?> objectClass,
                                                           final Set<String> fields)
            throws BaseException {
        final List<ViewColumnHeader> localizedColumnHeaders = localizeFields(deviceObject, objectClass, fields);

        final List<ViewColumnHeader> finalLocalizedColumnHeaders = new ArrayList<ViewColumnHeader>();
        if (!TPDCollectionUtil.nullOrEmpty(localizedColumnHeaders)) {
            for (ViewColumnHeader columnHeader : localizedColumnHeaders) {
                // Drops --field-- placeholders left by missing templates. A real template whose
                // text starts and ends with -- is dropped too.
                if (columnHeader.getLocalizedText().startsWith("--")
                        && columnHeader.getLocalizedText().endsWith("--")
                ) {
                    continue;
                } else finalLocalizedColumnHeaders.add(columnHeader);
            }
        }
        return finalLocalizedColumnHeaders;
    }

    private List<ViewColumnHeader> localizeFields(final BaseGet deviceObject, final Class<?> objectClass,
                                                  final Set<String> fields)
            throws BaseException {

        final List<ViewColumnHeader> columnHeaders = new ArrayList<ViewColumnHeader>();
        if (TPDCollectionUtil.nullOrEmpty(fields)) {
            return columnHeaders;
        }
        final Map<Integer, Set<String>> descentMap = buildDescentMap(objectClass);

        String template;
        for (final String field : fields) {
            // Converts bracket nesting to dots by cutting one trailing character per ']' and
            // replacing each '[' with '.'. For example, a[b[c]] has two ']', so a[b[c is kept,
            // which becomes a.b.c.
            String dottedFieldName = field.substring(0,
                    field.length() - StringUtils.countMatches(field, "]")).replace("[", ".");

            template = null;
            // A top-level field is looked up only through the class hierarchy. A nested one first
            // tries the hierarchy with its dotted name, then falls back to the class that declares
            // the scoped child field.
            if (!dottedFieldName.contains(".")) {
                template = getTemplate(descentMap, field);

            } else {
                template = getTemplate(descentMap, dottedFieldName);

                if (template == null) {
                    template = getTemplateFromChildClass(objectClass, field);
                }
            }
            localizeTextAndAddHeader(template, dottedFieldName, deviceObject, objectClass, columnHeaders);
        }

        return columnHeaders;
    }

    /**
     * Maps getter return types to the type names shown in headers; any other return type is
     * reported by its simple class name.
     */
    static Map<Class<?>, String> types = new HashMap<Class<?>, String>();
    static {
        types.put(String.class, "string");
        types.put(Integer.class, "int");
        types.put(Long.class, "long");
        types.put(Float.class, "float");
        types.put(Double.class, "double");
        types.put(LocalizedCalendar.class, "timestamp");
        types.put(Date.class, "date");
        types.put(Boolean.class, "boolean");
    }

    /**
     * A return type assignable to any class listed here, such as any Map implementation, makes the
     * column non-searchable.
     */
    static List<Class<?>> nonSearchableClasses;
    static {
        nonSearchableClasses = new ArrayList<Class<?>>();
        nonSearchableClasses.add(Map.class);
    }
    private void localizeTextAndAddHeader(String template, String dottedFieldName,
                                          BaseGet deviceObject, Class<?> objectClass, List<ViewColumnHeader> columnHeaders) {
        // Tags in a found template are resolved against deviceObject; a missing template yields
        // --name-- with no tag processing.
        String localizedText = (template == null) ? "--" + dottedFieldName + "--" :
                processReplaceables(template, deviceObject, objectClass);
        String type = null;
        boolean isSearchable = false;

        // The type stays null and the column unsearchable when objectClass is null or no annotated
        // getter matches the dotted name.
        if (objectClass != null) {
            Method m = JsonFieldsStore.INSTANCE.getAnnotatedMethod(objectClass, dottedFieldName);
            if (m != null && m.getReturnType() != null) {
                type = types.get(m.getReturnType());
                if (type == null) {
                    type = m.getReturnType().getSimpleName();
                }
                isSearchable = true;
                for (Class<?> c : nonSearchableClasses) {
                    if (c.isAssignableFrom(m.getReturnType())) {
                        isSearchable = false;
                        break;
                    }
                }
            }
        }

        columnHeaders.add(new ViewColumnHeader(dottedFieldName, localizedText, null, type, isSearchable));
    }

    /**
     * Maps levels in class tree inheritance
     *
     * @param clazz
     * @return a map
     */
    private Map<Integer, Set<String>> buildDescentMap(final Class<?> clazz) {
        final Map<Integer, Set<String>> descentMap = new HashMap<Integer, Set<String>>();
        final int level = 0;
        buildDescentMap(descentMap, clazz, level);
        return descentMap;
    }

    private void buildDescentMap(final Map<Integer, Set<String>> descentMap, final Class<?> clazz, final int level) {
        // Recursion ends at Object and at interfaces, because their getSuperclass is null.
        if (clazz == null) {
            return;
        }

        Set<String> set = descentMap.get(level);
        if (set == null) {
            set = new HashSet<String>();
        }
        set.add(clazz.getSimpleName());
        // The put is needed so that a newly created set is stored in the map.
        descentMap.put(level, set);

        for (final Class<?> interfaceClass : clazz.getInterfaces()) {
            buildDescentMap(descentMap, interfaceClass, level + 1);
        }

        buildDescentMap(descentMap, clazz.getSuperclass(), level + 1);
    }

    private String getTemplate(final Map<Integer, Set<String>> descentMap, final String field)
            throws BaseException {

        // Returns the first hit in the HashMap's key order and each level's HashSet order. If two
        // types in the hierarchy both have a template for the field, those orders decide which one
        // wins. Each message id has the form SimpleName.field, for example C.size.
        for (final Integer key : descentMap.keySet()) {
            for (final String className : descentMap.get(key)) {
                final String templateKey = className + "." + field;
                final String template = getHeaderTemplate(templateKey);
                if (template != null) {
                    return template;
                }
            }
        }

        return null;
    }

    private String getTemplateFromChildClass(final Class<?> clazz, final String field)
            throws BaseException {

        final JsonFieldsStore.ScopedMethod scopedMethod = JsonFieldsStore.INSTANCE.getAnnotatedMethodFromScopedField(clazz, field);
        if (scopedMethod == null) {
            return null;
        }

        // The message id uses the simple name of the class declaring the annotated getter, joined
        // to the field name from the scoped lookup.
        final String keyBaseName = scopedMethod.method.getDeclaringClass().getSimpleName() + "."
                + scopedMethod.fieldName;
        return getHeaderTemplate(keyBaseName);
    }

    private String getDottedFieldName(final String[] subFields) {
        return WrappersListUtil.makeStringBySeparator(Arrays.asList(subFields), ",", null);
    }

    private String getHeaderTemplate(final String messageId) throws BaseException {
        // API version and locale come from the session data of the request being served.
        final ApiVersion apiVersion = ClientSessionDataStore.INSTANCE.getSessionData().getApiVersion();
        final String locale = ClientSessionDataStore.INSTANCE.getSessionData().getLocale();
        // Callers treat a null result as meaning there is no template for that id.
        return MessageRegistryStore.INSTANCE.getLocalizedMessage(
                apiVersion,
                locale,
                messageId,
                null,
                null);
    }

    private String processReplaceables(String template, Object obj, Class<?> objectClass) {
        Set<String> tags = getReplaceableTags(template);

        for (String tag : tags) {
            // An m: tag calls a no-argument method on the object, a p: tag reads a user
            // preference, and any other tag is logged and replaced by the error text.
            if (tag.startsWith("m:")) {
                template = replaceTagWithMethodValue(template, tag, obj, objectClass);
            } else if (tag.startsWith("p:")) {
                template = replaceTagWithUserPreference(template, tag, obj, objectClass);
            } else {
                template = replaceTagWithError(template, tag, obj, objectClass);
            }
        }

        return template;
    }

    // Tags are %-prefixed words made of letters, digits, '_', ':' and '-'
    private Set<String> getReplaceableTags(String template) {
        // Reverse order puts a tag before any tag that is a prefix of it, so "%m:ab" is replaced
        // before "%m:a".
        Set<String> tags = new TreeSet<String>(Collections.reverseOrder());

        // Any character other than letters, digits, '_', '%', ':' and '-' ends a word. Each word
        // containing % is split on %, and its non-empty pieces become tags. For example, Size
        // (%p:unit) yields the words Size, an empty word and %p:unit, which gives the single tag
        // p:unit.
        String[] words = template.split("[^0-9a-zA-Z_%:-]");

        for (String word : words) {
            if (word.contains("%")) {
                String[] subWords = word.split("%");
                for (String subWord : subWords) {
                    if (!subWord.isEmpty()) tags.add(subWord);
                }
            }
        }

        return tags;
    }

    private String replaceTagWithMethodValue(String template, String tag, Object obj, Class<?> objectClass) {
        String tagValue = ERROR_TEXT;

        if (obj != null) {
            // Tag m:getName calls the public getName() on obj's runtime class. Any failure,
            // including a null return value, is logged and leaves the error text. A null obj gives
            // the error text without logging.
            String methodName = tag.substring(2);
            try {
                Method method = obj.getClass().getMethod(methodName);
                tagValue = method.invoke(obj).toString();
            } catch (Exception e) {
                logger.error(String.format("Could not call method for replacement tag %s on object %s",
                        tag, objectClass.getCanonicalName()), e);
            }
        }

        // String.replace substitutes every occurrence of %tag, not only the first.
        return template.replace("%" + tag, tagValue);
    }

    private String replaceTagWithError(
                                       String template, String tag, Object obj, Class<?> objectClass) {
        Logger.getLogger(ColumnHeaderBuilder.class).error(String.format("Badly formed replacement tag %s", tag));

        return template.replace("%" + tag, ERROR_TEXT);

    }

    private String replaceTagWithUserPreference(String template, String tag, Object obj, Class<?> objectClass) {
        // Drops the p: prefix, so p:unit reads preference unit; a preference absent from the
        // session becomes the error text.
        String preferenceName = tag.substring(2);
        String value = UserPreferences.getPreferenceValue(preferenceName, null);
        if (value == null) {
            Logger.getLogger(ColumnHeaderBuilder.class).error(String.format("Unknown user preference name %s",
                    preferenceName));
            value = ERROR_TEXT;
        }

        return template.replace("%" + tag, value);
    }
}
