package org.taldeTra.about.revision;

import java.util.ListResourceBundle;

/** 
 * resources_zh_TW
 *
 */
public class resources_zh_TW extends ListResourceBundle {

	/**
	* The resources. These must not be modified.
	*/
	private final static Object[][] contents = new String[][] {

		{ "Applications",				"程式"      },
		{ "Bluetooth",					"藍芽" },
		{ "BluetoothStack",				"藍芽模塊" },
		{ "BluetoothFingerprint",		"藍芽識別碼" },
		{ "BuildDate",                	"建置日期" },
		{ "Continue",                 	"繼續" },
		{ "Core",                     	"核心" },
		{ "More",                     	"更多" },
		{ "Platform",                 	"平臺" }, 
		{ "Telephony",                	"電話" },
		{ "TelephonyFingerprint",     	"電話識別碼" },
		{ "Title",                    	"軟體修訂版" },
		{ "Version",                  	"版本"},
	};

	/** 
	* Return the resources. 
	*
	*/
	public Object[][] getContents() { return contents; } 
}
