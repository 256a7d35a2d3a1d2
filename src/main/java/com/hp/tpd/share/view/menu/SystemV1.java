/*
 * Read-only view of a selectable system whose Jackson annotations fix the JSON names of its
 * display name, key and two status flags.
 */
package com.hp.tpd.share.view.menu;

import org.codehaus.jackson.annotate.JsonProperty;

public interface SystemV1 {
    @JsonProperty("localizedDisplayName")
    String getName();
    @JsonProperty("key")
    String getKey();
    @JsonProperty("isTwoFactorAuthEnabled")
    boolean isTwoFactorAuthEnabled();
    @JsonProperty("isVersionValid")
    boolean isVersionValid();
}
