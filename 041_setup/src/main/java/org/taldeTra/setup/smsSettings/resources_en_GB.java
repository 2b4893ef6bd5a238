/*
 * Overrides only "SMSCHelp"; every other key comes from the base English bundle through the parent
 * chain that ResourceBundle.getBundle builds.
 */
package org.taldeTra.setup.smsSettings;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {

	private static final Object[][] contents = {     	
        {"SMSCHelp", "The SMS service centre is a phone number " +
            "that is used for handling SMS messages. This number is " +
            "available from your service provider."}
	};

    public Object[][] getContents() {
    	return contents;
    }
}
