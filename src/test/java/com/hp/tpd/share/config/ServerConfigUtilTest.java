/*
 * Exercises ServerConfigUtil against a temporary jetty.base. setUp writes
 * resources/ssmc.properties with two settings and copies the SSL XML files and keystore of
 * jetty-base/etc into the folder, and tearDown restores the previous property. The tests cover
 * reading the config with its defaults and updating it, checking which files are rewritten and
 * how. They also check the validation errors of the set wrapper, the independence and ordering of
 * wrappers, a JSON round trip, and reading the legacy start.d layout.
 */
package com.hp.tpd.share.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.certificate.WebServerKeyStoreManager;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.config.model.ServerConfigSetV1;
import com.hp.tpd.share.config.model.ServerConfigV1;
import com.hp.tpd.share.config.wrapper.ServerConfigSetWrapperV1;
import com.hp.tpd.share.config.wrapper.ServerConfigWrapperV1;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.util.security.Password;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerConfigUtilTest {

    /**
     * The update test expects this declaration to survive the rewrite of jetty-ssl.xml.
     */
    private static final String DOCTYPE =
            "<!DOCTYPE Configure PUBLIC \"-//Jetty//Configure//EN\" \"http://www.eclipse.org/jetty/configure_9_3.dtd\">";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File base;

    private String savedBase;

    @Before
    public void setUp() throws Exception {
        savedBase = System.getProperty("jetty.base");
        // base is a subfolder, so the TemporaryFolder root above it can hold files written with
        // "../".
        base = tmp.newFolder("base");
        System.setProperty("jetty.base", base.getPath());
        write("resources/ssmc.properties", "# server settings\nsearch.port=9300\nsystem.proxy.https.host=proxy.local\n");
        // the shipped SSL settings and keystore of the example server
        FileUtils.copyDirectory(new File("jetty-base/etc"), new File(base, "etc"));
    }

    @After
    public void tearDown() {
        if (savedBase == null) {
            System.clearProperty("jetty.base");
        } else {
            System.setProperty("jetty.base", savedBase);
        }
    }

    @Test
    public void getServerConfigReadsTheFilesAndDefaults() throws Exception {
        ServerConfigV1 config = ServerConfigUtil.getServerConfig();

        assertEquals(Integer.valueOf(9300), config.getSearchPort().getValue());
        assertEquals("proxy.local", config.getHttpsProxyHost().getValue());
        // Settings absent from ssmc.properties, such as the session timeout and web server port,
        // come from the copied etc files or from defaults.
        assertEquals(Integer.valueOf(15), config.getSessionTimeout().getValue());
        assertEquals(Integer.valueOf(8443), config.getWebServerPort().getValue());
        assertEquals("127.0.0.1", config.getWebServerAddress().getValue());
        // Passwords are reported in the encoded form that Jetty's Password class produces, not as
        // plain text.
        assertEquals(Password.obfuscate("examplepass"), config.getKeystorePassword().getValue());
        assertEquals(Password.obfuscate("examplepass"), config.getTruststorePassword().getValue());
        assertFalse(config.getNeedClientAuth());
        assertFalse(config.getWantClientAuth());
        // Keystore contents are the Base64 of the raw keystore file bytes.
        assertEquals(Base64.getEncoder().encodeToString(read("etc/keystore")), config.getKeystoreContents());
    }

    @Test
    public void updateServerConfigWritesObfuscatedPasswordsAndKeepsOtherLines() throws Exception {
        // An empty PKCS12 store protected by the new password, so that after the update the
        // manager can open it and find no entries.
        final byte[] newStore = keystore("newpass");
        JsonActionParameters<ServerConfigSetV1> parameters = new JsonActionParameters<ServerConfigSetV1>() {
            {
                // An instance initializer fills the inherited parameters map. Keys not put here
                // are left unchanged by the update.
                parameters.put("searchPort", 9400);
                parameters.put("sessionTimeout", 30);
                parameters.put("webServerPort", 9443);
                parameters.put("keystorePassword", "newpass");
                parameters.put("needClientAuth", true);
                parameters.put("keystoreContents", Base64.getEncoder().encodeToString(newStore));
            }
        };

        ServerConfigV1 updated = ServerConfigUtil.updateServerConfig(parameters, true);

        assertEquals(Integer.valueOf(9400), updated.getSearchPort().getValue());
        assertEquals(Integer.valueOf(30), updated.getSessionTimeout().getValue());
        assertEquals(Integer.valueOf(9443), updated.getWebServerPort().getValue());
        // search.port is edited in place, the comment and proxy lines are kept, and the session
        // timeout, absent before, is appended as a new line. The file is read as ISO-8859-1, the
        // encoding of properties files.
        assertEquals("# server settings\nsearch.port=9400\nsystem.proxy.https.host=proxy.local\nserver.session.timeout=30\n",
                new String(read("resources/ssmc.properties"), StandardCharsets.ISO_8859_1));
        String sslXml = new String(read("etc/jetty-ssl.xml"), StandardCharsets.UTF_8);
        assertTrue(sslXml, sslXml.contains(DOCTYPE) && sslXml.contains("<!-- The example server's") && sslXml.contains("\"127.0.0.1\""));
        String contextXml = new String(read("etc/jetty-ssl-context.xml"), StandardCharsets.UTF_8);
        // The new password is written as an encoded default attribute value in
        // jetty-ssl-context.xml.
        assertTrue(contextXml, contextXml.contains("default=\"" + Password.obfuscate("newpass") + "\""));
        assertTrue(Arrays.equals(newStore, read("etc/keystore")));
        ServerConfigV1 reread = ServerConfigUtil.getServerConfig();
        assertEquals(Integer.valueOf(9443), reread.getWebServerPort().getValue());
        assertTrue(reread.getNeedClientAuth());
        // The manager is built after the update, so it reads the new password and opens the new
        // keystore, which has no entries.
        WebServerKeyStoreManager manager = new WebServerKeyStoreManager();
        assertEquals("newpass", manager.getStorePassword());
        assertEquals(0, manager.getKeystore().size());
    }

    @Test
    public void outOfRangePortAndEmptyPasswordGiveErrors() {
        ServerConfigSetWrapperV1 set = new ServerConfigSetWrapperV1();
        // 80 falls outside the allowed search port range, and the empty string is rejected as a
        // keystore password.
        set.setSearchPort(80);
        set.setKeystorePassword("");

        // The test expects one error per bad setter, listed in the order the setters were called.
        assertEquals(2, set.getErrors().size());
        ExtendedErrorMessage port = set.getErrors().get(0);
        ExtendedErrorMessage password = set.getErrors().get(1);
        assertEquals("ServerConfigLimit.searchPort", port.getMessageId());
        // The rejected value is kept as the message argument.
        assertEquals(Arrays.<Object>asList(80), port.getMessageArgs());
        assertEquals("ServerConfigLimit.keyStorePassword", password.getMessageId());
        assertEquals("Illegal value for keyStorePassword", password.getMessage());
    }

    @Test
    public void wrappersDoNotShareTheLimitTemplates() {
        ServerConfigSetWrapperV1 first = new ServerConfigSetWrapperV1();
        first.setSearchPort(9301);
        ServerConfigSetWrapperV1 second = new ServerConfigSetWrapperV1();
        second.setSearchPort(9302);

        ServerConfigWrapperV1 firstWrapper = new ServerConfigWrapperV1(first);
        // Building a second wrapper must not change the first one's value or write into the static
        // ConfigurableValueLimits.searchPortTemplate, which stays null.
        new ServerConfigWrapperV1(second);

        assertEquals(Integer.valueOf(9301), firstWrapper.getSearchPort().getValue());
        assertNull(ConfigurableValueLimits.searchPortTemplate.getValue());
    }

    @Test
    public void wrappersThatDifferInCustomReportCountAreNotTheSameInOrder() {
        ServerConfigSetWrapperV1 first = new ServerConfigSetWrapperV1();
        first.setSrMaxCachedCustomReports(100);
        ServerConfigSetWrapperV1 second = new ServerConfigSetWrapperV1();
        second.setSrMaxCachedCustomReports(200);

        // TreeSet removes anything that compareTo reports as equal, so a size of 2 shows that
        // compareTo takes srMaxCachedCustomReports into account.
        TreeSet<ServerConfigWrapperV1> sorted = new TreeSet<>(
                Arrays.asList(new ServerConfigWrapperV1(first), new ServerConfigWrapperV1(second)));

        assertEquals(2, sorted.size());
    }

    @Test
    public void ioDensityLeasePeriodSurvivesJson() throws Exception {
        ServerConfigV1 config = ServerConfigUtil.getServerConfig();

        String json = WebUtil.initResolverObjectMapper().writeValueAsString(config);
        Map<?, ?> read = WebUtil.initResolverObjectMapper().readValue(json, Map.class);

        // The field is written as an object with a "value" member. Jackson reads the number back
        // as an Integer, which equals the boxed 21600.
        assertEquals(21600, ((Map<?, ?>) read.get("srIoDensityLeasePeriod")).get("value"));
    }

    @Test
    public void getLegacyServerConfigReadsStartD() throws Exception {
        // Written to the TemporaryFolder root, one level above base.
        write("../version.properties", "version=2.0.4\n");
        write("start.d/https.ini", "https.port=8444\n");
        write("start.d/ssl.ini", "jetty.keystore.password=" + Password.obfuscate("legacy") + "\n");

        // The legacy reader takes the port from start.d/https.ini and the password from
        // start.d/ssl.ini, while the keystore still comes from etc.
        ServerConfigV1 config = ServerConfigUtil.getLegacyServerConfig();

        assertEquals(Integer.valueOf(8444), config.getWebServerPort().getValue());
        assertEquals(Password.obfuscate("legacy"), config.getKeystorePassword().getValue());
        assertEquals(Base64.getEncoder().encodeToString(read("etc/keystore")), config.getKeystoreContents());
    }

    private void write(String path, String text) throws Exception {
        File file = new File(base, path);
        // Creates missing parents such as start.d or resources before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(base, path).toPath());
    }

    private static byte[] keystore(String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null input initialises an empty keystore, as the KeyStore API defines.
        store.load(null, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }
}
