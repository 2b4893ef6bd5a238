package org.taldeTra.satsa_apdu;

import java.util.ListResourceBundle;

/**
 * This is the Simplified Chinese definitions of the resources to use in
 * SATSA-APDU applet.
 *
 * @see ListResourceBundle
 */
public final class resources_zh_CN extends ListResourceBundle {

    /**
     * ResourceBundle.getBundle needs this public no-argument constructor.
     */
    public resources_zh_CN() {
    }

    /**
     * Overrides method declared in ListResourceBundle.
     *
     * @return key/value pairs for UI menu text and messages
     * @see java.util.ResourceBundle#getObject(String)
     */
    @Override
    public Object[][] getContents() {
        // Overrides every key of the base bundle. Any key left out here would show in English.
        // Titles have no trailing "#", so pinId 1 gives "更改安全 PIN 码1". Labels pass through
        // MessageFormat, so single quotes must be doubled.
        return contents;
    }
    /**
     * String resources. Each array entry consists of a String key and a String
     * value. You must not define two strings with the same <code>key</code> ,
     * because this would <i>shadow</i> the first instance and so it would
     * become inaccessible.
     */
    private static final Object[][] contents = {

        { "Back", "上一步"},
        { "CancelKey", "取消"},
        { "EnterKey", "输入"},
        { "ChangeKey", "更改"},
        { "UnblockKey", "解除阻止"},
        { "DisableKey", "禁用"},
        { "EnableKey", "启用"},
        { "ChangePIN", "更改 PIN 码"},
        { "ChangePINLabel", "安全 PIN 码"},
        { "ChangePINTitle", "更改安全 PIN 码"},
        { "EnablePINTitle", "启用安全 PIN 码"},
        { "DisablePINTitle", "禁用安全 PIN 码"},
        { "UnblockPINTitle", "解除阻止安全 PIN 码"},
        { "UnblockPINLabel", "解除密码锁定"},

        { "EnterPINTitle", "输入安全 PIN 码"},
        { "EnterPIN#Msg", "请输入安全 PIN 码"},

        { "NewPINLabel", "新 PIN 码"},
        { "NewLengthInvalid", "“新”值必须是 4 到 8 位数。"},

        { "UnblLengthInvalid", "“解除阻止”值必须是 4 到 8 位数。"},

        { "ReEnterNewPINLabel", "重新输入新 PIN 码"},

        { "NewXXXAndReenterXXXMismatch", "新安全 PIN 码和重新输入的安全 PIN 码不匹配。\n\n请再次输入新安全 PIN 码。"},
        { "ReEnterLengthInvalid", "“重新输入”的值必须是 4 到 8 位数。"},
        { "Warning", "警告"},
        { "SE_TIMEOUT", "安全元素超时"},
        { "ErrorPIN", "请输入 4 到 8 位数的有效 PIN 码。"}
    };
}
