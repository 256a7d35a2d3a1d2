/*
 * Carries a key and its localized display name, both set by the two-argument constructor. The
 * no-argument constructor leaves both fields null, and the getters return the stored values as
 * they are.
 */
package com.hp.tpd.share.web.v1.wrappers;

import com.hp.tpd.share.web.v1.model.KeyValueV1;

public class KeyValueWrapperV1 implements KeyValueV1 {

	String key;
	String localizedDisplayName;

	public KeyValueWrapperV1() {
		super();
	}

	public KeyValueWrapperV1(String key, String localizedDisplayName) {
		super();
		this.key = key;
		this.localizedDisplayName = localizedDisplayName;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getLocalizedDisplayName() {
		return localizedDisplayName;
	}

}
