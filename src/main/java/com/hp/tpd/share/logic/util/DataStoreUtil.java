package com.hp.tpd.share.logic.util;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Utility class that processes data store objects. Contains various methods to help wait for live command getBy() and
 * getS() objects. Timeout values are configured using the WAIT_VALUE, WAIT_UNIT and WAIT_MAX constants.
 */
public class DataStoreUtil {

    /**
     * Together with WAIT_VALUE and WAIT_MAX this bounds every wait below: 2 sleeps of 1 second, so
     * about 2 seconds of sleeping per awaited object.
     */
    private static final TimeUnit WAIT_UNIT = TimeUnit.SECONDS;
    private static final long WAIT_VALUE = 1; // wait for 1 WAIT_UNIT
    private static final int WAIT_MAX = 2; // maximum number of iterations

    /**
     * Will wait max WAIT_MAX times (each for WAIT_VALUE, WAIT_UNIT combination) in a loop for the specified object to be
     * available in the data store
     * 
     * @param fetchedObjectClass
     *            the class of the expected object
     * @param systemWWN
     *            the system WWN
     * @param objectName
     *            the name of the object to be fetched
     * @return the object
     */
    public static <T extends TPDBaseObject> T liveWaitForObject(Class<T> fetchedObjectClass, String systemWWN,
            String objectName) {
        T result;
        // Up to WAIT_MAX lookups, each miss followed by a sleep, then one final lookup below. That
        // is 3 lookups and about 2 seconds of sleep before null is returned.
        for (int counter = 0; counter < WAIT_MAX; counter++) {
            result = TPDDataStore.getInstance().getByName(fetchedObjectClass, systemWWN, objectName);
            if (result != null) {
                return result;
            }
            try {
                // An interrupt only cuts the current sleep short. The next lookup follows at once
                // and the loop keeps its count.
                WAIT_UNIT.sleep(WAIT_VALUE);
            } catch (InterruptedException e) {
                // No IGNORE
            }
        }
        // Final attempt to return the object
        result = TPDDataStore.getInstance().getByName(fetchedObjectClass, systemWWN, objectName);
        // Null when the object is still absent after every attempt.
        return result;
    }

    /**
     * Will wait WAIT_MAX times (each for WAIT_VALUE, WAIT_UNIT combination) in a loop, querying the data store for the
     * specified object, and then fetch it
     * 
     * @param fetchedObjectClass
     *            the class of the expected object
     * @param systemWWN
     *            the system WWN
     * @param searchCriteria
     *            the value searched for
     * @param methodName
     *            the method whose value is matched
     * @return the object
     */

    public static <T extends TPDBaseObject> T liveWaitForObject(Class<T> fetchedObjectClass, String systemWWN,
            String searchCriteria, String methodName) {
        T result;
        // Every pass sleeps whatever getS returns, so this overload always takes about WAIT_MAX x
        // WAIT_VALUE (2 seconds). Only the lookup after the loop supplies the result.
        for (int counter = 0; counter < WAIT_MAX; counter++) {
            TPDDataStore.getInstance().getS(fetchedObjectClass, systemWWN, methodName, searchCriteria);
            try {
                WAIT_UNIT.sleep(WAIT_VALUE);
            } catch (InterruptedException e) {
                // No IGNORE
            }
        }
        // Final attempt to return the object
        result = TPDDataStore.getInstance().getS(fetchedObjectClass, systemWWN, methodName, searchCriteria);
        return result;
    }

    /**
     * Will wait max WAIT_MAX times (each for WAIT_VALUE, WAIT_UNIT combination) in a loop for the specified object to be
     * available in the data store
     * 
     * @param fetchedObjectClass
     *            the class of the expected object
     * @param systemWWN
     *            the system WWN
     * @param methodsAndValues
     *            map of methods (keys)to values
     * @return the object
     */
    public static <T extends TPDBaseObject> T liveWaitForObject(Class<T> fetchedObjectClass, String systemWWN,
            Map<String, Object> methodsAndValues) {
        T result;
        // Same retry shape as the by-name overload, with the match taken from every entry of
        // methodsAndValues.
        for (int counter = 0; counter < WAIT_MAX; counter++) {
            result = TPDDataStore.getInstance().get(fetchedObjectClass, systemWWN, methodsAndValues);
            if (result != null) {
                return result;
            }
            try {
                WAIT_UNIT.sleep(WAIT_VALUE);
            } catch (InterruptedException e) {
                // No IGNORE
            }
        }
        // Final attempt to return the object
        result = TPDDataStore.getInstance().get(fetchedObjectClass, systemWWN, methodsAndValues);
        return result;
    }

