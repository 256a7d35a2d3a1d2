/*
 * Declares an empty class with no fields or methods.
 */
package com.hp.tpd.systemreporter;

public class PortPerformanceMetrics {}
