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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;

public class SettingsService {

    private static final String ACTIVE_PROFILES = "net.taldeTra.svc.settings.activeProfiles";

    private final File folder = new File(TaldeTraPlatform.getDataFolder(), "settings");
    private final Map listeners = new HashMap();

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

    public void addSettingsListener(String group, SettingsListener listener) {
        synchronized (listeners) {
            ((List) listeners.computeIfAbsent(group, k -> new ArrayList())).add(listener);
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
        synchronized (listeners) {
            List list = (List) listeners.get(group);
            all = list == null ? new Object[0] : list.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            ((SettingsListener) all[i]).settingsChanged(group);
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
}