    /**
     * Will wait max WAIT_MAX times (each for WAIT_VALUE, WAIT_UNIT combination) in a loop for each of the specified
     * objects to be available in the data store
     * 
     * @param fetchedObjectClass
     *            the class of the expected objects
     * @param systemWWN
     *            the system WWN
     * @param objectNames
     *            the list of names of the objects to be fetched
     * @return the list of objects
     */
    public static <T extends TPDBaseObject> List<T> liveWaitForObjects(Class<T> fetchedObjectClass, String systemWWN,
            List<String> objectNames) {
        // A null or empty name list gives an immutable empty list without touching the data store.
        if (objectNames == null || objectNames.isEmpty()) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>();
        // Works on a copy, so the removals below leave the caller's list unchanged.
        List<String> objectNamesClone = new ArrayList<>(objectNames);
        // Wait for all fetched objectNames to become available
        while (!(objectNamesClone.isEmpty())) {
            // Names are awaited one after another, so each missing name costs about 2 seconds. For
            // example, 3 missing names take about 6 seconds in all.
            T fetchedObject = liveWaitForObject(fetchedObjectClass, systemWWN, objectNamesClone.get(0));
            // Names that never appear are dropped, so the result can be shorter than objectNames
            // and its positions need not line up with the names.
            if (fetchedObject != null) {
                result.add(fetchedObject);
            }
            objectNamesClone.remove(0);
        }
        return result;
    }

    /**
     * Will check max WAIT_MAX times (each followed by a wait for the WAIT_VALUE, WAIT_UNIT combination) whether the
     * specified object is present in the data store
     * 
     * @param fetchedObjectClass
     *            the class of the expected object
     * @param systemWWN
     *            the system WWN
     * @param objectName
     *            the name of the object to be fetched
     * @return true if the object was found in the data store, false otherwise
     */
    public static <T extends TPDBaseObject> boolean liveWaitForObjectAbsence(Class<T> fetchedObjectClass,
            String systemWWN, String objectName) {
        T result;
        // Returns true as soon as the object is present, and false after WAIT_MAX misses (about 2
        // seconds). Unlike liveWaitForObject there is no extra lookup after the last sleep.
        for (int counter = 0; counter < WAIT_MAX; counter++) {
            result = TPDDataStore.getInstance().getByName(fetchedObjectClass, systemWWN, objectName);
            if (result != null) {
                return true;
            }
            try {
                WAIT_UNIT.sleep(WAIT_VALUE);
            } catch (InterruptedException e) {
                // No IGNORE
            }
        }
        return false;
    }

    /**
     * Polls the data store for up to 2 seconds while none of the specified objects is present
     * 
     * @param fetchedObjectClass
     *            the class of the expected objects
     * @param systemWWN
     *            the system WWN
     * @param objectNames
     *            the list of names of the objects to be fetched
     * @return true if none of the objects appeared within the 2 seconds, false as soon as one is found
     */
    public static <T extends TPDBaseObject> boolean liveWaitForObjectsAbsence(Class<T> fetchedObjectClass,
            String systemWWN, List<String> objectNames) {
        T result;
        boolean absent = true;
        long startTime = new Date().getTime();
        long endTime;
        // Keep polling while all objectNames are absent from the dataStore, until the time limit is reached
        do {
            absent = true;
            // The first name found ends this pass with absent false, which also ends the outer
            // loop. With an empty objectNames, absent stays true and polling runs the full 2000
            // ms.
            for (String objectName : objectNames) {
                result = TPDDataStore.getInstance().getByName(fetchedObjectClass, systemWWN, objectName);
                if (result != null) {
                    absent = false;
                    break;
                }
            }
            endTime = new Date().getTime();
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                // NO IGNORE
            }
        } while (absent && endTime - startTime < 2000);
        return absent;
    }
}
