package org.taldeTra.media.mediaPlayer;

import javax.swing.Icon;

/**
 * Contract for a named, typed list of AlbumRecord entries that can be appended to, removed from
 * and read by index.
 */
public interface Album {
    public static final String PICTURE_ALBUM_TYPE = "application/vnd.taldetra.picture.album";
    public static final String MUSIC_ALBUM_TYPE = "audio/x-mpegurl";
    public static final String VIDEO_ALBUM_TYPE = "application/vnd.taldetra.video.album";
    public static final String CONTENT_IMAGE_ALBUM_TYPE = "image/*";
    public static final String CONTENT_AUDIO_ALBUM_TYPE = "audio/*";
    public static final String CONTENT_VIDEO_ALBUM_TYPE = "video/*";

    String getName();

    Icon getIcon();

    /**
     * Appends a <code>AlbumRecord</code> to the playlist.
     *
     * @param record a <code>AlbumRecord</code> to append.
     */
    void append(AlbumRecord record);

    /**
     * Removes the specified <code>AlbumRecord</code> from the playlist.
     *
     * @param record a <code>AlbumRecord</code> to remove.
     */
    void remove(AlbumRecord record);

    /**
     * Returns the <code>size</code> of the playlist.
     * @return the size of the playlist.
     */
    int getSize();

    /**
     * Gets the AlbumRecord with specified index in the playlist.
     *
     * @param index an index into the playlist.
     * @return a <code>AlbumRecord</code> at the specified index in the playlist.
     */
    AlbumRecord getRecord(int index);

    String getType();
}
