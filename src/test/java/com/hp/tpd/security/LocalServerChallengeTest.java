/*
 * Runs LocalServerChallenge's command-line entry through mainWrapper and checks its exit codes.
 * The code is 0 for generate and for verifying the printed token, 2 for a changed token or one
 * that is not hex after "server:", and 1 for verify with no token. The server secret is saved
 * before any command runs.
 */
package com.hp.tpd.security;

import static org.junit.Assert.assertEquals;

import com.hp.tpd.share.lockbox.TempDataDirectory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;

public class LocalServerChallengeTest {

    @Rule
    public TempDataDirectory data = new TempDataDirectory();

    @Test
    public void mainWrapperExitCodes() throws Exception {
        LocalServerChallenge.generateAndSaveServerSecret();

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // generate prints the token to System.out, so stdout is swapped for a buffer. It is
        // restored in finally even if the call fails, so later output is unaffected.
        System.setOut(new PrintStream(printed, true));
        try {
            assertEquals(0, LocalServerChallenge.mainWrapper(new String[] {"generate"}));
        } finally {
            System.setOut(stdout);
        }
        String token = printed.toString().trim();

        assertEquals(0, LocalServerChallenge.mainWrapper(new String[] {"verify", token}));
        String changed = token.substring(0, token.length() - 1) + (token.endsWith("0") ? "1" : "0");
        assertEquals(2, LocalServerChallenge.mainWrapper(new String[] {"verify", changed}));
        assertEquals(2, LocalServerChallenge.mainWrapper(new String[] {"verify", "server:not-hex"}));
        assertEquals(1, LocalServerChallenge.mainWrapper(new String[] {"verify"}));
    }
}
