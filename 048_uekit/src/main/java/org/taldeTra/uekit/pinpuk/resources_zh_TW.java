package org.taldeTra.uekit.pinpuk;

import java.util.ListResourceBundle;

public final class resources_zh_TW extends ListResourceBundle {

    /** Localised resources */
    private static final Object[][] contents = new String[][] {
        { "active", "\u5df2\u555f\u7528" },  // enabled
        { "Accessing...", "\u6b63\u5728\u5b58\u53d6.." },  // Accessing..
        { "Confirm", "\u78ba\u8a8d" },  // Confirm
        { "ContactCustomerSupport", "\u806f\u7d61\u5ba2\u6236\u652f\u63f4\u3002SIM \u906d\u5230\u9396\u5b9a\u3002" },  // Contact customer support. SIM is locked.
        { "Continue", "\u7e7c\u7e8c" },  // Continue
        { "EnterPUKx", "PIN{0} \u78bc\u89e3\u9396\u9375" },  // PIN{0} Unlock Key
        { "EnterNewPINx", "\u65b0\u589e PIN{0} \u78bc\uff1a" },  // New PIN{0}: 
        { "EnterPinx", "\u8acb\u8f38\u5165 4 \u81f3 8 \u4f4d\u6578\u7684 PIN{0} \u78bc (\u500b\u4eba ID \u865f\u78bc)\u3002" },  // Please enter your 4-8 digit PIN{0} (Personal ID Number).
        { "ResetPINx", "\u91cd\u8a2d PIN{0} \u78bc" }, // Reset PIN{0}
        { "EnterPinxUnlock", "\u60a8\u8f38\u5165\u7684 PIN{1} \u78bc\u7121\u6548\u3002\u8acb\u8f38\u5165 PIN{1} \u78bc\u89e3\u9396\u9375\uff0c\u53ef\u5f9e {0} \u5ba2\u6236\u670d\u52d9\u4e2d\u5fc3\u53d6\u5f97\u3002" },  // Invalid PIN{1} entered. Please enter the PIN{1} Unlock Key, obtainable from {0} customer service.
        { "FailedPINUnknownErrorXXX", "PIN{1} \u78bc\u5931\u6557\u3002\u672a\u77e5\u932f\u8aa4\uff1a {0}" },  // PIN{1} failed. Unknown error: {0}
        { "FailedToModifyLock", "\u7121\u6cd5\u4fee\u6539\u9396\u5b9a\u3002" },  // Failed to modify lock
        { "FixedDialing", "\u56fa\u5b9a\u64a5\u865f" },  // Fixed Dialing
        { "FixedDialingAlreadyActive", "\u56fa\u5b9a\u64a5\u865f\u5df2\u555f\u52d5" },  // Fixed Dialing Already Active
        { "FixedDialingAlreadyDeactive", "\u56fa\u5b9a\u64a5\u865f\u5df2\u53d6\u6d88" },  // Fixed Dialing Already Deactive
        { "FDN", "\u56fa\u5b9a\u64a5\u865f\u865f\u78bc" },  // Fixed Dialing Numbers
        { "FDNDisabled", "\u6210\u529f\n\n\u5df2\u505c\u7528 FDN" },  // Success\n\nFDN Disabled
        { "FDNEnabled", "\u6210\u529f\n\n\u5df2\u555f\u7528 FDN" },  // Success\n\nFDN Enabled
        { "HelpFixedDialing", "\u9078\u64c7\u300c\u662f\u300d\u555f\u7528\u300c\u56fa\u5b9a\u64a5\u865f\u300d\uff0c\u6216\u9078\u64c7\u300c\u5426\u300d\u4e88\u4ee5\u505c\u7528\u3002" },  // Choose Yes to enable Fixed Dialing, or No to disable it.
        { "InvalidPINPUKXRetries", "\u7121\u6548\u7684 {0} - \u60a8\u53ef\u4ee5\u91cd\u8a66 {1} \u6b21\u3002" },  // Invalid {0} - You may try again {1} times.
        { "InvalidPINPUKXRetries1", "\u7121\u6548\u7684 {0} - \u60a8\u53ef\u4ee5\u91cd\u8a66\u6700\u5f8c\u4e00\u6b21\u3002" },  // Invalid {0} - You may try again 1 last time.
        { "No", "\u5426" },  //No
        { "NoMorePukxRetries", "PIN{0} \u78bc\u89e3\u9396\u9375\u7121\u6548\u3002\u60a8\u7121\u6cd5\u9032\u884c\u66f4\u591a\u91cd\u8a66\u3002 \u8acb\u9023\u7d61\u60a8\u7684\u670d\u52d9\u63d0\u4f9b\u8005\u3002" },  // The PIN{0} Unlock Key is invalid. You have no more retries left. Please contact your service provider.
        { "notactive", "\u5df2\u505c\u7528" },  // disabled
        { "NoPhoneServiceFound", "\u627e\u4e0d\u5230\u96fb\u8a71\u670d\u52d9" },  // No phone service found
        { "PINx", "PIN{0} \u78bc" },  // PIN{0}
        { "PINNotValid", "\u7121\u6548\u7684 PIN{0} \u78bc - \u60a8\u53ef\u4ee5\u91cd\u8a66\u4e00\u6b21 " },
        { "PINsNotEqual", "PIN \u78bc\u4e0d\u76f8\u540c\u3002\u8acb\u91cd\u8a66\u4e00\u6b21\u3002" },  // PINs are not equal. Please try again.
        { "PINxBadSize", "PIN{0} \u78bc\u5fc5\u9808\u5728 4 \u5230 8 \u4f4d\u6578\u4e4b\u9593" },  // PIN{0} must be between 4 and 8 digits
        { "PINNotValid2", "x" },
        { "PUKxNotValid", "\u7121\u6548\u7684 PIN{0} \u78bc\u89e3\u9396\u9375\uff1a\u5fc5\u9808\u662f 8 \u500b\u5b57\u5143\u7684\u9577\u5ea6\u3002" },  // Invalid PIN{0} Unlock Key : Must be 8 digits long.
        { "PUKxNotValidDigits", "\u7121\u6548\u7684 PIN{1} \u78bc\u89e3\u9396\u9375\uff1a\u5fc5\u9808\u662f {0} \u500b\u5b57\u5143\u7684\u9577\u5ea6\u3002" },  // Invalid PIN{1} Unlock Key: Must be {0} digits long.
        { "PUKx", "PUK{0} \u78bc" },  // PUK{0}
        { "QueryingStatus", "\u6b63\u5728\u67e5\u8a62\u72c0\u614b..." },  // Querying status...
        { "QueryingFDNStatus", "\u6b63\u5728\u67e5\u8a62\u96fb\u8a71\u7684 FDN \u72c0\u614b\u3002\u8acb\u7a0d\u5019..." },  // Querying the FDN status of the phone.  Please wait...
        { "SIMLocked", "SIM \u5df2\u9396\u5b9a" },  // SIM Locked
        { "SIMXXXLocked", "SIM \u5df2\u9396\u5b9a \u2013 \u8acb\u8f38\u5165 {0} \u89e3\u9396\u9375 ({1}) \u548c 4 \u5230 8 \u500b\u6578\u5b57\u7684\u65b0 {0} \u78bc\u3002\u5982\u679c\u60a8\u4e0d\u77e5\u9053 {1} \u78bc\uff0c\u8acb\u806f\u7d61\u5ba2\u6236\u670d\u52d9\u4e2d\u5fc3\u3002 {2}" },  // SIM locked - Please enter the {0} Unlock Key ({1}) and a new 4-8 digit {0}. If you do not know your {1} number, please contact customer service. {2}
        { "StatusXXX", "\u72c0\u614b\uff1a {0}" },  // Status: {0}
        { "UnknownStatus", "\u672a\u77e5\u72c0\u614b" },  // Unknown status
        { "TimedOutGettingFDN", "\u53d6\u5f97 FDN \u72c0\u614b\u6642\u903e\u6642\u3002" },  // Timed out getting FDN status.
        { "TimedOut", "\u5617\u8a66\u903e\u6642" },  // Attempt timed out
        { "WrongNoCharsx", "PIN{0} \u78bc\u5fc5\u9808\u5728 4 \u5230 8 \u4f4d\u6578\u4e4b\u9593" },  // PIN{0} must be between 4 and 8 digits
        { "Yes", "\u662f" }  // Yes
    };

    /** Return an array of key/value pairs */
    public Object[][] getContents() {
        // Returns the shared static array itself. ListResourceBundle reads it once into a lookup
        // table. A null key or null value throws NullPointerException at that point, and if a key
        // is listed twice, the later entry wins. The array is created as String[][], so a
        // non-String stored through this reference would throw ArrayStoreException.
        return contents;
    }
}
