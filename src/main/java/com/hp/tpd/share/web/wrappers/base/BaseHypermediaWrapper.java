/*
 * Keeps a resource's hypermedia links and parent references for JSON output. Links are held in a
 * HypermediaList, created when links are set or lazily on the first add or update. Entries are
 * identified by relation plus method, so addLink refuses a duplicate pair and updateLink replaces
 * it. getUri derives its value from the href of the first link whose relation is self.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.model.hypermedia.HypermediaLink;
import com.hp.tpd.share.web.wrappers.hypermedia.HypermediaLinkWrapperV1;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class BaseHypermediaWrapper implements BaseHypermedia {

    /**
     * Null until a link is added, updated or set, and reset to null by clearLinks; each reader of
     * this field checks for null first.
     */
    protected Collection<HypermediaLink> links = null;
    private Collection<String> parents = null;
    private String uri;

    @Override
    @JsonProperty("links")
    public Collection<HypermediaLink> getLinks() {
        // When the current client session asks for no extra fields, the links are hidden from the
        // output by returning null. With no session data, the links are returned.
        return ClientSessionDataStore.INSTANCE.getSessionData() != null
                        && ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields() ? null
                                : links;
    }

    @Override
    @JsonProperty("links")
    @JsonDeserialize(contentAs = HypermediaLinkWrapperV1.class)
    public void setLinks(Collection<HypermediaLink> inLinks) {
        // A null argument still yields an empty list, so later adds never take the null branch.
        if (inLinks == null) {
            links = new HypermediaList(this);
        } else {
            links = new HypermediaList(inLinks, this);
        }
    }

    @Override
    public boolean addLink(HypermediaLink link) {
        if (links == null) {
            links = new HypermediaList(this);
        }

        for (HypermediaLink l : links) {
        	// A stored link with a null relation or method throws NullPointerException here.
        	if (l.getRel().equals(link.getRel()) && l.getMethod().equals(link.getMethod())) {
                return false;
        	}
        }
        return links.add(link);
    }

    @Override
    public boolean updateLink(HypermediaLink link) {
        if (links == null) {
            links = new HypermediaList(this);
        }

        for (HypermediaLink l : links) {
            if (l.getRel().equals(link.getRel())
                    && l.getMethod().equals(link.getMethod())) {
                // The removal inside the for-each is followed by an immediate return, so the
                // iterator is never advanced after the change.
                links.remove(l);
                return links.add(link);
            }
        }
        return links.add(link);
    }

    @Override
    public boolean addLink(String rel, String href) {
        return addLink(new HypermediaLinkWrapperV1(rel, href));
    }

    @Override
    public boolean addLink(String rel, String method, String href) {
        return addLink(new HypermediaLinkWrapperV1(rel, method, href));
    }

    @Override
    public boolean updateLink(String rel, String href) {
        return updateLink(new HypermediaLinkWrapperV1(rel, href));
    }

    @Override
    public boolean updateLink(String rel, String method, String href) {
        return updateLink(new HypermediaLinkWrapperV1(rel, method, href));
    }

    @Override
    @JsonIgnore
    public HypermediaLink getSelfLink() {
        return getLink("self");
    }

    @Override
    public Collection<String> getParents() {
        return parents;
    }

    @Override
    public void setParents(Collection<String> parents) {
        this.parents = parents;
    }

    @Override
    public void addParent(String parent) {
        if (parents == null) {
            parents = new ArrayList<String>();
        }
        parents.add(parent);
    }

    /**
     * Matches on relation only, so when one relation has several methods, the first in iteration
     * order wins.
     */
    protected HypermediaLink getLink(String relName) {
        if (links == null) {
            return null;
        }
        for (HypermediaLink link : links) {
            if (link.getRel().equals(relName)) {
                return link;
            }
        }
        return null;
    }

    @Override
    public void clearLinks() {
        links = null;
    }

    @Override
    public String getUri() {
        HypermediaLink selfLink = getSelfLink();
        if (selfLink == null) {
            return null;
        }
        try {
            // Only the raw path is kept, dropping scheme, host and query and leaving it undecoded;
            // an unparsable href gives null.
            return new URI(selfLink.getHref()).getRawPath();
        } catch (URISyntaxException e) {
            return null;
        }
    }

}
