package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.GetParameters;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;

/**
 * Interface to a filter for a collection.
 *
 * @param <T>
 *            Type of the members inside the collection.
 */
public interface CollectionFilter<T extends BaseGet> {

    /**
     * Filter the incoming collection. You must set the filtered size on this object.
     *
     * @param baseCollection
     *            input collection
     * @return The list of items to display.
     */
    List<T> filterAndPaginate( BaseCollection<T> baseCollection ) throws BaseException;

    /**
     * Filter Only.
     *
     * @param baseCollection
     * @return The list of items to display.
     * @throws BaseException
     */
    List<T> filter( BaseCollection<T> baseCollection ) throws BaseException;

    /**
     * Invoked to apply pagination.
     * 
     * @param baseCollection
     * @return The list of items to display.
     * @throws BaseException
     */
    List<T> paginate( BaseCollection<T> baseCollection ) throws BaseException;

    /**
     * Invoked to return the filtered count.
     *
     * @return The count of filtered items from the collection.
     */
    int getFilteredCount();

    /**
     * Returns the object to serialize.
     *
     * @param baseCollection
     * @return An object representing the collection.
     */
    Object getEntity( BaseCollection<T> baseCollection ) throws BaseException;

    /**
     * Returns any retained Get parameters.
     *
     * @return parameter instance
     */
    GetParameters<T> getParams();
}
