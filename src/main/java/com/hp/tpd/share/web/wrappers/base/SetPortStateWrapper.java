/*
 * Reports two boolean flags as the JSON properties "isSetOnline" and "isReloadFirmware". Nothing
 * in this class assigns them, so a new instance reads false for both.
 */
package com.hp.tpd.share.web.wrappers.base;

import org.codehaus.jackson.annotate.JsonProperty;

public class SetPortStateWrapper
{
    private boolean isSetOnline;
    private boolean isReloadFirmware;

    public SetPortStateWrapper()
    {
    }

    @JsonProperty("isSetOnline")
    public boolean getIsSetOnline()
    {
        return isSetOnline;
    }

    @JsonProperty("isReloadFirmware")
    public boolean getIsReloadFirmware()
    {
        return isReloadFirmware;
    }
}
