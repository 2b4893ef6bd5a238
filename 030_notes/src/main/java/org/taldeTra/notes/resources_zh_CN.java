/*
 * Supplies Simplified Chinese user-interface texts as key/value pairs, which ListResourceBundle
 * serves by key.
 */
package org.taldeTra.notes;

import java.util.ListResourceBundle;

/**
 * Looked up by ResourceBundle for locale zh_CN under base name org.taldeTra.notes.resources. Keys
 * must match the other locale bundles.
 */
public final class resources_zh_CN extends ListResourceBundle {

	/**
	 * Each row holds a key and then its text. The array is created as String[][], so storing a
	 * non-String element would throw ArrayStoreException. In the help texts, \n breaks lines, and
	 * {0} and {1} are numbered slots that a translation must keep.
	 */
	private final static Object[][] contents = new String[][] {
		{"Cancel", "取消"},
		{"CannotPlayNote", "错误：无法播放备注"},
		{"CannotSaveNote", "错误：无法储存备注"},
		{"CannotStoreEmptyNote", "错误：无法储存空备注"},
		{"Edit", "编辑"},
		{"Delete", "删除"},
		{"DeleteConfirmation", "删除确认"},
		{"DeleteWarning", "确实要删除此备注？"},
		{"Done", "完成"},
		{"EditNote", "编辑备注"},
		{"Finish", "完成"},
		{"Help", "说明"},
		{"Loading", "加载中..."},
		{"New", "新增"},
		{"NewVoiceNote", "新录音"},
		{"Notes", "备注"},
		{"NoteSaved", "备注已储存"},
		{"NoNotes", "无备注"},
		{"Options", "选项"},
		{"MainScreenHelp", "使用“新增”创建文字备注。\n要创建语音备注，请按住记录键。\n按“选择”查看或播放备注。\n\n使用“选项”编辑、发送或删除文字备注。"},
		{"SecondCount", "剩余{0}秒"},
		{"VoiceNoteName", "{0} @ {1}"},
		{"VoiceRecording", "声音记录..."},
		{"EditScreenHelp", "使用键盘输入或编辑文字，然后使用“完成”储存。\n第一行将变成备注列表中的标题。"},
		{"VoiceRecorderError", "录音错误"}
	};

	public Object[][] getContents() { return contents; }
}
