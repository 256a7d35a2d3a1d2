package com.hp.tpd.share.web.wrappers.base;

import java.io.Serializable;

/**
 * Marker interface for serializable data objects.
 */
public interface Watchable extends Serializable
{
}
