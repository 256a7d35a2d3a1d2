package com.hp.tpd.share.web.wrappers.list;

import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A list that with a total number of objects, a List of T objects, and a list of fields to include.
 * 
 * @param <T> A class extending BaseGet
 */
@Deprecated
public class FieldWrappersList<T extends BaseGet> {

	/** The total number of objects in the overall list. */
	private int total = 0;

	/** The retrieved list of objects. */
	private List<T> members = null;

    /** The set of fields to include. */
    private Set<String> fieldsToInclude = null;

	/** 
	 * Constructor
	 */
	public FieldWrappersList() {
		super();
	}

	/** 
	 * Constructor
	 * 
	 * @param list The list of T objects
	 */
	public FieldWrappersList(List<T> list) {
		super();
		this.members = list;
		this.total = list == null ? 0 : list.size(); 
	}
	
	/** 
	 * Constructor with fields to include
	 * 
	 * @param list The list of T objects
	 * @param fieldsToInclude string representing comma separated list of fields to include
	 */
	public FieldWrappersList(List<T> list, String fieldsToInclude) {
	    // Delegating to this(list) sets members and total before the field names are parsed.
	    this(list);
        if(fieldsToInclude != null && !fieldsToInclude.isEmpty()) {
            this.fieldsToInclude = new HashSet<String>();
            // The split is on bare commas with no trimming, so "a, b" yields " b". Trailing empty
            // entries are dropped and duplicate names collapse in the set. A null or empty string
            // leaves fieldsToInclude null.
            String fieldNames[] = fieldsToInclude.split(",");
            for (String fieldName : fieldNames) {
                this.fieldsToInclude.add(fieldName);
            }    
        }     
	}

	/**
	 * Provide an object’s property in the data structure.
	 * 
	 * @return the total
	 */
    @JsonProperty("total")
    public int getTotal() {
        return total;
    }
    
	/**
	 * Specify a JSON “property” that will be used for marshalled object.
	 * 
	 * @return the members
	 */
    @JsonProperty("members")
    public List<T> getMembers() {
        // Set the fieldToInclude Set for any included members in the list.
        if(members != null) {
            for(BaseGet member : members) {
                // Every call passes this same set to every member, replacing whatever each member
                // had, so the filter is reapplied each time the list is read for serialization.
                member.setFieldsToInclude(fieldsToInclude);
            }
        }
        return members;
    }
	
}
