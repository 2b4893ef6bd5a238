/*
 * Supplies the base English strings for the bundle family that MmsSettingsXlet loads with
 * ResourceBundle.getBundle("org/taldeTra/mmsSettings/resources") under the default locale. Keys
 * fall into a few groups. Lower-case setting keys such as "protocol" or "max_message_size" match
 * the resource keys given to makeNode. Help keys such as "ChooseMMSC" match each node's helpKey.
 * Option words such as "WAP", "Internet", "1 Hour" and "Maximum" match the entries of the
 * '*'-separated enumValues strings. Lookups are case-sensitive, so "Yes"/"yes" and "No"/"no" are
 * listed separately. "MMSCsettoXYZ" and "MMSaccesssettoXYZ" carry a {0} placeholder in
 * MessageFormat style. Locale bundles such as resources_en_GB fall back here for any key they
 * lack.
 */
package org.taldeTra.mmsSettings;

import java.util.ListResourceBundle;

/**
 * Contains the default English locale text strings for MmsSettings
 */
public final class resources extends ListResourceBundle {

	/**
	 * the contents of the resource bundle - a collection of key-value property
	 * pairs
	 */
	private static final Object[][] contents = new String[][] {
			{ "automatic_download", 						"Automatic Download" }, 
			{ "Cancel", 									"Cancel" }, 
			{ "CannotDeleteSelectedMMSC", 					"May not delete selected MMSC." }, 
			{ "Close", 										"Close" }, 
			{ "Continue", 									"Continue" },
			{ "ChooseAutoDownload", 						"Choose Yes to automatically receive MMS messages when they are " +
			                                               "available. Choose No to manually retrieve them from the Inbox." },
			{ "ChooseDeferRoaming", 				        "Choose Yes to prevent MMS receipt while roaming. You can pick up " +
			                                               "messages when back on your home network. Choose No to receive " +
			                                               "MMS whenever available." },
			{ "ChooseDeliveryReport", 			          	"Would you like to receive MMS delivery confirmation ?" },
			{ "ChooseReadReport", 				          	"Choose Yes to receive MMS read confirmation. Choose No if you do " +
			                                               "not want to receive confirmations." },
			{ "ChooseMaxMsgSize", 				          	"Enter maximum message size in KB for sending MMS messages. Enter " +
			                                               "0 for no limit. The default is 100 KB." },
			{ "ChooseMMSAccess",                            "Select the account to use for MMS. If no accounts are shown you "+
			                                               "can create and edit accounts in the Settings GPRS and GSM dialup "+
			                                               "menus." },
			{ "ChooseMMSC", 								"Enter MMSC address as an IP address without port (e.g. 203.0.113.1), " +
			                                               "or with a port (e.g. 203.0.113.1:1060), or a path (e.g. 203.0.113.1/mms)." },
			{ "ChooseProtocol", 							"Choose WAP to use WAP transport for MMS; choose Internet to use an " +
			                                               "HTTP transport for MMS. Get this setting from your service provider. " +
			                                               "To exit without changing, press End." },
			{ "ChooseValidityReport", 						"Select a time to retry sending an MMS message. Use Delivery report " +
			                                               "if you need to confirm delivery." },
			{ "defer_roaming", 								"Defer When Roaming" },
			{ "Delete", 								    "Delete" },
			{ "delivery_report", 							"Request Delivery Report" },
			{ "delivery_report_allowed", 					"Return Delivery Report" },
			{ "Edit", 										"Edit" },
			{ "Help", 										"Help" },
			{ "HelpTitle", 									"Help: MMS Settings" },
			{ "HelpSendDeliveryReport", 					"Choose Yes to return delivery report to sender on request; No " +
			                                               "otherwise." },
			{ "HelpSendReadReport", 						"Choose Yes to return read report to sender on request; No otherwise." },
			{ "HelpText", 							        "MMSC is an Internet address used for handling MMS messages. " +
			                                               "Get this address from your service provider." },
			{ "Internet", 										"Internet" },
			{ "max_message_size", 							"Max Message Size" },
			{ "mms_access",                                 "Connection" },
			{ "MMSaccesssettoXYZ",                          "MMS access set to {0}" },
			{ "MMSC", 										"MMSC List" },
			{ "mmsc", 										"MMSC List" },
			{ "MMSCAddresses", 								"MMSC Addresses" },
			{ "MMSCAddress", 								"MMSC Address" },
			{ "MMSCsettoXYZ", 			                    "MMSC set to {0}" },
			{ "MMSSettings", 								"MMS Settings" },
			{ "Maximum", 					        			"Maximum" },
			{ "MissingFieldsError", 		        		"Missing required field(s): " },
			{ "MustProvideValue", 		        			"Must provide a value." },
			{ "New", 							        	"New" },
			{ "no", 							        	"No" },
			{ "No", 							        	"No" },
			{ "NoAccess", 							        "No MMS Access" },
			{ "NoMMSC", 							        "No MMSC" },
			{ "Noaccess",                                   "No access" },
			{ "OK", 							        	"OK" },
			{ "Options", 											"Options" },
			{ "protocol", 											"Protocol" },
			{ "read_report", 										"Request Read Report" },
			{ "read_report_allowed", 								"Return Read Report" },
			{ "SaveSettingsWarningMsg", 					"Changes to your settings will be lost unless you save " +
			                                               "them. Press Yes to save your changes, or No to exit " +
			                                               "without saving changes." },
			{ "Select", 								    "Select" },
			{ "Selected", 								    "Selected" },
			{ "Update", 											"Update" },
			{ "UpdatedList", 										"Updated list" },
			{ "UpdateSuccessful", 							"Update successful." },
			{ "validity_period", 									"Validity Period" },
			{ "WAP", 											"WAP" },
		    { "Warning", 											"Warning" },
		    { "WarnDeleteMMS", 										"You are about to delete an MMS. This may affect your ability to use data services" +
		                                                   		   	" on your handset. Do you want to continue?" },
			{ "Yes", 											"Yes" },
			{ "yes", 											"Yes" },
			{ "1 Hour", 											"1 Hour" },
			{ "1 Day", 											"1 Day" },
			{ "1 Week", 											"1 Week" },
			};

	/**
	 * the bundle content retriever
	 */
	public Object[][] getContents() {
		// ListResourceBundle calls this lazily on the first lookup and loads each two-element row
		// as a key and value into its own table. A row with other than two elements, or a
		// non-String key, breaks that loading. The static array is returned as it is, so every
		// instance shares it.
		return contents;
	}

}
