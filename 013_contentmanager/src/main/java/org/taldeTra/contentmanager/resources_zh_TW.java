/*
 * Supplies the Traditional Chinese (Taiwan) text for the content manager's user-interface keys as
 * a Java ListResourceBundle. A static initializer builds a single table of key/value string pairs
 * when the class is first initialized. getContents hands that same table to the ListResourceBundle
 * machinery, which turns it into the lookup behind getString and getObject. The class holds no
 * per-instance state, so every instance shares the one static table.
 */
package org.taldeTra.contentmanager;

import java.util.ListResourceBundle;

/**
 * The _zh_TW suffix makes this the class ResourceBundle.getBundle loads when the base name
 * org.taldeTra.contentmanager.resources is requested for the zh_TW locale. A key missing here is
 * searched for in the parent bundle chain. If no bundle in the chain has the key, the lookup
 * throws MissingResourceException. Declaring the class final keeps subclasses from replacing
 * getContents.
 */
public final class resources_zh_TW
extends ListResourceBundle{

    /**
     * Each row is a two-element pair: index 0 is the String key and index 1 is the value.
     * ListResourceBundle requires a non-null String key and a non-null value in every row, or
     * building its lookup fails with an exception. The field is declared Object[][], but the array
     * stored in it is a String[][]. By Java array covariance, writing a non-String value into it
     * would throw ArrayStoreException.
     */
    static final private Object contents[][];

    /**
     * Runs once, at class initialization, before any getContents call can read the field, so the
     * final field is always assigned when it is read.
     */
    static
    {
        // Keys are case-sensitive, so "card" and "Card", and "phone" and "Phone", are separate
        // entries that callers must spell exactly. "Delete" and "Vendor" each occur twice.
        // ListResourceBundle fills its map row by row, so the later row wins, and here both rows
        // for each key hold the same value. Values containing {0}, such as CopyFailed,
        // Downloading..., UninstallAppName and RequestedItemTooLarge, carry a placeholder that
        // must survive any re-translation. Some values begin or end with a space or contain \n
        // line breaks, and those characters are part of the displayed text.
        contents = (new String[][] {
            {"HasActivationKey", "\u5177\u6709\u555f\u52d5\u91d1\u9470"},
            {"Title", "\u5167\u5bb9\u7ba1\u7406"},
            {"Applications", "\u7a0b\u5f0f"},
            {"ApplicationsInstallers", "\u7a0b\u5f0f\u5b89\u88dd\u5668"},
            {"NoContent", "\u7121\u5167\u5bb9"},
            {"Pictures", "\u5716\u7247"},
            {"Music", "\u97f3\u6a02"},
            {"TextNotes", "\u6587\u5b57\u5099\u6ce8"},
            {"VoiceNotes", "\u8a9e\u97f3\u5099\u6ce8"},
            {"RingTones", "\u9234\u8072"},
            {"Themes", "\u4e3b\u984c"},
            {"Backups", "\u5099\u4efd"},
            {"ExpiredContent", "\u5df2\u5230\u671f\u5167\u5bb9"},
            {"RarelyUsedFiles", "\u5f88\u5c11\u4f7f\u7528\u7684\u6a94\u6848"},
            {"Documents", "\u6587\u4ef6"},
            {"CheckKeys", "\u6aa2\u67e5\u5bc6\u78bc"},
            {"FindUnusedFiles", "\u641c\u5c0b\u672a\u4f7f\u7528\u7684\u6a94\u6848"},
            {"Search", "\u641c\u5c0b"},
            {"Help", "\u8aaa\u660e"},
            {"Options", "\u9078\u9805"},
            {"Loading", "\u6b63\u5728\u8f09\u5165..."},
            {"card", "\u64f4\u5145\u5361"},
            {"Details", "\u8a73\u7d30\u8cc7\u8a0a"},
            {"ActivateKey", "\u6fc0\u6d3b\u5bc6\u78bc"},
            {"MoveTo", "\u79fb\u52d5\u81f3"},
            {"CopyTo", "\u8907\u88fd\u5230"},
            {"Handset", "\u624b\u6a5f"},
            {"Phone", "\u96fb\u8a71"},
            {"phone", "\u96fb\u8a71"},
            {"Rename", "\u91cd\u65b0\u547d\u540d"},
            {"Delete", "\u522a\u9664"},
            {"Share", "\u5171\u7528"},
            {"Uninstall", "\u89e3\u9664\u5b89\u88dd"},
            {"DRMRightsExpired", "\u7121\u6cd5\u64ad\u653e\uff0c\u6578\u4f4d\u6b0a\u9650\u5df2\u5230\u671f\u3002"},
            {"NoSDCardForCopy", "\u7121\u6cd5\u8907\u88fd\u3002\u7121 SD \u5361\u3002"},
            {"NoSDCardForMove", "\u7121\u6cd5\u79fb\u52d5\u3002\u7121 SD \u5361\u3002"},
            {"NotEnoughSpaceInHandset", "\u8b66\u544a\uff1a\u6b64\u7cfb\u7d71\u53ea\u5269\u5f88\u5c11\u7a7a\u9593\uff0c\u8acb\u79fb\u9664\u4e00\u4e9b\u6a94\u6848\u3002"},
            {"NotEnoughSpaceInHandsetError", "\u932f\u8aa4\uff1a\u4e0d\u5920\u7cfb\u7d71\u7a7a\u9593\u4ee5\u5b8c\u6210\u64cd\u4f5c\uff0c\u8acb\u79fb\u9664\u4e00\u4e9b\u6a94\u6848\u3002"},
            {"NotEnoughSpaceInSDCard", "\u8a18\u61b6\u5df2\u6eff\ufe30\u64cd\u4f5c\u5931\u6557-\u6578\u64da\u5df2\u907a\u5931\u3002\u8acb\u522a\u9664\u4e00\u4e9b\u96fb\u8a71\u5167\u5b58\u8a18\u61b6\u6a94\u6848\u3002"},
            {"SameNameFileInHandset", "\u7121\u6cd5\u64cd\u4f5c\uff0c\u76f8\u540c\u540d\u7a31\u7684\u6a94\u6848\u5df2\u5b58\u5728\u65bc\u624b\u6a5f\u4e2d"},
            {"SameNameFileInSDCard", "\u7121\u6cd5\u64cd\u4f5c\uff0c\u76f8\u540c\u540d\u7a31\u7684\u6a94\u6848\u5df2\u5b58\u5728\u65bc SD \u5361\u4e2d"},
            {"DRMProtectedCopyError", "\u7121\u6cd5\u8907\u88fd\uff0c\u5177\u6709\u6578\u4f4d\u6b0a\u9650\u4fdd\u8b77\u3002"},
            {"DRMProtectedMoveError", "\u7121\u6cd5\u79fb\u52d5\uff0c\u5177\u6709\u6578\u4f4d\u6b0a\u9650\u4fdd\u8b77\u3002"},
            {"NoIssuerSiteInfo", "\u7121\u6b0a\u9650\u767c\u884c\u8005\u8cc7\u8a0a"},
            {"LowFlashChangeSDCard", "\u6c92\u6709\u7a7a\u9593\u5efa\u9020\u6a94\u6848\u7d22\u5f15\u3002\u8a66\u7528\u5305\u542b\u8f03\u5c11\u7684\u6a94\u6848\u7684\u4e00\u5f35\u8a18\u61b6\u5361\u3002"},
            {"LowFlashDeleteHandsetFiles", "\u6c92\u6709\u7a7a\u9593\u5efa\u9020\u6a94\u6848\u7d22\u5f15\u3002\u8acb\u522a\u9664\u4e00\u4e9b\u96fb\u8a71\u5167\u5b58\u8a18\u61b6\u6a94\u6848\u3002"},
            {"SDCardWriteProtected", "\u7121\u6cd5\u8907\u88fd\uff0cSD \u5361\u5177\u6709\u9632\u5beb\u4fdd\u8b77\u3002"},
            {"Back", "\u8fd4\u56de"},
            {"GoToSite","\u8f49\u5230\u7db2\u7ad9"},
            {"Author", "\u4f5c\u8005\uff1a"},
            {"Date", "\u65e5\u671f\uff1a"},
            {"Description", "\u63cf\u8ff0\uff1a"},
            {"DetailsTitle", "\u6a19\u984c\uff1a"},
            {"Name","\u540d\u7a31\uff1a"},
            {"FileType", "\u6a94\u6848\u985e\u578b\uff1a"},
            {"Location", "\u4f4d\u7f6e\uff1a"},
            {"Length", "\u9577\u5ea6\uff1a"},
            {"Dimensions", "\u7dad\u5ea6\uff1a"},
            {"FileSize", "\u6a94\u6848\u5927\u5c0f\uff1a"},
            {"ContentURI", "\u5167\u5bb9 URI\uff1a"},
            {"DigitalRightsInfo", "\u6578\u4f4d\u6b0a\u9650\u8cc7\u8a0a\uff1a"},
            {"Rights", "\u6b0a\u9650\uff1a"},
            {"Rights-Issuer", "\u6b0a\u9650\u767c\u884c\u8005\uff1a"},
            {"Issuer", "\u767c\u884c\u8005\uff1a"},
            {"Vendor", "\u4f9b\u61c9\u5546\uff1a"},
            {"NoInfo", "\u4e0d\u53ef\u7528"},
            {"RemovableCard", "\u62bd\u53d6\u5f0f\u64f4\u5145\u5361"},
            {"Card", "\u64f4\u5145\u5361"},
            {"Temporary","\u66ab\u6642 "},
            {"preinstalled","\u9810\u5148\u5b89\u88dd "},
            {"Protected", "\u5df2\u4fdd\u8b77 "},
            {"ReadOnly", "\u552f\u8b80 "},
            {"RightsExpired", "\u6b0a\u9650\u5230\u671f"},
            {"Version", "\u7248\u672c\uff1a"},
            {"Web", "\u7db2\u7ad9\uff1a"},
        {"Move", "\u79fb\u52d5"},
        {"ConfirmMove", "\u78ba\u8a8d\u79fb\u52d5"},
        {"MoveCompleted", "\u79fb\u81f3"},
        {"MoveFailed", "\u932f\u8aa4\u3002\u79fb\u52d5\u5931\u6557"},
        {"Copy", "\u8907\u88fd"},
        {"ConfirmCopy", "\u78ba\u8a8d\u8907\u88fd"},
        {"CopyCompleted", "\u8907\u88fd\u5230"},
        {"Delete", "\u522a\u9664"},
        {"ConfirmDelete", "\u78ba\u8a8d\u522a\u9664\uff1f"},
        {"DeleteCompleted", "\u522a\u9664\u5b8c\u6210"},
        {"DeleteFailed", "\u932f\u8aa4\u3002\u522a\u9664\u5931\u6557"},
        {"OK", "\u78ba\u5b9a"},
        {"Continue", "\u7e7c\u7e8c"},
        {"Cancel", "\u53d6\u6d88"},
        {"Connecting...", "\u6b63\u5728\u9023\u63a5..."},
        {"CannotRename", "\u91cd\u65b0\u547d\u540d\u5931\u6557"},
        {"MenuScreenHelp", "\u4f7f\u7528 \u300c\u6253\u958b\u300d \u6aa2\u8996\u4e26\u57f7\u884c\u6307\u5b9a\u985e\u5225\u4e2d\u7684\u9805\u76ee\u3002\u4f7f\u7528\u300c\u9078\u9805\u300d\u5217\u51fa\u6388\u6b0a\u9805\u76ee (\u9019\u4e9b\u9805\u76ee\u7684\u6a5f\u78bc\u5c07\u6703\u5f88\u5feb\u904e\u671f)\uff0c \u6700\u8fd1\u672a\u4f7f\u7528\u7684\u6a94\u6848\uff0c\u6216\u641c\u5c0b\u6a94\u6848\u3002"},
        {"CopyFailed", "\u932f\u8aa4\u3002\u7121\u6cd5\u8907\u88fd {0}\u3002"},
        {"Open", "\u6253\u958b"},
        {"Downloading...", "\u6b63\u5728\u4e0b\u8f09 {0}\u2026"},
        {"DownloadComplete", "\u4e0b\u8f09\u5b8c\u6210"},
        {"DownloadErrorMsg", "\u932f\u8aa4\u3002\u4e0b\u8f09\u671f\u9593\u767c\u751f\u932f\u8aa4\u3002"},
        {"DownloadDoneMsg", "\u4e0b\u8f09\u5df2\u5b8c\u6210\u3002\u4f7f\u7528\u300c\u7e7c\u7e8c\u300d\u7e7c\u7e8c\u9032\u884c\u3002\u4f7f\u7528\u300c\u958b\u555f\u300d\u958b\u555f\u6a94\u6848\u3002"},
        {"DownloadAvailable", "\u4e0b\u5217\u6a94\u6848\u53ef\u4f9b\u4e0b\u8f09\u3002\u4f7f\u7528\u300c\u53d6\u6d88\u300d\u8fd4\u56de\u4e0a\u4e00\u6b65\u3002\u4f7f\u7528\u300c\u7e7c\u7e8c\u300d\u9032\u884c\u4e0b\u8f09\u3002"},
        {"DownloadTitle", "\u4e0b\u8f09\u7ba1\u7406"},
        {"EmptyMessage", "\u6c92\u6709\u8a18\u9304"},
        {"ListScreenHelp", "\u9078\u64c7\u9805\u76ee\u4e26\u4f7f\u7528 \u300c\u8a73\u7d30\u300d \u6aa2\u8996\u5176\u985e\u578b\uff0c \u4f4d\u7f6e\u3001\u5927\u5c0f\u548c\u4f86\u6e90 (\u4e26\u8f49\u5230\u6709\u95dc\u7684 URL)\u3002\n\n\u4f7f\u7528[\u9078\u9805]\u555f\u52d5\u5bc6\u78bc\u3001\u79fb\u52d5\u6216\u8907\u88fd\u5230\u64f4\u5145\u5361\u4e2d\u3001\u91cd\u65b0\u547d\u540d\u3001 \u522a\u9664\u6216\u5171\u7528\u5b83\u3002\u5176\u4e2d\u4e00\u4e9b\u9805\u76ee\u662f\u7121\u6cd5\u522a\u9664\u7684\u3002"},
        {"Save", "\u5132\u5b58"},
        {"ReadOnlyCopyError", "\u7121\u6cd5\u8907\u88fd\u552f\u8b80\u5167\u5bb9"},
        {"ReadOnlyMoveError", "\u7121\u6cd5\u79fb\u52d5\u552f\u8b80\u5167\u5bb9"},
        {"RenameFile", "\u91cd\u65b0\u547d\u540d\u6a94\u6848\uff1a"},
        {"Size","\u5927\u5c0f\uff1a"},
        {"Type","\u985e\u578b\uff1a"},
        {"Vendor","\u4f9b\u61c9\u5546\uff1a"},
        {"Video", "\u8996\u50cf"},
        {"AppsDeleteSucccesMessage", "\u5df2\u6210\u529f\u89e3\u9664\u5b89\u88dd\u7a0b\u5f0f\u3002"},
        {"AppsScreenHelp", "\u52a0\u4eae\u9805\u76ee\u4e26\u4f7f\u7528\u300c\u8a73\u7d30\u300d\u6aa2\u8996\u5176\u76f8\u95dc\u8cc7\u8a0a\u3002\n\n\u4f7f\u7528\u300c\u9078\u9805\u300d\u4e88\u4ee5\u89e3\u9664\u5b89\u88dd\u3002"},
        {"UninstallAppName", "\u89e3\u9664\u5b89\u88dd {0}\uff1f"},
        {"UninstallConfirmation", " \u8acb\u78ba\u8a8d "},
        {"Uninstalling", "\u6b63\u5728\u89e3\u9664\u5b89\u88dd"},
        {"UninstallError", "\u79fb\u9664\u932f\u8aa4"},
        {"UninstallWarning", "\u79fb\u9664\u8b66\u544a"},
        {"UninstallFailure", "\u79fb\u9664\u5931\u6557"},
        {"UninstallSuccess", "\u79fb\u9664\u6210\u529f"},
        {"UninstallSuccessMsg", "\u6b64\u7a0b\u5f0f\u5df2\u88ab\u6210\u529f\u79fb\u9664"},
        {"PREINSTALLED_UNINSTALL_FAIL", "\u4e0d\u80fd\u79fb\u9664\u9810\u8f09\u7a0b\u5f0f"},
        {"UnsupportedMimeType", "\u6a94\u6848\u7121\u6cd5\u5728\u6b64\u624b\u6a5f\u4e0a\u958b\u555f\u3002\u4e0b\u8f09\u5df2\u53d6\u6d88\u3002"},
        {"InstallNotifyError", "\u4f9b\u61c9\u5546\u5b89\u88dd\u901a\u77e5\u7db2\u7ad9\u5831\u544a\u932f\u8aa4\u3002\u8acb\u9023\u7d61\u4f9b\u61c9\u5546\u4ee5\u53d6\u5f97\u5354\u52a9\u3002"},
        {"InvalidDescriptor", "\u7121\u6cd5\u8b80\u53d6\u4f9b\u61c9\u5546\u7684\u9805\u76ee\u63cf\u8ff0\u3002\u4e0b\u8f09\u5df2\u53d6\u6d88\u3002"},
        {"RequestedItemTooLarge", "\u6240\u9700\u7a7a\u9593\uff1a\n {0} KB\n\u522a\u9664\u6a94\u6848\u4ee5\u91cb\u653e\u8a18\u61b6\u9ad4\u3002"},
        {"CopyingFile", "\u6b63\u5728\u8907\u88fd\u6a94\u6848"},
        {"MovingFile", "\u6b63\u5728\u79fb\u52d5\u6a94\u6848"},
        {"DeletingFile", "\u6b63\u5728\u522a\u9664\u6a94\u6848"},
        {"PleaseWait", "\u8acb\u7a0d\u5019..."}
    });
}

    /**
     * ListResourceBundle calls this the first time a key is looked up on an instance, builds its
     * key map from the returned rows, and answers later lookups from that map.
     */
    public Object[][] getContents(){
        // Returns the shared static array itself rather than a copy, so every instance and every
        // caller sees the same rows. The map keeps its own references to the values. Replacing a
        // row's value after the map is built therefore does not change what getString returns for
        // that instance.
        return contents;
    }
}
