package org.taldeTra.dialup_settings;

import java.util.ListResourceBundle;

/**
 * Simplified Chinese bundle for the dialup settings screens. ResourceBundle.getBundle finds it by
 * class name, so the suffix must stay in the form _zh_CN, language first and then country. The
 * class must also stay public with its implicit no-argument constructor, or loading fails and
 * lookups fall back to a less specific bundle. A key missing here is looked up in the parent
 * bundles of the same base name. If none of them has it, getString throws
 * MissingResourceException.
 */
public final class resources_zh_CN extends ListResourceBundle {

  private static final Object[][] contents= new String[][] {
      // first is key for resource, second is what is returned from the resource lookup

      {"Accounts", "\u5E10\u53F7"}, // "Accounts"
      {"alias", "\u542F\u7528\u4E2D"}, // "alias"
      {"Cancel", "\u53D6\u6D88"}, // "Cancel"
      {"ChangesMadeWarning", "\u5BF9\u8BBE\u5B9A\u7684\u66F4\u6539\u5982\u4E0D\u50A8\u5B58\uFF0C\u5219\u4F1A\u4E22\u5931\u3002 \u6309\u201C\u662F\u201D\u50A8\u5B58"
          + "\u66F4\u6539\uFF0C\u6216\u6309\u201C\u5426\u201D\u4E0D\u66F4\u6539\u5373\u9000\u51FA\u3002"}, // "Changes
                                                                               // made
      // won't be
      // retained
      // unless
      // you save
      // them. Press
      // "Yes" to
      // save the
      // setting, or
      // "No" to
      // exit
      // without
      // changing."
      {"Continue", "\u7EE7\u7EED"}, // "Continue"
      {"DataRateDesc", "\u4F20\u8F93\u901F\u7387"}, // "data rate"
      {"DataRateSetTo", "\u6570\u636E\u901F\u7387\u8BBE\u5B9A\u4E3A {0}"}, // "Data
      // rate
      // set to
      // {0}"
      {"default", "\u9884\u8BBE"}, // "default"
      {"Default", "\u9884\u8BBE"}, // "default"
      {"Delete", "\u5220\u9664"}, // "Delete"
      {"DeleteWarning", "\u5220\u9664\u62E8\u53F7\u5E10\u53F7"}, // "DeleteWarning", start of warning
      {"DeleteWarning1", "\u5373\u5C06\u5220\u9664\u62E8\u53F7\u5E10\u53F7\uFF1A "
          + "\u8FD9\u53EF\u80FD\u5F71\u54CD\u60A8\u4F7F\u7528\u624B\u673A\u4E2D\u7684\u6570\u636E"
          + "\u670D\u52A1\u3002 \u662F\u5426\u8981\u7EE7\u7EED\uFF1F"}, // "DeleteWarning1", end of warning
      {"destination", "\u62E8\u53F7\u53F7\u7801"}, // "Dialup account number"
      {"Dialtype", "\u62E8\u53F7\u7C7B\u578B"}, // "Dialtype"
      {"DialTypeDesc", "\u666E\u901A\u8C03\u5236\u89E3\u8C03\u5668\u8FD8\u662F\u6570\u5B57"
          + "\u8C03\u5236\u89E3\u8C03\u5668"}, // "normal
      // modem or
      // digital
      // modem"
      {"Dialupaccount", "\u62E8\u53F7\u5E10\u53F7"}, // "Dial up account"
      {"Digital", "\u6570\u5B57"}, // "Digital"
      {"dnsAddress", "DNS \u5730\u5740"}, // "DNS address"
      {"DNSAddressDesc", "\u5982\u679C\u7528\u6237\u5FC5\u987B\u8BBE\u5B9A DNS \u670D"
          + "\u52A1\u5668\u5730\u5740"}, // "if the user must specify DNS server
      // addresses"
      {"End", "\u7ED3\u675F"}, // "End"
      {"Error", "\u9519\u8BEF"}, // "Error"
      {"false", "\u5426"}, // "False"
      {"False", "\u5426"}, // "False"
      {"Help", "\u5E2E\u52A9"}, // "Help"
      {"HelpTitle", "GSM\u62E8\u53F7"}, // "GSM dialup"
      {"HelpDesc", "GSM \u62E8\u53F7 (CSD) \u8BBE\u5B9A\u5C06\u901A\u8FC7\u670D\u52A1"
          + "\u63D0\u4F9B\u5546\u81EA\u52A8\u52A0\u8F7D\u3002\u4E5F\u53EF\u4EE5\u4ECE\u6B64\u5C4F"
          + "\u5E55\u624B\u52A8\u6DFB\u52A0\u62E8\u53F7\u670D\u52A1\u5668\u3002"}, // "GSM
                                                                                  // dialup
      // (CSD)"
      {"HelpDialType1", "\u5982\u679C\u6B64\u62E8\u53F7\u670D\u52A1\u5668\u4F7F\u7528"
          + "\u666E\u901A\u62E8\u53F7\u8C03\u5236\u89E3\u8C03\u5668\uFF0C\u8BF7\u8BBE\u5B9A"
          + "\u4E3A\u201C\u666E\u901A\u201D\u3002 "}, // "Setting this to "normal" if this
                                                    // dialup server uses a normal modem"
      {"HelpDialType2", "\u5982\u679C\u4E3A\u8FBE\u5230\u66F4\u5FEB\u901F\u5EA6\u670D"
          + "\u52A1\u5668\u4F7F\u7528\u9AD8\u901F ISDN \u578B\u8FDE\u63A5\uFF0C\u8BF7\u8BBE"
          + "\u5B9A\u4E3A\u201C\u6570\u5B57\u201D\u3002 "}, // "select digital if you're using
                                                         // ISDN,"
      {"HelpDialType3", "\u5982\u679C\u62E8\u53F7\u63D0\u4F9B\u5546\u652F\u6301\u201C"
          + "\u6570\u5B57\u201D\u529F\u80FD\uFF0C\u5219\u4EC5\u4F7F\u7528\u201C\u6570\u5B57"
          + "\u201D\u3002"}, // "and support digital dialing."
      {"HelpDNSAddress", "\u5982\u679C\u670D\u52A1\u63D0\u4F9B\u5546\u8981\u6C42\uFF0C"
          + "\u8BF7\u8F93\u5165\u57DF\u540D\u670D\u52A1\u5668 \u7684\u56FA\u5B9A IP \u5730"
          + "\u5740\uFF08\u4F8B\u5982\uFF0C192.168.0.1\uFF09\u3002"},
      // "if required by the service provider, enter the DNS
      // server's static IP address
      // (for example, 192.168.0.1)."
      {"HelpIPAddress", "\u5982\u679C\u670D\u52A1\u63D0\u4F9B\u5546\u8981\u6C42\uFF0C"
          + "\u8BF7\u8F93\u5165 GPRS \u7684\u56FA\u5B9A IP \u5730\u5740\uFF08\u4F8B\u5982\uFF0C"
          + "192.168.0.1\uFF09\u3002"},
      // "if required by the service provider, enter the static
      // IP address for GPRS (for
      // example, 192.168.0.1)."
      {"HelpName", "\u9009\u62E9\u62E8\u53F7\u8FDE\u63A5\u7684\u540D\u79F0\u3002"}, // "Select
      // a
      // name
      // for
      // the
      // dialup
      // connection."
      {"HelpPassword", "\u8F93\u5165\u62E8\u53F7\u63D0\u4F9B\u5546\u63D0\u4F9B\u7684\u6B64"
          + "\u62E8\u53F7\u670D\u52A1\u5668\u7684\u5BC6\u7801\uFF08\u5982\u679C\u5FC5\u586B"
          + "\uFF09\u3002"}, // "if required by the dialup service provider,
                          // enter the password for
                          // this dialup server."
      {"HelpPhoneNumber", "\u8F93\u5165\u62E8\u53F7\u8BBF\u95EE\u7684\u7535\u8BDD\u53F7"
          + "\u7801"}, // "Enter the
      // phone number to
      // dial to access
      // this dialup
      // server."
      {"HelpUsePassword", "\u5982\u679C\u6B64\u62E8\u53F7\u670D\u52A1\u5668\u9700\u8981\u7528"
          + "\u6237\u540D\u548C\u5BC6\u7801\uFF0C\u8BF7\u8BBE\u5B9A\u4E3A\u201C\u662F\u201D\u3002 "
          + "\u8BF7\u4ECE\u62E8\u53F7\u63D0\u4F9B\u5546\u5904\u83B7\u5F97\u6B64\u8BBE\u5B9A\u3002"}, // "Set
                                                                                                // this
      // to "yes" if this dialup
      // server is
      // requires a user name and
      // password.
      // Get this setting from
      // your
      // dialup service
      // provider."
      {"HelpUsername", "\u8F93\u5165\u62E8\u53F7\u63D0\u4F9B\u5546\u63D0\u4F9B\u7684\u6B64"
          + "\u62E8\u53F7\u670D\u52A1\u5668\u7684\u7528\u6237\u540D\uFF08\u5982\u679C\u5FC5"
          + "\u586B\uFF09\u3002"},
      // "if required by the dialup service provider, enter the
      // user name for this dialup
      // server."
      {"HelpUseAsDefault", "\u9009\u62E9\u201C\u662F\u201D\u5C06\u6B64\u8BBE\u4E3A\u624B"
          + "\u673A\u9884\u8BBE\u3002"}, // "Set this to "yes" to use
      // this setting as your phone
      // default."
      {"InvalidAddress", "\u5730\u5740\u683C\u5F0F\u65E0\u6548\u3002\u5FC5\u987B\u4E3A N"
          + ".N.N.N\uFF0C\u5176\u4E2D 0<=N<=255\u3002"}, // "invalid address format m.b. N.N.N.N
                                                      // where 0<=N<=255"
      {"ipAddress", "IP \u5730\u5740"}, // "Local IP address"
      {"IPAddressDesc", "\u5982\u679C\u7528\u6237\u5FC5\u987B\u8BBE\u5B9A IP \u5730\u5740"}, // "if
                                                                                       // the
                                                                                       // user
                                                                                       // must
                                                                                       // specify
                                                                                       // an
                                                                                       // IP
                                                                                       // address"
      {"linkspeed", "\u6570\u636E\u901F\u7387"}, // "linkspeed"
      {"Maximum", "\u6700\u5927"}, // "Maximum"
      {"name", "\u540D\u79F0"}, // "name"
      {"NameDesc", "\u62E8\u53F7\u540D\u79F0"}, // "dialup name"
      {"New", "\u65B0\u589E"}, // "New"
      {"no", "\u5426"}, // "False"
      {"No", "\u5426"}, // "False"
      {"NoFalse", "False"}, // "False"
      {"NoGSMDialup", "\u65E0 GSM \u62E8\u53F7"}, // "No GSM dial up accounts configured on
                                               // phone"
      {"NoSettingsError", "\u8BF7\u8F93\u5165\u4EE5\u4E0B\u6240\u9700\u8BBE\u5B9A\uFF1A "}, // "Please
                                                                                       // enter
                                                                                       // the
                                                                                       // following
                                                                                       // required
                                                                                       // setting(s)"
      {"NoSettingErrorName", "\n \u540D\u79F0 "}, // "name"
      {"NoSettingErrorPassword", "\n \u5BC6\u7801 "}, // "password"
      {"NoSettingErroruserName", "\n \u7528\u6237\u540D "}, // "user name"
      {"Normal", "\u666E\u901A"}, // "Normal"
      {"OK", "\u786E\u5B9A"}, // "OK"
      {"Options", "\u9009\u9879"}, // "Options"
      {"OptionsListMenu1", "\u7F16\u8F91\u6216\u65B0\u5EFA GSM \u62E8\u53F7\u8FDE\u63A5"
          + "\u3002\u901A\u5E38\uFF0C\u6B64\u4FE1\u606F\u4F1A "}, // "Edit or create GSM dialup
      // connections. Normally, this
      // information gets "
      {"OptionsListMenu2", "\u81EA\u52A8\u52A0\u8F7D\u5230\u624B\u673A\u4E2D\u3002\u672A"
          + "\u7ECF\u670D\u52A1\u63D0\u4F9B\u5546\u8BF7\u6C42 "}, // "automatically loaded into your
                                                               // phone. Don't edit existing
                                                               // settings unless"
      {"OptionsListMenu3", "\u8BF7\u52FF\u7F16\u8F91\u73B0\u6709\u8BBE\u5B9A\u3002"}, // "your
                                                                                // service
                                                                                // provider
                                                                                // requests
                                                                                // you
                                                                                // to.",
      {"password", "\u5BC6\u7801"}, // "password"
      {"PasswordDesc", "\u8981\u4F20\u9001\u7684\u5BC6\u7801\uFF08\u5982\u679C\u5FC5\u586B"
          + "\uFF09"}, // "password to send if necessary"
      {"passwordRequest", "\u4F7F\u7528\u5BC6\u7801"}, // "use a password"
      {"PhoneNumberDesc", "\u62E8\u53F7\u53F7\u7801"}, // "dialup number"
      {"sameNameError", "\u6B64\u540D\u79F0\u7684\u8BBE\u5B9A\u5DF2\u5B58\u5728\u3002"}, // "sameNameError",
      {"Select", "\u9009\u62E9"}, // "Select"
      {"selected", "\u5DF2\u9009\u62E9"}, // "selected"
      {"SetAsDefault", "\u8BBE\u4E3A\u9ED8\u8BA4\u503C"}, // "Set as default"
      {"true", "\u662F"}, // "True"
      {"True", "\u662F"}, // "True"
      {"trueYes", "True"}, // "True"
      {"Update", "\u66F4\u65B0"}, // "Update"
      {"UseAsDefaultDesc", "\u5C06\u6B64\u8BBE\u5B9A\u4E3A\u9ED8\u8BA4\u62E8\u53F7"}, //
                                                                                // "use
                                                                                // this
                                                                                // as
                                                                                // the
                                                                                // default
                                                                                // phone
      // number"
      {"UsePasswordDesc", "\u662F\u5426\u5FC5\u987B\u8F93\u5165\u5BC6\u7801"}, // "yes
                                                                            // if
                                                                            // a
                                                                            // password
                                                                            // is
                                                                            // required",
      {"userName", "\u7528\u6237\u540D"}, // "UserName"
      {"UsernameDesc", "\u8981\u53D1\u9001\u7684\u7528\u6237\u540D"}, // "UserName to
                                                                  // send"
      {"Warning", "\u8B66\u544A"}, // "Warning"
      {"yes", "\u662F"}, // "True"
      {"Yes", "\u662F"}, // "True"
      {"9600", "9600"}, // "9600"

      {"OptionsListMenu", "\u7F16\u8F91\u6216\u65B0\u589EGSM\u62E8\u53F7\u8054\u673A\u3002"
          + "\u4E00\u822C\u800C\u8A00\uFF0C\u8054\u673A\u8BBE\u5B9A\u5DF2\u81EA\u52A8\u52A0"
          + "\u8F7D\u5230\u60A8\u7684\u7535\u8BDD\u91CC\u3002\u9664\u975E\u670D\u52A1\u4F9B"
          + "\u8D27\u5546\u8981\u6C42\uFF0C\u5426\u5219\u5207\u52FF\u66F4\u6539\u73B0\u6709"
          + "\u8BBE\u5B9A\u3002"}, // "Edit or create GSM
                               // dialup connections. Normally, this
                               // information gets automatically
                               // loaded into your phone. Don't edit
                               // existing settings unless your phone
                               // service provider requests you to."

      {"9600", "9600"}, // "9600"
      {"14400", "14400"}, // "14400"
  };

  /**
   * Returns the shared array itself, not a copy. ListResourceBundle reads it once, when it first
   * builds its lookup table. Changing the array after that does not affect lookups through an
   * already loaded bundle.
   */
  public final Object[][] getContents(){
    return contents;
  }
}
