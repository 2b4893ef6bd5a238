/*
 * Shared constants for the media code: media type indices, collection type indices, icon names and
 * MIME lists per type, and a size limit for generating rotated images.
 */
package org.taldeTra.media;

public interface MediaConstants {

	// --------------- Generic media types, used in audio and video players
	public static final int MEDIA_TYPE_AUDIO  = 0;
	public static final int MEDIA_TYPE_IMAGE  = 1;
	public static final int MEDIA_TYPE_VIDEO  = 2;
	/**
	 * Equals the number of media types above and the number of rows in NEEDED_MIME_TYPES.
	 */
	public static final int MEDIA_TYPE_COUNT  = 3;
	
	public static final String COLLECTION_MIME_TYPE = "application/vnd.taldetra.collection";
	public static final String ATTRI_DELIMITER = ";";

	public static final int COLLECTION_STORAGE_TYPE		 = 2;

	
	// Collection type indices
	public static final int COLLECTION_TYPE_LIBRARY		 = 0;
	public static final int COLLECTION_TYPE_RECENT 		 = 1;
	public static final int COLLECTION_TYPE_FREQUENT	 = 2;
	public static final int COLLECTION_TYPE_USER_DEFINED = 3;
	/**
	 * The audio collection types alias the generic indices 0 to 3, while picture and video types
	 * follow mediaType * 4 + generic index. For example, image (1) * 4 + recent (1) = 5 =
	 * COLLECTION_TYPE_PICTURE_RECENT.
	 */
	public static final int COLLECTION_TYPE_AUDIO_LIBRARY		= COLLECTION_TYPE_LIBRARY;
	public static final int COLLECTION_TYPE_AUDIO_RECENT		= COLLECTION_TYPE_RECENT;
	public static final int COLLECTION_TYPE_AUDIO_FREQUENT		= COLLECTION_TYPE_FREQUENT;
	public static final int COLLECTION_TYPE_AUDIO_USER_DEFINED	= COLLECTION_TYPE_USER_DEFINED;
	public static final int COLLECTION_TYPE_PICTURE_LIBRARY		= 4;
	public static final int COLLECTION_TYPE_PICTURE_RECENT 		= 5;
	public static final int COLLECTION_TYPE_PICTURE_FREQUENT	= 6;
	public static final int COLLECTION_TYPE_PICTURE_USER_DEFINED= 7;
	public static final int COLLECTION_TYPE_VIDEO_LIBRARY		= 8;
	public static final int COLLECTION_TYPE_VIDEO_RECENT 		= 9;
	public static final int COLLECTION_TYPE_VIDEO_FREQUENT		= 10;
	public static final int COLLECTION_TYPE_VIDEO_USER_DEFINED	= 11;
	/**
	 * Index 12 is the last slot of COLLECTION_ICON_NAMES ("file.generic"). That array has 13
	 * entries, so every type from 0 to 12 has a name, and recent and frequent share one name per
	 * media kind.
	 */
	public static final int COLLECTION_TYPE_COC					= 12;

	// Collection icon names, indexed by collection type
	public static final String[] COLLECTION_ICON_NAMES = {
		"collection.music.library",
		"collection.music.opSpecified",
		"collection.music.opSpecified",
		"collection.music",
		"collection.pictures.library",
		"collection.pictures.opSpecified",
		"collection.pictures.opSpecified",
		"collection.pictures",
		"collection.video.library",
		"collection.video.opSpecified",
		"collection.video.opSpecified",
		"collection.video",
		"file.generic",
	};
	
	/**
	 * Rows are indexed by MEDIA_TYPE_AUDIO, MEDIA_TYPE_IMAGE and MEDIA_TYPE_VIDEO in that order,
	 * and each row lists the MIME types of that kind.
	 */
	public static final String[][] NEEDED_MIME_TYPES =	{
	    {"audio/x-wav","audio/mpeg","audio/midi","audio/sp-midi","audio/mp4","audio/3gpp","audio/amr"},
		{"image/png", "image/gif","image/jpeg","image/vnd.wap.wbmp"},
		{"video/mp4","video/mp4v-es","video/h263-2000","video/3gpp"}
	};

	// The max image size for which rotated images will be generated, in bytes.
	public static final int MAX_ROTATE_IMAGE_SIZE= 60 * 1024;  // 60 KB

} // MediaConstants
