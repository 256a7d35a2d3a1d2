// Stand-in for the storage array's data and API layer (a device layer that is not to be had):
// only the members this library calls.
package com.tpd.inform.data.comm;

import java.util.Date;

public class TPDCertificate {
    protected boolean validHostName;
    protected String subject;
    protected String issuer;
    protected String hostName;
    protected String issuedTo;
    protected String issuedToOrganization;
    protected String serialNumber;
    protected String issuedBy;
    protected String issuedByOrganization;
    protected String fingerprint;
    protected String signatureAlgorithm;
    protected String version;
    protected boolean selfSigned;
    protected Date validFrom;
    protected Date validTo;

    public TPDCertificate() {
    }

    public enum CertificateValidity {
        VALID, NOT_YET_VALID, EXPIRED
    }

    /** Compares the validity dates with the current time. */
    public CertificateValidity isValidDateRange() {
        final Date now = new Date();
        if (now.before(validFrom)) {
            return CertificateValidity.NOT_YET_VALID;
        }
        if (now.after(validTo)) {
            return CertificateValidity.EXPIRED;
        }
        return CertificateValidity.VALID;
    }

    public boolean isValidHostName() {
        return validHostName;
    }

    public String getSubject() {
        return subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getHostName() {
        return hostName;
    }

    public String getIssuedTo() {
        return issuedTo;
    }

    public String getIssuedToOrganization() {
        return issuedToOrganization;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getIssuedBy() {
        return issuedBy;
    }

    public String getIssuedByOrganization() {
        return issuedByOrganization;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSelfSigned() {
        return selfSigned;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }
}
