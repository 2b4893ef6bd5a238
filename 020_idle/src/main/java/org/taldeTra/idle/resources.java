/*
 * Holds the English text for the idle screen as key/value pairs: soft-key and menu labels, profile
 * names, status and error notices, and two long help texts. ListResourceBundle calls getContents
 * once, when the bundle is first searched, and indexes the pairs by key. After that, getString
 * returns the value for an exact, case-sensitive key match. Some values keep a {0} slot for the
 * caller to fill: formatting nMissedCalls with java.text.MessageFormat and the argument 3 gives 3
 * Missed Calls. The single-item forms are separate fixed keys, such as OneMissedCall and
 * OneNewMessage. The key No is not defined here and resolves only in locale bundles that define
 * it.
 */
package org.taldeTra.idle;

import java.util.ListResourceBundle;

/**
 * Base bundle for the base name org.taldeTra.idle.resources. ResourceBundle.getBundle matches the
 * lowercase class name, and the _en_GB and _zh_CN suffixes of its siblings, so renaming any of
 * them breaks lookup. Any key missing from a locale bundle is served from this class. A key found
 * in no class along the chain makes getString throw MissingResourceException.
 */
public final class resources extends ListResourceBundle {

    /**
     * Each inner array is one pair, with the key at index 0 and the value at index 1. The array is
     * created as String[][] and held as Object[][], which Java allows through array covariance, so
     * storing a non-String into it would throw ArrayStoreException. Keys differing only in case or
     * wording are separate entries, as with NoSim and NoSIMLabel, or noVoicemailNumber and
     * NoVoicemail. A repeated key would leave only the later pair in the lookup map. A null key or
     * value makes the first lookup throw NullPointerException. The + inside Unlock12Msg is joined
     * at compile time, and only the escaped \n sequences become line breaks.
     */
    private static final Object[][] contents = new String[][] {
        {"ActiveApps",                          "Active Apps"},
        {"Airplane",                            "Airplane"},
        {"AirplaneMode",                        "Flight Mode"},
        {"AirplaneProfileActivated",            "Flight Mode Activated"},
        {"Bluetooth",                           "Bluetooth"},
        {"BluetoothOff",                        "Turned Bluetooth off"},
        {"BluetoothOn",                         "Turned Bluetooth on"},
        {"BluetoothToggleFailed",               "Bluetooth cannot be switched"},
        {"Cancel",                              "Cancel"},
        {"Calllog",                             "Call Log"},
        {"Close",                               "Close"},
        {"Continue",                            "Continue"},
        {"Customize",                           "Customize"},
        {"DialNumber",                          "Dial Number"},
        {"Done",                                "Done"},
        {"EmergencyCallsOnly",                  "Emergency calls only"},
        {"EmergencyDialWarning",                "Emergency Number Dial"},
        {"Empty",                               "Empty"},
        {"Help",                                "Help"},
        {"HandsfreeProfileActivated",           "Handsfree Mode Activated"},
        {"HelpIdleNavigation",                  "Move to an application icon and press Select to run it.\n\nUse Menu to list all installed applications.\n\nUse Options to lock or unlock the keypad; set phone profile; turn Bluetooth on or off; display recent calls; dial voice mail; or choose the mini-application to display on screen. Use Set to save your changes.\n\nRead these conventions for help messages:\n'Move' means to navigate using the rocker switch or direction keys or other means on your phone.\n'Use' means to use a menu entry or one of the soft keys.\n'Press' means to press one of the hardware keys on the phone.\n'Select' can be a soft key or the Select key, and occasionally it means highlight.\nUse soft keys such as Done and Set to save changes.\nPress End (i.e., Call End) to ignore changes.\n"},
        {"HelpIdleShortcut",                    "Move to one of the four applications shown to run it.\n\nUse Menu to list all installed applications.\n\nUse Options to lock or unlock the keypad; set phone profile; turn Bluetooth on or off; display recent calls; dial voice mail; or choose applications to list on screen. Use Set to save your changes."},
        {"LaunchCamera",                        "Camera"},
        {"LaunchWeb",                           "Web"},
        {"LaunchPeople",                        "Phonebook"},
        {"Loading",                             "Loading..."},
        {"Lock",                                "Lock"},
        {"Loud",                                "Outdoor"},
        {"LoudProfileActivated",                "Outdoor Profile Activated"},
        {"Menu",                                "Menu"},
        {"MiniAppSelectionHelp",                "Select the display style for your phone when idle."},
        {"MissedCalls",                         "Missed Calls"},
        {"MyProfile",                           "My Profile"},
        {"MyProfileActivated",                  "My Profile Activated"},
        {"nMissedCalls",                        "{0} Missed Calls"},
        {"nNewMessages",                        "{0} New Messages"},
        {"NoSIMLabel",                          "No SIM"},
        {"NoMessages",                          "No Messages"},
        {"NoSim",                               "SIM card required. Emergency calls only"},
        {"noSpeedDialSetup",                    "No speed dial set up"},
        {"NoMissedCalls",                       "No Missed Calls"},
        {"NoNetwork",                           "No Network"},
        {"None",                                "None"},
        {"NoCallsToDial",                       "No calls to dial"},
        {"Normal",                              "Normal"},
        {"NormalProfileActivated",              "Normal Profile Activated"},
        {"NoVoicemail",                         "No Voicemail"},
        {"noVoicemailNumber",                   "Could not determine Voicemail number"},
        {"OneMissedCall",                       "1 Missed Call"},
        {"OneNewMessage",                       "1 New Message"},
        {"Options",                             "Options"},
        {"PINPUKNotSet",                        "New PIN not set with the PUK. Cannot make phone calls"},
        {"Profile",                             "Profile"},
        {"RadioStateChangeFailureXXX",          "Radio state change failure: {0}"},
        {"RingVolume",                          "Ringtone Volume"},
        {"ReadyToDial",                         "Ready To Dial"},
        {"Roaming",                             "Roaming..."},
        {"Searching",                           "Searching..."},
        {"Select",                              "Select"},
        {"SelectApp",                           "Select Application"},
        {"Set",                                 "Set"},
        {"SetIdleApp",                          "Select Idle Application"},
        {"SetKeys",                             "Set Keys"},
        {"SettingsNotSaved",                    "Key mappings have not been saved"},
        {"Silent",                              "Silent"},
        {"SilentProfileActivated",              "Silent Profile Activated"},
        {"SIMMailboxFull",                      "SIM Mailbox full."},
        {"ShutDownCapt",                        "Shutting Down"},
        {"ShutDownConf",                        "Do you really want to shut down?"},
        {"TimedOut",                            "Attempt timed out"},
        {"Unlock",                              "Unlock"},
        {"Unlock12Msg",                         "Press the \"Unlock\" and \"Unlock 2\""
                                                 + " keys to unlock"},
        {"Unlock2",                             "Unlock 2"},
        {"Unlock2Msg",                          "Press the \"Unlock 2\" key to unlock"},
        {"Vibrate",                             "Meeting"},
        {"VibrateRing",                         "Indoor"},
        {"VibrateProfileActivated",             "Meeting Profile Activated"},
        {"VibrateAndRingProfileActivated",      "Indoor Profile Activated"},
        {"Voicemail",                           "Voicemail"},
        {"Mode",                                "Display"},
        {"Navigation",                          "Navigation"},
        {"Shortcut",                            "Shortcut"},
        {"FlightMode",                          "Flight Mode"},
        {"FlightModeOn",                        "Turned Flight Mode On"},
        {"FlightModeOff",                       "Turned Flight Mode Off"},
        {"On",                                  "On"},
        {"Off",                                 "Off"},
        {"VoiceMsgs",                           "New Voicemail"},
    };

    /**
     * Returns the field itself rather than a copy. ListResourceBundle reads it when building its
     * lookup map and serves every later getString call from that map, so text changes belong in
     * the array literal above.
     */
    public final Object[][] getContents() {
        return contents;
    }
}
