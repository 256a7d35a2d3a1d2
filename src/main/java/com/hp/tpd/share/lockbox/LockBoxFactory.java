/*
 * Builds a new LockBox for a file under the server data directory on every call. Instances hold
 * only the path, so two instances of one name share their entries through the file.
 */
package com.hp.tpd.share.lockbox;

import com.hp.tpd.share.ServerConfig;

import java.io.File;
import java.io.Serializable;

/**
 * Hands out the lockbox of a name. The name is a path relative to the server's data directory,
 * e.g. "lockbox" or "splockbox/LocalUsers", so every process that reads the same settings shares
 * the same entries.
 */
public class LockBoxFactory {

    private LockBoxFactory() {
    }

    public static <T extends Serializable> LockBox<T> getInstance(String name) {
        return new LockBox<T>(new File(ServerConfig.getDataDirectory(), name));
    }
}
