// Stand-in for the host platform: settings groups of properties, kept under <data folder>/settings.
// A group's defaults ship on the class path as settings/<group>.properties; a profile of a group as
// settings/<group>#<profile>.properties. The active profile of each group is kept in the group
// "net.taldeTra.svc.settings.activeProfiles".
package net.taldeTra.svc.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import net.taldeTra.ClassPathFolder;
import net.taldeTra.TaldeTraPlatform;

public class SettingsService {

    private static final String ACTIVE_PROFILES = "net.taldeTra.svc.settings.activeProfiles";

    private final File folder = new File(TaldeTraPlatform.getDataFolder(), "settings");
    private final Map listeners = new HashMap();
    /** The thread group of the Xlet that added each listener, which is told on a thread of its own. */
    private final Map listenerGroups = new WeakHashMap();

    public SettingsService() {
        folder.mkdirs();
    }

    /** A copy of the group (of its active profile, with "name" set, for a group with profiles). */
    public Properties get(String group) throws NoSuchSettingsException {
        String profile = getActiveProfile(group);
        Properties p = profile == null ? read(group) : read(group + "#" + profile);
        if (p == null) {
            throw new NoSuchSettingsException(group);
        }
        if (profile != null) {
            p.setProperty("name", profile);
        }
        return p;
    }

    /** Stores the group (its active profile, if it has one), creating it if needed, and tells the listeners. */
    public void put(String group, Properties settings) {
        String profile = getActiveProfile(group);
        write(profile == null ? group : group + "#" + profile, settings);
        fireSettingsChanged(group);
    }

    public void setActiveProfile(String group, String profile) throws NoSuchProfileException {
        if (read(group + "#" + profile) == null) {
            throw new NoSuchProfileException(profile);
        }
        Properties active = read(ACTIVE_PROFILES);
        active = active == null ? new Properties() : active;
        active.setProperty(group, profile);
        write(ACTIVE_PROFILES, active);
        fireSettingsChanged(group);
    }

    /** The active profile's name, or null for a group without profiles. */
    public String getActiveProfile(String group) {
        Properties active = read(ACTIVE_PROFILES);
        return active == null ? null : active.getProperty(group);
    }

    /** Drops what was stored for the group, going back to its shipped defaults. */
    public void reset(String group) {
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            if (name.equals(group + ".properties") || name.startsWith(group + "#")) {
                files[i].delete();
            }
        }
        fireSettingsChanged(group);
    }

    /** Drops everything stored (profiles chosen included), going back to the shipped defaults of every group. */
    public void reset() {
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        Object[] groups;
        synchronized (listeners) {
            groups = listeners.keySet().toArray();
        }
        for (int i = 0; i < groups.length; i++) {
            fireSettingsChanged((String) groups[i]);
        }
    }

    public void addSettingsListener(String group, SettingsListener listener) {
        synchronized (listeners) {
            ((List) listeners.computeIfAbsent(group, k -> new ArrayList())).add(listener);
            listenerGroups.put(listener, Thread.currentThread().getThreadGroup());
        }
    }

    public void removeSettingsListener(String group, SettingsListener listener) {
        synchronized (listeners) {
            List list = (List) listeners.get(group);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    private void fireSettingsChanged(String group) {
        Object[] all;
        Object[] groups;
        synchronized (listeners) {
            List list = (List) listeners.get(group);
            all = list == null ? new Object[0] : list.toArray();
            groups = new Object[all.length];
            for (int i = 0; i < all.length; i++) {
                groups[i] = listenerGroups.get(all[i]);
            }
        }
        for (int i = 0; i < all.length; i++) {
            SettingsListener listener = (SettingsListener) all[i];
            TaldeTraPlatform.callIn((ThreadGroup) groups[i], () -> listener.settingsChanged(group));
        }
    }

    private synchronized Properties read(String name) {
        Properties p = new Properties();
        File file = new File(folder, name + ".properties");
        try (InputStream in = file.exists() ? new FileInputStream(file)
                : getClass().getClassLoader().getResourceAsStream("settings/" + name + ".properties")) {
            if (in == null) {
                return null;
            }
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        return p;
    }

    private synchronized void write(String name, Properties p) {
        try (OutputStream out = new FileOutputStream(new File(folder, name + ".properties"))) {
            p.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("cannot store settings " + name, e);
        }
    }

    /** A copy of one profile of the group; profile "default" is the group's unnamed set. */
    public Properties get(String group, String profile) throws NoSuchSettingsException {
        Properties p = read(DEFAULT_PROFILE.equals(profile) ? group : group + "#" + profile);
        if (p == null) {
            throw new NoSuchSettingsException(group + "#" + profile);
        }
        return p;
    }

    /** The names of the groups, stored or shipped, that start with prefix, in order. */
    public Enumeration listSettings(String prefix) {
        TreeSet names = new TreeSet();
        addGroups(names, folder.list());
        try {
            for (Enumeration e = getClass().getClassLoader().getResources("settings"); e.hasMoreElements();) {
                URL url = (URL) e.nextElement();
                if ("file".equals(url.getProtocol())) {
                    addGroups(names, new File(url.getPath()).list());
                } else if ("jar".equals(url.getProtocol())) {
                    for (Enumeration j = ((JarURLConnection) url.openConnection()).getJarFile().entries(); j.hasMoreElements();) {
                        String name = ((JarEntry) j.nextElement()).getName();
                        if (name.startsWith("settings/")) {
                            addGroups(names, new String[] { name.substring(9) });
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot list settings", e);
        }
        for (Iterator i = names.iterator(); i.hasNext();) {
            if (!((String) i.next()).startsWith(prefix)) {
                i.remove();
            }
        }
        return Collections.enumeration(names);
    }

    private static void addGroups(Set names, String[] files) {
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i];
            if (name.endsWith(".properties") && name.indexOf('#') < 0 && !name.startsWith(ACTIVE_PROFILES)) {
                names.add(name.substring(0, name.length() - ".properties".length()));
            }
        }
    }

    private static final String DEFAULT_PROFILE = "default";

    /** Stores one profile of the group ("default": the unnamed set); null settings delete the profile. */
    public void put(String group, Properties settings, String profile) {
        String name = DEFAULT_PROFILE.equals(profile) ? group : group + "#" + profile;
        if (settings != null) {
            write(name, settings);
        } else if (getClass().getClassLoader().getResource("settings/" + name + ".properties") != null) {
            write(name, new Properties());
        } else {
            new File(folder, name + ".properties").delete();
        }
        fireSettingsChanged(group);
    }

    /** The names of the group's profiles, stored or shipped ("default" for its unnamed set), or null when it has none. */
    public Enumeration listProfiles(String group) {
        TreeSet names = new TreeSet();
        addProfiles(names, group, (String[]) ClassPathFolder.list("settings").toArray(new String[0]));
        addProfiles(names, group, folder.list());
        for (Iterator i = names.iterator(); i.hasNext();) {
            Properties p = read(group + "#" + i.next());
            if (p == null || p.isEmpty()) {
                i.remove();
            }
        }
        if (read(group) != null) {
            names.add(DEFAULT_PROFILE);
        }
        return names.isEmpty() ? null : Collections.enumeration(names);
    }

    private static void addProfiles(Set names, String group, String[] files) {
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].startsWith(group + "#") && files[i].endsWith(".properties")) {
                names.add(files[i].substring(group.length() + 1, files[i].length() - ".properties".length()));
            }
        }
    }
}
