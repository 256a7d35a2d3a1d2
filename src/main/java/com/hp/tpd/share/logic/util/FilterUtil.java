package com.hp.tpd.share.logic.util;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Util class for filtering objects based on domain names and shadow objects
 * 
 */
public abstract class FilterUtil {

    /**
     * Checks if there is a match between the domain to which an object belongs and the specified domain names from which
     * the object should be fetched (obtained as argument).
     * 
     * @param objectDomain
     *            the domain to which the fetched object belongs
     * @param domains
     *            the domains from which the object should be fetched
     * 
     * @return true if the object matches the filter for specified domain names and belongs to one of them, false
     *         otherwise
     */
    public static boolean isPartOf(String objectDomain, Set<String> domains) {
        // The DOMAIN_###_NONE entry switches domain filtering off. Every object passes, including
        // one with no domain.
        if (domains.contains("DOMAIN_###_NONE")) {
            return true;
        }
        // While filtering is active, an object without a domain never matches any of the domains.
        if (objectDomain == null) {
            return false;
        }
        if (domains.contains(objectDomain)) {
            return true;
        }
        return false;
    }

    /**
     * filter out shadow objects from list of UIDs
     * 
     * @param UIDs
     *            UIDs to check
     * @return list of UIDs without shadow objects
     */
    public static List<String> filterOutShadows(List<String> UIDs) {
        List<String> noShadows = new ArrayList<String>();
        for (String UID : UIDs) {
            // Each UID is looked up in the data store. The UIDs that remain keep their input
            // order.
            TPDBaseObject object = TPDDataStore.getInstance().get(UID);
            if (object.isShadowObject()) {
                continue;
            } else {
                noShadows.add(UID);
            }
        }
        return noShadows;
    }
}
