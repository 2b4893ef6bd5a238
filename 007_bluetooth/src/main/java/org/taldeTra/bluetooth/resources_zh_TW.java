/*
 * Supplies the Traditional Chinese user-interface text for the Bluetooth code as a
 * java.util.ListResourceBundle, pairing each string key with its translated message. Because the
 * class name ends in _zh_TW, ResourceBundle.getBundle can pick it for that locale under the base
 * name org.taldeTra.bluetooth.resources. ResourceBundle reads the pairs through getContents, which
 * hands back the static contents table. Lookups then return the Chinese text for a key such as
 * "BluetoothOn". Some values hold numbered placeholders like {0} and {1}, which callers must fill
 * in with device, service or file names before display.
 */
package org.taldeTra.bluetooth;

/**
 *  <code>Bluetooth</code> 的 Traditional Chinese 資源
 */

public final class resources_zh_TW extends java.util.ListResourceBundle {

	/**
	 *  建置 Bluetooth 的 Traditional Chinese 字串 (strings) 表格
	 *
	 * @return    Bluetooth 字串
	 */
	public Object[][] getContents() {
		// Every call returns the same static array rather than a copy, so nothing may write into
		// it. Each inner row holds two entries: the key at index 0 and its text at index 1. Keys
		// match exactly and are case-sensitive, so "Ok" and "OK" would be different entries. A key
		// missing here makes the bundle fall back to its parent bundle, if one exists.
		return contents;
	}
	/**
	 *  Bluetooth 字串表格
	 */
	private static final Object[][] contents = new String[][] {
		{"Accept", "接受"},
		{"AcceptInConnect", "裝置 {0} 正在嘗試連接服務 {1}"},
		{"AcceptOutConnect", "程式正在嘗試連接服務 {0}"},
		{"AcceptPush", "設備{0}試圖傳送檔案{1}.你想要接受它嗎？"},
		{"AddDevice", "增加"},
		{"AddDiscoverable", "新增裝置"},
		{"AddSendTo", "傳送至"},
		{"BluetoothTitle", "藍芽"},
		{"BluetoothDetails", "藍芽詳細資料"},
		{"BluetoothDevices", "此程式的藍芽設備"},
		{"BluetoothEnable", "啟用藍芽"},
		{"BluetoothManager", "藍芽管理"},
		{"BluetoothNotEnabled", "藍芽模組不可用"},
		{"BluetoothPairingFailed", "配對失敗，無法連接到裝置"},
		{"BluetoothPairingStart", "已啟動配對要求"},
		{"BluetoothOff", "關閉藍芽"},
		{"BluetoothOn", "開啟藍芽"},
		{"BluetoothToggleFailed", "藍芽無法開啟 {0}"},
		{"Cancel", "取消"},
		{"Connected", "已連接"},
		{"Connecting", "連接中"},
		{"Contin", "繼續"},
		{"ConnConnect", "連接"},
		{"ConnectAudio", "連接音頻設備"},
		{"CopyInProgress", "正在進行複製"},
		{"ConnRequest", "連接要求"},
		{"Details", "詳細"},
		{"DetailsHelp", "顯示有關藍芽裝置的詳細資料"},
		{"DevicesHelp",
				"具有特別圖標的裝置會自動連接。\n\n使用「詳細」檢視所選擇裝置的相關資訊。\n\n使用「選項」掃描和新增裝置、開啟或關閉信任的設定、讓所選裝置成為首選的耳機，或連接到免提聽筒裝置。"},
		{"DeviceConnect", "連接到免提聽筒裝置"},
		{"DeviceConnected", "已連結設備"},
		{"DeviceIsTrusted", "信任的裝置"},
		{"DeviceName", "裝置名稱"},
		{"DeviceNotTrusted", "信任的裝置(-)"},
		{"DeviceRemove", "移除裝置"},
		{"DeviceTrusted", "信任的裝置(+)"},
		{"Disconnect", "終斷連接"},
		{"Disconnected", "連接已終斷"},
		{"DiscoveryHelp",
				"使用「掃描」以搜尋 (發現) 尚未列出的藍芽裝置，然後選擇這些裝置，並使用「新加」將之加入列表中。"},
		{"Discoverable", "可發現的"},
		{"ExecutePush", "正從{1}接收檔案{0}。\n"},
		{"FailedConnection", "連接失敗"},
		{"FlightModeFailure", "飛行模式下不能啟動藍芽"},
		{"HandsfreeDevices", "我的免提聽筒裝置"},
		{"HandsfreeHelp",
				"當前可用的免提聽筒裝置。\n\n使用「連接」以開始免提聽筒連接。\n使用「選項」以取得免提聽筒裝置的詳細資料。"},
		{"Help", "說明"},
		{"MacAddress", "地址"},
		{"ManagerHelp",
				"使用「選擇」關閉藍芽、管理您的裝置 (新加、移除、信任或不信任) 或您的電話 (啟用藍芽、為您的電話命名、設定其可發現性或其他功能。"},
		{"MyDevice", "我的裝置"},
		{"MyHandsfree", "我的免提聽筒裝置"},
		{"NoDeviceFound", "<無已知的裝置>"},
		{"NoFriendlyName", "(無名稱)"},
		{"ObexCopyInProgress", "複製中"},
		{"ObexHelp",
				"掃描區域中的藍牙裝置以發送資料。\n\n如果您未看到所需的裝置，請使用「掃描」。\n\n使用[傳送至]執行資料傳送。"},
		{"ObexPushTitle", "物件要求推入"},
		{"Off", "關閉"},
		{"Ok", "確定"},
		{"On", "啟用"},
		{"Options", "選項"},
		{"PairingFailed", "裝置配對失敗"},
		{"PairingSuccess", "裝置配對成功"},
		{"PhoneHelp",
				"移至設定欄位並按「選擇」來編輯它。您可以啟用藍芽、為您的電話命名、設定其可發現性或設定其他功能。"},
		{"PhoneManager", "我的電話"},
		{"PINChooser", "配對密碼"},
		{"PINMsg", "請輸入配對密碼"},
		{"ProfileErrorNoProfile", "提供不支援之設置的裝置"},
		{"ProfGenericAccess", "一般存取"},
		{"ProfServiceDiscoveryApplication", "服務發現程式"},
		{"ProfCordlessTelephony", "無線電話"},
		{"ProfIntercom", "對講機"},
		{"ProfSerialPort", "序列埠"},
		{"ProfHeadset", "耳機"},
		{"ProfDialupNetworking", "撥號網路"},
		{"ProfFax", "傳真"},
		{"ProfLANAccess", "LAN 存取"},
		{"ProfGenericObjectExchange", "一般物件交換"},
		{"ProfObjectPush", "物件Push"},
		{"ProfFileTransfer", "檔案傳輸"},
		{"ProfSync", "同步"},
		{"ProfHandsfree", "免提聽筒"},
		{"ProfSIMAccess", "SIM 存取"},
		{"ProfPAN", "PAN"},
		{"ProfBasicImaging", "基本影像"},
		{"ProfBasicPrinting", "基本列印"},
		{"ProfHID", "HID"},
		{"PushDisconnected", "OBEX推入失敗在於連線終斷"},
		{"PushFailed", "OBEX推入失敗"},
		{"PushSucceeded", "OBEX推入成功"},
		{"ReceivePush", "從設備{1}接收檔案{0}"},
		{"Reject", "拒絕"},
		{"RetrievingDevices", "正在擷取裝置..."},
		{"ScanDevice", "掃描裝置"},
		{"Select", "選擇"},
		{"SendingFile", "傳送{0}"},
		{"SendingVia", "透過藍芽傳送"},
		{"SendToDevice", "傳送至"},
		{"ShortName", "電話名稱"},
		{"TurnOn", "開啟"},
		{"TurnOff", "關閉"},
		{"Unknown", "<未知>"}};
}
