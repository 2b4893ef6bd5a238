package org.taldeTra.dialup_settings;

import java.util.ListResourceBundle;

/**
 * Traditional Chinese bundle for the dialup settings screens. It is found by the _zh_TW suffix in
 * the same way, language first and then country, and needs the same public class and no-argument
 * constructor. It carries the same keys as resources_zh_CN. A key dropped here would be answered
 * by a parent bundle of the same base name instead of in Traditional Chinese. If no bundle in that
 * chain has the key, getString throws MissingResourceException.
 */
public final class resources_zh_TW extends ListResourceBundle {

  /**
   * Same rules as the Simplified Chinese table. Keys match exactly and are case-sensitive, so
   * pairs like "true" and "True" both stay. Null keys or values make ListResourceBundle throw
   * NullPointerException while building its table, and a non-String stored into this String[][]
   * throws ArrayStoreException. Row order does not matter for lookup: "14400" placed after
   * "OptionsListMenu" is found like any other key. A key listed twice would take its later value.
   * Escapes are resolved before literals are read, so line breaks stay as "\n". The {0} in
   * "DataRateSetTo" must survive translation so the rate can be filled in. The leading "\n " and
   * trailing spaces in some values are returned as written.
   */
  private static final Object[][] contents= new String[][] {
      {"Accounts", "\u5E33\u865F"}, // "Accounts"
      {"alias", "\u555F\u7528\u4E2D"}, // "alias"
      {"Cancel", "\u53D6\u6D88"}, // "Cancel"
      {"ChangesMadeWarning", "\u9664\u975E\u60A8\u5132\u5B58\u5C0D\u8A2D\u5B9A"
          + "\u6240\u505A\u7684\u8B8A\u66F4\uFF0C\u5426\u5247\u8B8A\u66F4\u5C07\u6703"
          + "\u907A\u5931\u3002 "
          + "\u6309\u300C\u662F\u300D\u5132\u5B58\u8B8A\u66F4\uFF0C\u6216\u6309\u300C"
          + "\u5426\u300D\u9000\u51FA\u4E14\u4E0D\u9032\u884C\u8B8A\u66F4\u3002"}, // "Changes
                                                                                // made
                                                                                // won't
                                                                                // be
                                                                                // retained
                                                                                // unless
                                                                                // you
                                                                                // save
                                                                                // them.
            // Press
            // "Yes" to
            // save the
            // setting,
            // or "No"
            // to exit
            // without
            // changing
            // .
      {"Continue", "\u7E7C\u7E8C"}, // "Continue"
      {"DataRateDesc", "\u50B3\u8F38\u901F\u7387"}, // "data rate"
      {"DataRateSetTo", "\u8CC7\u6599\u901F\u7387\u8A2D\u70BA {0}"}, // "Data
                                                                // rate set
      // to {0}"
      {"default", "\u9810\u8A2D"}, // "default"
      {"Default", "\u9810\u8A2D"}, // "default"
      {"Delete", "\u522A\u9664"}, // "Delete"
      {"DeleteWarning", "\u522A\u9664\u64A5\u865F\u5E33\u865F"}, // "DeleteWarning",
                                                            // start of warning
      {"DeleteWarning1", "\u60A8\u5C07\u8981\u522A\u9664\u64A5\u865F\u5E33\u865F\u3002 "
          + "\u9019\u53EF\u80FD\u6703\u5F71\u97FF\u60A8\u5728\u624B\u6A5F\u4E0A\u4F7F\u7528"
          + "\u8CC7\u6599\u670D\u52D9\u7684\u80FD\u529B\u3002 "
          + "\u60A8\u8981\u7E7C\u7E8C\u55CE\uFF1F"}, // "DeleteWarning1", end of warning
      {"destination", "\u64A5\u865F\u865F\u78BC"}, // "Dialup account number"
      {"Dialtype", "\u64A5\u865F\u985E\u578B"}, // "Dialtype"
      {"DialTypeDesc", "\u4E00\u822C\u6216\u6578\u4F4D\u6578\u64DA\u6A5F"}, // "normal
                                                                     // modem or
                                                                     // digital
                                                                     // modem"
      {"Dialupaccount", "\u64A5\u865F\u5E33\u865F"}, // "Dial up account"
      {"Digital", "\u6578\u4F4D"}, // "Digital"
      {"dnsAddress", "DNS \u5730\u5740"}, // "DNS address"
      {"DNSAddressDesc", "\u5982\u679C\u4F7F\u7528\u8005\u5FC5\u9808\u8A2D\u5B9A DNS "
          + "\u4F3A\u670D\u5668\u5730\u5740"}, // "if the user must specify DNS server
                                            // addresses"
      {"End", "\u7D50\u675F"}, // "End"
      {"Error", "\u932F\u8AA4"}, // "Error"
      {"false", "\u5426"}, // "False"
      {"False", "\u5426"}, // "False"
      {"Help", "\u8AAA\u660E"}, // "Help"
      {"HelpTitle", "GSM\u64A5\u865F"}, // "GSM dialup"
      {"HelpDesc", "\u60A8\u7684\u670D\u52D9\u63D0\u4F9B\u8005\u53EF\u4EE5\u81EA\u52D5"
          + "\u8F09\u5165 GSM \u64A5\u865F (CSD) \u8A2D\u5B9A\u3002"
          + "\u60A8\u4E5F\u53EF\u4EE5\u5F9E\u6B64\u756B\u9762\u624B\u52D5\u589E\u52A0"
          + "\u64A5\u865F\u4F3A\u670D\u5668\u3002"}, // "GSM dialup
                                                  // (CSD)"
      {"HelpDialType1", "\u5982\u679C\u6B64\u64A5\u865F\u4F3A\u670D\u5668\u4F7F\u7528"
          + "\u4E00\u822C\u64A5\u865F\u6578\u64DA\u6A5F\uFF0C\u8ACB\u8A2D\u5B9A\u300C"
          + "\u6B63\u5E38\u300D\u3002 "}, // "Setting this to "normal" if this dialup server uses
                                        // a normal modem"
      {"HelpDialType2", "\u5982\u679C\u4F3A\u670D\u5668\u4F7F\u7528\u9AD8\u901F ISDN "
          + "\u985E\u578B\u9023\u63A5\u4EE5\u53D6\u5F97\u8F03\u5FEB\u7684\u901F\u7387\uFF0C"
          + "\u8ACB\u8A2D\u5B9A\u300C\u6578\u4F4D\u300D\u3002 "}, // "select digital if you're using
                                                               // ISDN,"
      {"HelpDialType3", "\u53EA\u6709\u7576\u60A8\u7684\u64A5\u865F\u63D0\u4F9B\u8005"
          + "\u652F\u63F4\u6B64\u529F\u80FD\u6642\uFF0C\u624D\u4F7F\u7528\u300C\u6578\u4F4D"
          + "\u300D\u3002"}, // "and support digital dialing."
      {"HelpDNSAddress", "\u5982\u679C\u60A8\u7684\u670D\u52D9\u63D0\u4F9B\u8005\u8981"
          + "\u6C42\uFF0C\u5247\u8ACB\u8F38\u5165\u7DB2\u57DF \u540D\u7A31\u4F3A\u670D"
          + "\u5668\u7684\u56FA\u5B9A IP \u5730\u5740 (\u4F8B\u5982\uFF0C192.168.0.1)\u3002"},
      {"HelpIPAddress", "\u5982\u679C\u60A8\u7684\u670D\u52D9\u63D0\u4F9B\u8005\u8981"
          + "\u6C42\uFF0C\u5247\u8ACB\u8F38\u5165 GPRS \u7684\u56FA\u5B9A IP \u5730\u5740 "
          + "(\u4F8B\u5982\uFF0C192.168.0.1)\u3002"},
      {"HelpName", "\u9078\u64C7\u64A5\u865F\u9023\u63A5\u7684\u540D\u7A31\u3002"}, // "Select
                                                                          // a
                                                                          // name
                                                                          // for
                                                                          // the
                                                                          // dialup
                                                                          // connection.,
      {"HelpPassword", "\u70BA\u64A5\u865F\u63D0\u4F9B\u8005\u7684\u64A5\u865F\u4F3A"
          + "\u670D\u5668\u8F38\u5165\u5BC6\u78BC (\u82E5\u6709\u8981\u6C42)\u3002"},
      // "if required by the dialup service provider, enter the password for this dialup
      // server.",
      {"HelpPhoneNumber", "\u8F38\u5165\u96FB\u8A71\u865F\u78BC\u4EE5\u9032\u884C\u64A5"
          + "\u865F\u5B58\u53D6"}, // "Enter the phone number to dial to access this dialup
                                // server.",
      {"HelpUsePassword", "\u5982\u679C\u6B64\u64A5\u865F\u4F3A\u670D\u5668\u8981\u6C42"
          + "\u4F7F\u7528\u8005\u540D\u7A31\u548C\u5BC6\u78BC\uFF0C\u5247\u8A2D\u5B9A\u300C"
          + "\u662F\u300D\u3002 \u53EF\u5F9E\u64A5\u865F\u63D0\u4F9B\u8005"
          + "\u53D6\u5F97\u6B64\u8A2D\u5B9A\u3002"}, // "Set this to "yes" if this dialup server is requires a
                                                   // user name and password. Get this setting from your
      // dialup service provider."
      {"HelpUsername", "\u70BA\u64A5\u865F\u63D0\u4F9B\u8005\u7684\u64A5\u865F\u4F3A\u670D"
          + "\u5668\u8F38\u5165\u4F7F\u7528\u8005\u540D\u7A31 (\u82E5\u6709\u8981\u6C42)\u3002"}, // "if
                                                                                          // required
                                                                                          // by
                                                                                          // the
                                                                                          // dialup
                                                                                          // service
      // provider, enter the user name for this dialup server.",
      {"HelpUseAsDefault", "\u9078\u64C7\u300C\u662F\u300D\u5C07\u6B64\u8A2D\u70BA\u624B"
          + "\u6A5F\u7684\u9810\u8A2D\u9805\u3002"}, // "Set this to "yes" to use this
                                                   // setting as your phone
      // default.",
      {"InvalidAddress", "\u7121\u6548\u7684\u5730\u5740\u683C\u5F0F\u3002\u5FC5\u9808"
          + "\u662F N.N.N.N\uFF0C\u5176\u4E2D 0<=N<=255\u3002"}, // "invalid address format m.b.
                                                              // N.N.N.N where 0<=N<=255"
      {"ipAddress", "IP \u5730\u5740"}, // "Local IP address"
      {"IPAddressDesc", "\u5982\u679C\u4F7F\u7528\u8005\u5FC5\u9808\u8A2D\u5B9A IP "
          + "\u5730\u5740"}, // "if the user must specify an IP address"
      {"linkspeed", "\u8CC7\u6599\u901F\u7387"}, // "linkspeed"
      {"Maximum", "\u6700\u5927"}, // "Maximum"
      {"name", "\u540D\u7A31"}, // "name"
      {"NameDesc", "\u64A5\u865F\u540D\u7A31"}, // "dialup name"
      {"New", "\u65B0\u589E"}, // "New"
      {"no", "\u5426"}, // "False"
      {"No", "\u5426"}, // "False"
      {"NoFalse", "False"}, // "False"
      {"NoGSMDialup", "\u7121 GSM \u64A5\u865F"}, // "No GSM dial up accounts configured on
                                                // phone"
      {"NoSettingsError", "\u8ACB\u8F38\u5165\u4E0B\u5217\u8981\u6C42\u7684\u8A2D\u5B9A"
          + "\uFF1A "}, // "Please enter the following required setting(s)",
      {"NoSettingErrorName", "\n \u540D\u7A31 "}, // "name"
      {"NoSettingErrorPassword", "\n \u5BC6\u78BC "}, // "password"
      {"NoSettingErroruserName", "\n \u4F7F\u7528\u8005\u540D\u7A31 "}, // "user name"
      {"Normal", "\u6B63\u5E38"}, // "Normal"
      {"OK", "\u78BA\u5B9A"}, // "OK"
      {"Options", "\u9078\u9805"}, // "Options"
      {"OptionsListMenu1", "\u7DE8\u8F2F\u6216\u5EFA\u7ACB\u65B0\u7684 GSM \u64A5\u865F"
          + "\u9023\u63A5\u3002\u4E00\u822C\u800C\u8A00\uFF0C\u6B64\u8CC7\u8A0A\u6703 "}, //
                                                                                     // "Edit
                                                                                     // or
                                                                                     // create
                                                                                     // GSM
                                                                                     // dialup
                                                                                     // connections.
      // Normally,
      // this
      // information
      // gets "
      {"OptionsListMenu2", "\u81EA\u52D5\u8F09\u5165\u60A8\u7684\u624B\u6A5F\u4E2D\u3002"
          + "\u9664\u975E\u60A8\u7684\u670D\u52D9\u63D0\u4F9B\u8005\u63D0\u51FA"
          + "\u8981\u6C42\uFF0C "}, // "automatically loaded into your phone. Don't edit
                                 // existing
      // settings unless",
      {"OptionsListMenu3", "\u5426\u5247\u8ACB\u52FF\u7DE8\u8F2F\u73FE\u6709\u7684"
          + "\u8A2D\u5B9A\u3002"}, // "your service provider requests you to.",
      {"password", "\u5BC6\u78BC"}, // "password"
      {"PasswordDesc", "\u8981\u50B3\u9001\u7684\u5BC6\u78BC (\u82E5\u6709\u8981\u6C42"
          + ")"}, // "password to send if necessary",
      {"passwordRequest", "\u4F7F\u7528\u5BC6\u78BC"}, // "use a password"
      {"PhoneNumberDesc", "\u64A5\u865F\u865F\u78BC"}, // "dialup number"
      {"sameNameError", "\u5177\u6709\u6B64\u540D\u7A31\u7684\u8A2D\u5B9A\u5DF2\u5B58\u5728"
          + "\u3002"}, // "sameNameError",
      {"Select", "\u9078\u64C7"}, // "Select"
      {"selected", "\u5DF2\u9078\u64C7"}, // "selected"
      {"SetAsDefault", "\u8A2D\u70BA\u9810\u8A2D"}, // "Set as default"
      {"true", "\u662F"}, // "True"
      {"True", "\u662F"}, // "True"
      {"trueYes", "True"}, // "True"
      {"Update", "\u66F4\u65B0"}, // "Update"
      {"UseAsDefaultDesc", "\u5C07\u6B64\u8A2D\u5B9A\u70BA\u9810\u8A2D\u64A5\u865F"}, //
                                                                              // "use this as the default phone
                                                                              // number"
      {"UsePasswordDesc", "\u5982\u679C\u9700\u8981\u5BC6\u78BC"}, // "yes if a password is required",
      {"userName", "\u4F7F\u7528\u8005\u540D\u7A31"}, // "UserName"
      {"UsernameDesc", "\u8981\u50B3\u9001\u7684\u4F7F\u7528\u8005\u540D\u7A31"}, //
                                                                                   // "UserName
                                                                                   // to
                                                                                   // send"
      {"Warning", "\u8B66\u544A"},
      {"yes", "\u662F"}, // "True"
      {"Yes", "\u662F"}, // "True"
      {"9600", "9600"}, // "9600"

      {"OptionsListMenu", "\u7DE8\u8F2F\u6216\u65B0\u589EGSM\u64A5\u865F\u9023\u7DDA\u3002"
          + "\u4E00\u822C\u800C\u8A00\uFF0C\u9023\u7DDA\u8A2D\u5B9A\u5DF2\u81EA\u52D5"
          + "\u8F09\u5165\u5230\u60A8\u7684\u96FB\u8A71\u88E1\u3002\u9664\u975E\u670D\u52D9"
          + "\u4F9B\u61C9\u5546\u8981\u6C42\uFF0C\u5426\u5247\u5207\u52FF\u66F4\u6539\u73FE"
          + "\u6709\u8A2D\u5B9A\u3002"}, // "Edit or create GSM dialup connections.
                                     // Normally, this information gets automatically loaded into
                                     // your phone. Don't edit existing settings unless your phone
                                     // service provider requests you to."

      {"14400", "14400"}, // "14400"
  };

  /**
   * Returns the shared array itself, not a copy. ListResourceBundle reads it once, on first
   * lookup, so edits made to it afterwards do not show up through an already loaded bundle.
   */
  public final Object[][] getContents(){
    return contents;
  }
}
