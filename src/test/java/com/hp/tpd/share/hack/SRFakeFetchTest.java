/*
 * Tests the MetricSeries that SRFakeFetch generates: 100 samples one second apart, ending before
 * the current time, with the same values for the same name. It also checks that
 * HypermediaResponseFilter gives a series in a collection a self link built from its metric name,
 * and that a series with datapoints reads from JSON.
 */
package com.hp.tpd.share.hack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.resteasy.filters.HypermediaResponseFilter;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SRFakeFetchTest {

    @Test
    public void aFakeSeriesHasAHundredSamplesOneSecondApartEndingNow() throws Exception {
        // Taken before the call, so it bounds the start of the series from below.
        long before = System.currentTimeMillis();
        List<MetricSeries.Sample> samples = SRFakeFetch.getStuff("latency").getDatapoints();
        assertEquals(100, samples.size());
        for (int i = 1; i < samples.size(); i++) {
            assertEquals(1000, samples.get(i).getTimestamp() - samples.get(i - 1).getTimestamp());
        }
        // 100 samples at 1000 ms intervals span 99 s, so the first sample must fall within 100000
        // ms of the earlier clock reading.
        assertTrue(samples.get(0).getTimestamp() >= before - 100000);
        assertTrue(samples.get(99).getTimestamp() < System.currentTimeMillis());
        // the same name gives the same values
        assertEquals(samples.get(50).getValue(), SRFakeFetch.getStuff("latency").getDatapoints().get(50).getValue(), 0.0);
    }

    @Test
    public void aSeriesInACollectionGetsASelfLinkByItsName() throws Exception {
        MetricSeries series = SRFakeFetch.getStuff("latency");
        // The link is built from the metric name, so it must be set before filtering.
        series.setMetricName("latency");
        // The collection path "/metrics" plus "/" and the name gives "/metrics/latency".
        new HypermediaResponseFilter().filter("/metrics", "/metrics", Collections.singletonList(series));
        assertEquals("/metrics/latency", series.getSelfLink().getHref());
    }

    @Test
    public void aSeriesWithDatapointsReadsFromJson() throws Exception {
        // The JSON keys are lowercase, "metricname" and "datapoints".
        MetricSeries series = WebUtil.initResolverObjectMapper().readValue(
                "{\"metricname\":\"latency\",\"datapoints\":[{\"timestamp\":1000,\"value\":2.5}]}", MetricSeries.class);
        assertEquals(2.5, series.getDatapoints().get(0).getValue(), 0.0);
    }
}
