/*
 * Checks ChrpFilter and related classes on small in-memory lists. It covers query expressions,
 * sort, start and count paging, field selection, grouping, free-text search, unique field values,
 * CSV output and the 400 status for bad input. Each request is a RESTEasy UriInfo built from
 * name/value pairs with client session data attached, and get filters a FilterableCollection as
 * ServerResource does. Session data and the thread locale are cleared after every test because
 * both are held per thread. The four items from items are used in most traces below.
 */
package com.hp.tpd.share.chrp.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bql.parser.BqlParser;
import bql.visitor.ResourcePropertyAccess;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataFilter;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.base.GroupableDeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.PerRequestCache;
import com.tpd.inform.util.TPDI18N;

import java.net.URLEncoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.resteasy.specimpl.MultivaluedMapImpl;
import org.jboss.resteasy.spi.ResteasyUriInfo;
import org.junit.After;
import org.junit.Test;

public class ChrpFilterTest {

    public static class Part {
        private final Integer x;

        Part(Integer x) {
            this.x = x;
        }

        @JsonProperty("x")
        public Integer getX() {
            return x;
        }

        /** The item type again, as a child refers to its parent. */
        @JsonProperty("owner")
        public Item getOwner() {
            return null;
        }
    }

    public static class Item extends BaseGetWrapper<Item> {
        private final String name;
        private final String type;
        private final Integer count;
        private final Date created;
        private final Part part;

        /**
         * created is parsed as an ISO-8601 instant in UTC, or left null as for "abc".
         */
        Item(String name, String type, Integer count, String created, Part part) {
            this.name = name;
            this.type = type;
            this.count = count;
            this.created = created == null ? null : Date.from(Instant.parse(created));
            this.part = part;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("type")
        public String getType() {
            return type;
        }

        @JsonProperty("count")
        public Integer getCount() {
            return count;
        }

        @JsonProperty("created")
        public Date getCreated() {
            return created;
        }

        @JsonProperty("part")
        public Part getPart() {
            return part;
        }

        @JsonProperty("parts")
        public List<? extends Part> getParts() {
            // A second, list-typed view of the same part, null when there is no part.
            return part == null ? null : Collections.singletonList(part);
        }

        @Override
        public int compareTo(Item o) {
            return name.compareTo(o.name);
        }

        /**
         * hashCode and equals use identity, so two items are equal only when they are the same
         * object, even with equal fields.
         */
        @Override
        public int hashCode() {
            return System.identityHashCode(this);
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }
    }

    /** A device whose parent is named by parentId, for group=. */
    public static class Node extends GroupableDeviceGetWrapper {
        private final Long parentId;

        Node(long nodeId, String nodeName, Long parentId) {
            // An anonymous TPDBaseObject whose instance initializer sets the id, the name, a fixed
            // arrayUID and a uid of "N" plus the id, so id 5 gets N5.
            super(new TPDBaseObject() {
                {
                    uid = "N" + nodeId;
                    arrayUID = "S1";
                    id = nodeId;
                    name = nodeName;
                }
            });
            this.parentId = parentId;
        }

        @JsonProperty("parentId")
        public Long getParentId() {
            return parentId;
        }
    }

    /**
     * Returns a new modifiable list on each call, so no test sees another's changes. The items are
     * vol2 (tpvv, 7, 2010, x 2), vol10 (tpvv, 3, 2012, x 5), Vol1 (full, 8, 2011, no part) and abc
     * (full, 7, no date, x 2).
     */
    private static List<Item> items() {
        return new ArrayList<>(Arrays.asList(
                new Item("vol2", "tpvv", 7, "2010-01-01T00:00:00Z", new Part(2)),
                new Item("vol10", "tpvv", 3, "2012-06-01T00:00:00Z", new Part(5)),
                new Item("Vol1", "full", 8, "2011-01-01T00:00:00Z", null),
                new Item("abc", "full", 7, null, new Part(2))));
    }

