/*
 * Default string table for the call barring screens, loaded by ResourceBundle.getBundle with the
 * base name org/taldeTra/setup/callbarr/resources and used as the fallback when a locale bundle
 * lacks a key. Keys cover the option labels named in BarringOptionModel, the messages chosen in
 * doBarringOption, the On/Off button labels, and the result messages picked from phone error
 * codes. Every key read through getString must appear here or in the locale bundle, or the lookup
 * throws MissingResourceException.
 */
package org.taldeTra.setup.callbarr;

import java.util.ListResourceBundle;

/**
 * Localization strings for the call barring Xlet.
 */
public final class resources
    extends ListResourceBundle
{
    /**
     * Resources.
     */
    private static final Object[][] contents = {
		
        {"AllOutgoing", "All calls out"},
        {"AllOutgoingMsg", "This will bar all outgoing calls."},
        {"AllReceived", "All received calls"},
        {"AllReceivedMsg", "This will bar all incoming calls."},
        {"BarringFailed", "Call Barring option was not successful"},
        {"BarringOptionTitle", "Call Barring Option"},
        {"BarringSuccess", "Call Barring option was successfully set"},
        {"CallBarring", "Call Barring"},
        {"Cancel", "Cancel"},
        {"EnterPSWDMsg", "Please enter 4-digit Call Barring password."},
	{"ErrorPSWD", "Please enter a valid 4-digit password."},
        {"GSM_OPERATION_NOT_ALLOWED", "Call Barring not allowed"},
        {"GSM_OPERATION_NOT_SUPPORTED", "Call Barring not supported"},
        {"GSM_INCORRECT_PASSWORD", "Invalid Call Barring Password"},
        {"HomeInternational", "International but home"},
        {"OK", "OK"},
        {"OutgoingXceptHomeMsg", "This will bar all outgoing international calls, except those to your home country."},
        {"OptionOff", "Off"},
        {"OptionOn", "On"},
        {"OutgoingInternational", "International calls out"},
        {"OutingInternationalMsg", "This will bar all outgoing international calls."},
        {"ReceivedInternational", "Received abroad"},
        {"RecvdInternationalMsg", "This will bar all incoming calls while you are abroad."},
        {"RequestTimedOut", "Call Barring option could not connect to the network"},
        {"Select", "Select"},
    };


    /** Return the list of object, string pairs.
     *
     * @return the list of object, string pairs
     */
    public Object[][] getContents()
    {
        // Returns the same static array on every call.
        return contents;
    }
}
