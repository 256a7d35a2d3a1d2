package com.hp.tpd.share.web.wrappers.list;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A Set that with a total number of objects, a Set of T objects, and an overall state.
 *
 * @param <T> the generic type
 */
@SuppressWarnings("unchecked")
public class WrappersSet<T> extends BaseHypermediaWrapper {

	/** The total number of objects in the overall set. */
	private int total = 0;

	/** The retrieved set of objects. */
	private Set<T> members = null;

	/** The overall state of the collected objects */
	private OverallState overallState = null;

	/** 
	 * Constructor
	 */
	public WrappersSet() {
		super();
	}

	/** 
	 * Constructor
	 * 
	 * @param list The set of T objects
	 */
	public WrappersSet(Set<T> list) {
		super();
		this.members = list;
		this.total = list == null ? 0 : list.size(); 
		// total and overallState are derived only here; the setters below change one field without
		// recomputing the others.
		this.overallState = calculateRollup(list);
	}
	
	/**
	 * Determines the worst state among the device members; stops at the first non-device member.
	 *
	 * @param list the set of T objects
	 * @return the worst state found, or null
	 */
	@JsonIgnore
	private OverallState calculateRollup(Set<T> list){
		// Returns the worst DeviceGet state, or null for a null or empty set. The scan stops at
		// FAILED and at the first member that is not a DeviceGet.
		OverallState temp;
		OverallState worst = null;
		if(list == null)
			return worst;
		// The set's iteration order decides which members are seen before a non-device member or
		// FAILED ends the scan. With mixed members the result can therefore depend on the Set
		// implementation.
		for(T member: list){
			if(member instanceof DeviceGet){
				temp = ((DeviceGet) member).getState();
				if(worst == null){
					worst = temp;
				} else {
					if(temp.worseThan(worst)){
						worst = temp;
						if(worst.equals(OverallState.FAILED))
							break;
					}
				}
			} else {
				//can only determine overall state for a device
				break;
			}
		}
		return worst;
		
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
	 * Specify a property on an object.
	 * 
	 * @param total the total to set
	 */
    @JsonProperty("total")
    public void setTotal(int total) {
        this.total = total;
    }

	/**
	 * Specify a JSON “property” that will be used for marshalled object.
	 * 
	 * @return the members
	 */
    @JsonProperty("members")
    public Set<T> getMembers() {
        return members;
    }

    /**
	 * Specify a property on an object.
	 * 
	 * @param members the members to set
	 */
    @JsonProperty("members")
    public void setMembers(Set<T> members) {
        this.members = members;
    }
    
	/**
	 * Specify a JSON “property” that will be used for marshalled object.
	 * 
	 * @return the overallState
	 */
    @JsonProperty("overallState")
    public OverallState getOverallState() {
        return overallState;
    }

    /**
	 * Specify a property on an object.
	 * 
	 * @param state the overallState to set
	 */
    @JsonProperty("overallState")
    public void setOverallState(OverallState state) {
        this.overallState = state;
    }
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(final Object obj) {
		boolean isEquals = false;
		if (obj == null) {
			isEquals = false;
		} else if (obj == this) {
			isEquals = true;
		} else if (obj.getClass() != getClass()) {
			// Comparing getClass means a subclass instance never equals a WrappersSet, even with
			// the same fields.
			isEquals = false;
		} else {
			final WrappersSet<T> rhs = (WrappersSet<T>) obj;
			// Only total, members and overallState are compared; fields of BaseHypermediaWrapper
			// take no part. hashCode uses the same three fields, keeping it consistent with
			// equals.
			isEquals = new EqualsBuilder().append(total, rhs.total)
					.append(members, rhs.members)
					.append(overallState, rhs.overallState)
					.isEquals();
		}
		
		return isEquals;
	}
	
	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		return 	new HashCodeBuilder().append(total)
				.append(members)
    			.append(overallState)
				.toHashCode();		
	}
	
	
}
