/*
 * Supplies the Simplified Chinese entries of the WAP settings message bundle, found through
 * ResourceBundle ahead of the base resources class for the zh_CN locale. It holds the same keys as
 * the base table, in the same order, so no key for this locale falls back to a parent bundle, and
 * its values are written as Unicode escapes.
 */
package org.taldeTra.wapSettings;

import java.util.ListResourceBundle;

/**
 * WAP Settings resources for Simplified Chinese locale users.
 *
 */
public final class resources_zh_CN extends ListResourceBundle {
    /**
     * Keys must match the base table exactly, case included: ResourceBundle keys are
     * case-sensitive, so pairs such as "no" and "No" or "yes" and "Yes" are separate entries and
     * each needs its own row here. A key left out here would be served from a parent bundle in the
     * base English text. Some values keep ASCII parts of the base text, such as the sample IP
     * address and the N.N.N.N range with 0<=N<=255, and the MissingFieldsError value keeps the
     * trailing space its base value has.
     */
    private final static Object contents[][] = {
     	{"Cancel", "\u53D6\u6D88"},
    	{"ChooseName", "\u9009\u62E9\u7F51\u5173\u540D\u79F0\u3002"},
    	{"ChooseGWAddr", "\u8F93\u5165\u7F51\u5173\u7684 IP \u5730\u5740\uFF08\u4F8B\u5982\uFF0C192.168.0.1\uFF09\u3002 \u8BF7\u4ECE\u670D\u52A1\u63D0\u4F9B\u5546\u5904\u83B7\u5F97\u6B64\u4FE1\u606F\u3002"},
    	{"ChooseMode", "\u9009\u62E9\u201C\u9762\u5411\u8FDE\u63A5\u201D\u4EE5\u4F7F\u7528\u9762\u5411\u8FDE\u63A5\u7684\u534F\u8BAE\uFF08\u9884\u8BBE\uFF09\uFF0C \u6216\u9009\u62E9\u201C\u65E0\u8FDE\u63A5\u201D\u4EE5\u9009\u62E9\u65E0\u8FDE\u63A5\u534F\u8BAE\u3002\u4ECE\u670D\u52A1\u63D0\u4F9B\u5546\u5904\u83B7\u5F97\u6B64\u8BBE\u5B9A\u3002"},
    	{"ChoosePushenabled", "\u9009\u62E9\u201C\u662F\u201D\u5141\u8BB8\u670D\u52A1\u63D0\u4F9B\u5546\u7ED9\u60A8\u53D1\u9001 WAP \u5185\u5BB9 \uFF08\u53EA\u6709\u5F53\u60A8\u7684\u670D\u52A1\u63D0\u4F9B\u5546\u652F\u6301\u6B64\u529F\u80FD\u65F6\uFF09\u3002\u5426\u5219\uFF0C\u9009\u62E9\u201C\u5426\u201D\u3002"},
        {"ChoosePushserver", "\u9009\u62E9\u5DF2\u542F\u7528 push \u7684\u670D\u52A1\u5668\u3002"},
    	{"ChooseSecurity", "\u9009\u62E9\u201C\u662F\u201D\u4F7F\u7528\u5B89\u5168 WAP \u8FDE\u63A5 \uFF08\u53EA\u6709\u5F53\u60A8\u7684\u670D\u52A1\u63D0\u4F9B\u5546\u652F\u6301\u6B64\u529F\u80FD\u65F6\uFF09\u3002\u5426\u5219\uFF0C\u9009\u62E9\u201C\u5426\u201D\u3002"},
    	{"ChooseToggleActive", "\u9009\u62E9\u201C\u662F\u201D\u4F7F\u6B64\u7F51\u5173\u53EF\u7528\u4E8E\u52A0\u5165\u8DEF\u7531\u3002 \u5426\u5219\uFF0C\u9009\u62E9\u201C\u5426\u201D\u3002"},
    	{"ChooseToggleWAP", "\u9009\u62E9\u201C\u662F\u201D\u5C06\u5176\u8BBE\u5B9A\u4E3A\u9ED8\u8BA4 WAP \u7F51\u5173\u3002\u5426\u5219\uFF0C\u9009\u62E9\u201C\u5426\u201D\u3002"},
    	{"ChooseToggleMMS", "\u9009\u62E9\u201C\u662F\u201D\u5C06\u5176\u8BBE\u5B9A\u4E3A\u9ED8\u8BA4\u5F69\u4FE1\u7F51\u5173\u3002\u5426\u5219\uFF0C\u9009\u62E9\u201C\u5426\u201D"},
    	{"ChooseUsername", "\u8F93\u5165\u6B64\u7F51\u5173\u7684\u7528\u6237\u540D\u3002"},
    	{"ChoosePassword", "\u8F93\u5165\u6B64\u7F51\u5173\u7684\u5BC6\u7801\u3002"},
    	{"Connectionmode", "\u8FDE\u63A5\u6A21\u5F0F"},
    	{"Continue", "\u7EE7\u7EED"},
    	{"Delete", "\u5220\u9664"},
    	{"Error", "\u9519\u8BEF"},
    	{"FailedToUpdate", "\u66F4\u65B0\u5931\u8D25"},
        {"Help", "\u8BF4\u660E"},
    	{"HelpText", "\u7F16\u8F91\u6216\u521B\u5EFA\u65B0\u7F51\u5173\u3002\u901A\u5E38\uFF0C\u6B64\u4FE1\u606F\u4F1A\u81EA\u52A8\u52A0\u8F7D\u5230\u624B\u673A\u4E2D\u3002 \u672A\u7ECF\u670D\u52A1\u63D0\u4F9B\u5546\u8BF7\u6C42\uFF0C\u8BF7\u52FF\u7F16\u8F91\u73B0\u6709\u8BBE\u5B9A\u3002"},
        {"HelpTitle", "\u8BF4\u660E\uFF1A\u7F51\u5173"},
    	{"HelpWAPgatewayList", "\u7F51\u5173\u8BBE\u5B9A\u53EF\u4EE5\u901A\u8FC7\u670D\u52A1\u63D0\u4F9B\u5546\u81EA\u52A8\u52A0\u8F7D\u3002 \u4E5F\u53EF\u4EE5\u4ECE\u6B64\u5C4F\u5E55\u624B\u52A8\u6DFB\u52A0\u7F51\u5173\u8BBE\u5B9A\u3002"},
    	{"InvalidAddress", "\u5730\u5740\u683C\u5F0F\u65E0\u6548\u3002\u5FC5\u987B\u4E3A N.N.N.N\uFF0C\u5176\u4E2D 0<=N<=255\u3002"},
    	{"Less", "\u65E0\u8FDE\u63A5"},
        {"name", "\u540D\u79F0"},
    	{"New", "\u65B0\u589E"},
    	{"no", "\u5426"},
    	{"No", "\u5426"},
    	{"Nogateways", "\u6CA1\u6709\u7F51\u5173\u3002"},
    	{"MissingFieldsError", "\u7F3A\u5C11\u5FC5\u586B\u5B57\u6BB5\uFF1A "},
    	{"NonUniqueName", "\u5BF9\u4E8E\u7CFB\u7EDF\u7684\u5168\u90E8\u5DF2\u77E5\u7528\u6237\u548C\u8F7D\u6CE2\u5B9A\u4E49\u7684\u7F51\u5173\uFF0C\u8F93\u5165\u7684\u540D\u79F0\u4E0D\u552F\u4E00\u3002 \u8BF7\u8F93\u5165\u552F\u4E00\u7684\u540D\u79F0\u3002"},
    	{"OK", "\u786E\u5B9A"},
    	{"Options", "\u9009\u9879"},
    	{"Oriented", "\u9762\u5411\u8FDE\u63A5"},
    	{"portnbr", "\u7AEF\u53E3\u53F7"},
    	{"pullenabled", "Pull \u5DF2\u542F\u7528"},
    	{"pushenabled", "Push \u5DF2\u542F\u7528"},
    	{"pushserver", "\u63A8\u5165\u670D\u52A1\u5668"},
    	{"pxaddr", "\u7F51\u5173\u5730\u5740"},
    	{"pxauth-id", "\u7528\u6237\u540D"},
    	{"pxauth-pw", "\u5BC6\u7801"},
    	{"SaveSettingsWarningMsg", "\u9664\u975E\u50A8\u5B58\uFF0C\u5426\u5219\u8BBE\u5B9A\u7684\u66F4\u6539\u5C06\u4F1A\u4E22\u5931\u3002\u6309\u201C\u662F\u201D\u50A8\u5B58\u66F4\u6539\uFF0C \u6216\u6309\u201C\u5426\u201D\u9000\u51FA\u800C\u4E0D\u50A8\u5B58\u66F4\u6539\u3002"},
    	{"Security", "\u5B89\u5168\u63AA\u65BD"},
    	{"to-napid", "\u7F51\u7EDC\u540D"},
    	{"Toggleactive", "\u5DF2\u6FC0\u6D3B"},
    	{"Togglewap", "WAP \u9ED8\u8BA4\u503C"},
    	{"Togglemms", "\u5F69\u4FE1\u9ED8\u8BA4\u503C"},
    	{"Update", "\u66F4\u65B0"},
    	{"usepwd", "\u4F7F\u7528\u5BC6\u7801"},
    	{"WAPgateway", "\u7F51\u5173"},
    	{"WAPgateways", "\u7F51\u5173"},
    	{"Warning", "\u8B66\u544A"},
    	{"WarnDeleteWAPgateway", "\u60A8\u5373\u5C06\u5220\u9664\u7F51\u5173\u3002\u8FD9\u53EF\u80FD\u4F1A\u5F71\u54CD\u60A8\u4F7F\u7528\u624B\u673A\u4E0A\u7684 \u6570\u636E\u670D\u52A1\u3002\u662F\u5426\u8981\u7EE7\u7EED\uFF1F"},
    	{"yes", "\u662F"},
    	{"Yes", "\u662F"}
    };

    /**
     * ListResourceBundle reads this array on the first lookup and builds its key map from it, each
     * row being a key followed by its value; the array itself is returned, not a copy.
     */
    public Object[][] getContents() {
        return contents;
    }
}
