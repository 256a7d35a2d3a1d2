/*
 * Declares the plain logging settings as JSON properties: a maximum size as a Long and a maximum
 * number of files as an Integer.
 */
package com.hp.tpd.share.config.model;

import com.hp.tpd.share.web.model.base.BaseGet;

import org.codehaus.jackson.annotate.JsonProperty;

public interface LoggerConfigSetV1 extends BaseGet {

    @JsonProperty("maxSize")
    Long getMaxSize();

    @JsonProperty("maxSize")
    void setMaxSize(Long maxSize);

    @JsonProperty("maxNumberFiles")
    Integer getMaxNumberFiles();

    @JsonProperty("maxNumberFiles")
    void setMaxNumberFiles(Integer maxNumberFiles);

}
