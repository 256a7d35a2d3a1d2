package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.representations.RepresentationWithMessages;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Implementation of a simple, JSON marshallable collection.
 *
 * @param <T>
 *            Type of data in the array.
 */
public class BaseCollection<T> extends RepresentationWithMessages<T> {

    /**
     * List of Objects in the collection.
     */
    protected List<T> members = null;

    /**
     * Total number of items after filtering.
     */
    protected int total = 0;

    /**
     * Total number of items before filtering.
     */
    protected int unfilteredTotal = 0;

    /**
     * Start index of the returned dataset;
     */
    protected Integer start = null;

    /**
     * Type of the contained class.
     */
    protected Class<?> clazz;

    /**
     * Type of the member in type of string.
     */
    protected String memberType;

    /**
     * Constructor.
     */
    public BaseCollection() {

    }

    /**
     * Constructor with data and an explicit member class.
     *
     * @param data
     *            Objects that comprise the data, may be null/empty.
     * @param clazz
     *            Class of the object
     */
    public BaseCollection( final List<T> data, final Class<?> clazz ) {
        // A null data list becomes an empty ArrayList, so getCount works and unfilteredTotal
        // starts at 0. unfilteredTotal is fixed at construction. total stays 0 until setTotal is
        // called.
        members = data != null ? data : new ArrayList<T>();
        unfilteredTotal = members.size();
        this.clazz = clazz;
        // clazz must not be null here, or getCanonicalName throws NullPointerException.
        memberType = clazz.getCanonicalName();
    }

    /**
     * Allows developers to review the type contained in this collection.
     *
     * @return The class of type contained inside the collection.
     */

    public Class<?> getMemberClass() {
        return clazz;
    }

    /**
     * Returns the object to serialize.
     *
     * @return this collection
     */
    @JsonIgnore
    public Object getEntity() throws BaseException {
        // Subclasses override this to let their filter choose the serialized entity.
        return this;
    }

    /**
     * @return the members
     */
    @JsonIgnore
    public List<T> getMembers() {
        return members;
    }

    /**
     * Optionally suppress the members list.
     *
     * @return the members
     */
    @JsonProperty( "members" )
    public List<T> getMembersToSerialize() {
        // Members are replaced by an empty list only when all of these hold: session data exists,
        // its noMembers flag is set, the list is non-empty, its first element is a BaseGet, and
        // the "category" header equals that element's category. Only the first element is
        // examined.
        if (ClientSessionDataStore.INSTANCE.getSessionData() != null &&
            ClientSessionDataStore.INSTANCE.getSessionData().getNoMembers() && !TPDCollectionUtil.nullOrEmpty(members) && members.get( 0 ) instanceof BaseGet) {
            BaseGet first = (BaseGet) members.get( 0 );
            if (ClientSessionDataStore.INSTANCE.getSessionData().getHeader( "category" ).equals( first.getCategory() )) {
                return Collections.emptyList();
            }
        }
        // This may be null for an instance built with the default constructor before setMembers is
        // called.
        return members;
    }

    /**
     * @return internal field members for tracking purposes.
     */
    public List<T> getInternalMembers() {
        return members;
    }

    /**
     * @param members
     *            the members to set
     */
    @JsonProperty( "members" )
    public void setMembers( List<T> members ) {
        this.members = members;
    }

    /**
     * @return the start
     */
    @JsonProperty( "start" )
    public Integer getStart() {
        return start;
    }

    /**
     * @param start
     *            the start to set
     */
    @JsonProperty( "start" )
    public void setStart( Integer start ) {
        this.start = start;
    }

    /**
     * Returns the number of items actually returned by the query.
     * 
     * @return The number of items returned.
     */
    @JsonProperty( "count" )
    public int getCount() {
        // Requires members to be set. The default constructor leaves it null, so this throws
        // NullPointerException until setMembers or the data constructor runs.
        return members.size();
    }

    /**
     * @return the total
     */
    @JsonProperty( "total" )
    public int getTotal() {
        return total;
    }

    /**
     * @param total
     *            the total to set
     */
    @JsonIgnore
    public void setTotal( int total ) {
        this.total = total;
    }

    /**
     * @return the unfilteredTotal
     */
    @JsonProperty( "unFilteredTotal" )
    public int getUnfilteredTotal() {
        return unfilteredTotal;
    }

    /**
     * @param unfilteredTotal
     *            the unfilteredTotal to set
     */
    @JsonIgnore
    public void setUnfilteredTotal( int unfilteredTotal ) {
        this.unfilteredTotal = unfilteredTotal;
    }

    /**
     * @return the memberType
     */
    @JsonProperty( "memberType" )
    public String getMemberType() {
        return memberType;
    }

    /**
     * @param memberType
     *            the memberType to set
     */
    @JsonProperty( "memberType" )
    public void setMemberType( String memberType ) {
        this.memberType = memberType;
    }

    public <X> List<X> getMembers( @SuppressWarnings( "unused" ) Class<X> memberClass ) {
        // The cast is unchecked and the class argument is ignored. A wrong X surfaces only as a
        // ClassCastException when an element is read as X.
        return (List<X>) getMembers();
    }
}
