package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.GetParameters;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.json.util.FieldNotFoundException;
import com.hp.tpd.share.json.util.FilterableViewCollectionSerializer;
import com.hp.tpd.share.json.util.JsonFieldsStore;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.representations.ObjectViewMetadata;
import com.hp.tpd.share.representations.SelectablePreferences;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.summary.FooterSummarize;
import com.hp.tpd.share.summary.FooterSummarizer;
import com.hp.tpd.share.view.menu.LocalizableEnum;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.tpd.inform.data.base.TPDEnumInterface;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Implementation of a view collection. JSON marshallable with view information.
 *
 * @param <T>
 *            Type of data in the array.
 */
@JsonSerialize( using = FilterableViewCollectionSerializer.class )
public class FilterableViewCollection<T extends BaseGet> extends FilterableCollection<T>
                                                 implements SelectablePreferences<FilterableViewCollection> {

    /**
     * Logger instance.
     */
    private static final Logger logger = Logger.getLogger( FilterableViewCollection.class );

    /**
     * Webb Ui view metadata.
     */
    private ObjectViewMetadata metadata;

    /**
     * Needed preferences.
     */
    private List<String> neededPreferences;

    /**
     * include preferences flag.
     */
    private boolean includePreferences = true;

    /**
     * Include header flag.
     */
    private boolean includeHeaders = true;

    /**
     * Column header data list for this collection.
     */
    private List<String> columnHeaderKeys;

    /**
     * Fields to use for collection columns; optional.
     */
    private Set<String> columnHeaderFields;

    /**
     * Column summary data for this collection. null if no summary should be displayed.
     */
    private HashMap<String, Object> columnSummary;

    /**
     * fixed value data for filter dropdowns.
     */
    private Map<String, List<String>> columnFilterValues;

    /**
     * Link to previous page.
     */
    private String prevPageUri;

    /**
     * Link to next page.
     */
    private String nextPageUri;

    /**
     * Create an empty collection for serialization purposes.
     */
    public FilterableViewCollection() {
        super();
    }

    /**
     * Create a collection with our custom filter logic applied.
     *
     * @param data
     *            incoming data set
     * @param clazz
     *            class type
     * @throws BaseException
     */
    public FilterableViewCollection( final List<T> data, final Class<?> clazz ) throws BaseException {
        super( data, clazz );
    }

    /**
     * Create a collection with our custom filter logic applied.
     *
     * @param data
     *            incoming data set
     * @param clazz
     *            class type
     * @param includePreferences
     *            with preferences, yes/no
     * @param includeHeaders
     *            with header fields, yes/no
     * @throws BaseException
     */
    public FilterableViewCollection( final List<T> data, final Class<?> clazz,
                    final boolean includePreferences, final boolean includeHeaders ) throws BaseException {
        super( data, clazz );
        this.includePreferences = includePreferences;
        this.includeHeaders = includeHeaders;
    }

    /**
     * Filters the collection.
     *
     * @param collectionFilter
     *            the filter to use
     */
    @Override
    @JsonIgnore
    public FilterableViewCollection<T> filter( CollectionFilter<T> collectionFilter ) throws BaseException {
        filter = collectionFilter;
        // Unlike the parent, this requires session data to be present, or it throws
        // NullPointerException.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            this.setOverallState( calculation.calculateWorst( members ) );
        }
        // Order matters: filter, then summarize, then paginate. Footer summaries then cover every
        // filtered row, not only the rows on the returned page.
        members = filter.filter( this ); // filter only
        summarize();
        members = filter.paginate( this ); // paginate last
        // Read after paginate so the filter has had every chance to set its count.
        total = filter.getFilteredCount();
        return this;
    }

    /**
     * @return the includePreferences
     */
    public boolean includePreferences() {
        return includePreferences;
    }

    /**
     * @return the includeHeaders
     */
    public boolean includeHeaders() {
        return includeHeaders;
    }

    /**
     * Webb ui view.
     *
     * @return the metadata
     */
    @JsonProperty( "metadata" )
    public ObjectViewMetadata getMetadata() {
        // With no session data the metadata is returned. With noExtraFields set it is withheld.
        if (ClientSessionDataStore.INSTANCE.getSessionData() != null &&
            ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return null;
        }
        return metadata;
    }

    /**
     * @param metadata
     *            the metadata to set
     */
    @JsonProperty( "metadata" )
    public void setMetadata( ObjectViewMetadata metadata ) {
        this.metadata = metadata;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.share.representations.SelectablePreferences#getNeededPreferences()
     */
    @Override
    public List<String> getNeededPreferences() {
        // Same suppression rule as getMetadata.
        if (ClientSessionDataStore.INSTANCE.getSessionData() != null &&
            ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return null;
        }
        return neededPreferences;
    }

    /**
     * @return the columnSummary
     */
    @JsonIgnore
    public HashMap<String, Object> getColumnSummary() {
        // Same suppression rule as getMetadata. getDottedColumnSummary relies on this.
        if (ClientSessionDataStore.INSTANCE.getSessionData() != null &&
            ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            return null;
        }
        return columnSummary;
    }

    @JsonProperty( "columnSummary" )
    public HashMap<String, Object> getDottedColumnSummary() {
        // Routed through getColumnSummary so the noExtraFields suppression also applies to the
        // serialized form.
        HashMap<String, Object> originalSummary = getColumnSummary();
        if (originalSummary == null) {
            return null;
        }

        HashMap<String, Object> newSummary = new HashMap<String, Object>( originalSummary.size() );
        for (String originalKey : originalSummary.keySet()) {
            // Bracket indexes become dotted segments, e.g. "ports[0]" becomes "ports.0" and
            // "a[1][2]" becomes "a.1.2". If two keys map to the same result, one value replaces
            // the other in iteration order.
            String newKey = originalKey.replace( "[", "." ).replace( "]", "" );
            newSummary.put( newKey, originalSummary.get( originalKey ) );
        }
        return newSummary;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.share.representations.SelectablePreferences#setNeededPreferences(java.util.List)
     */
    @Override
    @JsonIgnore
    public FilterableViewCollection setNeededPreferences( List<String> neededPreferences ) {
        this.neededPreferences = neededPreferences;
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.tpd.share.representations.SelectablePreferences#setNeededPreferences(java.lang.String[])
     */
    @Override
    @JsonIgnore
    public FilterableViewCollection setNeededPreferences( String... neededPreferences ) {
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove throws
        // UnsupportedOperationException. Calling with no arguments stores an empty list.
        this.neededPreferences = Arrays.asList( neededPreferences );
        return this;
    }

    /*
     * Sets the summary row field values, replacing any existing summary.
     *
     * @param columnSummaryMap to set
     */
    @JsonIgnore
    public FilterableViewCollection setColumnSummary( final HashMap<String, Object> columnSummaryMap ) {
        columnSummary = columnSummaryMap;
        return this;
    }

    /**
     * Sets the column header keys.
     *
     * @param keys
     *            header keys
     */
    public void setColumnHeaderKeys( final List<String> keys ) {
        columnHeaderKeys = keys;
    }

    /**
     * Returns the column header keys.
     *
     * @return header keys
     */
    public List<String> getColumnHeaderKeys() {
        return columnHeaderKeys;
    }

    /**
     * Sets the column header fields from any fields requested in Get params, adding the selectable table columns of
     * the given category.
     *
     * @param category
     */
    public void setColumnHeaderFields( final String category ) {
        // A null or empty category leaves columnHeaderFields untouched, so requested fields are
        // not applied either.
        if (StringUtils.isEmpty( category )) {
            return;
        }

        final GetParameters<T> filterParams = filter.getParams();
        if (filterParams != null) {
            Set<String> requestedFields = filterParams.getRequestedFields();
            if (!TPDCollectionUtil.nullOrEmpty( requestedFields )) {
                // This replaces any earlier value with a copy of the requested fields. An empty or
                // null request keeps the earlier value.
                columnHeaderFields = new HashSet<>( requestedFields );
            }
        }
        try {
            // The category's selectable columns are added to the requested fields, giving their
            // union.
            Set<String> catFields = JsonFieldsStore.INSTANCE.getSelectableTableColumns( this.getMemberClass(), category );
            if (!TPDCollectionUtil.nullOrEmpty( catFields )) {
                if (TPDCollectionUtil.nullOrEmpty( columnHeaderFields )) {
                    columnHeaderFields = new HashSet<>( catFields );
                } else {
                    columnHeaderFields.addAll( catFields );
                }
            }
        } catch (FieldNotFoundException ex) {
            // The failure is logged, not thrown. Any requested fields already copied above stay in
            // place.
            logger.error( "Unable to build filtered column header list for category " + category
                                          + "; all column headers will be used." );
        }
    }

    /**
     * Returns fields.
     *
     * @return field list
     */
    public Set<String> getColumnHeaderFields() {
        return columnHeaderFields;
    }

    /**
     * Attaches a collection of strings to a column as filter data.
     *
     * @param fieldName
     *            field to attach
     * @param values
     *            string values
     */
    public void addFilterableEnum( final String fieldName, TPDEnumInterface... values ) {
        // Each call replaces the list stored for that field. An empty values array stores an empty
        // list.
        if (columnFilterValues == null) {
            columnFilterValues = new HashMap<>();
        }
        List<String> translatedValues = new ArrayList<String>();
        for (TPDEnumInterface value : values) {
            String text = value.toLocalizedString();
            translatedValues.add( text );
        }
        columnFilterValues.put( fieldName, translatedValues );
    }

    /**
     * Adds a collection of already localized String values to the filterable enum list.
     * 
     * @param fieldName
     * @param translatedValues
     */
    public void addFilterableStringList( final String fieldName, final List<String> translatedValues ) {
        if (columnFilterValues == null) {
            columnFilterValues = new HashMap<>();
        }

        // Unlike the addFilterableEnum variants, a null or empty list is ignored. Any earlier
        // entry for the field is kept. The list is stored by reference.
        if (translatedValues != null && translatedValues.size() > 0) {
            columnFilterValues.put( fieldName, translatedValues );
        }
    }

    /**
     * Attaches a collection of localization keys to a column as filter data.
     *
     * @param fieldName
     *            field to attach
     * @param localizationKeys
     *            localization keys
     */
    public void addFilterableEnum( final String fieldName, final String... localizationKeys ) {
        if (columnFilterValues == null) {
            columnFilterValues = new HashMap<>();
        }
        List<String> translatedValues = new ArrayList<String>();
        for (String key : localizationKeys) {
            final String localizedText = MessageRegistryStore.INSTANCE.getLocalizedMessage( key, null, key );
            translatedValues.add( localizedText );
        }
        columnFilterValues.put( fieldName, translatedValues );
    }

    /**
     * Adds an array of LocalizableEnum objects to the filterable enum list.
     *
     * @param fieldName
     * @param values
     */
    public void addFilterableEnum( final String fieldName, final LocalizableEnum... values ) {
        if (columnFilterValues == null) {
            columnFilterValues = new HashMap<>();
        }
        List<String> translatedValues = new ArrayList<String>();
        for (LocalizableEnum value : values) {
            String localizedText = value.getLocalizedString();
            translatedValues.add( localizedText );
        }
        columnFilterValues.put( fieldName, translatedValues );
    }

    /**
     * Returns filter data by field name.
     *
     * @return field filter data
     */
    @JsonIgnore
    public Map<String, List<String>> getColumnFilterValues() {
        return columnFilterValues;
    }

    /**
     * Returns previous page link.
     *
     * @return link or null
     */
    @JsonProperty( "prevPageUri" )
    public String getPrevPageUri() {
        return prevPageUri;
    }

    /**
     * Sets previous page link.
     *
     * @param prevPageUri
     *            to set
     */
    @JsonProperty( "prevPageUri" )
    public void setPrevPageUri( String prevPageUri ) {
        this.prevPageUri = prevPageUri;
    }

    /**
     * Returns next page link.
     *
     * @return link or null
     */
    @JsonProperty( "nextPageUri" )
    public String getNextPageUri() {
        return nextPageUri;
    }

    /**
     * Sets next page link.
     *
     * @param nextPageUri
     *            to set
     */
    @JsonProperty( "nextPageUri" )
    public void setNextPageUri( String nextPageUri ) {
        this.nextPageUri = nextPageUri;
    }

    /**
     * Summarizes fields for this collection.
     */
    protected void summarize() throws BaseException {
        // Requires session data to be present. With noExtraFields set, columnSummary keeps its
        // previous value.
        if (!ClientSessionDataStore.INSTANCE.getSessionData().getNoExtraFields()) {
            try {
                Map<String, FooterSummarizer> summarizerMap = new HashMap<>();
                // Copied so that retainAll below cannot alter the set held by JsonFieldsStore.
                Set<String> footerFields = new HashSet<>( JsonFieldsStore.INSTANCE.getFieldsWithFooters( this.getMemberClass() ) );

                // With no footer fields, columnSummary is left as it was, which may be null.
                if (footerFields == null || footerFields.isEmpty()) {
                    return;
                }

                // ok, we have to calculate field summaries!
                columnSummary = new HashMap<>();

                // compare field summary fields with any requested field data in GET parameters
                final GetParameters<T> params = filter.getParams();
                if (params != null) {
                    Set<String> requestedFields = params.getRequestedFields();
                    if (requestedFields != null) {
                        // Only footer fields that were also requested are summarized. An empty
                        // requested set leaves columnSummary as an empty map, not null.
                        footerFields.retainAll( requestedFields );
                    }
                }

                // cache summarizers
                for (String field : footerFields) {
                    FooterSummarize fs = JsonFieldsStore.INSTANCE.getFooterSummarizeAnnotation( this.getMemberClass(), field );
                    // A new summarizer is created on every call, so state never carries over
                    // between calls. The class needs an accessible no-argument constructor;
                    // instantiation failures are rethrown as BaseException.
                    FooterSummarizer summarizer = (FooterSummarizer) fs.using().newInstance();
                    summarizer.initialize( this.getMemberClass(), fs, field );
                    summarizerMap.put( field, summarizer );
                }

                // summarize each field
                for (String field : footerFields) {
                    // members here holds the filtered rows before pagination, as set up by
                    // filter().
                    for (BaseGet member : getMembers()) {
                        FooterSummarizer summarizer = summarizerMap.get( field );
                        summarizer.include( member );
                    }
                }

                // calculate values
                for (String field : footerFields) {
                    FooterSummarizer summarizer = summarizerMap.get( field );
                    final Object result = summarizer.compute();
                    // Keys keep their original bracket form. getDottedColumnSummary converts them
                    // for output.
                    columnSummary.put( field, result );
                }

            } catch (InstantiationException | IllegalAccessException ex) {
                throw new BaseException( ex );
            }
        }
    }
}
