package com.hp.tpd.share.web.model.base;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This interface describes methods to interact with v1 Tribbles of the type 'BaseDomainSet'
 * 
 * @see BaseSystemSet
 */
public interface BaseDomainSet extends BaseSystemSet {
	/**
	 * Getter and setter share the "domain" key, so the value round-trips through JSON.
	 */
	@JsonProperty("domain")
	void setDomain(String domain);
	
	@JsonProperty("domain")
	String getDomain();

}
