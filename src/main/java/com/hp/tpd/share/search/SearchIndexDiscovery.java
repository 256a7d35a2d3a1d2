/*
 * Singleton enum that scans a package with Reflections for JAX-RS classes annotated with Path,
 * finds their GET methods also carrying IndexResourceForSearch, and registers each one as an
 * IndexedResource keyed by plugin and by category. For every resource's return type it collects
 * the JsonProperty names of getters marked IndexFieldForSearch into two sets keyed by canonical
 * class name: plain field names, and names with an analyzer suffix. All registries are static
 * HashMaps. They are filled by discoverResources and addActions, so lookups return nothing until
 * discovery has run. IndexedResource turns a registration into a query URL aimed either at the
 * shared index endpoint or at the resource's own URI.
 */
package com.hp.tpd.share.search;

import com.google.common.base.Predicates;
import com.tpd.inform.util.TPDStringUtil;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonProperty;
import org.elasticsearch.common.jackson.dataformat.yaml.snakeyaml.util.UriEncoder;
import org.reflections.ReflectionUtils;
import org.reflections.Reflections;

public enum SearchIndexDiscovery
{

   INSTANCE;

   /**
    * Sent as a query parameter on every URL that makeUri builds, so each request carries
    * SEARCH=YES.
    */
   public final static String EASTER_EGG_PARAM = "SEARCH";
   public final static String EASTER_EGG = "&" + EASTER_EGG_PARAM + "=YES";

   public class IndexedResource
   {
      public final String  uri;
      public final String  returnType;
      public final Set<String> fieldsToFetch;
      public final String category;
      public final boolean usePianoIndex;
      public final boolean alwaysUseViewService;
      public final String filter;
      public final String[] searchGroup;

      /**
       * The fields set is copied before the five required fields are added, because the caller
       * passes the very set stored in fieldsByTypeMap; without the copy those required fields
       * would show up in that registry too.
       */
      IndexedResource(String uri, String returnType, Set<String> fieldsToFetch, String category, boolean usePianoIndex, boolean alwaysUseViewService, String filter, String[] searchGroup)
      {
         this.uri = uri;
         this.returnType = returnType;
         this.fieldsToFetch = new HashSet<String>(fieldsToFetch);
         addRequiredFieldsToFetch();
         this.category = category;
         this.usePianoIndex = usePianoIndex;
         this.alwaysUseViewService = alwaysUseViewService;
         this.filter = filter;
         this.searchGroup = searchGroup;
      }

      private void addRequiredFieldsToFetch()
      {
         fieldsToFetch.add("name");
         fieldsToFetch.add("uri");
         fieldsToFetch.add("systemName");
         fieldsToFetch.add("domain");
         fieldsToFetch.add("status");
      }

      /**
       * Targets the shared index endpoint when usePianoIndex is set, and the resource's own URI
       * otherwise.
       */
      public String makeUri(URI baseUri)
      {
         return makeUri(baseUri, true);
      }

      /**
       * Always targets the resource's own URI, whatever usePianoIndex says.
       */
      public String makeCollectionUri(URI baseUri)
      {
         return makeUri(baseUri, false);
      }

      private String makeUri(URI baseUri, boolean allowPianoIndex)
      {
         StringBuilder sb = new StringBuilder();
         sb.append(baseUri.getScheme());
         sb.append("://");
         sb.append(baseUri.getHost());
         if (baseUri.getPort() != -1)
         {
            sb.append(":");
            sb.append(baseUri.getPort());
         }
         sb.append("/");
         if (usePianoIndex && allowPianoIndex)
         {
            sb.append("rest/index/resources");
         }
         else
         {
            sb.append(uri);
         }
         sb.append("?fields=");
         sb.append(TPDStringUtil.getStringBySeparator(fieldsToFetch, ","));
         sb.append("&category=" + category);
         sb.append("&noExtraFields");
         sb.append(EASTER_EGG);
         // The filter is URL-encoded and sent as f_q to the index endpoint, but as query to the
         // resource's own URI. When the filter is empty, no filter parameter is added at all.
         if (!filter.toString().isEmpty())
         {
            if (usePianoIndex && allowPianoIndex)
            {
               sb.append("&").append("f_q=").append(UriEncoder.encode(filter));
            }
            else
            {
               sb.append("&").append("query=").append(UriEncoder.encode(filter));
            }
         }
         return sb.toString();
      }
      /**
       * Arrays.asList returns a fixed-size view backed by the stored array, so add and remove
       * throw.
       */
      public List<String> getSearchGroups() {
          return Arrays.asList(searchGroup);
      }

   }

