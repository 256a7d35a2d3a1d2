package com.hp.tpd.share.web.wrappers.base;

import com.hp.tpd.share.json.util.HypermediaListSerializer;
import com.hp.tpd.share.web.model.hypermedia.HypermediaLink;

import java.util.ArrayList;
import java.util.Collection;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * <p>
 * An {@link ArrayList} of {@link HypermediaLink} instances that is serialized with {@link HypermediaListSerializer}
 * and remembers the object owning it.
 * </p>
 */
@JsonSerialize(using = HypermediaListSerializer.class)
public class HypermediaList
        extends ArrayList<HypermediaLink> {

    /**
     * ArrayList is Serializable. Changing this value makes previously serialized lists fail to
     * deserialize.
     */
    private static final long serialVersionUID = -7306613252366551173L;

    /**
     * Assigned only in constructors and may be null.
     */
    private Object owner;

    /**
     * Creates an empty list with the given initial capacity and no owner.
     *
     * @param initialCapacity
     *            the initial capacity of the list
     */
    public HypermediaList(int initialCapacity) {
        this(initialCapacity, null);
    }

    /**
     * Creates an empty list with the given initial capacity and owner.
     *
     * @param initialCapacity
     *            the initial capacity of the list
     * @param owner
     *            the object which owns the links, may be <b>null</b>
     */
    public HypermediaList(int initialCapacity, Object owner) {
        super(initialCapacity);
        this.owner = owner;
    }

    /**
     * Creates an empty list with no owner.
     */
    public HypermediaList() {
        // The cast selects the owner constructor. A bare null would resolve to the more specific
        // Collection overload, and ArrayList rejects a null collection.
        this((Object) null);
    }

    /**
     * Creates an empty list with the given owner.
     *
     * @param owner
     *            the object which owns the links, may be <b>null</b>
     */
    public HypermediaList(Object owner) {
        super();
        this.owner = owner;
    }

    /**
     * Creates a list holding the given links and no owner.
     *
     * @param collection
     *            the links the list should be initialized with
     */
    public HypermediaList(Collection<? extends HypermediaLink> collection) {
        this(collection, null);
    }

    /**
     * Creates a list holding the given links and owner.
     *
     * @param c
     *            the links the list should be initialized with
     * @param owner
     *            the object which owns the links, may be <b>null</b>
     */
    public HypermediaList(Collection<? extends HypermediaLink> c, Object owner) {
        // Copies the given links. A null collection throws from the ArrayList constructor.
        super(c);
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

}
