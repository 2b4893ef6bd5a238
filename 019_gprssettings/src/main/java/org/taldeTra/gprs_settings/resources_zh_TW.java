/*
 * Supplies the Traditional Chinese (Taiwan) text for the GPRS settings screens as a Java
 * ListResourceBundle. ResourceBundle.getBundle finds this class from the base name
 * org.taldeTra.gprs_settings.resources plus the zh_TW locale suffix. It then calls getContents
 * once to build its key lookup. Callers fetch text with getString(key). Keys are case-sensitive. A
 * key missing here is looked up in the parent bundle chain, and MissingResourceException is thrown
 * if no bundle in the chain has it. The only state is the one static table.
 */
package org.taldeTra.gprs_settings;

import java.util.ListResourceBundle;

// Traditional Chinese

public final class resources_zh_TW extends ListResourceBundle {

    /**
     * Each row is a {key, value} pair, and ListResourceBundle needs every key to be a String. The
     * array is created as String[][] but typed Object[][], so Java array covariance makes any
     * later attempt to store a non-String element fail at runtime with ArrayStoreException. Keys
     * that differ only in case, such as "default"/"Default", "yes"/"Yes" and "true"/"True", are
     * separate entries, and callers using either spelling depend on both. Row order does not
     * affect lookup; a repeated key would let the later row replace the earlier one in the lookup
     * map. Several fragments, such as "NoSettingErrorName", begin with a line break and a space.
     */
    private static final Object[][] contents = new String[][] {
            { "AccessHelp", "\u7de8\u8f2f GPRS \u5b58\u53d6\u9ede\u8cc7\u8a0a\u3002\u4e00\u822c\u800c\u8a00\uff0c\u6703\u81ea\u52d5\u5c07\u6b64\u8cc7\u8a0a\u8f09\u5165\u60a8\u7684\u624b\u6a5f\u4e2d\u3002"
                    + "\u9664\u975e\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u63d0\u51fa\u8981\u6c42\uff0c\u5426\u5247\u8acb\u52ff\u7de8\u8f2f\u73fe\u6709\u7684\u8a2d\u5b9a\u3002"},
            { "alias", "\u4f5c\u70ba\u9810\u8a2d" },
            { "AlreadyDefault", "\u5df2\u8a2d\u70ba\u9810\u8a2d"},
            { "apn", "\u63a5\u5408\u9ede\u540d\u7a31"},
            { "Cancel", "\u53d6\u6d88" },
            { "ChooseAPNName", "\u8f38\u5165\u63a5\u5408\u9ede\u6216 IP \u5730\u5740 (\u4f8b\u5982\uff0c\u7db2\u969b\u7db2\u8def\u3001web.server.com\u3001192.168.0.1)\u3002"+
                    "\u53ef\u5f9e\u670d\u52d9\u63d0\u4f9b\u8005\u53d6\u5f97\u6b64\u8cc7\u8a0a"},
            { "ChooseDefault", "\u9078\u64c7\u300c\u662f\u300d\u5c07\u6b64\u8a2d\u70ba\u624b\u6a5f\u7684\u9810\u8a2d\u9805\u3002" },
            { "ChooseDelay", "\u8f38\u5165 QOS \u5ef6\u9072\u7d1a\u5225 - \u6709\u6548\u7684\u8a2d\u5b9a\u662f 1\u30012\u30013 \u6216 4"},
            { "ChooseDNSAddress", "\u5982\u679c\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u8981\u6c42\uff0c\u5247\u8acb\u8f38\u5165 DNS \u4f3a\u670d\u5668\u7684\u56fa\u5b9a IP \u5730\u5740 "+
                    "(\u4f8b\u5982 192.168.0.1)\u3002 " },
            { "ChooseIPAddress", "\u5982\u679c\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u8981\u6c42\uff0c\u5247\u8acb\u8f38\u5165 GPRS \u7684\u56fa\u5b9a IP \u5730\u5740 "+
                    "(\u4f8b\u5982 192.168.0.1)\u3002" },
            { "ChooseMeanRate", "\u8f38\u5165 QOS \u5e73\u5747\u6d41\u901a\u91cf\u7d1a\u5225 \u2013 \u6709\u6548\u8a2d\u5b9a\u5f9e 1 \u5230 31"},
            { "ChooseName", "\u9078\u64c7\u63a5\u5408\u9ede\u7684\u540d\u7a31" },
            { "ChooseUsePassword", "\u5982\u679c\u6b64\u63a5\u5408\u9ede\u8981\u6c42\u4f7f\u7528\u8005\u540d\u7a31\u6216\u5bc6\u78bc\uff0c\u5247\u8a2d\u5b9a\u300c\u662f\u300d\u3002"+
                    "\u53ef\u5f9e\u670d\u52d9\u63d0\u4f9b\u8005\u53d6\u5f97\u6b64\u8a2d\u5b9a\u3002" },
            { "ChooseUsername", "\u70ba\u670d\u52d9\u63d0\u4f9b\u8005\u7684\u63a5\u5408\u9ede\u8f38\u5165\u4f7f\u7528\u8005\u540d\u7a31 (\u82e5\u6709\u8981\u6c42)\u3002" },
            { "ChoosePassword", "\u70ba\u670d\u52d9\u63d0\u4f9b\u8005\u7684\u63a5\u5408\u9ede\u8f38\u5165\u5bc6\u78bc (\u82e5\u6709\u8981\u6c42)\u3002" },
            { "ChoosePeakRate", "\u8f38\u5165 QOS \u6700\u5927\u6d41\u901a\u91cf\u7d1a\u5225 \u2013 \u6709\u6548\u8a2d\u5b9a\u5f9e 1 \u5230 9"},
            { "ChoosePrecedence", "\u8f38\u5165 QOS\u512a\u5148\u7d1a\u5225 - \u6709\u6548\u7684\u8a2d\u5b9a\u662f 1\u30012 \u6216 3"},
            { "ChooseReliability", "\u8f38\u5165 QOS \u53ef\u9760\u7d1a\u5225 - \u6709\u6548\u8a2d\u5b9a\u662f 1\u30012\u30013\u30014 \u6216 5"},
            { "Continue", "\u7e7c\u7e8c" },
            { "Delay", "\u5ef6\u9072" },
            { "default", "\u9810\u8a2d"},
            { "Default", "\u9810\u8a2d" },
            { "DefaultHelpMessage", "\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u53ef\u4ee5\u81ea\u52d5\u8f09\u5165 GPRS "+
                    "\u5b58\u53d6 (\u63a5\u5408\u9ede) \u8a2d\u5b9a\u3002\u60a8\u4e5f\u53ef\u4ee5\u5f9e\u6b64\u756b\u9762\u624b\u52d5\u65b0\u589e GPRS \u63a5\u5408\u9ede\u3002" },
            { "Delete", "\u522a\u9664" },
            { "DeleteWarning", "\u522a\u9664 GPRS" },
            { "DeleteWarning1", "\u60a8\u5c07\u8981\u522a\u9664 GPRS\u63a5\u5408\u9ede\u3002 \u9019\u53ef\u80fd\u6703"+
                    "\u5f71\u97ff\u60a8\u5728\u624b\u6a5f\u4e0a\u4f7f\u7528\u8cc7\u6599\u670d\u52d9\u7684\u80fd\u529b\u3002 \u60a8\u8981\u7e7c\u7e8c\u55ce\uff1f" },
            { "dnsAddress", "DNS \u5730\u5740" },
            { "Error", "\u932f\u8aa4" },
            { "ErrorMessage", "\u8acb\u8f38\u5165\u4e0b\u5217\u8981\u6c42\u7684\u8a2d\u5b9a\uff1a" },
            { "False", "\u5426" },
            { "false", "\u5426" },
            { "GPRS", "GPRS \u5b58\u53d6" },
            { "GPRSAPN", "GPRS \u63a5\u5408\u9ede" },
            { "GPRSSettings", "GPRS \u8a2d\u5b9a" },
            { "Help", "\u8aaa\u660e" },
            { "HelpTitle", "GPRS\u9023\u63a5" },
            { "InvalidAddress", "\u7121\u6548\u7684\u5730\u5740\u683c\u5f0f\u3002\u5fc5\u9808\u662f N.N.N.N\uff0c\u5176\u4e2d 0<=N<=255\u3002" },
            { "ipAddress", "IP \u5730\u5740" },
            { "MeanRate", "\u5e73\u5747\u901f\u7387" },
            { "name", "\u540d\u7a31" },
            { "New", "\u65b0\u589e" },
            { "no", "\u5426" },
            { "No", "\u5426" },
            { "NoAccess", "\u7121 GPRS \u5b58\u53d6" },
            { "NoApnNameError", "\n \u63a5\u5408\u9ede\u540d\u7a31 " },
            { "NoFalse", "\u5047\u7684" },
            { "NoSettingsError", "\u8acb\u8f38\u5165\u4e0b\u5217\u8981\u6c42\u7684\u8a2d\u5b9a\uff1a " },
            { "NoSettingErrorName", "\n \u540d\u7a31 " },
            { "NoSettingErrorPassword", "\n \u5bc6\u78bc " },
            { "NoSettingErroruserName", "\n \u4f7f\u7528\u8005\u540d\u7a31 "},
            { "NoSettingsErrorBoth", "\u8acb\u8f38\u5165\u4e0b\u5217\u8981\u6c42\u7684\u8a2d\u5b9a\uff1a\u540d\u7a31\u3001\u63a5\u5408\u9ede\u540d\u7a31"},
            { "OK", "\u78ba\u5b9a" },
            { "Options", "\u9078\u9805" },
            { "password", "\u5bc6\u78bc" },
            { "passwordRequest", "\u4f7f\u7528\u5bc6\u78bc" },
            { "PeakRate", "\u6700\u5927\u901f\u7387" },
            { "Precedence", "\u512a\u5148" },
            { "Reliability", "\u53ef\u9760" },
            { "sameNameError", "\u5177\u6709\u6b64\u540d\u7a31\u7684\u8a2d\u5b9a\u5df2\u5b58\u5728\u3002"},
            { "SaveSettingsWarningMsg", "\u9664\u975e\u60a8\u5132\u5b58\u5c0d\u8a2d\u5b9a\u6240\u505a\u7684\u8b8a\u66f4\uff0c"+
                    "\u5426\u5247\u8b8a\u66f4\u5c07\u6703\u907a\u5931\u3002\u6309\u300c\u662f\u300d\u5132\u5b58\u8b8a\u66f4\uff0c\u6216\u6309\u300c\u5426\u300d\u9000\u51fa\u4e14\u4e0d\u5132\u5b58\u8b8a\u66f4\u3002" },
            { "SetAsDefault", "\u8a2d\u5b9a\u70ba\u9810\u8a2d\u503c" },
            { "Settings", "\u8a2d\u5b9a" },
            { "true", "\u662f" },
            { "True", "\u662f" },
            { "trueYes", "\u771f\u7684" },
            { "qosPrecedence", "\u512a\u5148" },
            { "qosDelay", "\u5ef6\u9072" },
            { "qosMeanRate", "\u5e73\u5747\u901f\u7387" },
            { "qosReliability", "\u53ef\u9760" },
            { "qosPeakRate", "\u6700\u5927\u901f\u7387" },
            { "QualityOfService", "\u670d\u52d9\u8cea\u7d20" },
            { "Update", "\u66f4\u65b0" },
            { "userName", "\u4f7f\u7528\u8005\u540d\u7a31" },
            { "Warning", "\u8b66\u544a" },
            { "Yes", "\u662f" },
            { "yes", "\u662f" }
    };

    /**
     * Returns the shared static table itself, not a copy. ListResourceBundle reads it when it
     * first builds its lookup map, and the static initializer has filled every row by then, so
     * lookups see the complete table.
     */
    public Object[][] getContents() {
        return contents;
    }



}
