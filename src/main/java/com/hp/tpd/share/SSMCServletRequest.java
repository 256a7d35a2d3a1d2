/*
 * Wraps a servlet request so that, once addEnclosingRequest is given a non-null id, every header
 * accessor reports enclosingRequest as that id, in place of any such header the client sent.
 * Before that call, or after it is given null, the real headers show through.
 */
package com.hp.tpd.share;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request that can carry the id of the enclosing request as the "enclosingRequest" header, so
 * that the calls made while serving it are tied to it.
 */
public class SSMCServletRequest extends HttpServletRequestWrapper {

    private static final String ENCLOSING_REQUEST = "enclosingRequest";

    private String enclosingRequest = null;

    public SSMCServletRequest(final HttpServletRequest request) {
        super(request);
    }

    public void addEnclosingRequest(final String enclosingRequest) {
        this.enclosingRequest = enclosingRequest;
    }

    @Override
    public String getHeader(final String name) {
        // Header names compare case-insensitively, as in HTTP, so enclosingrequest matches too.
        if (enclosingRequest != null && ENCLOSING_REQUEST.equalsIgnoreCase(name)) {
            return enclosingRequest;
        }
        return super.getHeader(name);
    }

    @Override
    public Enumeration<String> getHeaders(final String name) {
        if (enclosingRequest != null && ENCLOSING_REQUEST.equalsIgnoreCase(name)) {
            return Collections.enumeration(Collections.singletonList(enclosingRequest));
        }
        return super.getHeaders(name);
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        // The name is appended only when an id is set and the name is not already listed, so it
        // appears once.
        List<String> names = Collections.list(super.getHeaderNames());
        if (enclosingRequest != null && !names.contains(ENCLOSING_REQUEST)) {
            names = new ArrayList<String>(names);
            names.add(ENCLOSING_REQUEST);
        }
        return Collections.enumeration(names);
    }
}
