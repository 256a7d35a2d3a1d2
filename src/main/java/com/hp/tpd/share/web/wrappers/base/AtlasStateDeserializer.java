/*
 * Jackson 1 deserializer that turns a JSON value back into an AtlasState by passing the current
 * token's text to AtlasState.getState, the reverse of writing its toString.
 */
package com.hp.tpd.share.web.wrappers.base;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Reads back an AtlasState written by EnumSerializer, which writes its toString.
 */
public class AtlasStateDeserializer extends JsonDeserializer<AtlasState> {

    @Override
    public AtlasState deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Whatever getState returns for text it does not know is handed to Jackson unchanged.
        return AtlasState.getState(jp.getText());
    }
}
