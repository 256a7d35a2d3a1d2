/*
 * Cuts a sorted list down to one page. paginateList uses plain start and count paging unless a
 * reference UID was given, in which case it picks a page that contains the element with that UID.
 * Both paths return a subList view of the input, and the reference path stores the start it chose
 * so getStart reports it.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.chrp.errors.MessageLevel;
import com.hp.tpd.share.chrp.errors.ResponseMessages;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.util.TPDStringUtil;

import java.util.List;

/**
 * 
 * Holds pagination attributes of a collection
 *
 */
public class Paginator {

	/**
	 * The constructor always replaces these defaults with what it is passed, including null, and
	 * null means the parameter was not given.
	 */
	private Integer start = 0;
	private Integer count = 0;
	private String referenceUID = null;
	private Integer padding = null;
	
	public Paginator(Integer start, Integer count, String referenceUID, Integer padding) {
		this.start = start;
		this.count = count;
		this.referenceUID = referenceUID;
		this.padding = padding;
	}
	
	public Integer getStart() {
		return start;
	}

	public <T> List<T> paginateList(List<T> list) throws BaseException {
		// Select the pagination utility to use
		if (referenceUID == null) {
			return defaultPaginateList(list);
		} else {
			return pianoPaginateList(list);
		}
	}
	
	/**
	 * Return paginated list
	 * @param list of objects
	 * @return paginated list
	 * @throws BaseException
	 */
	public <T> List<T> defaultPaginateList(List<T> list) throws BaseException {

		int startPos = start == null ? 0 : start.intValue();

		// An out-of-range start only adds a warning to ResponseMessages and falls back to 0; a
		// start equal to the list size is allowed and gives an empty page.
		if (startPos < 0 || startPos > list.size()) {
			ResponseMessages.INSTANCE
					.addMessage(new ExtendedErrorMessage(
							"Invalid value for start query parameter, using start = 0",
							MessageLevel.WARNING, "SharedUtil.0012"));
			startPos = 0;
		}

		if (count == null) {
			// A missing count is replaced by the list size and stored in the field, so later calls
			// on the same Paginator keep that size.
			count = list.size();
		} else if (count.intValue() < 1) {
			throw new BaseException("Invalid value for count query parameter",
					400).setExtendedErrorMessage("SharedUtil.0013");
		}

		int endPos = getEndPos(startPos, list.size());

		List<T> outList = list.subList(startPos, endPos);

		return outList;
	}
	
	/**
	 * Return paginated list
	 * @param list of objects
	 * @return paginated list
	 * @throws BaseException 
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> pianoPaginateList(List<T> list) throws BaseException {

		// Find DeviceGet with referenceUid
		// Error if count not specified or below 1
		if (count == null) {
			throw new BaseException("Missing required count query parameter",
					400).setExtendedErrorMessage("SharedUtil.0026");
		} else if (count.intValue() < 1) {
			throw new BaseException("Invalid value for count query parameter",
					400).setExtendedErrorMessage("SharedUtil.0013");
		}

		int referenceIndex = 0;
		int startPos = -1;

		// Finds the first DeviceGet whose UID equals referenceUID; when none matches,
		// referenceIndex ends equal to list.size().
		while (referenceIndex < list.size()
				&& (!(list.get(referenceIndex) instanceof DeviceGet) || !TPDStringUtil
						.nonNullEquals(((DeviceGet) list.get(referenceIndex))
								.getUID(), referenceUID))) {
			referenceIndex++;
		}

		// Lists of 100 elements or fewer always start at position 0, whatever start, padding or
		// the reference say.
		if (list.size() > 100) {
			if (referenceUID != null && referenceIndex == list.size()) {
				// Reference was not in the list. Default to 0 (just like without piano paging)
				return defaultPaginateList(list);
			} else if (padding != null) {
				// Padding places the page that many elements before the reference, clamped at 0: a
				// reference at 60 with padding 10 starts at 50.
				startPos = referenceIndex - padding.intValue();
				if (startPos < 0) {
					startPos = 0;
				}
			} else if (start != null) {
				// Start wins out over reference
				return defaultPaginateList(list);
			} else {
				// Advance page by page until the page contains the reference
				startPos = 0;
				// Steps one page at a time until the page holds the reference: with count 25 and
				// the reference at 60, start goes 0, 25, 50 and stops, giving elements 50 to 74.
				while (startPos < list.size()
						&& (startPos > referenceIndex
								|| startPos + count.intValue() <= referenceIndex)) {
					startPos += count.intValue();
				}
			}
		} else {
			startPos = 0;
		}

		start = startPos;

		int endPos = getEndPos(startPos, list.size());

		List<T> outList = list.subList(startPos, endPos);

		return outList;

	}

	private int getEndPos(int startPos, int listSize) {
		// End is start plus count, capped at the list size; count must already be non-null when
		// this is called.
		int endPos = startPos + count.intValue();
		if (endPos > listSize) {
			endPos = listSize;
		}
		return endPos;
	}

}
