/*
 * Supplies the default English text for the media application as a list resource bundle. Each
 * entry pairs a lookup key with the string shown for it: screen help, menu labels, operation
 * messages, detail-field labels and recorder texts. The static table reaches the
 * ListResourceBundle machinery through getContents, which turns the pairs into a key map, so
 * screens read text by key rather than by literal. Any key missing from a more specific locale
 * bundle of the same base name falls back to this table, which makes it the root of that chain.
 */
package org.taldeTra.media;

import java.util.ListResourceBundle;

/**
 * As the base bundle, ResourceBundle.getBundle("org.taldeTra.media.resources", locale) ends its
 * search here when no closer locale class exists, and a key missing from a child bundle such as
 * resources_en_GB resolves against these pairs. Being final, it cannot be subclassed to alter the
 * table; getString for a key found neither here nor in the asking child throws
 * MissingResourceException.
 */
public final class resources extends ListResourceBundle
{

	/**
	 * Each inner array holds two Strings, key then value. Typed Object[][] but created as
	 * String[][], every value is a String that getString can cast, and storing any other element
	 * type would raise ArrayStoreException. Entries with {0} or {1} follow java.text.MessageFormat
	 * syntax and come back unfilled: MessageFormat.format("{0} moved to {1}.", "a.mp3", "Card")
	 * gives "a.mp3 moved to Card.". Those patterns hold no apostrophe, which MessageFormat would
	 * read as the start of quoted text. Labels such as "Album: " end in a space so a value can be
	 * appended directly, and the repeated "Zoomin" and "Back" keys carry the same text each time.
	 */
	private static final Object[][] contents = new String[][]
    {
        /*
         * Application
         * 
         */
		{ "MainScreenTitle", "Media" },
		
		{ "MediaMainScreenHelp", "Select an icon and use Open to see files of that type.\n\nUse What's New to get new files off the web.\n\nUse Search to find a media file." },
		{ "CollectionDirectoryScreenHelp_Music", "Use Up and Down to select a playlist and use Open to list its files.\n\nUse Play to play all tracks; create a new playlist; rename or delete one you created; empty or rearrange a list; or search for music." },
		{ "CollectionDirectoryScreenHelp_Pics", "Select a gallery and use Open to list its files.\n\nUse Options to view a picture; create a new gallery; rename or delete one you created; empty (clear) or rearrange one; or search for pictures." },
		{ "CollectionDirectoryScreenHelp_Video", "Select a gallery and use Open to list its files.\n\nUse Options to create a new gallery; rename or delete one you created; empty or rearrange one; or search for videos." },
		{ "CollectionItemListingScreenHelp_Music", "Select a file and use Play to hear it.\n\nUse Options to send it; use as a contact's ringtone; add to playlist; modify (rename, delete, or copy or move to SD card); display details; change place in your gallery; or record a new voice note.\n\nIf a file's activation key has expired, some actions will be unavailable."},
		{ "CollectionItemListingScreenHelp_Pics", "Select a file and use View to see it.\n\nUse Options to it; display it when someone calls you; add to or remove it from the gallery; modify it (rename, rotate, or change place in your gallery) display its details; or take a new picture.\n\nIf a file's activation key has expired, some actions will be unavailable." },
		{ "CollectionItemListingScreenHelp_Video", "Select a video and use Play to play it.\n\nUse Options to send it; play it when someone calls you; add to or remove it from your gallery; display its details; modify it (rename it or change its order); or record a new video.\n\nIf a file's activation key has expired, some actions will be unavailable." },
		{ "PeopleChooserScreenHelp", "Choose a contact and press Select." },
		{ "AudioPlayerScreenHelp", "Use Play or Pause, or Stop for a streaming file.\n\nUse Options while playing or paused to repeat, shuffle play, see details, add to a playlist, or hide the player. (To unhide it, open Media, then Music Player.)" },
		{ "PicturePlayerScreenHelp", "Zoom in or out of a picture. Use Stop to stop a slideshow.\n\nUse Options to view full screen; set the picture as wallpaper; send it or see its details; modify it (move or copy to SD card, open picture editor, rotate rename, or delete it); add it to a gallery; or start a slideshow." },
		{ "VideoPlayerScreenHelp", "Play or pause a video. Use Stop to stop a streaming video.\n\nUse Options to view it full screen; see its details; add it to a gallery; modify it (rename, delete, or move or copy to SD card; and show or hide controls.)" },

		{ "Open", "Open" },
		{ "Search", "Search" },
		{ "NoPictures", "" },
		{ "VideoDetails", "Video Details" },
		{ "ImageDetails", "Image Details" },
		{ "AudioDetails", "Audio Details" },
		{ "Back", "Back" },

		{ "Whatsnew", "What's New" },

		{ "Music", "Music" },
		{ "Pictures", "Pictures" },
		{ "Picture", "Picture" },
		{ "Video", "Video" },

		{ "Play", "Play" },
		{ "New", "New" },
		{ "Rename", "Rename" },
		{ "Clear", "Clear" },
		{ "Delete", "Delete" },
		{ "Edit", "Edit" },
		{ "View", "View" },

		{ "NewPicture", "New Picture" },
		{ "NewVideo", "New Video" },
		{ "NewVoiceNote", "New Voice Note" },

		{ "Reorder", "Reorder" },
		{ "MoveLeft", "Move Left" },
		{ "MoveRight", "Move Right" },
		
		{ "Loading", "Loading..."	},
		
		{ "AudioLibrary", "Music Library" },
		{ "PicturesLibrary", "Pictures Library" },
		{ "VideoLibrary", "Video Library" },
		{ "RecentAudio", "Recent Music" },
		{ "RecentPictures", "Recent Pictures" },
		{ "RecentVideo", "Recent Video" },
		{ "FrequentAudio", "Frequent Music" },
		{ "FrequentPictures", "Frequent Pictures" },
		{ "FrequentVideo", "Frequent Video" },

		{ "MoveUp", "Move Up" },
		{ "MoveDown", "Move Down" },

		{ "Help", "Help" },
		
		{ "UserDefined", "User Defined" },
		{ "Playlist", "Playlist" },
		{ "Gallery", "Gallery" },
		{ "NewVideoGallery", "New Gallery" },
		{ "RenameVideoGallery", "Rename Gallery" },
		{ "ClearVideoGallery", "Clear Gallery" },
		{ "DeleteVideoGallery", "Delete Gallery" },
		{ "Pause", "Pause" },
			
		{  "Zoomin", "Zoom in" },
		/*
		 * Flow Controller Messages
		 * 
		 */
		{ "ItemAddedToPerson", "Item added to {0}" },
		{ "CannotAddFile", "Cannot add {0} to {1}" },
		{ "MoveCompleted", "{0} moved to {1}." },
		{ "MoveFailed", "Error. Move Failed" },
		{ "CopyCompleted", "{0} copied to {1}." },

		{ "Phone", "Phone" },
		{ "Removable", "Card" },
		
		{ "CopyFailed", "Error. Unable to copy {0}." }, 
		{ "DeleteFile", "Delete {0} ?" },
		{ "DeleteCompleted", "Delete Complete" },
		{ "DeleteFailed", "Error. Delete Failed" },
		{ "OK", "OK" },
		{ "ReadOnlyCopyError", "Unable to copy read-only content" },
		{ "ReadOnlyMoveError", "Unable to move read-only content" },
		{ "NoSDCardForCopy", "Cannot copy. No SD Card present." },
		{ "NoSDCardForMove", "Cannot move. No SD Card present." },
		{ "NotEnoughSpaceInHandsetError", "Error: Insufficient memory available to complete the operation. Please remove some items from the phone." },
		{ "NotEnoughSpaceInSDCard", "No operation: not enough memory in SD card." },
		{ "SameNameFileInHandset", "No operation: file of same name already exists in handset" },
		{ "SameNameFileInSDCard", "No operation: file of same name already exists in SD Card" },
		{ "DRMProtectedCopyError", "Cannot copy, digital rights protected." },
		{ "DRMProtectedMoveError", "Cannot move, digital rights protected." },
		{ "SDCardWriteProtected", "Cannot copy, SD Card is write protected." },
		/*
		 * Flow Controller Strings
		 */
		{ "FullScreen", "Full Screen" },
		{ "Modify", "Modify" },
		{ "AddToPlaylist", "Add to Playlist" },
		{ "AddToGallery", "Add to Gallery" },
		{ "AttachToPerson", "Attach To Person" },
		{ "SlideShow", "Slide Show" },
		{ "HidePlayer", "Hide Player" },
		{ "ShowControls", "Show Controls" },
		{ "HideControls", "Hide Controls" },
		{ "RotateLeft", "Rotate Left" },
		{ "RotateRight", "Rotate Right" },
		
		{ "Stop", "Stop" },
		{ "Zoomin", "Zoom in" },
		{ "Zoomout", "Zoom out" },
		{ "ZoomingIn", "Zooming in" },
		{ "PrgBarTitleRotate", "Rotating Image" },

		{ "Cancel", "Cancel" },
		{ "Continue", "Continue" },
		{ "NewPlaylist", "New Playlist Name:" },
		{ "NewGallery", "New Gallery Name:" },
		{ "RenamePlaylist", "Rename Playlist:" },
		{ "RenameGallery", "Rename Gallery:" },
		{ "RenameFile", "Rename File:" },
		{ "FailedCreateItem", "Failed to create {0}" },
		{ "FailedClear", "Failed to clear {0}" },
		{ "FailedDelete", "Failed to delete {0}" },
		{ "FailedRename", "Failed to rename {0}" },
		{ "FailedMoveCollections", "Failed to move collections" },
		{ "Options", "Options" },
		{ "Details", "Details" },
		{ "Remove", "Remove" },

		{ "IsCleared", "has been cleared." },
		{ "IsDeleted", "has been deleted." },
		{ "IsRemoved", "has been removed." },
		{ "ClearAll", "Clear All" },
		{ "ConfirmDelete", "Confirm Delete" },
		{ "ConfirmClear", "Confirm Clear" },
		{ "ClearContents", "Clear contents in {0}" },
		{ "DeletedFile", "{0} deleted." },
		{ "Add", "Add" },
		{ "to:", "to:" },
		{ "MoveToPhone", "Move to Phone" },
		{ "MoveToRemovable", "Move to Card" },
		{ "CopyToPhone", "Copy to Phone" },
		{ "CopyToRemovable", "Copy to Card" },
		{ "Wallpaper",	"Set as wallpaper" },
		{ "Repeat", "Repeat" },
		{ "Shuffle", "Shuffle" },
		{ "OutOfMemCannotEdit", "Low on memory! Cannot rotate the picture" },
		{ "Back", "Back" },
		{ "GoToSite", "Go to Site" },
		{ "Album", "Album: "},
		{ "Author", "Author: "},
		{ "Artist", "Artist: "},
		{ "Genre", "Genre: "},
		{ "Date", "Date: "},
		{ "Name", "Name: "},
		{ "FileType", "File Type: " }, 
		{ "Location", "Location: "}, 
		{ "Length", "Length: "},
		{ "Dimensions", "Dimensions: " },
		{ "FileSize", "File Size: " },
		{ "ContentURI", "Content URI: "},
		{ "DigitalRightsInfo", "Digital Rights Info: "},
		{ "Rights", "Rights: "},
		{ "Rights-Issuer", "Rights Issuer: "},
		{ "Issuer", "Issuer: "},
		{ "Vendor", "Vendor: "},
		{ "NoInfo", "N/A"},
		{ "Handset", "Handset"},
		{ "RemovableCard", "Media Card"},
		{ "Temporary", "Temporary "},
		{ "preinstalled", "Preinstalled "},
		{ "Protected", "Protected "},
		{ "ReadOnly", "Read Only "},
		{ "RightsExpired", "Rights Expired"},
		{ "MP3", "mp3" },
		{ "WBMP", "wbmp" },
		
		{ "Finish", "Finish" },
		/*
		 * Audio Recorder
		 * 
		 */
		{ "VoiceRecording", "Voice Recording..." },
		{ "SecondCount",	"{0} seconds remaining" },
		{ "VoiceNoteName", "{0} @ {1}" },
		{ "VoiceRecorderError", "Voice recorder error occured" },

		/*
		 * Video Recorder
		 * 
		 */
		{ "ReviewVideoTitle", "Review Video" },
		{ "Save_MMS_Video", "Send" },
		{ "Rename_Video", "Rename" },
		{ "Save", "Save" },
		{ "Error", "Error" },
		{ "NoName", "Missing Name" },
		{ "VideoReviewScreenHelp", "Review video options. (Videos are automatically saved when captured.)\nUse Clear to delete a video. Use Send to include one in a new text message. Use Options to rename it.Use Call End to return to the Viewfinder." },
		{ "ItemSaved", "Item Saved" },
		{ "SaveItem", "Save Item" },

		/*
		 * Media DataStore errors...
		 * 
		 */
		{ "SongXxxCannotBePlayed", "Song {0} \ncannot be played." },
		{ "VideoXxxCannotBePlayed", "Video {0} \ncannot be played." },
		{ "XxxCannotBeDisplayed", "{0} \ncannot be displayed." },
		{ "ConcurrentPolicyViolation", "Cannot Play\nConcurrent policy violation" }, 
		{ "ZoomNotSupported", "Zoom in not supported for this picture" },
		{ "NoUserCollectionForAudio", "There is no user collection for Music, please create one first" },
		{ "NoUserCollectionForPictures", "There is no user collection for Pictures, please create one first" },
		{ "NoUserCollectionForVideo", "There is no user collection for Video, please create one first" },

		{ "LoadingFiles", "Loading Files" },
		{ "CopyingFile", "Copying File" },
		{ "MovingFile", "Moving File" },
		{ "DeletingFile", "Deleting File" },
		{ "PleaseWait", "Please Wait..." },

		{ "Close", "Close" },
		
      };

    /**
     * ListResourceBundle calls this when the first key is looked up and builds its lookup map from
     * the returned pairs, so the table is read once per bundle instance.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy, so changing an element through this
        // reference would alter the table for every instance of this bundle.
        return ( contents );
    }
}
