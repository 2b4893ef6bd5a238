// Stand-in for the host platform: the WAP browser's configuration database, kept as the settings group
// "com.taldeTra.opwv".
package com.taldeTra.svc.opwv;

import java.util.Properties;
import java.util.TreeSet;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public final class ConfigManager {
    private ConfigManager() {
    }

    /** Fills data[0] with the keys and data[1] with their values; both are null if there is no database. */
    public static void getOpwvConfigData(String[][] data) {
        try {
            Properties p = ((SettingsService) TaldeTraPlatform.getService(SettingsService.class)).get("com.taldeTra.opwv");
            String[] keys = (String[]) new TreeSet(p.stringPropertyNames()).toArray(new String[0]);
            String[] values = new String[keys.length];
            for (int i = 0; i < keys.length; i++)
                values[i] = p.getProperty(keys[i]);
            data[0] = keys;
            data[1] = values;
        } catch (NoSuchSettingsException e) {
            data[0] = data[1] = null;
        }
    }
}
