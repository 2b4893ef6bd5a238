/*
 * Holds one attachment's name, URI, MIME type, size and two status flags as settable fields. It
 * can be seeded from an EmailAttachment by reading each of that object's values through the full
 * constructor. Equality and hashing use the URI, MIME type and size. Equals also compares both
 * flags, while the name plays no part in either.
 */
package org.taldeTra.email;

import java.net.URI;

/**
 * Mutable POJO version of {@link EmailAttachment}
 */
public final class MutableEmailAttachment {
	private String name;
	private URI uri;
	private String mime;
	private int sizeInBytes;
	private boolean isLocalFlag;
	private boolean savedFlag;

	public MutableEmailAttachment(EmailAttachment src) {
		// Delegates to the full constructor so both paths set fields in one place;
		// isAttachementDownloaded supplies the local flag and isEmailSaved the saved flag.
		this(src.getName(), src.getURI(), src.getMimeType(), src.getSizeInBytes(), src.isAttachementDownloaded(), src.isEmailSaved());
	}

	public MutableEmailAttachment(String name, URI uri, String mime, int sizeInBytes, boolean isLocal, boolean isSaved) {
		this.name = name;
		this.uri = uri;
		this.mime = mime;
		this.sizeInBytes = sizeInBytes;
		this.isLocalFlag = isLocal;
		this.savedFlag = isSaved;
	}

	public URI getURI() {
		return uri;
	}

	public void setURI(URI uri) {
		this.uri = uri;
	}

	public String getMimeType() {
		return mime;
	}

	public void setMimeType(String mime) {
		this.mime = mime;
	}

	public int getSizeInBytes() {
		return sizeInBytes;
	}

	public void setSizeInBytes(int sizeInBytes) {
		this.sizeInBytes = sizeInBytes;
	}

	public boolean isAttachementDownloaded() {
		return isLocalFlag;
	}

	public void setAttachementDownloadStatus(boolean isLocal) {
		this.isLocalFlag = isLocal;
	}

	public boolean isEmailSaved() {
		return savedFlag;
	}

	public void setEmailSavedStatus(boolean saved) {
		this.savedFlag = saved;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean equals(Object obj) {
		// An exact class match is required before the cast below, so the null and foreign-type
		// cases return false first.
		if (obj == null || obj.getClass() != MutableEmailAttachment.class) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		MutableEmailAttachment other = (MutableEmailAttachment) obj;
		return this.uri.equals(other.uri)
				&& this.mime.equals(other.mime)
				&& this.sizeInBytes == other.sizeInBytes
				&& this.isLocalFlag == other.isLocalFlag
				&& this.savedFlag == other.savedFlag;
	}

	public int hashCode() {
		// Shifting spreads the parts apart: a URI hash of 1, MIME hash of 1 and size 10 give 256 +
		// 16 + 10 = 282. The flags are left out, so objects that are equal always hash alike.
		return (this.uri.hashCode() << 8) + (this.mime.hashCode() << 4) + sizeInBytes;
	}
}
