package com.hp.tpd.share.resteasy.filters;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logic.module.ApiVersion;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.UriInfo;

/**
 * <pre>
 * Session data object representing the session information that passed to the
 * REST endpoint as HTTP request headers and set to the ClientSessionData store
 * object:
 *   <link>com.hp.tpd.share.resteasy.filters.ClientSessionDataStore</link>
 * </pre>
 * 
 */
public class ClientSessionData {

	/**
	 * The filter stores locale, formatLocale, X-API-Version, Authorization, enclosingRequest and
	 * category here, with null for any that were absent.
	 */
	private Map<String, String> sessionHeaders = new HashMap<String, String>();

	private Map<String, String> userPreferences = new HashMap<String, String>();

	private UriInfo currentRequestUri;

	/**
	 * autoAudit starts true; noExtraFields and noMembers start false.
	 */
	private boolean autoAudit = true;

	private boolean noExtraFields = false;
	
	private boolean noMembers;

	private String clientIp;

	/**
	 * Not filled by ClientSessionDataFilter; stays null until setSystemWwn is called.
	 */
	private String systemWwn;

	/**
	 * Creates a copy of this session data; the header and preference maps are
	 * copied into new maps.
	 */
	@Override
	public ClientSessionData clone() {
		// Both maps are copied into the new object's own maps, so later puts on either side do not
		// show in the other; the UriInfo is shared.
		ClientSessionData copy = new ClientSessionData();
		copy.sessionHeaders.putAll(this.sessionHeaders);
		copy.userPreferences.putAll(this.userPreferences);
		copy.currentRequestUri = this.currentRequestUri;
		copy.autoAudit = this.autoAudit;
		copy.noExtraFields = this.noExtraFields;
		copy.noMembers = this.noMembers;
		copy.clientIp = this.clientIp;
		copy.systemWwn = this.systemWwn;
		return copy;
	}

	/**
	 * stores a header value in the session data
	 * 
	 * @param name
	 *            : shorthand tag for the header
	 * @param value
	 *            : the value of the header
	 */
	public void addHeader(String name, String value) {
		sessionHeaders.put(name, value);
	}

	/**
	 * returns an un-modifiable view of session data
	 * 
	 * @return a Map<String,String> of the session data
	 */
	public Map<String, String> getHeaders() {
		// A read-only view, so later addHeader calls show through it.
		return Collections.unmodifiableMap(sessionHeaders);
	}

	/**
	 * returns the raw string value of the session value specified contained in
	 * sessionHeaders
	 * 
	 * @param name
	 *            : for which string value is being retrieved
	 * @return String value of the session variable stored in sessionHeaders
	 */
	public String getHeader(String name) {
		return sessionHeaders.get(name);
	}

	public Map<String, String> getUserPreferences() {
		// Returns the live map; changes made by the caller change this session data.
		return userPreferences;
	}

	public void setUserPreferences(Map<String, String> userPreferences) {
		// Keeps the given map itself, not a copy.
		this.userPreferences = userPreferences;
	}

	/**
	 * convenience method that retrieves locale resolved from User locale
	 * settings
	 * 
	 * @return locale from headers context variable
	 */
	public String getLocale() {
		return sessionHeaders
				.get("locale");
	}

	/**
	 * convenience method that retrieves format locale resolved from User locale
	 * settings
	 * 
	 * @return locale from headers context variable
	 */
	public String getFormatLocale() {
		return sessionHeaders
				.get("formatLocale");
	}

	/**
	 * convenience method that retrieves token retrieved from login corresponding
	 * to this user session
	 * 
	 * @return session token from headers context variable
	 */
	public String getSessionToken() {
		return sessionHeaders
				.get("Authorization");
	}

	public void setSessionToken(String sessionToken) {
		sessionHeaders.put(
				"Authorization",
				sessionToken);
	}

	/**
	 * convenience method to extract api request version from session data store
	 * 
	 * @return API Version requested by the client
	 */
	public ApiVersion getApiVersion() {
		String apiVersionText = sessionHeaders
				.get("X-API-Version");
		// LATEST is kept only when mapVersion throws BaseException.
		ApiVersion apiVersion = ApiVersion.LATEST;
		try {
			apiVersion = ApiVersion.mapVersion(apiVersionText);
		} catch (BaseException e) {
			// we will allow defaulting to the latest version if parsing fails
		}
		return apiVersion;
	}

	public UriInfo getCurrentRequestUri() {
		return currentRequestUri;
	}

	public void setCurrentRequestUri(UriInfo currentRequestUri) {
		this.currentRequestUri = currentRequestUri;
	}

	/**
	 * overrides the API Version client request in session data
	 * 
	 * @param apiVersion
	 */
	public void overrideApiVersion(ApiVersion apiVersion) {
		// The toString form must be accepted by mapVersion, or getApiVersion falls back to LATEST.
		sessionHeaders.put("X-API-Version",
				apiVersion.toString());
	}

	/**
	 * @return the autoAudit
	 */
	public boolean isAutoAudit() {
		return autoAudit;
	}

	/**
	 * @param autoAudit
	 *            the autoAudit to set
	 */
	public void setAutoAudit(boolean autoAudit) {
		this.autoAudit = autoAudit;
	}

	/**
	 * @return the noExtraFields flag
	 */
	public boolean getNoExtraFields() {
		return noExtraFields;
	}

	/**
	 * @param noExtraFields
	 *            the noExtraFields to set
	 */
	public void setNoExtraFields(boolean noExtraFields) {
		this.noExtraFields = noExtraFields;
	}

	public void setNoMembers(boolean value) {
		noMembers = value;
	}

	public boolean getNoMembers() {
		return noMembers;
	}

	/**
	 * @return the clientIp
	 */
	public String getClientIp() {
		return clientIp;
	}

	/**
	 * @param clientIp
	 *            the clientIp to set
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getSystemWwn() {
		return this.systemWwn;
	}

	public void setSystemWwn(String wwn) {
		this.systemWwn = wwn;
	}

}
