package com.hp.tpd.share.web.wrappers.list;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A list that with a total number of objects, a List of T objects, and an overall state.
 * 
 * @param <T>
 */
@SuppressWarnings("unchecked")
public class WrappersList<T> extends BaseHypermediaWrapper {

	/** The total number of objects in the overall list. */
	private int total = 0;

	/** The retrieved list of objects. */
	private List<T> members = null;

	/** The overall state of the collected objects */
	private OverallState overallState = null;

	/** 
	 * Constructor
	 */
	public WrappersList() {
		super();
	}

	/** 
	 * Constructor
	 * 
	 * @param list The list of T objects
	 */
	public WrappersList(List<T> list) {
		super();
		this.members = list;
		this.total = list == null ? 0 : list.size(); 
		// total and overallState are derived only here; the setters below change one field without
		// recomputing the others.
		this.overallState = calculateRollup(list);
	}
	
	/**
	 * Returns the worst DeviceGet state, or null for a null or empty list. The scan stops at
	 * FAILED and at the first member that is not a DeviceGet. A list starting with a non-device
	 * therefore yields null, and devices after a non-device are ignored.
	 */
	@JsonIgnore
	private OverallState calculateRollup(List<T> list){
		OverallState temp;
		OverallState worst = null;
		if(list == null)
			return worst;
		for(T member: list){
			if(member instanceof DeviceGet){
				temp = ((DeviceGet) member).getState();
				if(worst == null){
					worst = temp;
				} else {
					// The first device's state is taken as is; each later state must beat it
					// through worseThan to replace it.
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
    public List<T> getMembers() {
        return members;
    }

    /**
	 * Specify a property on an object.
	 * 
	 * @param members the members to set
	 */
    @JsonProperty("members")
    public void setMembers(List<T> members) {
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
			isEquals = false;
		} else {
			final WrappersList<T> rhs = (WrappersList<T>) obj;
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
