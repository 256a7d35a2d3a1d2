/*
 * Exercises MetaRestService's build, version and message registry endpoints by calling them
 * directly on an empty subclass, with no container, and reading each Response entity back. The
 * MessageRegistryBase rule supplies the registry text that the en-US lookup is checked against.
 */
package com.hp.tpd.share.metaservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.MessageRegistryBase;
import com.hp.tpd.share.logic.module.ApiVersion;

import java.util.Map;

import javax.ws.rs.core.Response;

import org.jboss.resteasy.mock.MockHttpRequest;
import org.junit.Rule;
import org.junit.Test;

public class MetaRestServiceTest {

    @Rule
    public MessageRegistryBase registry = new MessageRegistryBase();

    /**
     * The empty braces make an anonymous subclass, so the service can be built here even if
     * MetaRestService is declared abstract.
     */
    private final MetaRestService service = new MetaRestService() {
    };

    @Test
    public void buildVersionJoinsTheVersionProperties() {
        assertEquals("1.0.0-dev-main", MetaRestService.getBuildVersion());

        Response response = service.getBuild();

        assertEquals(200, response.getStatus());
        assertEquals("1.0.0-dev-main", response.getEntity());
    }

    @Test
    public void availableVersionsListsEveryApiVersion() {
        assertArrayEquals(ApiVersion.values(), (Object[]) service.getAvailableVersions().getEntity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messageRegistryForEnUs() throws Exception {
        // Accept-Language ranks en-US above fr at q=0.5, so the en-US registry text is the one
        // expected.
        MockHttpRequest request = MockHttpRequest.get("/metaservice/messageregistry").header("Accept-Language", "en-US,fr;q=0.5");

        Response response = service.getMessageRegistry("1.0", request.getHttpHeaders());

        Map<String, String> messages = (Map<String, String>) response.getEntity();
        assertEquals("The %1 identified by %2 was not found.", messages.get("SharedUtil.0018"));
    }

    @Test
    public void unknownApiVersionIsABadRequest() throws Exception {
        try {
            // 9.9 matches no ApiVersion, so getMessageRegistry must throw a BaseException carrying
            // 400; reaching fail() means it returned normally.
            service.getMessageRegistry("9.9", MockHttpRequest.get("/metaservice/messageregistry").getHttpHeaders());
            fail();
        } catch (BaseException ex) {
            assertEquals(400, ex.getHttpStatusCode());
        }
    }
}
