package com.hp.tpd.share.logic.module;

/**
 * Marker for the interface of a logic module: business logic that a REST resource obtains through
 * ServerResource.getLogicModule for the API version the client asked for.
 */
public interface LogicModule {
}
