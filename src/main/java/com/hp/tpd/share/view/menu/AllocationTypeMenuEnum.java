/*
 * Lists the allocation types offered in a menu, each with English display text passed as the
 * fallback for localization and two flags saying whether that type allows compression and dedup.
 */
package com.hp.tpd.share.view.menu;

public enum AllocationTypeMenuEnum implements LocalizableEnum {
    /**
     * Arguments are text, compression, then dedup: thin allows both, full neither, dedup
     * compression only.
     */
    PROVTYPE_THIN("Thin Provisioned", true, true),
    PROVTYPE_FULL("Fully Provisioned", false, false),
    PROVTYPE_DEDUP("Dedup Provisioned", true, false);

    private String unlocalizedString;
    private boolean supportsCompression;
    private boolean supportsDedup;

    AllocationTypeMenuEnum(String unlocalizedString, boolean supportsCompression, boolean supportsDedup) {
        this.unlocalizedString = unlocalizedString;
        this.supportsCompression = supportsCompression;
        this.supportsDedup = supportsDedup;
    }

    @Override
    public String getLocalizedString() {
        return LocalizableEnumHelper.getLocalizedString(this, unlocalizedString);
    }

    public boolean getSupportsCompression() {
        return supportsCompression;
    }

    public boolean getSupportsDedup() {
        return supportsDedup;
    }

}
