/*
 * Supplies Traditional Chinese user-interface texts under the same keys as the Simplified Chinese
 * bundle.
 */
package org.taldeTra.notes;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

	/**
	 * A key missing here is searched for in the parent bundle, so keeping this key set equal to
	 * the other locales stops texts appearing in another language.
	 */
	private final static Object[][] contents = new String[][] {
		{"Cancel", "取消"},
		{"CannotPlayNote", "錯誤：無法播放備注"},
		{"CannotSaveNote", "錯誤：無法儲存備注"},
		{"CannotStoreEmptyNote", "錯誤：無法儲存空白備注"},
		{"Edit", "編輯"},
		{"Delete", "刪除"},
		{"DeleteConfirmation", "刪除確認"},
		{"DeleteWarning", "您確定要刪除此備注？"},
		{"Done", "完成"},
		{"EditNote", "編輯備注"},
		{"Finish", "完成"},
		{"Help", "說明"},
		{"Loading", "正在載入.."},
		{"New", "新增"},
		{"NewVoiceNote", "新錄音"},
		{"Notes", "備注"},
		{"NoteSaved", "已儲存備注"},
		{"NoNotes", "無備注"},
		{"Options", "選項"},
		{"MainScreenHelp", "使用「新增」建立文字備注。\n若要建立語音備注﹐請按住錄音鍵。\n按「選擇」檢視或播放備注。\n\n使用「選項」編輯、傳送或刪除文字備注。"},
		{"SecondCount", "剩餘{0}秒"},
		{"VoiceNoteName", "{0} @ {1}"},
		{"VoiceRecording", "聲音記錄..."},
		{"EditScreenHelp", "使用鍵盤輸入或編輯文字，然後使用「完成」予以儲存。\n第一行會變成備注列表的標題。"},
		{"VoiceRecorderError", "錄音錯誤"}
	};

	/**
	 * ListResourceBundle calls this on first lookup to build its key table.
	 */
	public Object[][] getContents() { return contents; }
}
