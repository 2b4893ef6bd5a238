/*
 * Supplies the English strings for the security screens as key and value pairs: menu labels,
 * headings, error and status messages, and help text. It also serves as the parent of
 * locale-specific bundles such as resources_en_GB, whose missing keys are looked up here.
 */
package org.taldeTra.setup.security;

import java.util.ListResourceBundle;

/**
 * Default bundle, found through the base name "org/taldeTra/setup/security/resources". The lowercase
 * class name must match that name. A key missing here throws MissingResourceException from
 * getString.
 */
public final class resources extends ListResourceBundle {
  /**
   * Each row is a key followed by its value. Keys are case-sensitive and need not be sorted. The
   * certificate screens read their titles, headings, errors and menu labels from this table, for
   * example IssuedTo, Fingerprints and ErrorLoadingCertificates, so renaming a key means renaming
   * it at each getString call. A \n inside a value breaks the text into lines when shown, as in
   * CertificateNull. If values with {0} and {1} placeholders are passed through
   * java.text.MessageFormat, a single quote there starts quoted text, so an added apostrophe would
   * need doubling.
   */
  private static final Object[][] contents = new String[][] {
    {"Accessing", "Accessing..."},
    {"AccessingNetworkWait", "Accessing network.\nPlease wait."},
    {"AccessingNetwork", "Accessing network\nPlease wait..."},
    {"Back", "Back"},
    {"Cancel", "Cancel"},
    {"CallWaitingQueryFailed", "Call Waiting Query Failed:"},
    {"CertificateDetails", "Certificate Details"},
    {"CertificateNull", "Certificate is null.\nNothing to display."},
    {"ChangePIN", "Change PIN"},
    {"ChangePINX", "Change {0}"},
    {"ChangePIN2", "Change PIN2"},
    {"ChangePINXError", "Failed to change {0}.\n{1}"},
    {"ChangePINXSuccess", "{0} was successfully changed."},
    {"Confirm", "Confirm:"},
    {"ContactCustomerSupport", "Contact customer support. SIM is locked."},
    {"Continue", "Continue"},
    {"CurrentPINX", "Current {0}:"},
    {"CurrLengthInvalid", "'Current' value must be between 4 and 8 digits."},
    {"Details", "Details"},
    {"DisablePIN", "Turn off the lock feature? This allows the phone to start without entering a PIN."},
    {"DisablePINError", "Could not disable the PIN"},
    {"EnablePIN", "Require a PIN to unlock the phone during startup? This feature can be turned off later."},
    {"EnablePINError", "Could not enable the PIN"},
    {"EncodingError", "Encoding error"},
    {"EnterNewPINX", "New {0}:"},
    {"EnterPINMsg", "Please enter your 4- to 8-digit PIN (personal ID number)."},
    {"Error", "Error"},
    {"ErrorLoadingCertificates", "Error loading certificates:"},
    {"ErrorPIN", "Please enter a valid PIN between 4 and 8 digits."},
    {"ErrorPINStatus", "Could not get the PIN locked/unlocked status."},
    {"ExpiresOn", "Expires on: "},
    {"Fingerprints", "Fingerprints:"},
    {"GSM_NETWORK_TIMEOUT", "GSM Network Timeout"},
    {"GSM_OPERATION_NOT_SUPPORTED", "Operation Not Supported"},
    {"Help", "Help"},
    {"HelpCertsMenu", "Choose a certificate and use Details to display its issuer, validity, fingerprints, and other details."},
    {"HelpChangePassword", "Enter the current PIN and two entries of the new PIN for validation, then use Save."},
    {"HelpSecurity", "Use Select to lock/unlock the phone; change PIN or PIN2 values; view security certificates."},
    {"HelpTitle", "Security"},
    {"IDNotPresent", "Identification not present"},
    {"IncorrectOldPINXXXHelp", "Incorrect current {0}.  Please enter the current {0}.\n\nYou may try again {1} times."},
    {"IncorrectOldPINXXXHelp1", "Incorrect current {0}.  Please enter the current {0}.\n\nYou may try again 1 last time."},
    {"IssuedBy", "Issued by:"},
    {"IssuedOn", "Issued on: "},
    {"IssuedTo", "Issued to:"},
    {"Loading", "Loading"},
    {"LoadingCertificates", "Loading Certificates.\nPlease wait..."},
    {"LockPhone", "Lock Phone"},
    {"LockedUnlockedStatusUnknown", "unknown status"},
    {"NETWORK_TIMEOUT", "Network Timeout"},
    {"NewXXXAndReenterXXXMismatch", "New {0} and re-entered {0} do not match.\n\nPlease enter the new PIN again."},
    {"NewLengthInvalid", "'New' value must be between 4 and 8 digits."},
    {"NewPINX", "New {0}:"},
    {"OK", "OK"},
    {"ParsingError", "Error parsing certificate details."},
    {"PIN", "PIN"},
    {"PIN2", "PIN2"},
    {"PINXBadSize", "{0} must be between 4 and 8 digits."},
    {"PINXsNotEqual", "{0}s are not equal. Please try again."},
    {"PINPUKNotSet", "New PIN not set with the PUK. Cannot make phone calls."},
    {"PleaseWait", "Please wait"},
    {"PUK", "PUK"},
    {"PUK2", "PUK2"},
    {"QueryingStatus", "Querying status..."},
    {"QueryingLockUnlockStatus", "Querying the (un)locked status of the phone. Please wait..."},
    {"ReEnterLengthInvalid", "'Re-enter' value must be between 4 and 8 digits."},
    {"ReEnterNewPINX", "Re-enter new {0}:"},
    {"Save", "Save"},
    {"Security", "Security"},
    {"SecurityCertificates", "Security Certificates"},
    {"Select", "Select"},
    {"SerialNumber", "Serial number: "},
    {"SIMLocked", "SIM Locked"},
    {"SIMXXXLocked", "SIM locked - Please enter the {0} Unlock Key ({1}) and a new 4-8 digit {0}. If you do not know your {1} number, please contact customer service."},
    {"UnknownAlgorithm", "Unknown algorithm type"},
    {"UnknownCertificateFormat", "Unknown certificate format"},
    {"UnlockPhone", "Unlock Phone"},
    {"Validity", "Validity:"},
    {"ViewCerts", "View Security Certificates"},
    {"Warning", "Warning"},
  };

  /**
   * Returns the shared array itself; ListResourceBundle copies the pairs into its own lookup table
   * on first use, so changes to the array after that are not seen.
   */
  public Object[][] getContents() {
    return contents;
  }
}
