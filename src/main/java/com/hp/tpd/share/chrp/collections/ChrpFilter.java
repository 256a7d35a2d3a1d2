/*
 * Applies the query options that GetParameters parsed from the request URI to a BaseCollection:
 * first filter and sort, then paginate and attach the requested field set to each member.
 * filterAndPaginate runs both stages and writes each result back into the collection, because
 * paginate reads its input from collection.getMembers(). filter records the post-filter size in
 * filteredCount and in the collection's total, so pagination later leaves those counts unchanged.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.collections.CollectionFilter;
import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.List;
import java.util.Set;

import javax.ws.rs.core.UriInfo;

public class ChrpFilter<T extends BaseGet> implements CollectionFilter<T> {

    protected UriInfo uriInfo = null;
    protected GetParameters<T> getParams = null;

    protected int filteredCount = 0;

    public ChrpFilter(UriInfo uriInfo) throws BaseException {
        this.uriInfo = uriInfo;
        // Request parameters are parsed once here and shared by every later call; parsing errors
        // surface as a BaseException from the constructor.
        getParams = new GetParameters<T>(this.uriInfo);
    }

    public int getFilteredCount() {
        return this.filteredCount;
    }

    public List<T> filterAndPaginate(BaseCollection<T> collection) throws BaseException {
        List<T> data = collection.getMembers();

        data = filter(collection);
        collection.setMembers(data);

        data = paginate(collection);
        collection.setMembers(data);

        return data;
    }

    public List<T> filter(BaseCollection<T> collection) throws BaseException {
        List<T> data = collection.getMembers();

        if (data == null || data.isEmpty()) {
            return data;
        }
        data = filter(data);
        // Both counts are taken after filtering and before pagination, so a later page of 10 out
        // of 50 matches still reports 50.
        this.filteredCount = data.size();

        data = sort(data);

        collection.setTotal(data.size());

        return data;
    }

    public List<T> paginate(BaseCollection<T> collection) throws BaseException {
        List<T> data = collection.getMembers();
        if (data == null || data.isEmpty()) {
            return data;
        }
        data = paginate(data, collection);
        data = updateMembers(data);
        return data;
    }

    public Object getEntity(BaseCollection<T> collection) throws BaseException {
        // When unique field values are requested, the response body is a UniqueFields built from
        // the members instead of the collection itself.
        if (getParams.isUniqueFieldsRequested()) {
            UniqueFields<T> unique = getParams.getUniqueFields(collection.getMembers());
            return unique;
        }

        return collection;
    }

    protected List<T> filter(List<T> data) throws BaseException {
        // Requested field names are validated against the first member's class and replaced by the
        // validated set; an unknown name becomes a 400 error.
        if (getParams.getRequestedFields() != null && data.size() > 0) {
            try {
                Set<String> fields = JsonFieldsStore.INSTANCE.validateRequestedFields(data.get(0).getClass(), getParams.getRequestedFields(), true);
                getParams.setRequestedFields(fields);
            } catch (FieldNotFoundException ex) {
                ex.setHttpStatusCode(400);
                throw ex;
            }
        }

        List<T> filteredData = data;

        // The all-fields query and the regular filter are alternatives: when the all-fields query
        // is requested, the regular filter is not applied.
        if (getParams.isAllFieldsQueryRequested()) {
            filteredData = getParams.getAllFieldsFilter().filter(data);
        } else {
            filteredData = getParams.getFilter().filter(data);
        }

        return filteredData;
    }

    protected List<T> sort(List<T> data) throws BaseException {
        return getParams.getSorter().sort(data);
    }


    protected List<T> paginate(List<T> data, BaseCollection<T> collection) throws BaseException {
        List<T> paginatedData = getParams.getPaginator().paginateList(data);
        // The collection's start is changed only when the paginator reports one.
        if (null != getParams.getPaginator().getStart()) {
            collection.setStart(getParams.getPaginator().getStart());
        }
        return paginatedData;
    }

    protected List<T> updateMembers(List<T> data) throws BaseException {
        for (BaseGet member : data) {
            // Each member receives the same requested field set, which may be null when no fields
            // were requested.
            member.setFieldsToInclude(getParams.getRequestedFields());
        }
        return data;
    }

    public GetParameters<T> getParams() {
        return this.getParams;
    }
}
