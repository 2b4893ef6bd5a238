package org.taldeTra.about.revision;

import java.util.ListResourceBundle;

/** 
 * resources_zh_CN
 */
public class resources_zh_CN extends ListResourceBundle {

	/**
	* The resources. These must not be modified.
	*/
	private final static Object[][] contents = new String[][] {

		{ "Applications",				"程序"      },
		{ "Bluetooth",					"蓝牙" },
		{ "BluetoothStack",				"蓝芽模块" },
		{ "BluetoothFingerprint",		"蓝芽识别码" },
		{ "BuildDate",                	"创建日期" },
		{ "Continue",                 	"继续" },
		{ "Core",                     	"核心" },
		{ "More",                     	"更多" },
		{ "Platform",                 	"平台" }, 
		{ "Telephony",                	"电话" },
		{ "TelephonyFingerprint",     	"电话识别码" },
		{ "Title",                    	"软件修订版" },
		{ "Version",                  	"版本"},
	};

	/** 
	* Return the resources. 
	*
	*/
	public Object[][] getContents() { return contents; } 
}
