/*
 * Serializes a FilterableViewCollection after attaching view metadata to it: column headers, user
 * preferences and column filter values, each only when the collection asks for it. serialize
 * builds the metadata first and then hands the collection to the parent serializers, so the
 * metadata is in place when it is written. Column headers come from ColumnHeaderBuilder. Explicit
 * header keys are tried first, then header fields, then a call with no keys.
 */
package com.hp.tpd.share.json.util;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.collections.FilterableViewCollection;
import com.hp.tpd.share.representations.ColumnHeaderBuilder;
import com.hp.tpd.share.representations.ObjectViewMetadata;
import com.hp.tpd.share.representations.RepresentationPreferencesBuilder;
import com.hp.tpd.share.representations.RepresentationWithMessages;
import com.hp.tpd.share.view.metadata.UserPreference;
import com.hp.tpd.share.view.metadata.ViewColumnHeader;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * serializer for filterable views
 */

public class FilterableViewCollectionSerializer extends
    FilterableCollectionSerializer {

    /**
     * Builds the view metadata of the collection before serializing it.
     */
    @Override
    public void serialize(RepresentationWithMessages filterableCollection, JsonGenerator jgen, SerializerProvider provider)
        throws IOException,
        JsonProcessingException {
        // Every representation given to this serializer must be a FilterableViewCollection.
        // Anything else fails with ClassCastException before any output is written.
        buildViewMetadata((FilterableViewCollection) filterableCollection, jgen, provider);
        super.serialize(filterableCollection, jgen, provider);
    }

    private void buildViewMetadata(FilterableViewCollection filterableCollection, JsonGenerator jgen,
        SerializerProvider provider)
        throws IOException {
        try {
            ObjectViewMetadata metadata = new ObjectViewMetadata();

            if (filterableCollection.includeHeaders()) {
                List<ViewColumnHeader> columnHeaders = getColumnsHeaders(filterableCollection);

                metadata.setColumnHeaders(columnHeaders);
            }

            if (filterableCollection.includePreferences()) {
                List<UserPreference> userPreferences = RepresentationPreferencesBuilder.getUserPreferences(filterableCollection);

                metadata.setUserPreferences(userPreferences);
            }

            // Filter values are copied only when present.
            if (filterableCollection.getColumnFilterValues() != null) {
                metadata.setColumnFilterValues(filterableCollection.getColumnFilterValues());
            }

            // The metadata is set on the collection even when no part was added to it.
            filterableCollection.setMetadata(metadata);
        } catch (BaseException ex) {
            // BaseException from the builders is wrapped in BaseRuntimeException because serialize
            // may only throw IOException.
            throw new BaseRuntimeException(ex);
        }
    }

    private List<ViewColumnHeader> getColumnsHeaders(FilterableViewCollection filterableCollection) throws BaseException {
        // The first member, or null for an empty collection, is passed to the builder as a sample
        // object.
        BaseGet obj = (filterableCollection.getMembers()
                                           .size() > 0) ? (BaseGet) filterableCollection.getMembers()
                                                                                        .get(0) : null;

        ColumnHeaderBuilder builder = new ColumnHeaderBuilder();

        List<String> columnHeadersToInclude = filterableCollection.getColumnHeaderKeys();

        // Explicit header keys take precedence. Header fields are tried only when no keys are
        // given, and a null or empty result from them falls through to the call below.
        if (!TPDCollectionUtil.nullOrEmpty(columnHeadersToInclude)) {
            return builder.getColumnsHeaders(obj, filterableCollection.getMemberClass(), columnHeadersToInclude);
        }

        Set<String> columnHeaderFieldsToInclude = filterableCollection.getColumnHeaderFields();

        if (!TPDCollectionUtil.nullOrEmpty(columnHeaderFieldsToInclude)) {
            List<ViewColumnHeader> headers = builder.getColumnHeadersByFields(obj, filterableCollection.getMemberClass(), columnHeaderFieldsToInclude);

            if (!TPDCollectionUtil.nullOrEmpty(headers)) {
                return headers;
            }
        }

        // At this point the key list is null or empty, so the builder is called with no keys.
        return builder.getColumnsHeaders(obj, filterableCollection.getMemberClass(), columnHeadersToInclude);
    }
}
