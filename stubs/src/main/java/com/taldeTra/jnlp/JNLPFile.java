// Stand-in for the host platform: reads an application descriptor file (the keys BundleAppDescriptor reads).
package com.taldeTra.jnlp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import com.taldeTra.svc.appmgr.bundles.BundleAppDescriptor;

public class JNLPFile {
    private final String url;
    private final Properties properties = new Properties();

    public JNLPFile(String url) {
        this.url = url;
    }

    public BundleAppDescriptor makeDescriptor() throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the descriptor as Java properties lines, not as JNLP's XML elements.
            properties.load(in);
        }
        BundleAppDescriptor desc = new BundleAppDescriptor(url, properties);
        if (desc.getMainClass() == null)
            throw new IOException("no application class in " + url);
        return desc;
    }

    /** Prints what was read. */
    public void dump() {
        System.out.println(url);
        properties.list(System.out);
    }
}
