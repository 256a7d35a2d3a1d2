/*
 * Mirrors the plain logging settings but wraps each one in a ConfigurableValue, so the JSON
 * carries value, min, max, default and units rather than a bare number.
 */
package com.hp.tpd.share.config.model;

import com.hp.tpd.share.config.ConfigurableValue;
import com.hp.tpd.share.web.model.base.BaseGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface LoggerConfigV1 extends BaseGet {

    @JsonProperty("maxSize")
    ConfigurableValue<Long> getMaxSize();

    @JsonProperty("maxSize")
    void setMaxSize(ConfigurableValue<Long> maxSize);

    @JsonProperty("maxNumberFiles")
    ConfigurableValue<Integer> getMaxNumberFiles();

    @JsonProperty("maxNumberFiles")
    void setMaxNumberFiles(ConfigurableValue<Integer> maxNumberFiles);

}