   /**
    * Maps each plugin name to its resources in registration order; running discovery again appends
    * duplicates.
    */
   private static Map<String, List<IndexedResource>> resourcesMap = new HashMap<String, List<IndexedResource>>();
   /**
    * Maps a canonical class name to its indexed field names, replaced each time that type is
    * scanned.
    */
   private static Map<String, Set<String>>           fieldsByTypeMap = new HashMap<String, Set<String>>();
   /**
    * Same keys as fieldsByTypeMap, but each value holds field names with the analyzer suffix, such
    * as "name.auto".
    */
   private static Map<String, Set<String>>           fieldsAndAnalyzersByTypeMap = new HashMap<String, Set<String>>();
   /**
    * Maps each category to the last resource registered for it, so a later method with the same
    * category replaces an earlier one.
    */
   private static Map<String, IndexedResource>       categoryMap = new HashMap<String, IndexedResource>();
   /**
    * Holds only categories whose annotation gave a non-empty display name.
    */
   private static Map<String, String>                categoryDisplayNameMap = new HashMap<String, String>();
   private static Map<Action, Set<IndexedAction>>    indexedActionMap = new HashMap<Action, Set<IndexedAction>>();

   /**
    * The actionUri of each Action is appended to a category by IndexedAction.getUri to form the
    * action's path.
    */
   public enum Action
   {
      CREATE("create", "add"), CREATE_TEMPLATE_VOLUME("create", "virtual-volumes/add");

      private String label;
      private String actionUri;

      private Action(String label, String actionUri)
      {
         this.label = label;
         this.actionUri = actionUri;
      }

      public String getLabel()
      {
         return label;
      }

      public String getActionUri()
      {
         return actionUri;
      }
   }

   /**
    * IndexedAction does not override equals or hashCode, so sets compare entries by identity.
    * Example for getUri: category "volumes" with CREATE_TEMPLATE_VOLUME gives
    * "volumes/virtual-volumes/add".
    */
   public class IndexedAction
   {
      public Action action;
      public String category;

      IndexedAction(Action action, String category)
      {
         this.action = action;
         this.category = category;
      }

      public String getUri()
      {
         return category + "/" + action.getActionUri();
      }
   }

   /**
    * A null package returns without scanning. Each call adds to the static registries and never
    * clears them, so scanning the same plugin twice lists its resources twice.
    */
   public void discoverResources(String pluginName, String packageName)
   {
      if (packageName == null)
      {
         return;
      }
      Reflections reflections = new Reflections(packageName);
      Set<Class<?>> serviceClasses = reflections.getTypesAnnotatedWith(Path.class, true);
      for (Class<?> serviceClass : serviceClasses)
      {
         processService(reflections, pluginName, serviceClass);
      }

   }

   /**
    * Builds a new flat list of every plugin's resources; the order across plugins follows HashMap
    * iteration.
    */
   public List<IndexedResource> getIndexedResources()
   {
      List<IndexedResource> resources = new ArrayList<IndexedResource>();
      Collection<List<IndexedResource>> resourceSets = resourcesMap.values();
      for (List<IndexedResource> resourceSet : resourceSets)
      {
         resources.addAll(resourceSet);
      }
      return resources;
   }

   /**
    * Returns null for a category that was never registered.
    */
   public IndexedResource getIndexedResource(String category)
   {
      return categoryMap.get(category);
   }

   public String getCategoryDisplayName(String category)
   {
      return categoryDisplayNameMap.get(category);
   }

   /**
    * Each matching method must also carry Path, because its value is read without a null check.
    * The displayed-name map is updated before the resource is built, so even a resource later
    * replaced in categoryMap keeps its display name registration.
    */
   @SuppressWarnings("unchecked")
   private void processService(Reflections reflections, String pluginName, Class<?> serviceClass)
   {
      String serviceName = serviceClass.getAnnotation(Path.class).value();
      Set<Method> resourceMethods = ReflectionUtils.getMethods(serviceClass, Predicates.and(ReflectionUtils.withAnnotation(IndexResourceForSearch.class), ReflectionUtils.withAnnotation(GET.class)));
      for (Method resourceMethod : resourceMethods)
      {
         String resourcePath = resourceMethod.getAnnotation(Path.class).value();
         IndexResourceForSearch resourceAnnotation = resourceMethod.getAnnotation(IndexResourceForSearch.class);
         Class<?> returnType = resourceAnnotation.returnType();
         String category = resourceAnnotation.category();
         String displayNameForCategory = resourceAnnotation.displayNameForCategory();
         if (displayNameForCategory != null && !displayNameForCategory.equals(""))
         {
            categoryDisplayNameMap.put(category, displayNameForCategory);
         }
         boolean alwaysUseViewService = resourceAnnotation.alwaysUseViewService();
         boolean usePianoIndex = resourceAnnotation.usePianoIndex();
         String[] searchGroup = resourceAnnotation.searchGroup();
         // Besides returning the field names, this records the type's field and analyzer sets in
         // the static maps.
         Set<String> extraFields = getFieldsToIndex(returnType);

         String filter = resourceAnnotation.filter();
         // Empty or slash-led segments leave doubled slashes, which the replace then collapses in
         // a single pass. Example: plugin "p", service "/vols", path "/{id}" give
         // "p/REST//vols//{id}" and then "p/REST/vols/{id}". Three slashes in a row would still
         // leave two.
         String uri = pluginName + "/REST/" + serviceName + "/" + resourcePath;
         uri = uri.replace("//", "/");
         IndexedResource indexedResource = new IndexedResource(uri, returnType.getCanonicalName(), extraFields, category, usePianoIndex, alwaysUseViewService, filter, searchGroup);
         categoryMap.put(category, indexedResource);
         List<IndexedResource> resources = resourcesMap.get(pluginName);
         if (resources == null)
         {
            resources = new ArrayList<IndexedResource>();
            resourcesMap.put(pluginName, resources);
         }
         resources.add(indexedResource);
      }
   }

