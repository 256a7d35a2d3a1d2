/*
 * Holds a single-object response read from JSON: error messages, metadata and the object itself as
 * an untyped map. getObject turns that map into a typed instance by writing it back to JSON and
 * reading it as the requested class with the resolver ObjectMapper from WebUtil.
 */
package com.hp.tpd.share.chrp.collections;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.converters.ConversionException;
import com.hp.tpd.share.representations.ObjectViewMetadata;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.io.IOException;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Wrapper class for single object responses
 * @param <T> the type of object the response represents
 * 
 *
 */
public class ObjectResponse<T extends BaseGet> extends BaseHypermediaWrapper  {

	private ExtendedErrorMessages messages;
	private HashMap<String, Object> object;
	private ObjectViewMetadata metadata;
	
	public ExtendedErrorMessages getMessages() {
		return messages;
	}
	
	@JsonProperty("messages")
	public void setMessages(ExtendedErrorMessages messages) {
		this.messages = messages;
	}
	
	public T getObject(Class<T> clazz) throws ConversionException {
		ObjectMapper mapper = WebUtil.initResolverObjectMapper();
		try {
			// The round trip through a JSON string lets the mapper apply the target class's own
			// mappings; any write or read IOException surfaces as ConversionException.
			String json = mapper.writeValueAsString(object);
			return mapper.readValue(json, clazz);
		} catch (IOException e) {
			throw new ConversionException(e);
		}
	}


	/**
	 * Bound to the JSON name object despite the method name; there is no getter for the map, so it
	 * is reachable only through getObject.
	 */
	@JsonProperty("object")
	public void setMembers(HashMap<String, Object> object) {
		this.object = object;
	}
	
	public ObjectViewMetadata getMetadata() {
		return metadata;
	}

	@JsonProperty("metadata")
	public void setMetadata(ObjectViewMetadata metadata) {
		this.metadata = metadata;
	}

}
