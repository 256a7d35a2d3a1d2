package com.hp.tpd.share;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.logger.Logger;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Collects the information about a REST call (URI, method, request, response...)
 */

class RestCallInfo {
    private static final Logger logger = Logger.getLogger(RestCallInfo.class);

    private String uri;
    private String method;
    private int responseCode;
    private Map<String, String> requestHeaders;
    private Map<String, String> responseHeaders;
    private String requestBody;
    private String responseBody;
    private String clientIp;
    private static Set<String> fieldsToMask = new HashSet<>();
    /**
     * Case-insensitive ordering makes "authorization" and "AUTHORIZATION" match too, since clients
     * vary header case.
     */
    private static final Set<String> headersToMask = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    static {
        headersToMask.addAll(Arrays.asList("Authorization", "Proxy-Authorization", "Cookie", "Set-Cookie"));
    }

    static {
        // Read once at class load. A config change needs a restart to take effect.
        fieldsToMask = ServerConfig.getValueAsStringSet("debug.rest.logging.mask.fields",
                "password,newPassword,passwd");
    }

    public RestCallInfo(HttpServletRequest request, HttpServletResponse response, String requestBody,
            String responseBody) {
        this.uri = getUri(request);
        this.method = getMethod(request);
        this.responseCode = getResponseCode(response);
        this.requestHeaders = getRequestHeaders(request);
        this.responseHeaders = getResponseHeaders(response);
        this.requestBody = requestBody;
        this.responseBody = responseBody;
        this.clientIp = request.getRemoteAddr();
    }

    private String getMethod(HttpServletRequest request) {
        return request.getMethod();
    }

    private String getUri(HttpServletRequest request) {
        // Also sets the field, and keeps the query string so the logged line shows the full
        // request target; the values of parameters named in fieldsToMask become "***".
        uri = request.getRequestURI();
        if (request.getQueryString() != null) {
            uri += maskQueryValues("?" + request.getQueryString(), "&");
        }
        return uri;
    }

    /**
     * The values of the parameters named in fieldsToMask in each query string of text become "***".
     * A value ends at any of valueEnd's characters (a regex class body): '&' in the request's own
     * query, also '"' and white space for a link inside a body.
     */
    private static String maskQueryValues(String text, String valueEnd) {
        for (String field : fieldsToMask) {
            text = text.replaceAll("([?&]" + Pattern.quote(field) + ")=[^" + valueEnd + "]*", "$1=***");
        }
        return text;
    }

    private int getResponseCode(HttpServletResponse response) {
        return response.getStatus();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> getRequestHeaders(HttpServletRequest request) {
        requestHeaders = new HashMap<>();
        Enumeration<String> names = request.getHeaderNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            requestHeaders.put(name, request.getHeader(name));
        }
        return requestHeaders;
    }

    private Map<String, String> getResponseHeaders(HttpServletResponse response) {
        responseHeaders = new HashMap<>();
        for (String name : response.getHeaderNames()) {
            responseHeaders.put(name, response.getHeader(name));
        }
        return responseHeaders;
    }

    @Override
    public String toString() {
        String sanitizedRequest = requestBody; // default raw in case of exception
        try {
            sanitizedRequest = maskQueryValues(sanitizeBody(requestBody), "&\"\\s");
        } catch (JSONException e) {
            logger.error("Failed to sanitize request body", e);
        }
        String sanitizedResponse = responseBody; // default raw in case of
                                                 // exception
        try {
            sanitizedResponse = maskQueryValues(sanitizeBody(responseBody), "&\"\\s");
        } catch (JSONException e) {
            logger.error("Failed to sanitize response body", e);
        }

        StringBuilder s = new StringBuilder();
        s.append(method).append(" ").append(uri).append(" HTTP/1.1 ").append("\n");
        s.append("Client Ip = ").append(clientIp).append("\n");
        dumpHeaders(s, requestHeaders);
        s.append("\n");
        s.append(sanitizedRequest).append("\n");
        s.append("\n");
        // fromStatusCode returns null for codes JAX-RS does not list, which prints as "null".
        s.append("HTTP/1.1 ").append(responseCode).append(" ").append(Response.Status.fromStatusCode(responseCode))
                .append("\n");
        dumpHeaders(s, responseHeaders);
        s.append("\n");
        s.append(sanitizedResponse).append("\n");
        return s.toString();
    }

    private void dumpHeaders(StringBuilder s, Map<String, String> headers) {
        // HashMap order, so headers do not appear in the order they were sent.
        for (String name : headers.keySet()) {
            String value = headersToMask.contains(name) ? "***" : headers.get(name);
            s.append(name).append(": ").append(value).append("\n");
        }
    }

    public String getEntryName(long entryId) {
        LocalizedCalendar cal = new LocalizedCalendar(Calendar.getInstance());
        String entryName = Long.toString(entryId) + "-" + cal.getIsoDatetime() + "-" + method + "-" + uri + ".txt";
        // Colons from the ISO time and slashes from the URI become '_' so the name is a single
        // file name. For example, id 7, GET /api/x gives "7-<time>-GET-_api_x.txt". The query
        // string stays in the name, masked as in the logged line.
        entryName = entryName.replaceAll(":", "_").replaceAll("/", "_");
        return entryName;
    }

    /**
     * Null or empty bodies print as an empty string. Only bodies that start with '{' after
     * trimming are parsed, so fields in top-level arrays and plain text are not masked (toString
     * still masks their query values).
     */
    private String sanitizeBody(String body) throws JSONException {
        if (body == null || body.isEmpty()) {
            return "";
        }
        if (!body.trim().startsWith("{")) {
            return body; // non json, don't try to mask fields
        }

        JSONObject json = null;
        try {
            json = new JSONObject(body);
            sanitizeFields(json);
            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return "non-json body";
        }
    }

    /**
     * Keys are matched case-sensitively and only String values are masked. A listed key holding an
     * object or array is searched, not replaced.
     */
    private void sanitizeFields(JSONObject json) throws JSONException {
        @SuppressWarnings("unchecked")
        Iterator<String> it = json.keys();

        while (it.hasNext()) {
            String key = it.next();
            Object obj = json.get(key);
            if (obj instanceof String && fieldsToMask.contains(key)) {
                json.put(key, "***");
            } else if (obj instanceof JSONObject) {
                sanitizeFields((JSONObject) obj);
            } else if (obj instanceof JSONArray) {
                sanitizeFields((JSONArray) obj); // TODO: should we just stringify the json array without analyzing
                                                 // it
            }
        }
    }

    /**
     * Arrays are only searched for nested objects. Plain strings inside arrays are never masked.
     */
    private void sanitizeFields(JSONArray array) throws JSONException {
        // TODO: should we just stringify the json array without analyzing it
        for (int i = 0; i < array.length(); i++) {
            Object obj = array.get(i);
            if (obj instanceof JSONObject) {
                sanitizeFields((JSONObject) obj);
            } else if (obj instanceof JSONArray) {
                sanitizeFields((JSONArray) obj);
            }
        }
    }
}
