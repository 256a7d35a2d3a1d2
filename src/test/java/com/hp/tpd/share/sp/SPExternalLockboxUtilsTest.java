/*
 * Runs SPExternalLockboxUtils as a separate java process, the way a user runs it, and then checks
 * the lockbox from the test JVM. The child gets -Djetty.base set to the temporary data directory
 * and the password on standard input. Because both JVMs use that directory, whatever the child
 * stores can be read here through SPLockboxUtils. One test checks that the stored credential is a
 * crypt hash of the password, and the other checks that an unknown user is rejected and nothing is
 * stored.
 */
package com.hp.tpd.share.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.lockbox.TempDataDirectory;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.Crypt;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;

/**
 * Runs the command in its own JVM, as a user does, and reads what it stored from this one.
 */
public class SPExternalLockboxUtilsTest {

    @Rule
    public TempDataDirectory data = new TempDataDirectory();

    @Test
    public void setSpserviceStoresSha512CryptHash() throws Exception {
        // Element 0 of run's result is the child's exit code, so 0 means the SET command
        // succeeded.
        assertEquals(0, run("s3cret\n", "SET", "spuser", "spservice")[0]);

        String stored = SPLockboxUtils.getSPCredentialsFromLockBox("spservice");
        // A crypt string starting with "$6$" is the SHA-512 variant.
        assertTrue(stored, stored.startsWith("$6$"));
        // Passing the stored hash as the salt reproduces that same hash only when "s3cret" is the
        // password that was hashed.
        assertEquals(stored, Crypt.crypt("s3cret", stored));
    }

    @Test
    public void setUnknownUserFails() throws Exception {
        Object[] result = run("s3cret\n", "SET", "spuser", "bob");
        // A rejected user name exits with status 1 and prints a line starting with "ERROR: " to
        // standard output, and the lockbox gets no entry for it.
        assertEquals(1, result[0]);
        assertTrue((String) result[1], ((String) result[1]).startsWith("ERROR: "));
        assertNull(SPLockboxUtils.getSPCredentialsFromLockBox("bob"));
    }

    /** @return exit code and standard output */
    private Object[] run(String stdin, String... args) throws Exception {
        // Five fixed slots (java binary, jetty.base property, -cp, class path, main class) come
        // before the command's own arguments.
        String[] command = new String[args.length + 5];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command[1] = "-Djetty.base=" + data.getRoot().getPath();
        command[2] = "-cp";
        command[3] = System.getProperty("java.class.path");
        command[4] = SPExternalLockboxUtils.class.getName();
        System.arraycopy(args, 0, command, 5, args.length);
        // Standard error is inherited so the child's failures show in the test log, while standard
        // output is piped back for the assertions.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing the stream after writing gives the child end-of-input after the password line.
        try (OutputStream in = process.getOutputStream()) {
            in.write(stdin.getBytes(StandardCharsets.UTF_8));
        }
        // Standard output is read to the end before waitFor, so the child cannot block on a full
        // pipe while the test waits for it to exit.
        String stdout = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        return new Object[] {process.waitFor(), stdout};
    }
}
