/*
 * Holds a license key that is set directly and serialized to JSON as "licenseKey".
 */
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class LicenseKeyWrapper {

    private String licenseKey;

    @JsonProperty("licenseKey")
    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

}
