/*
 * Supplies the Simplified Chinese (zh_CN) text for PIN, PIN2, PUK, SIM lock and certificate
 * prompts as a ListResourceBundle, which ResourceBundle.getBundle can select for that locale under
 * the base name "resources" in this package. The class holds one static two-column table of key
 * and value rows, plus the getContents override that hands that table to the superclass. The keys
 * match the zh_TW bundle one for one and in the same order, so both locales answer the same
 * lookups. Several values carry {0} and {1} placeholders and \n line breaks, and the bundle
 * returns them unfilled for the caller to format.
 */
package org.taldeTra.setup.security;

import java.util.ListResourceBundle;

/**
 *****************************************************************************
 *	The resources_zh_CN (Simplified Chinese) class represents an 
 *  internationalization resource bundle used by the
 *  security classes.
 *****************************************************************************
 */
public final class resources_zh_CN extends ListResourceBundle
{
    /********************************************************************
     **    Localized strings, keyed by resource name.
     *******************************************************************/
    private static final Object[][] contents = new String[][]
	{
		{"Accessing","\u6B63\u5728\u8BBF\u95EE..."},
		{"AccessingNetworkWait","\u6B63\u5728\u8BBF\u95EE\u7F51\u7EDC\u3002\n\u8BF7\u7A0D\u5019\u3002"},
		{"AccessingNetwork","\u6B63\u5728\u8BBF\u95EE\u7F51\u7EDC\n\u8BF7\u7A0D\u5019..."},
		{"Back","\u8FD4\u56DE"},
		{"Cancel","\u53D6\u6D88"},
		{"CallWaitingQueryFailed","\u547C\u53EB\u7B49\u5F85\u67E5\u8BE2\u5931\u8D25\uFF1A"},
		{"CertificateDetails","\u8BC1\u4E66\u8BE6\u7EC6\u4FE1\u606F"},
		{"CertificateNull","\u8BC1\u4E66\u4E3A\u7A7A\u3002\n\u6CA1\u6709\u53EF\u663E\u793A\u7684\u5185\u5BB9\u3002"},
		{"ChangePIN","\u66F4\u6539 PIN \u7801"},
		{"ChangePINX","\u66F4\u6539 {0}"},
		{"ChangePIN2","\u66F4\u6539 PIN2 \u7801"},
		{"ChangePINXError","\u66F4\u6539 {0} \u5931\u8D25\u3002\n{1}"},
		{"ChangePINXSuccess","\u5DF2\u6210\u529F\u66F4\u6539 {0}\u3002"},
		{"Confirm","\u786E\u8BA4\uFF1A"},
		{"ContactCustomerSupport","\u8BF7\u8054\u7CFB\u5BA2\u6237\u652F\u6301\u3002SIM \u5361\u5DF2\u9501\u5B9A\u3002"},
		{"Continue","\u7EE7\u7EED"},
		{"CurrentPINX","\u5F53\u524D {0}\uFF1A"},
		{"CurrLengthInvalid","\u201C\u5F53\u524D\u201D\u503C\u5FC5\u987B\u662F 4 \u5230 8 \u4F4D\u6570\u3002"},
		{"Details","\u8BE6\u7EC6"},
		{"DisablePIN","\u662F\u5426\u5173\u95ED\u9501\u5B9A\u529F\u80FD\uFF1F\u8FD9\u5141\u8BB8\u4E0D\u8F93\u5165 PIN \u7801\u5C31\u542F\u52A8\u7535\u8BDD\u3002"},
		{"DisablePINError","\u65E0\u6CD5\u7981\u7528 PIN \u7801"},
		{"EnablePIN","\u542F\u52A8\u65F6\u662F\u5426\u5FC5\u987B\u6709 PIN \u7801\u624D\u80FD\u89E3\u9501\u7535\u8BDD\uFF1F\u4EE5\u540E\u53EF\u4EE5\u5173\u95ED\u6B64\u529F\u80FD\u3002"},
		{"EnablePINError","\u65E0\u6CD5\u542F\u7528 PIN \u7801"},
		{"EncodingError","\u7F16\u7801\u9519\u8BEF"},
		{"EnterNewPINX","\u65B0\u589E {0}\uFF1A"},
		{"EnterPINMsg", "\u8BF7\u8F93\u5165 4 \u5230 8 \u4F4D\u6570\u7684 PIN \u7801\uFF08\u4E2A\u4EBA ID \u53F7\uFF09\u3002"},
		{"Error","\u9519\u8BEF"},
		{"ErrorLoadingCertificates","\u52A0\u8F7D\u8BC1\u4E66\u65F6\u51FA\u9519\uFF1A"},
		{"ErrorPIN","\u8BF7\u8F93\u5165 4 \u5230 8 \u4F4D\u6570\u7684\u6709\u6548 PIN \u7801\u3002"},
		{"ErrorPINStatus","\u65E0\u6CD5\u83B7\u5F97 PIN \u7801\u9501\u5B9A/\u89E3\u9501\u72B6\u6001\u3002"},
		{"ExpiresOn","\u8FC7\u671F\u4E8E\uFF1A "},
		{"Fingerprints","\u6307\u5370\uFF1A"},
		{"GSM_NETWORK_TIMEOUT","GSM \u7F51\u7EDC\u8D85\u65F6"},
		{"GSM_OPERATION_NOT_SUPPORTED","\u4E0D\u652F\u6301\u7684\u64CD\u4F5C"},
		{"Help","\u8BF4\u660E"},
		{"HelpCertsMenu","\u9009\u62E9\u8BC1\u4E66\u5E76\u4F7F\u7528\u201C\u8BE6\u7EC6\u201D\u663E\u793A \u5176\u9881\u53D1\u8005\u3001\u6709\u6548\u6027\u3001\u6307\u5370\u53CA\u5176\u5B83\u8BE6\u7EC6\u4FE1\u606F\u3002"},
		{"HelpChangePassword","\u8F93\u5165\u5F53\u524D PIN \u7801\u53CA\u4E24\u4E2A\u65B0\u589E PIN \u7801\u8FDB\u884C\u9A8C\u8BC1\uFF0C\u7136\u540E\u4F7F\u7528\u201C\u50A8\u5B58\u201D\u3002"},
		{"HelpSecurity","\u4F7F\u7528\u201C\u9009\u62E9\u201D\u9501\u5B9A/\u89E3\u9501\u7535\u8BDD\uFF1B \u66F4\u6539 PIN \u7801\u6216 PIN2 \u7801\u7684\u503C\uFF1B\u67E5\u770B\u5B89\u5168\u8BC1\u4E66\u3002"},
		{"HelpTitle","\u8BF4\u660E\uFF1A\u5B89\u5168\u63AA\u65BD"},
		{"IDNotPresent","\u8EAB\u4EFD\u9A8C\u8BC1\u4E0D\u5B58\u5728"},
		{"IncorrectOldPINXXXHelp","\u5F53\u524D {0} \u4E0D\u6B63\u786E\u3002  \u8BF7\u8F93\u5165\u5F53\u524D {0}\u3002\n\n\u60A8\u53EF\u4EE5\u518D\u8BD5 {1} \u6B21\u3002"},
		{"IncorrectOldPINXXXHelp1","\u5F53\u524D {0} \u4E0D\u6B63\u786E\u3002  \u8BF7\u8F93\u5165\u5F53\u524D {0}\u3002\n\n\u60A8\u53EF\u4EE5\u518D\u8BD5\u6700\u540E 1 \u6B21\u3002"},
		{"IssuedBy","\u9881\u53D1\u8005\uFF1A"},
		{"IssuedOn","\u9881\u53D1\u65E5\u671F\uFF1A "},
		{"IssuedTo","\u9881\u53D1\u7ED9\uFF1A"},
		{"Loading","\u6B63\u5728\u52A0\u8F7D"},
		{"LoadingCertificates","\u6B63\u5728\u52A0\u8F7D\u8BC1\u4E66\u3002\n\u8BF7\u7A0D\u5019..."},
		{"LockPhone","\u9501\u5B9A\u7535\u8BDD"},
		{"LockedUnlockedStatusUnknown","\u672A\u77E5\u72B6\u6001"},
		{"NETWORK_TIMEOUT","\u7F51\u7EDC\u8D85\u65F6"},
		{"NewXXXAndReenterXXXMismatch","\u65B0\u589E {0} \u548C\u91CD\u65B0\u8F93\u5165\u7684 {0} \u4E0D\u5339\u914D\u3002\n\n\u8BF7\u518D\u6B21\u8F93\u5165\u65B0 PIN \u7801\u3002"},
		{"NewLengthInvalid","\u201C\u65B0\u201D\u503C\u5FC5\u987B\u662F 4 \u5230 8 \u4F4D\u6570\u3002"},
		{"NewPINX","\u65B0\u589E {0}\uFF1A"},
		{"OK","\u786E\u5B9A"},
		{"ParsingError","\u5206\u6790\u8BC1\u4E66\u8D44\u6599\u9519\u8BEF"},
		{"PIN","PIN \u7801"},
		{"PIN2","PIN2 \u7801"},
		{"PINXBadSize","{0} \u5FC5\u987B\u662F 4 \u5230 8 \u4F4D\u6570\u3002"},
		{"PINXsNotEqual","{0} \u4E0D\u4E00\u81F4\u3002\u8BF7\u91CD\u8BD5\u3002"},
		{"PINPUKNotSet","\u672A\u4F7F\u7528 PUK \u8BBE\u5B9A\u65B0 PIN\u3002\u65E0\u6CD5\u62E8\u6253\u7535\u8BDD\u3002"},
		{"PleaseWait","\u8BF7\u7A0D\u5019"},
		{"PUK","PUK \u7801"},
		{"PUK2","PUK2 \u7801"},
		{"QueryingStatus","\u6B63\u5728\u67E5\u8BE2\u72B6\u6001..."},
		{"QueryingLockUnlockStatus","\u6B63\u5728\u67E5\u8BE2\u7535\u8BDD\u7684\u9501\u5B9A\uFF08\u89E3\u9501\uFF09\u72B6\u6001\u3002\u8BF7\u7A0D\u5019..."},
		{"ReEnterLengthInvalid","\u201C\u91CD\u65B0\u8F93\u5165\u201D\u7684\u503C\u5FC5\u987B\u662F 4 \u5230 8 \u4F4D\u6570\u3002"},
		{"ReEnterNewPINX","\u91CD\u65B0\u8F93\u5165\u65B0\u7684 {0}\uFF1A"},
		{"Save","\u50A8\u5B58"},
		{"Security","\u5B89\u5168\u63AA\u65BD"},
		{"SecurityCertificates","\u5B89\u5168\u8BC1\u4E66"},
		{"Select","\u9009\u62E9"},
		{"SerialNumber","\u5E8F\u5217\u53F7\uFF1A "},
		{"SIMLocked","SIM \u5361\u5DF2\u9501\u5B9A"},
		{"SIMXXXLocked","SIM \u5361\u5DF2\u9501\u5B9A \u2013 \u8BF7\u8F93\u5165 {0} \u89E3\u9501\u952E ({1}) \u548C\u65B0\u7684 4-8 \u4F4D\u6570\u5B57 {0}\u3002\u5982\u679C\u60A8\u4E0D\u77E5\u9053\u60A8\u7684 {1} \u53F7\u7801\uFF0C\u8BF7\u8054\u7CFB\u5BA2\u6237\u670D\u52A1\u4E2D\u5FC3\u3002"},
		{"UnknownAlgorithm","\u672A\u77E5\u7B97\u6CD5\u7C7B\u578B"},
		{"UnknownCertificateFormat","\u672A\u77E5\u8BC1\u4E66\u683C\u5F0F"},
		{"UnlockPhone","\u89E3\u9501\u7535\u8BDD"},
		{"Validity","\u6709\u6548\u6027\uFF1A"},
		{"ViewCerts","\u67E5\u770B\u5B89\u5168\u8BC1\u4E66"},
		{"Warning","\u8B66\u544A"},
    };


    /********************************************************************
     **    Public Methods
     *******************************************************************/

    /**
     *  Get the current resource contents.
     */
    public Object[][] getContents()
    {
        // ListResourceBundle calls this on the first lookup and copies each row into its own map,
        // with column 0 as the key and column 1 as the value, so row order has no effect. A
        // repeated key would keep only its later row. A null in either column raises
        // NullPointerException during that load. A key not found here is searched in the parent
        // bundle, and the lookup ends in MissingResourceException if no bundle has it. The array
        // was created as String[][], so storing a non-String through this Object[][] would throw
        // ArrayStoreException. For example, getString("ChangePINXError") returns the raw pattern:
        // {0}, then a newline, then {1}.
        return contents;
    }
}
