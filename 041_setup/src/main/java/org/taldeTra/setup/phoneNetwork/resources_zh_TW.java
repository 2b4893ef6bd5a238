/*
 * Supplies the Traditional Chinese (zh_TW) strings for the phone network selection screens, keyed
 * the same way as the other locale bundles in this package. ResourceBundle.getBundle selects this
 * class by its _zh_TW suffix, and the ListResourceBundle base reads the table through getContents
 * once and answers lookups from it.
 */
package org.taldeTra.setup.phoneNetwork;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {
	/**
	 * The array is created as String[][] and held as Object[][], so storing a non-String value
	 * into it would throw ArrayStoreException. A key absent from this table is looked up in the
	 * parent bundle instead. The {0} in the XXX entries is left for the caller to fill in.
	 */
	private static final Object[][] contents = new String[][] {
		{"Add", "新加"},
		{"AddFromAvailable", "從可用新增"},
		{"AddFromKnown", "從已知新增"},
		{"Automatic", "自動"},
		{"AddingXXXToPreferredNetwork", "增加 {0} 到首選網路列表。"},
		{"AddFromAvailableOperatorsFailed", "無法新加"},
		{"AddFromKnownOperatorsFailed", "無法新加"},
		{"AvailableNetworks", "可用網路"},
		{"ChooseAutomatic", "選擇「自動」自動 選擇最佳網路 (預設)。選擇「手動」 指定其中一個可用網路。"},
		{"Cancel", "取消"},
		{"Change", "變更"},
		{"ChooseNetwork", "選擇網路"},
		{"Close", "關閉"},
		{"Continue", "繼續"},
		{"Delete", "刪除"},
		{"DeleteConfirm", "您將要從首選網路列表中刪除網路。 您的電話將不會自動使用此網路。您要繼續嗎？ 按「通話結束」取消。"},
		{"DeletingNetworkXXX", "從首選網路列表中刪除網路 {0}。"},
		{"DeleteTitle", "刪除 {0}"},
		{"DeletePreferredOperatorFailed", "無法刪除"},
		{"DeregisterationFailed", "無法解除登錄網路"},
		{"Error", "錯誤"},
		{"Help", "說明"},
		{"HelpMessage", "透過移動、刪除或新加可用或已知的網路， 來變更首選網路集。 新加的網路會顯示於當前選擇的下方。"},
		{"InitializationFailed", "網路初始化失敗。 "},
		{"KnownNetworks", "已知網路"},
		{"Manual", "手動"},
		{"MoveFailed", "移動失敗"},
		{"MoveUp", "向上移動"},
		{"MoveDown", "向下移動"},
		{"MovingDownNetworkXXX", "在首選網路列表中將網路 {0} 向下移動。"},
		{"MovingUpNetworkXXX", "在首選網路列表中將網路 {0} 向上移動。"},
		{"Networks", "網路"},
		{"NetworkNameInvalid", "無法設定網路。網路名稱無效"},
		{"NetworkSelection", "網路選擇"},
		{"NoAvailableNetworks", "無可用網路"},
		{"NoKnownNetworks", "無已知網路"},
		{"NoNetworkToAdd", "沒有要新加的網路"},
		{"NoPhoneService", "無電話服務"},
		{"Open", "打開"},
		{"OperatorRegistrationError", "運營商登錄錯誤：\n{0}"},
		{"PreferredNetworks", "首選網路"},
		{"RegisteredHome", "登錄的主頁網路"},
		{"RegisterationDenied", "網路登錄遭到拒絕"},
		{"RegisteredRoaming", "登錄漫遊"},
		{"ReadingAvailable", "正在讀取可用網路"},
		{"ReadingKnown", "正在讀取已知網路"},
		{"ReadingPreferred", "正在讀取首選網路"},
		{"Select", "選擇"},
		{"SettingNetworkToXXX", "正在將網路設定為 {0}"},
		{"TimedOut", "逾時"},
		{"UnregisteredQuit", "登錄結束"},
		{"UnregisterationUnknown", "未知的登錄"},
		{"UnregisteredSearching", "正在搜尋..."},
	};

	@Override
	public Object[][] getContents() {
		// Hands back the shared static table; the base class copies its rows into its own lookup
		// map.
		return contents;
	}
}
