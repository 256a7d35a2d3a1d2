/*
 * Builds JAX-RS responses for resource classes and provides shared helpers for them. Most response
 * methods start a builder for one status and pass it through HttpHeaderUtil before building, while
 * the customError methods build directly with a JSON or HTML error entity and a version header.
 * List results are filtered through a ChrpFilter made from the request's UriInfo and returned as
 * the collection entity or as CSV text. Location and redirect strings come from joining normalized
 * fragments or from swapping one method's @Path template for another's within the request URI.
 * Logic modules are returned wrapped in a timing and caching proxy.
 */
package com.hp.tpd.share;

import au.com.bytecode.opencsv.CSVWriter;

import com.hp.tpd.share.chrp.collections.ChrpFilter;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.collections.FilterableCollection;
import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.logic.module.LogicModule;
import com.hp.tpd.share.logic.module.LogicModuleFactory;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.model.base.BaseHypermedia;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.PerRequestCache;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.EntityTag;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Response.Status.Family;
import javax.ws.rs.core.Response.StatusType;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.core.Variant;

import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.resteasy.specimpl.ResteasyUriBuilder;

public class ServerResource {
    private static final Logger logger = Logger.getLogger(ServerResource.class);

    /**
     * Wraps the raw list in a FilterableCollection typed by clazz, applies a ChrpFilter built from
     * uriInfo, and hands the filtered collection to the overload below, so the client's query
     * parameters decide which members are returned.
     */
    public static <X extends BaseGet> Response buildResponse(List<X> data, Class<?> clazz, UriInfo uriInfo)
            throws BaseException {
        FilterableCollection<X> collection = new FilterableCollection<>(data, clazz);
        collection = collection.filter(new ChrpFilter<>(uriInfo));
        return buildResponse(collection, uriInfo);
    }

    public static <X extends BaseGet> Response buildResponse(FilterableCollection<X> collection, UriInfo uriInfo)
            throws BaseException {

        // Returns 200 with the collection's entity, passing the builder through HttpHeaderUtil so
        // the shared headers are applied.
        return HttpHeaderUtil.addHeadersAndBuild(Response.ok(collection.getEntity()));
    }

    /**
     * Produces one CSV row per filtered member, with the columns in the order given by fields. No
     * header row is written, so callers must agree on the column order separately.
     */
    public <X extends BaseGet> Response buildResponseCsv(List<X> data, Class<?> clazz, UriInfo uriInfo, String[] fields)
            throws BaseException {
        FilterableCollection<X> collection = new FilterableCollection<>(data, clazz);
        collection = collection.filter(new ChrpFilter<>(uriInfo));
        StringWriter sw = new StringWriter();

        // The writer uses a comma separator, the library's default quote character and a bare "\n"
        // line end. Try-with-resources closes it before sw is read, and any IOException is wrapped
        // in a BaseException.
        try (CSVWriter writer = new CSVWriter(sw, ',', CSVWriter.DEFAULT_QUOTE_CHARACTER, "\n")) {
            for (X member : collection.getMembers()) {
                String[] entry = buildCsvEntry(member, fields);
                writer.writeNext(entry);
            }
        } catch (IOException ex) {
            throw new BaseException(ex);
        }
        String text = sw.toString();
        // The CSV text is sent as the entity with the content type "application/csv".
        return HttpHeaderUtil.addHeadersAndBuild(Response.ok(text, "application/csv"));
    }

    /**
     * Looks up each named field on the member through JsonFieldsStore, so the field names are the
     * member's JSON field names. A field that cannot be resolved raises FieldNotFoundException,
     * which aborts the whole CSV response.
     */
    private <X extends BaseGet> String[] buildCsvEntry(X member, String[] fields) throws FieldNotFoundException {
        String[] entry = new String[fields.length];
        for (int i = 0; i < entry.length; i++) {
            Object value = JsonFieldsStore.INSTANCE.getFieldValue(member, fields[i]);
            // A null field value stays null in the row instead of being turned into the string
            // "null".
            entry[i] = value != null ? value.toString() : null;
        }
        return entry;
    }

