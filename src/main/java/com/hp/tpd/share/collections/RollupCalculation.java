package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import java.util.List;

/**
 * Interface to a calculation for rolling up overall result upwards.
 *
 * @param <T>
 *            type of collection contents
 */
public interface RollupCalculation<T> {

	/**
	 * Returns the worst state found in the list.
	 * 
	 * @param t
	 * @return state
	 * @throws BaseException
	 */
	OverallState calculateWorst( List<T> t ) throws BaseException;

}
