/*
 * Describes one media item with a name, URL, MIME type and size, built either from an
 * information-service Handle or from plain values. The type's prefix decides whether the record
 * counts as a picture, audio or video and whether it is editable. Equality and hashing use only
 * the length, name and url. Storage flags read from the Handle set isStoredOnPhone and
 * isPreinstalled; records built from plain values have no Handle.
 */
package org.taldeTra.media.mediaPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

public class AlbumRecord {
    private String name;
    private String artist;
    private int lengthSeconds = 0;
    private String url;
    private String type;
    private Integer size;

    /**
     * Shared by all instances and filled once in the static block: maps file extensions and album
     * type constants to MIME types.
     */
    private static Map types = new HashMap();
    private boolean isStoredOnPhone = false;
    private Handle handle;

    static {
        types.put(".mp3","audio/mpeg");
        types.put(".mid","audio/midi");
        types.put(".gif","image/gif");
        types.put(".jpg","image/jpeg");
        types.put(".avi", "video/x-msvideo");
        types.put(Album.MUSIC_ALBUM_TYPE, Album.CONTENT_AUDIO_ALBUM_TYPE);
        types.put(Album.VIDEO_ALBUM_TYPE, Album.CONTENT_VIDEO_ALBUM_TYPE);
        types.put(Album.PICTURE_ALBUM_TYPE, Album.CONTENT_IMAGE_ALBUM_TYPE);
    }

    /**
     * Reads the name and size attributes from the Handle; Integer.valueOf throws
     * NumberFormatException if size is null or not a decimal number.
     */
    public AlbumRecord(Handle aHandle) throws InformationServiceException {
        this(aHandle.getAttribute("name"), aHandle.getURI(), aHandle.getType(), Integer.valueOf(aHandle.getAttribute("size")));

        // The record counts as stored on the phone when the STORAGE_CARD bit is clear in the
        // storage attributes.
        isStoredOnPhone = (aHandle.getStorageAttributes() & Handle.STORAGE_CARD) == 0;

        handle = aHandle;
    }

    /**
     * Both constructors leave artist null and lengthSeconds at 0.
     */
    public AlbumRecord(String aName, String aURL, String aType, Integer aSize) {
        name = aName;
        url = aURL;
        type = aType;
        size = aSize;
        artist = null;
    }

    public boolean isPreinstalled() {
        // True only when a Handle is present and bit 0x10 is set in its storage attributes, so
        // records built from plain values always give false.
        if (handle != null && (handle.getStorageAttributes() & 0x10) == 16) {
            return true;
        } else {
            return false;
        }
    }

    public Handle getHandle() {
        return handle;
    }

    public int getLengthSeconds() {
        return lengthSeconds;
    }

    public Integer getSize() {
        return size;
    }

    /**
     * Undoes URL encoding, so "My%20Song" or "My+Song" becomes "My Song". The result stays null
     * only on the unsupported-encoding path, and every Java runtime supports UTF-8.
     */
    public String getName() {
        String decodeName = null;
        try {
            decodeName = URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeName;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }



    public String getArtist() {
        return artist;
    }

    /**
     * Compares the raw, undecoded name and url plus lengthSeconds; type, size, artist and handle
     * are ignored. A null field matches only another null.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof AlbumRecord) {
            AlbumRecord a = (AlbumRecord) object;
            if (lengthSeconds == a.lengthSeconds) {
                if (name == null || a.name == null) {
                    result = (name == a.name);
                } else {
                    result = name.equals(a.name);
                }
                if (result) {
                    if (url == null || a.url == null) {
                        result = (url == a.url);
                    } else {
                        result = url.equals(a.url);
                    }
                }
            }
        }
        return result;
    }

    /**
     * These three checks call startsWith on the type, so they require a non-null type.
     */
    public boolean isPicture() {
        return getType().startsWith("image/");
    }

    public boolean isAudio() {
        return getType().startsWith("audio/");
    }

    public boolean isVideo() {
        return getType().startsWith("video/");
    }

    public int hashCode() {
        // Uses the same fields as equals. A null name or url contributes 0.
        return lengthSeconds ^ (name == null ? 0 : name.hashCode()) ^ (url == null ? 0 : url.hashCode());
    }

    /**
     * These capability checks return fixed values whatever the record holds.
     */
    public boolean isAvailable() {
        return true;
    }

    public boolean isSharable() {
        return true;
    }

    public boolean isForwardLocked() {
        return false;
    }

    public boolean isStoredOnPhone() {
        return isStoredOnPhone;
    }

    public boolean isAttachable() {
        return true;
    }

    public boolean isBookmarkable() {
        return true;
    }

    /**
     * Editable only for image types whose lower-cased type contains neither "gif" nor "wbmp":
     * "image/jpeg" gives true, "image/GIF" false, "audio/mpeg" false.
     */
    public boolean isEditable() {
        boolean result = false;
        if(isPicture()) {
            result = true;
            String temp = type.toLowerCase();
            if(temp.indexOf("gif") >= 0 || temp.indexOf("wbmp") >= 0) {
                result = false;
            }
        }
        return result;
    }
}