    private String normalizeURI(String uri) {
        if (uri == null) {
            return null;
        }

        String outUri = uri;

        if (outUri.endsWith("/")) {
            outUri = outUri.substring(0, outUri.length() - 1);
        }

        return outUri;
    }

    /**
     * Ensures each fragment begins with "/" unless it is a query starting with "?", and drops one
     * trailing slash. For example, "items/" becomes "/items", while "?x=1" is left unchanged.
     */
    private String normalizeFragment(String fragment) {
        if (fragment == null) {
            return null;
        }

        String outFragment = fragment;
        if (!outFragment.startsWith("?") && !outFragment.startsWith("/")) {
            outFragment = "/" + outFragment;
        }
        if (outFragment.endsWith("/")) {
            outFragment = outFragment.substring(0, outFragment.length() - 1);
        }

        return outFragment;
    }

    /**
     * Single route through which most instance response helpers attach the shared headers and
     * build.
     */
    private Response addHeadersAndBuild(ResponseBuilder b) {
        return HttpHeaderUtil.addHeadersAndBuild(b);
    }

    /**
     * Copies the status, headers and entity of an existing response into a new builder, then adds
     * the shared headers.
     */
    public Response fromResponse(Response response) {
        return addHeadersAndBuild(Response.fromResponse(response));
    }

    public Response statusResponse(StatusType status) {
        return addHeadersAndBuild(Response.status(status));
    }

    public Response statusResponse(StatusType status, ExtendedErrorMessage eem) {
        // The error message is sent as JSON with an explicit UTF-8 charset, unlike the
        // string-message overloads below, which set no type.
        return addHeadersAndBuild(Response.status(status).entity(eem).type(MediaType.APPLICATION_JSON + ";charset=UTF-8"));
    }

    public Response statusResponse(int status) {
        return addHeadersAndBuild(Response.status(status));
    }

    public Response statusResponse(Status status, String message) {
        // Prefixes the message with the status reason phrase. For example, NOT_FOUND with "item 5"
        // gives "Not Found - item 5".
        ExtendedErrorMessage eem = new ExtendedErrorMessage(status.getReasonPhrase() + " - " + message);
        return addHeadersAndBuild(Response.status(status).entity(eem));
    }

    public Response statusResponse(BaseException ex) {
        // Uses the exception's HTTP status code and message to pick the matching statusResponse
        // overload.
        return statusResponse(ex.getHttpStatusCode(), ex.getMessage());
    }

    public Response statusResponse(int status, String message) {
        ExtendedErrorMessage eem = new ExtendedErrorMessage(message);
        return addHeadersAndBuild(Response.status(status).entity(eem));
    }

    public Response statusResponse(int status, Object entity) {
        return addHeadersAndBuild(Response.status(status).entity(entity));
    }

    public Response okResponse() {
        return addHeadersAndBuild(Response.ok());
    }

    public Response okResponse(Object entity) {
        return addHeadersAndBuild(Response.ok(entity));
    }

    public ResponseBuilder buildOkResponse(Object entity) {
        // Unlike okResponse, returns the builder with headers added but not yet built, so the
        // caller can add further headers or settings before calling build().
        return HttpHeaderUtil.addHeaders(Response.ok(entity));
    }

    public Response okResponse(Object entity, MediaType type) {
        return addHeadersAndBuild(Response.ok(entity, type));
    }

    public Response okResponse(Object entity, String type) {
        return addHeadersAndBuild(Response.ok(entity, type));
    }

    public Response okResponse(Object entity, Variant variant) {
        return addHeadersAndBuild(Response.ok(entity, variant));
    }

