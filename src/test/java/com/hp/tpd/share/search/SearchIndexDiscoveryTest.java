/*
 * Checks SearchIndexDiscovery's scan of this package for methods marked @IndexResourceForSearch
 * and for the @IndexFieldForSearch getters on their return types. It also checks the URIs an
 * IndexedResource builds from what the scan found. discoverResources must run first, because the
 * lookups read what it registered on the shared INSTANCE. The nested Disk and resource classes are
 * the scan's input.
 */
package com.hp.tpd.share.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.search.SearchIndexDiscovery.IndexedResource;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.codehaus.jackson.annotate.JsonProperty;
import org.junit.Test;

public class SearchIndexDiscoveryTest {

    /**
     * model is indexed with default settings, position with the raw analyzer split into cage and
     * slot sub-fields, and serial has no annotation and is left out.
     */
    public static class Disk {
        @JsonProperty("model")
        @IndexFieldForSearch
        public String getModel() {
            return null;
        }

        @JsonProperty("position")
        @IndexFieldForSearch(analyzer = "raw", subFields = { "cage", "slot" })
        public Object getPosition() {
            return null;
        }

        @JsonProperty("serial")
        public String getSerial() {
            return null;
        }
    }

    /**
     * The class path disks is joined to each method path, giving disks/all for the indexed list.
     */
    @Path("disks")
    public static class DiskResource {
        @GET
        @Path("/all")
        @IndexResourceForSearch(returnType = Disk.class, category = "search-test-disks", displayNameForCategory = "Disks",
                usePianoIndex = false, filter = "state eq 1", searchGroup = { "storage" })
        public Object list() {
            return null;
        }

        /**
         * It has no search annotation, so the scan registers nothing for it.
         */
        @GET
        @Path("/other")
        public Object notIndexed() {
            return null;
        }

        @GET
        @Path("/indexed")
        @IndexResourceForSearch(returnType = Disk.class, category = "search-test-indexed", filter = "state eq 1", searchGroup = {})
        public Object listFromIndex() {
            return null;
        }
    }

    /** Found through its parent's @Path, but has none of its own. */
    public static class DerivedDiskResource extends DiskResource {
    }

    @Test
    public void indexedResourcesAndTheirFieldsAreFoundOnAnnotatedResources() {
        SearchIndexDiscovery discovery = SearchIndexDiscovery.INSTANCE;
        discovery.discoverResources("plugin", SearchIndexDiscoveryTest.class.getPackage().getName());

        IndexedResource resource = discovery.getIndexedResource("search-test-disks");
        assertEquals("plugin/REST/disks/all", resource.uri);
        assertEquals("Disks", discovery.getCategoryDisplayName("search-test-disks"));
        assertEquals(Arrays.asList("storage"), resource.getSearchGroups());
        // name is expected although Disk has no name getter, so the scan adds it itself. A field
        // with no named analyzer gets .auto, and each sub-field becomes position.cage or
        // position.slot with raw appended.
        assertEquals(new HashSet<String>(Arrays.asList("name", "model", "position.cage", "position.slot")),
                discovery.getFieldsToIndexForClass(Disk.class.getCanonicalName()));
        assertEquals(new HashSet<String>(Arrays.asList("name.auto", "model.auto", "position.cage.raw", "position.slot.raw")),
                discovery.getFieldsAndAnalyzersForClass(Disk.class.getCanonicalName()));

        // Only the scheme, host and port of the given URI are kept; its path x is replaced by the
        // resource's own path.
        String uri = resource.makeUri(URI.create("https://localhost:8443/x"));
        assertTrue(uri, uri.startsWith("https://localhost:8443/plugin/REST/disks/all?fields="));
        // The filter state eq 1 is percent-encoded and sent as query, after the category,
        // noExtraFields and SEARCH parameters.
        assertTrue(uri, uri.endsWith("&category=search-test-disks&noExtraFields&SEARCH=YES&query=state%20eq%201"));
        // fieldsToFetch holds the indexed fields plus uri, systemName and status.
        assertTrue(resource.fieldsToFetch.containsAll(Arrays.asList("model", "uri", "systemName", "status")));

        IndexedResource indexed = discovery.getIndexedResource("search-test-indexed");
        // listFromIndex leaves usePianoIndex at its default; for it, makeUri sends the filter as
        // f_q while makeCollectionUri still uses query.
        assertTrue(indexed.makeUri(URI.create("https://localhost:8443/x")).endsWith("&f_q=state%20eq%201"));
        assertTrue(indexed.makeCollectionUri(URI.create("https://localhost:8443/x")).endsWith("&query=state%20eq%201"));
    }

    @Test
    public void uriWithoutAPortKeepsTheSchemeDefault() {
        // Built directly through the inner class, so no scan is needed. The base URI has no port,
        // and none is added.
        IndexedResource resource = SearchIndexDiscovery.INSTANCE.new IndexedResource("plugin/REST/disks", "Disk",
                new HashSet<String>(), "disks", false, false, "", new String[0]);
        String uri = resource.makeUri(URI.create("https://localhost/x"));
        assertTrue(uri, uri.startsWith("https://localhost/plugin/REST/disks?fields="));
    }
}
