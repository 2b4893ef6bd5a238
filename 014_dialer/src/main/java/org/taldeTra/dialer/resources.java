/*
 * Maps dialer message keys to their default English texts. getContents hands this table to
 * ListResourceBundle. Values with {0} are patterns: formatted with java.text.MessageFormat and 6,
 * "PUKNotValid" gives "Invalid PUK, must be 6 digits long.". In "GSM_NEED_PUK" all three {0} take
 * the same argument. Keys such as "too noisy" or "no matches were found" are looked up by
 * MappedSendKeyHandlerScreen.propertyChange using the recognizer's error text, so they must match
 * that text exactly. "VoiceTagFailed", "VoiceTagError", "RecognizeTag" and "VoiceTagSay" serve the
 * voice tag screens.
 */
package org.taldeTra.dialer;

import java.util.ListResourceBundle;

/**
 * Default dialer bundle. getBundle("org/taldeTra/dialer/resources") resolves to this class, or to a
 * locale variant such as resources_en_GB. A variant falls back to this bundle for any key it
 * lacks.
 */
public final class resources extends ListResourceBundle {
    /**
     * Returns the same static array on every call. ListResourceBundle reads it when the first key
     * is looked up and keeps its own map afterwards.
     */
    public final Object[][] getContents() {
        return contents;
    }
    /**
     * Each row is a key and its value. A key missing here but asked for by getString raises
     * MissingResourceException, which propertyChange catches to fall back to "VoiceTagError".
     */
    private final static Object[][] contents = {
    	{ "AddToPerson",	"Add To Person" },
        { "Applications",	"Applications" },
	{ "BlockID",		"Block ID" },
	{ "DoNotBlockID",	"Do Not Block ID" },
	{ "PUKNotValid",	"Invalid PUK, must be {0} digits long." },
	{ "BuildDate",		"Build date" },
	{ "CallDisconnected",	"Call disconnected." },
	{ "CantHangUp", 	"Error hanging up" },
	{ "Confirm",		"Confirm" },
	{ "Continue", 		"Continue" },
	{ "Core",		"Core" },
	{ "Dial",		"Dial..." },
	{ "Dialed",		"Dialed calls" },
	{ "Dialer",		"Dialer" },
	{ "DialFailed", 	"Failed to dial" },
	{ "DialFrom",		"Dial From" },
	{ "DialFrom.Contacts",	"Phonebook" },
	{ "DialFrom.SimPhonebook", "SIM Phonebook" },
	{ "DialFrom.CallLog",	"Call Log" },
	{ "DialFrom.FixedDialingNumbers", "Fixed Dialing Numbers" },
	{ "EmergencyCallsOnly", "Emergency calls only." },
	{ "EnterPIN", 		"Enter PIN" },
	{ "EnterPUKPIN", 	"Enter PUK and PIN" },
	{ "EnterNewPIN", 	"New PIN" },
	{ "EnterPUK", 		"PUK" },
	{ "EnterPINMsg",	"Please enter your 4-8 digit PIN (personal ID number)" },
	{ "ErrorPIN",		"Please enter a valid PIN between 4 and 8 digits." },
	{ "GSM_NEED_PUK", 	"{0} blocked - Please enter the {0} Unblocking Key and a new 4-8 digit {0}. If you do not know your {0} Unblocking Key, please contact customer service." },
	{ "Help",		"Help" },
	{ "HelpDial",		"Enter a number to dial. Press Send or Select to dial.\n\nUse keypad number keys; press left or right arrows to move. Use Delete to delete a digit. Use Insert to insert a pause into a number.\n\nTo speed dial, use long press on (1-9).\n\nUse Options to store the phone number as a new contact; compose and send text to a mobile or email address; to block and unblock transmission of your caller ID; and to select a number to dial from your Phonebooks, the Call Log, or the FDN list." },
	{ "HelpDialNoClearKey",	"Enter a number to dial. Press Send or Select to dial.\n\nUse keypad number keys; press left or right arrows to move. Use Delete to delete a digit.\n\nTo speed dial, use long press on (1-9).\n\nUse Options to insert a pause into a number; to store the phone number as a new contact; compose and send text to a mobile or email address; to block and unblock transmission of your caller ID; and to select a number to dial from your Phonebooks or the Call Log." },
	{ "ImeiFetchError",	"Error fetching IMEI" },
	{ "InAirplaneMode",	"Switch off Flight Mode" },
	{ "Insert",		"Insert" },
	{ "InvalidPhoneNum",	"Error: {0} not a valid phone number!" },
	{ "InvalidPIN",		"Please enter a valid PIN between 4 and 8 digits" },
	{ "InvalidPUK",		"Please enter a valid Pin unlock key" },
	{ "InvalidSpNum",	"Error: Not a valid {0} string" },
	{ "Missed",		"Missed calls" },
	{ "NewPINsNotEqual", 	"New PINs are not the same. Please try again..." },
	{ "no matches were found",
			"Not recognized. No match found." },
	{ "NoSim",		"SIM card required. Emergency calls only" },
	{ "NoNetworkService",	"No Network Service" },
	{ "noVoicemailNumber",	"Could not determine Voicemail number" },
	{ "noSpeedDialSetup",	"No speed dial set up" },
	{ "NotYetImplemented",	"Not Yet Implemented" },
	{ "Options",		"Options" },
	{ "Pause",		"Insert Pause" },
	{ "Platform",		"Platform" },
	{ "PINBadSize",		"{0} must have 4 digits." },
	{ "PINsNotEqual", 	"{0}s do not match.\n\nPlease try again." },
	{ "Recent",		"Recent" },
	{ "Received",		"Received calls" },
        { "RecognizeTag",	"Use Voice Tag" },
	{ "RecognizeTagDesc",   "Say Voice Tag to call a person" },
	{ "RevNum",		"Phone Software revision number {0}" },
	{ "RevNumTitle",	"Phone Software Revision" },
	{ "RevNumFetchError",	"Error fetching revision number" },
	{ "TaldeTraOS",		"Handset OS" },
	{ "Search",		"Search" },
	{ "Secs",		"secs" },
	{ "SendMessage",	"Send Message" },
	{ "SIMLocked", 		"SIM locked - Please enter the PIN Unlock Code (PUK) and a new 4-8 digit PIN. If you do not know your PUK number, please contact customer service." },
        { "too long",		"Not recognized. Voice Tag too long." },
        { "too many matches found",
			"Not recognized. Multiple matches found." },
        { "too noisy",		"Not recognized.  Reduce background noise." },
        { "too soft",		"Not recognized.  Talk louder." },
        { "too soon",		"Not recognized.  Pause before speaking." },
	{ "Version",		"Version" },
	{ "VoiceTagFailed", 	"Voice Tag request failed" },
	{ "VoiceTagError",	"Cannot find voicetag for audio" },
        { "VoiceTagSay",        "Say Voice Tag to call a person" },
        { "Wait",		"Wait" },
        { "4009",		"Fixed Dialing Enabled, Calls Restricted" },
    };
}
