package com.hp.tpd.share.collections;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Helper class for managing an expiring set of tuples. ONe of the tuple values is designated the key for removal
 * purposes.
 *
 *
 * @param <A>
 *            Type of the primary tuple and key.
 * @param <B>
 *            Type of the secondary tuple.
 */
public class ExpiringDualSet<A, B> {
    /**
     * Share the implementation of ExpiringMap only.
     */
    private final ExpiringMap<Pair<A, B>, NULL_OBJECT> objectSet;

    /**
     * To allow removal of primary key items in the set. Synchronized on its own, because the
     * expiration listener changes it on the expirer thread.
     */
    private final Multimap<A, Pair<A, B>> lookAside =
            Multimaps.synchronizedSetMultimap( HashMultimap.<A, Pair<A, B>>create() );

    public ExpiringDualSet() {

        // Each entry gets its own timeout, counted from when it was put. Reads do not extend it.
        // On expiry, the listener drops the pair from lookAside, so removeAll never sees pairs
        // that have already timed out.
        objectSet = ExpiringMap.builder().variableExpiration().expirationPolicy( ExpirationPolicy.CREATED )
                .expirationListener( ( key, value ) -> {
                    lookAside.remove( ((Pair<A, B>) key).getLeft(), key );
                } ).build();
    }

    /**
     * Puts an object in the set.
     * 
     * @param key
     *            primary key
     * @param value
     *            secondary value
     * @param duration
     *            duration time
     * @param timeUnit
     *            duration units
     */
    public synchronized void put( final A key, final B value, final long duration, final TimeUnit timeUnit ) {
        final Pair<A, B> storageKey = key( key, value );
        // Putting a pair that is already present does nothing. The original expiry keeps running;
        // use setExpiration to change it.
        if (!objectSet.containsKey( storageKey )) {
            // The value is always null. Only the map's keys matter, which makes it a set.
            objectSet.put( storageKey, null, duration, timeUnit );
            lookAside.put( key, storageKey );
        }
    }

    /**
     * Creates expiration for key-value.
     *
     * @param key
     *            primary key
     * @param value
     *            secondary value
     * @param duration
     *            duration time
     * @param timeUnit
     *            duration units
     */
    public void setExpiration( final A key, final B value, final long duration, final TimeUnit timeUnit ) {
        // Changes only the timeout of an existing pair. lookAside needs no update because the pair
        // itself stays.
        objectSet.setExpiration( key( key, value ), duration, timeUnit );
    }

    /**
     * Removes a value from the set.
     *
     * @param key
     *            primary key
     * @param value
     *            secondary value
     */
    public synchronized void remove( final A key, final B value ) {
        final Pair<A, B> storageKey = key( key, value );
        objectSet.remove( storageKey );
        lookAside.remove( key, storageKey );
    }

    /**
     * Removes all values associated with the given key.
     *
     * @param key
     *            primary value to match
     */
    public synchronized void removeAll( final A key ) {
        // Every pair under this key is removed from the expiring map first, then the key's whole
        // entry is dropped from lookAside. The pairs are copied first, so lookAside's lock is not
        // held while the map's lock is taken; the expirer thread takes them the other way round.
        new ArrayList<>( lookAside.get( key ) ).forEach( x -> objectSet.remove( x ) );
        lookAside.removeAll( key );
    }

    /**
     * Finds a value in the set.
     *
     * @param key
     *            primary key
     * @param value
     *            secondary value
     * @return Is the key and value current in the set?
     */
    public boolean contains( final A key, final B value ) {
        // A pair that has expired reports false.
        return objectSet.containsKey( key( key, value ) );
    }

    /**
     * Creates and returns a key instance.
     *
     * @param key
     *            primary key
     * @param value
     *            secondary value
     * @return The key instance.
     */
    @Nonnull
    private Pair<A, B> key( final A key, final B value ) {
        // Pair equality uses both parts. (k, v1) and (k, v2) are separate entries, and both are
        // grouped under k in lookAside.
        return Pair.of( key, value );
    }

    /**
     * Helper class for implementing the storage map.
     *
     */
    private final class NULL_OBJECT {}
}
