/*
 * Writes any RepresentationWithMessages as one JSON object. The field names come from
 * JsonFieldsStore for the object's runtime class, and each value is delegated to the provider's
 * default serialization. Subclass serializers such as ObjectViewRepresentationSerializer prepare
 * state first and then call this method.
 */
package com.hp.tpd.share.representations;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.chrp.errors.ResponseMessages;
import com.hp.tpd.share.json.util.JsonFieldsStore;

import java.io.IOException;
import java.util.Set;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class RepresentationWithMessagesSerializer extends JsonSerializer<RepresentationWithMessages> {

  @Override
  public void serialize(final RepresentationWithMessages representationWithMessages, final JsonGenerator jgen,
      final SerializerProvider provider) throws IOException, JsonProcessingException {

    // Done before the field values are read, so the messages field holds the fresh copy when it is
    // written.
    representationWithMessages.setMessages(ResponseMessages.INSTANCE.cloneMessages());

    try {
      final Set<String> fields = JsonFieldsStore.INSTANCE.getFieldsForClass(representationWithMessages.getClass());

      jgen.writeStartObject();

      for (final String field : fields) {
        final Object obj = JsonFieldsStore.INSTANCE.getFieldValue(representationWithMessages, field);
        // Null values are left out of the object entirely rather than written as JSON null.
        if (obj != null) {
          provider.defaultSerializeField(field, obj, jgen);
        }
      }
      jgen.writeEndObject();
    } catch (final BaseException ex) {
      // BaseException is checked, so it is rethrown unchecked to fit the serialize signature.
      throw new BaseRuntimeException(ex);
    }
  }

}
