/*
 * Checks that byte counts scale and round, and that unit menus choose their default, according to
 * the preferences in the current client session. setUp stores that session in the shared
 * ClientSessionDataStore, and tearDown clears it so that no preference leaks into other tests.
 */
package com.hp.tpd.share.web.wrappers.util;

import static org.junit.Assert.assertEquals;

import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.view.menu.CapacityUnitMenuItemV1;
import com.hp.tpd.share.view.menu.CapacityUnitV1;
import com.hp.tpd.share.view.menu.ThroughputCapacityUnitMenuItemV1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UnitsAndPreferencesTest {

    private static final long GIB = 1024L * 1024 * 1024;

    @Before
    public void setUp() {
        ClientSessionData session = new ClientSessionData();
        session.getUserPreferences().put("decimals", "2");
        session.getUserPreferences().put("volumeUnit", "TiB");
        ClientSessionDataStore.INSTANCE.setSessionData(session);
    }

    @After
    public void tearDown() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
    }

    @Test
    public void valuesScaleAndRoundToTheUsersPreferences() {
        // The 5 extra bytes are dropped rather than rounded up, and a negative size is expected to
        // give null.
        assertEquals(Long.valueOf(3), WrapperUtil.getValueScaled(3 * GIB + 5, CapacityUnit.GiB));
        assertEquals(null, WrapperUtil.getValueScaled(-1L, CapacityUnit.GiB));
        // 1.5 GiB with the decimals preference of 2 must equal 1.50, because BigDecimal equals
        // also compares scale.
        assertEquals(new BigDecimal("1.50"), WrapperUtil.getValueScaled(GIB + GIB / 2, CapacityUnit.GiB, "decimals"));
        // 512 MiB is 512 / 1024 = 0.5 GiB.
        assertEquals(new BigDecimal("0.5"), PreferencesUtil.formatUnitsAndDecimalPlaces(512L, CapacityUnit.MiB, CapacityUnit.GiB, 1));
        assertEquals("50:0a:0b", PreferencesUtil.formatWWN("0f:0f:0f:0f:0f:0f:0f:0f", "500A0B"));
    }

    @Test
    public void unitMenusOfferTheUnitsWithThePreferredOneAsDefault() {
        CapacityUnitV1 menu = PreferencesUtil.buildCapacityUnitAndPreferences("volumeUnit");
        List<String> keys = new ArrayList<String>();
        for (CapacityUnitMenuItemV1 item : menu.getCapacityUnitMenu()) {
            keys.add(item.getKeyText());
        }
        assertEquals(Arrays.asList("capacityUnit=MiB", "capacityUnit=GiB", "capacityUnit=TiB"), keys);
        // Index 2 is TiB, the volumeUnit stored in setUp.
        assertEquals(2, menu.getCapacityUnitsDefault());

        // KiB is expected to fall into the MiB item, and throughput B into KB.
        assertEquals("capacityUnit=MiB", CapacityUnitMenuItemV1.menuItemOf(CapacityUnit.KiB).getKeyText());
        assertEquals("capacityUnit=KB", ThroughputCapacityUnitMenuItemV1.menuItemOf(ThroughputCapacityUnit.B).getKeyText());
    }
}
