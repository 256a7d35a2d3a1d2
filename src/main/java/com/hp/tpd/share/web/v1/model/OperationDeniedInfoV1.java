package com.hp.tpd.share.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes the fields and methods required for a v1 and earlier
 * Operations Denial Information object.
 */
public interface OperationDeniedInfoV1 {

	/**
	 * Identifies the denied object by name and by id, and the id is a String.
	 */
	@JsonProperty("objectName")
	String getObjectName();

	@JsonProperty("objectId")
	String getObjectId();

	@JsonProperty("localizedDenialReason")
	String getLocalizedDenialReason();
}
