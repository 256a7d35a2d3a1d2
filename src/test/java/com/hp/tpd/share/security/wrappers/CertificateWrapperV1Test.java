/*
 * Checks that CertificateWrapperV1 reports a certificate whose end has passed as EXPIRED. It also
 * checks that the wrapper serializes the certificate's fields under their JSON names, with dates
 * formatted from the session's format locale and datetime preference. The session goes into
 * ClientSessionDataStore before the wrapper is serialized and is cleared in tearDown.
 */
package com.hp.tpd.share.security.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.data.comm.TPDCertificate;

import java.util.Date;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Test;

public class CertificateWrapperV1Test {

    @After
    public void tearDown() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
    }

    @Test
    public void anExpiredCertificateIsShownWithItsDetailsAndLocalizedDates() throws Exception {
        ClientSessionData session = new ClientSessionData();
        // formatLocale and the Short datetime display preference decide how validFromDate is
        // rendered.
        session.addHeader("formatLocale", "en-US");
        session.getUserPreferences().put("dataformat-datetimeDisplay", "Short");
        ClientSessionDataStore.INSTANCE.setSessionData(session);

        // Double-brace initializer: an anonymous subclass whose instance block sets the
        // certificate's fields directly.
        TPDCertificate certificate = new TPDCertificate() {
            {
                validHostName = true;
                subject = "CN=array1";
                issuer = "CN=array1";
                fingerprint = "AB:CD";
                selfSigned = true;
                validFrom = new Date(1262304000000L); // 2010-01-01
                validTo = new Date(1293840000000L); // 2011-01-01
            }
        };
        CertificateWrapperV1 wrapper = new CertificateWrapperV1(certificate);
        // validTo is in the past, so the date range check fails and the status is EXPIRED.
        assertFalse(wrapper.isValidDateRange());
        assertEquals("EXPIRED", wrapper.getCertificateValidationStatus());

        JsonNode json = WebUtil.initResolverObjectMapper().readTree(
                WebUtil.initResolverObjectMapper().writeValueAsString(wrapper));
        assertEquals("AB:CD", json.get("fingerprint").getTextValue());
        assertTrue(json.get("isSelfSigned").getBooleanValue());
        assertTrue(json.get("isValidHostname").getBooleanValue());
        // validFrom is midnight UTC, so a formatter in a zone behind UTC shows the previous day;
        // the second alternative accepts that rendering.
        assertTrue(json.get("validFromDate").getTextValue(), json.get("validFromDate").getTextValue().matches("1/1/10, .*|12/31/09, .*"));
    }
}
