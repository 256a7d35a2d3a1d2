/*
 * Turns a logic module interface into a new instance of its implementation on every call, trying
 * candidate class names in order. A candidate that is missing or does not implement the interface
 * is skipped. A candidate that is found but cannot be constructed ends the search with an error.
 */
package com.hp.tpd.share.logic.module;

import com.hp.tpd.share.BaseException;

import java.util.Map;

/**
 * Finds the implementation of a logic module interface by name through a class loader: first
 * {@code <interface name><version constant>} (for example FooLogicV1), then
 * {@code <interface name>Impl}. Each substitution replaces its key with its value in those names,
 * so a caller can pick another implementation.
 */
public enum LogicModuleFactory {
    INSTANCE;

    @SuppressWarnings("unchecked")
    public <T extends LogicModule> T getLogicModule(final ClassLoader classLoader, final Class<? extends LogicModule> clazz,
            final ApiVersion apiVersion, final Map<String, String> substitutions) throws BaseException {
        // A null version falls back to LATEST, whose constant name forms the versioned candidate.
        final ApiVersion version = apiVersion != null ? apiVersion : ApiVersion.LATEST;
        // For interface com.x.FooLogic and V1 this tries com.x.FooLogicV1, then
        // com.x.FooLogicImpl.
        for (String name : new String[] { clazz.getName() + version.name(), clazz.getName() + "Impl" }) {
            if (substitutions != null) {
                for (Map.Entry<String, String> substitution : substitutions.entrySet()) {
                    // Replaces every occurrence in the full class name, package included, in the
                    // map's iteration order, so the result for overlapping keys depends on that
                    // order.
                    name = name.replace(substitution.getKey(), substitution.getValue());
                }
            }
            final Class<?> implementation;
            try {
                // Passing true runs the class's static initializer when it loads.
                implementation = Class.forName(name, true, classLoader);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!clazz.isAssignableFrom(implementation)) {
                continue;
            }
            try {
                // Needs an accessible no-argument constructor; any reflective failure is wrapped
                // in a BaseException, and the Impl name is then not tried.
                return (T) implementation.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new BaseException(e);
            }
        }
        throw new BaseException("No implementation of " + clazz.getName() + " for API version " + version, 500);
    }
}
