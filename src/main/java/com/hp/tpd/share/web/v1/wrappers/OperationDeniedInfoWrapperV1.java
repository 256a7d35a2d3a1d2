/*
 * Describes why an operation on one named object was refused. The object name is fixed at
 * construction, while the id and the localized reason are set afterwards through setters that
 * return this, so the calls can be chained.
 */
package com.hp.tpd.share.web.v1.wrappers;

import com.hp.tpd.share.web.v1.model.OperationDeniedInfoV1;

public class OperationDeniedInfoWrapperV1 implements OperationDeniedInfoV1 {

	private String objectName;
	private String objectId;
	private String reason;

	@Override
	public String getObjectName() {
		return objectName;
	}

	@Override
	public String getObjectId() {
		return objectId;
	}

	@Override
	public String getLocalizedDenialReason() {
		return reason;
	}

	public OperationDeniedInfoWrapperV1 setLocalizedReason(String reason) {
		this.reason = reason;
		return this;
	}

	public OperationDeniedInfoWrapperV1(String objectName) {
		this.objectName = objectName;
	}

	public OperationDeniedInfoWrapperV1 setObjectId(String objectId) {
		this.objectId = objectId;
		return this;
	}

}
