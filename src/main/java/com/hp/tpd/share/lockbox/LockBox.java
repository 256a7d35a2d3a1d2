/*
 * Stores a map of Serializable values as one Java-serialized file and reads that file again on
 * every get. put and remove both go through update. update first serializes writers on a per-path
 * JVM monitor and then on an OS lock of the side file. Under the lock it rereads the map, changes
 * it, writes a temp file and atomically renames it over the store. Readers take no lock, and
 * because of the rename they see either the whole old map or the whole new one.
 */
package com.hp.tpd.share.lockbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serializable values under string keys, kept in one file. Every get reads the file and every
 * put or remove rewrites it by an atomic replace, so other instances and other processes see the
 * change at once. Writers take a lock on a side file "&lt;name&gt;.lock", so writes from several
 * processes do not lose each other's entries.
 */
public class LockBox<T extends Serializable> {

    /** One monitor per file: a JVM may hold a file lock only once at a time. */
    private static final ConcurrentHashMap<String, Object> monitors = new ConcurrentHashMap<>();

    private final File file;

    LockBox(File file) {
        // Made absolute so that a relative and an absolute path to the same file give one monitor
        // key and the same side-file names.
        this.file = file.getAbsoluteFile();
    }

    /**
     * @return the value stored under key, or null when there is none
     */
    @SuppressWarnings("unchecked")
    public T get(String key) throws LockBoxException {
        return (T) read().get(key);
    }

    public void put(String key, T value) throws LockBoxException {
        update(key, value, false);
    }

    /**
     * Removing a key that is not stored does nothing.
     */
    public void remove(String key) throws LockBoxException {
        update(key, null, true);
    }

    private void update(String key, T value, boolean remove) throws LockBoxException {
        // Keyed by the absolute path, so every LockBox instance for one file in this JVM shares a
        // monitor; entries are never removed from the map.
        Object monitor = monitors.computeIfAbsent(file.getPath(), k -> new Object());
        synchronized (monitor) {
            try {
                // A RandomAccessFile opened in "rw" mode cannot create a missing parent directory,
                // so the directories are created first.
                Files.createDirectories(file.getParentFile().toPath());
                try (RandomAccessFile lockFile = new RandomAccessFile(file.getPath() + ".lock", "rw");
                     FileLock lock = lockFile.getChannel().lock()) {
                    // Reading under the lock keeps this read-modify-write from overwriting an
                    // entry that another process added since this one last read.
                    HashMap<String, Serializable> entries = read();
                    if (remove) {
                        // Removing an absent key leaves the map unchanged, but the file is still
                        // rewritten.
                        entries.remove(key);
                    } else {
                        entries.put(key, value);
                    }
                    // The fixed tmp name is written only while the lock is held, so two writers
                    // never use it at the same time.
                    File tmp = new File(file.getPath() + ".tmp");
                    try (OutputStream out = new FileOutputStream(tmp);
                         ObjectOutputStream oos = new ObjectOutputStream(out)) {
                        oos.writeObject(entries);
                    }
                    // Runs after the stream has closed, so the whole map is on disk before the
                    // rename; on a file system without atomic rename this throws and is reported
                    // as a LockBoxException.
                    Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.ATOMIC_MOVE);
                }
            } catch (IOException e) {
                throw new LockBoxException("Cannot write lockbox " + file, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Serializable> read() throws LockBoxException {
        if (!file.exists()) {
            // A missing file reads as an empty map, so the first put creates the store.
            return new HashMap<>();
        }
        try (InputStream in = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(in)) {
            // The cast checks only that a HashMap was stored; a file holding another type ends in
            // a ClassCastException and is reported as unreadable.
            return (HashMap<String, Serializable>) ois.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new LockBoxException("Cannot read lockbox " + file, e);
        }
    }
}
