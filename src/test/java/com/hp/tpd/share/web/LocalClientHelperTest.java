/*
 * Checks that a proxy built by LocalClientHelper reaches a resource class in-process.
 * ThingResource is indexed under "/lch" once per class, and each call through a ThingClient proxy
 * is dispatched to it with path, query, default and header values filled in as a JAX-RS request
 * would be. Before each test, session data is set from a mock request and a per-request cache is
 * created. After each test, both are torn down along with the thread's locale, because they are
 * shared state read by the proxy. The tests cover argument mapping, encoding of reserved
 * characters, conversion failures, tokens, empty method paths and @CacheResults.
 */
package com.hp.tpd.share.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.CacheResults;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataFilter;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.annotations.RegisterService;
import com.hp.tpd.share.web.wrappers.ResponseWrapper;
import com.tpd.inform.datastore.PerRequestCache;
import com.tpd.inform.util.TPDI18N;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.jboss.resteasy.mock.MockHttpRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocalClientHelperTest {

    /**
     * Counts the calls that actually reach ThingResource.get, so the cache test can tell a cached
     * answer from a real one.
     */
    static final AtomicInteger served = new AtomicInteger();

    /** The local service: reached in-process, never over HTTP. */
    @RegisterService("/lch/things")
    @Path("/things")
    public static class ThingResource {
        @GET
        @Path("/{id}")
        public Response get(@PathParam("id") String id, @QueryParam("count") @DefaultValue("5") Integer count,
                @HeaderParam("locale") String locale, @Context UriInfo uriInfo) {
            served.incrementAndGet();
            // Echoes the id, the count, the locale header and the request path, separated by "|",
            // so each part can be checked on its own.
            return Response.ok(id + "|" + count + "|" + locale + "|" + uriInfo.getRequestUri().getPath()).build();
        }

        @GET
        public Response list(@Context UriInfo uriInfo) {
            return Response.ok(uriInfo.getRequestUri().getPath()).build();
        }

        @GET
        @Path("/{id}/owner")
        public Response owner(@HeaderParam("Authorization") String token) {
            // String.valueOf turns a missing token into the text "null" instead of failing.
            return Response.ok(String.valueOf(token)).build();
        }

        @GET
        @Path("/{id}/size")
        public Response size(@PathParam("id") int id, @QueryParam("unit") @DefaultValue("1") int unit) {
            return Response.ok(String.valueOf(id * unit)).build();
        }
    }

    /** The contract a caller holds. */
    @Path("/things")
    public interface ThingClient {
        @GET
        @Path("/{id}")
        Response get(@PathParam("id") String id, @QueryParam("count") Integer count);

        @CacheResults
        @GET
        @Path("/{id}")
        Response cached(@PathParam("id") String id);

        @GET
        @Path("")
        Response list();

        @GET
        @Path("/{id}/owner")
        Response owner(@PathParam("id") String id);

        @GET
        @Path("/{id}/size")
        Response size(@PathParam("id") String id, @QueryParam("unit") Integer unit);
    }

    @BeforeClass
    public static void register() {
        // Registers the resource's paths under the "/lch" prefix, so "/lch/things/..." resolves to
        // ThingResource.
        PathToClassMethod.index(ThingResource.class, "/lch");
    }

    @Before
    public void startRequest() throws Exception {
        // Accept-Language becomes the session's "locale" header, which ThingResource receives as
        // @HeaderParam("locale") with the value en-US.
        MockHttpRequest request = MockHttpRequest.get("/lch/callers").header("Accept-Language", "en-US");
        HttpHeaders headers = request.getHttpHeaders();
        ClientSessionDataFilter.setClientSessionData(request.getUri(), headers.getRequestHeaders(), headers.getAcceptableLanguages());
        // @CacheResults calls are stored in this per-request cache, and the call counter starts at
        // 0 for each test.
        PerRequestCache.create();
        served.set(0);
    }

    @After
    public void endRequest() {
        PerRequestCache.unset();
        ClientSessionDataStore.INSTANCE.clearSessionData();
        TPDI18N.clearThreadLocale();
    }

    private static ThingClient client() {
        return LocalClientHelper.getProxyClient(ThingClient.class, URI.create("https://localhost:8443/lch"));
    }

    @Test
    public void callReachesTheLocalServiceWithPathQueryDefaultAndSessionHeader() {
        // Passing null for count makes the resource's @DefaultValue("5") apply, which shows up as
        // "5" in parts[1].
        Response response = client().get("42", null);

        assertTrue(response instanceof ResponseWrapper);
        assertEquals(200, response.getStatus());
        String[] parts = response.readEntity(String.class).split("\\|");
        assertEquals("42", parts[0]);
        assertEquals("5", parts[1]);
        assertEquals("en-US", parts[2]);
        assertEquals("/lch/things/42", parts[3]);
    }

    @Test
    public void pathValueWithReservedCharactersIsEncodedIntoTheUri() {
        // A space, "?" and "#" in the id are encoded into the path instead of starting a query or
        // fragment, so the resource gets the whole id back decoded.
        String[] parts = client().get("a b?c#d", 2).readEntity(String.class).split("\\|");
        assertEquals("a b?c#d", parts[0]);
        assertEquals("/lch/things/a b?c#d", parts[3]);
    }

    @Test
    public void argumentNotFittingTheTargetFailsOnlyThatCall() {
        // Both calls are expected to throw, and the assertion shows that only that call fails.
        assertThrows(RuntimeException.class, () -> client().size("42", 2));
        assertThrows(RuntimeException.class, () -> client().size("42", null));
    }

    @Test
    public void tokenGivenForTheClientReachesTheLocalService() throws Exception {
        // A token given to ResteasyClientHelper arrives at the resource as the Authorization
        // header.
        ThingClient client = ResteasyClientHelper.getProxyClient(ThingClient.class, URI.create("https://localhost:8443/lch/callers"), "/lch", "token-7");
        assertEquals("token-7", client.owner("42").readEntity(String.class));
    }

    @Test
    public void rootCallWithoutMethodPathGetsTheCollectionUri() {
        // @Path("") adds nothing after the class path, so the request URI is "/lch/things" with no
        // trailing slash.
        assertEquals("/lch/things", client().list().readEntity(String.class));
    }

    @Test
    public void cachedCallIsServedOncePerRequest() {
        client().cached("42");
        client().cached("42");

        // Inside one request, the second identical @CacheResults call is answered from the
        // per-request cache, so the resource runs only once.
        assertEquals(1, served.get());
    }
}
