package com.hp.tpd.share.web.wrappers.hypermedia;

import com.hp.tpd.share.web.model.hypermedia.HypermediaLink;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This wrapper implements the Hypermedia Wrapper API Model. This wrapper is
 * also used to create Hypermedia links to an associated resource.
 */
public class HypermediaLinkWrapperV1 implements HypermediaLink {
    private String rel = null;
    private String href = null;
    /**
     * The method defaults to GET. The two-argument constructor leaves it unchanged.
     */
    private String method = "GET";

    public HypermediaLinkWrapperV1() {
    }

    /**
     * Creates an HypermediaLink object with rel and href properties The method field will be set to default
     *
     * @param relval the relation
     * @param hrefval the hypermedia reference
     */
    public HypermediaLinkWrapperV1(String relval, String hrefval) {
        rel = relval;
        href = hrefval;
    }

    /**
     * Creates an HypermediaLink object with rel, href, and method properties
     *
     * @param relval the relation
     * @param methodval the method
     * @param hrefval the hypermedia reference
     */
    public HypermediaLinkWrapperV1(String relval, String methodval, String hrefval) {
        // The argument order is rel, method, href. Passing href second, as with the two-argument
        // constructor, would swap method and href.
        rel = relval;
        method = methodval;
        href = hrefval;
    }

    @Override
    public String getRel() {
        return rel;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getHref() {
        return href;
    }

    @Override
    public void setRel(String insrel) {
        rel = insrel;
    }

    @Override
    public void setMethod(String inMethod) {
        method = inMethod;
    }

    @Override
    public void setHref(String inhref) {
        href = inhref;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;
        // An exact class check means a subclass instance is never equal to this class.
        if (obj.getClass() != getClass()) {
            return false;
        }
        HypermediaLinkWrapperV1 rhs = (HypermediaLinkWrapperV1) obj;
        // All three fields are compared, with null equal to null. Links that differ only in method
        // are not equal.
        return new EqualsBuilder()
                .append(rel, rhs.rel)
                .append(href, rhs.href)
                .append(method, rhs.method)
                .build();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(rel)
                .append(href)
                .append(method)
                .toHashCode();
    }

}
