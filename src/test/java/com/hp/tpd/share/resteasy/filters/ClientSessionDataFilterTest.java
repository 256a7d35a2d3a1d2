/*
 * Drives ClientSessionDataFilter with mock pre-match contexts and checks what it leaves in
 * ClientSessionDataStore. It then checks how BaseCollection reads that stored state when choosing
 * which members to serialize. The filter has to run before the collections are built, because the
 * collections consult the stored session data. endRequest clears the data and the thread locale
 * after each test.
 */
package com.hp.tpd.share.resteasy.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.tpd.inform.util.TPDI18N;

import java.util.Collections;
import java.util.List;

import org.jboss.resteasy.core.interception.PreMatchContainerRequestContext;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.junit.After;
import org.junit.Test;

public class ClientSessionDataFilterTest {

    /**
     * A wrapper that carries only a category. equals is identity, so the list equality check below
     * passes only if the same instance comes back.
     */
    public static class ThingV1 extends BaseGetWrapper<ThingV1> {
        ThingV1(String category) {
            setCategory(category);
        }

        @Override
        public int hashCode() {
            return 1;
        }

        @Override
        public boolean equals(Object obj) {
            return obj == this;
        }

        @Override
        public int compareTo(ThingV1 o) {
            return 0;
        }
    }

    private final ClientSessionDataFilter filter = new ClientSessionDataFilter() {
    };

    @After
    public void endRequest() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
        TPDI18N.clearThreadLocale();
    }

    private ClientSessionData filter(String uri) throws Exception {
        // Accept-Language ranks ja above fr at q=0.5.
        MockHttpRequest request = MockHttpRequest.get(uri).header("Accept-Language", "fr;q=0.5, ja").header("X-API-Version", "1.0");
        filter.filter(new PreMatchContainerRequestContext(request));
        return ClientSessionDataStore.INSTANCE.getSessionData();
    }

    @Test
    public void requestHeadersBecomeTheSessionData() throws Exception {
        ClientSessionData session = filter("/api/volumes?noExtraFields");

        // The locale stays en-US although neither requested language is en-US, while the format
        // locale takes the top-ranked ja.
        assertEquals("en-US", session.getLocale());
        assertEquals("ja", session.getFormatLocale());
        assertEquals(ApiVersion.V1, session.getApiVersion());
        // A bare noExtraFields parameter with no value counts as true.
        assertTrue(session.getNoExtraFields());
    }

    @Test
    public void noMembersDropsTheMembersOfTheRequestedCategoryOnly() throws Exception {
        filter("/api/volumes?noMembers&category=volumes");

        List<ThingV1> volumes = Collections.singletonList(new ThingV1("volumes"));
        List<ThingV1> hosts = Collections.singletonList(new ThingV1("hosts"));

        // noMembers with category=volumes empties only the collection whose members are in the
        // volumes category; the hosts list comes back unchanged.
        assertTrue(new BaseCollection<>(volumes, ThingV1.class).getMembersToSerialize().isEmpty());
        assertEquals(hosts, new BaseCollection<>(hosts, ThingV1.class).getMembersToSerialize());
    }
}
