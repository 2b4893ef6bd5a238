package org.taldeTra.dialer.event;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsListener;
import net.taldeTra.svc.settings.SettingsService;

/**
 * PhoneSettingsListener implements the SettingsListener interface and handles
 * changing various settings in the device.
 */
public class PhoneSettingsListener implements SettingsListener
{
    // key for setting that identifies the phone mode
    public static final String MODEPREFS_KEY = "net.taldeTra.svc.phone.mode";

    // key for setting that identifies the locale
    private static final String LOCALEPREFS_KEY = "net.taldeTra.locale";
    // key for setting that identifies the idle screen settings
    private static final String IDLEPREFS_KEY = "org.taldeTra.idle";
    // key for setting that identifies the browser settings
    private static final String BROWSERPREFS_KEY = "net.taldeTra.svc.browser";
    // key for setting that identifies the network settings
    private static final String NETWORKPREFS_KEY = "net.taldeTra.svc.networkmanager.Network";
    // key for setting that identifies the WAP settings
    private static final String WAPPREFS_KEY = "net.taldeTra.svc.WAP";
    // subkey that specifies the actual language
    private static final String PHONE_PREFERENCE_LANGUAGE = "language";

    // reference to the settings service
    private static SettingsService settingsService;

    /* reference to the mode settings */
    private static Properties modeSettings = null;
    /**
     * Copy of the mode settings in force before the last profile-name change; null until such a
     * change happens.
     */
    private static Properties previousProfileSettings = null;
    /* reference to the locale settings */
    private static Properties localeSettings;
    /* wapSettings */
    private static Properties wapSettings;

    /* indicates when "mode" properties to be acquired and remembered then */
    private static boolean readModeSettings = false;

    // singleton
    private static PhoneSettingsListener instance;

    // held here for save/restore of language value
    private static String oldLanguageSetting = null;

    // Debug Flag
    private static final boolean DEBUG = false;

    /**
     * Reached only through instance().
     */
    private PhoneSettingsListener()
    {
        init();
    }

    /**
     * Method to get an instance of this singleton object.
     *
     * @return an instance of this singleton object
     */
    public static PhoneSettingsListener instance()
    {
        if (instance == null)
        {
            // Creating the instance also fetches the settings service and registers for mode,
            // locale and idle changes. Static helpers that use settingsService need instance() to
            // have run first.
            instance = new PhoneSettingsListener();
        }

        return instance;
    }

    /*
     * Getter for SettingService; null until the instance has been created.
     * @return settingsService
     */
    public static SettingsService getSettingsService()
    {
        return settingsService;
    }

    /**
     * Initializes this class.
     */
    private void init()
    {
        // Must be set before getModeSettings(), which reads through it.
        settingsService = (SettingsService) TaldeTraPlatform
                .getService(SettingsService.class);

        // get the settings from the service
        getModeSettings();

        // register for changes in these settings
        registerForSettingsServiceEvents();
    }

    /**
     * Method to get the mode related settings from the settings service.
     *
     * @return a <code>Properties</code> instance that contains all mode
     *         related settings
     */
    public static synchronized Properties getModeSettings()
    {
        // Read once; a mode change in settingsChanged() clears the flag, so the next call reads
        // again.
        if (!readModeSettings)
        {
            updateModeSettings();
            readModeSettings = true;
        }

        return modeSettings;
    }

    public static synchronized Properties getPreviousProfileSettings()
    {
        return previousProfileSettings;
    }

    /* Make sure the "mode" settings are current */
    private static void updateModeSettings()
    {
        try
        {
            Properties profileSettings = settingsService.get(MODEPREFS_KEY);
            // On a profile switch the old settings are copied aside and then emptied, so callers
            // still holding the old object see it cleared. A change within the same profile leaves
            // previousProfileSettings alone.
            if (modeSettings != null)
            {
                if (!(profileSettings.getProperty("name")
                        .equals(modeSettings.getProperty("name"))))
                {
                    previousProfileSettings = (Properties) modeSettings.clone();
                    modeSettings.clear();
                }
            }

            modeSettings = profileSettings;
        }
        catch (NoSuchSettingsException e)
        {
            // no settings found, create new setttings object
            modeSettings = new Properties();
        }
    }

