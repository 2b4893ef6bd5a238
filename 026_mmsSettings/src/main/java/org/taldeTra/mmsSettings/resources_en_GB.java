/*
 * Holds the British English strings and is picked by ResourceBundle.getBundle when the locale is
 * en_GB. The plain resources bundle is its parent, so any key missing here is looked up there
 * instead. That covers all the "Choose..." help texts and
 * "HelpSendDeliveryReport"/"HelpSendReadReport". The entries it does list carry the same text as
 * the base bundle. A key added to the base bundle therefore reaches en_GB users without a change
 * here, unless this table must override it.
 */
package org.taldeTra.mmsSettings;

import java.util.ListResourceBundle;

/**
 * Contains the British English locale text strings for MmsSettings
 */
public final class resources_en_GB extends ListResourceBundle {

	/**
	 * the contents of the resource bundle - a collection of key-value property
	 * pairs
	 */
	private static final Object[][] contents = new String[][] {
			{ "automatic_download", 								"Automatic Download" },
			{ "Cancel", 											"Cancel" },
			{ "CannotDeleteSelectedMMSC", 							"May not delete selected MMSC." },
			{ "Close", 												"Close" },
			{ "Continue", 											"Continue" },		
			{ "defer_roaming", 										"Defer When Roaming" },
			{ "Delete", 											"Delete" },
			{ "delivery_report", 									"Request Delivery Report" },
			{ "delivery_report_allowed", 							"Return Delivery Report" },
			{ "Edit", 												"Edit" },
			{ "Help", 												"Help" },
			{ "HelpTitle", 											"Help: MMS Settings" },
			{ "HelpText", 							        		"MMSC is an Internet address used for handling MMS messages. " +
			                                           				"Get this address from your service provider." },
			{ "Internet", 											"Internet" },
			{ "max_message_size", 									"Max Message Size" },
			{ "mms_access",                                 		"Connection" },
			{ "MMSaccesssettoXYZ",                          		"MMS access set to {0}" },
			{ "MMSC", 												"MMSC List" },
			{ "mmsc", 												"MMSC List" },
			{ "MMSCAddresses", 										"MMSC Addresses" },
			{ "MMSCAddress", 										"MMSC Address" },
			{ "MMSCsettoXYZ", 			                    		"MMSC set to {0}" },
			{ "MMSSettings", 										"MMS Settings" },
			{ "Maximum", 					        				"Maximum" },
			{ "MissingFieldsError", 		        				"Missing required field(s): " },
			{ "MustProvideValue", 		        					"Must provide a value." },
			{ "New", 							        			"New" },
			{ "no", 							        			"No" },
			{ "No", 							        			"No" },
			{ "NoAccess", 							        		"No MMS Access" },
			{ "NoMMSC", 							        		"No MMSC" },
			{ "Noaccess",                                   		"No access" },
			{ "OK", 							        			"OK" },
			{ "Options", 											"Options" },
			{ "protocol", 											"Protocol" },
			{ "read_report", 										"Request Read Report" },
			{ "read_report_allowed", 								"Return Read Report" },
			{ "SaveSettingsWarningMsg", 							"Changes to your settings will be lost unless you save " +
			                                               			"them. Press Yes to save your changes, or No to exit " +
			                                               			"without saving changes." },
			{ "Select", 								    		"Select" },
			{ "Selected", 								    		"Selected" },
			{ "Update", 											"Update" },
			{ "UpdatedList", 										"Updated list" },
			{ "UpdateSuccessful", 									"Update successful." },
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
		// Read once by ListResourceBundle on first lookup. Each row must be exactly a String key
		// followed by its String value.
		return contents;
	}

}
