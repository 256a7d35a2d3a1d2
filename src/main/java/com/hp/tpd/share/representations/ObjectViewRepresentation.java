/*
 * Wraps a BaseGet object for JSON output together with view metadata made of column headers and
 * user preferences. The serializer reads the two include flags, the column header keys and the
 * needed preference names, builds a new ObjectViewMetadata and stores it with setMetadata before
 * the parent serializer writes the object. Any metadata a caller sets beforehand is therefore
 * replaced during serialization.
 */
package com.hp.tpd.share.representations;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.util.Arrays;
import java.util.List;

import javax.ws.rs.core.UriInfo;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(using = ObjectViewRepresentationSerializer.class)
public class ObjectViewRepresentation<T extends BaseGet> extends ObjectRepresentation<T> implements
    SelectablePreferences<ObjectViewRepresentation> {

  private ObjectViewMetadata metadata;

  /**
   * Null means every stored user preference is included. A non-null list limits output to the
   * names it holds.
   */
  private List<String> neededPreferences;

  /**
   * Both flags default to true, so the two-argument constructor asks for headers and preferences.
   */
  private boolean includePreferences = true;

  private boolean includeHeaders = true;

  private List<String> columnHeaderKeys = null;

  public ObjectViewRepresentation(final T object, final UriInfo uriInfo) throws BaseException {
    super(object, uriInfo);
  }

  public ObjectViewRepresentation(
      final T object, final UriInfo uriInfo, final boolean includePreferences, final boolean includeColumnHeaders)
      throws BaseException {
    super(object, uriInfo);
    this.includePreferences = includePreferences;
    this.includeHeaders = includeColumnHeaders;
  }

  public boolean includePreferences() {
    return this.includePreferences;
  }

  public boolean includeHeaders() {
    return this.includeHeaders;
  }

  @JsonProperty("metadata")
  public ObjectViewMetadata getMetadata() {
    return this.metadata;
  }

  @JsonProperty("metadata")
  public ObjectViewRepresentation setMetadata(final ObjectViewMetadata metadata) {
    this.metadata = metadata;
    return this;
  }

  @Override
  public List<String> getNeededPreferences() {
    return this.neededPreferences;
  }

  @Override
  public ObjectViewRepresentation setNeededPreferences(final List<String> neededPreferences) {
    this.neededPreferences = neededPreferences;
    return this;
  }

  @Override
  public ObjectViewRepresentation setNeededPreferences(final String... neededPreferences) {
    // Arrays.asList gives a fixed-size list backed by the varargs array. Calling with no names
    // yields an empty list, which selects no preferences at all, unlike null, which selects all of
    // them.
    this.neededPreferences = Arrays.asList(neededPreferences);
    return this;
  }

  public void setColumnHeaderKeys(final List<String> keys) {
    columnHeaderKeys = keys;
  }

  public List<String> getColumnHeaderKeys() {
    return columnHeaderKeys;
  }

}
