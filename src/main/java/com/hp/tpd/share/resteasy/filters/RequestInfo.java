/*
 * Holds the timing and identity details of one HTTP call and formats them as a single log line.
 * The servlet constructor captures the method, the decoded URL with masked query parameters, the
 * subscriber id, the client address, the status and the Authorization header, and sets the start
 * time to now. Before toString is called, the caller sets the end time and may also set the
 * status, content length and enclosing request. getCallTime subtracts the start from the end, so
 * the end time must be set first.
 */
package com.hp.tpd.share.resteasy.filters;

import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestInfo {
	private static final Logger logger = Logger.getLogger(RequestInfo.class);
	// The parameters whose values are logged as "***", the same setting as the REST call history.
	private static final Set<String> fieldsToMask = ServerConfig.getValueAsStringSet("debug.rest.logging.mask.fields",
			"password,newPassword,passwd");

	private String enclosingRequest;
	private long startTime;
	private long endTime;
	private String method;
	private String uri;
	/**
	 * Stays 0 when the subscriptionid header is missing or not numeric.
	 */
	private long subscriberId;
	private int statusCode;
	private String clientIp;
	private String sessionToken;
	private long contentLength;

	/**
	 * Stores every value as given, with no clock reads or decoding.
	 */
	public RequestInfo(String enclosingRequest, long startTime, long endTime,
			String method, String uri, long subscriberId, int statusCode,
			String clientIp, String sessionToken, long contentLength) {
		this.enclosingRequest = enclosingRequest;
		this.startTime = startTime;
		this.endTime = endTime;
		this.method = method;
		this.uri = uri;
		this.subscriberId = subscriberId;
		this.statusCode = statusCode;
		this.clientIp = clientIp;
		this.sessionToken = sessionToken;
		this.contentLength = contentLength;
	}

	public RequestInfo(HttpServletRequest request, HttpServletResponse response) {

		// The end time stays 0 until setEndTime is called, so getCallTime is negative before then.
		startTime = System.currentTimeMillis();
		this.method = request.getMethod();
		try {
			// Only the first value of each parameter is appended, unencoded, so a=1&a=2 is logged
			// as ?a=1; a masked parameter is logged as name=***.
			this.uri = URLDecoder.decode(request.getRequestURL().toString(),
					"UTF-8");
			Enumeration<String> names = request.getParameterNames();
			// A request with no parameters gets no "?" at all.
			if (names.hasMoreElements()) {
				StringBuilder query = new StringBuilder("?");
				while (names.hasMoreElements()) {
					String name = names.nextElement();
					String value = fieldsToMask.contains(name) ? "***" : request.getParameter(name);
					query.append(name).append("=").append(value);
					// The "&" goes only between pairs, so the query has no trailing separator.
					if (names.hasMoreElements()) {
						query.append("&");
					}
				}
				this.uri += query.toString();
			}
		} catch (UnsupportedEncodingException e) {
			logger.warn("Exception occurred decoding request URL");
			this.uri = request.getRequestURI();
		}
		String subscriberid = request.getHeader("subscriptionid");
		if (subscriberid != null) {
			try {
				this.subscriberId = Long.parseLong(subscriberid);
			} catch (NumberFormatException e) {
				// A non-numeric subscriptionid header leaves the id 0.
			}
		}

		this.clientIp = request.getRemoteAddr();
		// The status read here may not be final, which is why setStatusCode exists.
		this.statusCode = response.getStatus();
		this.sessionToken = request
				.getHeader("Authorization");
	}

	public void setEnclosingRequest(String enclosingRequest) {
		this.enclosingRequest = enclosingRequest;
	}

	public String getEnclosingRequest() {
		return enclosingRequest;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getMethod() {
		return method;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * In milliseconds, for example start 1000 and end 1250 give 250.
	 */
	public long getCallTime() {
		return endTime - startTime;
	}

	public long getSubscriberId() {
		return subscriberId;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int status) {
		statusCode = status;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setContentLength(long contentLength) {
		this.contentLength = contentLength;
	}

	public long getContentLength() {
		return contentLength;
	}

	@Override
	public String toString() {

		// The timestamp printed is that of the end time, not the start time.
		LocalizedCalendar cal = new LocalizedCalendar(new Date(getEndTime()));
		// Columns are the ISO timestamp, the enclosing request, the client IP right-aligned in 15
		// characters, call time and length in 8 each, the method left-aligned in 8, the status in
		// 5, and the URI. The ninth argument, the session token, has no placeholder, and
		// String.format ignores extra arguments, so it does not appear in the line.
		return String.format("%1$s %2$s %3$15s %4$8d %5$8d %6$-8s %7$5d %8$s",
				cal.getIsoDatetime(),
				getEnclosingRequest(), 
				getClientIp(),
				getCallTime(),
				getContentLength(),
				getMethod(),
				getStatusCode(), 
				getUri(), 
				getSessionToken());

	}
}
