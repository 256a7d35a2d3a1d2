/*
 * Turns the current user preferences into UserPreference name/value pairs, limited to the names a
 * SelectablePreferences asks for.
 */
package com.hp.tpd.share.representations;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.view.metadata.UserPreference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RepresentationPreferencesBuilder {

	public static List<UserPreference> getUserPreferences(
			SelectablePreferences selectablePreferences) throws BaseException {
		Map<String, String> map = UserPreferences.getPreferences();
		List<UserPreference> preferences = new ArrayList<>();
		Set<String> keys = null;

		// Names are deduplicated by the HashSet and their order is not kept. A name absent from
		// the map gets a null value. For example, needed ["a","a","z"] with map {a:1} gives a=1
		// and z=null.
		if (selectablePreferences.getNeededPreferences() == null) {
			keys = map.keySet();
		} else {
			keys = new HashSet<String>(
					selectablePreferences.getNeededPreferences());
		}

		for (String key : keys) {
			preferences.add(new UserPreference(key, map.get(key)));
		}

		return preferences;
	}

}
