package org.taldeTra.reset;

import java.util.ListResourceBundle;

/**
 * Found by ResourceBundle for the zh_TW locale through its name; keys missing here fall back to
 * the parent bundle.
 */
public final class resources_zh_TW extends ListResourceBundle {

    /**
     * Typed String[][], so any non-String value throws ArrayStoreException; a repeated key keeps
     * its last value.
     */
    private static final Object[][] contents = new String[][] {

		// "Cancel" label
		{"Cancel",					"取消"},

		// "Continue" label
		{"Continue",				"繼續"},

		// "Enter Master Reset Password" message
		{"EnterPass","完全重置將會刪除所有資料並重置您的電話。\n要執行完全重置，請於以下的方框中輸入密碼。或按掛線鍵取消。"},

		// Warning screen for "Master Reset" operation
		{"ResetWarning","您會將所有配置設定重設為出廠時之預設值。這可能會影響您使用電話來執行資料和/或語音服務的能力。使用「繼續」繼續，或按「結束」返回上一步。這項作業無法取消。"},
		{"MasterResetWng","您會將所有配置設定重設為出廠時之預設值並清除您的[所有]資料。這可能會影響您使用電話來執行資料和/或語音服務的能力。使用「繼續」繼續，或按「取消」返回上一步。這項作業無法取消。"},
		{"ResetInfo","您將要把所有設定和配置重設為出廠時之預設值。使用「繼續」繼續，或按「結束」返回上一步。"},

		// Warning screen for "Reboot" operation
		{"RebootWng","請立即重新啟動您的電話，變更才能生效。"},

		// Master Reset
		{"Reset","完全重置"},
		{"MasterReset","完全重置"},

		// Reboot
		{"Reboot","重新啟動"},

		// Prompt shown after a wrong password
		{"WrongPass","請輸入完全重置密碼，按掛線鍵取消。"}
        
	};

    public Object[][] getContents() {
        return contents;
    }
}
