/*
 * Checks capacity and throughput conversions between units, including truncation, null input and
 * parsing a unit name, and checks that state enums survive a round trip through the project's JSON
 * mapper.
 */
package com.hp.tpd.share.web.wrappers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class UnitConversionTest {

    @Test
    public void capacityUnitsConvertUpAndDown() {
        // Units step by 1024: 2 GiB × 1024 = 2048 MiB.
        assertEquals(2048L, CapacityUnit.longValueOf(2, CapacityUnit.GiB, CapacityUnit.MiB));
        // 1536 MiB is 1.5 GiB, and longValueOf truncates that to 1.
        assertEquals(1L, CapacityUnit.longValueOf(1536, CapacityUnit.MiB, CapacityUnit.GiB));
        // The double version keeps the fraction: 512 / 1024 = 0.5.
        assertEquals(0.5, CapacityUnit.valueOf(512.0, CapacityUnit.MiB, CapacityUnit.GiB), 0.0);
        assertEquals(3.0f, CapacityUnit.floatValueOf(3072L, CapacityUnit.KiB, CapacityUnit.MiB), 0.0f);
        // A null input gives null, not an exception.
        assertNull(CapacityUnit.valueOf((Long) null, CapacityUnit.KiB, CapacityUnit.MiB));
        // The lower-case name "tib" yields TiB.
        assertEquals(CapacityUnit.TiB, CapacityUnit.valueOf("tib", CapacityUnit.TiB));
    }

    @Test
    public void throughputUnitsConvertUpAndDown() {
        // Throughput units also step by 1024: 5 MB × 1024 × 1024 bytes.
        assertEquals(5L * 1024 * 1024, ThroughputCapacityUnit.longValueOf(5, ThroughputCapacityUnit.MB, ThroughputCapacityUnit.B));
        assertEquals(1.5, ThroughputCapacityUnit.valueOf(1536.0, ThroughputCapacityUnit.KB, ThroughputCapacityUnit.MB), 0.0);
        // 2048 × 1024 KB ÷ 1024 ÷ 1024 = 2 GB.
        assertEquals(Long.valueOf(2), ThroughputCapacityUnit.valueOf(Long.valueOf(2048L * 1024), ThroughputCapacityUnit.KB, ThroughputCapacityUnit.GB));
    }

    @Test
    public void statesWrittenByEnumSerializerReadBack() throws Exception {
        ObjectMapper mapper = WebUtil.initResolverObjectMapper();
        String overall = mapper.writeValueAsString(OverallState.DEGRADED);
        String atlas = mapper.writeValueAsString(AtlasState.WARNING);
        // The written JSON form is not the constant name: "STATE_DEGRADED" and "Warning". Reading
        // each string back gives the original constant.
        assertEquals("\"STATE_DEGRADED\"", overall);
        assertEquals("\"Warning\"", atlas);
        assertEquals(OverallState.DEGRADED, mapper.readValue(overall, OverallState.class));
        assertEquals(AtlasState.WARNING, mapper.readValue(atlas, AtlasState.class));
    }
}
