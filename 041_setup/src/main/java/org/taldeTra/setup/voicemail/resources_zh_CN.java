/*
 * Supplies the text for the voicemail indicator dialogs under the zh_CN locale, with the same ten
 * keys as the base bundle so every getString lookup resolves here.
 */
package org.taldeTra.setup.voicemail;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle
{
    private final static Object[][] contents = new String[][]{
        {"Continue", "\u7ee7\u7eed"},
        {"FailedWithError", "\u5931\u8d25\u5e76\u51fa\u73b0\u9519\u8bef\uff1a"},
        {"OperationNotAllowed", "SIM\u5361\u4e0d\u652f\u6301\u6b64\u64cd\u4f5c\u3002"},
        {"No", "\u5426"},
        {"ResetSuccess", "\u91cd\u7f6e\u6210\u529f"},
        {"ResetWarning", "\u786e\u5b9a\u5173\u95ed\u8bed\u97f3\u4fe1\u606f\u63d0\u793a\uff1f\n\uff08\u60a8\u4e0d\u4f1a\u9057\u5931\u8bed\u97f3\u4fe1\u606f\uff0c\u5f53\u6709\u65b0\u7684\u8bed\u97f3\u4fe1\u606f\u65f6\uff0c\u63d0\u793a\u5c06\u518d\u6b21\u4eae\u8d77\u3002\uff09"},
        {"TimedOut", "\u8d85\u65f6"},
        {"VMWITitle", "\u8bed\u97f3\u4fe1\u606f\u63d0\u793a"},
        {"VoicemailIndicatorOff", "\u8bed\u97f3\u4fe1\u606f\u63d0\u793a\u5df2\u5173\u95ed\u3002"},
        {"Yes", "\u662f"}
    };
    
    /**
     * Return an array of the contents.
     * 
     * @return  Object[][]      The key/values for all of the resources in the bundle
     */
    public Object[][] getContents()
    {
        return contents;
    }
}
