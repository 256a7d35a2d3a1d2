/*
 * Checks that PerformanceBaseV1 keeps, for each grid, only its top entries ranked by the first of
 * the two values given to addData. It also checks that the metadata reports the grid count and
 * time range.
 */
package com.hp.tpd.share.view.performance;

import static org.junit.Assert.assertEquals;

import com.hp.tpd.metrics.TimeRange;

import java.util.List;

import org.junit.Test;

public class PerformanceBaseV1Test {

    @Test
    public void eachGridKeepsItsTopEntriesByAverage() {
        // Reads as 2 grids, a one-day range, and at most 2 entries kept per grid.
        PerformanceBaseV1 perf = new PerformanceBaseV1(2, TimeRange.ONE_DAY, 2);
        perf.addData(0, "sys", "WWN1", "vol-a", 5f, 10f);
        perf.addData(0, "sys", "WWN1", "vol-b", 9f, 12f);
        perf.addData(0, "sys", "WWN1", "vol-c", 7f, 8f);
        perf.addData(1, "sys", "WWN1", "port-1", 1f, 2f);

        List<List<PerformanceV1.Data>> grids = perf.getData();
        assertEquals(2, grids.size());
        assertEquals(2, grids.get(0).size());
        assertEquals("vol-b", grids.get(0).get(0).getEntityName());
        // Ranking goes by the first value, 9 > 7 > 5, so vol-a is dropped even though its second
        // value, 10, is larger than vol-c's 8.
        assertEquals("vol-c", grids.get(0).get(1).getEntityName());
        assertEquals("port-1", grids.get(1).get(0).getEntityName());
        assertEquals(2, perf.getMetaData().getGridCount());
        assertEquals(TimeRange.ONE_DAY, perf.getMetaData().getTimeRange());
    }
}
