/*
 * JUnit rule that swaps the jetty.base system property for the duration of a test and keeps the
 * registry cache apart from other test classes. before records the old value, sets the supplied
 * folder and then clears the cache. after puts the old value back, or removes the property if
 * there was none, and clears the cache again. The cache is reached by reflection as the map field
 * messageRegistries of MessageRegistryStore.INSTANCE.
 */
package com.hp.tpd.share.chrp.errors;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;

/**
 * Points jetty.base at a folder holding resources/i18n (by default the shipped "jetty-base") and
 * empties MessageRegistryStore's per-(version, locale) cache before and after, so that registries
 * loaded by other test classes in this JVM are not seen here, nor these there.
 */
public class MessageRegistryBase extends ExternalResource {

    private final Supplier<String> base;
    /**
     * A null here means the property was unset before the rule ran. after then clears the property
     * instead of setting it, since System.setProperty throws on a null value.
     */
    private String saved;

    public MessageRegistryBase() {
        this(() -> "jetty-base");
    }

    /** The folder is asked for when the rule starts, so it may be a TemporaryFolder's. */
    public MessageRegistryBase(Supplier<String> base) {
        this.base = base;
    }

    @Override
    protected void before() throws Throwable {
        saved = System.getProperty("jetty.base");
        System.setProperty("jetty.base", base.get());
        // The cache is cleared after the property changes, so the next lookup loads registries
        // from the new base rather than reusing old ones.
        clearCache();
    }

    @Override
    protected void after() {
        if (saved == null) {
            System.clearProperty("jetty.base");
        } else {
            System.setProperty("jetty.base", saved);
        }
        clearCache();
    }

    private static void clearCache() {
        try {
            // This lookup depends on the field's exact name. If the field is renamed, the
            // NoSuchFieldException is rethrown wrapped in an IllegalStateException.
            Field field = MessageRegistryStore.class.getDeclaredField("messageRegistries");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(MessageRegistryStore.INSTANCE)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
