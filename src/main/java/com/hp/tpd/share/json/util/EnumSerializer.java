/*
 * Writes any EnumInterface value as a JSON string holding its toString() result, so the output
 * text depends entirely on how each implementation defines toString().
 */
package com.hp.tpd.share.json.util;

import com.hp.tpd.share.web.wrappers.base.EnumInterface;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Custom json serializer
 */
public class EnumSerializer extends JsonSerializer<EnumInterface> {

    /**
     * Writes the enum as its string form.
     */
    @Override
    public void serialize(EnumInterface obj, JsonGenerator jgen, SerializerProvider provider) throws IOException,
            JsonProcessingException {
        jgen.writeString(obj.toString());
    }
}
