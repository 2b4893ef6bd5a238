/*
 * Presents a Swing ListModel of Handle elements as an Album. The size and the records come from
 * the model, the name comes from the album's own handle, and the icon and type come from the
 * MediaInfo. A null album handle makes every read behave like an empty album: empty name, no icon,
 * size 0 and no records.
 */
package org.taldeTra.media;

import javax.swing.Icon;
import javax.swing.ListModel;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.media.mediaPlayer.Album;
import org.taldeTra.media.mediaPlayer.AlbumRecord;

public class ListModelAlbum implements Album {
	private Handle handle;
	private ListModel model;
	private MediaInfo mediaInfo;
	
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#getHandle()
	 */
	public Handle getHandle() {
		return handle;
	}
	
	public ListModelAlbum( Handle handle, MediaInfo mediaInfo, ListModel listModel ){
		this.handle = handle;
		this.mediaInfo = mediaInfo;
		this.model = listModel;
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#getMediaInfo()
	 */
	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#getName()
	 */
	public String getName() {
		// The name is read from the handle's "name" attribute, and a failed lookup is returned as
		// an empty name instead of being propagated.
		if( handle != null ){
			try {
				return handle.getAttribute("name");
			} catch (InformationServiceException e) {
				return "";
			}
		}
		return "";
	}
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#getIcon()
	 */
	public Icon getIcon() {
		if( handle != null )
			return mediaInfo.getCollectionIcon();
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#append(org.taldeTra.media.mediaPlayer.AlbumRecord)
	 */
	public void append( AlbumRecord record){
		
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#getRecord(int)
	 */
	public AlbumRecord getRecord( int offset ){
		if( handle != null ){
			try {
				// Each model element must be a Handle, because any other type fails this cast with
				// a ClassCastException. Elements without a URI yield null instead of a record.
				Handle h = (Handle)model.getElementAt(offset);
				if( h.getURI() == null ){
					return null;
				}
				return new AlbumRecord( h );
			} catch (InformationServiceException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#getSize()
	 */
	public int getSize(){
		if( handle != null )
			return model.getSize();
		return 0;
	}
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#getType()
	 */
	public String getType(){
		String playlistType = "";
		// Maps the media type constant to the album MIME type that MediaInfo.isAudio, isVideo and
		// isPicture compare against. Any other value, such as the -1 of a 'Go to application'
		// MediaInfo, leaves the empty string.
		switch (mediaInfo.getMediaType()) {
		case MediaConstants.MEDIA_TYPE_AUDIO:
			playlistType = "audio/x-mpegurl";
			break;
		case MediaConstants.MEDIA_TYPE_IMAGE:
			playlistType = "application/vnd.taldetra.picture.album";
			break;
		case MediaConstants.MEDIA_TYPE_VIDEO:
			playlistType = "application/vnd.taldetra.video.album";
			break;
		default:
			System.out.println("Collector: unsupported media type");
		}
		return playlistType;
	}
	
	/* (non-Javadoc)
	 * @see org.taldeTra.media.mediaPlayer.Album#remove(org.taldeTra.media.mediaPlayer.AlbumRecord)
	 */
	public void remove( AlbumRecord ar){
		
	}
}
