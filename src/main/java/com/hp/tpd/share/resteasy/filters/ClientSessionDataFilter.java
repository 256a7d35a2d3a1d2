package com.hp.tpd.share.resteasy.filters;

import com.hp.tpd.share.TransactionFilter;
import com.hp.tpd.share.locale.SessionLocale;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.util.TPDI18N;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

/**
 * A filter to set session information in a client session store for the
 * processing of a request received at the jaxrs boundary. The session store is
 * accessed as it flows down the method invocation chain.
 * 
 * 
 */
public abstract class ClientSessionDataFilter implements ContainerRequestFilter {

	/**
	 * filter method implementation, stores the session data of the incoming
	 * request
	 */
	@Override
	public void filter(final ContainerRequestContext request)
			throws IOException {
		setClientSessionData(request.getUriInfo(), request.getHeaders(),
				request.getAcceptableLanguages());
	}

	/**
	 * Builds the session data from the request URI, headers and acceptable
	 * languages and stores it in the thread local session data store.
	 * 
	 * @param uriInfo
	 * @param requestHeaders
	 * @param acceptableLanguages
	 */
	public static void setClientSessionData(UriInfo uriInfo,
			MultivaluedMap<String, String> requestHeaders,
			List<Locale> acceptableLanguages) {
		String localeHeader = null;
		String formatLocaleHeader = null;
		// Acceptable languages take precedence; the locale and formatLocale headers are read only
		// when that list is null or empty.
		if (TPDCollectionUtil.nullOrEmpty(acceptableLanguages)) {
			localeHeader = getHeaderValue(requestHeaders,
					"locale");
			formatLocaleHeader = getHeaderValue(requestHeaders,
					"formatLocale");
		} else {
			SessionLocale sessionLocale = new SessionLocale(acceptableLanguages);
			localeHeader = sessionLocale.getLocale().toLanguageTag();
			formatLocaleHeader = sessionLocale.getFormatLocale().toLanguageTag();
		}

		// Either locale falls back to en-US when it is still unresolved.
		if (localeHeader == null) {
			localeHeader = "en-US";
		}
		if (formatLocaleHeader == null) {
			formatLocaleHeader = "en-US";
		}

		ClientSessionData sessionData = new ClientSessionData();
		// Stored before being filled; since the store holds this same object, the later additions
		// are visible through it. A new object per request replaces anything left on the thread.
		ClientSessionDataStore.INSTANCE.setSessionData(sessionData);

		MultivaluedMap<String, String> queryParams = uriInfo
				.getQueryParameters();

		// Presence alone sets the flag, so noExtraFields=false still turns it on.
		String noExtraFieldsValue = queryParams.getFirst("noExtraFields");
		sessionData.setNoExtraFields(noExtraFieldsValue != null);

		String noMembers = queryParams.getFirst("noMembers");
		sessionData.setNoMembers(noMembers != null);

		sessionData.setCurrentRequestUri(uriInfo);

		final String apiVersion = getHeaderValue(requestHeaders,
				"X-API-Version");
		final String sessionToken = getHeaderValue(requestHeaders,
				"Authorization");
		final String enclosingRequest = getHeaderValue(requestHeaders,
				"enclosingRequest");

		sessionData.addHeader("locale", localeHeader);
		sessionData.addHeader("formatLocale",
				formatLocaleHeader);
		// Missing headers are stored as null entries, so getHeader cannot tell absent from unset.
		sessionData.addHeader("X-API-Version", apiVersion);
		sessionData.addHeader("Authorization",
				sessionToken);
		sessionData.addHeader("enclosingRequest", enclosingRequest);
		sessionData
				.addHeader("category", queryParams.getFirst("category"));

		// The thread locale gets the same tag stored under "locale".
		TPDI18N.setThreadLocale(localeHeader);

		sessionData.setClientIp(TransactionFilter.clientIp.get());

	}

	/**
	 * Returns the first value only; null when the header is missing or has no values.
	 */
	private static String getHeaderValue(
			MultivaluedMap<String, String> requestHeaders, String header) {
		return (requestHeaders.get(header) == null
				|| requestHeaders.get(header).isEmpty() ? null : requestHeaders
				.get(header).get(0));
	}

}
