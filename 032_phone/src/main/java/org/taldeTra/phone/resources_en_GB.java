/*
 * Supplies British English text for the phone user interface as a ListResourceBundle of key and
 * value pairs. ResourceBundle.getBundle picks this class for a British English locale when it
 * loads the org/taldeTra/phone/resources family. Keys not listed here are looked up in a parent
 * bundle of that family, if one exists. Values such as "Dialling:" and "Dialled Calls" use British
 * spelling.
 */
package org.taldeTra.phone;

import java.util.ListResourceBundle;

/**
 * The purpose of this class is to provide English language 
 * resources for values used by Phone for text that appears 
 * in the GUIs.
 * 
 */
public final class resources_en_GB extends ListResourceBundle {

  /**
   * Each row holds a lookup key and then its display text. Values containing {0} or {1} are
   * MessageFormat patterns, so the caller must supply one argument for each placeholder. For
   * example, "RevNum" formatted with 7 gives "Phone Software revision number 7". Newlines inside a
   * value, as in "Searching\nPlease wait...", are part of the text shown.
   */
  private static final Object[][] contents = new String[][] {

	  {"AddParty", "Add Party"},
	  {"ChooseLocale", "Choose Locale"},
	  {"Core", "Core"},
	  {"Dialing", "Dialling:"},
	  {"Dialed", "Dialled Calls"},
	  {"DialedCallsMenuItem", "Dialled Calls"},
	  {"DialedCallsTitle", "Dialled Calls"},
	  {"HelpHome", "Select Dialled calls, Received calls, or Missed calls to display a list of recent calls in that category"},
	  {"PINBadSize", "PIN must have 4-8 digits."},
	  {"PIN Wrong Length", "{0} must have 4-8 digits."},
	  {"Voicemail", "Voicemail"},
	  {"PINCorrect", "PIN Correct"},
	  {"PINNotSet", "PIN not verified. Cannot make phone calls."},
	  {"PINPUKNotSet", "New PIN not set with the PUK. Cannot make phone calls"},
	  {"PINsNotEqual", "PINs are not equal. Please try again."},
	  {"New PINs Not Equal", "{0}s do not match.\n\nPlease try again."},
	  {"Phone service timed out", "Phone service timed out"},
	  {"PIN changed", "{0} was successfully changed."},
	  {"PIN unblocked", "{0} unblocked"},
	  {"Platform", "Platform"},
	  {"16708", "Error: Prepaid Limit Exceeded"},
	  {"PUK Wrong Length", "Invalid {0}, must be {1} digits long."},
	  {"PUKNotValid", "Invalid PUK, must be {0} digits long."},
	  {"Private", "Private"},
	  {"Redial", "Redial"},
	  {"ReadyToDial", "Ready to Dial"},
	  {"Received", "Received calls"},
	  {"ReceivedCallsMenuItem", "Received Calls"},
	  {"ReceivedCallsTitle", "Received Calls"},
	  {"Register", "Register"},
	  {"Recent", "Recent"},
	  {"Remove", "Remove"},
	  {"Resources", "Resources"},
	  {"Restart", "Restart"},
	  {"Return", "Return"},
	  {"Revision Number", "Revision Number"},
	  {"RevNum", "Phone Software revision number {0}"},
	  {"RevNumTitle", "Phone Software Revision"},
	  {"RevNumFetchError", "Error fetching revision number"},
	  {"RingToneError", "Error playing ringtone"},
	  {"RingVolume", "Ringtone Volume"},
	  {"TaldeTraOS", "TaldeTra OS"},
	  {"SavedMsgToOutbox", "Saved mms message to Outbox"},
	  {"Searching", "Searching\nPlease wait..."},
	  {"Select", "Select"},
	  {"SelectConfCall", "Please select a call from the list"},
	  {"SendMessage", "Send Message"},
	  {"SendOtherHelp", "Highlight an item, then press Select to select data to send to current caller(s).\n\nThe file may not send until you hang up, and may not be received until you both hang up."},
	  {"SendPictureHelp",
	   "To send a photo to the current caller(s), use Send Picture, then press Select to take and send it, or use Pictures to choose and send one.\n\nIt may not send until you hang up, and it may not be received until you both hang up."},
	  {"SetDateTime", "Set Date Time"},
	  {"SetLocale", "Set Locale"},
	  {"Set", "Set"},
	  {"SetTime", "Set Time"},
	  {"ShutDownCapt", "Shutting Down"},
	  {"ShutDownConf", "Do you really want to shut down?"},
	  {"SIMLocked", "SIM locked - Please enter the PIN Unlock Key (PUK) and a new 4-8 digit PIN. If you do not know your PUK number, please contact customer service."},
	  {"SMS", "SMS"},
	  {"SMSInitError", "SMS service not available"},
	  {"Software Revision", "Software Revision"},
	  {"Speaker", "Speaker"},
	  {"SpeakerFailed", "Speaker mode change failed"},
	  {"Success", "Success"},
	  {"TabLabel_SingleCall", "Call"},
	  {"TabLabel_SendPicture", "Send Pic"},
	  {"TabLabel_SendOther", "Send Other"},
	  {"ThirdIncomingCallMesg", "Third Incoming Call"},
	  {"Timeout", "Timeout"},
	  {"UnblockPIN", "Unblocked and set new PIN {0}"},
	  {"UnblockPIN2", "Unblocked and set new PIN2 {0}"},
	  {"Unblock PIN", "Unblock PIN"},
	  {"Unblock PIN2", "Unblock PIN2"},
	  {"Unknown", "Unknown"},
	  {"UnknownNumber", "<Unknown Number>"},
	  {"USSD", "USSD"},
	  {"Version", "Version"},
	  {"View", "View"},
	  {"ViewFinderText", "View Finder..."},
	  {"ViewPerson", "View Person"},
	  {"Voice", "Voice"},
	  {"VoiceCall", "Voice Call"},
	  {"VoiceCallScreenHelp", 
	      "Use tabs at top of screen to send something to current caller(s).\n" +
	      "Press Send to put current call on hold.\n" +
	      "Use Mute to toggle sound.\n" +
	      "Use Options for speaker phone; to dial a new person to add to the call; start a private conversation with a caller; hang up on a conference caller; add on-hold calls to the current call; or display contact details.\n" +
	      "Press End to hang up."
	  },  
	  

       };


    /**
     * ListResourceBundle reads these pairs once, the first time the bundle is used, and keeps its
     * own lookup table of them. This method returns the single static array itself.
     */
    public final Object[][] getContents() {
	return contents;
    }

}
