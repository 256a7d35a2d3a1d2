/*
 * Serializes a RepresentationWithMessages by delegating unchanged to
 * RepresentationWithMessagesSerializer. It serves as the base that
 * FilterableViewCollectionSerializer extends and calls through super.
 */
package com.hp.tpd.share.json.util;

import com.hp.tpd.share.representations.RepresentationWithMessages;
import com.hp.tpd.share.representations.RepresentationWithMessagesSerializer;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * serializer for filterable collections
 */
public class FilterableCollectionSerializer extends
    RepresentationWithMessagesSerializer {

    @Override
    public void serialize(RepresentationWithMessages filterableCollection, JsonGenerator jgen, SerializerProvider provider)
        throws IOException,
        JsonProcessingException {
        // Adds no behavior, so subclasses calling super get the parent's output.
        super.serialize(filterableCollection, jgen, provider);
    }
}