   /**
    * The set always starts with "name" and "name.auto". getAllMethods also searches supertypes,
    * and only methods carrying both IndexFieldForSearch and JsonProperty count. Example:
    * JsonProperty("size") with subFields {"total","used"} adds size.total and size.used, plus
    * size.total.auto and size.used.auto, but not the bare "size". The default subFields of {""}
    * counts as having none, so it adds "size" and "size.auto".
    */
   private Set<String> getFieldsToIndex(Class<?> returnType)
   {
      Set<String> fields = new HashSet<String>();
      Set<String> fieldsAndAnalyzers = new HashSet<String>();
      fields.add("name");
      fieldsAndAnalyzers.add("name.auto");
      @SuppressWarnings("unchecked")
      Set<Method> methods = ReflectionUtils.getAllMethods(returnType, Predicates.and(ReflectionUtils.withAnnotation(IndexFieldForSearch.class), ReflectionUtils.withAnnotation(JsonProperty.class)));
      for (Method method : methods)
      {
         String field = method.getAnnotation(JsonProperty.class).value();
         String analyzer = method.getAnnotation(IndexFieldForSearch.class).analyzer();
         String[] subFields = method.getAnnotation(IndexFieldForSearch.class).subFields();     
         boolean hasSubFields = false;
         for (String subField : subFields)
         {
            if (!subField.isEmpty())
            {
               hasSubFields = true;
               String subFieldName = field + "." + subField;
               fields.add(subFieldName);
               fieldsAndAnalyzers.add(getFieldWithAnalyzer(subFieldName, analyzer));
            }
         }
         if (!hasSubFields)
         {
            fields.add(field);
            fieldsAndAnalyzers.add(getFieldWithAnalyzer(field, analyzer));
         }
      }
      fieldsByTypeMap.put(returnType.getCanonicalName(), fields);
      fieldsAndAnalyzersByTypeMap.put(returnType.getCanonicalName(), fieldsAndAnalyzers);
      return fields;
   }

   /**
    * StringUtils.isNotEmpty is false for both null and "", so an empty analyzer leaves the field
    * name unchanged.
    */
   private String getFieldWithAnalyzer(String field, String analyzer)
   {
      if (StringUtils.isNotEmpty(analyzer))
      {
         return field + "." + analyzer;
      }
      return field;
   }

   /**
    * An unknown type gets a fresh empty set. A known type gets the stored set itself, so changes
    * made by the caller reach the registry.
    */
   public Set<String> getFieldsToIndexForClass(String memberType)
   {
      Set<String> fields = fieldsByTypeMap.get(memberType);
      if (fields == null)
      {
         fields = new HashSet<String>();
      }
      return fields;
   }

   /**
    * Returns the union of field names across all scanned types, in a new set.
    */
   public Set<String> getFieldsToIndex()
   {
      Set<String> fields = new HashSet<String>();
      Collection<Set<String>> collections = fieldsByTypeMap.values();
      for (Set<String> collection : collections)
      {
         fields.addAll(collection);
      }
      return fields;
   }

   /**
    * Unlike getFieldsToIndexForClass, this returns null for a type that was never scanned.
    */
   public Set<String> getFieldsAndAnalyzersForClass(String memberType)
   {
      return fieldsAndAnalyzersByTypeMap.get(memberType);
   }

   public Set<String> getFieldsAndAnalyzers()
   {
      Set<String> fields = new HashSet<String>();
      Collection<Set<String>> collections = fieldsAndAnalyzersByTypeMap.values();
      for (Set<String> collection : collections)
      {
         fields.addAll(collection);
      }
      return fields;
   }

   /**
    * Each action gets a new IndexedAction. Because entries are compared by identity, repeating a
    * call for the same category and action adds another entry instead of being ignored.
    */
   public void addActions(String category, Action... actions)
   {
      for (Action action : actions)
      {
         IndexedAction indexedAction = new IndexedAction(action, category);
         Set<IndexedAction> items = indexedActionMap.get(action);
         if (items == null)
         {
            items = new HashSet<IndexedAction>();
            indexedActionMap.put(action, items);
         }
         items.add(indexedAction);
      }
   }

   /**
    * Returns the live static map, not a copy.
    */
   public Map<Action, Set<IndexedAction>> getActionMap()
   {
      return indexedActionMap;
   }
}
