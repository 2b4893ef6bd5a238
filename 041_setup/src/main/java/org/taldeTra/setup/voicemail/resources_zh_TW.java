/*
 * Supplies the text for the voicemail indicator dialogs under the zh_TW locale, mirroring the ten
 * keys of the base bundle so lookups never reach the parent.
 */
package org.taldeTra.setup.voicemail;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle
{
    private final static Object[][] contents = new String[][]{
        {"Continue", "\u7e7c\u7e8c"},
        {"FailedWithError", "\u5931\u6557\uff0c\u932f\u8aa4\u70ba\uff1a "},
        {"OperationNotAllowed", "SIM\u5361\u4e0d\u652f\u63f4\u6b64\u64cd\u4f5c\u3002"},
        {"No", "\u5426"},
        {"ResetSuccess", "\u91cd\u7f6e\u6210\u529f"},
        {"ResetWarning", "\u78ba\u5b9a\u95dc\u9589\u8a9e\u97f3\u8a0a\u606f\u63d0\u793a\uff1f\n\uff08\u60a8\u4e0d\u6703\u907a\u5931\u8a9e\u97f3\u8a0a\u606f\uff0c\u7576\u6709\u65b0\u7684\u8a9e\u97f3\u8a0a\u606f\u6642\uff0c\u63d0\u793a\u5c07\u518d\u6b21\u4eae\u8d77\u3002\uff09"},
        {"TimedOut", "\u5617\u8a66\u903e\u6642"},
        {"VMWITitle", "\u8a9e\u97f3\u8a0a\u606f\u63d0\u793a"},
        {"VoicemailIndicatorOff", "\u8a9e\u97f3\u8a0a\u606f\u63d0\u793a\u5df2\u95dc\u9589\u3002"},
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
