/*
 * Supplies the Traditional Chinese (zh_TW) text for the same PIN, PUK, SIM lock and certificate
 * messages as a ListResourceBundle. ResourceBundle.getBundle picks this class when the requested
 * locale is zh_TW, and otherwise falls back along its usual locale chain. The data is a single
 * static table of key and value rows, and getContents is the only behaviour the class adds. The
 * keys and their order are identical to the zh_CN bundle, so code that looks up a key gets an
 * answer in either locale. Only the value text differs between the two.
 */
package org.taldeTra.setup.security;

import java.util.ListResourceBundle;

/**
 *****************************************************************************
 *	The resources_zh_TW (Traditional Chinese) class represents an
 *  internationalization resource bundle used by the
 *  security classes.
 *****************************************************************************
 */
public final class resources_zh_TW extends ListResourceBundle
{
    /********************************************************************
     **    Localized strings, keyed by resource name.
     *******************************************************************/
    private static final Object[][] contents = new String[][]
	{
		{"Accessing","\u6B63\u5728\u5B58\u53D6..."},
		{"AccessingNetworkWait","\u6B63\u5728\u5B58\u53D6\u7DB2\u8DEF\u3002\n\u8ACB\u7A0D\u5019\u3002"},
		{"AccessingNetwork","\u6B63\u5728\u5B58\u53D6\u7DB2\u8DEF\n\u8ACB\u7A0D\u5019..."},
		{"Back","\u8FD4\u56DE"},
		{"Cancel","\u53D6\u6D88"},
		{"CallWaitingQueryFailed","\u547C\u53EB\u7B49\u5F85\u67E5\u8A62\u5931\u6557\uFF1A"},
		{"CertificateDetails","\u6191\u8B49\u8A73\u7D30\u8CC7\u6599"},
		{"CertificateNull","\u6191\u8B49\u70BA\u7A7A\u3002\n\u6C92\u6709\u9805\u76EE\u53EF\u4F9B\u986F\u793A\u3002"},
		{"ChangePIN","\u8B8A\u66F4 PIN \u78BC"},
		{"ChangePINX","\u8B8A\u66F4 {0}"},
		{"ChangePIN2","\u8B8A\u66F4 PIN2 \u78BC"},
		{"ChangePINXError","\u7121\u6CD5\u8B8A\u66F4 {0}\n{1}"},
		{"ChangePINXSuccess","{0} \u5DF2\u6210\u529F\u8B8A\u66F4\u3002"},
		{"Confirm","\u78BA\u8A8D\uFF1A"},
		{"ContactCustomerSupport","\u806F\u7D61\u5BA2\u6236\u652F\u63F4\u3002SIM \u906D\u5230\u9396\u5B9A\u3002"},
		{"Continue","\u7E7C\u7E8C"},
		{"CurrentPINX","\u7576\u524D\u7684 {0}\uFF1A"},
		{"CurrLengthInvalid","\u7576\u524D\u503C\u5FC5\u9808\u5728 4 \u5230 8 \u4F4D\u6578\u4E4B\u9593\u3002"},
		{"Details","\u8A73\u7D30"},
		{"DisablePIN","\u95DC\u9589\u9396\u5B9A\u529F\u80FD\uFF1F\u5982\u6B64\u4E0D\u9700\u8981\u8F38\u5165 PIN \u78BC\u4FBF\u53EF\u555F\u52D5\u96FB\u8A71\u3002"},
		{"DisablePINError","\u7121\u6CD5\u505C\u7528 PIN \u78BC"},
		{"EnablePIN","\u5728\u555F\u52D5\u671F\u9593\uFF0C\u9700\u8981 PIN \u78BC\u89E3\u9396\u96FB\u8A71\u55CE\uFF1F\u53EF\u4EE5\u7A0D\u5F8C\u95DC\u9589\u6B64\u529F\u80FD\u3002"},
		{"EnablePINError","\u7121\u6CD5\u555F\u7528 PIN \u78BC"},
		{"EncodingError","\u7DE8\u78BC\u932F\u8AA4"},
		{"EnterNewPINX","\u65B0\u589E {0}\uFF1A"},
		{"EnterPINMsg", "\u8ACB\u8F38\u5165 4 \u81F38 \u500B\u6578\u5B57\u7684 PIN \u78BC (\u500B\u4EBA ID \u865F\u78BC)\u3002"},
		{"Error","\u932F\u8AA4"},
		{"ErrorLoadingCertificates","\u8F09\u5165\u6191\u8B49\u6642\u767C\u751F\u932F\u8AA4\uFF1A"},
		{"ErrorPIN","\u8ACB\u8F38\u5165 4 \u81F3 8 \u500B\u6578\u5B57\u4E4B\u9593\u7684\u6709\u6548 PIN \u78BC\u3002"},
		{"ErrorPINStatus","\u7121\u6CD5\u53D6\u5F97 PIN \u78BC\u9396\u5B9A/\u89E3\u9396\u72C0\u614B\u3002"},
		{"ExpiresOn","\u5230\u671F\u65E5\uFF1A "},
		{"Fingerprints","\u6307\u7D0B\uFF1A"},
		{"GSM_NETWORK_TIMEOUT","GSM \u7DB2\u8DEF\u903E\u6642"},
		{"GSM_OPERATION_NOT_SUPPORTED","\u4F5C\u696D\u4E0D\u53D7\u652F\u63F4"},
		{"Help","\u8AAA\u660E"},
		{"HelpCertsMenu","\u9078\u64C7\u6191\u8B49\u4E26\u4F7F\u7528\u300C\u8A73\u7D30\u300D\u986F\u793A \u5176\u767C\u884C\u8005\u3001\u6709\u6548\u6027\u3001\u6307\u7D0B\u548C\u5176\u4ED6\u8A73\u7D30\u8CC7\u6599\u3002"},
		{"HelpChangePassword","\u8F38\u5165\u7576\u524D\u7684 PIN \u78BC\u4E26\u8F38\u5165\u5169\u6B21\u65B0 PIN \u78BC\u4EE5\u9032\u884C\u9A57\u8B49\uFF0C\u7136\u5F8C\u4F7F\u7528\u300C\u5132\u5B58\u300D\u3002"},
		{"HelpSecurity","\u4F7F\u7528\u300C\u9078\u64C7\u300D\u9396\u5B9A/\u89E3\u9396\u96FB\u8A71\u3001 \u8B8A\u66F4 PIN \u78BC\u6216 PIN2 \u78BC\u7684\u503C\uFF0C\u4EE5\u53CA\u6AA2\u8996\u5B89\u5168\u8A2D\u7F6E\u6191\u8B49\u3002"},
		{"HelpTitle","\u8AAA\u660E\uFE30\u5B89\u5168\u8A2D\u7F6E"},
		{"IDNotPresent","\u8B58\u5225\u78BC\u4E0D\u5B58\u5728"},
		{"IncorrectOldPINXXXHelp","\u7576\u524D\u7684 {0} \u4E0D\u6B63\u78BA\u3002  \u8ACB\u8F38\u5165\u7576\u524D\u7684 {0}\u3002\n\n\u60A8\u53EF\u4EE5\u91CD\u8A66 {1} \u6B21\u3002"},
		{"IncorrectOldPINXXXHelp1","\u7576\u524D\u7684 {0} \u4E0D\u6B63\u78BA\u3002  \u8ACB\u8F38\u5165\u7576\u524D\u7684 {0}\u3002\n\n\u60A8\u53EF\u4EE5\u91CD\u8A66\u6700\u5F8C\u4E00\u6B21\u3002"},
		{"IssuedBy","\u767C\u884C\u8005\uFF1A"},
		{"IssuedOn","\u767C\u884C\u65E5\u671F\uFF1A "},
		{"IssuedTo","\u767C\u7D66\uFF1A"},
		{"Loading","\u6B63\u5728\u8F09\u5165"},
		{"LoadingCertificates","\u6B63\u5728\u8F09\u5165\u6191\u8B49\u3002\n\u8ACB\u7A0D\u5019..."},
		{"LockPhone","\u9396\u5B9A\u96FB\u8A71"},
		{"LockedUnlockedStatusUnknown","\u672A\u77E5\u72C0\u614B"},
		{"NETWORK_TIMEOUT","\u7DB2\u8DEF\u903E\u6642"},
		{"NewXXXAndReenterXXXMismatch","\u65B0\u589E {0} \u8207\u91CD\u65B0\u8F38\u5165\u7684 {0} \u4E0D\u76F8\u7B26\u3002\n\n\u8ACB\u518D\u6B21\u8F38\u5165\u65B0\u7684 PIN \u78BC\u3002"},
		{"NewLengthInvalid","\u65B0\u503C\u5FC5\u9808\u5728 4 \u5230 8 \u4F4D\u6578\u4E4B\u9593\u3002"},
		{"NewPINX","\u65B0\u589E {0}\uFF1A"},
		{"OK","\u78BA\u5B9A"},
		{"ParsingError","\u5206\u6790\u6191\u8B49\u8CC7\u6599\u932F\u8AA4"},
		{"PIN","PIN \u78BC"},
		{"PIN2","PIN2 \u78BC"},
		{"PINXBadSize","{0} \u5FC5\u9808\u5728 4 \u5230 8 \u4F4D\u6578\u4E4B\u9593\u3002"},
		{"PINXsNotEqual","{0} \u4E0D\u76F8\u540C\u3002\u8ACB\u91CD\u8A66\u4E00\u6B21\u3002"},
		{"PINPUKNotSet","\u4E26\u672A\u4F7F\u7528 PUK \u78BC\u8A2D\u5B9A\u65B0 PIN \u78BC\u3002\u7121\u6CD5\u64A5\u6253\u96FB\u8A71\u3002"},
		{"PleaseWait","\u8ACB\u7A0D\u5019"},
		{"PUK","PUK \u78BC"},
		{"PUK2","PUK2 \u78BC"},
		{"QueryingStatus","\u6B63\u5728\u67E5\u8A62\u72C0\u614B..."},
		{"QueryingLockUnlockStatus","\u6B63\u5728\u67E5\u8A62\u96FB\u8A71\u7684\u9396\u5B9A (\u89E3\u9396) \u72C0\u614B\u3002\u8ACB\u7A0D\u5019..."},
		{"ReEnterLengthInvalid","\u91CD\u65B0\u8F38\u5165\u7684\u503C\u5FC5\u9808\u5728 4 \u5230 8 \u4F4D\u6578\u4E4B\u9593\u3002"},
		{"ReEnterNewPINX","\u91CD\u65B0\u8F38\u5165\u65B0\u7684 {0}\uFF1A"},
		{"Save","\u5132\u5B58"},
		{"Security","\u5B89\u5168\u8A2D\u7F6E"},
		{"SecurityCertificates","\u5B89\u5168\u6191\u8B49"},
		{"Select","\u9078\u64C7"},
		{"SerialNumber","\u5E8F\u865F\uFF1A "},
		{"SIMLocked","SIM \u5DF2\u9396\u5B9A"},
		{"SIMXXXLocked","SIM \u5DF2\u9396\u5B9A \u2013 \u8ACB\u8F38\u5165 {0} \u89E3\u9396\u9375 ({1}) \u548C 4 \u5230 8 \u500B\u6578\u5B57\u7684\u65B0 {0} \u78BC\u3002\u5982\u679C\u60A8\u4E0D\u77E5\u9053 {1} \u78BC\uFF0C\u8ACB\u806F\u7D61\u5BA2\u6236\u670D\u52D9\u4E2D\u5FC3\u3002"},
		{"UnknownAlgorithm","\u672A\u77E5\u7684\u6F14\u7B97\u6CD5\u985E\u578B"},
		{"UnknownCertificateFormat","\u672A\u77E5\u7684\u6191\u8B49\u683C\u5F0F"},
		{"UnlockPhone","\u89E3\u9396\u96FB\u8A71"},
		{"Validity","\u6709\u6548\u6027\uFF1A"},
		{"ViewCerts","\u6AA2\u8996\u5B89\u5168\u6191\u8B49"},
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
        // The superclass reads this table once and caches it, so later lookups do not call this
        // method again. Values are returned exactly as written, and any placeholders are left for
        // the caller. For example, formatting IncorrectOldPINXXXHelp with java.text.MessageFormat
        // and the arguments "PIN2" and 3 puts "PIN2" in both {0} slots and 3 in {1}, with \n\n
        // leaving a blank line before the retry count. IncorrectOldPINXXXHelp1 has no {1}, so a
        // count passed to it is ignored. SIMXXXLocked likewise uses {0} twice and {1} twice.
        return contents;
    }
}
