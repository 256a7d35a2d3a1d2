package com.hp.tpd.share.collections;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.collections.GetParameters;
import com.hp.tpd.share.json.util.FilterableCollectionSerializer;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.model.base.BaseGet;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Implementation of a filterable collection, JSON marshallable.
 *
 * @param <T>
 *            Type of data in the array.
 */
@JsonSerialize( using = FilterableCollectionSerializer.class )
public class FilterableCollection<T extends BaseGet> extends BaseCollection<T> {

    /**
     * Overall state of the collection.
     */
    private OverallState overallState;

    /**
     * Custom data.
     */
    private Map<String, Object> customData;

    /**
     * Calculation to support overall state. Devices only.
     */
    protected RollupCalculation<T> calculation = new RollupCalculation<T>() {

        // Yields null unless the list is non-empty and its first element is a DeviceGet. After
        // that, every element is cast to DeviceGet, so the list must not mix in other types.
        @Override
        public OverallState calculateWorst( final List<T> deviceGets ) throws BaseException {
            OverallState worstOverallState = null;
            if (deviceGets != null && !deviceGets.isEmpty() && deviceGets.get( 0 ) instanceof DeviceGet) {
                for (T t : deviceGets) {
                    final DeviceGet deviceGet = (DeviceGet) t;
                    final OverallState thisState = deviceGet.getState();
                    // A null first state is replaced by the next element's state without
                    // comparing. Later null states are skipped.
                    if (worstOverallState == null) {
                        worstOverallState = thisState;
                    } else if (thisState != null && thisState.worseThan( worstOverallState )) {
                        worstOverallState = thisState;
                        // The scan stops at FAILED, which is treated as nothing-worse. If the
                        // first element is already FAILED the loop still runs to the end.
                        if (worstOverallState.equals( OverallState.FAILED )) {
                            break;
                        }
                    }
                }
            }
            return worstOverallState;
        }
    };

    /**
     * Filters the collection.
     *
     * @param collectionFilter
     *            the collection filter to use
     * @throws BaseException
     */
    @JsonIgnore
    public FilterableCollection<T> filter( final CollectionFilter<T> collectionFilter ) throws BaseException {
        // The filter is stored first because getEntity and getParams in subclasses go through this
        // field.
        filter = collectionFilter;
        ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
        // The rollup is computed before filtering, so overallState covers every member, not just
        // the returned page. With no session data the rollup is skipped.
        if (sessionData != null && !sessionData.getNoExtraFields()) {
            overallState = calculation.calculateWorst( members );
        }
        members = filter.filterAndPaginate( this );
        // Must be read after filterAndPaginate, which is responsible for setting the filtered
        // count.
        total = filter.getFilteredCount();
        return this;
    }

    /**
     * Recalculate the rollup.
     * @param calc
     * @throws BaseException
     */
    @JsonIgnore
    public void calculateRollup( final RollupCalculation<T> calc ) throws BaseException {
        calculation = calc;
        overallState = calculation.calculateWorst( members );
    }

    /**
     * Fixed attribute, the developer has full control over filtering this.
     */
    protected CollectionFilter<T> filter = new CollectionFilter<T>() {

        private int filteredCount = 0;

        @Override
        public int getFilteredCount() {
            return filteredCount;
        }

        @Override
        public List<T> filterAndPaginate( BaseCollection<T> baseCollection ) throws BaseException {
            // The default filter passes members through unchanged. It reports whatever total held
            // at call time, which is 0 unless setTotal was called.
            filteredCount = baseCollection.getTotal();
            return baseCollection.getMembers();
        }

        @Override
        public List<T> filter( BaseCollection<T> baseCollection ) {
            return baseCollection.getMembers();

        }

        @Override
        public List<T> paginate( BaseCollection<T> baseCollection ) {
            return baseCollection.getMembers();
        }

        @Override
        public Object getEntity( final BaseCollection<T> baseCollection ) throws BaseException {
            return baseCollection;
        }

        @Override
        public GetParameters<T> getParams() {
            // Null params means no requested fields. FilterableViewCollection then applies no
            // field restriction.
            return null;
        }
    };

    /**
     * Constructor.
     */
    public FilterableCollection() {
        super();
    }

    /**
     * Constructor with data and a type to use for annotation purposes.
     *
     * @param data
     *            Objects that comprise the data, may be null/empty.
     * @param clazz
     *            the type to use for annotation purposes.
     */
    public FilterableCollection( final List<T> data, final Class<?> clazz ) throws BaseException {
        super( data, clazz );
    }

    /**
     * @see com.hp.tpd.share.collections.BaseCollection#getEntity()
     */
    @Override
    public Object getEntity() throws BaseException {
        // The serialized entity is chosen by the current filter. The default filter returns this
        // collection.
        return filter.getEntity( this );
    }

    /**
     * Allows the arbitrary addition of collection-level data.
     *
     * @param key
     *            disambiguation key
     * @param data
     *            data to add
     */
    @JsonIgnore
    public void addCustomData( String key, Object data ) {
        // customData stays null until the first add. A repeated key overwrites the earlier value.
        if (customData == null) {
            customData = new HashMap<>();
        }
        customData.put( key, data );
    }

    /**
     * List of the overall state of the items in the collection.
     *
     * @return overall state
     */
    @JsonProperty( "overallState" )
    public OverallState getOverallState() {
        return overallState;
    }

    /**
     * Sets the overall state value.
     *
     * @param overallState
     *            The new value.
     */
    @JsonProperty( "overallState" )
    public void setOverallState( OverallState overallState ) {
        this.overallState = overallState;
    }

    /**
     * Returns the custom data values.
     *
     * @return Custom data values.
     */
    @JsonProperty( "customData" )
    public Map<String, Object> getCustomData() {
        return customData;
    }

    /**
     * Sets the custom data.
     *
     * @param customData
     *            the customData to set
     */
    @JsonProperty( "customData" )
    public void setCustomData( Map<String, Object> customData ) {
        this.customData = customData;
    }
}
