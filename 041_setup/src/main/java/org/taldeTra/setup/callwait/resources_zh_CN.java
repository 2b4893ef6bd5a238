package org.taldeTra.setup.callwait;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese (China) language String resources.
 *
 * The resource bundle provides the text for the set call waiting messages
 * in Simplified Chinese as spoken in China or PRC.
 */
public final class resources_zh_CN extends ListResourceBundle {
    /**
     * Keys must match the base bundle, and a missing key falls back to its text. Values are
     * Unicode escapes so the source stays ASCII.
     */
    private static final Object[][] contents =
    {
        {"CallWait", "\u547c\u53eb\u7B49\u5F85"},
        {"HelpCallWait", "\u9009\u62E9\u201C\u662F\u201D\u542F\u7528\u547C\u53EB\u7B49\u5F85\uFF08\u5982\u679C\u60A8\u7684\u670D\u52A1\u63D0\u4F9B\u5546\u652F\u6301\uFF09\u3002\u9009\u62E9\u201C\u5426\u201D\u7981\u7528\u547C\u53EB\u7B49\u5F85\u3002"},
        {"No", "\u5426"},
        {"SettingChanged", "\u8BBE\u5B9A\u5DF2\u66F4\u6539"},
        {"SettingChangeFailed", "\u8BBE\u5B9A\u66F4\u6539\u5931\u8D25"},
        {"Yes", "\u662F"},
    };

    public Object[][] getContents()
    {
        return contents;
    }
 
}
