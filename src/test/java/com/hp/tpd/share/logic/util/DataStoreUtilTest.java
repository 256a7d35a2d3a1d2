/*
 * Checks DataStoreUtil's live wait methods against the process-wide TPDDataStore singleton. One
 * object named vol1 is stored under the ARRAY uid, and both single and multiple lookups are
 * expected to find it. The absence wait is expected to return false while any named object is
 * present, and true after at least 2 s when none is. tearDown removes everything under ARRAY so
 * the shared store stays empty for other tests.
 */
package com.hp.tpd.share.logic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class DataStoreUtilTest {

    private static final String ARRAY = "2FF70002AC00DA7A";

    @After
    public void tearDown() {
        TPDDataStore.getInstance().removeByParent(TPDBaseObject.class, ARRAY);
    }

    @Test
    public void waitsAnswerWhetherTheNamedObjectsAreInTheStore() {
        TPDDataStore.getInstance().put(new TPDBaseObject() {
            {
                // The instance initializer sets the fields the store and lookups use: uid, the
                // parent arrayUID and name.
                uid = "U1";
                arrayUID = ARRAY;
                name = "vol1";
            }
        });
        assertEquals("U1", DataStoreUtil.liveWaitForObject(TPDBaseObject.class, ARRAY, "vol1").getUID());
        assertEquals(1, DataStoreUtil.liveWaitForObjects(TPDBaseObject.class, ARRAY, Arrays.asList("vol1")).size());
        // false because vol1 is present, even though vol0 is absent.
        assertFalse(DataStoreUtil.liveWaitForObjectsAbsence(TPDBaseObject.class, ARRAY, Arrays.asList("vol0", "vol1")));

        long start = System.currentTimeMillis();
        assertTrue(DataStoreUtil.liveWaitForObjectsAbsence(TPDBaseObject.class, ARRAY, Arrays.asList("vol2")));
        // vol2 was never stored, yet the test expects the wait to spend at least 2000 ms before
        // answering true.
        assertTrue(System.currentTimeMillis() - start >= 2000);
    }
}
