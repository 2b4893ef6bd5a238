/*
 * Supplies the default English user-interface text for the theme manager as a ListResourceBundle;
 * ResourceBundle lookup falls back to this base bundle for any key that a locale-specific bundle
 * does not define. Each row of contents pairs a lookup key with its text. Several values begin or
 * end with a space ("Size: ", " pixels", " ?"), and those spaces are returned as stored, so keep
 * them when editing.
 */
package org.taldeTra.theme_manager;

import java.util.ListResourceBundle;

/**
 * English Language Resources
 */
public final class resources extends ListResourceBundle {

    /**
     * table to map Name to Value
     */
    private static final Object contents[][] = {
         { "ActivatingTheme", "Activating Theme..." },
         { "Cancel", "Cancel" },
         { "CannotInstallTheme", "Error: Cannot install theme" },
         { "CannotremoveTheme", "Cannot remove theme." },
         { "Continue", "Continue" },
         { "Close", "Close" },
         { "Delete", "Delete" },
         { "DeleteTheme", "Delete the theme: " },
         { "Description", "Description: " },
         { "QuestionMark", " ?" },
         { "DeletedTheme", "Deleted theme: " },
         { "Details", "Details" },
         { "ErrorThemeNotLoaded", "Error: Theme not loaded" },
         { "GoToSite", "Go To Site" },
         { "Help", "Help" },
            { "Help_Text",
              "Choose a listed theme and use Select to make it active. Use Options to see title, size, web URL, description; install new themes from the the SD card; and delete a theme from the phone. Some themes cannot be deleted.\n\nThemes control the backgrounds, colors, icons, fonts, and sounds on the handset." },
            { "Install", "Install" },
         { "InstallNew", "Install New" },
         { "InstallTheme", "Install Theme" },
         { "InstallingTheme", "Installing theme " },
         { "Loading", "Loading..." },
         { "Name", "Title: "  },
            { "NewThemeLoaded", "New theme loaded." },
         { "NoThemes", "No installed themes." },
         { "NoUnInstalledThemes", "No new themes available." },
         { "OneMoment", "One Moment..." },
         { "Options", "Options" },
         { "PleaseConfirm", "Please Confirm" },
         { "Select", "Select" },
         { "Size", "Size: "  },
         { "ScreenWidth", "Screen Width: "},
         { "ScreenHeight", "Screen Height: "},
         { "pixels", " pixels"},
         { "ThemeManger", "Themes" },
         { "Uninstallabletheme", "Uninstallable theme" },
         { "Unknown", "Unknown" },
         { "Unknowntheme","Error: Unknown theme" },
         { "Vendor", "Vendor: " },
         { "Web", "Web: " },
    };

    /**
     * Return the contents table
     *
     * @return    the contents table
     */
    public Object[][] getContents() {
        // ListResourceBundle calls this the first time it needs a key and builds its own lookup
        // map from the rows, so each key should be a unique string, and a null key or value in the
        // table makes that load throw NullPointerException.
        return contents;
    }
}