    /** The request's UriInfo as RESTEasy's servlet dispatcher builds it, and its session data. */
    private static UriInfo request(String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        // Arguments alternate name and value, so an even count is needed. Only values are
        // URL-encoded, and every pair after the first is preceded by '&'; for example, ("sort",
        // "name", "start", "1") gives "sort=name&start=1".
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        UriInfo uriInfo = new ResteasyUriInfo("http://localhost:8080/api/v1/items", query.toString(), "/api");
        // Attaches empty session data to the UriInfo, which clearSession removes after each test.
        ClientSessionDataFilter.setClientSessionData(uriInfo, new MultivaluedMapImpl<String, String>(),
                Collections.emptyList());
        return uriInfo;
    }

    /** As ServerResource.buildResponse(list, class, uriInfo) does. */
    private static <T extends BaseGet> FilterableCollection<T> get(List<T> data, Class<T> clazz, String... params)
            throws Exception {
        return new FilterableCollection<>(data, clazz).filter(new ChrpFilter<>(request(params)));
    }

    private static List<String> names(FilterableCollection<Item> collection) {
        return collection.getMembers().stream().map(Item::getName).collect(Collectors.toList());
    }

    private static void assertStatus(int status, String... params) throws Exception {
        // Always filters the standard four items. Only a BaseException is caught and its status
        // compared; the AssertionError from fail propagates.
        try {
            get(items(), Item.class, params);
            fail("no BaseException");
        } catch (BaseException e) {
            assertEquals(status, e.getHttpStatusCode());
        }
    }

    private static Object json(String s) throws Exception {
        return new ObjectMapper().readValue(s, Map.class);
    }

    @After
    public void clearSession() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
        TPDI18N.clearThreadLocale();
    }

    @Test
    public void queryCombinesAndOrNotOverStringNumberAndDate() throws Exception {
        // Trace: vol2 matches by name, and its 2010 date is not after mid-2011. vol10 fails both
        // the name and the count. Vol1 has count 8 and a January 2011 date. abc has count 7, which
        // is not above 7. Members keep their list order, and total counts the two matches.
        FilterableCollection<Item> result = get(items(), Item.class,
                "query", "(name = 'vol2' OR count > 7) AND NOT created > 2011-06-01T00:00:00Z");
        assertEquals(Arrays.asList("vol2", "Vol1"), names(result));
        assertEquals(2, result.getTotal());
    }

    @Test
    public void queryInAndLike() throws Exception {
        // Both quote styles work in IN. LIKE is case-sensitive here: 'V_l%' matches Vol1 but not
        // vol2; vol10 and abc come from IN.
        assertEquals(Arrays.asList("vol10", "Vol1", "abc"),
                names(get(items(), Item.class, "query", "name IN ('abc', \"vol10\") OR name LIKE 'V_l%'")));
    }

    @Test
    public void queryComplexProperty() throws Exception {
        // Square brackets test a field of the nested part; vol2 and abc both have count 7 and x 2.
        assertEquals(Arrays.asList("vol2", "abc"),
                names(get(items(), Item.class, "query", "count = 7 AND part[x = 2]")));
    }

    @Test
    public void sortOnTwoColumns() throws Exception {
        // The expected order shows the sort ignores case and compares digits as numbers. Within
        // "full", descending puts Vol1 before abc. Within "tpvv", vol10 comes before vol2 because
        // 10 is larger than 2.
        assertEquals(Arrays.asList("Vol1", "abc", "vol10", "vol2"),
                names(get(items(), Item.class, "sort", "type, name:desc")));
    }

    @Test
    public void startAndCountPage() throws Exception {
        // Ascending by name gives abc, Vol1, vol2, vol10. start is zero-based, so start 1 with
        // count 2 takes Vol1 and vol2. total still counts all four, and start is echoed back.
        FilterableCollection<Item> result = get(items(), Item.class, "sort", "name", "start", "1", "count", "2");
        assertEquals(Arrays.asList("Vol1", "vol2"), names(result));
        assertEquals(4, result.getTotal());
        assertEquals(Integer.valueOf(1), result.getStart());
    }

