/*
 * Supplies the texts that ResourceBundle picks for the zh_CN locale from the resources family. Its
 * table defines every key that the base resources bundle and the en_GB bundle define, so for those
 * keys a zh_CN lookup is answered here without reaching a parent entry. The values are written as
 * Unicode escapes, which the Java compiler turns into characters, so the source file itself stays
 * ASCII. getContents hands the static table to ListResourceBundle, which reads it to build its key
 * lookup.
 */
package org.taldeTra.gprs_settings;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle needs this class to be public with a public no-argument constructor,
 * and the implicit default constructor supplies that.
 */
public final class resources_zh_CN extends ListResourceBundle {

  /**
   * Declared as Object[][] to match the return type of getContents. The rows built below are all
   * strings, so ResourceBundle.getString can cast each value.
   */
  private static final Object[][] contents;

  static {
    // Keys are case-sensitive, so pairs such as true and True, yes and Yes, or default and Default
    // are separate entries. Dropping one leaves that exact spelling to the parent chain, and if no
    // bundle holds it the lookup throws MissingResourceException. A null key or value makes
    // ListResourceBundle throw NullPointerException when it loads the table. The entries for
    // NoApnNameError and the three NoSettingError keys begin with a newline and a space, the same
    // shape as in the base bundle.
    contents = new String[][] {
{"AccessHelp", "\u7F16\u8F91 GPRS \u8BBF\u95EE\u70B9\u4FE1\u606F\u3002\u901A\u5E38\uFF0C\u6B64\u4FE1\u606F\u4F1A\u81EA\u52A8\u52A0\u8F7D\u5230\u624B\u673A\u4E2D\u3002\u672A\u7ECF\u670D\u52A1\u63D0\u4F9B\u5546\u8BF7\u6C42\uFF0C\u8BF7\u52FF\u7F16\u8F91\u73B0\u6709\u8BBE\u5B9A"},
{"alias", "\u7528\u4F5C\u9ED8\u8BA4\u503C"},
{"AlreadyDefault" , "\u5DF2\u8BBE\u5B9A\u4E3A\u9ED8\u8BA4\u503C"},
{"apn", "\u63A5\u5408\u70B9\u540D\u79F0"},
{"Cancel","\u53D6\u6D88"},
{"ChooseAPNName", "\u8F93\u5165\u63A5\u5408\u70B9\u6216 IP \u5730\u5740\uFF08\u4F8B\u5982\uFF0Cinternet\u3001web.server.com\u3001192.168.0.1\uFF09\u3002\u8BF7\u4ECE\u670D\u52A1\u63D0\u4F9B\u5546\u5904\u83B7\u5F97\u6B64\u4FE1\u606F"},
{"ChooseDefault", "\u9009\u62E9\u201C\u662F\u201D\u5C06\u6B64\u8BBE\u4E3A\u624B\u673A\u9ED8\u8BA4\u503C\u3002"},
{"ChooseDelay", "\u8F93\u5165 QOS \u5EF6\u8FDF\u7EA7\u522B \u2013 \u6709\u6548\u8BBE\u5B9A\u4E3A 1\u30012\u30013 \u6216 4"},
{"ChooseDNSAddress", "\u5982\u679C\u670D\u52A1\u63D0\u4F9B\u5546\u8981\u6C42\uFF0C\u8BF7\u8F93\u5165 DNS \u670D\u52A1\u5668\u7684\u56FA\u5B9A IP \u5730\u5740\uFF08\u4F8B\u5982\uFF0C192.168.0.1\uFF09\u3002 "},
{"ChooseIPAddress" , "\u5982\u679C\u670D\u52A1\u63D0\u4F9B\u5546\u8981\u6C42\uFF0C\u8BF7\u8F93\u5165 GPRS \u7684\u56FA\u5B9A IP \u5730\u5740\uFF08\u4F8B\u5982\uFF0C192.168.0.1\uFF09\u3002"},
{"ChooseMeanRate", "\u8F93\u5165 QOS \u5E73\u5747\u6D41\u901A\u91CF \u2013 \u6709\u6548\u8BBE\u5B9A\u4E3A 1 \u5230 31"},
{"ChooseName" , "\u9009\u62E9\u63A5\u5408\u70B9\u540D\u79F0"},
{"ChooseUsePassword" , "\u5982\u679C\u63A5\u5408\u70B9\u9700\u8981\u7528\u6237\u540D\u6216\u5BC6\u7801\uFF0C\u8BF7\u8BBE\u5B9A\u4E3A\u201C\u662F\u201D\u3002\u4ECE\u670D\u52A1\u63D0\u4F9B\u5546\u5904\u83B7\u5F97\u6B64\u8BBE\u5B9A"},
{"ChooseUsername" , "\u8F93\u5165\u670D\u52A1\u63D0\u4F9B\u5546\u63D0\u4F9B\u7684\u6B64\u63A5\u5408\u70B9\u7684\u7528\u6237\u540D\uFF08\u5982\u679C\u5FC5\u9700\uFF09\u3002"},
{"ChoosePassword" , "\u8F93\u5165\u670D\u52A1\u63D0\u4F9B\u5546\u63D0\u4F9B\u7684\u6B64\u63A5\u5408\u70B9\u7684\u5BC6\u7801\uFF08\u5982\u679C\u5FC5\u9700\uFF09\u3002"},
{"ChoosePeakRate", "\u8F93\u5165 QOS \u6700\u5927\u6D41\u901A\u91CF \u2013 \u6709\u6548\u8BBE\u5B9A\u4E3A 1 \u5230 9"},
{"ChoosePrecedence", "\u8F93\u5165 QOS \u4F18\u5148\u7EA7\u522B \u2013 \u6709\u6548\u8BBE\u5B9A\u4E3A 1\u30012 \u6216 3"},
{"ChooseReliability", "\u8F93\u5165 QOS \u53EF\u9760\u7EA7\u522B \u2013 \u6709\u6548\u8BBE\u5B9A\u4E3A 1\u30012\u30013\u30014 \u6216 5"},
{"Continue", "\u7EE7\u7EED"},
{"Delay", "\u5EF6\u8FDF"},
{"default", "\u9884\u8BBE"},
{"Default", "\u9884\u8BBE"},
{"DefaultHelpMessage" , "GPRS \u8BBF\u95EE\uFF08\u63A5\u5408\u70B9\uFF09\u8BBE\u5B9A\u53EF\u901A\u8FC7\u670D\u52A1\u63D0\u4F9B\u5546\u81EA\u52A8\u52A0\u8F7D\u3002\u4E5F\u53EF\u4EE5\u4ECE\u6B64\u5C4F\u5E55\u624B\u52A8\u6DFB\u52A0\u65B0 GPRS \u63A5\u5408\u70B9\u3002"},
{"Delete","\u5220\u9664"},
{"DeleteWarning","\u5220\u9664 GPRS"},
{"DeleteWarning1" , "\u5373\u5C06\u5220\u9664 GPRS \u63A5\u5408\u70B9\u3002 \u8FD9\u53EF\u80FD\u5F71\u54CD\u60A8\u4F7F\u7528\u624B\u673A\u4E2D\u7684\u6570\u636E\u670D\u52A1\u3002 \u662F\u5426\u8981\u7EE7\u7EED\uFF1F"},
{"dnsAddress","DNS \u5730\u5740"},
{"Error","\u9519\u8BEF"},
{"ErrorMessage" , "\u8BF7\u8F93\u5165\u4EE5\u4E0B\u5FC5\u9700\u8BBE\u5B9A\uFF1A"},
{"False", "\u5426"},
{"false", "\u5426"},
{"GPRS", "GPRS \u8BBF\u95EE"},
{"GPRSAPN", "GPRS \u63A5\u5408\u70B9"},
{"GPRSSettings", "GPRS \u8BBE\u5B9A"},
{"Help", "\u5E2E\u52A9"},
{"HelpTitle", "GPRS\u8FDE\u63A5"},
{"InvalidAddress", "\u5730\u5740\u683C\u5F0F\u65E0\u6548\u3002\u5FC5\u987B\u4E3A N.N.N.N\uFF0C\u5176\u4E2D 0<=N<=255\u3002"},
{"ipAddress", "IP \u5730\u5740"},
{"MeanRate" , "\u5E73\u5747\u901F\u7387"},
{"name","\u540D\u79F0"},
{"New","\u65B0\u589E"},
{"no","\u5426"},
{"No","\u5426"},
{"NoAccess", "\u65E0 GPRS \u8BBF\u95EE"},
{"NoApnNameError", "\n \u63A5\u5408\u70B9\u540D\u79F0 "},
{"NoFalse","\u5047\u7684"},
{"NoSettingsError","\u8BF7\u8F93\u5165\u4EE5\u4E0B\u5FC5\u9700\u8BBE\u5B9A\uFF1A "},
{"NoSettingErrorName", "\n \u540D\u79F0 "},
{"NoSettingErrorPassword", "\n \u5BC6\u7801 "},
{"NoSettingErroruserName", "\n \u7528\u6237\u540D "},
{"NoSettingsErrorBoth", "\u8BF7\u8F93\u5165\u4EE5\u4E0B\u5FC5\u9700\u8BBE\u5B9A\uFF1A\u540D\u79F0\uFF0C\u63A5\u5408\u70B9\u540D\u79F0"},
{"OK","\u786E\u5B9A"},
{"Options","\u9009\u9879"},
{"password","\u5BC6\u7801"},
{"passwordRequest","\u4F7F\u7528\u5BC6\u7801"},
{"PeakRate", "\u5CF0\u503C\u901F\u7387"},
{"Precedence","\u4F18\u5148"},
{"Reliability", "\u53EF\u9760\u6027"},
{"sameNameError","\u6B64\u540D\u79F0\u7684\u8BBE\u5B9A\u5DF2\u5B58\u5728\u3002"},
{"SaveSettingsWarningMsg", "\u5BF9\u8BBE\u5B9A\u7684\u66F4\u6539\u5982\u4E0D\u50A8\u5B58\uFF0C\u5219\u4F1A\u4E22\u5931\u3002\u6309\u201C\u662F\u201D\u50A8\u5B58\u66F4\u6539\uFF0C\u6216\u6309\u201C\u5426\u201D\u4E0D\u50A8\u5B58\u5373\u9000\u51FA\u3002"},
{"SetAsDefault","\u8BBE\u5B9A\u4E3A\u9ED8\u8BA4\u503C"},
{"Settings","\u8BBE\u5B9A"},
{"true","\u662F"},
{"True","\u662F"},
{"trueYes","\u771F\u7684"},
{"qosPrecedence", "\u4F18\u5148"},
{"qosDelay", "\u5EF6\u8FDF"},
{"qosMeanRate", "\u5E73\u5747\u901F\u7387"},
{"qosReliability", "\u53EF\u9760\u6027"},
{"qosPeakRate", "\u5CF0\u503C\u901F\u7387"},
{"QualityOfService", "\u670D\u52A1\u8D28\u91CF"},
{"Update", "\u66F4\u65B0"},
{"userName","\u7528\u6237\u540D"},
{"Warning","\u8B66\u544A"},
{"Yes","\u662F"},
{"yes","\u662F"}
    };
  }

  /**
   * ListResourceBundle calls this when it first needs the table and keeps its own lookup built
   * from the rows. The returned array must therefore already be filled, and the static initializer
   * ensures this because it runs before any instance exists.
   */
  public Object[][] getContents() {
    return contents;
  }

}
