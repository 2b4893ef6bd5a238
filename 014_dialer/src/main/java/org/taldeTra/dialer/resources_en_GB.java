/*
 * Gives British spellings for the dialer messages, such as "Dialled calls", "Dialler", "Not
 * recognised" and "Fixed Dialling". getBundle picks it for an en_GB locale and chains it to
 * resources as its parent. The table lists fewer keys than the default one: "DoNotBlockID",
 * "PUKNotValid", "DialFrom" and its variants, "InAirplaneMode", "HelpDialNoClearKey" and "Search"
 * are missing, so lookups for them return the default English text. The voice tag error keys keep
 * the exact spelling of the default table, so propertyChange finds the British text for the same
 * recognizer error.
 */
package org.taldeTra.dialer;

import java.util.ListResourceBundle;

public final class resources_en_GB extends ListResourceBundle {
    /**
     * Returns the same static array each time. ListResourceBundle builds its lookup map from it
     * once.
     */
    public final Object[][] getContents() {
        return contents;
    }
    /**
     * Any key added here overrides the default bundle only for en_GB. Keys left out keep the
     * default text, as with "HelpDialNoClearKey", whose message differs from "HelpDial" in
     * wording.
     */
    private final static Object[][] contents = {
    	{ "AddToPerson",	"Add To Person" },
        { "Applications",	"Applications" },
	{ "BlockID",		"Block ID" },
	{ "BuildDate",		"Build date" },
	{ "CallDisconnected",	"Call disconnected." },
	{ "CantHangUp", 	"Error hanging up" },
	{ "Confirm",		"Confirm" },
	{ "Continue", 		"Continue" },
	{ "Core",		"Core" },
	{ "Dial",		"Dial..." },
	{ "Dialed",		"Dialled calls" },
	{ "Dialer",		"Dialler" },
	{ "DialFailed", 	"Failed to dial" },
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
	{ "ImeiFetchError",	"Error fetching IMEI" },
	{ "Insert",		"Insert" },
	{ "InvalidPhoneNum",	"Error: {0} not a valid phone number!" },
	{ "InvalidPIN",		"Please enter a valid PIN between 4 and 8 digits" },
	{ "InvalidPUK",		"Please enter a valid Pin unlock key" },
	{ "InvalidSpNum",	"Error: Not a valid {0} string" },
	{ "Missed",		"Missed calls" },
	{ "NewPINsNotEqual", 	"New PINs are not the same. Please try again..." },
	{ "no matches were found",
			"Not recognised. No match found." },
        { "too long",		"Not recognised.  Voice Tag too long." },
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
	{ "Secs",		"secs" },
	{ "SendMessage",	"Send Message" },
	{ "SIMLocked", 		"SIM locked - Please enter the PIN Unlock Code (PUK) and a new 4-8 digit PIN. If you do not know your PUK number, please contact customer service." },
        { "too many matches found",
			"Not recognised. Multiple matches found." },
        { "too noisy",		"Not recognised.  Reduce background noise." },
        { "too soft",		"Not recognised.  Talk louder." },
        { "too soon",		"Not recognised.  Pause before speaking." },
	{ "Version",		"Version" },
	{ "VoiceTagFailed", 	"Voice Tag request failed" },
	{ "VoiceTagError",	"Cannot find voicetag for audio" },
        { "VoiceTagSay",        "Say Voice Tag to call a person" },
        { "Wait",		"Wait" },
        { "4009",		"Fixed Dialling Enabled, Calls Restricted" },
    };
}
