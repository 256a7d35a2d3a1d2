/*
 * Checks that RollingLogFile shifts its file to numbered backups once it is over its size limit
 * and keeps at most the given number of backups. It also checks that the first write creates a
 * missing log directory.
 */
package com.hp.tpd.share.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RollingLogFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rollsOverAtItsSizeLimitAndKeepsTheBackupCount() throws Exception {
        File dir = folder.getRoot();
        // The limit is 10 and at most 2 backups are kept. Each entry is longer than 10, so every
        // file ends up holding one entry.
        RollingLogFile log = new RollingLogFile(dir.getPath(), "app.log", 10, 2);
        for (int i = 0; i < 5; i++) {
            log.writeEntry("entry-number-" + i);
        }
        // After five writes, app.log holds entry 4, .1 holds entry 3 and .2 holds entry 2. Entries
        // 0 and 1 have been dropped, because only two backups are kept.
        assertEquals(Arrays.asList("app.log", "app.log.1", "app.log.2"), log.listLogFiles());
        List<String> newest = Files.readAllLines(new File(dir, "app.log").toPath());
        assertEquals(Arrays.asList("entry-number-4"), newest);
        assertEquals(Arrays.asList("entry-number-2"), Files.readAllLines(new File(dir, "app.log.2").toPath()));
    }

    @Test
    public void firstEntryMakesTheLogDirectory() throws Exception {
        // The logs folder does not exist yet; writeEntry must create it.
        File dir = new File(folder.getRoot(), "logs");
        new RollingLogFile(dir.getPath(), "app.log", 10, 2).writeEntry("first");
        assertEquals(Arrays.asList("first"), Files.readAllLines(new File(dir, "app.log").toPath()));
    }
}
