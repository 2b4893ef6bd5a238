package org.taldeTra.settings;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {
    /**
     * Base bundle for "org/taldeTra/settings/resources". Keys are case-sensitive, e.g. "default" and
     * "none" are lowercase. The array is a String[][], so any non-String value would throw
     * ArrayStoreException. NumberOutOfRangeXXX is a MessageFormat pattern: with 300, 0 and 255 it
     * reads "Number 300 is out of range." and "The valid range is from 0 to 255." on two lines.
     */
    private static final Object[][] contents = new String[][] {
            { "Active", "Active" },
            { "Back", "Back" },
            { "Cancel", "Cancel" },
            { "CannotDeleteDefault", "Cannot delete default service center." },
            { "Close", "Close" },
            { "Continue", "Continue" },
            { "default", "Default" },
            { "Delete", "Delete" },
            { "DeleteWarningMsg", "You are about to delete an SMS service center. " +
                "This may affect your ability to send/receive SMS messages. " +
                "Do you want to continue?" },
            { "EmptyRequiredValue", "Required field is empty. " +
                        "Continue or go Back and enter a value." },
            { "Error", "Error" },  
            { "ErrorMessageSingle", "A required field is empty. " +
                "Go Back to the list of fields or Cancel to exit. Field is:" },
            { "ErrorMessagePlural", "Required fields are empty. " +
                "Go Back to the list of fields or Cancel to exit. Fields are:" },
            { "Help", "Help" }, 
            { "HelpTitle", "Help: Preferences" }, 
            { "InvalidAddress", "Invalid format for address.  Must be N.N.N.N where 0<=N<=255." },
            { "InvalidNumberFormat", "Invalid number format." },
            { "Loading", "Loading..." },
            { "MissingActiveSetting", "One item must be active" },
            { "New", "New" },
            { "NumberOutOfRangeXXX", "Number {0} is out of range.\nThe valid range is from {1} to {2}." },
            { "none", "None" },
            { "Open", "Open" },        
            { "Options", "Options" },
            { "ReadOnlyValue", "Cannot edit. Setting is read-only." },
            { "SaveSettingsWarningMsg", "Changes to your settings will be lost unless you save them. " +
                "Press OK to save your changes, or Cancel to exit without saving changes." },
            { "Select", "Select" },
            { "Set", "Set" },
            { "Settings", "Settings" },
            { "SettingChanged", "Setting Changed" },
            { "SettingsChanged", "Settings Changed" },
            { "ToggleActive", "Toggle Active" },
            { "Update", "Update" },
            { "Warning", "Warning" }
    };
    
    /** @return the list of the resources. */
    public Object[][] getContents() {
        return contents;
    }
}
