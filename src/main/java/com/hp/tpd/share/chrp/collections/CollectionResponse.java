/*
 * Model of a collection response. Jackson fills in the counts, paging position, state, metadata,
 * messages and summaries, and keeps each member as a raw map. getMembers(Class) later turns those
 * maps into typed objects by writing each one back to JSON and reading it as the requested class,
 * so the member type can be chosen after parsing.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.converters.ConversionException;
import com.hp.tpd.share.representations.ObjectViewMetadata;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.base.OverallStateDeserializer;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class CollectionResponse<T> extends BaseHypermediaWrapper {

    private int total;
    private int count;
    private int start;
    private OverallState overallState;
    /**
     * The Java accessors spell this setUnfilteredTotal/getUnfilteredTotal, but the JSON property
     * name is "unFilteredTotal".
     */
    private int unFilteredTotal;
    private ObjectViewMetadata metadata;
    private ExtendedErrorMessages messages;
    private String memberType;
    private HashMap<String, Object> columnSummary;
    private HashMap<String, Object> customData;

    /**
     * Returns the maps as read, or null if no members property was ever set.
     */
    @JsonIgnore
    public List<HashMap<String, Object>> getMembers() {
        return members;
    }

    private List<HashMap<String, Object>> members;

    @JsonProperty("members")
    public void setMembers(ArrayList<HashMap<String, Object>> members) {
        this.members = members;
    }

    @JsonProperty("total")
    public void setTotal(int total) {
        this.total = total;
    }

    @JsonProperty("total")
    public int getTotal() {
        return total;
    }

    @JsonProperty("unFilteredTotal")
    public void setUnfilteredTotal(int unFilteredTotal) {
        this.unFilteredTotal = unFilteredTotal;
    }

    @JsonProperty("unFilteredTotal")
    public int getUnfilteredTotal() {
        return unFilteredTotal;
    }

    @JsonProperty("count")
    public void setCount(int tpdCount) {
        this.count = tpdCount;
    }

    @JsonProperty("count")
    public int getCount() {

        return this.count;
    }

    @JsonProperty("overallState")
    public OverallState getOverallState() {
        return overallState;
    }

    @JsonProperty("overallState")
    @JsonDeserialize(using = OverallStateDeserializer.class)
    public void setOverallState(OverallState state) {

        this.overallState = state;
    }

    @JsonProperty("metadata")
    public ObjectViewMetadata getMetadata() {
        return metadata;
    }

    @JsonProperty("metadata")

    public void setMetadata(ObjectViewMetadata metadata) {
        this.metadata = metadata;
    }

    @JsonProperty("messages")
    public ExtendedErrorMessages getMessages() {
        return messages;
    }

    @JsonProperty("messages")

    public void setMessages(ExtendedErrorMessages m) {
        this.messages = m;
    }

    @JsonProperty("start")
    public int getStart() {
        return start;
    }

    @JsonProperty("start")
    public void setStart(int start) {
        this.start = start;
    }

    @JsonProperty("memberType")
    public String getMemberType() {
        return memberType;
    }

    @JsonProperty("memberType")
    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    @JsonProperty(value = "customData")
    public HashMap<String, Object> getCustomData() {
        return customData;
    }

    @JsonProperty(value = "customData")
    public void setCustomData(HashMap<String, Object> customData) {
        this.customData = customData;
    }

    /**
     * One static mapper from WebUtil serves every conversion done by getMembers(Class).
     */
    static final ObjectMapper mapper = WebUtil.initResolverObjectMapper();

    /**
     * Example: the member map {"name":"a"} is written as that JSON text and read back as clazz. An
     * IOException at either step aborts the whole conversion as a ConversionException, so no
     * partial list is returned. A NullPointerException is thrown if members was never set.
     */
    @SuppressWarnings("unchecked")
    public List<T> getMembers(Class<T> clazz) throws ConversionException {
        List<T> entries = new ArrayList<>(members.size());
        for (HashMap<String, Object> member : members) {
            try {
                String json = mapper.writeValueAsString(member);
                T object = (T) mapper.readValue(json, clazz);
                entries.add(object);
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }
        return entries;
    }

    @JsonProperty("columnSummary")
    public HashMap<String, Object> getColumnSummary() {
        return this.columnSummary;
    }

    @JsonProperty("columnSummary")
    public void setColumnSummary(HashMap<String, Object> columnSummary) {
        this.columnSummary = columnSummary;
    }
}
