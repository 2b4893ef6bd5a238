/*
 * Base bundle of display strings for the fixed dialing screens, loaded through
 * ResourceBundle.getBundle with this class's base name. Locale subclasses override some keys, and
 * any key they lack falls back to this bundle.
 */
package org.taldeTra.setup.fixeddialingpref;

import java.util.ListResourceBundle;

public final class resources extends ListResourceBundle {

    /**
     * Keys are looked up exactly as written; "active" and "notactive" name the displayed status
     * text, and the {0} placeholders are filled by MessageFormat.
     */
    static private final Object[][] contents =
	new String[][] {
	{"active", "enabled"},
	{"Accessing...", "Accessing..."},
	{"Confirm", "Confirm"},
	{"ContactCustomerSupport", "Contact customer support. SIM is locked."},
	{"Continue", "Continue"},
	{"FailedPINUnknownErrorXXX", "PIN2 failed. Unknown error: {0}"},
	{"FailedToModifyLock", "Failed to modify lock"},
	{"FixedDialing", "Fixed Dialing"},
	{"FixedDialingAlreadyActive", "Fixed Dialing Already Active"},
	{"FixedDialingAlreadyDeactive", "Fixed Dialing Already Inactive"},
	{"FDN", "Fixed Dialing Numbers"},
	{"FDNDisabled", "Success\n\nFDN Disabled"},
	{"FDNEnabled", "Success\n\nFDN Enabled"},
	{"HelpFixedDialing", "Choose Yes to enable Fixed Dialing, or No to disable it."},
    {"No", "No"},
	{"notactive", "disabled"},
	{"NoPhoneServiceFound", "No phone service found"},
	{"QueryingStatus", "Querying status..."},
	{"QueryingFDNStatus", "Querying the FDN status of the phone.  Please wait..."},
	{"StatusXXX", "Status: {0}" },
	{"UnknownStatus", "Unknown status"},
	{"TimedOutGettingFDN", "Timed out getting FDN status."},
	{"TimedOut", "Attempt timed out"},
	{"Yes", "Yes"},
	};

    /**
     * Returns the shared static array itself.
     */
    public Object[][] getContents() {
	return contents;
    }
}
