/*
 * Checks SystemUtils: model strings sorted into series, cage models that support locating fans or
 * interface cards, locate max and default times worked out from an array's model and STR support,
 * and roundOff under a decimal-comma default locale.
 */
package com.hp.tpd.share.logic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDXlatType;

import java.util.Locale;

import org.junit.Test;

public class SystemUtilsTest {

    /**
     * Builds an array through instance initializers, with the model text in systemType and the STR
     * flag. The uid ends in the model string's length.
     */
    private static TPDStorageArray array(final String model, final boolean str) {
        return new TPDStorageArray() {
            {
                uid = "2FF70002AC0000" + model.length();
                supportsSTR = str;
                systemType = new TPDXlatType() {
                    {
                        text = model;
                    }
                };
            }
        };
    }

    @Test
    public void modelsAreSortedIntoTheirSeries() {
        assertTrue(SystemUtils.check7or8xxxSystemType("Model 8440"));
        assertTrue(SystemUtils.check10xxxSystemType("InServ V800"));
        assertTrue(SystemUtils.check20xxxSystemType("Model 20850"));
        assertTrue(SystemUtils.check52xxSystemType("Model 5200"));
        assertFalse(SystemUtils.check9xxxSystemType("Model 8440"));
        assertTrue(SystemUtils.checkCageSupportsFanLocate("DCN4"));
        assertFalse(SystemUtils.checkCageSupportsInterfaceCardLocate("DCS1"));
    }

    @Test
    public void locateTimesFollowTheArraysAbilitiesAndModel() {
        // A null array gives 255.
        assertEquals(255, SystemUtils.getLocateMaxTime(null));
        // Both STR support and the model count: a 20xxx array with STR gets 172800, and the same
        // model without STR falls back to 255. An 8xxx array without STR still gets 3600.
        assertEquals(172800, SystemUtils.getLocateMaxTime(array("Model 20850", true)));
        assertEquals(3600, SystemUtils.getLocateMaxTime(array("Model 8440", false)));
        assertEquals(255, SystemUtils.getLocateMaxTime(array("Model 20850", false)));

        // Default times differ by model even without STR: 255 for a 10400, 3600 for an 8440.
        assertEquals(255, SystemUtils.getLocateDefaultTime(array("Model 10400", false)));
        assertEquals(3600, SystemUtils.getLocateDefaultTime(array("Model 8440", false)));
    }

    @Test
    public void roundOffKeepsTheDecimalsInADecimalCommaLocale() {
        // The default locale is global, so it is restored in finally even when the assertion
        // fails.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // GERMANY formats numbers with a decimal comma. roundOff must still turn 1234.5678
            // into 1234.57 at 2 places, with a delta of 0 for an exact float match.
            assertEquals(1234.57f, SystemUtils.roundOff(1234.5678, 2), 0f);
        } finally {
            Locale.setDefault(saved);
        }
    }
}
