package com.hp.tpd.share.sp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

    private static final String WHITE_SPACE = "\\s";

    /**
     * This method will extract and return, given input file and specific property string, the trimmed value
     * that follows the property name and the delimiter
     * 
     * @param file
     *        any file like config file , properties etc
     * @param propertyName
     *        property name which need to be searched in File
     * @param delimiter
     *        regular expression separating the property name from its value
     * @return the trimmed value, or null if propertyName is not found within File or its value is empty
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static String getProperty(File file, String propertyName, String delimiter)
            throws FileNotFoundException, IOException {
        // The first matching line wins; reading stops there.
        FileReader filerReader = new FileReader(file);
        BufferedReader reader = new BufferedReader(filerReader);
        String newLine;

        while ((newLine = reader.readLine()) != null) {

            // Split the line on the delimiter
            String[] properties = newLine.split(delimiter);

            // Only lines that split into exactly two parts count, so a value holding the delimiter
            // again is skipped. String.split drops trailing empty parts, so "key=" gives one part
            // and is skipped too.
            if (properties.length == 2) {

                // Ensuring that there are no white spaces after split delimiter
                String validProperty = properties[1].trim();

                // The name is compared exactly and untrimmed, so spaces around it must be taken up
                // by the delimiter pattern.
                if (properties[0].equals(propertyName) && !validProperty.isEmpty()) {
                    reader.close();
                    return validProperty;
                }
            }
        } // end of while

        reader.close();
        return null;
    }
}
