/*
 * Supplies the default English user-interface strings for the phone application as a Java
 * ListResourceBundle, mapping lookup keys to display text. Status messages, menu and button
 * labels, PIN and barring prompts, help texts, supplementary-service event messages and language
 * names all live in one static key/value table. ResourceBundle calls getContents to obtain that
 * table and answers getString lookups from it, so a missing key ends in a MissingResourceException
 * instead of a fallback text. Values holding {0}, {1} and so on are patterns in
 * java.text.MessageFormat syntax, which a caller fills in before display.
 */
package org.taldeTra.phone;

import java.util.ListResourceBundle;

/**
 * This is the base bundle for the name "org.taldeTra.phone.resources", and ResourceBundle.getBundle
 * with that name loads it directly. Bundles for particular locales carry a locale suffix such as
 * resources_de_DE; they are tried first and fall back to this one for any key they lack. Renaming
 * the class or moving its package changes that name and breaks every lookup.
 */
public final class resources extends ListResourceBundle
{
	/**
	 * Each inner array is one pair: element 0 is the lookup key and element 1 is the text. Keys
	 * are matched exactly and case-sensitively, so "HangUpAll" and "HangupAll" are two separate
	 * entries, and keys may contain spaces or be digit strings such as "16708". ListResourceBundle
	 * throws a NullPointerException if any key or value is null. The array is created as
	 * String[][] but typed as Object[][], so storing a non-String element in it throws
	 * ArrayStoreException. Texts with placeholders take MessageFormat arguments by index:
	 * "XXX_parties" formatted with 3 gives "3 parties", and "MaxMessageSizeExceeded" takes a
	 * percentage, then the actual size, then the allowed size.
	 */
	private static final Object[][] contents = new String[][]
	{
	/* Standard templates */

    {"Accept", "Accept"},							// Line button
	{"AcceptIntoConference", "Accept Into Conference"},	// Line button
	{"Accessing Network", "Accessing Network..."},	// Status
	{"Activate", "Activate"},					// Line button
	{"Activated", "Activated"},						// Status
	{"Active", "Active"},							// Status
	{"ActiveCallDisplay1_Cost_CURRENCYCODE_CURRENTPRICE", "Cost: {0} {1}"},	// Status
	{"ActiveCallDisplay2_Cost_CURRENTUNITS_units", "Cost: {0} units"},			// Status
	{"ActiveCallDisplay3_CURRENCYCODE_MONEYLEFT_remaining", "{0} {1} remaining"},// Status
	{"ActiveCallDisplay4_UNITSLEFT_units_remaining", "{0} units remaining"},	// Status
	{"ActiveCallDisplay5_no_charge", "No charge"},	// Status
	{"AddHeldToCall", "Add Held to Call"},			// Phone menu
	{"AddHeldToConference", "Add Held to Conference"},	// Phone menu
	{"AddPeople", "Add To Phonebook"},				// AddToPersonCommand
	{"AddToPerson", "Add To Phonebook"},			// AddToPersonCommand
	{"AllCallsMenuItem", "All Calls"},				// Phone menu
	{"AllCallsTitle", "All Calls"},					// Phone logs
	{"AnswerHeld", "Answer Held Call"},				// Status
	{"All", "All"},									// Phone logs

	{"All Barring Services", "All Barring Services"},
	{"All Call Forward","All Call Forward"},
	{"All Conditional Call Forward","All Conditional Call Forward"},

	{"Applications", "Applications: "},				// System status
	{"Audio", "Audio"},								// Phone menu
	{"AudioBluetooth", "Bluetooth"},				// Phone menu
	{"AudioNormal", "Normal"},						// Status
	{"AudioSpeaker", "Speaker"},					// Phone menu
	{"Back", "Back"},								// Phone menu

	{"Block", "Block"},                             // Phone menu
	{"Bad Password", "Bad Password"},

	{"BAIC", "Bar All Incoming Calls"},	                			// Phone menu
	{"BAIC (roaming)", "Bar All Incoming Calls While Roaming"},
	{"Bar All Outoing Calls","Bar All Outoing Calls"},
	{"BAOIC", "Bar All Outoing International Calls"},				// Phone menu
	{"BAOIC (exc home)", "Bar All Outoing International Calls (except home)"},// Phone menu

	{"Barring Services", "Barring Services"},
	{"Barring Services Change Password", "Barring Services Change Password"},
	{"BlockID", "Block ID"},						// Phone menu
	{"Bluetooth", "Bluetooth: "},					// System status
	{"BluetoothFailed", "Bluetooth mode change failed"},	// Status
	{"BluetoothStack", "Bluetooth Stack: "},		// System status
	{"BuildDate", "Build date: "},					// System status
	{"Busy", "Line is Busy"},						// Status

	{"Call", "Call"},								// Line button
	{"CallConnect", "Voice Call"},					// Status
	{"Call Barring", "Call Barring"},
	{"CallDisconnected", "Call disconnected."},		// Status
	{"CallForwardingActive", "Call Forwarding active"},
	{"CallerID", "Caller ID"},						// Line button
	{"Calling", "Calling..."},						// Status
	{"CallLog", "Call Log"},
	{"CallHoldingNotAllowed", "Call Holding Not Allowed"},		// Status
	{"CallVolume", "Call Volume"},					// Phone menu
	{"CallWaitingFailed", "Failed to enable call waiting"},
	{"CallWaitingNotAvailable", "Call waiting not available"},	// Status
	{"Cancel", "Cancel"},							// Phone menu
	{"CameraInUse", "Camera already in use by another application."},
	{"CannotCallUnknownNumber", "Error: Cannot call an unknown number"},	// Status
	{"CannotConnectAndRelease", "Error: Cannot connect and release"},		// Asserts
	{"CannotCreatePerson", "Error: Cannot create person"},// Log
	{"CannotSaveMessage", "Cannot save mms message to Outbox"},// MMS
	{"CannotTrackCall", "Error: Cannot track phone call"},//Automatic call logging
	{"CantAnswer", "Error answering call"},			// Status
	{"CantJoin", "Error combining calls"},			// Status
	{"CantExtract", "Error extracting private call from conference"},// Status

	{"Call Forward","Call Forward"},
	{"Call Forward Busy","Call Forward Busy"},
	{"Call Forward No Reply","Call Forward No Reply"},
	{"Call Forward Not Reachable","Call Forward Not Reachable"},
	{"Call Forward Unconditional","Call Forward Unconditional"},
	{"Call Waiting","Call Waiting"},

	{"CantHangUp", "Error hanging up"},				// Status
	{"CantRelease", "Error releasing incoming call"},// Status
	{"CantRetrieve", "Error retrieving call on hold"},// Status

	{"ChangedPIN", "Changed PIN from {0} to {1}"},			// PIN
	{"ChangedPIN2", "Changed PIN2 from {0} to {1}"},		// PIN
	{"ChangePINError", "Failed to change PIN"},			// PIN
	{"ChangePIN2Error", "Failed to change PIN2"},			// PIN

	{"ChooseLocale", "\u8a9e\u8a00 \u00b7 \u8bed\u8a00 \u00b7 Language"},	// Dialog
	{"ChooseLocaleMsg", " "},						// Dialog

	{"Conference", "Conference"},					// Phonebook
	{"ConferenceCall", "Conference Call"},
	{"ConferenceError", "Conference setup error"},		// Status
	{"Change PIN","Change PIN"},
	{"Change PIN2","Change PIN2"},

    {"CLIP","CLIP"},
    {"CLIP not provisioned","CLIP not provisioned"},
    {"CLIP provisioned","CLIP provisioned"},
    {"CLIP unknown","CLIP unknown"},
    {"CLIR","CLIR"},
    {"CLIR_OUTGOING_ADJ_0","Presentation indicator is used according to the subscription of the CLIR services."},
    {"CLIR_OUTGOING_ADJ_1","CLIR Invocation"},
    {"CLIR_OUTGOING_ADJ_2","CLIR Suppression"},
    {"CLIR_SUBSCRIBER_STATUS_0","CLIR not provisioned"},
    {"CLIR_SUBSCRIBER_STATUS_1","CLIR provisioned in permanent mode"},
    {"CLIR_SUBSCRIBER_STATUS_3","CLIR temporary mode presentation restricted"},
    {"CLIR_SUBSCRIBER_STATUS_4","CLIR temporary mode presentation allowed"},
    {"COLP not provisioned","COLP not provisioned"},
    {"COLP provisioned","COLP provisioned"},
    {"COLP unknown","COLP unknown"},

	{"ConnectedLine", "Connected Line\n{0}"},		// Status

	{"Confirm","Confirm"},
	{"ConfirmOverwrite", "Do you want to overwrite the existing Home phone number?"},
	{"ConfirmRestart", "Restart is needed for new language selection to take full effect. Would you like to restart the phone now?"},	// Dialog
	{"ConfirmAddToPeople", "Do you want to add {0} to your Phonebook list?"},
	{"ContactAdded","Contact added"},
	{"ContactCustomerSupport", "Contact customer support. SIM is locked."},

	{"Continue","Continue"},                    	// Button label for navigation
	{"ContinueKeyLabel", "Continue"},				// Phone screen

	{"Core", "Core: "},								// System status

	{"Cost: ","Cost: "},
	{"costunknown","cost unknown"},

	{"Decline", "Decline"},							// Line button
	{"Delete", "Delete"},							// Texts
	{"DeleteThisEntry", "Delete This Entry"},		// Log
	{"DeleteThisEntryLogConfirmation", "Do you want to delete this call log entry?"},//Log
	{"DeleteAll", "Delete All"},					// Log
	{"DeleteAllDialled", "Delete All Dialled"},		// Log
	{"DeleteAllReceived", "Delete All Received"},	// Log
	{"DeleteAllMissed", "Delete All Missed"},		// Log
	{"DeleteAllCalls", "Delete All Calls"},			// Log
	{"DeleteAllDialledLogConfirmation", "Do you want to delete all dialled entries?"},	//Log
	{"DeleteAllReceivedLogConfirmation", "Do you want to delete all received entries?"},//Log
	{"DeleteAllMissedLogConfirmation", "Do you want to delete all missed entries?"},	//Log
	{"DeleteAllCallLogConfirmation", "Do you want to delete all call entries?"},		//Log
	{"Data", "Data"},
	{"Data (sync)", "Data (sync)"},
	{"Data (async)", "Data (async)"},
    {"Deactivate", "Deactivate"},
    {"Deactivated", "Deactivated"},
	{"Packet Access", "Packet Access"},
	{"PAD Access", "PAD Access"},
	{"Dial", "Dial..."},							// Pulldown
	{"Dialing", "Dialing:"},						// Pulldown
	{"DialConfParty", "Dial conference party"},		// Status
	{"Dialed", "Dialed Calls"},						// Phone menu
	{"DialedCallsMenuItem", "Dialed Calls"},		// Phone menu
	{"DialedCallsTitle", "Dialed Calls"},			// Logs
	{"DialFailed", "Failed to dial"},				// Status
	{"DialNumber", "Dial Number"},					// Pulldown
	{"DropActive", "Accept will drop active call"},	// Status
	{"DtmfProblems", " Having problems sending dial tones..."},  // Exception

	{"Emergency","Emergency"},						// Status
	{"EmergencyDial", "Emergency Dial"},			// Status
	{"EmergencyCallsOnly", "Emergency calls only."},// System status
	{"EmergencyOnly","Emergency Only"},
	{"EndConfCallDesc", "Do you want to end conference call? All parties will be disconnected. Press End again to end the call, or Back to continue the call."},		// Status
	{"EndConfCallTitle", "End Conference Call"},												// Status

	{"EnterPIN", "Enter PIN"},				            // PIN
    {"EnterPUKPIN", "Enter PUK and PIN"},		        // PIN
	{"EnterNewPIN", "New PIN"},				            // PIN
	{"EnterPUK", "PUK"},		                        // PIN
	{"EnterPINMsg", "Please enter your 4-8 digit PIN (personal ID number)"},	// PIN
	{"ErrorPIN", "Please enter a valid PIN between 4 and 8 digits."},//PIN
    {"ErrorChangingPIN", "Could not change PIN from {0} to {1}"},		// PIN
    {"ErrorChangingPIN2", "Could not change PIN2 from {0} to {1}"},	// PIN
	{"ErrorUnlockingPIN", "Could not unlock PIN {0}"},				    // PIN
	{"ErrorUnlockingPIN2", "Could not unlock PIN2 {0}"},			    // PIN
	{"Erase","Erase"},
	{"Erased","Erased"},
	{"Failure","Failure"},
	{"Fax","Fax"},
	{"Fax","Fax"},
	{"Format","Format"},
	{"FrequentCallsMenuItem", "Frequent Calls"},	// Phone menu
	{"FrequentCallsTitle", "Frequent Calls"},		// Logs
	{"GSMError", "GSM error"},						// Status
	{"GSM_NEED_PUK","{0} blocked"},

	{"HangUp", "Hang Up"},							// Line button
	{"HangUpHeld", "Hang Up Held"},					// Line button
	{"HangUpAll", "Hang Up All"},					// Line button
    {"HangupAll", "Hangup All"},
	{"HangUpAndAccept", "Hang Up & Accept"},		// Status
	{"HeldCall", "Held Call"},						// Status
	{"Help","Help"},
	{"Help_DialedCallsLog_PaneTitle","Dialed Calls Help"},
	{"Help_DialedCallsLog_Message","View recently dialed calls.\n\n"},
	{"Help_ReceivedCallsLog_PaneTitle","Received Calls Help"},
	{"Help_ReceivedCallsLog_Message","View recently received calls.\n\n"},
	{"Help_MissedCallsLog_PaneTitle","Missed Calls Help"},
	{"Help_MissedCallsLog_Message","View recently missed calls.\n\n"},
	{"Help_AllCallsLog_PaneTitle","All Calls Help"},
	{"Help_AllCallsLog_Message","View recent incoming, outgoing, and missed calls.\n\n"},
	{"Help_FrequentCallsLog_PaneTitle","Frequent Calls Help"},
	{"Help_FrequentCallsLog_Message","View contacts you call most often. The number of calls, including all dialed, received, and missed calls, displays next to the contact. \n\n"},
	{"HelpLogMessage_Continued","To view recent call activity go to Lists. Call activity can be displayed by dialed calls, received calls, missed calls and all calls.\n\nFrom the Options Menu:\nUse Call to call the highlighted item, use Send Message to send a message to the highlighted item, use Add to Phonebook to save the highlighted item.View Contact displays all contact details if the highighted item has been stored.\n\nDelete This Entry will delete the selected item and Delete All will allow you to delete all calls of a certain type: dialed calls, received calls, missed calls, all calls."},
	{"HelpDial","Press Send to put any active call on hold.\n\nEnter number to call. Move left or right to insert digits. Press Clear to delete. Use Insert p for pauses or waits. Press Select to dial.\nTo speed dial, long press 1 to 9.\nUse Options to save the number as a new contact; send a message; and to block/unblock your caller ID."},
	{"HelpHome","Select Dialed calls, Received calls, or Missed calls to display a list of recent calls in that category"},

	{"Hold", "Hold"},                                   // Line button
    {"Home", "Home"},

	{"CALLERID_AVAILABLE", "ID Available"},
	{"CALLERID_BLOCKED", "Private Call"},			// Caller ID
	{"CALLERID_DISABLED", "Unknown"},				// Caller ID
	{"CALLERID_UNAVAILABLE", "Private Call"},		// Caller ID

	{"IMEI", "IMEI"},
	{"IMEI", "IMEI"},                               // System status
	{"ImeiFetchError", "Error fetching IMEI"},		// Status

    {"Home", "Home"},
	{"Inbox","Inbox"},
	{"Initializing", "Initializing..."},			// Progress
	{"Incoming Barring Services","Incoming Barring Services"},                 // Phone menu
	{"Insert", "Insert"},							// Texts
	{"InvalidPhoneNum", "Error: {0} not a valid phone number."},// Status
	{"InvalidPIN","Invalid PIN - You may try again {0} times"},
	{"InvalidPIN1TryLeft","Invalid PIN - You may try again 1 last time"},
	{"Interrogate","Query"},
	{"Invalid PIN PUK Retries","Invalid {0} - You may try again {1} times"},
    {"Invalid PIN PUK Last Retry","Invalid {0} - You may try again 1 last time"},
	{"Invalid Procedure","Invalid Procedure"},
	{"InvalidPUK","Please enter a valid Pin unlock key"},
	{"InvalidPUKRetries","Invalid Pin Unlock Key - You may try again {0} times"},
	{"InvalidPUKRetries1Left","Invalid PUK - You may try again 1 last time"},
	{"InvalidSpNum", "Error: Not a valid {0} string"},// Status
	{"IsCalling", "is calling..."},					// Status

	{"LangChanged", "Changing language"},				// Status
	{"LastCall", "Last call {0}"},					// Status
	{"LastMultipartyCall", "Last conference call {0}"},	// Status
	{"Language Reset", "Language Reset"},	// Status
	{"Loading", "Loading..."},						// Phonebook
	{"Lists", "Lists"},				// Status

	{"MakeNewCall", "Make New Call"},				// Phone menu
	{"Menu", "Menu"},
	{"Missed", "Missed calls"},						// Phone menu
	{"MissedCallsMenuItem", "Missed Calls"},		// Phone menu
	{"MissedCallsTitle", "Missed Calls"},			// Logs
    {"MMSMessageHeader","Message Header"},
	{"MMSHeaderText", "Media attached. Press more to view it..."},
	{"MessageSizeExceeded", "The message exceeds the allowable size."},//MMS
	{"MaxMessageSizeExceeded", "Failed to send because media is {0}% too large: {1} bytes / {2} bytes"},
	{"Mobile","Mobile"},
	{"Mute", "Mute"},								// Line button
	{"Unmute", "Unmute"},							// Line button
	{"MuteFailed", "Mute mode change failed"},		// Status

	{"Name", "Name"},								// Line button
	{"New", "New"},									// Texts
	{"NewMessages", "New Messages"},				// Status
	{"NewPasswordNotEqual", "New passwords are not the same. Please try again..."},
	{"NewPINsNotEqual", "New PINs are not the same. Please try again..."},
	{"Not Active", "Not Active"},					// Status
	{"NoConnection", "Failed to make a connection"},// Servlets
	{"NoEntries", "No Entries"},					// Lists
	{"NoMoreParties", "No more parties"},			// Status
	{"NoName", "Missing Name"},						// Phonebook
	{"NoNetwork", "No Network"},					// Status
	{"NoSim", "SIM card required. Emergency calls only"},// Phonebook
	{"NoSimLine1", "Emergency calls only,"},		// System status
	{"NoSimLine2", "Please insert SIM card"},		// System status
	{"noSpeedDialSetup", "Speed dial not available"},//Status
	{"NotYetImplemented", "Not yet implemented"},	// Status
	{"NotSupported", "Not supported"},				// Status
    {"NoValidEmergencyNumber","Call Failed:  Not a valid emergency number"},
	{"Number", "Number"},							// Line button
	{"OneMissedCall", "1 Missed Call"},				// Status
	{"OneNewMessage", "1 New Message"},				// Status
	{"OnHold", "On hold:"},							// Status
	{"Options", "Options"},						// Common
	{"Other", "Other"},
	{"OtherPartyHungUp", "Other party hung up"},	// Status
	{"Outgoing", "Dialing..."},						// Status
    {"Outgoing Barring Services","Outgoing Barring Services"},                      // Phone menu


	{"Pager", "Pager"},								// Line button
	{"parties", "parties"},							// Log
	{"Password changed","Password changed"},
	{"Pause", "Pause"},								// Texts
	{"Phone", "Phone"},								// MainMenu
	{"PhoneCallError", "Phone call connection error."},	// System status
	{"Pictures", "Pictures"},						// Phone menu
	{"PINBadSize", "PIN must have 4-8 digits."},	// PIN
	{"PIN Wrong Length","{0} must have 4-8 digits."},   // PIN
	{"PINCorrect","PIN Correct"},
	{"PINNotSet","PIN not verified. Cannot make phone calls."},
    {"PINPUKNotSet","New PIN not set with the PUK. Cannot make phone calls"},
	{"PINsNotEqual", "PINs are not equal. Please try again."},
	{"New PINs Not Equal", "{0}s do not match.\n\nPlease try again."}, // PIN
	{"Phone service timed out","Phone service timed out"},	// System status
	{"PIN changed","{0} was successfully changed."},	// Status
	{"PIN unblocked","{0} unblocked"},	//Status

	{"Platform", "Platform:"},						// System status
	{"16708", "Error: Prepaid Limit Exceeded"},		// Prepaid
	{"PUK Wrong Length","Invalid {0}, must be {1} digits long."},	//puk
	{"PUKNotValid","Invalid PUK, must be {0} digits long."},//puk

	{"Private", "Private"},							// Caller ID

	{"Redial", "Redial"},							// Phone menu
	{"ReadyToDial", "Ready to Dial"},				// Status
	{"Received", "Received calls"},					// Phone menu
	{"ReceivedCallsMenuItem", "Received Calls"},	// Phone menu
	{"ReceivedCallsTitle", "Received Calls"},		// Logs
	{"Register", "Register"},						// Pulldown
	{"Registered", "Registered"},					// Pulldown
    {"Recent","Recent"},
    {"Remove","Remove"},							// Soft error label
    {"Reply", "Reply"},
	{"Resources", "Resources"},						// System status
	{"Restart", "Restart"},							// Dialog button
	{"Return", "Return"},							// Phone menu
    {"Revision Number","Revision Number"},
	{"RevNum", "Phone Software revision number {0}"},		// Errors and Status
	{"RevNumTitle", "Phone Software Revision"},		// Phone menu
	{"RevNumFetchError", "Error fetching revision number"},	// Status
	{"RingToneError", "Error playing ringtone"},		// ringtone
	{"RingVolume", "Ringtone Volume"},				// Phone menu
	{"TaldeTraOS", "TaldeTra OS"},						// System status
	{"SavedMsgToOutbox", "Saved mms message to Outbox"},// MMS
    {"Searching", "Searching\nPlease wait..."},
	{"Select", "Select"},
    {"SelectConfCall","Please select a call from the list"},
    {"SendMessage", "Send Message"},					// Options menu
	{"SendOtherHelp","Highlight an item, then press Select to select data to send to current caller(s).\n\nThe file may not send until you hang up, and may not be received until you both hang up."},
	{"SendPictureHelp","To send a photo to the current caller(s), use Send Picture, then press Select to take and send it, or use Pictures to choose and send one.\n\nIt may not send until you hang up, and it may not be received until you both hang up."},
	{"SetDateTime", "Set Date Time"},				// Phone menu
	{"SetLocale", "Set Locale"},					// Phone menu
	{"WillUseEnglishGBLocale", "No language chosen, English UK will be used."},	// Dialog
    {"Set", "Set"},
	{"SetTime", "Set Time"},						// Phone menu
    {"ShutDownCapt","Shutting Down"},
	{"ShutDownConf","Do you really want to shut down?"},
	{"Silence","Silence"},
	{"SIMLocked","SIM locked - Please enter the PIN Unlock Key (PUK) and a new 4-8 digit PIN. If you do not know your PUK number, please contact customer service."},	// System status
	{"SMS", "SMS"}, 								// Status
	{"SMSInitError", "SMS service not available"},	// Status
	{"Software Revision", "Software Revision"},
	{"Speaker", "Speaker"},							// Line button
	{"SpeakerFailed", "Speaker mode change failed"},// Status
	{"STATUS_MSG_FMT", "{0}\n{1}"},					// Status
	{"Success","Success"},
	{"SwapHold", "Swap Hold"},						// Phonebook

	{"TabLabel_SingleCall", "Call"},									// Phone screen
	{"TabLabel_SendPicture", "Send Pic"},									// Phone screen
	{"TabLabel_SendOther", "Send Other"},									// Phone screen
	{"Telephony", "Telephony: "},					// System status
	{"ThirdIncomingCallMesg", "Third Incoming Call"},// Status
	{"Timeout","Timeout"},
	{"UnblockPIN","Unblocked and set new PIN {0}"},	// Status
	{"UnblockPIN2","Unblocked and set new PIN2 {0}"},// Status
	{"Unblock PIN","Unblock PIN"},
	{"Unblock PIN2","Unblock PIN2"},
	{"Unhold", "Unhold"},
	{"Unknown", "Unknown"},							// Line button
	{"UnknownNumber", "<Unknown Number>"},
	{"USSD","USSD"},
	{"USSD_RequestComplete","USSD Request Complete"},
	{"USSDCancelledByUser","USSD Session Cancelled by User"},
	{"USSDNoResponseFromUser","No Response from User"},

	{"Version", "Version "},						// System status
	{"View", "View"},								// Log
	{"ViewFinderText", "View Finder..."},			// Phone Screen
    {"ViewPerson","View Contact"},

	{"Voice", "Voice"},
	{"VoiceCall", "Voice Call"},
	{"VoiceCallScreenHelp","Use tabs at top of screen to send something to current caller(s).\nPress Send to put current call on hold.\nUse Mute to toggle sound.\nUse Options for speaker phone; to dial a new person to add to the call; start a private conversation with a caller; hang up on a conference caller; add on-hold calls to the current call; or display contact details.\nPress End to hang up."},	// Phone screen
    {"Voicemail","Voicemail"},

	{"Wait", "Wait"},								// Texts
	{"WrapText", "Wrap Text"},						// Pulldown
	{"Work", "Work"},							// Pulldown

	{"4009", "Fixed Dialing Enabled, Calls Restricted"},
	{"3", "Failed to Dial"},
	{"one_party", "1 party"},						// Status
	{"XXX_parties", "{0} parties"},					// Status
	{"XXXAdded", "{0} added."},						// Phonebook
	{"XXXAddedFailed","Failed to add {0} as a contact."}, // Phonebook

	{"Yes", "Yes"},			                    	// Texts
	{"No", "No"},			                    	// Texts

	/* Supplementary services. */

	/* MO = Mobile Originated, i.e. originating on this end.  MT = Mobile Terminated, i.e. originating
	 * somewhere else and input from network.
	 */
	/* MO supplementary events */
	{"MO_UNCONDITIONAL_FORWARD_ACTIVE", "Unconditional Call Forwarding is active"},
	{"MO_SOME_CONDITIONAL_FORWARD_ACTIVE", "Some of the conditional Call Forwardings are active"},
	{"MO_CALL_IS_FORWARDED", "Call has been forwarded"},
	{"MO_CALL_IS_WAITING", "Call is waiting"},
	{"MO_CALL_IS_CUG", "This is a CUG call"},
	{"MO_OUTGOING_BARRED", "Outgoing calls are barred"},
	{"MO_INCOMING_BARRED", "Incoming calls are barred"},
	{"MO_CLIR_SUPPRESS_REJECTED", "CLIR suppression rejected"},
	{"MO_CALL_IS_DEFLECTED", "Call has been deflected"},

	/* MT supplementary events */
	{"MT_CALL_IS_FORWARDED", "This is a forwarded call"},
	{"MT_CALL_IS_CUG", "This is a CUG call"},
	{"NT_CALL_ON_HOLD", "Call has been put on hold"},
	{"MT_CALL_IS_RETRIEVED", "Call has been retrieved"},
	{"MT_MULTIPARTY_ENTERED", "Multiparty call entered"},
	{"MT_HELD_CALL_RETRIEVED", "Call on hold has been released"},
	{"MT_FORWARD_CHK_SS_MSG_RECVD", "Forward check SS message received"},
	{"MT_CALL_TRANSFERRED_ALERTING", "Call is being connected (alerting) with the remote party in alerting state in explicit call transfer operation"},
	{"MT_CALL_TRANSFERRED_CONNECTED", "Call has been connected with the other remote party in explicit call transfer operation"},
	{"MT_CALL_IS_DEFLECTED", "This is a deflected call"},

	{"suppEventUnknown", "Unknown Supplementary Service event"},
	{"units", "units"},
	{"unspecifiedSuppEvent", "Unspecified Supplementary Service event"},

	{"4009", "Fixed Dialing Enabled, Calls Restricted"},
	/* Locales
	 */
    {"de_DE", "Deutsch"},		// German
    {"en_GB", "English UK"},	// U.K. English
    {"en_US", "English US"},	// U.S. English
	{"es_ES", "Espa\u00f1ol"},	// Spain Spanish
	{"fr_FR", "Français"},		// French
	{"it_IT", "Italiano"},		// Italy Italian
	{"zh_CN", "简体中文"}, 		// CHS
	{"zh_TW", "繁體中文"},			// CHT
	{"en_GB_CN", "English + CHS"},	// U.K. English with CHS
	{"en_GB_TW", "English + CHT"},	// U.K. English with CHT
	};

	/**
	 * ListResourceBundle declares this method protected and abstract, and here it is widened to
	 * public and made final. ResourceBundle does not call it on every lookup; it calls it when it
	 * builds its key-to-value map, the first time a key is requested or the keys are listed. A
	 * locale-specific bundle that omits a key falls back to the value in this table, so a key
	 * added here is available in every locale until a subclass bundle overrides it.
	 */
	public final Object[][] getContents()
	{
		// Returns the static array itself, not a copy, so every instance of this class and every
		// caller of this method share the same table. Any caller that writes into the returned
		// array changes it for all of them.
		return contents;
	}
}