    /**
     * The uri string becomes the Location header. If it is not valid URI syntax, the entity is
     * dropped and a bare 500 is returned.
     */
    public Response okResponse(String uri, Object entity) {
        URI location = null;

        try {
            location = new URI(uri);
            return addHeadersAndBuild(Response.ok(entity).location(location));
        } catch (URISyntaxException e) {
            return addHeadersAndBuild(Response.serverError());
        }
    }

    public Response serverErrorResponse() {
        return addHeadersAndBuild(Response.serverError());
    }

    public Response serverErrorResponse(String phrase) {
        // Goes through customError so that the phrase becomes both the reason phrase and the JSON
        // message of a 500 response.
        return customError(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(), Family.SERVER_ERROR, phrase);
    }

    /**
     * Sends a 307 temporary redirect to the given URI, or a bare 500 if the string is not valid
     * URI syntax.
     */
    public Response movedResponse(String uri) {
        URI location = null;

        try {
            location = new URI(uri);
            return addHeadersAndBuild(Response.temporaryRedirect(location));
        } catch (URISyntaxException e) {
            return addHeadersAndBuild(Response.serverError());
        }
    }

    /**
     * Sends 201 with a Location header only. A malformed uri gives a bare 500 instead.
     */
    public Response createdResponse(String uri) {
        URI location = null;

        try {
            location = new URI(uri);
            return addHeadersAndBuild(Response.created(location));
        } catch (URISyntaxException e) {
            return addHeadersAndBuild(Response.serverError());
        }
    }

