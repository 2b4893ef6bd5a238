/*
 * Simplified Chinese string table that ResourceBundle.getBundle selects for the zh_CN locale by
 * its class name suffix, ahead of the default resources bundle, which stays its parent for
 * lookups. It defines the same 25 keys as the default table, so no lookup falls back to the
 * default text. Values are written as Java Unicode escapes, which the compiler turns into
 * characters. BarringOptionPane matches the clicked button text against OptionOn and OptionOff
 * from this table, so those two values must differ.
 */
package org.taldeTra.setup.callbarr;

import java.util.ListResourceBundle;

/**
 * Localization strings for Simplified Chinese, PRC locale.
 */
public final class resources_zh_CN
    extends ListResourceBundle
{
    /**
     * Resources.
     */
    private static final Object[][] contents = {
	
        {"AllOutgoing", "\u6240\u6709\u62E8\u51FA\u7535\u8BDD"},
        {"AllOutgoingMsg", "\u8FD9\u5C06\u7981\u6B62\u5168\u90E8\u62E8\u51FA\u7535\u8BDD\u3002"},
        {"AllReceived", "\u6240\u6709\u63A5\u542C\u7535\u8BDD"},
        {"AllReceivedMsg", "\u8FD9\u5C06\u7981\u6B62\u5168\u90E8\u62E8\u5165\u7535\u8BDD\u3002"},
        {"BarringFailed", "\u201C\u9650\u5236\u901A\u8BDD\u201D\u9009\u9879\u5931\u8D25"},
        {"BarringOptionTitle", "\u9650\u5236\u901A\u8BDD\u9009\u9879"},
        {"BarringSuccess", "\u201C\u9650\u5236\u901A\u8BDD\u201D\u9009\u9879\u5DF2\u6210\u529F\u8BBE\u5B9A"},
        {"CallBarring", "\u9650\u5236\u901A\u8BDD"},        
        {"Cancel", "\u53D6\u6D88"},        
        {"EnterPSWDMsg", "\u8BF7\u8F93\u5165 4 \u4F4D\u6570\u7684\u201C\u9650\u5236\u901A\u8BDD\u201D\u5BC6\u7801\u3002"},
	{"ErrorPSWD", "\u8BF7\u8F93\u5165 4 \u4F4D\u6709\u6548\u5BC6\u7801\u3002"},
        {"GSM_OPERATION_NOT_ALLOWED", "\u4E0D\u5141\u8BB8\u201C\u9650\u5236\u901A\u8BDD\u201D"},
        {"GSM_OPERATION_NOT_SUPPORTED", "\u4E0D\u652F\u6301\u201C\u9650\u5236\u901A\u8BDD\u201D"},
        {"GSM_INCORRECT_PASSWORD", "\u65E0\u6548\u7684\u201C\u9650\u5236\u901A\u8BDD\u5BC6\u7801\u201D"},
        {"HomeInternational", "\u56FD\u9645\u7535\u8BDD\uFF08\u672C\u5730\u9664\u5916\uFF09"},                
        {"OK", "\u786E\u5B9A"},
        {"OutgoingXceptHomeMsg", "\u8FD9\u5C06\u7981\u6B62\u5168\u90E8\u62E8\u51FA\u7684\u56FD\u9645\u7535\u8BDD\uFF0C \u9664\u4E86\u62E8\u5230\u60A8\u672C\u56FD\u7684\u7535\u8BDD\u3002"},
        {"OptionOff", "\u5173\u95ED"},
        {"OptionOn", "\u542F\u7528"},        
        {"OutgoingInternational", "\u62E8\u51FA\u7684\u56FD\u9645\u7535\u8BDD"},
        {"OutingInternationalMsg", "\u8FD9\u5C06\u7981\u6B62\u5168\u90E8\u62E8\u51FA\u56FD\u9645 \u7535\u8BDD\u3002"},                        
        {"ReceivedInternational", "\u56FD\u5916\u63A5\u542C\u7535\u8BDD"},
        {"RecvdInternationalMsg", "\u5F53\u60A8\u5728\u56FD\u5916\u65F6\uFF0C\u8FD9\u5C06\u7981\u6B62 \u5168\u90E8\u62E8\u5165\u7535\u8BDD\u3002"},                        
        {"RequestTimedOut", "\u201C\u9650\u5236\u901A\u8BDD\u201D\u9009\u9879\u65E0\u6CD5\u8FDE\u63A5\u5230 \u7F51\u7EDC"},
        {"Select", "\u9009\u62E9"}
    };


    /** Return the list of object, string pairs.
     *
     * @return the list of object, string pairs
     */
    public Object[][] getContents()
    {
        // Returns the same static array on every call; each entry is a key/value pair with the key
        // first, as ListResourceBundle requires. A key added only to the default table is served
        // from there in its default text.
        return contents;
    }
}