    /* Make sure the "locale" settings are current */
    private static void updateLocaleSettings()
    {
        try
        {
            localeSettings = settingsService.get(LOCALEPREFS_KEY);
        }
        catch (NoSuchSettingsException e)
        {
            // no settings found, create new setttings object
            localeSettings = new Properties();
        }
    }

    public static void revertLanguage()
    {
        try
        {
            Properties profileLanguage = settingsService.get(LOCALEPREFS_KEY);
            // No remembered language means the key is removed rather than set, since Properties
            // cannot hold null values.
            if (oldLanguageSetting == null)
            {
                profileLanguage.remove(PHONE_PREFERENCE_LANGUAGE);
            }
            else
            {
                profileLanguage.put(PHONE_PREFERENCE_LANGUAGE,
                        oldLanguageSetting);
            }
            // Writing back is what applies the reverted language; if no locale settings exist,
            // nothing changes.
            settingsService.put(LOCALEPREFS_KEY, profileLanguage);
        }
        catch (NoSuchSettingsException e)
        {
        }
    }

    /**
     * Registers this instance as a listener to a number of events generated by
     * the settingsService.
     */
    private void registerForSettingsServiceEvents()
    {
        // Browser settings are registered separately, through registerForBrowserSettings().
        settingsService.addSettingsListener(MODEPREFS_KEY, this);
        settingsService.addSettingsListener(LOCALEPREFS_KEY, this);
        settingsService.addSettingsListener(IDLEPREFS_KEY, this);
    }

    public static void registerForBrowserSettings()
    {
        // register for changes in these settings
        settingsService.addSettingsListener(BROWSERPREFS_KEY,
                PhoneSettingsListener.instance());
    }

    /**
     * Called by settings service when one of the registered settings changes.
     */
    public synchronized void settingsChanged(String settingName)
    {
        if (settingName.equals(LOCALEPREFS_KEY))
        {
            // The old locale object is emptied before being replaced, so earlier holders see no
            // entries.
            if (localeSettings != null)
            {
                localeSettings.clear();
            }

            updateLocaleSettings();

        }
        else if (settingName.equals(MODEPREFS_KEY))
        {
            synchronized (PhoneSettingsListener.class)
            {
                // Reset mode settings to force a read from the settings service
                readModeSettings = false;

                // Re-reads right away but leaves the flag false, so getModeSettings() reads once more.
                updateModeSettings();
            }
        }
        else if (settingName.equals(BROWSERPREFS_KEY))
        {

            Properties browserProps = null;

            try
            {
                browserProps = settingsService.get(BROWSERPREFS_KEY);
            }
            catch (NoSuchSettingsException e)
            {
                browserProps = new Properties();
            }
            // Missing browser settings count as empty, which gives no connection value and no
            // change.
            String connectionValue = browserProps.getProperty("connection");

            if (connectionValue != null)
            {
                updateWAPBrowserConnectionChoice(connectionValue);
            }
        }
        else if (settingName.equals(IDLEPREFS_KEY))
        {
        }
    }

    /**
     * Follows app index, then to-proxy name, then pxlogical index, then writes the connection. If
     * an app is found but its proxy or pxlogical entry is not, nothing is written; only a missing
     * app falls back to index "0". getIndexOfDefaultWAP() reloads wapSettings, which the later
     * helpers read, so it must run first.
     */
    public void updateWAPBrowserConnectionChoice(String connectionValue)
    {
        // get application ID
        String defaultApp = getIndexOfDefaultWAP();

        if (defaultApp != null)
        {
            // get to.proxy
            String toProxy = getToProxyValue(defaultApp);

            if (toProxy != null)
            {
                // get Index to PX logical
                String pxLogicalIndex = getPxLogicalIndex(toProxy);
                // set to proper connection
                if (pxLogicalIndex != null)
                {
                    setToNapId(pxLogicalIndex, connectionValue);
                }
            }
        }
        else
        {
            // no w2 application found, use index 0
            setToNapId("0", connectionValue);
        }
    }

