package org.taldeTra.uekit.pinpuk;

import java.util.ListResourceBundle;

public final class resources_zh_CN extends ListResourceBundle {

    /** Localised resources */
    private static final Object[][] contents = new String[][] {
        { "active", "\u5df2\u542f\u7528" },  // enabled
        { "Accessing...", "\u6b63\u5728\u8bbf\u95ee..." },  // Accessing...
        { "Confirm", "\u786e\u8ba4" },  // Confirm
        { "ContactCustomerSupport", "\u8bf7\u8054\u7cfb\u5ba2\u6237\u652f\u6301\u3002SIM \u5361\u5df2\u9501\u5b9a\u3002" },  // Contact customer support. SIM is locked.
        { "Continue", "\u7ee7\u7eed" },  // Continue
        { "EnterPUKx", "PIN{0} \u7801\u89e3\u9501\u5bc6\u94a5" },  // PIN{0} Unlock Key
        { "EnterNewPINx", "\u65b0 PIN{0} \u7801\uff1a" },  // New PIN{0}: 
        { "EnterPinx", "\u8bf7\u8f93\u5165 4-8 \u4f4d\u6570\u7684 PIN{0} \u7801\uff08\u4e2a\u4eba ID \u53f7\uff09\u3002" },  // Please enter your 4-8 digit PIN{0} (Personal ID Number).
        { "ResetPINx", "\u91cd\u8bbe PIN{0} \u7801" }, // Reset PIN{0}
        { "EnterPinxUnlock", "\u8f93\u5165\u7684 PIN{1} \u7801\u65e0\u6548\u3002\u8bf7\u8f93\u5165 PIN{1} \u7801\u89e3\u9501\u5bc6\u94a5\uff08\u53ef\u4ece {0} \u5ba2\u6237\u670d\u52a1\u4e2d\u5fc3\u83b7\u5f97\uff09\u3002" },  // Invalid PIN{1} entered. Please enter the PIN{1} Unlock Key, obtainable from {0} customer service.
        { "FailedPINUnknownErrorXXX", "PIN{1} \u7801\u5931\u8d25\u3002\u672a\u77e5\u9519\u8bef\uff1a {0}" },  // PIN{1} failed. Unknown error: {0}
        { "FailedToModifyLock", "\u4fee\u6539\u9501\u5b9a\u5931\u8d25" },  // Failed to modify lock
        { "FixedDialing", "\u56fa\u5b9a\u62e8\u53f7" },  // Fixed Dialing
        { "FixedDialingAlreadyActive", "\u56fa\u5b9a\u62e8\u53f7\u5df2\u6fc0\u6d3b" },  // Fixed Dialing Already Active
        { "FixedDialingAlreadyDeactive", "\u56fa\u5b9a\u62e8\u53f7\u5df2\u53d6\u6d88" },  // Fixed Dialing Already Deactive
        { "FDN", "\u56fa\u5b9a\u62e8\u53f7\u53f7\u7801" },  // Fixed Dialing Numbers
        { "FDNDisabled", "\u6210\u529f\n\nFDN \u5df2\u7981\u7528" },  // Success\n\nFDN Disabled
        { "FDNEnabled", "\u6210\u529f\n\nFDN \u5df2\u542f\u7528" },  // Success\n\nFDN Enabled
        { "HelpFixedDialing", "\u9009\u62e9\u201c\u662f\u201d\u542f\u7528\u56fa\u5b9a\u62e8\u53f7\uff0c\u6216\u9009\u62e9\u201c\u5426\u201d\u7981\u7528\u56fa\u5b9a\u62e8\u53f7\u3002" },  // Choose Yes to enable Fixed Dialing, or No to disable it.
        { "InvalidPINPUKXRetries", "\u65e0\u6548\u7684 {0} \u2013 \u60a8\u53ef\u4ee5\u518d\u8bd5 {1} \u6b21\u3002" },  // Invalid {0} - You may try again {1} times.
        { "InvalidPINPUKXRetries1", "\u65e0\u6548\u7684 {0} \u2013 \u60a8\u53ef\u4ee5\u518d\u8bd5\u6700\u540e 1 \u6b21\u3002" },  // Invalid {0} - You may try again 1 last time.
        { "No", "\u5426" },  //No
        { "NoMorePukxRetries", "PIN{0} \u7801\u89e3\u9501\u952e\u65e0\u6548\u3002\u65e0\u6cd5\u518d\u91cd\u8bd5\u3002 \u8bf7\u8054\u7cfb\u60a8\u7684\u670d\u52a1\u63d0\u4f9b\u5546\u3002" },  // The PIN{0} Unlock Key is invalid. You have no more retries left. Please contact your service provider.
        { "notactive", "\u5df2\u7981\u7528" },  // disabled
        { "NoPhoneServiceFound", "\u672a\u53d1\u73b0\u7535\u8bdd\u670d\u52a1" },  // No phone service found
        { "PINx", "PIN{0} \u7801" },  // PIN{0}
        { "PINNotValid", "\u65e0\u6548\u7684 PIN{0} \u7801 \u2013 \u53ef\u91cd\u8bd5 " },  // A Complex Message Expression {0} is substituted in runtime
        { "PINsNotEqual", "PIN \u7801\u4e0d\u4e00\u81f4\u3002\u8bf7\u91cd\u8bd5\u3002" },  // PINs are not equal. Please try again.
        { "PINxBadSize", "PIN{0} \u7801\u5fc5\u987b\u4e3a 4 \u5230 8 \u4f4d\u6570" },  // PIN{0} must be between 4 and 8 digits
        { "PINNotValid2", "x" },
        { "PUKxNotValid", "\u65e0\u6548\u7684 PIN{0} \u7801\u89e3\u9501\u5bc6\u94a5\uff1a\u957f\u5ea6\u5fc5\u987b\u4e3a 8 \u4f4d\u3002" },  // Invalid PIN{0} Unlock Key : Must be 8 digits long.
        { "PUKxNotValidDigits", "\u65e0\u6548\u7684 PIN{1} \u7801\u89e3\u9501\u5bc6\u94a5\uff1a\u957f\u5ea6\u5fc5\u987b\u4e3a {0} \u4f4d\u3002" },  // Invalid PIN{1} Unlock Key: Must be {0} digits long.
        { "PUKx", "PUK{0} \u7801" },  // PUK{0}
        { "QueryingStatus", "\u6b63\u5728\u67e5\u8be2\u72b6\u6001..." },  // Querying status...
        { "QueryingFDNStatus", "\u6b63\u5728\u67e5\u8be2\u7535\u8bdd\u7684 FDN \u72b6\u6001\u3002\u8bf7\u7a0d\u5019..." },  // Querying the FDN status of the phone.  Please wait...
        { "SIMLocked", "SIM \u5361\u5df2\u9501\u5b9a" },  // SIM Locked
        { "SIMXXXLocked", "SIM \u5361\u5df2\u9501\u5b9a \u2013 \u8bf7\u8f93\u5165 {0} \u89e3\u9501\u952e ({1}) \u548c\u65b0\u7684 4-8 \u4f4d\u6570\u5b57 {0}\u3002\u5982\u679c\u60a8\u4e0d\u77e5\u9053\u60a8\u7684 {1} \u53f7\u7801\uff0c\u8bf7\u8054\u7cfb\u5ba2\u6237\u670d\u52a1\u4e2d\u5fc3\u3002 {2}" },  // SIM locked - Please enter the {0} Unlock Key ({1}) and a new 4-8 digit {0}. If you do not know your {1} number, please contact customer service. {2}
        { "StatusXXX", "\u72b6\u6001\uff1a {0}" },  // Status: {0}
        { "UnknownStatus", "\u672a\u77e5\u72b6\u6001" },  // Unknown status
        { "TimedOutGettingFDN", "\u83b7\u53d6 FDN \u72b6\u6001\u8d85\u65f6\u3002" },  // Timed out getting FDN status.
        { "TimedOut", "\u5c1d\u8bd5\u8d85\u65f6" },  // Attempt timed out
        { "WrongNoCharsx", "PIN{0} \u7801\u5fc5\u987b\u4e3a 4 \u5230 8 \u4f4d\u6570" },  // PIN{0} must be between 4 and 8 digits
        { "Yes", "\u662f" }  // Yes
    };

    /** Return an array of key/value pairs */
    public Object[][] getContents() {
        // The array is created as String[][], so getString never fails its cast for these values.
        // Storing a non-String element through this Object[][] reference would throw
        // ArrayStoreException. The same array instance is handed to every bundle instance, since
        // it is static and never copied.
        return contents;
    }
}
