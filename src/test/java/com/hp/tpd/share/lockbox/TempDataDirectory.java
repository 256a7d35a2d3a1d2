/*
 * TemporaryFolder subclass that builds a jetty.base layout before each test. super.before creates
 * the root first, then the data and resources folders are made and ssmc.properties is written to
 * point at data. Only after that is jetty.base set to the root. after clears the property before
 * super.after deletes the folder.
 */
package com.hp.tpd.share.lockbox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

/**
 * Points jetty.base at a temporary folder whose resources/ssmc.properties sets
 * server.data.directory to its "data" subfolder, so lockboxes are written there.
 */
public class TempDataDirectory extends TemporaryFolder {

    private File data;

    @Override
    protected void before() throws Throwable {
        // Must run first: it creates the root that newFolder and getRoot use.
        super.before();
        data = newFolder("data");
        File resources = newFolder("resources");
        Files.write(new File(resources, "ssmc.properties").toPath(),
                ("server.data.directory=" + data.getPath() + "\n").getBytes(StandardCharsets.ISO_8859_1));
        System.setProperty("jetty.base", getRoot().getPath());
    }

    @Override
    protected void after() {
        System.clearProperty("jetty.base");
        super.after();
    }

    /**
     * Null until before has run.
     */
    public File getData() {
        return data;
    }
}
