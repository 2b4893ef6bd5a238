/*
 * Holds one media menu entry, which is either a standard media type entry or a 'Go to application'
 * entry. A standard entry carries icons, MIME types, album type and media type, while a 'Go to
 * application' entry carries only menu icons, a label and a target URI. Each field is set once in
 * a constructor and read through getters. Each constructor leaves the other kind's fields null,
 * and the go-to constructor sets mediaType to -1.
 */
package org.taldeTra.media;

import java.net.URI;

import javax.swing.Icon;

/**
 * Read-only container of media menu item data.
 */

public final class MediaInfo {
	/* ---------------------------------------------------------------------
	 * Members and constructor   ``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨
	 * --------------------------------------------------------------------- */
	private final Icon selectedMenuIcon;
	private final Icon unselectedMenuIcon;
	private final Icon titleIcon;
	private final Icon collectionIcon;
	private final Icon operatorIcon;
	private final Icon userIcon;
	private final String label;
	private final String[] mimeTypes;
	private final URI gotoURI;
	private final String albumType; 
	private final int mediaType; 
	private final String mediaTypeDetailsHeaderTxt; 
	
	
	/* ---------------------------------------------------------------------
	 * Constructors    ``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨``¨°º°¨``°º°¨
	 * --------------------------------------------------------------------- */
	
	/**
	 * The constructor for standard media type menu items
	 */
	public MediaInfo (
			Icon selectedMenuIcon, Icon unselectedMenuIcon, Icon titleIcon, Icon collectionIcon, Icon operatorIcon, Icon userIcon, 
			String label,
			String[] mimeTypes,  
			String albumType, int mediaType, String mediaTypeDetailsHeaderTxt
			) {
		this.selectedMenuIcon = selectedMenuIcon;
		this.unselectedMenuIcon = unselectedMenuIcon;
		this.titleIcon = titleIcon;
		this.collectionIcon = collectionIcon;
		this.operatorIcon = operatorIcon;
		this.userIcon = userIcon;
		this.label = label; 
		this.mimeTypes = mimeTypes;
		// Standard entries never have a go-to target, so getGoToURI returns null for them.
		this.gotoURI = null;
		this.albumType = albumType; 
		this.mediaType = mediaType; 
		this.mediaTypeDetailsHeaderTxt = mediaTypeDetailsHeaderTxt; 
	}
	

	/**
	 * The constructor for the 'Go to application' menu item
	 */
	public MediaInfo (
			Icon selectedMenuIcon, Icon unselectedMenuIcon, 
			String label,
			URI goToURI
			) {
		this.selectedMenuIcon = selectedMenuIcon;
		this.unselectedMenuIcon = unselectedMenuIcon;
		this.titleIcon = null; 
		this.collectionIcon = null;
		this.operatorIcon = null;
		this.userIcon = null;
		this.label = label; 
		this.mimeTypes = null;
		this.gotoURI = goToURI;
		this.albumType = null; 
		// -1 matches none of the MEDIA_TYPE constants, so ListModelAlbum.getType returns an empty
		// string for this kind of entry.
		this.mediaType = -1; 
		this.mediaTypeDetailsHeaderTxt = null; 
	}
	
			
	/**
	 * @return the selectedMenuIcon
	 */
	public Icon getSelectedIcon() {
		return selectedMenuIcon;
	}

	/**
	 * @return the unselectedMenuIcon
	 */
	public Icon getUnselectedIcon() {
		return unselectedMenuIcon;
	}

	/**
	 * @return the titleIcon
	 */
	public Icon getTitleIcon() {
		return titleIcon;
	}

	/**
	 * @return the collectionIcon
	 */
	public Icon getCollectionIcon() {
		return collectionIcon;
	}
	
	/**
	 * @return the operatorIcon
	 */
	public Icon getOperatorIcon() {
		return operatorIcon;
	}


	/**
	 * @return the userIcon
	 */
	public Icon getUserIcon() {
		return userIcon;
	}


	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}


	/**
	 * @return the mime types
	 */
	public String[] getMimeTypes() {
		// Returns the same array reference the constructor received, so changes made through it
		// are seen by every holder of this MediaInfo.
		return mimeTypes;
	}


	/**
	 * @return the gotoURI
	 */
	public URI getGoToURI() {
		return gotoURI;
	}


	/**
	 * @return the albumType
	 */
	public String getAlbumType() {
		return albumType;
	}

	/**
	 * @return the mediaTypeDetailsHeaderTxt
	 */
	public String getMediaTypeDetailsHeaderTxt() {
		return mediaTypeDetailsHeaderTxt;
	}


	public boolean isAudio() {
		// albumType is null for 'Go to application' entries, so isAudio, isVideo and isPicture
		// throw NullPointerException there and should only be called on standard entries. The
		// strings they compare are the ones ListModelAlbum.getType produces.
		return albumType.equals( "audio/x-mpegurl" );
	}


	public boolean isVideo() {
		return albumType.equals( "application/vnd.taldetra.video.album" );
	}

	
	public boolean isPicture() {
		return albumType.equals( "application/vnd.taldetra.picture.album" );
	}


	/**
	 * @return the mediaType
	 */
	public int getMediaType() {
		return mediaType;
	}

} // ~MediaInfo
