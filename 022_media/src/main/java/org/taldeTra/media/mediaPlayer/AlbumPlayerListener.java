/*
 * Callback that receives a media duration, passed as a long.
 */
package org.taldeTra.media.mediaPlayer;

public interface AlbumPlayerListener {
    void mediaDurationChanged(long duration);
}
