package org.taldeTra.setup.callwait;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese (Taiwan) language String resources.
 *
 * The resource bundle provides the text for the set call waiting messages
 * in Traditional Chinese as spoken in Taiwan.
 */
public final class resources_zh_TW extends ListResourceBundle {
    /**
     * Keys must match the base bundle, and a missing key falls back to its text. Values are
     * Unicode escapes so the source stays ASCII.
     */
    private static final Object[][] contents =
    {
        {"CallWait", "\u547C\u53EB\u7B49\u5F85"},
        {"HelpCallWait", "\u9078\u64C7\u300C\u662F\u300D\u555F\u7528\u547C\u53EB\u7B49\u5F85 (\u5982\u679C\u60A8\u7684\u670D\u52D9\u63D0\u4F9B\u8005\u652F\u63F4\u6B64\u529F\u80FD)\u3002\u9078\u64C7 [\u5426] \u505C\u7528\u547C\u53EB\u7B49\u5F85\u3002"},
        {"No", "\u5426"},
        {"SettingChanged", "\u5DF2\u8B8A\u66F4\u8A2D\u5B9A"},
        {"SettingChangeFailed", "\u8A2D\u5B9A\u8B8A\u66F4\u5931\u6557"},
        {"Yes", "\u662F"},
    };

    public Object[][] getContents()
    {
        return contents;
    }
 
}
