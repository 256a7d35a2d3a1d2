/*
 * Adapts the TPDCommDataStore interface to the shared TPDDataStore singleton: each call forwards
 * unchanged to TPDDataStore.getInstance(), so this class keeps no state of its own.
 */
package com.hp.tpd.comm;

import com.tpd.inform.comm.TPDCommDataStore;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

import javax.annotation.Nonnull;

public class CommLayerDataStore implements TPDCommDataStore {

	@Override
	public void put(@Nonnull TPDBaseObject tracker) {
		TPDDataStore.getInstance().put(tracker);
	}

	@Nonnull
	public <T extends TPDBaseObject> IList<T> get(@Nonnull Class<T> cls, String arrayUID) {
		return TPDDataStore.getInstance().get(cls, arrayUID);
	}

	@Nonnull
	public <T extends TPDBaseObject> IList<String> remove(Class<T> cls, String arrayUID) {
		return TPDDataStore.getInstance().removeByParent(cls, arrayUID);
	}

}
