/*
 * Holds one new name, read from the JSON property "newName" and returned unchanged; it stays null
 * until set.
 */
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class RenameWrapper {
	
	private String newName = null;
	
	public RenameWrapper() {
	}
	
	@JsonProperty("newName")
	public void setNewName(String aName) {
		newName = aName;
	}
	
	public String getNewName() {
		return newName;
	}
}
