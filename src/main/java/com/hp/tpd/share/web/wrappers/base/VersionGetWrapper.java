/*
 * Adapts a TPDVersion to the VersionGet view, giving its version text at three levels of detail.
 * Two wrappers are equal when their wrapped versions are equal.
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.VersionGet;
import com.tpd.inform.data.base.TPDVersion;

/**
 * The equivalent of a get wrapper for TPDVersion
 */
public class VersionGetWrapper implements VersionGet
{
    private TPDVersion apiObject = null;

    /**
     * Leaves apiObject null. The three getters dereference it, so they need an instance built with
     * a version.
     */
    public VersionGetWrapper()
    {
    }
    
    public VersionGetWrapper(final TPDVersion version)
    {
        this.apiObject = version;
    }

    @Override
    public String getBase()
    {
        return apiObject.toString();
    }

    @Override
    public String getFullWithoutPatches()
    {
        return apiObject.toStringWithBuild(true);
    }

    @Override
    public String getFull()
    {
        return apiObject.toStringWithBuildAndPatch(true);
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		VersionGetWrapper that = (VersionGetWrapper) o;

		// Equal when both wrappers hold null or their versions are equal; hashCode returns 0 for
		// null to stay consistent with this.
		if (apiObject != null ? !apiObject.equals(that.apiObject) : that.apiObject != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return apiObject != null ? apiObject.hashCode() : 0;
	}
}