    /**
     * Performs form-style decoding, so "+" becomes a space as well as "%XX" sequences being
     * decoded. A null input returns null.
     */
    public String decode(String uri) {
        try {
            if (uri == null)
                return null;
            uri = URLDecoder.decode(uri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this cannot happen
            throw new RuntimeException(e);
        }
        return uri;
    }

    /**
     * Performs form-style encoding, so spaces become "+" and "/" becomes "%2F". For example, "a
     * b/c" becomes "a+b%2Fc". A null input returns null.
     */
    public String encode(String uri) {
        try {
            if (uri == null)
                return null;
            uri = URLEncoder.encode(uri, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this cannot happen
            throw new RuntimeException(e);
        }
        return uri;
    }

    /**
     * Location is the base uri joined with the fragments by buildLocationURI, and the entity goes
     * in the 201 body. A join that is not valid URI syntax gives a bare 500.
     */
    public Response createdResponse(Object entity, String uri, String... fragments) {
        URI location = null;

        try {
            location = buildLocationURI(uri, fragments);
            return addHeadersAndBuild(Response.created(location).entity(entity));
        } catch (URISyntaxException e) {
            return addHeadersAndBuild(Response.serverError());
        }
    }

    /**
     * Starts a 200 builder with the collection entity and then overrides the status to 201,
     * setting Location as an explicit header from the joined path.
     */
    public <X extends DeviceGet> Response createdResponse(FilterableCollection<X> collection, String uri,
            String... fragments) throws BaseException {
        URI location = null;

        try {
            location = buildLocationURI(uri, fragments);
            return HttpHeaderUtil.addHeadersAndBuild(Response
                    .ok(collection.getEntity())
                    .status(Response.Status.CREATED)
                    .header(org.apache.http.HttpHeaders.LOCATION, location));
        } catch (URISyntaxException e) {
            return addHeadersAndBuild(Response.serverError());
        }
    }

    /**
     * Returns 202 with a Location built from uri and fragments. A hypermedia entity also gets a
     * "self" link, but that link uses the unjoined base uri, not the full location.
     */
    public Response acceptedResponse(Object entity, String uri, String... fragments) {
        URI location = null;

        try {
            location = buildLocationURI(uri, fragments);

            if (entity instanceof BaseHypermedia) {
                ((BaseHypermedia) entity).addLink("self", uri);
            }

            // Location is set both by accepted() and again by header(), with the same URI value
            // both times.
            return addHeadersAndBuild(Response.accepted(location).entity(entity)
                    .header(org.apache.http.HttpHeaders.LOCATION, location));
        } catch (URISyntaxException e) {
            return addHeadersAndBuild(Response.serverError());
        }
    }

    private URI buildLocationURI(String uri, String[] fragments) throws URISyntaxException {
        String path = normalizeURI(uri);

        for (String fragment : fragments) {
            path += normalizeFragment(fragment);
        }

        return new URI(path);
    }

    /**
     * Sends 201 with an already parsed Location, so this overload has no URI syntax failure path.
     */
    public Response createdResponse(URI location) {
        return addHeadersAndBuild(Response.created(location));
    }

    public Response noContentResponse() {
        return addHeadersAndBuild(Response.noContent());
    }

    public Response notModifiedResponse() {
        return addHeadersAndBuild(Response.notModified());
    }

    /**
     * Sends 304 carrying the given entity tag, so the client can keep validating its cached copy.
     */
    public Response notModifiedResponse(EntityTag tag) {
        return addHeadersAndBuild(Response.notModified(tag));
    }

    public Response notModifiedResponse(String tag) {
        return addHeadersAndBuild(Response.notModified(tag));
    }

    public Response seeOtherResponse(URI location) {
        return addHeadersAndBuild(Response.seeOther(location));
    }

    public Response tempRedirectResponse(URI location) {
        return addHeadersAndBuild(Response.temporaryRedirect(location));
    }

    /**
     * Sends 406 with the list of variants the server can produce.
     */
    public Response notAcceptableResponse(List<Variant> variants) {
        return addHeadersAndBuild(Response.notAcceptable(variants));
    }

    /**
     * Builds an error response with the same status but an entity and media type normalized by
     * getErrorEntity. It does not go through HttpHeaderUtil, so only the version header shown here
     * is added.
     */
    protected Response customError(int status, String entityText, MediaType mediaType) {
        ErrorEntityInfo entityInfo = getErrorEntity(entityText, mediaType);
        return Response.status(status).type(entityInfo.mediaType)
                .header("X_HP-CHRP-Service-Version", "1.0.4").entity(entityInfo.entity).build();
    }

    /**
     * Reads the other response's entity as text, so that entity must still be readable. It then
     * rebuilds the response with the same status and media type through the overload above.
     */
    protected Response customError(Response response) {
        String entityText = response.readEntity(String.class);
        return customError(response.getStatus(), entityText, response.getMediaType());
    }

    /**
     * Parses the text as a long. Non-numeric text or null turns into the forbidden-object error
     * from ErrorsUtil for "adaptercard" instead of a NumberFormatException.
     */
    protected Long getaLong(String slotStr) throws BaseException {
        Long slot = null;
        try {
            slot = Long.parseLong(slotStr);
        } catch (NumberFormatException e) {
            throw ErrorsUtil.makeObjectForbidden("adaptercard", slotStr);
        }
        return slot;
    }

    /**
     * Holder through which getErrorEntity returns both the entity and its media type string
     * together.
     */
    private class ErrorEntityInfo {
        public Object entity;
        public String mediaType;
    }

    /**
     * Chooses the error body by media type, comparing type and subtype. JSON text is parsed into
     * an ExtendedErrorMessage, HTML passes through unchanged, and anything else, including a null
     * type, is wrapped as a JSON message.
     */
    private ErrorEntityInfo getErrorEntity(String entityText, MediaType mediaType) {
        ErrorEntityInfo entityInfo = new ErrorEntityInfo();
        // JSON bodies are parsed with the resolver-configured ObjectMapper from WebUtil. If
        // parsing fails, the raw text becomes the message instead, so a malformed upstream body
        // still yields JSON.
        if (mediaType != null && mediaType.isCompatible(MediaType.APPLICATION_JSON_TYPE.withCharset("UTF-8"))) {
            entityInfo.mediaType = MediaType.APPLICATION_JSON + ";charset=UTF-8";
            try {
                ObjectMapper mapper = WebUtil.initResolverObjectMapper();
                entityInfo.entity = mapper.readValue(entityText, ExtendedErrorMessage.class);
            } catch (IOException ex) {
                entityInfo.entity = new ExtendedErrorMessage(entityText);
            }
        } else if (mediaType != null && mediaType.isCompatible(MediaType.TEXT_HTML_TYPE)) {
            entityInfo.mediaType = MediaType.TEXT_HTML;
            entityInfo.entity = entityText;
        } else {
            entityInfo.mediaType = MediaType.APPLICATION_JSON + ";charset=UTF-8";
            entityInfo.entity = new ExtendedErrorMessage(entityText);
        }
        return entityInfo;
    }

    /**
     * An anonymous StatusType carries the caller's phrase as the reason phrase, so the status line
     * can show custom text for any status code and family.
     */
    protected Response customError(final int statusCode, final Family family, final String phrase) {
        ExtendedErrorMessage message = new ExtendedErrorMessage(phrase);

        StatusType status = new StatusType() {
            @Override
            public int getStatusCode() {
                return statusCode;
            }

            @Override
            public Family getFamily() {
                return family;
            }

            @Override
            public String getReasonPhrase() {
                return phrase;
            }
        };

        return Response.status(status).type(MediaType.APPLICATION_JSON + ";charset=UTF-8")
                .header("X_HP-CHRP-Service-Version", "1.0.4").entity(message).build();
    }

    /**
     * Obtain a logic module for the given api version, without substitutions.
     */
    public static <T extends LogicModule> T getLogicModule(ApiVersion apiVersion, Class<? extends LogicModule> clazz)
            throws BaseException {
        // Passes null as the substitutions map.
        return getLogicModule(null, apiVersion, clazz);
    }

    /**
     * Obtain a logic module for the given api version string, without
     * substitutions.
     */
    protected static <T extends LogicModule> T getLogicModule(String apiVersion, Class<? extends LogicModule> clazz)
            throws BaseException {
        // Maps the version string to an ApiVersion before delegating.
        return getLogicModule(ApiVersion.mapVersion(apiVersion), clazz);
    }

    /**
     * Obtain a logic module and wrap it in a proxy that times every call and
     * caches per request the results of methods annotated with
     * {@link CacheResults}.
     */
    private static <T extends LogicModule> T getLogicModule(final Map<String, String> substitutions, final ApiVersion apiVersion,
            final Class<? extends LogicModule> clazz) throws BaseException {
        // The factory receives the thread's context class loader, the requested interface, the
        // version and any substitutions.
        final T module = LogicModuleFactory.INSTANCE.getLogicModule(Thread.currentThread().getContextClassLoader(),
                clazz, apiVersion, substitutions);
        // The proxy implements only clazz, so clazz must be an interface, and callers can reach
        // only that interface's methods through the proxy.
        @SuppressWarnings("unchecked")
        T ret = (T) Proxy.newProxyInstance(module.getClass().getClassLoader(), new Class<?>[] { clazz },
                new InvocationHandler() {

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            // Name used both for timing and as the first cache key element, for
                            // example "FooModule:getBar", taken from the real module class's
                            // simple name.
                            String name = module.getClass().getSimpleName() + ":" + method.getName();
                            return Metrics.time(name, () -> {
                                // Methods without CacheResults are invoked on the module each
                                // time. Annotated methods go through PerRequestCache keyed by the
                                // name and the argument strings.
                                if (!method.isAnnotationPresent(CacheResults.class)) {
                                    return method.invoke(module, args);
                                } else {
                                    // A method with no arguments receives args as null, so an
                                    // empty array is used and its key is the name alone.
                                    return PerRequestCache.getOrCreate(() -> method.invoke(module, args),
                                            getKeys(name, args != null ? args : new Object[0]));
                                }
                            });
                        } catch (InvocationTargetException ex) {
                            // When a reflective call's InvocationTargetException reaches here,
                            // ErrorsUtil.getRealException converts it so callers see the module's
                            // own failure instead of the reflection wrapper.
                            throw ErrorsUtil.getRealException(ex);
                        }
                    }

                    // Keys are compared by string form. For example, arguments (5, null) on
                    // "FooModule:getBar" give ["FooModule:getBar", "5", null], and two different
                    // objects with equal toString output share one cache entry.
                    private String[] getKeys(String name, Object[] args) {
                        String[] keys = new String[args.length + 1];
                        keys[0] = name;
                        for (int i = 0; i < args.length; i++) {
                            Object arg = args[i];
                            keys[i + 1] = arg != null ? arg.toString() : null;
                        }
                        return keys;
                    }
                });
        return ret;
    }

