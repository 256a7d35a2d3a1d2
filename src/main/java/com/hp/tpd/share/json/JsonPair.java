/*
 * Holds a left and a right value that Jackson maps to the JSON properties "left" and "right".
 * Equality and hashing use both values, while ordering uses the left value alone.
 */
package com.hp.tpd.share.json;

import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A class that holds two objects
 * 
 * @param <L>
 *            The type of the first object
 * @param <R>
 *            The type of the second object
 */

public class JsonPair<L extends Comparable<L>, R extends Comparable<R>>
    implements
    Comparable<JsonPair<L, R>> {
    private L left;
    private R right;

    /**
     * Leaves both values null, so a pair built here has to be filled through the setters.
     */
    public JsonPair() {
        left = null;
        right = null;
    }

    public JsonPair(L l, R r) {
        left = l;
        right = r;
    }

    @JsonProperty("left")
    public L getLeft() {
        return left;
    }

    @JsonProperty("left")
    public void setLeft(L left) {
        this.left = left;
    }

    @JsonProperty("right")
    public R getRight() {
        return right;
    }

    /**
     * This is the setter Jackson uses for "right" because of its annotation. It returns the
     * previous right value.
     */
    @JsonProperty("right")
    public R setValue(R value) {
        R old = this.right;
        this.right = value;
        return old;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain pair.
        if (obj.getClass() != getClass()) {
            return false;
        }
        @SuppressWarnings("rawtypes")
        JsonPair rhs = (JsonPair) obj;
        return new EqualsBuilder()
                                  .append(left, rhs.left)
                                  .append(right, rhs.right)
                                  .build();
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    /**
     * Compares left values only, so pairs with equal left values compare as 0 even when their
     * right values differ. A null left value on this pair throws NullPointerException.
     */
    @Override
    public int compareTo(JsonPair<L, R> o) {
        return left.compareTo(o.left);
    }
}
