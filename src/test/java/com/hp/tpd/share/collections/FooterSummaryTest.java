/*
 * Tests the footer summaries that FilterableViewCollection computes from @FooterSummarize getters,
 * and the lookup of selectable columns by category. Row ties each of its four getters to a
 * summarizer, and Share adds a percent field built from two decimal fields. Summaries read the
 * size-unit preference from the session in ClientSessionDataStore, so tests install a
 * ClientSessionData first. tearDown empties the store so no session leaks into the next test.
 */
package com.hp.tpd.share.collections;

import static org.junit.Assert.assertEquals;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.GetParameters;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.summary.FooterAverageSummarizer;
import com.hp.tpd.share.summary.FooterPercentSummarizer;
import com.hp.tpd.share.summary.FooterPositiveValueSummarizer;
import com.hp.tpd.share.summary.FooterSummarize;
import com.hp.tpd.share.summary.FooterTotalSummarizer;
import com.hp.tpd.share.view.metadata.SelectableTableColumn;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;
import org.junit.After;
import org.junit.Test;

public class FooterSummaryTest {

    /**
     * compareTo unboxes sizeMiB, so a Row with a null size throws when ordered. equals is
     * identity, while hashCode covers all four fields.
     */
    public static class Row extends BaseGetWrapper<Row> {
        private final Long sizeMiB;
        private final Long delta;
        private final Double ratio;
        private final Double growth;

        Row(Long sizeMiB, Long delta, Double ratio, Double growth) {
            this.sizeMiB = sizeMiB;
            this.delta = delta;
            this.ratio = ratio;
            this.growth = growth;
        }

        /**
         * The values are summed as MiB and converted to the unit named by the user preference
         * "sizeUnit".
         */
        @JsonProperty("size")
        @SelectableTableColumn(category = "capacity")
        @FooterSummarize(using = FooterTotalSummarizer.class, fromUnit = CapacityUnit.MiB, toUnitPreference = "sizeUnit")
        public Long getSize() {
            return sizeMiB;
        }

        @JsonProperty("delta")
        @FooterSummarize(using = FooterPositiveValueSummarizer.class)
        public Long getDelta() {
            return delta;
        }

        @JsonProperty("ratio")
        @FooterSummarize(using = FooterAverageSummarizer.class)
        public Double getRatio() {
            return ratio;
        }

        @JsonProperty("growth")
        @FooterSummarize(using = FooterPositiveValueSummarizer.class)
        public Double getGrowth() {
            return growth;
        }

        @Override
        public int hashCode() {
            return Objects.hash(sizeMiB, delta, ratio, growth);
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj;
        }

        @Override
        public int compareTo(Row o) {
            return Long.compare(sizeMiB, o.sizeMiB);
        }
    }

    /** A share of two decimal sums. */
    public static class Share extends Row {
        /**
         * Passes zeros for the Row fields, since only the decimal fields matter to the percent
         * test.
         */
        Share() {
            super(0L, 0L, 0.0, 0.0);
        }

        @JsonProperty("share")
        @FooterSummarize(using = FooterPercentSummarizer.class, fieldNames = { "used", "total" })
        public BigDecimal getShare() {
            // Returns null. The NaN the test expects comes from the used and total fields named in
            // the annotation.
            return null;
        }

        @JsonProperty("used")
        public BigDecimal getUsed() {
            return new BigDecimal("0.00");
        }

        @JsonProperty("total")
        public BigDecimal getTotal() {
            return new BigDecimal("0.00");
        }
    }

    /** Lets every row through, as a query without filter, sort or paging does. */
    private static class PassThrough implements CollectionFilter<Row> {
        @Override
        public List<Row> filterAndPaginate(BaseCollection<Row> collection) {
            return collection.getMembers();
        }

        @Override
        public List<Row> filter(BaseCollection<Row> collection) {
            return collection.getMembers();
        }

        @Override
        public List<Row> paginate(BaseCollection<Row> collection) {
            return collection.getMembers();
        }

        @Override
        public int getFilteredCount() {
            // The fixed 3 matches the three rows of the first test.
            return 3;
        }

        @Override
        public Object getEntity(BaseCollection<Row> collection) {
            return collection;
        }

        @Override
        public GetParameters<Row> getParams() {
            return null;
        }
    }

    @After
    public void tearDown() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
    }

    @Test
    public void footersSumAverageAndSumThePositiveValuesOfLongAndDoubleFields() throws BaseException {
        ClientSessionData session = new ClientSessionData();
        // With GiB preferred, the size total is (1024 + 2048 + 512) MiB = 3584 / 1024 = 3.5.
        session.getUserPreferences().put("sizeUnit", "GiB");
        ClientSessionDataStore.INSTANCE.setSessionData(session);

        List<Row> rows = Arrays.asList(
                new Row(1024L, -4L, 0.5, -1.5),
                new Row(2048L, 6L, 1.0, 2.25),
                new Row(512L, 3L, null, 0.5));
        // filter returns the collection itself, so the construction and the filter chain into one
        // expression.
        FilterableViewCollection<Row> collection = new FilterableViewCollection<Row>(rows, Row.class).filter(new PassThrough());

        // delta sums only the positive values, 6 + 3 = 9 (the -4 is dropped), and stays a Long.
        // ratio skips the null and averages 0.5 and 1.0 to 0.75, whereas dividing by all three
        // rows would give 0.5. growth sums 2.25 + 0.5 = 2.75.
        Map<String, Object> summary = collection.getColumnSummary();
        assertEquals(3.5, summary.get("size"));
        assertEquals(9L, summary.get("delta"));
        assertEquals(0.75, summary.get("ratio"));
        assertEquals(2.75, summary.get("growth"));
        assertEquals(3, collection.getTotal());
    }

    @Test
    public void aShareOfADecimalZeroIsNaN() throws Exception {
        FooterPercentSummarizer share = new FooterPercentSummarizer();
        // initialize must come before include and compute. It takes the class, the annotation read
        // from getShare and the field name.
        share.initialize(Share.class, Share.class.getMethod("getShare").getAnnotation(FooterSummarize.class), "share");
        share.include(new Share());
        // This resolves to assertEquals(Object, Object), where Double.equals treats NaN as equal
        // to NaN, so the check can pass.
        assertEquals(Double.NaN, share.compute());
    }

    @Test
    public void selectableColumnsOfACategoryAreThoseOfEachClass() throws Exception {
        // A session with no preferences is still needed, because the collection reads session
        // data.
        ClientSessionDataStore.INSTANCE.setSessionData(new ClientSessionData());
        FilterableViewCollection<Row> collection = new FilterableViewCollection<Row>(Arrays.asList(new Row(1L, 1L, 1.0, 1.0)), Row.class).filter(new PassThrough());
        // Of Row's getters, only getSize carries @SelectableTableColumn with category "capacity",
        // so size is the only column chosen.
        collection.setColumnHeaderFields("capacity");
        assertEquals(Collections.singleton("size"), collection.getColumnHeaderFields());
        // Columns are kept per class: DeviceGetWrapper's capacity column is systemName, and Row's
        // size does not appear in it.
        assertEquals(Collections.singleton("systemName"),
                JsonFieldsStore.INSTANCE.getSelectableTableColumns(DeviceGetWrapper.class, "capacity"));
    }
}
