package org.taldeTra.contentmanager;

import java.util.ListResourceBundle;

/**
 * The locale strings for China
 *
 */
public final class resources_zh_CN extends ListResourceBundle {

    /**
     * Overrides <code>ListResourceBundle</code>.
     */
    public Object[][] getContents() {
        // Returns the shared static table itself, not a copy. ListResourceBundle reads it on the
        // first lookup and keeps its own key map built from it, so later changes to this array by
        // a caller are not seen by lookups. Any caller that gets the array can still change what
        // other callers see.
        return contents;
    }

    private static final Object[][] contents = new String[][] {
        // LOCALIZE THIS
        {"HasActivationKey", "\u5177\u6709\u6fc0\u6d3b\u5bc6\u94a5"}, // " Has Activation key"

        {"Title", "\u5185\u5bb9\u7ba1\u7406"}, // "Content Manager"

        {"Applications", "\u7a0b\u5e8f"},  // "Applications"

        {"ApplicationsInstallers", "\u7a0b\u5e8f\u5b89\u88c5\u5668"}, // "Applications Installers"

        {"NoContent", "\u65e0\u5185\u5bb9"},  // "No Content"

        {"Pictures", "\u56fe\u7247"}, // "Pictures"

        {"Music", "\u97f3\u4e50"},    // "Music"

        {"TextNotes", "\u6587\u5b57\u5907\u6ce8"},  //"Text Notes"

        {"VoiceNotes", "\u8bed\u97f3\u5907\u6ce8"},    // " Voice Notes"

        {"RingTones", "\u94c3\u58f0"}, // "Ringtones"

        {"Themes", "\u4e3b\u9898"}, // "Themes"

        {"Backups", "\u5907\u4efd"}, // "Backups"

        {"ExpiredContent", "\u8fc7\u671f\u5185\u5bb9"}, //"Expired Content"

        {"RarelyUsedFiles", "\u5f88\u5c11\u4f7f\u7528\u7684\u6587\u4ef6"}, //"Rarely Used Files"

        {"Documents", "\u6587\u4ef6"}, //"Documents"

        {"CheckKeys", "\u68c0\u67e5\u5bc6\u7801"}, // "Check Keys"

        {"FindUnusedFiles", "\u641c\u5bfb\u672a\u4f7f\u7528\u7684\u6863\u6848"}, //"Find Unused Files"

        {"Search", "\u641c\u7d22"}, // "Search"

        {"Help", "\u8bf4\u660e"}, // "Help"

        {"Options", "\u9009\u9879"},   // "Options"

        {"Loading", "\u52a0\u8f7d\u4e2d..."}, // "Loading..."

        {"card", "\u6269\u5145\u5361"}, // "Card"

        {"Details", "\u8be6\u7ec6"}, //"Details"

        {"ActivateKey", "\u6fc0\u6d3b\u5bc6\u7801"}, // "Activate Key"

        {"MoveTo", "\u79fb\u52a8\u5230"},    // "Move To"

        {"CopyTo", "\u590d\u5236\u5230"}, // "Copy To"

        {"Handset", "\u624b\u673a"},  // "Handset"

        {"Phone", "\u7535\u8bdd"},    // "Phone"
        {"phone", "\u7535\u8bdd"},    // "Phone"

        {"Rename", "\u91cd\u65b0\u547d\u540d"}, // "Rename"

        {"Delete", "\u5220\u9664"},   // "Delete"

        {"Share", "\u5171\u4eab"},    // "Share"
        {"Uninstall", "\u79fb\u9664"},

        // Message Strings

        {"DRMRightsExpired", "\u65e0\u6cd5\u64ad\u653e\uff0c\u6570\u5b57\u7248\u6743\u5df2\u5230\u671f\u3002"}, // "Cannot be played. The digital rights have expired."

        {"NoSDCardForCopy", "\u65e0\u6cd5\u590d\u5236\u3002\u65e0 SD \u5361\u3002"},  // "Could not copy. There is no SD card."

        {"NoSDCardForMove", "\u65e0\u6cd5\u79fb\u52a8\u3002\u65e0 SD \u5361\u3002"}, // "Could not move. There is no SD card."

        {"NotEnoughSpaceInHandset", "\u8b66\u544a\uff1a\u6b64\u7cfb\u7edf\u53ea\u5269\u5f88\u5c11\u7a7a\u95f4\uff0c\u8bf7\u79fb\u9664\u4e00\u4e9b\u6863\u6848\u3002"}, // "Warning: There is little space in this system. Please remove some files."

        {"NotEnoughSpaceInHandsetError", "\u9519\u8bef\uff1a\u4e0d\u591f\u7cfb\u7edf\u7a7a\u95f4\u4ee5\u5b8c\u6210\u64cd\u4f5c\uff0c\u8bf7\u79fb\u9664\u4e00\u4e9b\u6863\u6848\u3002"}, // "Error: There is not enough system space to complete the operation. Please remove some files. "

        {"NotEnoughSpaceInSDCard", "\u8bb0\u5fc6\u5df2\u6ee1\ufe30\u64cd\u4f5c\u5931\u8d25-\u6570\u636e\u5df2\u9057\u5931\u3002\u8bf7\u5220\u9664\u4e00\u4e9b\u7535\u8bdd\u5185\u5b58\u8bb0\u5fc6\u6863\u6848\u3002"},//"Memory full. Operation failed - data has been lost. Please delete some phone memory files."

        {"LowFlashChangeSDCard", "\u6ca1\u6709\u7a7a\u95f4\u5efa\u9020\u6863\u6848\u7d22\u5f15\u3002\u8bd5\u7528\u5305\u542b\u8f83\u5c11\u7684\u6863\u6848\u7684\u4e00\u5f20\u8bb0\u5fc6\u5361\u3002"},

        {"LowFlashDeleteHandsetFiles", "\u6ca1\u6709\u7a7a\u95f4\u5efa\u9020\u6863\u6848\u7d22\u5f15\u3002\u8bf7\u5220\u9664\u4e00\u4e9b\u7535\u8bdd\u5185\u5b58\u8bb0\u5fc6\u6863\u6848\u3002"},

        {"SameNameFileInHandset", "\u65e0\u6cd5\u64cd\u4f5c\uff0c\u624b\u673a\u4e2d\u5df2\u5b58\u5728\u540c\u540d\u7684\u6587\u4ef6"}, // "Cannot perform the operation since a file with the same name already exists in the handset"

        {"SameNameFileInSDCard", "\u7981\u6b62\u64cd\u4f5c\uff0cSD \u5361\u4e2d\u5df2\u5b58\u5728\u540c\u540d\u7684\u6587\u4ef6"}, // "Operation denied, a file with the same name already exists in the sd card"

        {"DRMProtectedCopyError", "\u65e0\u6cd5\u590d\u5236\uff0c\u6570\u5b57\u7248\u6743\u53d7\u4fdd\u62a4\u3002"}, // "Could not copy. Digital Rights are protected."

        {"DRMProtectedMoveError", "\u65e0\u6cd5\u79fb\u52a8\uff0c\u6570\u5b57\u7248\u6743\u53d7\u4fdd\u62a4\u3002"}, // "Could not move. Digital Rights are protected."

        {"NoIssuerSiteInfo", "\u65e0\u6743\u9650\u9881\u53d1\u8005\u4fe1\u606f"}, // "No  rights issuer information"

        {"SDCardWriteProtected", "\u65e0\u6cd5\u590d\u5236\uff0cSD \u5361\u5904\u4e8e\u5199\u4fdd\u62a4\u72b6\u6001\u3002"}, // "Could not copy. The SD card is write-protected."

        {"Back", "\u8fd4\u56de"}, // "Back"

        {"GoToSite", "\u8f6c\u81f3\u7ad9\u70b9"},   // "Go To Site"

        {"Author", "\u4f5c\u8005\uff1a"}, // "Author: "

        {"Date", "\u65e5\u671f\uff1a"},   // "Date: "

        {"Description", "\u8bf4\u660e\uff1a"}, // "Description: "

        {"DetailsTitle", "\u6807\u9898\uff1a"}, // "Title: "

        {"Name", "\u540d\u79f0\uff1a"},   // "Name: "

        {"FileType", "\u6587\u4ef6\u7c7b\u578b\uff1a"},    // "File type: "

        {"Location", "\u4f4d\u7f6e\uff1a"}, // "Location: "

        {"Length", "\u957f\u5ea6\uff1a"},  // "Length: "

        {"Dimensions", "\u5c3a\u5bf8\uff1a"}, // "Dimensions: "

        {"FileSize", "\u6587\u4ef6\u5927\u5c0f\uff1a"},   // "Size: "

        {"ContentURI", "\u5185\u5bb9 URI\uff1a"}, // "Content URI: "

        {"DigitalRightsInfo", "\u6570\u5b57\u7248\u6743\u4fe1\u606f\uff1a"},   // "Digital rights info: "

        {"Rights", "\u7248\u6743\uff1a"},   // "Rights: "

        {"Rights-Issuer", "\u7248\u6743\u9881\u53d1\u8005\uff1a"},    // "Rights issuer: "

        {"Issuer", "\u53d1\u884c\u4eba\uff1a"}, // "Issuer: "

        {"Vendor", "\u4f9b\u8d27\u5546\uff1a"},    // "Vendor: "

        {"NoInfo", "\u4e0d\u53ef\u7528"},    // " Not Available"

        {"RemovableCard", "\u53ef\u79fb\u52a8\u6269\u5145\u5361"}, // "Removable Card"

        {"Card", "\u6269\u5145\u5361"},   // "Card"

        {"Temporary", "\u4e34\u65f6 "},   // "Temporary "

        {"preinstalled", "\u9884\u5b89\u88c5\u7684 "}, // "preinstalled "

        {"Protected", "\u53d7\u4fdd\u62a4 "}, // "Protected "

        {"ReadOnly", "\u53ea\u8bfb "},  // "Read Only "

        {"RightsExpired", "\u6743\u9650\u5230\u671f"},  //"Rights Expired"

        {"Version", "\u7248\u672c\uff1a"}, // "Version: "

        {"Web", "Web: "},  // "Web: "

        {"Move", "\u79fb\u52a8"},  // "Move"

        {"ConfirmMove", "\u786e\u8ba4\u79fb\u52a8"},    // "Confirm Move"

        {"MoveCompleted", "\u5df2\u79fb\u52a8\u5230"}, // "Moved"

        {"MoveFailed", "\u9519\u8bef\u3002\u79fb\u52a8\u5931\u8d25"}, // "Error. Could not move"

        {"Copy", "\u590d\u5236"},  // "Copy"

        {"ConfirmCopy", "\u786e\u8ba4\u590d\u5236"},    // "Confirm Copy"

        {"CopyCompleted", "\u5df2\u590d\u5236\u5230"}, // "Copied"

        {"Delete", "\u5220\u9664"},   // "Delete"

        {"ConfirmDelete", "\u786e\u8ba4\u5220\u9664"},  // "Confirm Delete"

        {"DeleteCompleted", "\u5220\u9664\u5b8c\u6bd5"},    // "Deleted"

        {"DeleteFailed", "\u9519\u8bef\u3002\u5220\u9664\u5931\u8d25"}, // "Error. Could not delete"

        {"OK", "\u786e\u5b9a"},      // "OK"

        {"Continue", "\u7ee7\u7eed"},    // "Continue"

        {"Cancel", "\u53d6\u6d88"},  // "Cancel"

        {"Connecting...", "\u6b63\u5728\u8fde\u63a5..."}, // "Connecting..."

        {"CannotRename", "\u91cd\u65b0\u547d\u540d\u5931\u8d25"}, // "Error. File cannot be renamed"

        {"MenuScreenHelp", "\u4f7f\u7528\u201c\u6253\u5f00\u201d\u67e5\u770b\u7279\u5b9a\u7c7b\u522b\u4e2d\u7684\u9879\u76ee\u5e76\u6309\u7167\u8be5\u9879\u76ee\u8fdb\u884c\u64cd\u4f5c\u3002\u4f7f\u7528\u201c\u9009\u9879\u201d\u5217\u51fa\u5bc6\u94a5\u5df2\u7ecf\u6216\u5373\u5c06\u5230\u671f\u7684\u8bb8\u53ef\u9879\u76ee\u3001 \u6700\u8fd1\u672a\u4f7f\u7528\u7684\u6587\u4ef6\uff0c\u6216\u641c\u7d22\u6587\u4ef6\u3002"}, // "Use Open to view the items in a particular category and operations on those items. Use Options to list licenses with keys that have expired or are about to expire, recently unused files, or search files."

        {"CopyFailed", "\u9519\u8bef\u3002\u65e0\u6cd5\u590d\u5236 {0}\u3002"},    // "Error. Cannot copy {0} "

        {"Open", "\u6253\u5f00"},    // "Open"

        {"Downloading...", "\u6b63\u5728\u4e0b\u8f7d {0}..."},  // "Downloading {0} ..."

        {"DownloadComplete", "\u4e0b\u8f7d\u5b8c\u6bd5"}, // "Download complete"

        {"DownloadErrorMsg", "\u9519\u8bef\u3002\u4e0b\u8f7d\u65f6\u51fa\u9519\u3002"},    // "Error. Error happened during download."

        {"DownloadDoneMsg", "\u4e0b\u8f7d\u5b8c\u6bd5\u3002\u4f7f\u7528\u201c\u7ee7\u7eed\u201d\u7ee7\u7eed\u8fdb\u884c\u3002\u4f7f\u7528\u201c\u6253\u5f00\u201d\u6253\u5f00\u6587\u4ef6\u3002"}, // "Download complete. Use Continue to proceed. Use Open to view the file."

        {"DownloadAvailable", "\u53ef\u4e0b\u8f7d\u4ee5\u4e0b\u6587\u4ef6\u3002\u4f7f\u7528\u201c\u53d6\u6d88\u201d\u8fd4\u56de\u3002\u4f7f\u7528\u201c\u7ee7\u7eed\u201d\u8fdb\u884c\u4e0b\u8f7d\u3002"},

        {"DownloadTitle", "\u4e0b\u8f7d\u7ba1\u7406"}, // "Download Manager"

        {"EmptyMessage", "\u6ca1\u6709\u8bb0\u5f55"},  // "No entries"

        {"ListScreenHelp", "\u9009\u62e9\u9879\u76ee\u5e76\u4f7f\u7528 \u300c\u8be6\u7ec6\u300d \u68c0\u89c6\u5176\u7c7b\u578b\uff0c \u4f4d\u7f6e\u3001\u5927\u5c0f\u548c\u6765\u6e90 (\u5e76\u8f6c\u5230\u6709\u5173\u7684 URL)\u3002\n\n\u4f7f\u7528[\u9009\u9879]\u6fc0\u6d3b\u5bc6\u7801\u3001\u79fb\u52a8\u6216\u590d\u5236\u5230\u6269\u5145\u5361\u4e2d\u3001\u91cd\u65b0\u547d\u540d\u3001 \u5220\u9664\u6216\u5171\u4eab\u5b83\u3002\u5176\u4e2d\u4e00\u4e9b\u9879\u76ee\u662f\u65e0\u6cd5\u5220\u9664\u7684\u3002"}, // "Select an item and use Details to view its type, location, size and source (and go to the related URL). Use Options to activate a key, move or copy it to the card, rename, delete or share it. Some items cannot be deleted."

        {"Save", "\u50a8\u5b58"}, // "Save"

        {"ReadOnlyCopyError", "\u65e0\u6cd5\u590d\u5236\u53ea\u8bfb\u5185\u5bb9"},    // "Cannot copy read only content"

        {"ReadOnlyMoveError", "\u65e0\u6cd5\u79fb\u52a8\u53ea\u8bfb\u5185\u5bb9"},    // "Cannot move read only content"

        {"RenameFile", "\u91cd\u65b0\u547d\u540d\u6587\u4ef6\uff1a"}, // "Rename File: "

        {"Size", "\u5927\u5c0f\uff1a"},   // "Size: "

        {"Type", "\u7c7b\u578b\uff1a"},   // "Type: "

        {"Vendor", "\u4f9b\u8d27\u5546\uff1a"},    // "Vendor: "

        {"Video", "\u89c6\u50cf"},   // "Video"

        {"AppsDeleteSucccesMessage", "\u7a0b\u5e8f\u5df2\u6210\u529f\u79fb\u9664\u3002"},

        {"AppsScreenHelp", "\u52a0\u4eae\u9879\u76ee\u5e76\u4f7f\u7528\u201c\u8be6\u7ec6\u201d\u67e5\u770b\u5173\u4e8e\u5b83\u7684\u66f4\u591a\u4fe1\u606f\u3002\n\n\u4f7f\u7528\u201c\u9009\u9879\u201d\u5c06\u5176\u79fb\u9664\u3002"},

        {"UninstallAppName", "\u662f\u5426\u79fb\u9664 {0}\uff1f"},

        {"UninstallConfirmation", " \u8bf7\u786e\u8ba4 "},

        {"Uninstalling", "\u6b63\u5728\u79fb\u9664"},

        {"UnsupportedMimeType", "\u5728\u6b64\u624b\u673a\u4e0a\u65e0\u6cd5\u6253\u5f00\u6587\u4ef6\u3002\u4e0b\u8f7d\u5df2\u53d6\u6d88\u3002"}, //  "Cannot open file on this device. Download cancelled."

        {"UninstallError", "\u79fb\u9664\u9519\u8bef"},

        {"UninstallWarning", "\u79fb\u9664\u8b66\u544a"},

        {"UninstallFailure", "\u79fb\u9664\u5931\u8d25"},

        {"UninstallSuccess", "\u79fb\u9664\u6210\u529f"},

        {"UninstallSuccessMsg", "\u6b64\u7a0b\u5e8f\u5df2\u88ab\u6210\u529f\u79fb\u9664"},

        {"PREINSTALLED_UNINSTALL_FAIL", "\u4e0d\u80fd\u79fb\u9664\u9884\u8f7d\u7a0b\u5e8f"},

        {"InstallNotifyError", "\u4f9b\u8d27\u5546\u5b89\u88c5\u62a5\u9519\u7684\u901a\u77e5 Web \u7ad9\u70b9\u3002\u8bf7\u8054\u7cfb\u4f9b\u8d27\u5546\u5bfb\u6c42\u5e2e\u52a9\u3002"}, // Vendor install error report Web site unavailable. Please contact vendor for assistance.

        { "InvalidDescriptor", "\u65e0\u6cd5\u8bfb\u53d6\u4f9b\u8d27\u5546\u7684\u9879\u76ee\u8bf4\u660e\u3002\u4e0b\u8f7d\u5df2\u53d6\u6d88\u3002"},  // Cannot read vendor's descriptor. Download cancelled.

        {"RequestedItemTooLarge", "\u6240\u9700\u7a7a\u95f4\uff1a\n {0} KB\n\u5220\u9664\u6587\u4ef6\u4ee5\u91ca\u653e\u5185\u5b58\u3002"}, // Space needed: \n{0} KB\nDelete files to free memory.

        {"CopyingFile", "\u6b63\u5728\u590d\u5236\u6587\u4ef6"},  // Copying file

        {"MovingFile", "\u6b63\u5728\u79fb\u52a8\u6587\u4ef6"},  // Moving File

        {"DeletingFile", "\u6b63\u5728\u5220\u9664\u6587\u4ef6"}, // Deleting file

        {"PleaseWait", "\u8bf7\u7a0d\u5019..."},  // Please wait ...
    };
}
