package com.hp.tpd.share.preferences;

import com.hp.tpd.share.logger.Logger;

import java.io.File;
import java.io.IOException;

/***
 * Utilities for dealing with shared directories
 * 
 */

public class SharedDirectoryUtils {

    /**
     * Logger
     */
    private final static Logger logger = Logger.getLogger(SharedDirectoryUtils.class);

    /***
     * Check user has access to shared directory
     * Does the following:
     * 1) Can see if folder exists
     * 2) Can write to output directory
     *
     * @param sharedDirectoryString - The directory to check
     * @return True if we have access to the shared directory, false o/w
     */
    public static boolean checkAccessToDirectory(final String sharedDirectoryString) {
        // The empty path is rejected before any file is created.
        File sharedDirectory = new File(sharedDirectoryString);
        if (!"".equals(sharedDirectoryString)){
            try {
                // Creating a real temp file proves the directory exists and is writable. A missing
                // directory or denied write surfaces as IOException and returns false.
                File temp = File.createTempFile("check", null, sharedDirectory);
                temp.delete();
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
}
