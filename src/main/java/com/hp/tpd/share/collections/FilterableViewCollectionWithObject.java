package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A view collection that also carries a single related object.
 * @param <T> type of data in the collection
 * @param <O> type of the object
 */
public class FilterableViewCollectionWithObject<T extends BaseGet, O extends BaseGet>
                extends FilterableViewCollection<T> {

    /**
     * Object that is highlighted by the collection.
     */
    private O object;

    /**
     * Default constructor, for serialization purposes.
     */
    public FilterableViewCollectionWithObject() {
    }

    /**
     * Constructor.
     * @param data
     * @param clazz
     * @param object
     * @param includePreferences
     * @param includeHeaders
     * @throws BaseException 
     */
    public FilterableViewCollectionWithObject( final List<T> data, final Class<?> clazz, O object, final boolean includePreferences,
                                                                    final Boolean includeHeaders ) throws BaseException {
        // includeHeaders is unboxed for the superclass, so passing null throws
        // NullPointerException.
        super( data, clazz, includePreferences, includeHeaders );
        // The object is serialized separately under "object". It is not a member, so filtering,
        // paging and counts never touch it.
        this.object = object;
    }

    /**
     * @return the object
     */
    @JsonProperty( "object" )
    public O getObject() {
        return object;
    }

    /**
     * @param object the object to set
     */
    @JsonProperty( "object" )
    public void setObject( O object ) {
        this.object = object;
    }

}
