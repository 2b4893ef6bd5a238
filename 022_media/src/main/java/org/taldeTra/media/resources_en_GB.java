/*
 * Supplies the English text for the en_GB locale as a child of the base resources bundle: it
 * repeats a small set of keys and overrides some of them. ResourceBundle.getBundle resolves every
 * other key through the parent chain to the base table. Lookup checks these pairs first, then the
 * parent, so a British-locale screen asking for "Music" still gets "Music" from the base bundle.
 */
package org.taldeTra.media;

import java.util.ListResourceBundle;

/**
 * The _en_GB suffix lets the default ResourceBundle.Control choose this class for Locale.UK ahead
 * of the base resources class, and final keeps a subclass from changing the override set.
 */
public final class resources_en_GB extends ListResourceBundle
{

	/**
	 * Only these keys are looked up here first. Two of them differ from the base text: "Wallpaper"
	 * yields "Wallpaper" instead of "Set as wallpaper", and "RemovableCard" yields "Removable
	 * Card" instead of "Media Card". The others repeat the base text, and the repeated
	 * "DeleteCompleted" pair carries the same value both times. The String[][] element type again
	 * means every value is a String.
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
		{  "Picture", "Picture" },
		{  "Zoomin", "Zoom in" },
		{ "ConfirmDelete", "Confirm Delete" },
		{ "DeleteCompleted", "Delete Complete" },
		{ "DeleteFailed", "Error. Delete Failed" },
		{ "Wallpaper",	"Wallpaper" },
		{ "Back", "Back" }, 
		{ "RemovableCard", "Removable Card"}, 
		{ "DeleteCompleted", "Delete Complete"},
		{ "Save", "Save"},
      };

    /**
     * ListResourceBundle reads this when the first key is requested from this bundle; keys it does
     * not hold are then asked of the parent.
     */
    public Object[][] getContents()
    {
        // Hands back the static array itself rather than a copy.
        return ( contents );
    }
}
