package com.hp.tpd.share.view.menu;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * MenuOptionV1 is an abstracted menu item for global menu management
 */
public abstract class MenuOptionV1<T extends LocalizableEnum> implements Comparable<T> {
    /**
     * key is the returned value for this menu item, and MUST implement the LocalizableEnum
     * interface so that the appropriate localizableDisplayName is provided
     */
    protected T key;

    /**
     * uriParamName is the string value to include in key to form a URL parameter, such that format of returned key is:
     * key, or if uriParamName is not null: uriParamName=key
     */
    protected String uriParamName = null;

    /**
     * Leaves key null, so the display name and key text throw until a key is set.
     */
    public MenuOptionV1() {
        super();
    }

    protected MenuOptionV1(String uriParamName, T key) {
        this.uriParamName = uriParamName;
        this.key = key;
    }

    @JsonProperty("localizedDisplayName")
    public String getLocalizedDisplayName() {
        return key.getLocalizedString();
    }

    @JsonProperty("key")
    public String getKeyText() {
        // For example, "allocationType=PROVTYPE_THIN", or just "PROVTYPE_THIN" when uriParamName
        // is null.
        return (getUriParamName() == null ? key.toString() : getUriParamName() + "=" + key.toString());
    }

    @JsonIgnore
    public T getKey() {
        return key;
    }

    @JsonIgnore
    public String getUriParamName() {
        return uriParamName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MenuOptionV1<T> that = (MenuOptionV1<T>) o;

        // Keys are compared by identity, which is enough for enum constants. The runtime classes
        // must match too.
        if (key != that.key)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (key != null ? key.hashCode() : 0);
    }

    // compares based on hash codes
    @Override
    public int compareTo(T o) {
        // The argument is a key, not a menu option, so equals is false here for any non-null
        // argument. Order comes from hash codes alone, equal hashes give 0, and a null argument
        // throws.
        if (this.equals(o))
            return 0;
        else
            return (new Integer(this.hashCode())).compareTo(o.hashCode());
    }
}
