/*
 * Holds one named metric as a list of timestamp/value samples, plus start and end times, mapped to
 * JSON under lowercase property names. Samples are immutable and order by timestamp. addSample
 * appends them in call order without sorting. Equality and hashing consider only the name and the
 * two times, so series with different datapoints can be equal. compareTo orders by name alone.
 */
package com.hp.tpd.share.hack;

import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * The template variable names the getter of metricName, through which RESTEasy resolves it.
 */
@URITemplate("{metricName}")
public class MetricSeries extends BaseGetWrapper<MetricSeries> {

    /**
     * Static, with a creator, so the JSON mapper can read the datapoints of a series.
     */
    public static class Sample implements Comparable<Sample> {

        private final long timestamp;
        private final double value;

        /**
         * With final fields and no setters, the mapper builds each sample through this
         * constructor, matching the timestamp and value keys.
         */
        @JsonCreator
        public Sample(@JsonProperty("timestamp") final long timestamp, @JsonProperty("value") final double value) {
            this.timestamp = timestamp;
            this.value = value;
        }

        @Override
        public int compareTo(final Sample o) {
            // The value plays no part, so two samples at the same timestamp compare as 0.
            return Long.compare(timestamp, o.timestamp);
        }

        @JsonProperty("timestamp")
        public long getTimestamp() {
            return timestamp;
        }

        @JsonProperty("value")
        public double getValue() {
            return value;
        }
    }

    private String metricName;
    private long startTime;
    private long endTime;

    private ArrayList<Sample> datapoints = new ArrayList<>();

    @JsonProperty("metricname")
    public String getMetricName() {
        return metricName;
    }

    @JsonProperty("metricname")
    public void setMetricName(final String metricName) {
        this.metricName = metricName;
    }

    @JsonProperty("starttime")
    public long getStartTime() {
        return startTime;
    }

    @JsonProperty("starttime")
    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("endtime")
    public long getEndTime() {
        return endTime;
    }

    @JsonProperty("endtime")
    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    @JsonProperty("datapoints")
    public ArrayList<Sample> getDatapoints() {
        // Returns the live list; changes made through it alter this series.
        return datapoints;
    }

    @JsonProperty("datapoints")
    public void setDatapoints(final ArrayList<Sample> datapoints) {
        // Stores the given list itself, so later addSample calls append to that list.
        this.datapoints = datapoints;
    }

    public void addSample(final long timeStamp, final double value) {
        datapoints.add(new Sample(timeStamp, value));
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final MetricSeries that = (MetricSeries) o;

        if (endTime != that.endTime)
            return false;
        if (startTime != that.startTime)
            return false;
        if (metricName != null ? !metricName.equals(that.metricName) : that.metricName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = metricName != null ? metricName.hashCode() : 0;
        // Folds each 64-bit time into 32 bits by XORing its halves, e.g. startTime 2^32 + 1 XORs
        // with 1 to give 2^32, whose int cast is 0.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        return result;
    }

    @Override
    public int compareTo(final MetricSeries o) {
        // Both names must be non-null; series with equal names compare as 0 even when their times
        // differ.
        return metricName.compareTo(o.metricName);
    }
}
