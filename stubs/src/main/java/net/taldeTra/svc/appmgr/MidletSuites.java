// Stand-in for the host platform: the MIDlet suites the app manager installs. A suite comes from a JAD
// (its MIDlet-Jar-URL, absolute or beside the JAD, gives the JAR: a file or a server on this machine; a JAD
// the browser downloaded into the store lies beside the "url" it came from)
// or from a JAR alone (its manifest is the descriptor). Installed suites are kept under
// <data folder>/midlets/<n>/ (suite.jad with the install URL and the permission levels, suite.jar);
// each is an app descriptor (named by its install URL) whose Xlet is the plain MIDP runtime MidletSuiteXlet.
package net.taldeTra.svc.appmgr;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;

class MidletSuites {

    static final String DESCRIPTION = "MIDP application", DOMAIN = "Untrusted";
    private static final String[][] GROUPS = {
        {"Net Access", "Connections to the network"}, {"Messaging", "Sending and receiving messages"},
        {"Application Auto Invocation", "Starting by itself on an incoming connection or at a set time"},
        {"Local Connectivity", "Bluetooth, infrared and serial connections"},
        {"Multimedia Recording", "Recording sound, pictures and video"},
        {"Read User Data Access", "Reading contacts, calendar and files"}, {"Write User Data Access", "Changing contacts, calendar and files"}};
    private static final String[] LEVELS = {"Session", "Oneshot", "No"};
    private static final String SOURCE = "x-install-url", LEVEL = "x-level.";

    /** Exception codes the install UI knows (its MidletInstallExceptions). */
    static final int JAD_NOT_FOUND = 2, MISSING_SUITE_NAME = 13, MISSING_VENDOR = 14, MISSING_VERSION = 15, OLD_VERSION = 17,
        MISSING_JAR_URL = 18, JAR_NOT_FOUND = 20, SUITE_NAME_MISMATCH = 25, VERSION_MISMATCH = 26, VENDOR_MISMATCH = 27,
        JAR_SIZE_MISMATCH = 31, NEW_VERSION = 32, CORRUPT_JAR = 36, ALREADY_INSTALLED = 39, MISSING_MIDLET_1 = 53, STOPPED_BY_USER_REQUEST = 54;

    private final File folder = new File(TaldeTraPlatform.getDataFolder(), "midlets");
    private volatile boolean stopped;

