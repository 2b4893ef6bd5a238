/*
 * Supplies the default English text for the PIN, PUK and fixed-dialing screens as a Java resource
 * bundle. Lookups for a locale whose own bundle lacks a key fall back to this base bundle. The
 * en_GB bundle is empty, so every British English lookup resolves here. Entries such as
 * "EnterPinxUnlock" hold numbered placeholders like {0} and {1}, which callers must fill in, and
 * the argument order differs between keys.
 */
package org.taldeTra.uekit.pinpuk;

import java.util.ListResourceBundle;

/**
 * Each key in the contents table must match the keys used by the zh_CN and zh_TW bundles for their
 * translations to replace these strings. If a key appears twice, the later entry wins when the
 * lookup is built.
 */
public final class resources extends ListResourceBundle {

    /** Localised resources */
    private static final Object[][] contents = new String[][] {
        { "active", "enabled" },
        { "Accessing...", "Accessing..." },
        { "Confirm", "Confirm" },
        { "ContactCustomerSupport", "Contact customer support. SIM is locked." },
        { "Continue", "Continue" },
        { "EnterPUKx", "PIN{0} Unlock Key" },
        { "EnterNewPINx", "New PIN{0}:" },
        { "EnterPinx", "Please enter your 4-8 digit PIN{0} (Personal ID Number)." },
        { "ResetPINx", "Reset PIN{0}" },
        { "EnterPinxUnlock","Invalid PIN{1} entered. Please enter the PIN{1} Unlock Key, obtainable from {0} customer service." },
        { "FailedPINUnknownErrorXXX", "PIN{1} failed. Unknown error: {0}" },
        { "FailedToModifyLock", "Failed to modify lock" },
        { "FixedDialing", "Fixed Dialing" },
        { "FixedDialingAlreadyActive", "Fixed Dialing Already Active" },
        { "FixedDialingAlreadyDeactive", "Fixed Dialing Already Deactive" },
        { "FDN", "Fixed Dialing Numbers" },
        { "FDNDisabled", "Success\n\nFDN Disabled" },
        { "FDNEnabled", "Success\n\nFDN Enabled" },
        { "HelpFixedDialing", "Choose Yes to enable Fixed Dialing, or No to disable it." },
        { "InvalidPINPUKXRetries", "Invalid {0} - You may try again {1} times." },
        { "InvalidPINPUKXRetries1", "Invalid {0} - You may try again 1 last time." },
        { "No", "No" },
        { "NoMorePukxRetries", "The PIN{0} Unlock Key is invalid. You have no more retries left. Please contact your service provider." },
        { "notactive", "disabled" },
        { "NoPhoneServiceFound", "No phone service found" },
        { "PINx", "PIN{0}" },
        { "PINsNotEqual", "PINs are not equal. Please try again." },
        { "PINxBadSize", "PIN{0} must be between 4 and 8 digits" },
        { "PUKxNotValid", "Invalid PIN{0} Unlock Key : Must be 8 digits long." },
        { "PUKxNotValidDigits", "Invalid PIN{1} Unlock Key: Must be {0} digits long." },
        { "PUKx", "PUK{0}" },
        { "QueryingStatus", "Querying status..." },
        { "QueryingFDNStatus", "Querying the FDN status of the phone.  Please wait..." },
        { "SIMLocked", "SIM Locked" },
        { "SIMXXXLocked", "SIM locked - Please enter the {0} Unlock Key ({1}) and a new 4-8 digit {0}. If you do not know your {1} number, please contact customer service. {2}" },
        { "StatusXXX", "Status: {0}" },
        { "UnknownStatus", "Unknown status" },
        { "TimedOutGettingFDN", "Timed out getting FDN status." },
        { "TimedOut", "Attempt timed out" },
        { "WrongNoCharsx", "PIN{0} must be between 4 and 8 digits" },
        { "Yes", "Yes" }
    };

    /** Return an array of key/value pairs */
    public Object[][] getContents() {
        // ListResourceBundle calls this lazily to build its lookup table. It returns the same
        // static array every time rather than a copy.
        return contents;
    }
}
