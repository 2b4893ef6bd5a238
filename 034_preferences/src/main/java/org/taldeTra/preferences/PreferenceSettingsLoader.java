/*
 * Reads and writes named property sets through the platform's SettingsService and names the stores
 * and keys the preferences code uses. loadSettings is static and returns an empty Properties when
 * a store does not exist, so a lookup with a default then gives that default. storeSettings passes
 * the given properties to the service under the store name.
 */
package org.taldeTra.preferences;

import java.util.Properties;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

public class PreferenceSettingsLoader {

    public static final String MODE_STORENAME = "net.taldeTra.svc.phone.mode";
    public static final String ORG_MISC_STORENAME = "org.taldeTra.misc";
    public static final String NET_MISC_STORENAME = "net.taldeTra.misc";
    public static final String IMPS_STORENAME = "net.taldeTra.svc.imps";
    public static final String LOCALE_STORENAME = "net.taldeTra.locale";
    public static final String PEOPLE_STORENAME = "net.taldeTra.people";
    public static final String THEME_STORENAME = "net.taldeTra.svc.theme";

    public static final String WALLPAPER_KEY = "wallpaper";
    public static final String FONTSIZE_KEY = "fontsize";
    public static final String STYLE_KEY = "style";

    public static final String PRESENCE_KEY = "presence";
    public static final String MSGDELETEWNG_KEY = "msgdeletewng";
    public static final String LANGUAGE_KEY = "language";
    public static final String NAME_SORTING_KEY = "name_sorting";


    /**
     * Package-private, since storeSettings is an instance method while loadSettings is called
     * statically.
     */
    PreferenceSettingsLoader() {
    }

    protected void storeSettings(String storeName, Properties properties){
        ((SettingsService)TaldeTraPlatform.getService(SettingsService.class)).put(storeName, properties);		}

    protected static Properties loadSettings(String storeName){
        Properties prop=null;
        SettingsService settingsService = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        try {
            prop = settingsService.get(storeName);
        } catch (NoSuchSettingsException e) {
            System.err.println("SettingsService failed to get properties for '"+storeName+"'.  Creating new set.");
            prop = new Properties();
        }
        return prop;
    }
}
