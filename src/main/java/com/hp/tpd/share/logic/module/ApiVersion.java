/*
 * Lists the API versions, each with the string it has in the X-API-Version header; mapVersion
 * parses a header into a constant and toString prints it back, so the two round-trip.
 */
package com.hp.tpd.share.logic.module;

import com.hp.tpd.share.BaseException;

/**
 * The versions of the REST API a client may ask for in the X-API-Version header. toString gives
 * the header form, which mapVersion accepts back.
 */
public enum ApiVersion {
    V1("1.0");

    /** The newest version, used when a client names none. */
    public static final ApiVersion LATEST = V1;

    private final String headerValue;

    private ApiVersion(final String headerValue) {
        this.headerValue = headerValue;
    }

    /**
     * @param header the X-API-Version header: the version ("1.0") or the constant's name ("V1")
     * @return the version
     * @throws BaseException 400 when the header is missing or names no version
     */
    public static ApiVersion mapVersion(final String header) throws BaseException {
        if (header != null) {
            for (ApiVersion version : values()) {
                // Both comparisons use the trimmed header: " 1.0 " and "v1" give V1, but "1"
                // matches neither and ends in the 400 below.
                if (version.headerValue.equals(header.trim()) || version.name().equalsIgnoreCase(header.trim())) {
                    return version;
                }
            }
        }
        throw new BaseException("Unsupported API version: " + header, 400);
    }

    @Override
    public String toString() {
        return headerValue;
    }
}
