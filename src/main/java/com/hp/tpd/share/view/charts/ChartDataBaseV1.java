/*
 * Collects time-stamped arrays of float values for a UI chart. Each sample's millisecond time is
 * rounded to a multiple of 1024, and the map keeps one Sample per rounded time (a bucket). Callers
 * feed data through addSample, which keeps the first non-null value per index, or
 * accumulateSample, which sums values per index; both also widen the recorded first and last
 * bucket times. getMetaData fills still-unset display fields from that time span and the storage
 * unit. getSamples returns the buckets in time order with gaps filled in place. Hashing, equality
 * and ordering all go through getMetaData, so they also trigger those defaults.
 */
package com.hp.tpd.share.view.charts;

import com.hp.tpd.metrics.TimeRange;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

// defines a pattern for driving the UI Chart graphing capability
// a chart is generated using a metadata block, and a collection of data sample blocks
public class ChartDataBaseV1 extends BaseGetWrapper implements ChartDataV1 {
    /**
     * Public so callers can set the title, metric names and time range directly; getMetaData only
     * fills fields that are still null and never overwrites a value a caller has set.
     */
    public MetaData metaData = new MetaData();

    // samples are referenced by their time value, which is quantized to roughly one second intensities
    private HashMap<Long, Sample> historicSamples = new HashMap<Long, Sample>();

    /**
     * Earliest and latest bucket times seen so far; firstSampleTime uses 0 to mean no sample yet,
     * so a bucket whose time is 0 leaves it open to be replaced by the next sample.
     */
    private long firstSampleTime = 0;
    private long lastSampleTime = 0;

    /**
     * One minute in milliseconds; a lone bucket is drawn as two points this far before and after
     * it.
     */
    private static final long LONE_SAMPLE_ENLARGEMENT_FACTOR = 60 * 1000;

    /**
     * Plain holder of display settings, filled by callers and by the outer getMetaData defaults,
     * with getters exposing each field for JSON.
     */
    public class MetaData implements ChartDataV1.MetaData {
        public String chartTitle;
        public CapacityUnit storageUnits;
        public TimeRange timeRange;
        public String[] metricNames;
        public String dateFormat;
        public String dateStep;
        public String dateLabel;
        public String yAxisLabel;
        public String uniqueSampleCode;

        @Override
        public String getChartTitle() {
            return this.chartTitle;
        }

        @Override
        public CapacityUnit getStorageUnits() {
            return this.storageUnits;
        }

        @Override
        public TimeRange getTimeRange() {
            return this.timeRange;
        }

        @Override
        public String[] getMetricNames() {
            return this.metricNames;
        }

        @Override
        public String getDateFormat() {
            return this.dateFormat;
        }

        @Override
        public String getDateStep() {
            return this.dateStep;
        }

        @Override
        public String getDateLabel() {
            return this.dateLabel;
        }

        @Override
        public String getYAxisLabel() {
            return this.yAxisLabel;
        }

        @Override
        public String getUniqueSampleCode() {
            return this.uniqueSampleCode;
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder()
                    .append(chartTitle)
                    .append(storageUnits)
                    .append(timeRange)
                    .append(metricNames)
                    .append(dateFormat)
                    .append(dateStep)
                    .append(dateLabel)
                    .append(metricNames)
                    .append(yAxisLabel)
                    .hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof MetaData)) return false;

