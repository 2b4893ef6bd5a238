/*
 * Holds the default English strings for the content manager screens as key/value pairs.
 * ResourceBundle.getBundle with the base name org/taldeTra/contentmanager/resources loads this
 * class when no locale-specific class matches, and it is the last parent in the lookup chain, so a
 * key missing from a locale bundle such as resources_en_GB is answered from here. Screens look
 * keys up by exact string: RenameScreen reads RenameFile, Save, Cancel and CannotRename, and
 * WaitPanel reads PleaseWait; getString throws MissingResourceException for a key found in no
 * bundle of the chain.
 */
package org.taldeTra.contentmanager;

import java.util.ListResourceBundle;

/**
 * resources.java returns en_US resources for TaldeTra Content Manager
 */
public final class resources extends ListResourceBundle {
	/**
	 * Each row is a key followed by its English text. Keys are case-sensitive, so Phone and phone,
	 * or Card and card, are separate entries. Several labels end in a colon and a space, which
	 * leaves a gap when a value is appended: Size: followed by 12 gives Size: 12. Texts containing
	 * {0} are MessageFormat patterns that getString returns unformatted; formatting Uninstall {0}?
	 * with Notes yields Uninstall Notes?. Some keys, such as Downloading... and Connecting...,
	 * contain dots themselves.
	 */
	private static final Object[][] contents = { 
		// Menu screen
		{"HasActivationKey", "Has activation key"},      
		{"Title", "Content Manager" },
		{"Applications", "Applications" },
		{"ApplicationsInstallers", "Application Installers" },
		{"NoContent", "No Content"},
		{"Pictures", "Pictures" },
		{"Music", "Music" },
		{"TextNotes", "Text Notes" },
		{"VoiceNotes", "Voice Notes" },
		{"RingTones", "Ringtones" },
		{"Themes", "Themes" },
		{"Backups", "Backups" },
		{"ExpiredContent", "Expired Content" },
		{"RarelyUsedFiles", "Rarely Used Files"},
		{"Documents", "Documents"},
		{"CheckKeys", "Check Keys" },
		{"FindUnusedFiles", "Find Unused Files"},
		{"Search", "Search"},
		{"Help", "Help"},
		{"Options", "Options" },
		{"Loading", "Loading..."},
		{"card", "card"},

		// List screen and Menu screen
		{"Details", "Details" },
		{"ActivateKey", "Activate Key" },
		{"MoveTo", "Move to" },
		{"CopyTo", "Copy to" },
		{"Handset", "Handset" },
		{"Phone", "Phone" },
		{"phone", "phone"},
		{"Rename", "Rename" },
		{"Delete", "Delete" },
		{"Share", "Share" },
		{"Uninstall", "Uninstall" },

        // error messages
		{"DRMRightsExpired", "Cannot play, digital rights expired." },
		{"NoSDCardForCopy", "Cannot copy. No SD Card present." },
		{"NoSDCardForMove", "Cannot move. No SD Card present." },
		{"NotEnoughSpaceInHandset", "Warning: The system is running low on space.  Please remove some items from the phone." },
		{"NotEnoughSpaceInHandsetError", "Error: Insufficient memory available to complete the operation. Please remove some items from the phone." },
		{"NotEnoughSpaceInSDCard", "No operation, not enough memory in SD card." },
		{"SameNameFileInHandset", "No operation, file of same name already exists in handset" },
		{"SameNameFileInSDCard", "No operation, file of same name already exists in SD Card" },
		{"LowFlashChangeSDCard", "No room to build the file index. Try an SD card that contains less files." },
		{"LowFlashDeleteHandsetFiles", "No room to build the file index. Please delete some handset files." },
		{"DRMProtectedCopyError", "Cannot copy, digital rights protected." },
		{"DRMProtectedMoveError", "Cannot move, digital rights protected." },
		{"NoIssuerSiteInfo", "No rights issuer info"},
		{"SDCardWriteProtected", "Cannot copy, SD Card is write protected."},
	
		// Details screen messages
		{"Back", "Back"},
		{"GoToSite", "Go to Site"},
		{"Author", "Author: "},
		{"Date", "Date: "},
		{"Description", "Description: "},
		{"DetailsTitle", "Title: "},
		{"Name", "Name: "},
		{"FileType", "File Type: "},
		{"Location", "Location: "},
		{"Length", "Length: "},
		{"Dimensions", "Dimensions: "},
		{"FileSize", "File Size: "},
		{"ContentURI", "Content URI: "},
		{"DigitalRightsInfo", "Digital Rights Info: "},
		{"Rights", "Rights: "},
		{"Rights-Issuer", "Rights Issuer: "},
		{"Issuer", "Issuer: "},
		{"Vendor", "Vendor: "},
		{"NoInfo", "N/A"},

		{"RemovableCard", "Media Card"},
		{"Card", "Card"},
		{"Temporary", "Temporary "},
		{"preinstalled", "Preinstalled "},
		{"Protected", "Protected "},
		{"ReadOnly", "Read Only "},
		{"RightsExpired","Rights Expired"}, 
		{"Version", "Version: "},
		{"Web", "Web: "},
		
		{"MP3", "mp3"},
		{"WBMP", "wbmp"},

		// Move and copy messages
		{"Move", "Move" },
		{"ConfirmMove", "Confirm Move" },
		{"MoveCompleted", "moved to"},
		{"MoveFailed", "Error. Move Failed"},
		{"Copy", "Copy" },
		{"ConfirmCopy", "Confirm Copy" },
		{"CopyCompleted", "copied to"},
		{"Delete", "Delete" },
		{"ConfirmDelete", "Confirm Delete" },
		{"DeleteCompleted", "Delete Complete"},
		{"DeleteFailed", "Error. Delete Failed"},
		
		// Status screen messages
		{"OK", "OK" },
		{"Continue", "Continue"},
		{"Cancel", "Cancel"},
		{"Connecting...", "Connecting..."},
		{"CannotRename", "Rename failed"},
		{"MenuScreenHelp", "Uses Open to view and act upon items in a specific category. Use Options to list licensed items whose keys have or will soon expire, files not used recently."},
		
		// Copy message
		{"CopyFailed", "Error. Unable to copy {0}."},

		// Message for content download
		{"Open", "Open"},
		{"Downloading...", "Downloading {0}..."},
		{"DownloadComplete", "Download complete"},

		// Errors for content download
		{"DownloadErrorMsg", "Error. An error occured during the download."},
		{"DownloadDoneMsg", "Download completed. Use Continue to proceed. Use Open to open the file."},
		{"DownloadAvailable", "The following file is available to download. Use Cancel to go back. Use Continue to download."},
		{"DownloadTitle", "Download Manager"},

		// List screen
		{"EmptyMessage", "No entries"},
		{"ListScreenHelp", "Choose an item and use Details to see its type, location, size, and source (and go to a relevant URL).\n\nUse Options to activate its key, move or copy it to the card; rename, delete, or share it. Some items cannot be deleted."},
		{"KB", "KB"},
		{"Save", "Save"},
		{"ReadOnlyCopyError", "Unable to copy read-only content"},
		{"ReadOnlyMoveError", "Unable to move read-only content"},
		{"RenameFile", "Rename File:"},
		{"Size", "Size: "},
		{"Type", "Type: "},
		{"Vendor", "Vendor: "},
		{"Video", "Video" },
		{"UninstallError", "Uninstall Error"},
		{"UninstallWarning", "Uninstall Warning"},
		{"UninstallFailure", "Uninstall failed"},
		{"UninstallSuccess", "Uninstall successful"},
		{"UninstallSuccessMsg", "The application is successfully uninstalled"},
		{"PREINSTALLED_UNINSTALL_FAIL", "Cannot uninstall factory installed applications"},
		{"AppsScreenHelp", "Highlight an item and use Details to see more about it.\n\nUse Options to uninstall it."},
		{"UninstallAppName", "Uninstall {0}?"},
		{"UninstallConfirmation", "Please Confirm"},
		{"Uninstalling", "Uninstalling"},
		{"UnsupportedMimeType", "The file cannot be opened on this handset. Download cancelled." },
		{"InstallNotifyError", "The vendor install notification web site reported an error. Contact the vendor for assistance." },
		{"InvalidDescriptor", "The vendor's item description cannot be read. Download cancelled." },
		{"RequestedItemTooLarge", "Space needed:\n {0} KB\nDelete files to free memory." },
		{"PleaseWait", "Please wait..."},
		{"CopyingFile", "Copying File"},
		{"MovingFile", "Moving File"},
		{"DeletingFile", "Deleting File"}	
	};
	 

	/**
	 * ListResourceBundle calls this when the bundle is first searched and copies the pairs into
	 * its own lookup table; when a key is listed twice, as Delete and Vendor are here, the later
	 * row overwrites the earlier, and since both copies carry the same text, lookups are
	 * unchanged.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