    /**
     * Obtain a logic module for the given api version string, configured with
     * the given map of substitutions.
     */
    protected static <T extends LogicModule> T getLogicModule(final Map<String, String> substitutions, final String apiVersion,
            final Class<? extends LogicModule> clazz) throws BaseException {
        // Maps the version string and keeps the given substitutions for the factory.
        return getLogicModule(substitutions, ApiVersion.mapVersion(apiVersion), clazz);
    }

    protected String getRedirectString(UriInfo uriInfo, Class<?> c, String resourceMethod, String newResourceMethod,
            String newID, String uid) {
        // Turns the @Path templates of both named resource methods into template strings, which
        // are then matched against the request URI.
        String resourceTemplate = ResteasyUriBuilder.fromMethod(c, resourceMethod).toTemplate();
        String newResourceTemplate = ResteasyUriBuilder.fromMethod(c, newResourceMethod).toTemplate();
        return getRedirectString(uriInfo, resourceTemplate, newResourceTemplate, newID, uid);
    }

    protected String getRedirectString(UriInfo uriInfo, Class<?> c, String resourceMethod, String newResourceMethod,
            String uid) {
        String resourceTemplate = ResteasyUriBuilder.fromMethod(c, resourceMethod).toTemplate();
        String newResourceTemplate = ResteasyUriBuilder.fromMethod(c, newResourceMethod).toTemplate();
        return getRedirectString(uriInfo, resourceTemplate, newResourceTemplate, uid);
    }