            MetaData rhs = (MetaData) other;
            // EqualsBuilder compares the metricNames arrays element by element, so two instances
            // with separately built but equal name arrays are equal.
            return new EqualsBuilder()
                    .append(this.chartTitle, rhs.chartTitle)
                    .append(this.storageUnits, rhs.storageUnits)
                    .append(this.timeRange, rhs.timeRange)
                    .append(this.metricNames, rhs.metricNames)
                    .append(this.dateFormat, rhs.dateFormat)
                    .append(this.dateStep, rhs.dateStep)
                    .append(this.dateLabel, rhs.dateLabel)
                    .append(this.yAxisLabel, rhs.yAxisLabel)
                    .append(this.uniqueSampleCode, rhs.uniqueSampleCode)
                    .isEquals();
        }

        @Override
        public int compareTo(Object o) {
            if (this == o) return 0;
            // Returning -1 places this before any argument that is not a MetaData, null included.
            if (!(o instanceof MetaData)) return -1;

            MetaData other = (MetaData) o;
            // Fields are compared in the listed order and the first difference decides;
            // CompareToBuilder sorts a null field before a non-null one and compares metricNames
            // by length first, then element by element.
            return new CompareToBuilder()
                    .append(this.chartTitle, other.chartTitle)
                    .append(this.storageUnits, other.storageUnits)
                    .append(this.timeRange, other.timeRange)
                    .append(this.metricNames, other.metricNames)
                    .append(this.dateFormat, other.dateFormat)
                    .append(this.dateStep, other.dateStep)
                    .append(this.dateLabel, other.dateLabel)
                    .append(this.yAxisLabel, other.yAxisLabel)
                    .append(this.uniqueSampleCode, other.uniqueSampleCode)
                    .toComparison();
        }
    }

    /**
     * One chart point: its bucket time and one value per metric; values stays null until addSample
     * or accumulateSample allocates it, and a null element means no value yet for that index.
     */
    public class Sample implements ChartDataV1.Sample {
        public long sample_ms;
        public Float[] values;

        @Override
        public long getSample_ms() {
            return this.sample_ms;
        }

        @Override
        public Float[] getValues() {
            return this.values;
        }
    }

    /**
     * Sets only the storage unit; getMetaData later derives yAxisLabel from it.
     */
    public ChartDataBaseV1(CapacityUnit storageUnits) {
        this.metaData.storageUnits = storageUnits;
    }

    /**
     * Leaves storageUnits null, so getMetaData sets no yAxisLabel unless a caller sets the unit.
     */
    public ChartDataBaseV1() {
        ;
    }

    @Override
    public MetaData getMetaData() {
        // The code is the bucket count and last bucket time, e.g. three buckets ending at 2048 ms
        // give "3:2048"; it is set on the first call only, so samples added afterwards do not
        // change it.
        if (this.metaData.uniqueSampleCode == null)
            this.metaData.uniqueSampleCode = Integer.toString(this.historicSamples.size()) + ":" + Long.toString(this.lastSampleTime);

        // The span is truncated to whole days: a first bucket at 0 and a last one 36 hours later
        // give 1, choosing the second branch; with no samples both times are 0, giving 0 and the
        // first branch.
        long sampleDays = TimeUnit.MILLISECONDS.toDays(this.lastSampleTime - this.firstSampleTime);
        // Defaults apply only while dateFormat is null, and dateLabel and dateStep are set
        // together only when dateLabel is null, so a caller's own dateLabel leaves dateStep as the
        // caller set it.
        if (this.metaData.dateFormat == null) {
            if (sampleDays < 1) {
                this.metaData.dateFormat = "h:i";
                if (this.metaData.dateLabel == null) {
                    this.metaData.dateLabel = "Hours";
                    this.metaData.dateStep = "H4";
                }
            } else if (sampleDays < 7) {
                this.metaData.dateFormat = "n/j";
                if (this.metaData.dateLabel == null) {
                    this.metaData.dateLabel = "Month";
                    this.metaData.dateStep = "D1";
                }
            } else if (sampleDays < 31) {
                this.metaData.dateFormat = "n/j";
                if (this.metaData.dateLabel == null) {
                    this.metaData.dateLabel = "Month";
                    this.metaData.dateStep = "D4";
                }
            } else {
                this.metaData.dateFormat = "n/j";
                if (this.metaData.dateLabel == null) {
                    this.metaData.dateLabel = "Month";
                    this.metaData.dateStep = "D10";
                }
            }
        }

        // Units not listed in this switch, such as PiB, leave yAxisLabel null.
        if (this.metaData.storageUnits != null && this.metaData.yAxisLabel == null) {
            switch (this.metaData.storageUnits) {
                case iB:
                    this.metaData.yAxisLabel = "Bytes";
                    break;
                case KiB:
                    this.metaData.yAxisLabel = "KiB";
                    break;
                case MiB:
                    this.metaData.yAxisLabel = "MiB";
                    break;
                case GiB:
                    this.metaData.yAxisLabel = "GiB";
                    break;
                case TiB:
                    this.metaData.yAxisLabel = "TiB";
                    break;
            }
        }
        return this.metaData;
    }

    public void addSample(Sample sampleToAdd) {
        // adds a sample to the chart.  Each sample is mapped onto the timeline of knots;
        // values already set for the time index are kept
        Sample s = this.getSample(sampleToAdd.sample_ms);
        // Records the bucket's rounded time, not the raw sample_ms, as part of the span
        // getMetaData uses.
        this.updateSamplePeriod(s);
        // The array length comes from the first sample stored in a bucket; sampleToAdd.values must
        // be non-null, and a later sample for the same bucket must not be longer, or indexing past
        // the array throws.
        if (s.values == null) {
            // if null, we have never seen a sample for this period
            s.values = new Float[sampleToAdd.values.length];
        }
        for (int i = 0; i < sampleToAdd.values.length; i++) {
            // the sampled data must be non-null, and the value must not be currently sampled
            if (sampleToAdd.values[i] != null && s.values[i] == null) {
                // Example: a bucket first given [1, null] and then [7, 4] ends as [1, 4], since
                // index 0 was already set.
                s.values[i] = new Float(sampleToAdd.values[i]);
            }
        }
    }

    /**
     * Example: values [2] at 1000 ms and [3] at 1400 ms both round to the 1024 bucket, which then
     * holds [5].
     */
    public void accumulateSample(Sample sampleToAdd) {
        // Adds up samples over the knots
        Sample s = this.getSample(sampleToAdd.sample_ms);
        this.updateSamplePeriod(s);

        if (s.values == null) {
            // if null, we have never seen a sample for this period
            s.values = new Float[sampleToAdd.values.length];
        }
        for (int i = 0; i < sampleToAdd.values.length; i++) {
            // the sampled data must be non-null; it is added to any value already sampled
            if (sampleToAdd.values[i] != null) {
                if (s.values[i] == null)
                    s.values[i] = new Float(sampleToAdd.values[i]);
                else
                    s.values[i] += sampleToAdd.values[i];
            }
        }
    }

    /**
     * Returns the bucket's existing Sample, or a new one with null values that the callers then
     * allocate; because every lookup uses the rounded time, samples within about half a second of
     * a bucket time share it.
     */
    private Sample getSample(long sample_ms) {
        // we want to make samples that are close in time measurement fall into the same keys
        long mapTime = quantizedSampleTime(sample_ms);
        if (!historicSamples.containsKey(mapTime)) {
            Sample newSample = new Sample();
            newSample.sample_ms = mapTime;
            historicSamples.put(mapTime, newSample);
        }
        return historicSamples.get(mapTime);
    }

    /**
     * firstSampleTime is replaced when unset (0) or later than this bucket; lastSampleTime only
     * grows, starting from 0.
     */
    private void updateSamplePeriod(Sample sample) {
        long sampleTime = sample.sample_ms;
        if (this.firstSampleTime == 0 || this.firstSampleTime > sampleTime)
            this.firstSampleTime = sampleTime;
        if (this.lastSampleTime < sampleTime)
            this.lastSampleTime = sampleTime;
    }

    /**
     * Addition binds tighter than the bitwise AND, so 1500 becomes 2012 & ~1023 = 1024 and 1600
     * becomes 2112 & ~1023 = 2048.
     */
    private long quantizedSampleTime(long sample_ms) {
        // rounds to the nearest multiple of 1024 ms
        return sample_ms + 512 & ~1023;
    }

    @Override
    public List<ChartDataV1.Sample> getSamples() {
        // sorted samples by key times
        List<ChartDataV1.Sample> orderedSamples = new ArrayList<ChartDataV1.Sample>();
        if (this.historicSamples.size() == 0)
            return orderedSamples;

        // The TreeSet sorts the bucket times ascending, since the HashMap keeps no order.
        TreeSet<Long> sampleTimes = new TreeSet<Long>(this.historicSamples.keySet());
        Iterator<Long> sampleKeyIt = sampleTimes.iterator();
        Sample previousSample = historicSamples.get(sampleKeyIt.next());

        // Null entries in the earliest bucket become 0.0 in the stored Sample itself, so the
        // change persists and later buckets can copy from it.
        for (int i = 0; i < previousSample.values.length; i++) {
            if (previousSample.values[i] == null)
                previousSample.values[i] = new Float(0.0);
        }

        // A single bucket would draw as one point, so it is widened into two.
        if (this.historicSamples.size() == 1) {
            orderedSamples.addAll(this.makeOneSampleIntoTwo(previousSample));
        } else {
            orderedSamples.add(previousSample);
            while (sampleKeyIt.hasNext()) {
                Sample sample = historicSamples.get(sampleKeyIt.next());
                for (int i = 0; i < sample.values.length; i++) {
                    // Gaps carry the previous bucket's value forward, again into the stored
                    // Sample: [1, 0] followed by [null, 5] becomes [1, 5].
                    if (sample.values[i] == null)
                        sample.values[i] = previousSample.values[i];
                }
                orderedSamples.add(sample);
                previousSample = sample;
            }
        }
        return orderedSamples;

    }


    /**
     * A bucket at 120000 ms yields points at 60000 and 180000 ms; both share the stored Sample's
     * values array rather than copies of it.
     */
    private List<ChartDataV1.Sample> makeOneSampleIntoTwo(Sample sample) {
        List<ChartDataV1.Sample> orderedSamples = new ArrayList<ChartDataV1.Sample>();

        ChartDataBaseV1.Sample sampleBefore = new ChartDataBaseV1.Sample();
        sampleBefore.sample_ms = sample.sample_ms - LONE_SAMPLE_ENLARGEMENT_FACTOR;
        sampleBefore.values = sample.values;
        orderedSamples.add(sampleBefore);

        ChartDataBaseV1.Sample sampleAfter = new ChartDataBaseV1.Sample();
        sampleAfter.sample_ms = sample.sample_ms + LONE_SAMPLE_ENLARGEMENT_FACTOR;
        sampleAfter.values = sample.values;
        orderedSamples.add(sampleAfter);

        return orderedSamples;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // getMetaData fills defaults as a side effect, so hashing can set metaData fields that
        // were still null.
        return builder.append(getMetaData().hashCode()).hashCode();
    }

    @Override
    public boolean equals(Object other) {
        // Any other object is compared against this chart's MetaData directly.
        if (other instanceof ChartDataBaseV1)
            return this.getMetaData().equals(((ChartDataBaseV1) other).getMetaData());
        return (this.getMetaData().equals(other));
    }

    @Override
    public int compareTo(Object o) {
        // Other arguments go to MetaData.compareTo, which returns -1 unless the argument is a
        // MetaData.
        if (o instanceof ChartDataBaseV1)
            return this.getMetaData().compareTo(((ChartDataBaseV1) o).getMetaData());
        return (this.getMetaData().compareTo(o));
    }
}
