/*
 * Adds a domain name to the system-set wrapper, reading and writing it only when the wrapped API
 * object is a TPDDomainOp. Otherwise setDomain ignores the value and getDomain returns null.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.BaseDomainSet;
import com.tpd.inform.data.base.op.TPDDomainOp;

public class BaseDomainSetWrapper extends BaseSystemSetWrapper implements BaseDomainSet {

	@Override
	public void setDomain(String domain) {
		if (apiObject instanceof TPDDomainOp) {
			((TPDDomainOp) apiObject).setDomainName(domain);
		}
	}

	@Override
	public String getDomain() {
		if (apiObject instanceof TPDDomainOp) {
			return ((TPDDomainOp) apiObject).getDomainName();
		}
		return null;
	}
}
