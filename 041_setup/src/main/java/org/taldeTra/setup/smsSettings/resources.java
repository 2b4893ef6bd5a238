/*
 * English base bundle that SmsSettingsScreen loads with getBundle for its title, menus, prompt,
 * help and result messages; the locale classes here override it key by key.
 */
package org.taldeTra.setup.smsSettings;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

	/**
	 * The screen appends a newline and the reply's error text after "FailedWithError", and the
	 * error code, a space and the text after "FailedToRead", so code 5 reads "Failed to read SMSC:
	 * 5 " plus the message.
	 */
	private static final Object[][] contents = {     	
		{"AccessingNetworkWait", "Accessing network.\nPlease wait."},
        {"Cancel", "Cancel"},
		{"Continue", "Continue"},
		{"FailedWithError", "Failed with error: "},
		{"FailedToRead", "Failed to read SMSC: "},
		{"Help", "Help"},
		{"RequestTimedOut","Request timed out"},
		{"Set", "Set"},
		{"SMSC", "SMSC"},
		{"SMSNumber", "SMSC phone number"},
		{"SMSCHelp", "The SMS service center is a phone number that " +
            "is used for handling SMS messages. This number is " +
            "available from your service provider."},
		{"SMSSettings", "SMS Settings"},
		{"Success", "Success"}
	};

    public Object[][] getContents() {
    	return contents;
    }
}
