/*
 * Fills in an ObjectViewRepresentation's metadata just before it is written, then hands off to the
 * parent serializer for the output itself. Headers come from ColumnHeaderBuilder, using the
 * wrapped object and its runtime class. Preferences come from RepresentationPreferencesBuilder.
 * Each part is set only when its include flag is true, otherwise the metadata leaves it unset.
 */
package com.hp.tpd.share.representations;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.view.metadata.UserPreference;
import com.hp.tpd.share.view.metadata.ViewColumnHeader;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.SerializerProvider;

public class ObjectViewRepresentationSerializer extends ObjectRepresentationSerializer {

  @Override
  public void serialize(final RepresentationWithMessages representation, final JsonGenerator jgen, final SerializerProvider provider)
      throws IOException, JsonProcessingException {
    try {
      // The cast relies on the JsonSerialize annotation on ObjectViewRepresentation binding this
      // serializer to that type.
      final ObjectViewRepresentation objectViewRepresentation = (ObjectViewRepresentation) representation;

      // A fresh metadata object is built on every call, so serializing twice rebuilds it from the
      // current flags and keys.
      ObjectViewMetadata metadata = new ObjectViewMetadata();

      if (objectViewRepresentation.includeHeaders()) {
        final ColumnHeaderBuilder builder = new ColumnHeaderBuilder();
        List<ViewColumnHeader> headers = null;
        final List<String> columnHeadersToInclude = objectViewRepresentation.getColumnHeaderKeys();
        headers = builder.getColumnsHeaders(objectViewRepresentation.getObject(), objectViewRepresentation.getObject().getClass(),
            columnHeadersToInclude);
        metadata.setColumnHeaders(headers);
      }

      if (objectViewRepresentation.includePreferences()) {
        final List<UserPreference> userPreferences = RepresentationPreferencesBuilder.getUserPreferences(objectViewRepresentation);
        metadata.setUserPreferences(userPreferences);
      }
      
      objectViewRepresentation.setMetadata(metadata);
      
    } catch (final BaseException e) {
      // BaseException is checked and not allowed by serialize's throws clause, so it is wrapped in
      // an unchecked exception.
      throw new BaseRuntimeException(e);
    }

    // Must run after setMetadata so the parent writes the newly built metadata.
    super.serialize(representation, jgen, provider);
  }

}
