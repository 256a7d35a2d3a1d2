/*
 * Checks that SecurityConfig keeps the local admin name and password in the lockbox under a
 * temporary data directory. It also checks that a corrupt lockbox file makes both reading and
 * storing fail with BaseException. TempDataDirectory gives each test an empty directory, so the
 * name starts out unset.
 */
package com.hp.tpd.share.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.lockbox.TempDataDirectory;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

public class SecurityConfigTest {

    @Rule
    public TempDataDirectory data = new TempDataDirectory();

    @Test
    public void localAdminNameAndPasswordAreKept() throws Exception {
        assertFalse(SecurityConfig.isLocalAdminNameSet());
        SecurityConfig.setLocalAdminName("admin");
        SecurityConfig.setLocalAdminPassword("admin", "s3cret");

        assertEquals("admin", SecurityConfig.getLocalAdminName());
        assertEquals("s3cret", SecurityConfig.getLocalAdminPassword("admin"));
        // Asking with a name other than the stored one gets null.
        assertEquals(null, SecurityConfig.getLocalAdminPassword("other"));
    }

    @Test(expected = BaseException.class)
    public void unreadableLockboxFailsTheRead() throws Exception {
        // Overwriting the lockbox file with plain text makes it unreadable before SecurityConfig
        // first touches it.
        Files.write(new File(data.getData(), "lockbox").toPath(), "not a lockbox".getBytes());
        SecurityConfig.getLocalAdminName();
    }

    @Test(expected = BaseException.class)
    public void unreadableLockboxFailsTheAdminNameStore() throws Exception {
        Files.write(new File(data.getData(), "lockbox").toPath(), "not a lockbox".getBytes());
        SecurityConfig.setLocalAdminName("admin");
    }
}
