/*
 * Declares the JSON shape a chart is served in: a metaData object and a samples list, with each
 * getter bound to a property name through Jackson annotations. MetaData extends the raw Comparable
 * so charts can be ordered by their display settings, and Sample carries a time in milliseconds
 * with one value per metric.
 */
package com.hp.tpd.share.view.charts;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Chart data with meta data and samples
 */
public interface ChartDataV1 {

    @JsonProperty("metaData")
    MetaData getMetaData();

    @JsonProperty("samples")
    List<Sample> getSamples();

    public interface MetaData extends Comparable {

        @JsonProperty("chartTitle")
        String getChartTitle();

        @JsonProperty("storageUnits")
        CapacityUnit getStorageUnits();

        @JsonProperty("timeRange")
        TimeRange getTimeRange();

        @JsonProperty("metricNames")
        String[] getMetricNames();

        @JsonProperty("dateFormat")
        public String getDateFormat();

        @JsonProperty("dateStep")
        public String getDateStep();

        @JsonProperty("dateLabel")
        public String getDateLabel();

        @JsonProperty("yAxisLabel")
        public String getYAxisLabel();

        /**
         * JsonIgnore keeps the sample code out of the serialized output while it stays readable to
         * Java callers.
         */
        @JsonIgnore
        public String getUniqueSampleCode();
    }

    public interface Sample {

        @JsonProperty("sample_ms")
        public long getSample_ms();

        @JsonProperty("values")
        public Float[] getValues();
    }
}