    private String getIndexOfDefaultWAP()
    {
        String appIdIndex = null;

        wapSettings = getWAPSettings();

        Enumeration settingsKeys = wapSettings.keys();
        while (settingsKeys.hasMoreElements())
        {
            String transportType = (String) settingsKeys.nextElement();

            // Matches keys like "app:application.3.appid" whose value is "w2" and returns "3".
            // Properties key order is undefined, so if several match, any one may be picked.
            if (transportType.startsWith("app:application"))
            {
                if (transportType.indexOf(".appid") != -1)
                {
                    String transportTypeValue = wapSettings
                            .getProperty(transportType);
                    if (transportTypeValue != null
                            && transportTypeValue.equals("w2"))
                    {
                        StringTokenizer transportTokens = new StringTokenizer(
                                transportType, ".");
                        transportTokens.nextToken(); // app:application.
                        appIdIndex = transportTokens.nextToken(); // index
                        break;
                    }
                }
            }
        }
        return appIdIndex;
    }

    private String getToProxyValue(String appIndex)
    {
        String toProxyValue = null;

        Enumeration settingsKeys = wapSettings.keys();
        while (settingsKeys.hasMoreElements())
        {
            String transportType = (String) settingsKeys.nextElement();

            // Exact key, e.g. "app:application.3.to-proxy.0" for index "3".
            if (transportType.equals("app:application." + appIndex
                    + ".to-proxy.0"))
            {
                toProxyValue = wapSettings.getProperty(transportType);
                break;
            }
        }
        return toProxyValue;
    }

    private String getPxLogicalIndex(String proxyValue)
    {
        String pxLogicalIndex = null;

        Enumeration settingsKeys = wapSettings.keys();
        while (settingsKeys.hasMoreElements())
        {
            String transportType = (String) settingsKeys.nextElement();

            // Matches keys like "pxlogical.2.name" whose value equals the proxy name, and returns
            // "2".
            if (transportType.startsWith("pxlogical."))
            {
                if (transportType.endsWith(".name"))
                {
                    String transportTypeValue = wapSettings
                            .getProperty(transportType);
                    if (transportTypeValue != null
                            && proxyValue.equals(transportTypeValue))
                    {
                        StringTokenizer transportTokens = new StringTokenizer(
                                transportType, ".");
                        transportTokens.nextToken(); // pxlogical
                        pxLogicalIndex = transportTokens.nextToken(); // index
                        break;
                    }
                }
            }
        }
        return pxLogicalIndex;
    }

    private void setToNapId(String pxLogicalIndex, String connectionValue)
    {
        // With index "2" this writes "pxlogical.2.pxphysical.0.to-napid.0", then saves the whole
        // WAP set.
        wapSettings.setProperty("pxlogical." + pxLogicalIndex
                + ".pxphysical.0.to-napid.0", connectionValue);
        settingsService.put(WAPPREFS_KEY, wapSettings);
        /*
         * write the network settings back unchanged to notify their listeners
         */
        try
        {
            Properties networkSettings = settingsService
                    .get(NETWORKPREFS_KEY);

            // Skipped without notice when no network settings exist.
            settingsService.put(NETWORKPREFS_KEY, networkSettings);
        }
        catch (NoSuchSettingsException e)
        {
        }
    }

    private Properties getWAPSettings()
    {

        Properties returnWAPSettings = null;
        try
        {
            returnWAPSettings = settingsService.get(WAPPREFS_KEY);
        }
        catch (NoSuchSettingsException e)
        {
            returnWAPSettings = new Properties();
        }

        return returnWAPSettings;
    }

    public static boolean languageHasChanged()
    {
        Properties profileLanguage = null;

        try
        {
            profileLanguage = settingsService.get(LOCALEPREFS_KEY);
        }
        catch (NoSuchSettingsException e)
        {
            profileLanguage = new Properties();
        }

        String languageSetting = profileLanguage
                .getProperty(PHONE_PREFERENCE_LANGUAGE);
        if (languageSetting != null)
        {
            // Comparison ignores case. With no baseline, the first language seen counts as a
            // change and becomes the baseline; a missing language returns false and keeps the old
            // baseline.
            if (oldLanguageSetting == null
                    || !oldLanguageSetting
                            .equalsIgnoreCase(languageSetting))
            {
                oldLanguageSetting = languageSetting;
                return true;
            }
        }
        return false;
    }

    public static void setFirstLocale(String firstLocale)
    {
        // Seeds the baseline that languageHasChanged() compares against and revertLanguage()
        // restores.
        oldLanguageSetting = firstLocale;
    }
}
