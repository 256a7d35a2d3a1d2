/*
 * Jackson serializer bound to ObjectRepresentation; it adds no output of its own and passes the
 * whole representation to RepresentationWithMessagesSerializer.
 */
package com.hp.tpd.share.representations;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.SerializerProvider;

public class ObjectRepresentationSerializer extends RepresentationWithMessagesSerializer {
    @Override
    public void serialize(final RepresentationWithMessages objectRepresentation, final JsonGenerator jgen,
            final SerializerProvider provider)
                    throws IOException, JsonProcessingException {
        super.serialize(objectRepresentation, jgen, provider);
    }
}
