/*
 * Copies a TPDCertificate's subject, issuer, host, fingerprint, algorithm and validity details
 * into a flat, serializable object, with Jackson annotations giving each getter its JSON property
 * name. The constructor that takes a certificate reads each value once. It turns the date-validity
 * result into both a status string and a boolean, and turns the two validity dates into localized
 * date-time strings. The no-argument constructor and the setters let the same fields be filled one
 * by one. No reference to the source certificate is kept, so later changes to it are not reflected
 * here.
 */
package com.hp.tpd.share.security.wrappers;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.tpd.inform.data.comm.TPDCertificate;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonProperty;

public class CertificateWrapperV1 implements Serializable {

    private static final long serialVersionUID = 5659667496779531912L;
    /**
     * Starts as true, so an object built by the no-argument constructor reports a valid date range
     * until setValidDateRange changes it.
     */
    private boolean isValidDateRange = true;
    private String certificateValidationStatus;
    /**
     * Boxed, unlike the other flags, so it stays null unless the certificate constructor fills it,
     * and isSelfSigned can then return null.
     */
    private Boolean selfSigned;
    /**
     * Starts as true for the same reason as isValidDateRange.
     */
    private boolean isValidHostname = true;
    private String subject;
    private String issuer;
    private String hostname;
    private String issuedTo;
    private String issuedToOrganization;
    private String serialNumber;
    private String issuedBy;
    private String issuedByOrganization;
    private String fingerPrint;
    private String signatureAlgorithm;
    private String version;
    private String validFrom;
    private String validTo;
    public CertificateWrapperV1() {

    }

    public CertificateWrapperV1(TPDCertificate tpdCert) {

        // The validity result is read once and used twice: its toString form keeps the exact
        // status, while the boolean is true only for VALID, so any other value gives false but
        // still appears in the status string.
        final TPDCertificate.CertificateValidity certDateValidity = tpdCert.isValidDateRange();
        this.certificateValidationStatus = certDateValidity.toString();
        this.isValidDateRange = certDateValidity == TPDCertificate.CertificateValidity.VALID;

        this.isValidHostname = tpdCert.isValidHostName();

        this.subject = tpdCert.getSubject();
        this.issuer = tpdCert.getIssuer();
        this.hostname = tpdCert.getHostName();

        this.issuedTo = tpdCert.getIssuedTo();
        this.issuedToOrganization = tpdCert.getIssuedToOrganization();

        this.serialNumber = tpdCert.getSerialNumber();
        this.issuedBy = tpdCert.getIssuedBy();
        this.issuedByOrganization = tpdCert.getIssuedByOrganization();
        this.fingerPrint = tpdCert.getFingerprint();

        this.signatureAlgorithm = tpdCert.getSignatureAlgorithm();
        this.version = tpdCert.getVersion();
        this.selfSigned = tpdCert.isSelfSigned();

        // Calendar.getInstance carries the JVM's default time zone and locale; setTime replaces
        // only the instant, and a null validity date makes setTime throw a NullPointerException.
        final Calendar calFrom = Calendar.getInstance();
        calFrom.setTime(tpdCert.getValidFrom());
        this.validFrom = new LocalizedCalendar(calFrom).getLocalizedDatetime();

        final Calendar calTo = Calendar.getInstance();
        calTo.setTime(tpdCert.getValidTo());
        this.validTo = new LocalizedCalendar(calTo).getLocalizedDatetime();
    }

    /**
     * Jackson would otherwise drop the "is" prefix from an is-getter, so the annotation keeps it
     * in the JSON name.
     */
    @JsonProperty("isValidDateRange")
    public boolean isValidDateRange() {
        return this.isValidDateRange;
    }

    @JsonProperty("certificateValidationStatus")
    public String getCertificateValidationStatus() {
        return this.certificateValidationStatus;
    }

    @JsonProperty("isSelfSigned")
    public Boolean isSelfSigned() {
        return this.selfSigned;
    }

    @JsonProperty("isValidHostname")
    public boolean isValidHostname() {
        return this.isValidHostname;
    }

    @JsonProperty("subject")
    public String getSubject() {
        return this.subject;
    }

    @JsonProperty("issuer")
    public String getIssuer() {
        return this.issuer;
    }

    @JsonProperty("hostname")
    public String getHostname() {
        return this.hostname;
    }

    @JsonProperty("issuedTo")
    public String getIssuedTo() {
        return this.issuedTo;
    }

    @JsonProperty("issuedToOrganization")
    public String getIssuedToOrganization() {
        return this.issuedToOrganization;
    }

    @JsonProperty("serialNumber")
    public String getSerialNumber() {
        return this.serialNumber;
    }

    @JsonProperty("issuedBy")
    public String getIssuedBy() {
        return this.issuedBy;
    }

    @JsonProperty("issuedByOrganization")
    public String getIssuedByOrganization() {
        return this.issuedByOrganization;
    }

    /**
     * The JSON name uses a lowercase "p" ("fingerprint"), unlike the field and getter names.
     */
    @JsonProperty("fingerprint")
    public String getFingerPrint() {
        return this.fingerPrint;
    }

    @JsonProperty("signatureAlgorithm")
    public String getSignatureAlgorithm() {
        return this.signatureAlgorithm;
    }

    @JsonProperty("version")
    public String getVersion() {
        return this.version;
    }

    /**
     * Written to JSON as validFromDate, and the value is the localized string built in the
     * constructor, not a date object.
     */
    @JsonProperty("validFromDate")
    public String getValidFrom() {
        return this.validFrom;
    }

    @JsonProperty("validToDate")
    public String getValidTo() {
        return this.validTo;
    }

    /**
     * Each setter stores only its own field, so setCertificateValidationStatus and
     * setValidDateRange must be kept consistent by the caller.
     */
    public void setValidDateRange(final boolean isValidDateRange) {
        this.isValidDateRange = isValidDateRange;
    }

    public void setCertificateValidationStatus(final String certificateValidationStatus) {
        this.certificateValidationStatus = certificateValidationStatus;
    }

    public void setValidHostname(final boolean isValidHostname) {
        this.isValidHostname = isValidHostname;
    }

    public void setSubject(final String subject) {
        this.subject = subject;
    }

    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }

    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }

    public void setIssuedTo(final String issuedTo) {
        this.issuedTo = issuedTo;
    }

    public void setIssuedToOrganization(final String issuedToOrganization) {
        this.issuedToOrganization = issuedToOrganization;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setIssuedBy(final String issuedBy) {
        this.issuedBy = issuedBy;
    }

    public void setIssuedByOrganization(final String issuedByOrganization) {
        this.issuedByOrganization = issuedByOrganization;
    }

    public void setFingerPrint(final String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setSignatureAlgorithm(final String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setValidFrom(final String validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(final String validTo) {
        this.validTo = validTo;
    }
}
