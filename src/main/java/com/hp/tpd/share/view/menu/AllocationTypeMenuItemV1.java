/*
 * Wraps an allocation type as a menu option whose key text reads allocationType=NAME, and reports
 * compression or dedup support only when the system flag passed in and the key's own flag are both
 * true.
 */
package com.hp.tpd.share.view.menu;

import org.codehaus.jackson.annotate.JsonProperty;

public class AllocationTypeMenuItemV1 extends MenuOptionV1<AllocationTypeMenuEnum> {

    private boolean systemSupportsCompression = false;
    private boolean systemSupportsDedup = false;

    /**
     * Leaves key null and both system flags false, so both support getters return false.
     */
    public AllocationTypeMenuItemV1() {
        super();
    }

    public AllocationTypeMenuItemV1(AllocationTypeMenuEnum key) {
        super("allocationType", key);
    }

    public AllocationTypeMenuItemV1(AllocationTypeMenuEnum key, boolean systemSupportsCompression, boolean systemSupportsDedup) {
        super("allocationType", key);
        this.systemSupportsCompression = systemSupportsCompression;
        this.systemSupportsDedup = systemSupportsDedup;
    }

    /**
     * if the invoking frame passes boolean flags to indicate system capabilities, and if key indicates support
     * then the returned value is true
     */
    @JsonProperty("supportsCompression")
    public boolean getSupportsCompression() {
        // Example: PROVTYPE_DEDUP with both system flags true reports compression true and dedup
        // false.
        if (systemSupportsCompression && key != null && key.getSupportsCompression())
            return true;
        return false;
    }

    @JsonProperty("supportsDedup")
    public boolean getSupportsDedup() {
        if (systemSupportsDedup && key != null && key.getSupportsDedup())
            return true;
        return false;
    }
}
