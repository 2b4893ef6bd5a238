/*
 * Supplies Traditional Chinese (zh_TW) text for the WAP gateway settings screens as a
 * ListResourceBundle. It maps fixed string keys such as "ChooseGWAddr" or "WarnDeleteWAPgateway"
 * to Unicode-escaped messages. ResourceBundle.getBundle finds this class by its name, the base
 * name "org.taldeTra.wapSettings.resources" plus the "_zh_TW" suffix, when asked for that locale.
 * The inherited ListResourceBundle code calls getContents to build its own key-to-value lookup,
 * and getString and getObject are then answered from that lookup. A key missing here is searched
 * for in the parent bundle that getBundle links in, if one exists.
 */
package org.taldeTra.wapSettings;

import java.util.ListResourceBundle;

/**
 * The class is public and declares no constructor, so it keeps the implicit public no-argument
 * constructor. ResourceBundle.getBundle needs that constructor to create the bundle by reflection
 * from the class name alone. Being final, it cannot be subclassed, so callers who want these
 * messages get them through getBundle rather than through a subclass.
 */
public final class resources_zh_TW extends ListResourceBundle {
  /**
   * Returns the same static array on every call rather than building a new one. ListResourceBundle
   * reads it row by row to fill its lookup, taking element 0 of each row as the key and element 1
   * as the value. A null key or null value in any row makes that load throw NullPointerException.
   * For that reason, every row added here must carry both a key and a non-null message.
   */
  public Object[][] getContents() {
    return contents;
  }
  private static final Object[][] contents = new String[][] {
        { "Cancel", "\u53d6\u6d88" },                               //say "cancel"
        { "ChooseName",                                              // say "ChooseName"
            "\u9078\u64c7\u9598\u9053\u7684\u540d\u7a31\u3002" },
        { "ChooseGWAddr",                                            // say "ChooseGWAddr"
            "\u8f38\u5165\u9598\u9053\u7684 IP \u5730\u5740 (\u4f8b\u5982\uff0c192.168.0.1)\u3002 \u53ef\u5f9e\u670d\u52d9\u63d0\u4f9b\u8005\u53d6\u5f97\u6b64\u8cc7\u8a0a\u3002" },
        { "ChooseMode",                                              // say "ChooseMode"
            "\u9078\u64c7\u300c\u5c0e\u5411\u300d\u4f7f\u7528\u9023\u63a5\u5c0e\u5411\u7684\u5354\u8b70 (\u9810\u8a2d)\uff0c "
            + "\u6216\u300c\u975e\u5c0e\u5411\u300d\u9078\u64c7\u975e\u9023\u63a5\u5c0e\u5411\u7684\u5354\u8b70\u3002"
            + "\u53ef\u5f9e\u670d\u52d9\u63d0\u4f9b\u8005\u53d6\u5f97\u6b64\u8a2d\u5b9a\u3002" },
        { "ChoosePushenabled",                                       // say "ChoosePushenabled"
            "\u9078\u64c7\u300c\u662f\u300d\u5141\u8a31\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u5c07 WAP \u5167\u5bb9\u50b3\u9001\u7d66\u60a8 (\u53ea\u6709\u7576"
            + "\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u652f\u63f4\u6b64\u529f\u80fd\u6642\u624d\u9069\u7528)\u3002"
            + "\u53cd\u4e4b\uff0c\u5247\u9078\u64c7\u300c\u5426\u300d\u3002" },
        { "ChoosePushserver",                                        // say "ChoosePushserver"
            "\u9078\u64c7\u5df2\u555f\u7528\u63a8\u64ad\u7684\u4f3a\u670d\u5668\u3002" },
        { "ChooseSecurity",                                          // say "ChooseSecurity"
            "\u9078\u64c7 [\u662f] \u4f7f\u7528\u5b89\u5168\u7684WAP\u9023\u63a5(\u53ea\u6709\u7576\u60a8\u7684"
            + "\u670d\u52d9\u63d0\u4f9b\u8005\u652f\u63f4\u6b64\u529f\u80fd\u6642\u624d\u9069\u7528)\u3002"
            + "\u53cd\u4e4b\uff0c\u5247\u9078\u64c7\u300c\u5426\u300d\u3002" },
        { "ChooseToggleActive",                                      // say "ChooseToggleActive"
            "\u9078\u64c7\u300c\u662f\u300d\u53ef\u8b93\u6b64\u9598\u9053\u5728\u8def\u7531\u4e2d\u4f7f\u7528\u3002"
            + " \u53cd\u4e4b\uff0c\u5247\u9078\u64c7\u300c\u5426\u300d\u3002" },
        { "ChooseToggleWAP",                                         // say "ChooseToggleWAP"
            "\u9078\u64c7\u300c\u662f\u300d\u5c07\u6b64\u8a2d\u70ba\u9810\u8a2d WAP \u9598\u9053\u3002\u53cd\u4e4b"
            + "\uff0c\u5247\u9078\u64c7\u300c\u5426\u300d\u3002" },
        { "ChooseToggleMMS",                                         // say "ChooseToggleMMS"
            "\u9078\u64c7\u300c\u662f\u300d\u5c07\u6b64\u8a2d\u70ba\u9810\u8a2d\u591a\u5a92\u9ad4\u8a0a"
            + "\u606f\u9598\u9053\u3002\u53cd\u4e4b\uff0c\u5247\u9078\u64c7\u300c\u5426\u300d\u3002" },
        { "ChooseUsername",                                          // say "ChooseUsername"
            "\u8f38\u5165\u6b64\u9598\u9053\u7684\u4f7f\u7528\u8005\u540d\u7a31\u3002" },
        { "ChoosePassword",                                          // say "ChoosePassword"
            "\u8f38\u5165\u6b64\u9598\u9053\u7684\u5bc6\u78bc\u3002" },
        { "Connectionmode", "\u9023\u63a5\u6a21\u5f0f" },            // say "Connectionmode"
        { "Continue", "\u7e7c\u7e8c" },                              // say "continue"
        { "Delete", "\u522a\u9664" },                                // say "delete"
        { "Error", "\u932f\u8aa4" },                                 // say "error"
        { "FailedToUpdate", "\u7121\u6cd5\u66f4\u65b0" },            // say "failed to update"
        { "Help", "\u8aaa\u660e" },                                  // say "help"
        { "HelpText", //say "HelpText"
          "\u7de8\u8f2f\u6216\u5efa\u7acb\u65b0\u9598\u9053\u3002\u4e00\u822c\u800c\u8a00\uff0c\u6703\u81ea\u52d5"
        + "\u5c07\u6b64\u8cc7\u8a0a\u8f09\u5165\u60a8\u7684\u624b\u6a5f\u4e2d\u3002"
        + " \u9664\u975e\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u63d0\u51fa\u8981\u6c42\uff0c\u5426\u5247\u8acb\u52ff\u7de8\u8f2f\u73fe\u6709\u7684\u8a2d"
        + "\u5b9a\u3002" },
        { "HelpTitle", "\u8aaa\u660e\uff1a\u9598\u9053" },                //say "HelpTitle"
        { "HelpWAPgatewayList",                               // say "HelpWAPgatewayList"
            "\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u53ef\u4ee5"
            + "\u81ea\u52d5\u8f09\u5165\u9598\u9053\u8a2d\u5b9a\u3002"
            + " \u60a8\u4e5f\u53ef\u4ee5\u5f9e\u6b64\u756b\u9762\u624b\u52d5\u589e\u52a0\u9598\u9053\u8a2d"
            + "\u5b9a\u3002" },
        { "InvalidAddress", "\u7121\u6548\u7684\u5730\u5740\u683c\u5f0f\u3002\u5fc5\u9808\u662f N.N.N.N\uff0c"
                + "\u5176\u4e2d 0<=N<=255\u3002" },
        { "Less", "\u975e\u5c0e\u5411" },                            // say "Less"
        { "name", "\u540d\u7a31" },                                  // say "name"
        { "New", "\u65b0\u589e" },                                   //say "new"
        { "no", "\u5426" },                                          // say "no"
        { "No", "\u5426" },                                          // say "No"
        { "Nogateways", "\u7121\u9598\u9053\u3002" },                 // say "no gateways."
        { "MissingFieldsError",  "\u907a\u5931\u9700\u8981\u7684\u6b04\u4f4d\uff1a " },
        { "NonUniqueName",                                             // say "NonUniqueName"
             "\u6240\u8f38\u5165\u7684\u540d\u7a31\u5c0d\u6240\u6709\u7684\u7cfb\u7d71\u5df2\u77e5\u4f7f\u7528\u8005\u548c\u96fb\u8a0a\u696d\u8005\u5b9a\u7fa9\u9598\u9053\u800c\u8a00\uff0c\u4e0d\u662f\u552f\u4e00\u7684\u3002"
        + " \u8acb\u8f38\u5165\u552f\u4e00\u7684\u540d\u7a31\u3002" },
        { "OK", "\u78ba\u5b9a" },                                    // say "OK"
        { "Options", "\u9078\u9805" },                               // say "Options"
        { "Oriented", "\u5c0e\u5411" },                              // say "Oriented"
        { "portnbr", "\u9023\u63a5\u57e0\u865f" },                   // say "connection port"
        { "pullenabled", "\u5df2\u555f\u7528\u62c9\u53d6" },         // say "Pull enabled"
        { "pushenabled", "\u5df2\u555f\u7528Push" },                 // say "Push enabled"
        { "pushserver", "Push\u4f3a\u670d\u5668" },                    // say "pushserver"
        { "pxaddr", "\u9598\u9053\u5730\u5740" },                    // say "gateway address"
        { "pxauth-id", "\u4f7f\u7528\u8005\u540d\u7a31" },        // say "username"
        { "pxauth-pw", "\u5bc6\u78bc" },                     // say "password"
        { "SaveSettingsWarningMsg",                                   // say "SaveSettingsWarningMsg"
            "\u9664\u975e\u60a8\u5132\u5b58\u5c0d\u8a2d\u5b9a\u6240\u505a\u7684\u8b8a\u66f4\uff0c\u5426\u5247\u8b8a\u66f4\u5c07\u6703\u907a\u5931"
        + "\u3002\u4f7f\u7528\u300c\u662f\u300d\u5132\u5b58\u60a8\u7684\u8b8a\u66f4\uff0c \u6216\u300c\u5426\u300d\u9000\u51fa\u4e14\u4e0d\u5132\u5b58\u8b8a\u66f4\u3002"
        },
        { "Security", "\u5b89\u5168\u8a2d\u7f6e" },                 // say "security"
        { "to-napid", "\u7db2\u8def\u540d\u7a31" },                 // say "NAP"
        { "Toggleactive",  "\u555f\u7528\u4e2d" },                // say "Active"
        { "Togglewap", "WAP \u9810\u8a2d" },                    // say "WAP default"
        { "Togglemms", "\u591a\u5a92\u9ad4\u8a0a\u606f\u9810\u8a2d" },   // say "MMS default"
        { "Update", "\u66f4\u65b0" },                                // say "update"
        { "usepwd", "\u4f7f\u7528\u5bc6\u78bc" },                   // say "use password"
        { "WAPgateway", "\u9598\u9053" },                            // say "WAP gateway"
        { "WAPgateways", "\u9598\u9053" },                           // say "WAP gateways"
        { "Warning", "\u8b66\u544a" },                               // say "warning"
        { "WarnDeleteWAPgateway",                                    // say "WarnDeleteWAPgateway"
            "\u60a8\u5c07\u8981\u522a\u9664\u9598\u9053\u3002\u9019\u53ef\u80fd\u6703\u5f71\u97ff\u60a8\u5728\u624b\u6a5f\u4e0a\u4f7f\u7528\u8cc7\u6599\u670d\u52d9 \u7684\u80fd\u529b\u3002"
                    + "\u60a8\u8981\u7e7c\u7e8c\u55ce\uff1f" },          // say "delete WAP gateway"
        { "yes", "\u662f" },                                         // say "yes"
        { "Yes", "\u662f" }                                          // say "Yes"
  };
}
