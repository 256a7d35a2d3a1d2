/*
 * No-op base for request and response logging filters. Subclasses override one or both filter
 * methods, and any method left alone leaves the request or response untouched.
 */
package com.hp.tpd.share.resteasy.filters;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

/**
 * base filter for logging request information; both filter methods do nothing
 * 
 * 
 */
public abstract class LoggingFilter implements ContainerRequestFilter,
		ContainerResponseFilter {

	@Override
	public void filter(ContainerRequestContext request) throws IOException {
	}

	@Override
	public void filter(final ContainerRequestContext request,
			final ContainerResponseContext containerResponseContext)
			throws IOException {

	}

}