    @Test
    public void fieldsSelectsTheSerializedFields() throws Exception {
        // Without a sort, the first member is vol2, and only the two selected fields are written.
        FilterableCollection<Item> result = get(items(), Item.class, "fields", "name,count", "count", "1");
        Map<?, ?> body = (Map<?, ?>) json(WebUtil.initResolverObjectMapper().writeValueAsString(result));
        assertEquals(Collections.singletonList(json("{\"name\":\"vol2\",\"count\":7}")), body.get("members"));
    }

    @Test
    public void groupAfterSort() throws Exception {
        List<Node> nodes = new ArrayList<>(Arrays.asList(
                new Node(1, "vol3", null), new Node(2, "vol1", 1L), new Node(3, "vol2", null)));
        FilterableCollection<Node> result = new FilterableCollection<>(nodes, Node.class)
                .filter(new GroupableChrpFilter<>(request("sort", "name", "group", "parentId")));
        assertEquals(Arrays.asList(nodes.get(2), nodes.get(0)), result.getMembers());
        assertEquals(Collections.singletonList(nodes.get(1)), nodes.get(0).getChildren());
    }

    @Test
    public void queryAllFieldsMatchesAnyFieldIgnoringCase() throws Exception {
        // "TPV" matches the type "tpvv" of the first two items regardless of case, and no field of
        // the other items contains it.
        assertEquals(Arrays.asList("vol2", "vol10"), names(get(items(), Item.class, "queryAllFields", "TPV")));
    }

    @Test
    public void uniqueFieldValues() throws Exception {
        // The empty value still switches the mode on, and the entity then maps each requested
        // field to its distinct values.
        FilterableCollection<Item> collection = get(items(), Item.class, "uniqueFieldValues", "", "fields", "type");
        UniqueFields<?> unique = (UniqueFields<?>) collection.getEntity();
        assertEquals(Collections.singletonMap("type", new HashSet<>(Arrays.asList("tpvv", "full"))),
                unique.getUniqueFields());
    }

    @Test
    public void syntaxErrorIs400() throws Exception {
        // The query ends after "=", so parsing fails.
        assertStatus(400, "query", "name = ");
    }

    @Test
    public void countBelowOneIs400() throws Exception {
        // A count of 0 is below 1.
        assertStatus(400, "count", "0");
    }

    @Test
    public void complexPropertyOfAnAbsentObjectLeavesNoValueBehind() throws Exception {
        // Trace: vol10 matches by its part's x of 5, and Vol1 by its count of 8 even though it has
        // no part. vol2 and abc have count 7 and x 2, so neither matches.
        assertEquals(Arrays.asList("vol10", "Vol1"),
                names(get(items(), Item.class, "query", "count > 7 OR part[x = 5]")));
    }

    /**
     * JsonPropertyAccess cannot reach list elements (JsonFieldsStore reads items[1] as field "1"
     * of items), so the visitor is given an access that can.
     */
    @Test
    public void complexPropertyOverAListEvaluatesEachElementOnce() throws Exception {
        List<Long> xs = Arrays.asList(1L, 2L);
        // With no scope, the access gives 7 for count and a two-element list for any other
        // property. With a scope such as "items[1]", it skips the six characters before the index
        // and drops the closing bracket, so index 1 yields x value 2. The first query holds
        // through that second element, and the second holds because no element has x 3.
        ResourcePropertyAccess access = (property, scope) -> scope == null
                ? (property.getLocalPart().equals("count") ? 7L : Arrays.asList(new Object(), new Object()))
                : xs.get(Integer.parseInt(scope.substring(6, scope.length() - 1)));
        for (String query : new String[] { "count = 7 AND items[x = 2]", "NOT items[x = 3]" }) {
            JsonEvaluationVisitor visitor = new JsonEvaluationVisitor(access);
            BqlParser.getParser(query, "UTF-8").Expression().jjtAccept(visitor, null);
            assertTrue(query, visitor.getExpressionResult());
        }
    }

