/*
 * Presents a TPDParamRange as a range definition. The raw minimum and maximum pass through
 * unchanged, while the minimum, maximum, default and disable values are converted with
 * WrapperUtil.getValueInMiB.
 */
package com.hp.tpd.share.web.v1.wrappers;

import com.hp.tpd.share.web.v1.model.RangeParamDefinitionV1;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.opdef.TPDParamRange;

public class RangeParamDefinitionWrapperV1 implements RangeParamDefinitionV1 {

	/**
	 * Set only by the constructor, and every getter dereferences it, so a null range makes each
	 * call throw NullPointerException.
	 */
	private TPDParamRange rangeParam = null;

	public RangeParamDefinitionWrapperV1(TPDParamRange rangeParam) {
		this.rangeParam = rangeParam;
	}

	@Override
	public long getMinimumRawValue() {
		return rangeParam.getMin();
	}

	@Override
	public long getMaximumRawValue() {
		return rangeParam.getMax();
	}
	
	@Override
	public long getMinimum() {
		return WrapperUtil.getValueInMiB(rangeParam.getMin());
	}

	@Override
	public long getMaximum() {
		return WrapperUtil.getValueInMiB(rangeParam.getMax());
	}

	@Override
	public long getDefault() {
		return WrapperUtil.getValueInMiB(rangeParam.getDefault());
	}

	@Override
	public boolean isOptional() {
		return rangeParam.isOptional();
	}

	@Override
	public long getDisable() {
		return WrapperUtil.getValueInMiB(rangeParam.getDisable());
	}

}
