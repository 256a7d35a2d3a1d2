/*
 * Checks how ObjectRepresentation and ObjectViewRepresentation serialize a wrapper. The fields
 * query parameter trims the object, an unknown field fails with 400, and the view's metadata gets
 * localized column headers. Each test builds a mock request whose URI and headers go through
 * ClientSessionDataFilter.setClientSessionData into session state. The test then serializes with
 * the resolver mapper and reads the JSON tree back. endRequest clears that state, the queued
 * response messages and the thread locale after every test, so nothing carries into the next one.
 */
package com.hp.tpd.share.representations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.tpd.share.chrp.errors.MessageRegistryBase;
import com.hp.tpd.share.chrp.errors.ResponseMessages;
import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataFilter;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.util.TPDI18N;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;

public class ObjectRepresentationTest {

    /**
     * Fixed-value wrapper: name is a String and sizeMiB an Integer, which the column header test
     * expects as string and int. equals, hashCode and compareTo make all instances equal.
     */
    public static class ThingV1 extends BaseGetWrapper<ThingV1> {
        @JsonProperty("name")
        public String getName() {
            return "vol1";
        }

        @JsonProperty("sizeMiB")
        public Integer getSizeMiB() {
            return 1024;
        }

        @Override
        public int hashCode() {
            return 1;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ThingV1;
        }

        @Override
        public int compareTo(ThingV1 o) {
            return 0;
        }
    }

    /**
     * Not a rule on its own: the RuleChain makes it the outer rule, so the folder exists before
     * the MessageRegistryBase built around it reads templates from the folder's root path.
     */
    private final TemporaryFolder base = new TemporaryFolder();

    /** A registry of this test's own column header templates. */
    @Rule
    public RuleChain rules = RuleChain.outerRule(base).around(new MessageRegistryBase(() -> base.getRoot().getPath()));

    /**
     * Does the same setup the request filter would, so the representation sees this URI's query
     * parameters and the en-US language. Returns the URI the representation constructors take.
     */
    private UriInfo request(String uri) throws Exception {
        MockHttpRequest request = MockHttpRequest.get(uri).header("Accept-Language", "en-US");
        HttpHeaders headers = request.getHttpHeaders();
        ClientSessionDataFilter.setClientSessionData(request.getUri(), headers.getRequestHeaders(), headers.getAcceptableLanguages());
        return request.getUri();
    }

    @After
    public void endRequest() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
        ResponseMessages.INSTANCE.clearMessages();
        TPDI18N.clearThreadLocale();
    }

    private static JsonNode write(Object representation) throws Exception {
        // Writing to a string and parsing it back gives the JSON exactly as the mapper emits it,
        // so the tests check serialized output rather than the Java objects.
        return WebUtil.initResolverObjectMapper().readTree(WebUtil.initResolverObjectMapper().writeValueAsString(representation));
    }

    @Test
    public void fieldsSelectionKeepsOnlyTheRequestedFields() throws Exception {
        // fields=name asks for name only; the representation nests the wrapper under object.
        JsonNode object = write(new ObjectRepresentation<>(new ThingV1(), request("/api/things/1?fields=name"))).get("object");

        assertEquals("vol1", object.get("name").getTextValue());
        assertFalse(object.toString(), object.has("sizeMiB"));
    }

    @Test
    public void unknownFieldIsABadRequest() throws Exception {
        try {
            // colour is not a property of ThingV1, so the constructor itself throws, before
            // anything is serialized.
            new ObjectRepresentation<>(new ThingV1(), request("/api/things/1?fields=name,colour"));
            fail();
        } catch (FieldNotFoundException ex) {
            assertEquals(400, ex.getHttpStatusCode());
        }
    }

    @Test
    public void viewRepresentationCarriesLocalizedColumnHeaders() throws Exception {
        // The templates go in resources/i18n/messageregistry_en-US under the folder root, matching
        // the request's en-US language. In the sizeMiB template, %m:getName is filled from the
        // wrapper's getName, giving Size of vol1.
        File i18n = base.newFolder("resources", "i18n");
        Files.write(new File(i18n, "messageregistry_en-US").toPath(),
                "ThingV1.name = Name\nThingV1.sizeMiB = Size of %m:getName\n".getBytes(StandardCharsets.UTF_8));
        ObjectViewRepresentation<ThingV1> view = new ObjectViewRepresentation<>(new ThingV1(), request("/api/things/1"), false, true);
        view.setColumnHeaderKeys(Arrays.asList("ThingV1.name", "ThingV1.sizeMiB"));

        JsonNode headers = write(view).get("metadata").get("columnHeaders");

        // Each header name is the part of the key after the dot, and its type follows the
        // property's Java type: String gives string and Integer gives int.
        assertEquals(2, headers.size());
        assertEquals("name", headers.get(0).get("name").getTextValue());
        assertEquals("Name", headers.get(0).get("localizedText").getTextValue());
        assertEquals("string", headers.get(0).get("type").getTextValue());
        assertEquals("Size of vol1", headers.get(1).get("localizedText").getTextValue());
        assertEquals("int", headers.get(1).get("type").getTextValue());
        assertTrue(headers.get(1).get("searchable").getBooleanValue());
    }
}
