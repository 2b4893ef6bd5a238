package org.taldeTra.satsa_apdu;

import java.util.ListResourceBundle;

/**
 * This is the Traditional Chinese definitions of the resources to use in
 * SATSA-APDU applet.
 *
 * @see ListResourceBundle
 */
public final class resources_zh_TW extends ListResourceBundle {

    /**
     * ResourceBundle.getBundle needs this public no-argument constructor.
     */
    public resources_zh_TW() {
    }

    /**
     * Overrides method declared in ListResourceBundle.
     *
     * @return key/value pairs for UI menu text and messages
     * @see java.util.ResourceBundle#getObject(String)
     */
    @Override
    public Object[][] getContents() {
        // Overrides every key of the base bundle. A key left out here falls back to English.
        // Titles carry no "#", so the PIN id follows the text directly. Only "ReEnterNewPINLabel"
        // ends with a full-width colon, which the screen shows as part of the label.
        return contents;
    }
    /**
     * String resources. Each array entry consists of a String key and a String
     * value. You must not define two strings with the same <code>key</code> ,
     * because this would <i>shadow</i> the first instance and so it would
     * become inaccessible.
     */
    private static final Object[][] contents = {

        { "CancelKey", "取消" },
        { "Back", "上一步" },
        { "EnterKey", "輸入" },
        { "ChangeKey", "變更" },
        { "UnblockKey", "解鎖鍵" },
        { "DisableKey", "停用" },
        { "EnableKey", "啟用" },
        { "ChangePIN", "變更 PIN 碼" },
        { "ChangePINLabel", "安全 PIN 碼" },
        { "ChangePINTitle", "變更安全 PIN 碼" },
        { "EnablePINTitle", "啟用安全 PIN 碼" },
        { "DisablePINTitle", "停用安全 PIN 碼" },
        { "UnblockPINTitle", "解除封鎖安全 PIN 碼" },
        { "UnblockPINLabel", "解除密碼鎖定" },
        { "EnterPINTitle", "輸入安全 PIN 碼" },
        { "EnterPIN#Msg", "請輸入您的安全 PIN 碼" },
        { "NewPINLabel", "新 PIN 碼" },
        { "NewLengthInvalid", "新值必須在 4 到 8 位數之間。" },
        { "UnblLengthInvalid", "解鎖鍵的值須在 4 到 8 位數之間。" },
        { "ReEnterNewPINLabel", "重新輸入新的 PIN 碼：" },
        { "NewXXXAndReenterXXXMismatch", "新增安全 PIN 碼與重新輸入的安全 PIN 碼不相符。\n\n請再次輸入新的安全 PIN 碼。" },
        { "ReEnterLengthInvalid", "重新輸入的值必須在 4 到 8 位數之間。" },
        { "SE_TIMEOUT", "安全元素逾時" },

        { "ErrorPIN", "請輸入 4 至 8 個數字之間的有效 PIN 碼。" },
        { "Warning", "警告" }

    };
}
