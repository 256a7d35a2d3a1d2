/*
 * Pairs one XlatGet value with a flag that marks it as the default, serialized as "value" and
 * "isDefaultVal".
 */
package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.web.model.base.XlatGet;

import org.codehaus.jackson.annotate.JsonProperty;

public class XlatListEntry
{
    boolean isDefaultValue = false;
    XlatGet value = null;
    
    public XlatListEntry()
    {
    }
    
    /**
     * Sets both parts at once. The no-argument constructor leaves value null and the flag false.
     */
    public XlatListEntry(XlatGet value, boolean isDefault)
    {
        this.value = value;
        isDefaultValue = isDefault;
    }
    
    @JsonProperty("isDefaultVal")
    public boolean getIsDefaultVal()
    {
        return isDefaultValue;
    }
    
    @JsonProperty("value")
    public XlatGet getValue()
    {
        return value;
    }
    
    public void setValue(XlatGet apiValue)
    {
        value = apiValue;
    }
    
    public void setIsDefaultValue(boolean isDefault)
    {
        isDefaultValue = isDefault;
    }
}
