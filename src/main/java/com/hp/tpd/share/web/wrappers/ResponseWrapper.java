/*
 * Wraps a JAX-RS Response and forwards each instance accessor to it, except readEntity(Class),
 * which works on the entity object already held rather than on a stream. That path returns the
 * entity directly when its class fits; otherwise it writes the entity to JSON and reads it back as
 * the requested type with the resolver object mapper. The static factory methods only call the
 * matching Response factories, so they return ordinary builders and not a ResponseWrapper.
 */
package com.hp.tpd.share.web.wrappers;

import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Link;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Variant;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings("deprecation")
public class ResponseWrapper extends Response {

	private static final Logger logger = Logger
			.getLogger(ResponseWrapper.class);

	/**
	 * The wrapped response is set once by the constructor and used by every instance method, so a
	 * null one makes them throw NullPointerException.
	 */
	Response data;

	public ResponseWrapper(Response data) {
		this.data = data;
	}

	@Override
	public int getStatus() {
		return data.getStatus();
	}

	@Override
	public Response.StatusType getStatusInfo() {
		return data.getStatusInfo();
	}

	@Override
	public Object getEntity() {
		return data.getEntity();
	}

	/**
	 * Routed through getEntityAs instead of data.readEntity, so it reads the in-memory entity
	 * object; the other readEntity overloads still go to the wrapped response.
	 */
	@Override
	public <T> T readEntity(Class<T> entityType) {
		return getEntityAs(entityType);
	}

	@SuppressWarnings("unchecked")
	protected <T> T getEntityAs(Class<T> entityType) {
		// A null type or a missing entity gives null rather than an exception.
		if (entityType == null || data.getEntity() == null) {
			return null;
		}
		// The entity is cast directly when it already is the requested type or a subtype of it;
		// for example, a String entity asked for as Object is returned as is.
		if (entityType.isAssignableFrom(data.getEntity().getClass())) {
			return (T) data.getEntity();
		}
		// Fallback: the entity is serialized to a JSON string and deserialized as the requested
		// type, so a differently typed object with matching JSON properties can still be read.
		// This costs a full round trip, which is why a warning is logged.
		try {
			logger.warn(
					5,
					data.getEntity().getClass().getName()
					+ " is not castable to a  " + entityType.getName()
					+ " falling back to SLOWER serialization");
			Object entity = data.getEntity();
			// A resolver mapper is obtained on every fallback call, and the same mapper both
			// writes and reads, so its settings apply in both directions.
			ObjectMapper mapper = WebUtil.initResolverObjectMapper();
			String s = mapper.writeValueAsString(entity);
			return mapper.<T> readValue(s, entityType);
		} catch (IOException ee) {
			logger.error("Exception occurred getting entity", ee);
			throw new RuntimeException(ee);
		}
	}

	@Override
	public <T> T readEntity(GenericType<T> entityType) {
		return data.readEntity(entityType);
	}

	@Override
	public <T> T readEntity(Class<T> entityType, Annotation[] annotations) {
		return data.readEntity(entityType, annotations);
	}

	@Override
	public <T> T readEntity(GenericType<T> entityType, Annotation[] annotations) {
		return data.readEntity(entityType, annotations);
	}

	@Override
	public boolean hasEntity() {
		return data.hasEntity();
	}

	@Override
	public boolean bufferEntity() {
		return data.bufferEntity();
	}

	@Override
	public void close() {
		data.close();
	}

	@Override
	public MediaType getMediaType() {
		return data.getMediaType();
	}

	@Override
	public Locale getLanguage() {
		return data.getLanguage();
	}

	@Override
	public int getLength() {
		return data.getLength();
	}

	@Override
	public Set<String> getAllowedMethods() {
		return data.getAllowedMethods();
	}

	@Override
	public Map<String, NewCookie> getCookies() {
		return data.getCookies();
	}

	@Override
	public EntityTag getEntityTag() {
		return data.getEntityTag();
	}

	@Override
	public Date getDate() {
		return data.getDate();
	}

	@Override
	public Date getLastModified() {
		return data.getLastModified();
	}

	@Override
	public URI getLocation() {
		return data.getLocation();
	}

	@Override
	public Set<Link> getLinks() {
		return data.getLinks();
	}

	@Override
	public boolean hasLink(String relation) {
		return data.hasLink(relation);
	}

	@Override
	public Link getLink(String relation) {
		return data.getLink(relation);
	}

	@Override
	public Link.Builder getLinkBuilder(String relation) {
		return data.getLinkBuilder(relation);
	}

	@Override
	public MultivaluedMap<String, Object> getMetadata() {
		return data.getMetadata();
	}

	@Override
	public MultivaluedMap<String, Object> getHeaders() {
		return data.getHeaders();
	}

	@Override
	public MultivaluedMap<String, String> getStringHeaders() {
		return data.getStringHeaders();
	}

	@Override
	public String getHeaderString(String name) {
		return data.getHeaderString(name);
	}

	/**
	 * Returns the builder from Response, so a response built from it is not a ResponseWrapper
	 * unless it is passed to the constructor.
	 */
	public static ResponseBuilder fromResponse(Response response) {
		return Response.fromResponse(response);
	}

	public static ResponseBuilder status(StatusType status) {
		return Response.status(status);
	}

	public static ResponseBuilder status(Status status) {
		return Response.status(status);
	}

	public static ResponseBuilder status(int status) {
		return Response.status(status);
	}

	public static ResponseBuilder ok() {
		return Response.ok();
	}

	public static ResponseBuilder ok(Object entity) {
		return Response.ok(entity);
	}

	public static ResponseBuilder ok(Object entity, MediaType type) {
		return Response.ok(entity, type);
	}

	public static ResponseBuilder ok(Object entity, String type) {
		return Response.ok(entity, type);
	}

	public static ResponseBuilder ok(Object entity, Variant variant) {
		return Response.ok(entity, variant);
	}

	public static ResponseBuilder serverError() {
		return Response.serverError();
	}

	public static ResponseBuilder created(URI location) {
		return Response.created(location);
	}

	public static ResponseBuilder accepted() {
		return Response.accepted();
	}

	public static ResponseBuilder accepted(Object entity) {
		return Response.accepted(entity);
	}

	public static ResponseBuilder noContent() {
		return Response.noContent();
	}

	public static ResponseBuilder notModified() {
		return Response.notModified();
	}

	public static ResponseBuilder notModified(EntityTag tag) {
		return Response.notModified(tag);
	}

	public static ResponseBuilder notModified(String tag) {
		return Response.notModified(tag);
	}

	public static ResponseBuilder seeOther(URI location) {
		return Response.seeOther(location);
	}

	public static ResponseBuilder temporaryRedirect(URI location) {
		return Response.temporaryRedirect(location);
	}

	public static ResponseBuilder notAcceptable(List<Variant> variants) {
		return Response.notAcceptable(variants);
	}
}
