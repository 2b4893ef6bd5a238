/*
 * Default English texts for the browser screens, looked up by key from BrowserUI, BrowserXlet and
 * DownloadProgressScreen.
 */
package org.taldeTra.browser;

import java.util.ListResourceBundle;

/**
 * The default bundle, loaded by the base name "org/taldeTra/browser/resources". In
 * ConfirmCallMessage, {0} is replaced with the number's URI.
 */
public final class resources extends ListResourceBundle {
    /**
     * Every key used in this package must appear here, because getString throws
     * MissingResourceException for an absent key.
     */
    private static final Object[][] contents = {
            { "ConfirmCallMessage", "Press Call to dial {0}. There may be charges for this call." },
            { "ConfirmCallTitle", "Confirm Call" },
            { "Call", "Call" },
            { "Ok", "Ok" },
            { "Cancel", "Cancel" },
            { "Continue", "Continue" },
            { "DownloadTitle", "One moment..." },
            { "Downloading...", "Downloading File ..." },
            { "DownloadError", "Error" },
            { "DownloadErrorMsg", "There was a system error during file download." },
    		{ "StartingMessage", "Browser Starting..." },
    		{ "NoSIM", "SIM card required for Browser"} 
    };
    public Object[][] getContents() {
        return contents;
    }
 
}
