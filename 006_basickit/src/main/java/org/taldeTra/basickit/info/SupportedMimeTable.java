/*
 * Holds one shared table of known content types, created on first use. It combines the types the
 * media framework reports as ready with a fixed list of twelve others. Lookups use a map whose get
 * scans every stored value and matches by hash code or equality, so a plain MIME string finds its
 * entry. getContentTypeFor returns the stored type, or falls back to the platform's FileNameMap.
 * canBeSaved reports whether the string matched an entry. Callers obtain the instance through
 * getMimeTypeTable, and its lookups lock on that shared instance.
 */
package org.taldeTra.basickit.info;

import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.microedition.media.Manager;

/**
 * Table of the content types supported by the media framework
 * plus a fixed set of other known types.
 */
class SupportedMimeTable
implements FileNameMap
{

	// < --------------------------------------------------------------------------- >

	private final static class SupportedContent {

		/**
		 * Equality, hash code and string form all use only mimetype.
		 */
		final String mimetype, friendlyName;

		/**
		 * @param mimetype type/subtype pair
		 */
		SupportedContent(final String mimetype, final String friendlyName) {
			this.mimetype = mimetype;
			this.friendlyName = friendlyName;
		}

		public boolean equals(Object obj) {
			if ( null != obj ) {
				// Accepts either a SupportedContent or a String and compares mimetype with its
				// toString, so an entry for "text/plain" equals the String "text/plain".
				if ( ( obj instanceof SupportedContent ) || ( obj instanceof String ) ) {
					return mimetype.equals(obj.toString());
				}
			}

			return false;
		}

		/**
		 * Matches the hash of the bare MIME string, which lets CollectionMap.get find an entry
		 * from a String key.
		 */
		public int hashCode() {
			return mimetype.hashCode();
		}

		public String toString() {
			return mimetype;
		}
	}

	// static fields
	private static final SupportedContent CONTENT_AUDIO_3GP =
		new SupportedContent("audio/3gp", "3GPP");

	private static final SupportedContent CONTENT_TEXT =
		new SupportedContent("text/plain", "Text");

	private static final SupportedContent CONTENT_THEME =
		new SupportedContent("application/vnd.taldetra.theme", "Theme");
	private static final SupportedContent CONTENT_BACKUP =
		new SupportedContent("application/vnd.taldetra.backup", "Backup");
	private static final SupportedContent CONTENT_APPLICATION =
		new SupportedContent("application/x-java-jnlp-file", "Application");
	private static final SupportedContent CONTENT_APPLICATION_INSTALLER =
		new SupportedContent("text/vnd.sun.j2me.app-descriptor", "ApplicationInstaller");		
	
	private static final SupportedContent CONTENT_PERSON =
		new SupportedContent("text/x-vcard", "Person");
	private static final SupportedContent CONTENT_EVENT =
		new SupportedContent("text/x-vcalendar", "Event");

	private static final SupportedContent CONTENT_MP3 =
		new SupportedContent("audio/mp3", "MPEG");
	private static final SupportedContent CONTENT_WAV =
		new SupportedContent("audio/wav", "X-WAV");
	private static final SupportedContent CONTENT_JPG =
		new SupportedContent("image/jpg", "JPEG");
	private static final SupportedContent CONTENT_VIDEO_3GP =
		new SupportedContent("video/3gp", "3GPP");

	private static final SupportedContent [] CONTENT_TYPES = {
		CONTENT_TEXT, CONTENT_MP3, CONTENT_VIDEO_3GP,
		CONTENT_JPG, CONTENT_WAV, CONTENT_AUDIO_3GP,
		CONTENT_PERSON, CONTENT_EVENT, CONTENT_THEME,
		CONTENT_BACKUP, CONTENT_APPLICATION, CONTENT_APPLICATION_INSTALLER,
	};

	/**
	 * A CollectionMap in which each SupportedContent is both the key and the value.
	 */
	private final HashMap validTypes;

	// technical debugging flag
	final static boolean DEBUG = false;

	// the shared table instance
	private static boolean fileNameMapLoaded = false;
	/**
	 * Set together with fileNameMapLoaded, once, under the class lock in getMimeTypeTable.
	 */
	private static SupportedMimeTable fileNameMap = null;

	/**
	 * Media types that start with this prefix are skipped.
	 */
	private static final String NOT_READY_YET = "notReadyYet";

	private SupportedMimeTable() { 
		// Media types are added first and the fixed types second. If a type appears in both,
		// HashMap.put keeps the first key but stores the fixed entry as the value.
		ArrayList supportedTypes = new ArrayList(12);
		fillMediaMimeTypeList(supportedTypes);
		fillMiscMimeTypeList(supportedTypes);

		validTypes = new CollectionMap(supportedTypes);
	}

	/**
	 * Falls back to the system map for types not in this table.
	 *
	 * @see java.net.FileNameMap#getContentTypeFor(String)
	 */
	public String getContentTypeFor(String fileName) {
		// fileNameMap is already set whenever an instance method runs, because the constructor
		// does no lookups.
		synchronized (fileNameMap ) {
			final SupportedContent content;

			// A miss, including a null name, falls through to the platform map outside the lock.
			// "text/plain" returns "text/plain", while a file name such as "photo.jpg" normally
			// matches no entry.
			if ( null != (content = (SupportedContent)validTypes.get(fileName)) ) return content.mimetype;
		}

		return java.net.URLConnection.getFileNameMap().getContentTypeFor(fileName);
	}

	/**
	 * @param fileName MIME string
	 */
	boolean canBeSaved(final String fileName) {
		synchronized (fileNameMap ) {
			if ( null != validTypes.get(fileName) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Lazily creates the shared table.
	 */
	static synchronized SupportedMimeTable getMimeTypeTable() 
	{
		// If the constructor throws, neither field is set and the next call tries again.
		if ( (null == fileNameMap) && (!fileNameMapLoaded) ) 
		{
			fileNameMap = new SupportedMimeTable();
			fileNameMapLoaded = true;
		}
		
		return fileNameMap;
	}

	/**
	 * Adds the content types reported by the media framework,
	 * skipping those not ready yet; the friendly name is the subtype.
	 */
	private void fillMediaMimeTypeList(final List mimeTypes) 
	{
		// A null protocol asks for the content types of every protocol.
		String [] mediaFormats = Manager.getSupportedContentTypes(null);
		
		for ( int i = 0; i < mediaFormats.length; i++ ) 
		{
			if ( !(mediaFormats[i].startsWith(NOT_READY_YET))  ) 
			{
				// Takes the text after the first '/': "audio/x-wav" gives "x-wav". A type without
				// a slash gives -1 + 1 = 0, so the whole string becomes the name.
				int substringIndex = mediaFormats[i].indexOf('/') + 1;

				mimeTypes.add(new SupportedContent(mediaFormats[i], mediaFormats[i].substring(substringIndex)));
			}
		}
	}

	/**
	 * Adds the fixed set of non-media content types.
	 */
	private void fillMiscMimeTypeList(final List mimeTypes) {
		for ( int i = 0; i < CONTENT_TYPES.length; i++ ) {
			mimeTypes.add(CONTENT_TYPES[i]);
		}
	}

	//  -------------------------------------------------- //
	// Help methods //
	// ------------------------------------------ //
	private class CollectionMap
	extends HashMap
	{

		CollectionMap(List collection) 
		{
			super();
			
			for (Iterator j = collection.iterator(); j.hasNext();) {
				Object obj = j.next();
				
				// Each item is stored as its own key and value.
				super.put(obj, obj);
			}
		}

		/**
		 * Scans all values instead of hashing. A String key never equals a SupportedContent by
		 * String.equals, so it matches through the equal hash code. A null key returns null.
		 */
		public Object get(Object key) 
		{
			if ( null != key ) 
			{
				for (Iterator i = super.values().iterator(); i.hasNext();) 
				{
					Object obj = i.next();
					if ( (key.hashCode() == obj.hashCode()) ||
						 key.equals(obj) )
					{
						return obj;
					}
				}
			}
			
			return null;
		}

		/**
		 * Uses the same matching rule as get, returning true on the first value that matches.
		 */
		public boolean containsKey(Object key) 
		{
			if ( null != key ) 
			{
				for (Iterator i = super.values().iterator(); i.hasNext();) 
				{
					Object obj = i.next();
					if ( (key.hashCode() == obj.hashCode()) ||
						 key.equals(obj) )
					{
						return true;
					}
				}
			}
			
			return false;
		}
	}
}
