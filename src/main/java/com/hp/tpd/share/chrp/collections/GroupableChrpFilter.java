/*
 * Runs the collection pipeline for grouped results: filter, sort, group, paginate, then give every
 * member and nested child the requested field list. It relies on the parsed request parameters and
 * the helpers inherited from ChrpFilter.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.collections.BaseCollection;
import com.hp.tpd.share.web.model.base.GroupableDeviceGet;

import java.util.List;

import javax.ws.rs.core.UriInfo;

/**
 * Use this filter for filtered, sorted, and group responses
 * 
 *
 * @param <T> -  the class of the collection contents
 */
public class GroupableChrpFilter<T extends GroupableDeviceGet> extends ChrpFilter<T> {

	public GroupableChrpFilter(UriInfo uriInfo) throws BaseException {
		super(uriInfo);
	}
	
	@Override
	public List<T> filterAndPaginate(BaseCollection<T> collection) throws BaseException {

		List<T> data = collection.getMembers();

		// A null or empty member list is returned as is, leaving the total and filteredCount
		// untouched.
		if (data == null || data.isEmpty()) {
			return data;
		}

		data = filter(data);
		// filteredCount is taken after filtering and the total after sorting, both before
		// grouping, so they count ungrouped matches.
		filteredCount=data.size();
		data = sort(data);
		collection.setTotal(data.size());
		data = group(data);
		data = paginate(data, collection);
		data = updateMembers(data);
		return data;
	}
	
	private List<T> group(List<T> data) throws BaseException {
		if (data == null || data.size() == 0) {
			return data;
		}
		data = getParams.getGrouper().group(data);
		return data;
	}
	
	@Override
	protected List<T> updateMembers(List<T> data) throws BaseException {
		for (GroupableDeviceGet member : data) {
			member.setFieldsToInclude(getParams.getRequestedFields());
			if (member.getChildren() != null) {
				// Children are walked recursively so nested members get the same field list; the
				// double cast treats the children list as List<T> without checking it.
				updateMembers((List<T>) (List) member.getChildren());
			}
		}
		return data;
	}
}
