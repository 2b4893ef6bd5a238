/*
 * Maps string keys to Traditional Chinese text for the idle screen's labels, phone profile names,
 * status messages and help pages. ListResourceBundle calls getContents to build its key lookup,
 * and callers then fetch a text by its key.
 */
package org.taldeTra.idle;

import java.util.ListResourceBundle;

/**
 * The name ties this bundle to base name org.taldeTra.idle.resources and locale zh_TW. Keys missing
 * here are looked up in that base's less specific bundles.
 */
public final class  resources_zh_TW extends ListResourceBundle {
	/**
	 * Each inner array is one pair, with the key first and the text second. Keys are matched
	 * exactly and case-sensitively, so NoSim, NoSIMLabel and No are separate entries. A null key
	 * or value makes ListResourceBundle throw NullPointerException when it first loads this table.
	 * The {0} in texts such as nMissedCalls is a placeholder that stays literal unless a caller
	 * runs the text through a formatter such as java.text.MessageFormat; formatting it with 3
	 * gives "3 未接來電".
	 */
	private static final Object[][] contents = new String[][]
{
{"ActiveApps",		"運行中的程式"},
{"Airplane",		"飛行模式"},
{"AirplaneMode",	"飛行模式"},
{"AirplaneProfileActivated",		"飛行模式已啟動"},
{"Bluetooth",		"藍芽"},
{"BluetoothOff",	"關閉藍芽"},
{"BluetoothOn",		"開啟藍芽"},
{"BluetoothToggleFailed", "無法切換藍芽"},
{"Cancel",		"取消"},
{"Calllog",		"通話記錄"},
{"Close",		"關閉"},
{"Continue",		"繼續"},	
{"Customize",		"自訂"},
{"DialNumber",		"撥打號碼"},
{"Done",		"完成"},
{"EmergencyDialWarning", "緊急號碼撥號"},
{"Empty",		"空號"},
{"Help",		"說明"},	
{"HandsfreeProfileActivated", 		"免提模式已啟動"},
{"HelpIdleNavigation",			"移至程式圖標並按「選擇」來執行它。\n\n使用「功能表」列出所有已安裝的程式。\n\n使用「選項」鎖定或解鎖鍵盤、設定電話設置、 開啟或關閉藍芽、顯示最近通話、撥號語音 信箱，或選擇要在螢幕上顯示的迷你程式。 使用「設定」儲存您的變更。\n\n讀取這些慣例以獲得協助訊息：\n「移動」代表可使用電話上的推入式開關、方向鍵 或其他方法來進行瀏覽。\n「使用」代表可使用功能表項目或其中一個軟鍵。\n「按」代表可按電話上其中一個硬鍵。\n「選擇」可能是軟鍵或「選擇」鍵，有時此按鍵代表加亮。\n使用軟鍵 (例如「完成」和「設定」) 儲存變更。\n按「結束」(「通話結束」) 忽略變更。\n"},
{"HelpIdleShortcut",			"在顯示的四個程式中，移到其中一個程式來執行它。\n\n使用「功能表」列出所有已安裝的程式。\n\n使用「選項」鎖定或解鎖鍵盤、設定電話設置、 開啟或關閉藍芽、顯示最近通話、撥號語音信箱， 或選擇要列在螢幕上的程式。 使用「設定」儲存您的變更。"},
{"LaunchCamera",	"相機"},
{"LaunchPeople",	"聯絡人"},
{"Loading",	"正在載入..."},
{"Lock",	"鍵盤鎖"},
{"Loud",	"戶外"},
{"LoudProfileActivated","戶外模式已啟動"},
{"Menu",	"功能表"},
{"MiniAppSelectionHelp","選擇電話在待機時所顯示的樣式。"},
{"MissedCalls",	"未接來電"},
{"MyProfile",	"我的模式"},
{"MyProfileActivated","我的模式已啟動"},
{"nMissedCalls",    "{0} 未接來電"},
{"nNewMessages",	"{0} 新訊息"},
{"No",	"沒有SIM卡"},
{"NoSIMLabel",	"沒有SIM卡"},
{"NoMessages",	"無訊息"},
{"NoSim", "沒有SIM卡﹐僅可撥打緊急電話"},
{"noSpeedDialSetup","未設定快速撥號"},
{"NoMissedCalls",	"無未接來電"},
{"NoNetwork",	"無網絡"},
{"None",	"無"},
{"NoCallsToDial",	"沒有要撥號的通話"},
{"Normal",	"標準"},
{"NormalProfileActivated","標準模式已啟動"},
{"NoVoicemail",	"無語音訊息"},
{"noVoicemailNumber","語音信箱號碼未設定"},
{"OneMissedCall",    "1 未接來電"},
{"OneNewMessage",	"1 新訊息"},
{"Options",	"選項"},
{"PINPUKNotSet", "並未使用 PUK 碼設定新 PIN 碼。無法撥打電話"},	
{"Profile",	"響鈴模式"},
{"RadioStateChangeFailureXXX",	"無線狀態變更失敗： {0}"},
{"RingVolume", "鈴聲音量"},
{"ReadyToDial",	"準備撥號"},
{"Roaming",		"漫遊..."},
{"Searching",	"搜尋網絡…"},
{"Select",		"選擇"},
{"SelectApp",	"選擇程式"},
{"Set",			"設定"},
{"SetIdleApp",	"選擇待機程式"},
{"SetKeys",	"設定按鍵"},
{"SettingsNotSaved",	"尚未儲存按鍵對應"},
{"Silent",	"靜音"},
{"SilentProfileActivated","靜音模式已啟動"},
{"SIMMailboxFull",	"SIM 郵箱已滿。"},
{"ShutDownCapt",	"關機"},
{"ShutDownConf",	"您確定要關機？"},
{"TimedOut",	"嘗試逾時"},
{"Unlock",	"解鎖"},
{"Unlock2",		"解鎖 2"},
{"Unlock2Msg",		"按「解鎖 2」按鍵以解鎖"},
{"Unlock12Msg", "請按一下「解鎖」鍵, 然後再按一下「解鎖2」鍵, 即可開鎖."},
{"Vibrate",	"會議"},
{"VibrateProfileActivated","會議模式已啟動"},
{"VibrateRing", "室內"},
{"VibrateAndRingProfileActivated","室內模式已啟動"},
{"Voicemail", "語音信箱"},
{"VoiceMsgs", "新語音信箱"},

{"Mode", "顯示模式"},
{"Navigation", "導航"},
{"Shortcut", "捷徑"},
{"FlightMode", "飛行模式"},
{"On", "開啓"},
{"Off", "關閉"},

{"LaunchWeb", "互聯網"},
{"EmergencyCallsOnly", "僅緊急撥號"},
{"FlightModeOff","飛行模式已關閉"},	
{"FlightModeOn","飛行模式已啟動"},
};

	/**
	 * Returns the same static table on every call rather than building a new one.
	 * ListResourceBundle turns it into its lookup map the first time a key is requested.
	 */
	public final Object[][] getContents() {
		return contents;
	}

}
