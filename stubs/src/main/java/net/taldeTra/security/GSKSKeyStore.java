// Stand-in for the host platform: the device's certificate store (key store type "GSKS"). It holds
// the trusted CA certificates the Java runtime ships (lib/security/cacerts); load(null, null)
// reads them, and the store is kept in memory only.
package net.taldeTra.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public class GSKSKeyStore extends KeyStoreSpi {
    private KeyStore store;

    public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        try {
            store = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (KeyStoreException e) {
            throw new IOException(e);
        }
        if (stream != null) {
            store.load(stream, password);
            return;
        }
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        try (InputStream in = new FileInputStream(cacerts)) {
            store.load(in, null);
        }
    }

    public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
        try {
            store.store(stream, password);
        } catch (KeyStoreException e) {
            throw new IOException(e);
        }
    }

    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        try {
            return store.getKey(alias, password);
        } catch (KeyStoreException e) {
            return null;
        }
    }

    public Certificate[] engineGetCertificateChain(String alias) {
        try {
            return store.getCertificateChain(alias);
        } catch (KeyStoreException e) {
            return null;
        }
    }

    public Certificate engineGetCertificate(String alias) {
        try {
            return store.getCertificate(alias);
        } catch (KeyStoreException e) {
            return null;
        }
    }

    public Date engineGetCreationDate(String alias) {
        try {
            return store.getCreationDate(alias);
        } catch (KeyStoreException e) {
            return null;
        }
    }

    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
        store.setKeyEntry(alias, key, password, chain);
    }

    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        store.setKeyEntry(alias, key, chain);
    }

    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        store.setCertificateEntry(alias, cert);
    }

    public void engineDeleteEntry(String alias) throws KeyStoreException {
        store.deleteEntry(alias);
    }

    public Enumeration engineAliases() {
        try {
            return store.aliases();
        } catch (KeyStoreException e) {
            return java.util.Collections.emptyEnumeration();
        }
    }

    public boolean engineContainsAlias(String alias) {
        try {
            return store.containsAlias(alias);
        } catch (KeyStoreException e) {
            return false;
        }
    }

    public int engineSize() {
        try {
            return store.size();
        } catch (KeyStoreException e) {
            return 0;
        }
    }

    public boolean engineIsKeyEntry(String alias) {
        try {
            return store.isKeyEntry(alias);
        } catch (KeyStoreException e) {
            return false;
        }
    }

    public boolean engineIsCertificateEntry(String alias) {
        try {
            return store.isCertificateEntry(alias);
        } catch (KeyStoreException e) {
            return false;
        }
    }

    public String engineGetCertificateAlias(Certificate cert) {
        try {
            return store.getCertificateAlias(cert);
        } catch (KeyStoreException e) {
            return null;
        }
    }
}