    protected String getRedirectString(UriInfo uriInfo, Class<?> fromClass, String resourceMethod, Class<?> toClass,
            String newResourceMethod, String newID, String uid) {
        String resourceTemplate = ResteasyUriBuilder.fromMethod(fromClass, resourceMethod).toTemplate();
        String newResourceTemplate = ResteasyUriBuilder.fromMethod(toClass, newResourceMethod).toTemplate();
        return getRedirectString(uriInfo, resourceTemplate, newResourceTemplate, newID, uid);
    }

    private String getRedirectString(UriInfo uriInfo, String resourceTemplate, String newResourceTemplate, String newID,
            String uid) {
        String resourcePath = populateTemplate(resourceTemplate, uid);

        // The filled old path must appear in the request URI. Otherwise lastIndexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        String basePath = uriInfo.getRequestUri().toString()
                .substring(0, uriInfo.getRequestUri().toString().lastIndexOf(resourcePath));

        String pathTemplate = basePath + newResourceTemplate;
        return populateTemplate(pathTemplate, newID, uid);
    }

    /**
     * Same base-path swap as above, but the new template is filled with uid alone.
     */
    private String getRedirectString(UriInfo uriInfo, String resourceTemplate, String newResourceTemplate, String uid) {
        String resourcePath = populateTemplate(resourceTemplate, uid);

        String basePath = uriInfo.getRequestUri().toString()
                .substring(0, uriInfo.getRequestUri().toString().lastIndexOf(resourcePath));

        String pathTemplate = basePath + newResourceTemplate;
        return populateTemplate(pathTemplate, uid);
    }

