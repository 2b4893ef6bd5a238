/*
 * Supplies the Traditional Chinese (Taiwan) strings for the call barring settings. The zh_TW
 * suffix lets ResourceBundle pick this class for that locale when the base name resources in this
 * package is requested, and each lookup matches a key in the contents table.
 */
package org.taldeTra.setup.callbarr;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle
{
    /**
     * The ResourceBundle for the call barring settings.
     */
    private static final Object[][] contents = new String[][]
    {
		{"AllOutgoing",               "所有撥出電話"},
		{"AllOutgoingMsg",            "這會限制所有撥出電話。"},
		{"AllReceived",               "所有接聽電話"},
		{"AllReceivedMsg",            "這會限制所有撥入電話。"},
		{"BarringFailed",             "「通話限制」選項未成功設定"},
		{"BarringOptionTitle",        "通話限制選項"},
		{"BarringSuccess",            "已成功設定「通話限制」選項"},
		{"CallBarring",               "通話限制"},
		{"Cancel",                    "取消"},
		{"EnterPSWDMsg",              "請輸入 4 個數字的「通話限制」密碼。"},
		{"ErrorPSWD",                 "請輸入 4 個數字的有效密碼。"},
		{"GSM_OPERATION_NOT_ALLOWED", "不允許「通話限制」"},
		{"GSM_OPERATION_NOT_SUPPORTED","不支援「通話限制」"},
		{"GSM_INCORRECT_PASSWORD","無效的通話限制密碼"},
		{"HomeInternational",         "國際電話 (本地除外)"},
		{"OK",                        "確定"},
		{"OutgoingXceptHomeMsg",      "這會限制所有撥出的國際 電話，但撥至您住家所在國家的電話除外。"},
		{"OptionOff",                 "關閉"},
		{"OptionOn",                  "啟用"},
		{"OutgoingInternational",     "撥出的國際電話"},
		{"OutingInternationalMsg",    "這會限制所有撥出的國際 電話。"},
		{"ReceivedInternational",     "國外接聽電話"},
		{"RecvdInternationalMsg",     "當您在國外時，這會限制所有 撥入的電話。"},
		{"RequestTimedOut",          "「通話限制」選項無法連接至 網路"},
		{"Select",                    "選擇"},
    };

    /**
     * ListResourceBundle calls this to build its key-to-string map; it returns the static table
     * itself, not a fresh array.
     */
    public Object[][] getContents()
    {
	return contents;
    }

}