    @Test
    public void dateTimeEndingInZIsUtc() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        // With New York as the JVM default, a time read as local time would be hours off and miss
        // vol2. The default is restored in finally because the whole JVM shares it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(Collections.singletonList("vol2"),
                    names(get(items(), Item.class, "query", "created = 2010-01-01T00:00:00Z")));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void csvWritesAnEmptyCellForANullField() throws Exception {
        Response csv = new ServerResource().buildResponseCsv(items(), Item.class, request("query", "name = 'abc'"),
                new String[] { "name", "created" });
        // Only abc passes the query. Its name is quoted, the null date leaves an empty cell after
        // the comma and the row ends with a newline; the entity has no header line.
        assertEquals("\"abc\",\n", csv.getEntity());
    }

    @Test
    public void sortOfManyElementsKeepsTheRequestsSessionAndCacheForEveryCompare() throws Exception {
        // Attaches session data to this thread and opens a request cache. The comparator checks
        // both on every call, whichever thread ConcurrentSort runs it on.
        request();
        PerRequestCache.create();
        try {
            // The values run from 9000 down to 1, so a correct sort puts 1 first.
            List<Integer> values = IntStream.range(0, 9000).map(i -> 9000 - i).boxed().collect(Collectors.toList());
            Comparator<Integer> c = (a, b) -> {
                assertNotNull(ClientSessionDataStore.INSTANCE.getSessionData());
                assertNotNull(PerRequestCache.get());
                return a.compareTo(b);
            };
            assertEquals(Integer.valueOf(1), ConcurrentSort.sort(values, c).get(0));
        } finally {
            PerRequestCache.unset();
        }
    }

    @Test(timeout = 10000)
    public void referencePagingWithCountBelowOneIs400() throws Exception {
        List<Node> nodes = new ArrayList<>();
        // Creates 101 nodes with uids N0 to N100, so referenceUid N5 names an existing node.
        for (long i = 0; i < 101; i++) {
            nodes.add(new Node(i, "vol" + i, null));
        }
        try {
            new FilterableCollection<>(nodes, Node.class).filter(new ChrpFilter<>(request("referenceUid", "N5", "count", "0")));
            fail("no BaseException");
        } catch (BaseException e) {
            assertEquals(400, e.getHttpStatusCode());
        }
    }

    /** Item and Part refer to each other, and Item.parts is a wildcard list named after part. */
    @Test
    public void fieldsOfOneRootLeaveAFieldNamedAfterItAlone() throws Exception {
        // Both field lists must give the same body for vol2: part holding only x, and parts as a
        // one-element list holding x 2. The part[owner] selection adds nothing to it.
        for (String fields : new String[] { "part[x],parts", "part[x],part[owner],parts" }) {
            FilterableCollection<Item> result = get(items(), Item.class, "fields", fields, "count", "1");
            Map<?, ?> body = (Map<?, ?>) json(WebUtil.initResolverObjectMapper().writeValueAsString(result));
            assertEquals(fields, Collections.singletonList(json("{\"part\":{\"x\":2},\"parts\":[{\"x\":2}]}")), body.get("members"));
        }
    }

    @Test
    public void likeMatchesRegexCharactersLiterally() throws Exception {
        // Read as regular expressions, 'v.l%' would match vol2 and vol10, and 'a(' would not
        // compile. Taken literally, neither pattern matches any name.
        assertEquals(Collections.emptyList(), names(get(items(), Item.class, "query", "name LIKE 'v.l%' OR name LIKE 'a(%'")));
    }

    @Test
    public void upperOfANullValueMatchesNothing() throws Exception {
        List<Item> data = Arrays.asList(new Item("x", null, 1, null, null), new Item("y", "full", 1, null, null));
        // Item x has a null type, so UPPER must neither match it nor fail. Only y remains, whose
        // type becomes FULL.
        assertEquals(Collections.singletonList("y"), names(get(data, Item.class, "query", "UPPER(type) = 'FULL'")));
    }

    @Test
    public void simpleFieldFilterSkipsAnElementWhoseFieldIsNull() throws Exception {
        SimpleFieldFilter<Item> filter = new SimpleFieldFilter<>();
        // The spec is a field name, "==" and a regular expression. The three items with a date
        // match ".*20.*" through their year, and abc, whose created is null, is left out.
        filter.setQuerySpec("created==.*20.*");
        assertEquals(Arrays.asList("vol2", "vol10", "Vol1"),
                filter.filter(items()).stream().map(Item::getName).collect(Collectors.toList()));
    }
}