    protected String getRedirectString(UriInfo uriInfo, Class<?> c, String resourceMethod, String newResourceMethod,
            String[] oldIds, String[] newIds) {
        String resourceTemplate = ResteasyUriBuilder.fromMethod(c, resourceMethod).toTemplate();
        String newResourceTemplate = ResteasyUriBuilder.fromMethod(c, newResourceMethod).toTemplate();
        return getRedirectString(uriInfo, resourceTemplate, newResourceTemplate, oldIds, newIds);
    }

    protected String getRedirectString(UriInfo uriInfo, Class<?> fromClass, String resourceMethod, Class<?> toClass,
            String newResourceMethod, String[] oldIds, String[] newIds) {
        String resourceTemplate = ResteasyUriBuilder.fromMethod(fromClass, resourceMethod).toTemplate();
        String newResourceTemplate = ResteasyUriBuilder.fromMethod(toClass, newResourceMethod).toTemplate();
        return getRedirectString(uriInfo, resourceTemplate, newResourceTemplate, oldIds, newIds);
    }

    /**
     * Array form: oldIds fill the old template's parameters and newIds fill the new one's, each
     * matched in template order.
     */
    private String getRedirectString(UriInfo uriInfo, String resourceTemplate, String newResourceTemplate, String[] oldIds,
            String[] newIds) {
        String resourcePath = populateTemplate(resourceTemplate, oldIds);

        String basePath = uriInfo.getRequestUri().toString()
                .substring(0, uriInfo.getRequestUri().toString().lastIndexOf(resourcePath));

        String pathTemplate = basePath + newResourceTemplate;
        return populateTemplate(pathTemplate, newIds);
    }

    /**
     * Uses systemUid and uid to find the base in the request URI and then fills the target
     * method's template with the same two values.
     */
    protected String generateLink(UriInfo uriInfo, Class c, String resourceMethod, String newResourceMethod,
            String systemUid, String uid) {
        String resourceTemplate = ResteasyUriBuilder.fromMethod(c, resourceMethod).toTemplate();
        String newResourceTemplate = ResteasyUriBuilder.fromMethod(c, newResourceMethod).toTemplate();
        String resourcePath = populateTemplate(resourceTemplate, systemUid, uid);
        String basePath = uriInfo.getRequestUri().toString()
                .substring(0, uriInfo.getRequestUri().toString().lastIndexOf(resourcePath));
        String pathTemplate = basePath + newResourceTemplate;
        return populateTemplate(pathTemplate, systemUid, uid);
    }

    /**
     * Finds the base with resourceUid and then fills the target template with newResouceUid, so
     * the link can point at a different resource under the same system.
     */
    protected String generateLink(UriInfo uriInfo, Class c, String resourceMethod, String newResourceMethod,
            String systemUid, String resourceUid, String newResouceUid) {
        String resourceTemplate = ResteasyUriBuilder.fromMethod(c, resourceMethod).toTemplate();
        String newResourceTemplate = ResteasyUriBuilder.fromMethod(c, newResourceMethod).toTemplate();
        String resourcePath = populateTemplate(resourceTemplate, systemUid, resourceUid);
        String basePath = uriInfo.getRequestUri().toString()
                .substring(0, uriInfo.getRequestUri().toString().lastIndexOf(resourcePath));
        String pathTemplate = basePath + newResourceTemplate;
        return populateTemplate(pathTemplate, systemUid, newResouceUid);
    }

    /**
     * Values are bound to template parameters by position in order of first appearance, and the
     * resulting URI is returned as a string.
     */
    protected String populateTemplate(String resourceTemplate, String... values) {

        UriBuilder builder = ResteasyUriBuilder.fromTemplate(resourceTemplate);
        return builder.build(values).toString();
    }

    /**
     * Returns the given list instance unchanged.
     */
    public <T extends TPDBaseObject> List<T> convert(List<T> list) {
        return list;
    }
}
