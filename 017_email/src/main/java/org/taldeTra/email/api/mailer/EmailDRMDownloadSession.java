/*
 * A minimal download session: it reports a fixed MIME type, holds a caller-set URI collection,
 * accepts all progress, never cancels and flags completion.
 */
package org.taldeTra.email.api.mailer;

import java.util.Collection;

import net.taldeTra.svc.contentsink.DownloadSession;

final class EmailDRMDownloadSession implements DownloadSession {
	private Collection uris;
	private String mimeType;
	private boolean _isFinished;


	public EmailDRMDownloadSession(String mimeType) {
		this.mimeType = mimeType;
	}


	public String getMIMEType() {
		return this.mimeType;
	}


	public void setURIs(Collection uris) {
		this.uris = uris;
	}


	public Collection getURIs() {
		return this.uris;
	}


	public boolean updateBytesRead(int bytesRead) {
		return true;
	}


	public void cancel() {
	}


	public boolean isCancelled() {
		return false;
	}


	public boolean isFinished() {
		return this._isFinished;
	}


	/**
	 * Sets the flag and wakes threads waiting on this object's monitor; the byte count and type
	 * arguments are ignored.
	 */
	public void downloadFinished(int bytesRead, int mimeType) {
		synchronized (this) {
			this._isFinished = true;
			this.notifyAll();
		}
	}
}
