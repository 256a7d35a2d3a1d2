/*
 * Checks how ChartDataBaseV1 places samples in time slots, merges values that share a slot, and
 * builds the chart metadata. Samples are created through the chart because Sample is an inner
 * class.
 */
package com.hp.tpd.share.view.charts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

import java.util.List;

import org.junit.Test;

public class ChartDataBaseV1Test {

    private static ChartDataBaseV1.Sample sample(ChartDataBaseV1 chart, long ms, Float... values) {
        // Sample is a non-static inner class, so it needs an enclosing chart instance.
        ChartDataBaseV1.Sample s = chart.new Sample();
        s.sample_ms = ms;
        s.values = values;
        return s;
    }

    @Test
    public void samplesShareSecondSlotsFillGapsAndSetTheMetadata() {
        ChartDataBaseV1 chart = new ChartDataBaseV1(CapacityUnit.GiB);
        // The 10000 ms and 10100 ms samples both land in the 10240 ms slot, which is 10 × 1024.
        // Likewise 20000 and 20050 land in 20480, which is 20 × 1024.
        chart.addSample(sample(chart, 10000, 1f, null));
        chart.addSample(sample(chart, 10100, 9f, 2f)); // same slot: the first value stays, the gap is filled
        chart.addSample(sample(chart, 20000, null, 4f));
        // accumulateSample adds into the slot's existing values: null + 3 = 3 and 4 + 1 = 5,
        // giving { 3, 5 }.
        chart.accumulateSample(sample(chart, 20050, 3f, 1f));

        List<ChartDataV1.Sample> samples = chart.getSamples();
        assertEquals(2, samples.size());
        assertEquals(10240, samples.get(0).getSample_ms());
        assertArrayEquals(new Float[] { 1f, 2f }, samples.get(0).getValues());
        assertEquals(20480, samples.get(1).getSample_ms());
        assertArrayEquals(new Float[] { 3f, 5f }, samples.get(1).getValues());

        ChartDataV1.MetaData meta = chart.getMetaData();
        // The code reads as the sample count and the last slot time: 2 samples, ending at 20480.
        assertEquals("2:20480", meta.getUniqueSampleCode());
        assertEquals("h:i", meta.getDateFormat());
        assertEquals("Hours", meta.getDateLabel());
        // The y-axis label comes from the CapacityUnit passed to the constructor.
        assertEquals("GiB", meta.getYAxisLabel());
    }

    @Test
    public void aLoneSampleIsDrawnAsTwoPointsAMinuteApart() {
        ChartDataBaseV1 chart = new ChartDataBaseV1();
        // 1024 × 100 = 102400 is already a slot boundary, so the single point sits at 102400 and
        // is drawn at 42400 and 162400.
        chart.addSample(sample(chart, 1024 * 100, 5f));
        List<ChartDataV1.Sample> samples = chart.getSamples();
        assertEquals(2, samples.size());
        assertEquals(1024 * 100 - 60000, samples.get(0).getSample_ms());
        assertEquals(1024 * 100 + 60000, samples.get(1).getSample_ms());
    }
}