    /** The installed suites' descriptors. */
    List load() {
        List result = new ArrayList();
        File[] dirs = folder.listFiles();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            try {
                result.add(descriptor(dirs[i], read(new File(dirs[i], "suite.jad"))));
            } catch (IOException e) {
                System.err.println("unreadable suite " + dirs[i] + ": " + e);
            }
        }
        return result;
    }

    private static AppDescriptor descriptor(File dir, Properties jad) {
        Properties p = new Properties();
        p.putAll(jad);
        p.setProperty("name", jad.getProperty("MIDlet-Name"));
        p.setProperty("xlet", MidletSuiteXlet.class.getName());
        p.setProperty("group", "Applications");
        p.setProperty("description", jad.getProperty("MIDlet-Vendor") + " " + DESCRIPTION);
        p.setProperty("x-folder", dir.getPath());
        return new AppDescriptor(jad.getProperty(SOURCE), p);
    }

    static boolean isSuite(TaldeTraAppDescriptor desc) {
        return desc instanceof AppDescriptor && ((AppDescriptor) desc).getProperty("x-folder") != null;
    }

    /** True when the content at url is a JAD or a JAR of a MIDlet suite. */
    static boolean isSuite(String url) {
        try {
            return readDescriptor(url).getProperty("MIDlet-Name") != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static Properties read(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    private static byte[] fetch(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** The suite's attributes: the JAD's, or a JAR's manifest (whose own URL is then the JAR URL). */
    private static Properties readDescriptor(String url) throws IOException {
        byte[] data = fetch(new URL(url));
        Properties p = new Properties();
        if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
            p = manifest(data);
            p.setProperty("MIDlet-Jar-URL", url);
            p.setProperty("MIDlet-Jar-Size", String.valueOf(data.length));
        } else {
            p.load(new ByteArrayInputStream(data));
        }
        return p;
    }

    private static Properties manifest(byte[] jar) throws IOException {
        Properties p = new Properties();
        try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
            Manifest m = in.getManifest();
            if (m == null) {
                throw new IOException("no manifest");
            }
            for (Iterator i = m.getMainAttributes().entrySet().iterator(); i.hasNext();) {
                java.util.Map.Entry e = (java.util.Map.Entry) i.next();
                p.setProperty(((Attributes.Name) e.getKey()).toString(), (String) e.getValue());
            }
        }
        return p;
    }

    private AppDescriptor installed(List descriptors, Properties jad) {
        synchronized (descriptors) {
            for (Iterator i = descriptors.iterator(); i.hasNext();) {
                Object d = i.next();
                if (isSuite((AppDescriptor) d) && jad.getProperty("MIDlet-Name", "").equals(((AppDescriptor) d).getProperty("MIDlet-Name"))
                        && jad.getProperty("MIDlet-Vendor", "").equals(((AppDescriptor) d).getProperty("MIDlet-Vendor"))) {
                    return (AppDescriptor) d;
                }
            }
        }
        return null;
    }

    /** Reads the JAD and hands its attributes (with MIDlet-Installed-Version when the suite is installed) to the callback before returning. */
    void getJadInfo(List descriptors, String url, InstallCallback callback) {
        try {
            Properties jad = readDescriptor(url);
            AppDescriptor old = installed(descriptors, jad);
            if (old != null) {
                jad.setProperty("MIDlet-Installed-Version", old.getProperty("MIDlet-Version"));
            }
            callback.displayJadInfo(jad, Integer.parseInt(jad.getProperty("MIDlet-Jar-Size", "0").trim()));
        } catch (IOException | NumberFormatException e) {
            callback.displayException(String.valueOf(JAD_NOT_FOUND), e.toString());
        }
    }

    void stop() {
        stopped = true;
    }

    /**
     * Installs on a thread of its own, telling the callback each step in order and asking it where the user decides.
     * As the device's installer, which runs apart from the app, it starts once the event that asked for the install
     * has ended (the caller shows its install screen in that event, and the callback tells that screen).
     */
    void install(final List descriptors, final String url, final InstallCallback callback) {
        stopped = false;
        Thread installer = new Thread("install " + url) {
            public void run() {
                String name = url;
                try {
                    callback.updateProgressForm(url, 0, "Downloading the application description file...");
                    Properties jad;
                    try {
                        jad = readDescriptor(url);
                    } catch (IOException e) {
                        throw new InstallException(JAD_NOT_FOUND, e.toString());
                    }
                    check(jad, "MIDlet-Name", MISSING_SUITE_NAME);
                    check(jad, "MIDlet-Vendor", MISSING_VENDOR);
                    check(jad, "MIDlet-Version", MISSING_VERSION);
                    check(jad, "MIDlet-Jar-URL", MISSING_JAR_URL);
                    check(jad, "MIDlet-1", MISSING_MIDLET_1);
                    name = jad.getProperty("MIDlet-Name");
                    jad.setProperty(SOURCE, url);
                    AppDescriptor old = installed(descriptors, jad);
                    if (old != null) {
                        jad.setProperty("MIDlet-Installed-Version", old.getProperty("MIDlet-Version"));
                        int order = old.getProperty("MIDlet-Version").compareTo(jad.getProperty("MIDlet-Version"));
                        if (!callback.warnUser(jad, order == 0 ? ALREADY_INSTALLED : order > 0 ? OLD_VERSION : NEW_VERSION)) {
                            cancel(name);
                        }
                    }
                    if (!callback.confirmJarDownload(jad, 0)) {
                        cancel(name);
                    }
                    int size = Integer.parseInt(jad.getProperty("MIDlet-Jar-Size", "0").trim());
                    callback.updateProgressForm(name, size, "Downloading the application file...");
                    byte[] jar = download(new URL(new URL(source(url)), jad.getProperty("MIDlet-Jar-URL").trim()));
                    callback.updateProgressForm(name, size, "Verifying the application...");
                    verify(jad, jar);
                    File dir = save(old, jad, jar);
                    jad.remove("MIDlet-Installed-Version");
                    AppDescriptor desc = descriptor(dir, read(new File(dir, "suite.jad")));
                    synchronized (descriptors) {
                        descriptors.remove(old);
                        descriptors.add(desc);
                    }
                    callback.displaySuccessOrCancel(name, true);
                    callback.displayFinishingWithSuccessMessage();
                } catch (InstallException e) {
                    callback.displayException(String.valueOf(e.code), e.getMessage());
                } catch (IOException | RuntimeException e) {
                    callback.displayException(String.valueOf(CORRUPT_JAR), e.toString());
                }
                callback.destroy();
            }

            /** A no to a question stops the install at the user's request, ended as the other stops are. */
            private void cancel(String name) throws InstallException {
                callback.displaySuccessOrCancel(name, false);
                throw new InstallException(STOPPED_BY_USER_REQUEST, "cancelled");
            }

            private byte[] download(URL jarURL) throws IOException, InstallException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = jarURL.openStream()) {
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.readNBytes(buffer, 0, buffer.length)) > 0;) {
                        out.write(buffer, 0, n);
                        if (n == buffer.length) {
                            callback.statusDownloaded1KofJar();
                        }
                        if (stopped) {
                            throw new InstallException(STOPPED_BY_USER_REQUEST, "stopped");
                        }
                    }
                } catch (IOException e) {
                    throw new InstallException(JAR_NOT_FOUND, e.toString());
                }
                return out.toByteArray();
            }
        };
        EventQueue.invokeLater(installer::start);
    }

    /** Where the JAD came from: a downloaded store item's "url", else its own URL (a relative JAR URL goes from there). */
    private static String source(String url) {
        try {
            String from = url.startsWith("sis:") ? ((InformationService) TaldeTraPlatform.getService(InformationService.class)).getHandle(url).getAttribute("url") : null;
            return from != null ? from : url;
        } catch (InformationServiceException | URISyntaxException e) {
            return url;
        }
    }

    private static void check(Properties jad, String key, int code) throws InstallException {
        if (jad.getProperty(key, "").trim().length() == 0) {
            throw new InstallException(code, "missing " + key);
        }
    }

    /** The JAR must hold a manifest that agrees with the JAD, and have the size the JAD gives. */
    private static void verify(Properties jad, byte[] jar) throws IOException, InstallException {
        if (jad.getProperty("MIDlet-Jar-Size") != null && Integer.parseInt(jad.getProperty("MIDlet-Jar-Size").trim()) != jar.length) {
            throw new InstallException(JAR_SIZE_MISMATCH, jar.length + " bytes");
        }
        Properties manifest;
        try {
            manifest = manifest(jar);
        } catch (IOException e) {
            throw new InstallException(CORRUPT_JAR, e.toString());
        }
        String[][] same = {{"MIDlet-Name", "" + SUITE_NAME_MISMATCH}, {"MIDlet-Vendor", "" + VENDOR_MISMATCH}, {"MIDlet-Version", "" + VERSION_MISMATCH}};
        for (int i = 0; i < same.length; i++) {
            if (!jad.getProperty(same[i][0]).trim().equals(manifest.getProperty(same[i][0], "").trim())) {
                throw new InstallException(Integer.parseInt(same[i][1]), same[i][0]);
            }
        }
    }

    private File save(AppDescriptor old, Properties jad, byte[] jar) throws IOException {
        File dir = old != null ? new File(old.getProperty("x-folder")) : null;
        for (int n = 0; dir == null; n++) {
            File f = new File(folder, String.valueOf(n));
            dir = f.mkdirs() ? f : null;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "suite.jar"))) {
            out.write(jar);
        }
        Properties p = new Properties();
        p.putAll(jad);
        p.remove("MIDlet-Installed-Version");
        p.setProperty(SOURCE, jad.getProperty(SOURCE, ""));
        for (int i = 0; i < GROUPS.length; i++) {
            p.setProperty(LEVEL + GROUPS[i][0], old != null ? old.getProperty(LEVEL + GROUPS[i][0]) : LEVELS[1]);
        }
        return write(dir, p);
    }

    private static File write(File dir, Properties p) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(dir, "suite.jad"))) {
            p.store(out, null);
        }
        return dir;
    }

    /** The suite's attributes with its installed size. */
    static Properties getApplicationInfo(TaldeTraAppDescriptor desc) {
        Properties p = new Properties();
        if (isSuite(desc)) {
            AppDescriptor app = (AppDescriptor) desc;
            p.putAll((Properties) app.getTypedObject(Properties.class));
            p.setProperty("MIDlet-Installed-Size", String.valueOf(new File(app.getProperty("x-folder"), "suite.jar").length()));
        }
        return p;
    }

    /** Removes the suite on a thread of its own and tells the callback. */
    void remove(final List descriptors, final TaldeTraAppDescriptor desc, final InstallCallback callback) {
        new Thread("remove " + desc.getName()) {
            public void run() {
                File dir = new File(((AppDescriptor) desc).getProperty("x-folder"));
                File[] files = dir.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
                boolean ok = dir.delete();
                if (ok) {
                    synchronized (descriptors) {
                        descriptors.remove(desc);
                    }
                }
                if (callback != null) {
                    callback.displaySuccessOrCancel(desc.getName(), ok);
                }
            }
        }.start();
    }

    static SecurityInfo getSecurityInfo(TaldeTraAppDescriptor desc) {
        FunctionGroup[] groups = new FunctionGroup[GROUPS.length];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new FunctionGroup(GROUPS[i][0], GROUPS[i][1], ((AppDescriptor) desc).getProperty(LEVEL + GROUPS[i][0]), LEVELS);
        }
        return new SecurityInfo(desc, DOMAIN, groups);
    }

    /** Keeps the levels of the suite's function groups. */
    static void setSecurityInfo(SecurityInfo info) throws IOException {
        AppDescriptor app = (AppDescriptor) info.getApp();
        Properties p = (Properties) app.getTypedObject(Properties.class);
        FunctionGroup[] groups = info.getFunctionGroups();
        for (int i = 0; i < groups.length; i++) {
            p.setProperty(LEVEL + groups[i].getName(), groups[i].getSecurityLevel());
        }
        File dir = new File(app.getProperty("x-folder"));
        Properties jad = read(new File(dir, "suite.jad"));
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith(LEVEL)) {
                jad.setProperty(key, p.getProperty(key));
            }
        }
        write(dir, jad);
    }

    static class InstallException extends Exception {
        final int code;

        InstallException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
