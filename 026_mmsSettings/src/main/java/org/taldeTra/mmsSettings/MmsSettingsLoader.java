/*
 * Reads and writes MMS settings as a Properties set held by the platform SettingsService under a
 * store name. loadSettings falls back to an empty set when the store does not exist, and copies
 * the selected MMSC into list entry "mmsc.0" when that entry is missing. storeSettings passes a
 * whole set back to the service. The remaining helpers pull the index out of an MMSC list key and
 * print a set for debugging.
 */
package org.taldeTra.mmsSettings;

import java.util.Enumeration;
import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

/** Handles loading and storing of settings for MMS view. */

public class MmsSettingsLoader {
    public static final String STORENAME = "net.taldeTra.svc.message.mms";

    public static final String NETWORK_STORENAME = "net.taldeTra.svc.networkmanager.Network";

    public static final String NAME_KEY = "name";

    public static final String MMSC_KEY = "mmsc";

    public static final String MMS_ACCESS_KEY = "mms_access";

    public static final String PROTOCOL_KEY = "protocol";

    public static final String DEFER_ROAMING_KEY = "defer_roaming";

    public static final String DELIVERY_REPORT_KEY = "delivery_report";

    public static final String READ_REPORT_KEY = "read_report";

    public static final String VALIDITY_PERIOD_KEY = "validity_period";

    public static final String MAX_MESSAGE_SIZE_KEY = "max_message_size";

    public static final String AUTOMATIC_DOWNLOAD_KEY = "automatic_download";

    public static final String DELIVERY_REPORT_ALLOWED_KEY = "delivery_report_allowed";

    public static final String READ_REPORT_ALLOWED_KEY = "read_report_allowed";

    public static final String NETWORKS_KEY = "networks";

    /**
     * Covers the selected-MMSC key, its numbered list entries written as the "mmsc.*" pattern, and
     * the other MMS options. NAME_KEY and NETWORKS_KEY are not included.
     */
    protected static String[] keysList = { MmsSettingsLoader.MMSC_KEY,
            MmsSettingsLoader.MMSC_KEY + "." + "*",
            MmsSettingsLoader.MMS_ACCESS_KEY, MmsSettingsLoader.PROTOCOL_KEY,
            MmsSettingsLoader.DEFER_ROAMING_KEY,
            MmsSettingsLoader.DELIVERY_REPORT_KEY,
            MmsSettingsLoader.READ_REPORT_KEY,
            MmsSettingsLoader.VALIDITY_PERIOD_KEY,
            MmsSettingsLoader.MAX_MESSAGE_SIZE_KEY,
            MmsSettingsLoader.AUTOMATIC_DOWNLOAD_KEY,
            MmsSettingsLoader.DELIVERY_REPORT_ALLOWED_KEY,
            MmsSettingsLoader.READ_REPORT_ALLOWED_KEY };

    /**
     * Package-private, so only classes in this package, such as the input view when saving, create
     * loaders.
     */
    MmsSettingsLoader() {
    }

    /**
     * Looks up the service on each call and hands it the whole set under storename.
     */
    protected void storeSettings(String storename, Properties props) {
        SettingsService store = (SettingsService) TaldeTraPlatform
                .getService(SettingsService.class);
        store.put(storename, props);
    }

    /**
     * A missing store is logged to stderr and yields a new empty set instead of an exception.
     */
    protected static Properties loadSettings(String storename) {
        Properties props = null;
        SettingsService settingsService = (SettingsService) TaldeTraPlatform
                .getService(SettingsService.class);
        try {
            props = MmsSettingsLoader
                    .checkMissingVal(settingsService.get(storename));
        } catch (NoSuchSettingsException e) {
            System.err
                    .println("SettingsService failed to get properties for '"
                            + storename + "'.  Creating new set.");
            props = new Properties();
        }
        return props;
    }

    /**
     * Changes props in place and returns the same object. {mmsc=A} becomes {mmsc=A, mmsc.0=A},
     * while an existing mmsc.0=B is left as it is.
     */
    private static Properties checkMissingVal(Properties props) {
        String mmscVal = props.getProperty(MmsSettingsLoader.MMSC_KEY);

        if (mmscVal != null) {
            String indexKey = MmsSettingsLoader.MMSC_KEY + ".0";
            String indexVal = props.getProperty(indexKey);
            if (indexVal == null) {
                props.setProperty(indexKey, mmscVal);
            }
        }
        return props;
    }

    /**
     * Removes the length of "mmsc" plus one separator character without checking the prefix:
     * "mmsc.3" gives "3" and "mmsc.12" gives "12". StringBuffer.delete clamps the end, so a key of
     * five characters or fewer gives an empty string.
     */
    public static String getIndexFromKey(String key) {
        StringBuffer buffer = new StringBuffer(key);
        buffer.delete(0, MmsSettingsLoader.MMSC_KEY.length() + 1);

        return buffer.toString();
    }

    /**
     * Prints each key/value pair and then the count to stderr; null props print a count of 0.
     */
    public static void printProps(String name, Properties props) {
        System.err.println("Properties: " + name);
        int count = 0;
        if (props != null) {
            for (Enumeration e = props.keys(); e.hasMoreElements();) {
                final String key = ((String) e.nextElement());
                System.err.println("key/value is " + key + "/" + props.get(key));
                count++;
            }
        }
        System.err.println(" property count = " + count);
    }
}
