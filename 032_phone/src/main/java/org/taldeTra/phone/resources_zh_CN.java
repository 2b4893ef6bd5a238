package org.taldeTra.phone;

/**
 * Chinese (China) strings for the phone UI, supplied as a ListResourceBundle subclass.
 * ResourceBundle.getBundle finds this class only through its name: the base name, then an
 * underscore, the language code, an underscore and the country code. Renaming the class or moving
 * it to another package stops it being found for that locale, and lookups then fall back silently
 * to a less specific bundle. The class has to stay public with a public no-argument constructor so
 * getBundle can create it. Here that constructor is the implicit one, so adding any constructor
 * that takes arguments also breaks loading.
 */
final public class resources_zh_CN extends
		java.util.ListResourceBundle {
	/**
	 * Every row is a two-element pair: the lookup key first, then the displayed text. The base
	 * class turns the rows into a map. A row with a null key or a null value makes that step throw
	 * NullPointerException, and so does a row shorter than two elements. Either failure happens on
	 * the first lookup, not at class load.
	 */
	private final static Object[][] contents = new String[][] { 

			{ "Accept", "\u63A5\u542C" }, // verb

			{ "AcceptIntoConference", "\u63A5\u53D7\u8FDB\u5165\u4F1A\u8BAE" }, // verb

			{ "Accessing Network", "\u6B63\u5728\u8BBF\u95EE\u7F51\u7EDC..." },

			{ "Activate", "\u6FC0\u6D3B" }, // verb

			{ "Activated", "\u5DF2\u6FC0\u6D3B" },

			{ "Active", "\u5DF2\u6FC0\u6D3B" },

			{ "ActiveCallDisplay1_Cost_CURRENCYCODE_CURRENTPRICE", "\u8BA1\u8D39\uFF1A{0} {1}" },

			{ "ActiveCallDisplay2_Cost_CURRENTUNITS_units", "\u8BA1\u8D39\uFF1A{0} \u4E2A\u5355\u4F4D" },
			{ "ActiveCallDisplay3_CURRENCYCODE_MONEYLEFT_remaining", "{0} \u5269\u4F59 {1}" },
			{ "ActiveCallDisplay4_UNITSLEFT_units_remaining", "\u5269\u4F59 {0}\u4E2A\u5355\u4F4D" },
			{ "ActiveCallDisplay5_no_charge", "\u65E0\u8BDD\u8D39" },

			// Next entry is a button/menu label
			{ "AddHeldToCall", "\u6DFB\u52A0\u201C\u901A\u8BDD\u4FDD\u6301\u201D\u5230\u201C\u901A\u8BDD\u201D" },

			// Next entry is a button/menu label
			{ "AddHeldToConference", "\u6DFB\u52A0\u201C\u901A\u8BDD\u4FDD\u6301\u201D\u5230\u201C\u4F1A\u8BAE\u201D" },

			// Next entry is a button/menu label
			{ "AddPeople", "\u589E\u52A0\u5230\u8054\u7EDC\u4EBA" },

			// Next entry is a button/menu label
			{ "AddParty", "\u6DFB\u52A0\u53C2\u4E0E\u8005" },

			// Next entry is a button/menu label
			{ "AddToPerson", "\u589E\u52A0\u81F3\u8054\u7EDC\u4EBA" },

			{ "AllCallsMenuItem", "\u5168\u90E8\u901A\u8BDD" },

			{ "AllCallsTitle", "\u5168\u90E8\u901A\u8BDD" },

			// Next entry is a button/menu label
			{ "AnswerHeld", "\u63A5\u542C\u4FDD\u6301\u7684\u901A\u8BDD" },

			{ "All", "\u5168\u90E8" },

			{ "All Barring Services", // BAOC for example
					"\u5168\u90E8\u9650\u5236\u670D\u52A1" },

			{ "All Call Forward", "\u5168\u90E8\u547C\u53EB\u8F6C\u79FB" },
			{ "All Conditional Call Forward",
					"\u5168\u90E8\u6761\u4EF6\u6027\u547C\u53EB\u8F6C\u79FB" },

			{ "SwapHold", "\u8F6C\u6362" },

			{ "Applications", "\u7A0B\u5E8F" },

			{ "Back", "\u8FD4\u56DE" }, // verb

			{ "BatteryCharged", "\u5DF2\u5145\u7535" },
			{ "BatteryCharging", "\u6B63\u5728\u5145\u7535" },
			{ "BatteryNormal", "\u6807\u51C6" },
			{ "BatteryLow", "\u4F4E" },
			{ "BatteryCritical", "\u4E25\u91CD\u4E0D\u8DB3" },

			{ "Block", "\u963B\u6B62" }, // verb

			{ "Bad Password", "\u5BC6\u7801\u9519\u8BEF" },

			// Next two lines relate to corresponding heading
			// See GSM 02.30, section 4.6
			{ "BAIC", "\u7981\u6B62\u6240\u6709\u62E8\u5165\u7535\u8BDD" },
			// Barring All Incoming Calls
			{ "BAIC (roaming)",
					"\u6F2B\u6E38\u65F6\u7981\u6B62\u6240\u6709\u62E8\u5165\u7535\u8BDD" },
			// Barring All Incoming Calls (outside home country)

			// same as above - keep these in and of themselves, minimum len
			{ "Bar All Outoing Calls", "\u7981\u6B62\u6240\u6709\u62E8\u51FA\u7535\u8BDD" },
			{ "BAOIC", "\u7981\u6B62\u6240\u6709\u62E8\u51FA\u56FD\u9645\u7535\u8BDD" }, // Barring All Outgoing International Calls
			{ "BAOIC (exc home)", "\u7981\u6B62\u6240\u6709\u62E8\u51FA\u56FD\u9645\u7535\u8BDD\uFF08\u5BB6\u5EAD\u9664\u5916\uFF09" }, // Barring All Outgoing International Calls (exc. home)
			{ "Barring Services", "\u9650\u5236\u670D\u52A1" },
			{ "Barring Services Change Password", "\u9650\u5236\u670D\u52A1\u66F4\u6539\u5BC6\u7801" },

			{ "BlockID", "\u5C01\u9501ID" },

			{ "Bluetooth", "\u84DD\u7259\uFF1A" },

			{ "BluetoothFailed", "\u84DD\u7259\u6A21\u5F0F\u8F6C\u6362\u5931\u8D25" },
			{ "BluetoothStack", "\u84DD\u7259\u6808\uFF1A" },

			{ "BuildDate", "\u521B\u5EFA\u65E5\u671F" },

			{ "Busy", "\u7EBF\u8DEF\u5FD9" },

			{ "Call", "\u901A\u8BDD" },

			{ "CallConnect", "\u8BED\u97F3\u547C\u53EB" },

			{ "Call Barring", "\u9650\u5236\u901A\u8BDD" },

			{ "CallDisconnected", "\u901A\u8BDD\u5DF2\u65AD\u5F00\u3002" },

			{ "CallForwardingActive", "\u547C\u53EB\u8F6C\u79FB\u5DF2\u6FC0\u6D3B" },

			{ "CallerID", "\u6765\u7535\u663E\u793A" },

			{ "Calling", "\u6B63\u5728\u901A\u8BDD..." },

			{ "CallLog", "\u901A\u8BDD\u8BB0\u5F55" },

			{ "CallHoldingNotAllowed", "\u4E0D\u80FD\u4FDD\u7559\u6B64\u901A\u8BDD" },

			{ "CallVolume", "\u901A\u8BDD\u97F3\u91CF" },

			{ "CallWaitingFailed", "\u542F\u7528\u547C\u53EB\u7B49\u5F85\u5931\u8D25" },
			{ "CallWaitingNotAvailable", "\u547C\u53EB\u7B49\u5F85\u4E0D\u53EF\u7528" },

			{ "CameraInUse", "\u76F8\u673A\u6B63\u88AB\u5176\u5B83\u7A0B\u5E8F\u4F7F\u7528\u4E2D\u3002" },

			{ "Cancel", "\u53D6\u6D88" },

			{ "CannotCallUnknownNumber",
					"\u9519\u8BEF\uFF1A\u65E0\u6CD5\u547C\u53EB\u672A\u77E5\u53F7\u7801" },

			// If you cannot continue a 3/XXX-party call, give up.
			{ "CannotConnectAndRelease",
					"\u9519\u8BEF\uFF1A\u65E0\u6CD5\u8FDE\u63A5\u548C\u89E3\u9664" },

			{ "CannotCreatePerson", "\u9519\u8BEF\uFF1A\u65E0\u6CD5\u521B\u5EFA\u8054\u7EDC\u4EBA" },

			{ "CannotSaveMessage",
					"\u65E0\u6CD5\u5C06\u5F69\u4FE1\u4FE1\u606F\u50A8\u5B58\u5230\u201C\u5F85\u53D1\u7BB1\u201D" },

			// If you cannot end a 3/XXX party call, give up.
			{ "CannotTrackCall", "\u9519\u8BEF\uFF1A\u65E0\u6CD5\u8FFD\u8E2A\u901A\u8BDD" },

			{ "CantAnswer", "\u63A5\u542C\u7535\u8BDD\u51FA\u9519" },

			// If you cannot continue a 3/XXX-party call, give up.
			{ "CantJoin", "\u52A0\u5165\u901A\u8BDD\u51FA\u9519" },

			// If you move a caller from a 3/XXX-party call to a private call, but
			// something goes wrong, give up.
			{ "CantExtract",
					"\u81EA\u4F1A\u8BAE\u63D0\u53D6\u79C1\u4EBA\u901A\u8BDD\u65F6\u51FA\u9519" },

			{ "Call Forward", "\u547C\u53EB\u8F6C\u79FB" },
			{ "Call Forward Busy", "\u5360\u7EBF\u65F6\u547C\u53EB\u8F6C\u79FB" },
			{ "Call Forward No Reply", "\u547C\u53EB\u8F6C\u79FB\u65E0\u5E94\u7B54" },
			{ "Call Forward Not Reachable",
					"\u4E0D\u5728\u670D\u52A1\u533A\u65F6\u547C\u53EB\u8F6C\u79FB" },
			{ "Call Forward Unconditional", "\u65E0\u6761\u4EF6\u547C\u53EB\u8F6C\u79FB" },

			{ "Call Waiting", "\u547C\u53EB\u7B49\u5F85" },

			{ "CantHangUp", "\u6302\u65AD\u65F6\u51FA\u9519" },
			{ "CantRelease", "\u89E3\u9664\u62E8\u5165\u7535\u8BDD\u7B49\u5F85\u65F6\u51FA\u9519" },

			{ "CantRetrieve", "\u63A5\u542C\u4FDD\u6301\u7684\u901A\u8BDD\u65F6\u51FA\u9519" },

			// Using GSM Call Control through JSR 20
			{ "ChangedPIN", "PIN \u7801\u5DF2\u7531 {0} \u66F4\u6539\u4E3A {1}" },

			{ "ChangedPIN2", "PIN2 \u7801\u5DF2\u7531 {0} \u66F4\u6539\u4E3A {1}" },

			{ "ChangePINError", "\u66F4\u6539 PIN \u7801\u5931\u8D25" },

			// Using GSM Call Control through JSR 20
			{ "ChangePIN2Error", "\u66F4\u6539 PIN2 \u7801\u5931\u8D25" },

			{ "ChargerModeTitle", "\u7535\u6C60\u5145\u7535\u72B6\u6001" },
			{ "ChargerMode_Instructions_Line", "\u6B63\u5728\u5145\u7535\u3002\n\u957F\u6309\u7535\u6E90\n\u952E\u542F\u52A8\u7535\u8BDD\u3002" },

			{ "Conference", "\u4F1A\u8BAE" },

			{ "ConferenceCall", "\u7535\u8BDD\u4F1A\u8BAE" },

			{ "ConferenceError", "\u4F1A\u8BAE\u8BBE\u5B9A\u51FA\u9519" },

			{ "Change PIN", "\u66F4\u6539 PIN \u7801" }, // changed heading (verb)

			// Using GSM Call Control through JSR 20
			{ "Change PIN2", "\u66F4\u6539 PIN2 \u7801" }, // changed heading (verb)

			// Used instead of supplementary services message below
			// in DialForm when phone number shown and not editing
			{ "CLIP", "CLIP" },

			// Used instead of supplementary services message below
			// in DialForm when phone number shown and not editing
			{ "CLIR",
					"CLIR" },

			// About field to show outgoing CLIR operating mode
			// valid values supported by the phone
			{ "CLIR_OUTGOING_ADJ_0", "\u6309\u9884\u5B9A\u7684 CLIR \u670D\u52A1\u4F7F\u7528\u6F14\u793A\u6307\u793A\u5668\u3002" },
			{ "CLIR_OUTGOING_ADJ_1", "\u542F\u7528 CLIR" },
			{ "CLIR_OUTGOING_ADJ_2", "\u7981\u7528 CLIR" },

			// About field to show subscriber CLIR status
			// valid values supported by the phone
			{ "CLIR_SUBSCRIBER_STATUS_0", "\u6CA1\u6709\u63D0\u4F9B CLIR" },
			{ "CLIR_SUBSCRIBER_STATUS_1",
					"\u63D0\u4F9B\u6C38\u4E45\u6A21\u5F0F\u7684 CLIR" },
			{ "CLIR_SUBSCRIBER_STATUS_3",
					"\u9650\u5236\u6F14\u793A\u4E3B\u53EB\u7EBF\u8DEF\u8BC6\u522B\u9650\u5236\u6682\u65F6\u6A21\u5F0F\u3002" },
			{ "CLIR_SUBSCRIBER_STATUS_4",
					"\u53EF\u6F14\u793A CLIR \u4E34\u65F6\u6A21\u5F0F" },

			{ "Confirm", "\u786E\u8BA4" },

			{ "ConfirmOverwrite", "\u8981\u8986\u76D6\u73B0\u6709\u5BB6\u5EAD\u7535\u8BDD\u53F7\u7801\uFF1F" },

			{ "ConfirmRestart",
					"\u9700\u8981\u91CD\u65B0\u542F\u52A8\u6240\u9009\u65B0\u8BED\u8A00\u624D\u80FD\u5B8C\u5168\u751F\u6548\u3002\u8981\u7ACB\u5373\u91CD\u65B0\u542F\u52A8\u7535\u8BDD\u5417\uFF1F" },

			{ "ConfirmAddToPeople",
					"\u8981\u6DFB\u52A0 {0} \u5230\u8054\u7EDC\u4EBA\u5217\u8868\u5417\uFF1F" },

			{ "ContactAdded", "\u8054\u7EDC\u4EBA\u5DF2\u6DFB\u52A0" },

			{ "ContactCustomerSupport",
					"\u8BF7\u8054\u7CFB\u5BA2\u6237\u652F\u6301\u3002SIM \u5361\u5DF2\u9501\u5B9A\u3002" },

			// heading for what comes after completion of a USSD transaction
			// or whatever.
			{ "Continue", "\u7EE7\u7EED" },

			// a shortened version - for a menu button - of Continue
			{ "ContinueKeyLabel", "\u7EE7\u7EED" },

			{ "Core", "\u6838\u5FC3" },

			{ "Cost: ", "\u8BA1\u8D39\uFF1A" },
			{ "costunknown", "\u8D39\u7528\u672A\u77E5" },

			{ "Decline", "\u62D2\u7EDD" }, // verb

			{ "Delete", "\u5220\u9664" }, // verb

			{ "DeleteThisEntry", "\u5220\u9664\u8FD9\u901A\u8BDD\u8BB0\u5F55" }, // Touch screen button heading

			{ "DeleteThisEntryLogConfirmation", "\u4F60\u60F3\u8981\u5220\u9664\u8FD9\u901A\u8BDD\u8BB0\u5F55\u5417\uFF1F" },

			// next five entries need brief - both 1 and 2 are okay
			// Touch screen button heading
			{ "DeleteAll", "\u5168\u90E8\u5220\u9664" }, // verb

			// Touch screen button heading
			{ "DeleteAllDialled", "\u5220\u9664\u5168\u90E8\u5DF2\u62E8\u7535\u8BDD" }, // verb

			// Touch screen button heading
			{ "DeleteAllReceived", "\u5220\u9664\u5168\u90E8\u5DF2\u63A5\u6765\u7535" }, // verb

			// Touch screen button heading
			{ "DeleteAllMissed", "\u5220\u9664\u5168\u90E8\u672A\u63A5\u6765\u7535" }, // verb

			// Touch screen button heading
			{ "DeleteAllCalls", "\u5220\u9664\u5168\u90E8\u901A\u8BDD\u8BB0\u5F55" }, // verb

			{ "DeleteAllDialledLogConfirmation", "\u4F60\u60F3\u8981\u5220\u9664\u5168\u90E8\u62E8\u51FA\u7535\u8BDD\u5417\uFF1F" },

			{ "DeleteAllReceivedLogConfirmation", "\u4F60\u60F3\u8981\u5220\u9664\u4F60\u7684\u6240\u6709\u901A\u8BDD\u8BB0\u5F55\u5417\uFF1F" },

			{ "DeleteAllReceivedLogConfirmation", "\u4F60\u60F3\u8981\u5220\u9664\u63A5\u6536\u7535\u8BDD\u5417\uFF1F" },

			{ "DeleteAllMissedLogConfirmation", "\u4F60\u60F3\u8981\u5220\u9664\u5168\u90E8\u672A\u63A5\u6765\u7535\u5417\uFF1F" },

			{ "DeleteAllCallLogConfirmation", "\u4F60\u60F3\u8981\u5220\u9664\u5168\u90E8\u901A\u8BDD\u8BB0\u5F55\u5417\uFF1F" },

			// case is important -- at least one item must start with "Data"
			{ "Data", "\u6570\u636E" },

			{ "Data (sync)", "\u6570\u636E\uFF08\u540C\u6B65\uFF09" },

			{ "Data (async)", "\u6570\u636E\uFF08\u5F02\u6B65\uFF09" },

			{ "Deactivate", "\u505C\u7528" }, // verb if possible

			{ "Deactivated", "\u5DF2\u505C\u7528" },

			// case is important -- at least one item has to begin with
			// "Packet"
			{ "Packet Access", "\u6570\u636E\u5305\u8BBF\u95EE" },

			{ "PAD Access", "PAD \u8BBF\u95EE" },

			{ "Dial", "\u6B63\u5728\u62E8\u53F7..." }, // for operations where dialing can take a while

			{ "Dialing", "\u62E8\u53F7\uFF1A" },

			{ "DialConfParty", "\u62E8\u6253\u4E0E\u4F1A\u8005" },

			{ "Dialed", "\u5DF2\u62E8\u7535\u8BDD" },

			{ "DialedCallsMenuItem", "\u5DF2\u62E8\u7535\u8BDD" },

			{ "DialedCallsTitle", "\u5DF2\u62E8\u7535\u8BDD" }, // tab name

			{ "DialFailed", "\u62E8\u53F7\u5931\u8D25" },

			{ "DialNumber", "\u62E8\u53F7" },

			// Next entry is displayed with no activeCall
			{ "DropActive", "\u63A5\u53D7\u5C06\u6302\u65AD\u901A\u8BDD\u4E2D\u7684\u7535\u8BDD" },

			// user is trying to send dtmf tone string. Somethig went wrong.
			// must display only field should clear when key is pressed
			{ "DtmfProblems",
					" \u53D1\u9001\u62E8\u53F7\u97F3\u65F6\u51FA\u73B0\u95EE\u9898..." },

			{ "Emergency", "\u7D27\u6025" },

			{ "EmergencyDial", "\u7D27\u6025\u547C\u53EB" },

			{ "EmergencyCallsOnly", "\u4EC5\u9650\u7D27\u6025\u547C\u53EB\u3002" },

			{ "EmergencyOnly", "\u4EC5\u9650\u4E8E\u7D27\u6025" },

			{ "EndConfCallDesc",
					"\u8981\u7ED3\u675F\u7535\u8BDD\u4F1A\u8BAE\u5417\uFF1F\u5C06\u65AD\u5F00\u4E0E\u6240\u6709\u53C2\u4E0E\u8005\u7684\u8FDE\u63A5\u3002 \u518D\u6B21\u6309\u201C\u7ED3\u675F\u201D\u7ED3\u675F\u901A\u8BDD\uFF0C\u6216\u6309\u201C\u4E0A\u4E00\u6B65\u201D\u7EE7\u7EED\u901A\u8BDD\u3002" },

			{ "EndConfCallTitle", "\u7ED3\u675F\u7535\u8BDD\u4F1A\u8BAE" },

			{ "EnterPIN", "\u8F93\u5165 PIN \u7801" },

			{ "EnterPUKPIN", "\u8F93\u5165 PUK \u7801\u548C PIN \u7801" },

			{ "EnterNewPIN", "\u65B0 PIN \u7801" },

			{ "EnterPUK", "PUK \u7801" },

			{ "EnterPINMsg",
					"\u8BF7\u8F93\u5165 4-8 \u4F4D\u6570\u7684 PIN \u7801\uFF08\u4E2A\u4EBA ID \u7F16\u53F7\uFF09" },

			{ "ErrorPIN", // invalid new PIN digit string
					"\u8BF7\u8F93\u5165 4 \u5230 8 \u4F4D\u6570\u7684\u6709\u6548 PIN \u7801\u3002" },

			{ "ErrorChangingPIN", // GSM Error 16 from {0} to {1}
					"PIN \u7801\u65E0\u6CD5\u7531 {0} \u66F4\u6539\u4E3A {1}" },

			// Using GSM Call Control through JSR 20
			{ "ErrorChangingPIN2", // GSM 17 from {0} to {1}
					"PIN2 \u7801\u65E0\u6CD5\u7531 {0} \u66F4\u6539\u4E3A {1}" },

			{ "ErrorUnlockingPIN",
					"\u65E0\u6CD5\u89E3\u9501 PIN \u7801 {0}" },

			// Using GSM Call Control through JSR 20
			{ "ErrorUnlockingPIN2",
					"\u65E0\u6CD5\u89E3\u9501 PIN2 \u7801 {0}" },

			{ "Erase", "\u6E05\u9664" },
			{ "Erased", "\u5DF2\u6E05\u9664" },

			{ "Failure", "\u5931\u8D25" },

			{ "Fax", "\u4F20\u771F" },

			// /case is important -- at least one item must start with "Fax"
			{ "Fax", "\u4F20\u771F" },

			{ "FrequentCallsMenuItem", "\u5E38\u7528\u901A\u8BDD" },

			{ "FrequentCallsTitle", "\u5E38\u7528\u901A\u8BDD" },

			{ "GSMError", "GSM \u51FA\u9519" },

			{ "GSM_NEED_PUK", "{0} \u53D7\u963B" },

			{ "HangUp", "\u6302\u7EBF" },

			{ "HangUpHeld", "\u7EC8\u65AD\u4FDD\u7559\u901A\u8BDD\u65B9" },

			// Handle Waiting parties or swap calls.
			{ "HangUpAndAccept", "\u6302\u65AD\u548C\u63A5\u53D7" },

			{ "HeldCall", "\u4FDD\u6301\u901A\u8BDD" },

			// top level help message - need brief
			{ "Help", "\u8BF4\u660E" },

			// help displayed for DialedCallLogs record displays
			{ "Help_DialedCallsLog_PaneTitle", "\u5DF2\u62E8\u7535\u8BDD\u8BF4\u660E" },
			{ "Help_DialedCallsLog_Message", "\u67E5\u770B\u6700\u8FD1\u5DF2\u62E8\u7535\u8BDD\u3002\n\n" },

			// help displayed for ReceivedCallsLog record displays
			{ "Help_ReceivedCallsLog_PaneTitle", "\u5DF2\u63A5\u6765\u7535\u8BF4\u660E" },
			{ "Help_ReceivedCallsLog_Message",
					"\u67E5\u770B\u6700\u8FD1\u7684\u5DF2\u63A5\u6765\u7535\u3002\n\n" },

			// help displayed for MissedCallsLog record displays
			{ "Help_MissedCallsLog_PaneTitle", "\u672A\u63A5\u6765\u7535\u8BF4\u660E" },
			{ "Help_MissedCallsLog_Message",
					"\u67E5\u770B\u6700\u8FD1\u7684\u672A\u63A5\u6765\u7535\u3002\n\n" },

			// help displayed for AllCallsLog record displays
			{ "Help_AllCallsLog_PaneTitle", "\u5168\u90E8\u901A\u8BDD\u8BF4\u660E" },
			{ "Help_AllCallsLog_Message",
					"\u67E5\u770B\u6700\u8FD1\u62E8\u5165\u3001\u62E8\u51FA\u548C\u672A\u63A5\u7684\u7535\u8BDD\u3002\n\n" },

			// help displayed for FrequentCallsLog record displays
			{ "Help_FrequentCallsLog_PaneTitle", "\u5E38\u7528\u901A\u8BDD\u8BF4\u660E" },
			{ "Help_FrequentCallsLog_Message",
					"\u67E5\u770B\u901A\u8BDD\u6700\u9891\u7E41\u7684\u8054\u7EDC\u4EBA\u3002\u901A\u8BDD\u7684\u53F7\u7801\uFF0C \u5305\u62EC\u6240\u6709\u5DF2\u62E8\u3001\u5DF2\u63A5\u548C\u672A\u63A5\u7684\u7535\u8BDD\uFF0C\u663E\u793A\u5728\u8054\u7EDC\u4EBA\u65C1\u3002\n\n" },

			// common help message - need brief
			{
					"HelpLogMessage_Continued",
					"\u5230\u76EE\u5F55\u53BB\u89C2\u770B\u65B0\u8FD1\u7684\u901A\u8BDD\u3002\u901A\u8BDD\u6D3B\u52A8\u53EF\u4EE5\u5C55\u793A\u5DF2\u62E8\u7535\u8BDD\uFF0C\u5DF2\u63A5\u6765\u7535\uFF0C\u672A\u63A5\u6765\u7535\u548C\u6240\u6709\u901A\u8BDD\u3002\u4ECE\u9009\u9879\u76EE\u5F55\uFE30\u4F7F\u7528\u201C\u901A\u8BDD\u201D\u6765\u62E8\u51FA\u88AB\u9009\u53F7\u7801\uFF0C\u4F7F\u7528\u201C\u4F20\u9001\u4FE1\u606F\u201D\u4F20\u9001\u4FE1\u606F\u7ED9\u88AB\u9009\u53F7\u7801\uFF0C\u4F7F\u7528\u201C\u589E\u52A0\u81F3\u8054\u7EDC\u4EBA\u201D\u50A8\u5B58\u88AB\u9009\u7684\u53F7\u7801\u3002\u5982\u679C\u88AB\u9009\u53F7\u7801\u5DF2\u88AB\u50A8\u5B58\uFF0C\u4F7F\u7528\u201C\u68C0\u89C6\u8054\u7EDC\u4EBA\u201D\u68C0\u89C6\u5176\u6240\u6709\u8D44\u6599\u3002\u201C\u5220\u9664\u8FD9\u8BB0\u5F55\u201D\u5C06\u5220\u9664\u5355\u4E2A\u9009\u62E9\u7684\u8BB0\u5F55\uFF0C\u800C\u201C\u5220\u9664\u6240\u6709\u201D\u5C06\u5141\u8BB8\u4F60\u5220\u9664\u67D0\u79CD\u7C7B\u578B\u7684\u5168\u90E8\u8BB0\u5F55\uFE30\u5DF2\u62E8\u7535\u8BDD\uFF0C\u5DF2\u63A5\u6765\u7535\uFF0C\u672A\u63A5\u6765\u7535\u548C\u6240\u6709\u901A\u8BDD\u3002" },

			// common help message - need brief
			{
					"HelpDial",
					"\u6309\u201C\u4F20\u9001\u201D\u4FDD\u6301\u6240\u6709\u6D3B\u52A8\u901A\u8BDD\u3002\n\n\u8F93\u5165\u8981\u62E8\u6253\u7684\u53F7\u7801\u3002\u5411\u5DE6\u6216\u5411\u53F3\u79FB\u52A8\u63D2\u5165\u6570\u5B57\u3002\u6309\u201C\u6E05\u9664\u201D\u5220\u9664\u3002\u4F7F\u7528\u201C\u63D2\u5165 p\u201D\u6682\u505C\u6216\u7B49\u5F85\u3002\u6309\u201C\u9009\u62E9\u201D\u62E8\u53F7\u3002\n\u8981\u5FEB\u901F\u62E8\u53F7\uFF0C\u8BF7\u957F\u6309 1 - 9\u3002\n\u4F7F\u7528\u201C\u9009\u9879\u201D\u5C06\u53F7\u7801\u50A8\u5B58\u4E3A\u65B0\u8054\u7EDC\u4EBA\uFF1B\u53D1\u9001\u8BAF\u606F\uFF1B\u4EE5\u53CA \u963B\u6B62/\u89E3\u9664\u963B\u6B62\u547C\u53EB\u65B9 ID\u3002" },

			// common help message - need brief
			{ "HelpHome",
					"\u9009\u62E9\u201C\u5DF2\u62E8\u7535\u8BDD\u201D\u3001\u201C\u5DF2\u63A5\u6765\u7535\u201D\u6216\u201C\u672A\u63A5\u6765\u7535\u201D\u663E\u793A\u76F8\u5E94\u7C7B\u522B\u7684 \u6700\u8FD1\u901A\u8BDD\u5217\u8868" },

			{ "Hold", "\u4FDD\u7559" },

			{ "Home", "\u4F4F\u5BB6\u7535\u8BDD" },

			{ "CALLERID_AVAILABLE", "\u53EF\u7528 ID" },
			{ "CALLERID_BLOCKED", "\u672A\u77E5\u547C\u53EB\u65B9" },
			{ "CALLERID_DISABLED", "\u672A\u77E5\u547C\u53EB\u65B9" },
			{ "CALLERID_UNAVAILABLE", "\u672A\u77E5\u547C\u53EB\u65B9" },

			{ "IMEI", "IMEI" }, // used for uninitialized display

			// product name, used along with IMEI
			{ "IMEI", "IMEI" },

			{ "ImeiFetchError", "\u63D0\u53D6 IMEI \u65F6\u51FA\u9519" },

			{ "Inbox", "\u6536\u4EF6\u5939" }, // for received text messages, e-mail, voice mail

			{ "Initializing", "\u6B63\u5728\u521D\u59CB\u5316..." },

			{ "Incoming Barring Services", "\u62E8\u5165\u9650\u5236\u670D\u52A1" },

			{ "Insert", "\u63D2\u5165" }, // verb

			{ "InvalidPhoneNum", "\u9519\u8BEF\uFF1A{0} \u4E3A\u65E0\u6548\u7535\u8BDD\u53F7\u7801\u3002" },

			{ "InvalidPIN",
					"\u65E0\u6548\u7684 PIN \u7801 \u2013 \u53EF\u91CD\u8BD5 {0} \u6B21" },
			{ "InvalidPIN1TryLeft", "\u65E0\u6548\u7684 PIN \u7801 \u2013 \u53EF\u91CD\u8BD5\u6700\u540E 1 \u6B21" },

			// string interrogate applies to a supplemental service, per GSM 02.30
			// it is used here to describe an operation that is designed to interrogate for the status of
			// a supplementary service.
			{ "Interrogate", "\u67E5\u8BE2" },

			{ "Invalid PIN PUK Retries", "\u65E0\u6548\u7684 {0} \u2013 \u53EF\u91CD\u8BD5 {1}\u6B21" },
			{ "Invalid PIN PUK Last Retry", "\u65E0\u6548\u7684 {0} \u2013 \u53EF\u91CD\u8BD5\u6700\u540E 1 \u6B21" },

			// Error
			{ "Invalid Procedure", "\u65E0\u6548\u8FC7\u7A0B" },

			{ "InvalidPUK",
					"\u8BF7\u8F93\u5165\u6709\u6548\u7684 Pin \u7801\u89E3\u9501\u952E" },

			{ "InvalidPUKRetries",
					"\u65E0\u6548\u7684 Pin \u7801\u89E3\u9501\u952E \u2013 \u53EF\u91CD\u8BD5 {0} \u6B21" },
			{ "InvalidPUKRetries1Left",
					"\u65E0\u6548\u7684 PUK \u7801 - \u53EF\u91CD\u8BD5\u6700\u540E 1 \u6B21" },

			{ "InvalidSpNum", "\u9519\u8BEF\uFF1A\u4E0D\u662F\u6709\u6548 {0} \u5B57\u7B26\u4E32" },

			{ "IsCalling", "\u6B63\u5728\u547C\u53EB..." },

			{ "LangChanged", "\u66F4\u6539\u8BED\u8A00" },

			{ "LastCall", "\u4E0A\u6B21\u901A\u8BDD {0}" },
			{ "LastMultipartyCall", "\u4E0A\u6B21\u7535\u8BDD\u4F1A\u8BAE {0}" },

			{ "Language Reset", "\u8BED\u8A00\u91CD\u8BBE" },

			{ "Missed", "\u672A\u63A5\u6765\u7535" },

			{ "MissedCallsMenuItem", "\u672A\u63A5\u6765\u7535" },

			{ "MissedCallsTitle", "\u672A\u63A5\u6765\u7535" },

			{ "MMSMessageHeader", "\u8BAF\u606F\u6807\u9898" },
			{ "MMSHeaderText",
					"\u5A92\u4F53\u9644\u4EF6\u3002\u6309\u201C\u66F4\u591A\u201D\u67E5\u770B..." },

			{ "MessageSizeExceeded", "\u8BAF\u606F\u8D85\u8FC7\u4E86\u5141\u8BB8\u5927\u5C0F\u3002" },

			// Next two relate to each other (runtime index argument)
			{ "MaxMessageSizeExceeded", "\u4E0D\u80FD\u4F20\u9001\u56E0\u6B64\u5A92\u4F53\u6863\u6848 {0}%\u592A\u5927\uFF1A{1} Bytes / {2} Bytes" },

			{ "Mobile", "\u624B\u673A" },

			{ "Mute", "\u9759\u97F3" },
			{ "Unmute", "\u6709\u58F0" },
			{ "MuteFailed", "\u9759\u97F3\u6A21\u5F0F\u66F4\u6539\u5931\u8D25" },

			{ "Name", "\u540D\u79F0" },

			{ "New", "\u65B0\u589E" }, // such as new call, message, pin, password, etc.

			{ "NewMessages", "\u65B0\u8BAF\u606F" },

			{ "NewPasswordNotEqual", "\u65B0\u5BC6\u7801\u4E0D\u4E00\u81F4\u3002\u8BF7\u91CD\u8BD5..." },

			{ "NewPINsNotEqual", "\u65B0 PIN \u7801\u4E0D\u4E00\u81F4\u3002\u8BF7\u91CD\u8BD5..." },

			{ "Not Active", "\u672A\u6FC0\u6D3B" },

			{ "NoConnection", "\u8FDE\u63A5\u5931\u8D25" },

			// no history information
			{ "NoEntries", "\u65E0\u901A\u8BDD\u8BB0\u5F55" },

			{ "NoMoreParties", "\u65E0\u5176\u4ED6\u901A\u8BDD\u65B9" },

			// attempted to add a person with no name
			{ "NoName", "\u7F3A\u5C11\u540D\u79F0" },

			{ "NoNetwork", "\u65E0\u7F51\u7EDC" },

			// message displayed when SIM is not present yet phone functionality
			// exists (emergency calls at least
			{ "NoSim", "\u5FC5\u9700 SIM \u5361\u3002\u4EC5\u9650\u7D27\u6025\u547C\u53EB" },

			// for a message where it's better with 2 x 1/2 lines of display
			// than 1 x full line of display
			{ "NoSimLine1", "\u4EC5\u9650\u7D27\u6025\u547C\u53EB\uFF0C" },
			{ "NoSimLine2", "\u8BF7\u63D2\u5165 SIM \u5361" },

			{ "noSpeedDialSetup", "\u5FEB\u901F\u62E8\u53F7\u4E0D\u53EF\u7528" },

			{ "NotYetImplemented", "\u5C1A\u672A\u6267\u884C" },

			{ "NoValidEmergencyNumber", "\u547C\u53EB\u5931\u8D25\uFF1A\n\u7D27\u6025\u53F7\u7801\u65E0\u6548" },

			{ "Number", "\u53F7\u7801" },

			{ "OneMissedCall", "1 \u4E2A\u672A\u63A5\u6765\u7535" },

			{ "OneNewMessage", "1 \u6761\u65B0\u8BAF\u606F" },

			// when holding a party on a multiparty call ("OnHold").
			// abbreviation of either 13 or 14 chars (including colon) would be great
			{ "OnHold", "\u4FDD\u6301\u4E2D\uFF1A" },

			// touch screen homepage popup menu
			{ "Options", "\u9009\u9879" }, // short

			{ "Other", "\u5176\u5B83" }, // short

			{ "OtherPartyHungUp", "\u5176\u4ED6\u53C2\u4E0E\u8005\u5DF2\u6302\u65AD" }, // German needs len

			{ "Outgoing", "\u6B63\u5728\u62E8\u53F7..." },

			{ "Outgoing Barring Services", "\u62E8\u51FA\u9650\u5236\u670D\u52A1" },

			{ "Pager", "\u4F20\u547C\u673A" },

			{ "parties", "\u53C2\u4E0E\u8005" },
			{ "Password changed", "\u5BC6\u7801\u5DF2\u66F4\u6539" },

			{ "Pause", "\u6682\u505C" }, // hard return to go after

			{ "Phone", "\u7535\u8BDD" },

			{ "PhoneCallError", "\u62E8\u53F7\u8FDE\u63A5\u51FA\u9519\u3002" },

			{ "Pictures", "\u56FE\u7247" },

			{ "PINBadSize", "PIN \u7801\u5FC5\u987B\u6709 4 - 8 \u4E2A\u6570\u5B57\u3002" },

			// next entry occurs if someone messes with PIN numbers too long
			// or too short.
			{ "PIN Wrong Length", "{0} \u5FC5\u987B\u6709 4 - 8 \u4E2A\u6570\u5B57\u3002" },

			{ "PINCorrect", "PIN \u7801\u6B63\u786E" },

			{ "PINNotSet",
					"PIN \u7801\u672A\u9A8C\u8BC1\u3002\u65E0\u6CD5\u62E8\u6253\u7535\u8BDD\u3002" },

			{ "PINPUKNotSet",
					"\u65B0 PIN \u7801\u672A\u8BBE\u5B9A PUK \u7801\u3002\u65E0\u6CD5\u62E8\u6253\u7535\u8BDD" },

			{ "PINsNotEqual", "PIN \u7801\u4E0D\u4E00\u81F4\u3002\u8BF7\u91CD\u8BD5\u3002" },

			{ "New PINs Not Equal", "\u65B0\u589E {0} \u548C\u91CD\u65B0\u8F93\u5165\u7684 {1} \u4E0D\u5339\u914D\u3002\n\n\u8BF7\u518D\u6B21\u8F93\u5165\u65B0 PIN \u7801\u3002" },

			// The phone service on the other side timed out.
			{ "Phone service timed out", "\u7535\u8BDD\u670D\u52A1\u8D85\u65F6" },

			{ "PIN changed", "\u5DF2\u6210\u529F\u66F4\u6539 {0}\u3002" },

			{ "PIN unblocked", "{0} \u5DF2\u89E3\u9664\u963B\u6B62" },

			{ "Platform", "\u5E73\u53F0" },

			{ "16708", "\u9519\u8BEF\uFF1A\u8D85\u51FA\u9884\u4ED8\u8D39\u9650\u5236" },

			// Next entry is a message. PUK code is neither 0..9 or abcd.
			// puk == Pin unlock key.
			{ "PUK Wrong Length", "\u65E0\u6548\u7684 {0}\uFF0C\u957F\u5EA6\u5FC5\u987B\u4E3A {1} \u4F4D\u6570\u3002" },

			{ "PUKNotValid", "\u65E0\u6548\u7684 PUK\uFF0C\u957F\u5EA6\u5FC5\u987B\u4E3A {0} \u4F4D\u6570\u3002" },

			{ "Private", "\u79C1\u4EBA\u7684" },

			{ "Redial", "\u91CD\u62E8" },

			{ "ReadyToDial", "\u51C6\u5907\u62E8\u53F7" },

			{ "Received", "\u5DF2\u63A5\u6765\u7535" },

			{ "ReceivedCallsMenuItem", "\u5DF2\u63A5\u6765\u7535" },

			{ "ReceivedCallsTitle", "\u5DF2\u63A5\u6765\u7535" },

			{ "Register", "\u6CE8\u518C" },

			{ "Registered", "\u5DF2\u6FC0\u6D3B" },

			{ "Recent", "\u6700\u8FD1\u7684" },

			{ "Remove", "\u5220\u9664" }, // verb "Delete" may be a better preference.

			{ "Reply", "\u56DE\u590D" },
			{ "Resources", "\u8D44\u6E90" }, // as in Java Resources, Binary chunks of data
			{ "Restart", "\u91CD\u65B0\u542F\u52A8" },
			{ "Return", "\u8FD4\u56DE" }, // news and such. Short as possible is best.

			// Next two lines go together
			{ "Revision Number", "\u4FEE\u8BA2\u7248\u7F16\u53F7" },
			// and rev number numeric follows on next line
			{ "RevNum", "\u7535\u8BDD\u8F6F\u4EF6\u4FEE\u8BA2\u7248\u7F16\u53F7 {0}" },
			{ "RevNumTitle", "\u7535\u8BDD\u8F6F\u4EF6\u4FEE\u8BA2\u7248" },
			{ "RevNumFetchError", "\u8BFB\u53D6\u4FEE\u8BA2\u7248\u7F16\u53F7\u65F6\u51FA\u9519" },
			{ "RingToneError", "\u64AD\u653E\u94C3\u58F0\u65F6\u51FA\u9519" },
			{ "RingVolume", "\u94C3\u58F0\u97F3\u91CF" },

			{ "TaldeTraOS", "TaldeTra \u64CD\u4F5C\u7CFB\u7EDF" },
			{ "SavedMsgToOutbox", "\u5DF2\u5C06\u5F69\u4FE1\u4FE1\u606F\u50A8\u5B58\u5230\u201C\u5F85\u53D1\u7BB1\u201D" },

			{ "Searching", "\u6B63\u5728\u641C\u7D22\n\u8BF7\u7A0D\u5019..." },

			{ "Select", "\u9009\u62E9" },

			{ "SelectConfCall", "\u8BF7\u4ECE\u5217\u8868\u9009\u62E9\u901A\u8BDD" },

			{ "SendMessage", "\u53D1\u9001\u8BAF\u606F" },

			{ "SendOtherHelp",
					"\u52A0\u4EAE\u9879\u76EE\uFF0C\u7136\u540E\u6309\u201C\u9009\u62E9\u201D\u9009\u62E9 \u8981\u53D1\u9001\u7ED9\u5F53\u524D\u547C\u53EB\u4EBA\u7684\u6570\u636E\u3002\n\n\u5FC5\u987B\u6302\u65AD\u624D\u80FD\u53D1\u9001\u6587\u4EF6\uFF0C\u5E76\u4E14\u53EA\u6709\u53CC\u65B9\u90FD\u6302\u65AD\u624D\u80FD\u63A5\u6536 \u6587\u4EF6\u3002" },

			{ "SendPictureHelp",
					"\u8981\u53D1\u9001\u56FE\u7247\u7ED9\u5F53\u524D\u547C\u53EB\u4EBA\uFF0C \u4F7F\u7528\u201C\u53D1\u9001\u56FE\u7247\u201D\uFF0C\u7136\u540E\u6309\u201C\u9009\u62E9\u201D\u63D0\u53D6\u5E76\u53D1\u9001\u56FE\u7247\uFF0C \u6216\u4F7F\u7528\u201C\u56FE\u7247\u201D\u9009\u62E9\u5E76\u53D1\u9001\u56FE\u7247\u3002\n\n\u5FC5\u987B\u6302\u65AD\u624D\u80FD\u53D1\u9001\uFF0C\u4E14\u53EA\u6709 \u53CC\u65B9\u90FD\u6302\u65AD\u624D\u80FD\u63A5\u6536\u3002" },

			{ "SetDateTime", "\u8BBE\u5B9A\u65E5\u671F\u65F6\u95F4" },

			{ "SetLocale", "\u8BBE\u5B9A\u5730\u533A" },

			{ "Set", "\u8BBE\u5B9A" },

			{ "SetTime", "\u8BBE\u5B9A\u65F6\u95F4" },

			{ "ShutDownCapt", "\u5173\u673A" },

			{ "ShutDownConf", "\u60A8\u786E\u5B9E\u8981\u5173\u673A\u5417\uFF1F" },

			{ "SIMLocked",
					"SIM \u5361\u5DF2\u9501\u5B9A \u2013 \u8BF7\u8F93\u5165 PIN \u89E3\u9501\u952E (PUK) \u548C\u4E00\u4E2A\u65B0\u7684 4-8 \u4F4D PIN \u7801\u3002\u5982\u679C\u4E0D\u77E5\u9053 PUK \u7801\uFF0C\u8BF7\u8054\u7CFB\u5BA2\u6237\u670D\u52A1\u4E2D\u5FC3\u3002" },

			// Short Message Service Could be "SMS Messages" except that
			// "messages" are already shown.
			{ "SMS", "\u77ED\u8BAF" },

			{ "SMSInitError", "\u77ED\u8BAF\u670D\u52A1\u4E0D\u53EF\u7528" },

			// version of the infrastructure or OS.
			{ "Software Revision", "\u8F6F\u4EF6\u4FEE\u8BA2\u7248" },

			{ "Speaker", "\u626C\u58F0\u5668" },

			{ "SpeakerFailed", "\u626C\u58F0\u5668\u6A21\u5F0F\u66F4\u6539\u5931\u8D25" },

			// used in status messages
			{ "STATUS_MSG_FMT", "{0}\n{1}" },

			{ "Success", "\u6210\u529F" },

			// tab names on call screeen
			{ "TabLabel_SingleCall", "\u901A\u8BDD" },
			{ "TabLabel_SendPicture", "\u53D1\u9001\u56FE\u7247" },
			{ "TabLabel_SendOther", "\u53D1\u9001\u5176\u4ED6" },

			{ "ThirdIncomingCallMesg", "\u7B2C\u4E09\u65B9\u62E8\u5165\u7535\u8BDD" },

			{ "Timeout", "\u8D85\u65f6" },

			// Using GSM Call Control through JSR 20
			{ "UnblockPIN", "\u5DF2\u89E3\u9664\u963B\u6B62\u548C\u8BBE\u5B9A\u65B0 PIN \u7801 {0}" },
			{ "UnblockPIN2", "\u5DF2\u89E3\u9664\u963B\u6B62\u548C\u8BBE\u5B9A\u65B0 PIN2 \u7801 {0}" },

			{ "Unblock PIN", "\u89E3\u9664\u963B\u6B62 PIN \u7801" }, // Using GSM Call Control through JSR 20

			{ "Unblock PIN2", "\u89E3\u9664\u963B\u6B62 PIN2 \u7801" }, // Using GSM Call Control through JSR 20

			{ "Unknown", "\u672A\u77E5" },

			{ "UnknownNumber", "<\u672A\u77E5\u53F7\u7801>" },

			{ "USSD", "USSD" },

			{ "USSDCancelled", "USSD \u6B65\u9AA4\u88AB\u53D6\u6D88" },

			{ "Version", "\u7248\u672C" },

			{ "View", "\u67E5\u770B" },

			{ "ViewFinderText", "\u6B63\u5728\u68C0\u89C6\u67E5\u627E\u5668..." },

			{ "ViewPerson", "\u89C2\u770B\u8054\u7EDC\u4EBA" },

			{ "Voice", "\u8BED\u97F3" },

			{ "VoiceCall", "\u8BED\u97F3\u547C\u53EB" },

			{ "VoiceCallScreenHelp",
					"\u4F7F\u7528\u754C\u9762\u9876\u90E8\u7684\u9009\u9879\u5361\u53D1\u9001\u67D0\u6587\u4EF6\u7ED9 \u5F53\u524D\u547C\u53EB\u4EBA\u3002\n\u6309\u201C\u4F20\u9001\u201D\u4FDD\u6301\u5F53\u524D\u901A\u8BDD\u3002\n\u4F7F\u7528\u201C\u9759\u97F3\u201D\u5207\u6362\u58F0\u97F3\u3002\n\u4F7F\u7528\u201C\u9009\u9879\u201D\u8BBE\u7F6E\u514D\u6301\u7535\u8BDD\uFF0C\u62E8\u6253 \u65B0\u8054\u7EDC\u4EBA\u8981\u52A0\u5165\u901A\u8BDD\uFF1B\u542F\u52A8\u4E0E\u547C\u53EB\u4EBA\u7684\u79C1\u4EBA\u901A\u8BDD\uFF1B \u6302\u65AD\u4F1A\u8BAE\u547C\u53EB\u4EBA\uFF1B\u5C06\u4FDD\u6301\u7684\u901A\u8BDD\u6DFB\u52A0\u4E3A\u5F53\u524D\u901A\u8BDD\uFF1B \u6216\u663E\u793A\u8054\u7EDC\u4EBA\u8BE6\u7EC6\u4FE1\u606F\u3002\n\u6309\u201C\u7ED3\u675F\u201D\u6302\u65AD\u3002" },

			{ "Voicemail", "\u8BED\u97F3\u4FE1\u7BB1" },

			{ "Wait", "\u7A0D\u5019" }, // a hard-pause

			{ "Work", "\u529E\u516C\u5BA4\u7535\u8BDD" },

			{ "4009", "\u5DF2\u542F\u7528\u56FA\u5B9A\u62E8\u53F7\uFF0C\u9650\u5236\u547C\u53EB" },

			{ "3", "\u62E8\u53F7\u5931\u8D25" },

			{ "one_party", "1 \u4E2A\u901A\u8BDD\u65B9" },

			{ "XXX_parties", "{0} \u4E2A\u53C2\u4E0E\u8005" },

			// Two messages to let you know if your add to people list succeeded
			{ "XXXAdded", "\u5DF2\u6DFB\u52A0 {0} \u4EBA\u3002" },
			{ "XXXAddedFailed", "\u6DFB\u52A0 {0} \u4E3A\u8054\u7EDC\u4EBA\u5931\u8D25\u3002" },

			{ "Yes", "\u662F" },
			{ "No", "\u5426" },

			{ "MO_UNCONDITIONAL_FORWARD_ACTIVE", "\u65E0\u6761\u4EF6\u547C\u53EB\u8F6C\u79FB\u5DF2\u6FC0\u6D3B" },

			{ "MO_SOME_CONDITIONAL_FORWARD_ACTIVE", "\u67D0\u4E9B\u6761\u4EF6\u547C\u53EB\u8F6C\u79FB\u5DF2\u6FC0\u6D3B" },

			{ "MO_CALL_IS_FORWARDED", "\u547C\u53EB\u5DF2\u88AB\u8F6C\u79FB" },

			{ "MO_CALL_IS_WAITING", "\u547C\u53EB\u6B63\u5728\u7B49\u5F85" },

			{ "MO_CALL_IS_CUG", "\u8FD9\u662F CUG \u547C\u53EB" },

			{ "MO_OUTGOING_BARRED", "\u7981\u6B62\u62E8\u51FA\u7535\u8BDD" },

			{ "MO_INCOMING_BARRED", "\u7981\u6B62\u62E8\u5165\u7535\u8BDD" },

			{ "MO_CLIR_SUPPRESS_REJECTED", "CLIR \u7981\u7528\u88AB\u62D2" },

			{ "MO_CALL_IS_DEFLECTED", "\u547C\u53EB\u5DF2\u8F6C\u79FB" },

			{ "MT_CALL_IS_FORWARDED", "\u8FD9\u662F\u8F6C\u79FB\u547C\u53EB" },

			{ "MT_CALL_IS_CUG", "\u8FD9\u662F CUG \u547C\u53EB" },

			{ "NT_CALL_ON_HOLD", "\u901A\u8BDD\u5DF2\u88AB\u4FDD\u6301" },

			{ "MT_CALL_IS_RETRIEVED", "\u5DF2\u63D0\u53D6\u901A\u8BDD" },

			{ "MT_MULTIPARTY_ENTERED", "\u5DF2\u8FDB\u5165\u591A\u65B9\u547C\u53EB" },

			{ "MT_HELD_CALL_RETRIEVED", "\u5DF2\u91CA\u653E\u4FDD\u7559\u7684\u901A\u8BDD" },

			{ "MT_FORWARD_CHK_SS_MSG_RECVD", "\u5DF2\u6536\u5230\u8F6C\u53D1\u68C0\u67E5 SS \u8BAF\u606F" },

			{ "MT_CALL_TRANSFERRED_ALERTING", "\u5728\u663E\u5F0F\u547C\u53EB\u4F20\u9001\u64CD\u4F5C\u7684\u63D0\u793A\u72B6\u6001\u4E0B\uFF0C\u6B63\u5728\u8FDE\u63A5\u4E0E\u5BF9\u65B9\u7684\u901A\u8BDD\uFF08\u63D0\u793A\uFF09" },

			{ "MT_CALL_TRANSFERRED_CONNECTED", "\u5728\u663E\u5F0F\u547C\u53EB\u4F20\u9001\u64CD\u4F5C\u4E0B\uFF0C\u5DF2\u8FDE\u63A5\u4E0E\u5BF9\u65B9\u7684\u901A\u8BDD" },

			{ "MT_CALL_IS_DEFLECTED", "\u8FD9\u662F\u8F6C\u79FB\u7684\u547C\u53EB" },

			{ "suppEventUnknown", "\u672A\u77E5\u7684\u8F85\u52A9\u670D\u52A1\u4E8B\u4EF6" },

			// begins with "units" for XXX_units i18n
			// just a placeholder to allow the tranlsation of "units"
			{ "units", "\u5355\u4F4D" },

			{ "unspecifiedSuppEvent", "\u672A\u6307\u5B9A\u7684\u8F85\u52A9\u670D\u52A1\u4E8B\u4EF6" },

			// Ad-hoc keys here
			{ "4009", "\u5DF2\u542F\u7528\u56FA\u5B9A\u62E8\u53F7\uFF0C\u9650\u5236\u547C\u53EB" },

			// Language label entries for the preferred language setting list
			{ "de_DE", "Deutsch" },
			{ "en_GB", "English UK" },
			{ "en_US", "\u82F1\u6587" },
			{ "es_ES", "Espa\u00f1ol" },
			{ "fr_FR", "\u6CD5\u8BED" },
			{ "it_IT", "\u610F\u5927\u5229\u8BED" },
			{ "zh_CN", "\u7B80\u4F53\u4E2D\u6587" },
			{ "zh_TW", "\u7E41\u4F53\u4E2D\u6587" },
			{ "en_GB_CN", "English + CHS" },
			{ "en_GB_TW", "English + CHT" },
			{ "CLIP provisioned", "CLIP\u5DF2\u4F9B\u5E94" },
			{ "NotSupported",   "\u4E0D\u652F\u6301" },
			{ "Format",         "\u683C\u5F0f" },
			{ "HangupAll",      "\u5168\u90E8\u6302\u7EBF" },
			{ "CLIP unknown",   "\u4E0D\u660ECLIP" },
			{ "Telephony",      "\u7535\u8BDD\u901A\u8BAF" },
			{ "COLP not provisioned", "\u6CA1\u6709\u4F9B\u5E94COLP" },
                        { "Loading", "\u52A0\u8F7D\u4E2D..." },
			{ "Lists", "\u76EE\u5F55" },
			{ "MakeNewCall","\u62E8\u6253\u65B0\u7535\u8BDD" },
			{ "Menu", "\u83DC\u5355" },
			{ "ConnectedLine", "\u5DF2\u8FDE\u63A5\u4E4B\u7EBF\u8DEF\n{0}" },
			{ "HangUpAll", "\u5168\u90E8\u6302\u7EBF" },
			{ "COLP unknown", "\u4E0D\u660ECOLP" },
			{ "Silence", "\u9759\u97F3" },
			{ "Unhold","\u6062\u590D" },
 	        { "USSD_RequestComplete", "\u5DF2\u5B8C\u6210USSD\u8BF7\u6C42" },
        	{ "CLIP not provisioned" , "\u6CA1\u6709\u4F9B\u5E94CLIP" },
			{ "COLP provisioned"     , "COLP\u5DF2\u4F9B\u5E94" },
			{ "WrapText", "Wrap \u6587\u5B57" },
			{ "Audio", "\u97F3\u9891" },
			{ "AudioBluetooth", "\u84DD\u7259" },
			{ "AudioNormal", "\u6807\u51C6" },
			{ "AudioSpeaker", "\u626C\u58F0\u5668" },
			{ "USSDCancelledByUser", "USSD \u6B65\u9AA4\u5DF2\u88AB\u7528\u6237\u53D6\u6D88" },
			{ "USSDNoResponseFromUser","\u6536\u4E0D\u5230\u5BA2\u6237\u7AEF\u53CD\u5E94"}
	};

	/**
	 * Overrides the single abstract hook of ListResourceBundle. The method widens the inherited
	 * protected access to public and is marked final so subclasses cannot replace the table. The
	 * base class calls it when a key is first looked up and builds its key table from the result.
	 * After that, handleGetObject, getKeys and keySet answer from that table, not from this array.
	 */
	public final java.lang.Object[][] getContents() {
		// Returns the shared static array itself, not a copy. Every caller gets the same object,
		// and any change a caller makes to a row is visible to every later caller of this method.
		// Do not modify the returned rows.
		return contents;
	}

}
