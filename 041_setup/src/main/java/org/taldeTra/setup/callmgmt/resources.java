/*
 * Supplies the base-locale display text for the call management screens as a ListResourceBundle
 * that maps each lookup key to its English string. The screen loads it through
 * ResourceBundle.getBundle with the name org/taldeTra/setup/callmgmt/resources and reads entries
 * with getString, for example NetworkInaccessible, TurnOffFailed and RequestTimedOut. Locale
 * variants such as resources_en_GB list only the keys they change, and any key they leave out
 * falls back to this bundle through the standard parent chain. A key missing here and in every
 * variant makes getString throw MissingResourceException.
 */
package org.taldeTra.setup.callmgmt;

import java.util.ListResourceBundle;

/**
 * This bundle contains all of the text that will be displayed
 * in the base locale.
 *
 * @see resources_en_GB
 */
public final class resources extends ListResourceBundle {
    
    /**
     * Each row is a key and its value, and keys are matched case-sensitively, so none and Select
     * are separate keys. If a key appears twice, the later row wins. Values may carry newlines,
     * such as in AccessingNetworkWait. ForwardFailedXXX holds {0} and {1} placeholders, which
     * getString returns unfilled unless the caller formats them.
     */
    private static final Object[][] contents = {
	{"Accessing...", "Accessing..."},
	{"AccessingNetworkWait", "Accessing network.\nPlease wait."},
	{"All", "All"},
	{"AllCallsMsg", "Choose Turn On to forward all calls to voicemail or a chosen number"},
	{"Cancel", "Cancel"},
	{"CallMgmt", "Call Forward"},
	{"CallWaiting", "Call Waiting"},
	{"Close", "Close"},
	{"Continue", "Continue"},
	{"Forward", "Forward"},
	{"ForwardAll", "Forward All"},
	{"ForwardAllCalls", "Forward all calls"},
	{"ForwardFailedXXX", "Could not register and enable the appropriate forward lock.  [Forward all calls] may be overriding.\n\nError: {0}: {1}"},
	{"ForwardFailed", "Could not register and enable the appropriate forward lock. [Forward all calls] may be overriding."},
	{"ForwardNoSignal", "Forward if unreachable"},
	{"ForwardIfUnreachable", "Forward If Unreachable"},
	{"ForwardNotAnswered", "Forward if unanswered"},
	{"ForwardIfUnanswered", "Forward If Unanswered"},
	{"ForwardSuccess", "Registered and enabled the appropriate forward lock"},
	{"ForwardWhenBusy", "Forward if busy"},
	{"ForwardIfBusy", "Forward If Busy"},
	{"GetCurrent", "Get Current"},
	{"Help", "Help"},
	{"HelpCallMgmt", "Forward different call types to voicemail or to a specified number. Turn on or off call waiting."},
	{"HelpForward", "Set the behavior to either send to voicemail or send to a number"},
	{"HelpCallWait", "Choose Turn On to enable call waiting (if supported by your service provider). Choose Turn Off to disable call waiting."},
	{"HelpTitle", "Help: Call Management"},
	{"IfBusy", "If Busy"},
	{"IfUnanswered", "If Unanswered"},
	{"IfUnreachable", "If Unreachable"},
	{"NetworkInaccessible", "Network not accessible. Try again later."},
	{"NoProxy", "Phone service not available."},
	{"NoAnswerMsg", "Choose Turn On to forward calls to voicemail or to a chosen number when you do not answer the call."},
	{"none", "none"},
	{"NoSignalMsg", "Choose Turn On to forward calls to voicemail or a chosen number when there is no wireless signal."},
	{"noVoicemailNumber", "Could not determine voicemail number"},
	{"OptionOff", "Off"},
	{"OptionOn", "On"},
	{"OptionTurnedOn", "Option is active. Registered number: "},
	{"OptionTurnedOff", "Option is not active."},
	{"OptionTurnedOffWithNumber", "Option is not active. Registered number: "},
	{"RequestTimedOut", "Request timed out."},
	{"Result", "Result"},
	{"Select", "Select"},
	{"SendToVoicemail", "Send to Voicemail"},
	{"SendToNumber", "Send to Number"},
	{"SettingChangeFailed", "Setting change failed"},
	{"statusunknown", "status unknown"},
	{"Success", "Success"},
	{"TurnOff", "Turn Off"},
	{"TurnOffAllForwards", "Turn off all forwards"},
	{"TurnOffFailed", "Turn Off Failed"},
	{"TurnOn", "Turn On"},
	{"TurnedOptionOff", "Turned option off."},
	{"TurnedOptionOn", "Turned option on."},
	{"WaitTurnedOn", "Call waiting is turned on."},
	{"WaitTurnedOff", "Call waiting is turned off."},
	{"WhenBusyMsg", "Choose Turn On to forward calls to voicemail or to a chosen number when the line is busy."},
	{"WillSendToNumber", "Will forward to number: "},
	{"WillSendToVoicemail", "Will forward to voicemail."},
	{"CallForwardDelay","Call Forward Delay"},
	{"DelayHelpString","Enter the number of seconds before forwarding a call if your phone is busy."},
	{"CallForwardDelayUpdated","Call forward delay has been updated"},
	{"CallForwardDelayNotUpdated","Call forward delay has not been updated"},
	{"InvalidNumberFormat","Invalid Number"}
    };
    
    /**
     * Provide access to our contents
     */
    public Object[][] getContents () {
	// Returns the same static array on every call, not a copy, so the bundle reads this shared
	// table directly.
	return contents;
    }
}
