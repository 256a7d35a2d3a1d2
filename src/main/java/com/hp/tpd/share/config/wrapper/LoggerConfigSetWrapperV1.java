/*
 * Holds a logger's size limit and file-count limit as plain Long and Integer values and gives them
 * value semantics: equality, hashing and ordering all use exactly these two fields. The
 * no-argument constructor leaves both fields null until the setters run.
 */
package com.hp.tpd.share.config.wrapper;

import com.hp.tpd.share.config.model.LoggerConfigSetV1;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.Objects;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class LoggerConfigSetWrapperV1 extends BaseGetWrapper<LoggerConfigSetWrapperV1>
        implements LoggerConfigSetV1 {

    private Long maxSize;
    private Integer maxNumberFiles;

    public LoggerConfigSetWrapperV1() {}

    public LoggerConfigSetWrapperV1(Long maxSize, Integer maxNumberFiles) {
        this.maxSize = maxSize;
        this.maxNumberFiles = maxNumberFiles;
    }

    @Override public Long getMaxSize() {
        return maxSize;
    }

    @Override public void setMaxSize(Long maxSize) {
        this.maxSize = maxSize;
    }

    @Override public Integer getMaxNumberFiles() {
        return maxNumberFiles;
    }

    @Override public void setMaxNumberFiles(Integer maxNumberFiles) {
        this.maxNumberFiles = maxNumberFiles;
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects hash alike; null fields
     * are allowed.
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
        // The classes must match exactly, so a subclass instance never equals this one even when
        // its fields are the same.
        if (obj.getClass() != getClass()) {
            return false;
        }
        final LoggerConfigSetWrapperV1 rhs = (LoggerConfigSetWrapperV1) obj;
        // @formatter:off
        return new EqualsBuilder()
                .append(this.maxSize, rhs.maxSize)
                .append(this.maxNumberFiles, rhs.maxNumberFiles)
                .isEquals();
        // @formatter:on
    }

    /**
     * Orders by maxSize first and looks at maxNumberFiles only on a tie: (10, 5) against (10, 3)
     * gives a positive result, and (5, 9) against (10, 1) a negative one. CompareToBuilder places
     * a null field before any non-null one.
     */
    @Override public int compareTo(LoggerConfigSetWrapperV1 other) {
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
