// Stand-in for the host platform: the app manager. It reads every descriptor on the class path
// (resources sb/<bundle>/*.jnlp, named sb:///<bundle>/<file>), builds the menu tree from their
// groups, and starts each Xlet in a window of its own.
package net.taldeTra.svc.appmgr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import com.taldeTra.core.OStore;
import com.taldeTra.sec.SamplePolicy;
import com.taldeTra.sec.SystemPolicy;
import com.taldeTra.svc.appmgr.AppMgrProxy;
import com.taldeTra.svc.appmgr.bundles.BundleAppDescriptor;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;

import sun.awt.AppContext;

public class AppMgr implements AppMgrProxy {

    private final List descriptors = new ArrayList();
    private final Map running = new LinkedHashMap();
    private TreeModel tree;

    public AppMgr() {
        try {
            Enumeration roots = getClass().getClassLoader().getResources("sb");
            while (roots.hasMoreElements()) {
                readDescriptors((URL) roots.nextElement());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read app descriptors", e);
        }
        descriptors.addAll(suites.load());
        Collections.sort(descriptors, new Comparator() {
            public int compare(Object a, Object b) {
                AppDescriptor x = (AppDescriptor) a, y = (AppDescriptor) b;
                return x.getWeight() != y.getWeight() ? x.getWeight() - y.getWeight() : x.getName().compareTo(y.getName());
            }
        });
    }

    private void readDescriptors(URL root) throws IOException {
        if ("file".equals(root.getProtocol())) {
            File[] bundles = new File(root.getPath()).listFiles();
            for (int b = 0; b < bundles.length; b++) {
                File[] files = bundles[b].listFiles();
                for (int f = 0; files != null && f < files.length; f++) {
                    readDescriptor(bundles[b].getName() + "/" + files[f].getName());
                }
                System.setProperty("taldeTra.bundle.lib." + bundles[b].getName(), bundles[b].getPath() + "/lib/");
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
            // The apps read their bundle's lib/ files as files: they are unpacked under <data>/bundles.
            File unpacked = new File(TaldeTraPlatform.getDataFolder(), "bundles");
            for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                JarEntry entry = (JarEntry) e.nextElement();
                String name = entry.getName();
                if (name.startsWith("sb/") && name.indexOf('/', 3) > 0) {
                    readDescriptor(name.substring(3));
                    String bundle = name.substring(3, name.indexOf('/', 3));
                    System.setProperty("taldeTra.bundle.lib." + bundle, new File(unpacked, bundle).getAbsolutePath() + "/lib/");
                    File file = new File(unpacked, name.substring(3));
                    if (!entry.isDirectory()) {
                        file.getParentFile().mkdirs();
                        try (InputStream in = jar.getInputStream(entry)) {
                            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }

    private void readDescriptor(String path) throws IOException {
        if (!path.endsWith(".jnlp")) {
            return;
        }
        Properties p = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("sb/" + path)) {
            p.load(in);
        }
        descriptors.add(new AppDescriptor("sb:///" + path, p));
    }

    /** Every descriptor, in menu order (weight, then name). */
    public List list() {
        return new ArrayList(descriptors);
    }

    public TaldeTraAppDescriptor lookupDesc(String source) {
        for (Iterator i = descriptors.iterator(); i.hasNext();) {
            AppDescriptor desc = (AppDescriptor) i.next();
            if (desc.getDescriptorSource().equals(source)) {
                return desc;
            }
        }
        return null;
    }

    /** The descriptors that the menu does not show (mini apps, handlers, boot Xlets). */
    public List invisibleDescList() {
        List result = new ArrayList();
        for (Iterator i = descriptors.iterator(); i.hasNext();) {
            AppDescriptor desc = (AppDescriptor) i.next();
            if (!desc.isVisible()) {
                result.add(desc);
            }
        }
        return result;
    }

    public List bootDescList() {
        List result = new ArrayList();
        for (Iterator i = descriptors.iterator(); i.hasNext();) {
            AppDescriptor desc = (AppDescriptor) i.next();
            if (desc.isBoot()) {
                result.add(desc);
            }
        }
        return result;
    }

    /** The descriptor that handles this content (by type and action), or whose "id" is the type. */
    public AppDescriptor findHandler(String type, String action) {
        for (Iterator i = descriptors.iterator(); i.hasNext();) {
            AppDescriptor desc = (AppDescriptor) i.next();
            if (desc.handles(type, action) || type != null && type.equals(desc.getProperty("id"))) {
                return desc;
            }
        }
        return null;
    }

    /**
     * The menu: the root holds the visible apps without a group and one node per group (its
     * userObject a descriptor named after the group), which holds that group's apps.
     */
    public synchronized TreeModel getTreeModel() {
        if (tree != null) {
            return tree;
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("menu");
        Map groups = new HashMap();
        for (Iterator i = descriptors.iterator(); i.hasNext();) {
            AppDescriptor desc = (AppDescriptor) i.next();
            if (!desc.isVisible() || desc.isComponent()) {
                continue;
            }
            DefaultMutableTreeNode parent = root;
            if (desc.getGroup().length() > 0) {
                parent = (DefaultMutableTreeNode) groups.get(desc.getGroup());
                if (parent == null) {
                    Properties p = new Properties();
                    p.setProperty("name", desc.getGroup());
                    p.setProperty("icon", "menu.group");
                    parent = new DefaultMutableTreeNode(new AppDescriptor("group:" + desc.getGroup(), p), true);
                    groups.put(desc.getGroup(), parent);
                    root.add(parent);
                }
            }
            parent.add(new DefaultMutableTreeNode(desc, false));
        }
        tree = new DefaultTreeModel(root, true);
        return tree;
    }

    /** Launches the app as the menu does: an app whose descriptor names "open" content is sent that content. */
    public void launch(TaldeTraAppDescriptor desc) {
        AppDescriptor app = (AppDescriptor) lookupDesc(desc.getDescriptorSource());
        String[] open = app == null || app.getProperty("open") == null ? null : app.getProperty("open").split("\\s+");
        if (open == null) {
            start(desc);
        } else {
            ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).launch(URI.create(open.length > 2 ? open[2] : ""), open[1], open[0]);
        }
    }

    /** Starts the app, or brings its window to the front when it already runs. */
    public void start(TaldeTraAppDescriptor desc) {
        AppDescriptor app = (AppDescriptor) lookupDesc(desc.getDescriptorSource());
        if (app == null || app.getXletClass() == null) {
            System.err.println("no Xlet for " + desc.getDescriptorSource());
            return;
        }
        XletWindow window;
        synchronized (this) {
            window = (XletWindow) running.get(app);
            if (window == null) {
                window = new XletWindow(app);
                running.put(app, window);
                window.start();
                return;
            }
        }
        window.toFront();
    }

    /** The descriptors of the running apps, in start order. */
    public synchronized List active() {
        return new ArrayList(running.keySet());
    }

    /** The descriptor of the running app whose Xlet is this object (else of the first running one of its class), or null. */
    public synchronized AppDescriptor descriptorOf(Object xlet) {
        AppDescriptor found = null;
        for (Iterator i = running.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            AppDescriptor desc = (AppDescriptor) e.getKey();
            if (((XletWindow) e.getValue()).getXlet() == xlet) {
                return desc;
            }
            if (found == null && xlet.getClass().getName().equals(desc.getXletClass())) {
                found = desc;
            }
        }
        return found;
    }

    /** The running Xlet object of an app, or null. */
    public synchronized Object getXlet(TaldeTraAppDescriptor desc) {
        XletWindow window = (XletWindow) running.get(desc);
        return window == null ? null : window.getXlet();
    }

    Icon getScreenShot(AppDescriptor desc) {
        XletWindow window;
        synchronized (this) {
            window = (XletWindow) running.get(desc);
        }
        return window == null ? null : window.getScreenShot();
    }

    synchronized void ended(XletWindow window) {
        running.values().remove(window);
    }

    /** The install callback of each Xlet (by its AWT context): an install tells the one of the Xlet that asks for it. */
    private final Map installCallbacks = new HashMap();

    public void registerInstallCallback(InstallCallback callback) {
        synchronized (installCallbacks) {
            installCallbacks.put(AppContext.getAppContext(), callback);
        }
    }

    public void unregisterInstallCallback() {
        synchronized (installCallbacks) {
            installCallbacks.remove(AppContext.getAppContext());
        }
    }

    private InstallCallback installCallback() {
        synchronized (installCallbacks) {
            return (InstallCallback) installCallbacks.get(AppContext.getAppContext());
        }
    }

    private final MidletSuites suites = new MidletSuites();

    /** Stops the MIDlet suite being installed (bundle installs run to their end in the caller's thread). */
    public void stopInstallation() {
        suites.stop();
    }

    /**
     * Installs the application whose descriptor is at url, asking and telling the registered install
     * callback: a MIDlet suite (JAD or JAR, see MidletSuites) on a thread of its own, else a bundle.
     */
    public void install(String url) {
        InstallCallback callback = installCallback();
        if (callback != null && MidletSuites.isSuite(url)) {
            suites.install(descriptors, url, callback);
        } else {
            installTCK(url, null);
        }
    }

    /** Hands the attributes of the MIDlet suite described at url to the callback before it returns. */
    public void getJadInfo(String url, InstallCallback callback) {
        suites.getJadInfo(descriptors, url, callback);
    }

    /** The attributes of an installed MIDlet suite (empty for other apps). */
    public Properties getApplicationInfo(TaldeTraAppDescriptor desc) {
        return MidletSuites.getApplicationInfo(desc);
    }

    public SecurityInfo getSecurityInfo(TaldeTraAppDescriptor desc) {
        return MidletSuites.getSecurityInfo(desc);
    }

    public void setSecurityInfo(SecurityInfo info) {
        try {
            MidletSuites.setSecurityInfo(info);
        } catch (IOException e) {
            throw new IllegalStateException("cannot keep the permissions", e);
        }
    }

    public void installTCK(String url, String policyUrl) {
        InstallCallback callback = installCallback();
        String name = url;
        try {
            Properties p = new Properties();
            try (InputStream in = new URL(url).openStream()) {
                p.load(in);
            }
            BundleAppDescriptor desc = new BundleAppDescriptor(url, p);
            name = desc.getName();
            if (desc.getMainClass() == null) {
                throw new IOException("no application class in " + url);
            }
            if (callback != null && !callback.confirmJarDownload(p, 0)) {
                return;
            }
            if (policyUrl != null) {
                SamplePolicy.parseFile((SystemPolicy) OStore.getInstance().lookup("SystemPolicy"), new URL(policyUrl));
            }
            synchronized (this) {
                descriptors.add(desc);
                tree = null;
            }
            if (callback != null) {
                callback.displaySuccessOrCancel(name + " installed", false);
                callback.displayFinishingWithSuccessMessage();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.displayException(name, e.toString());
            } else {
                System.err.println("install of " + url + " failed: " + e);
            }
        }
    }

    /** Removes the app; a MIDlet suite is deleted on a thread of its own, which then tells the install callback. */
    public synchronized void remove(TaldeTraAppDescriptor desc) {
        if (MidletSuites.isSuite(desc)) {
            suites.remove(descriptors, desc, installCallback());
            desc = null;
        }
        descriptors.remove(desc);
        tree = null;
    }
}
