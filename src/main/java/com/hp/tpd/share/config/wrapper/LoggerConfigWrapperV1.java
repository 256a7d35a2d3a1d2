/*
 * Same value holder as the logger set wrapper, but each limit is a ConfigurableValue of Long or
 * Integer rather than a bare number. Equality, hashing and ordering therefore delegate to
 * ConfigurableValue's own equals, hashCode and comparison. The no-argument constructor leaves both
 * fields null.
 */
package com.hp.tpd.share.config.wrapper;

import com.hp.tpd.share.config.ConfigurableValue;
import com.hp.tpd.share.config.model.LoggerConfigV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.Objects;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class LoggerConfigWrapperV1 extends BaseGetWrapper<LoggerConfigWrapperV1>
        implements LoggerConfigV1 {

    private ConfigurableValue<Long> maxSize;
    private ConfigurableValue<Integer> maxNumberFiles;

    public LoggerConfigWrapperV1() {}

    public LoggerConfigWrapperV1(ConfigurableValue<Long> maxSize, ConfigurableValue<Integer> maxNumberFiles) {
        this.maxSize = maxSize;
        this.maxNumberFiles = maxNumberFiles;
    }

    @Override public ConfigurableValue<Long> getMaxSize() {
        return maxSize;
    }

    @Override public void setMaxSize(ConfigurableValue<Long> value) {
        this.maxSize = value;
    }

    @Override public ConfigurableValue<Integer> getMaxNumberFiles() {
        return maxNumberFiles;
    }

    @Override public void setMaxNumberFiles(ConfigurableValue<Integer> value) {
        this.maxNumberFiles = value;
    }

    /**
     * Stays consistent with equals only as far as ConfigurableValue's hashCode agrees with its
     * equals.
     */
    @Override public int hashCode() {
        return Objects.hash(maxSize, maxNumberFiles);
    }

    @Override public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // A subclass with identical fields is still unequal, since the classes must match exactly.
        if (obj.getClass() != getClass()) {
            return false;
        }
        final LoggerConfigWrapperV1 rhs = (LoggerConfigWrapperV1) obj;
        // @formatter:off
        return new EqualsBuilder()
                .append(this.maxSize, rhs.maxSize)
                .append(this.maxNumberFiles, rhs.maxNumberFiles)
                .isEquals();
        // @formatter:on
    }

    /**
     * With no comparator given, CompareToBuilder casts each non-null field to Comparable, so
     * ConfigurableValue must implement Comparable or this throws ClassCastException.
     * maxNumberFiles decides only when the two maxSize values compare equal, and a null field
     * sorts before a non-null one.
     */
    @Override public int compareTo(LoggerConfigWrapperV1 other) {
        if (this == other)
            return 0;

        // @formatter:off
        return new CompareToBuilder()
                .append(this.maxSize, other.maxSize)
                .append(this.maxNumberFiles, other.maxNumberFiles)
                .toComparison();
        // @formatter:on

    }
}
