package org.taldeTra.satsa_apdu;

import java.util.ListResourceBundle;

/**
 * This is the English definitions of the resources to use in SATSA-APDU applet.
 *
 * @see ListResourceBundle
 */
public final class resources extends ListResourceBundle {

    /**
     * ResourceBundle.getBundle creates bundles through this public no-argument constructor, so it
     * must stay.
     */
    public resources() {
    }

    /**
     * Overrides method declared in ListResourceBundle.
     *
     * @return key/value pairs for UI menu text and messages
     * @see java.util.ResourceBundle#getObject(String)
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array. This bundle is the fallback for every locale, so each
        // key the screens look up must exist here. Titles end in "#" because the screen appends
        // the PIN id, e.g. "Change Security PIN #2".
        return contents;
    }
    /**
     * String resources. Each array entry consists of a String key and a String
     * value. You must not define two strings with the same <code>key</code> ,
     * because this would <i>shadow</i> the first instance and so it would
     * become inaccessible.
     */
    private static final Object[][] contents = {

        { "SE_TIMEOUT", "Security Element Timeout"},

        /** Menu softkeys */
        { "EnterKey", "Enter"},
        { "Back", "Back"},
        { "CancelKey", "Cancel"},
        /**
         * Menu: PIN handling
         */
        { "NewXXXAndReenterXXXMismatch", "New Security PIN and re-entered Security PIN do not match.\n\n"
        + "Please enter the new Security PIN again."},

        //"New" PIN entry box
        { "NewPINLabel", "New PIN"},
        { "NewLengthInvalid", "'New' value must be between 4 and 8 digits." },
        //"Re-enter new" PIN entry box
        { "ReEnterNewPINLabel", "Re-enter new PIN"},
        { "ReEnterLengthInvalid", "'Re-enter' value must be between 4 and 8 digits." },

        //Error handling
        { "ErrorPIN", "Please enter a valid PIN between 4 and 8 digits."},
        { "Warning", "Warning" },

        { "ChangePIN", "Change PIN"},

        { "EnterPIN#Msg", "Please enter your Security PIN #"},
        { "EnterPINTitle", "Enter Security PIN #"},

        { "ChangeKey", "Change"},
        { "UnblockKey", "Unblock"},
        { "DisableKey", "Disable"},
        { "EnableKey", "Enable"},
        /** Labels*/
        { "ChangePINLabel", "Security PIN"},
        { "UnblockPINLabel", "Unblocking code"},
        { "UnblLengthInvalid", "'Unblocking' value must be between 4 and 8 digits." },

        /** Titles */
        { "ChangePINTitle", "Change Security PIN #"},
        { "UnblockPINTitle", "Unblock Security PIN #"},
        { "DisablePINTitle", "Disable Security PIN #"},
        { "EnablePINTitle", "Enable Security PIN #"}
    };
}
