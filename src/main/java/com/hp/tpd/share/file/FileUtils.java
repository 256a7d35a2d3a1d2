/*
 * Static helpers that move binary content as text: one reads a file's bytes into Base64, one
 * decodes Base64 back into a file, and a third swaps a file into place in a single move.
 */
package com.hp.tpd.share.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

/**
 * File helpers for keystores kept as Base64 text and for log files that are swapped into place.
 */
public class FileUtils {

    private FileUtils() {
    }

    public static String readFileAsBase64(final String path) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
    }

    public static void writeBase64ToFile(final String base64, final String path) throws IOException {
        try {
            // The decoder throws IllegalArgumentException on bad input; it becomes an IOException
            // so callers handle one failure type, and nothing is written in that case.
            Files.write(Paths.get(path), Base64.getDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new IOException("Not Base64 content for " + path, e);
        }
    }

    /** Moves source over target in one step, replacing target when it exists. */
    public static void atomicFileMove(final File source, final File target) throws IOException {
        // With ATOMIC_MOVE the call throws rather than falling back to a copy when the file system
        // cannot move atomically, for example across file systems.
        Files.move(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
