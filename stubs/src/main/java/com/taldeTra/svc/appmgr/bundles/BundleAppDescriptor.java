// Stand-in for the host platform: the descriptor of an installed application bundle. It reads the keys of the
// platform's descriptors ("name", "xlet", "jar") and those of a MIDlet descriptor ("MIDlet-Name", "MIDlet-1",
// "MIDlet-Jar-URL"); the jar is taken relative to the descriptor's own URL.
package com.taldeTra.svc.appmgr.bundles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import com.taldeTra.jproc.JProc;
import com.taldeTra.svc.appmgr.Launchable;

import net.taldeTra.svc.appmgr.AppDescriptor;

public class BundleAppDescriptor extends AppDescriptor implements Launchable {
    public BundleAppDescriptor(String source, Properties properties) {
        super(source, named(properties));
    }

    private static Properties named(Properties p) {
        if (p.getProperty("name") == null && p.getProperty("MIDlet-Name") != null)
            p.setProperty("name", p.getProperty("MIDlet-Name"));
        return p;
    }

    /** The Xlet or main class, or null when the descriptor names none. */
    public String getMainClass() {
        String cls = getXletClass();
        String midlet = getProperty("MIDlet-1");
        if (cls == null && midlet != null && midlet.split(",").length > 2)
            cls = midlet.split(",")[2].trim();
        return cls;
    }

    public String[] getClassPath() throws MalformedURLException {
        String jar = getProperty("jar") != null ? getProperty("jar") : getProperty("MIDlet-Jar-URL");
        return jar == null ? new String[0] : new String[] { new URL(new URL(getDescriptorSource()), jar).toString() };
    }

    public JProc launch(Object arg) throws Exception {
        return JProc.newInstance(this, arg);
    }
}
