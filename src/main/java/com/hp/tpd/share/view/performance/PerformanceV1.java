/*
 * Defines the JSON shape of a performance response: a "meta" object with decimal places, time
 * range and grid count, and a "data" array of grids, each a list of samples with entity, system
 * name, WWN, average and peak.
 */
package com.hp.tpd.share.view.performance;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.model.base.BaseHypermedia;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PerformanceV1 extends BaseGet {

    @JsonProperty("meta")
    MetaData getMetaData();
    @JsonProperty("data")
    List<List<Data>> getData();

    /**
     * Raw Comparable, so implementations take Object in compareTo, as PerformanceBaseV1's inner
     * classes do.
     */
    interface MetaData extends Comparable{
        @JsonProperty("decimalPlaces")
        public int getDecimalPlaces();

        @JsonProperty("timeRange")
        public TimeRange getTimeRange();

        @JsonProperty("gridCount")
        public int getGridCount();
    }

    /**
     * Also a BaseHypermedia, so each sample carries the hypermedia members that interface defines.
     */
    interface Data extends Comparable, BaseHypermedia {
        @JsonProperty("entityName")
        public String getEntityName();

        @JsonProperty("systemName")
        public String getSystemName();

        @JsonProperty("systemWWN")
        public String getSystemWWN();

        @JsonProperty("average")
        public float getAverage();

        @JsonProperty("peak")
        public float getPeak();
    }
}
