/*
 * Runs DiagLogger twice and checks the second JRE Stats line it sends to the Diag logger. That
 * line should have one column for each header except the first, and a share from 0 to 1 for each
 * garbage collector. setUp points jetty.base at a temporary folder whose resources/ssmc.properties
 * names an empty data folder, sets Diag to INFO and attaches an in-memory appender. tearDown
 * detaches the appender and restores the saved level and jetty.base.
 */
package com.hp.tpd.ssmc.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.Property;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiagLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> lines = new CopyOnWriteArrayList<String>();
    private final AbstractAppender appender = new AbstractAppender("diag-test", null, null, true, Property.EMPTY_ARRAY) {
        @Override
        public void append(LogEvent event) {
            lines.add(event.getMessage().getFormattedMessage());
        }
    };
    /**
     * Cast to the core Logger so the appender can be attached and removed directly.
     */
    private final Logger diag = (Logger) LogManager.getLogger("Diag");
    private Level savedLevel;
    private String savedBase;

    @Before
    public void setUp() throws Exception {
        // lockboxes are read from a data folder inside the temporary folder
        File resources = folder.newFolder("resources");
        Files.write(new File(resources, "ssmc.properties").toPath(),
                ("server.data.directory=" + folder.newFolder("data").getPath() + "\n").getBytes(StandardCharsets.ISO_8859_1));
        savedBase = System.getProperty("jetty.base");
        System.setProperty("jetty.base", folder.getRoot().getPath());
        savedLevel = diag.getLevel();
        Configurator.setLevel("Diag", Level.INFO);
        // Started before it is attached, because log4j does not deliver events to an appender that
        // is not started.
        appender.start();
        diag.addAppender(appender);
    }

    @After
    public void tearDown() {
        diag.removeAppender(appender);
        appender.stop();
        Configurator.setLevel("Diag", savedLevel);
        if (savedBase == null) {
            System.clearProperty("jetty.base");
        } else {
            System.setProperty("jetty.base", savedBase);
        }
    }

    @Test
    public void eachSampleGivesTheShareOfTimeSpentInEveryCollectorSinceTheLastOne() throws Exception {
        DiagLogger logger = new DiagLogger();
        // The first run gives a baseline line, and the second covers the gap in which System.gc()
        // runs and the test sleeps 300 ms.
        logger.run();
        System.gc();
        Thread.sleep(300);
        logger.run();

        assertEquals(2, lines.size());
        int collectors = ManagementFactory.getGarbageCollectorMXBeans().size();
        // The prefix is cut off and the rest is split on comma-space, so no column value may
        // itself contain a comma followed by a space.
        String[] columns = lines.get(1).substring("JRE Stats: ".length()).split(", ");
        // the log line leaves out the headers' leading "time" column, which the log event carries
        assertEquals(DiagLogger.headers.split(", ").length - 1, columns.length);
        // Collector shares are expected from column 6 onward, one per GarbageCollectorMXBean, in
        // the default locale's percent format; for example, "25%" parses to 0.25.
        for (int i = 6; i < 6 + collectors; i++) {
            double share = NumberFormat.getPercentInstance().parse(columns[i]).doubleValue();
            assertTrue(lines.get(1), share >= 0 && share <= 1);
        }
        // no credentials are kept in the empty data folder
        assertEquals("0", columns[6 + collectors + 1]);
    }
}
