/*
 * Loads the keystore once, in the constructor, and both getters return the values read then; later
 * changes to the file or the password are not seen. A missing password or any load failure is
 * thrown as StoreManagerException.
 */
package com.hp.tpd.share.certificate;

import com.hp.tpd.share.JettyXmlEditor;
import com.hp.tpd.share.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.eclipse.jetty.util.security.Password;

/**
 * The web server's own keystore, {@code etc/keystore} under the server's base folder, opened with
 * the KeyStorePassword that Jetty reads from jetty-ssl-context.xml (plain or in Jetty's OBF form).
 */
public class WebServerKeyStoreManager {

    private final KeyStore keystore;

    private final String storePassword;

    public WebServerKeyStoreManager() throws StoreManagerException {
        String contextXml = ServerConfig.getJettySslContextXmlPath();
        // The XPath selects the Property inside the KeyStorePassword setter of the
        // sslContextFactory element; its default attribute holds the password.
        String password = JettyXmlEditor.getPropertyValue(contextXml,
                "/Configure[@id='sslContextFactory']/Set[@name='KeyStorePassword']/Property", null);
        if (password == null) {
            throw new StoreManagerException("No KeyStorePassword in " + contextXml);
        }
        // Password undoes the OBF form and keeps a plain password as it is
        storePassword = new Password(password).toString();

        File file = new File(ServerConfig.getSsmcBaseDirectory(), "etc/keystore");
        try (InputStream in = new FileInputStream(file)) {
            // Jetty's default store type; the JDK's JKS type also reads PKCS12 files
            keystore = KeyStore.getInstance("JKS");
            // A wrong password or a damaged file makes load throw, and that is wrapped with the
            // file name. A missing file fails earlier, when the stream opens.
            keystore.load(in, storePassword.toCharArray());
        } catch (IOException | GeneralSecurityException e) {
            throw new StoreManagerException("Cannot load the keystore " + file, e);
        }
    }

    public KeyStore getKeystore() {
        return keystore;
    }

    public String getStorePassword() {
        return storePassword;
    }
}
