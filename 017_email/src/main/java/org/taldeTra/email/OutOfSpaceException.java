package org.taldeTra.email;

/**
 * Exception used to signal that there might be no space left on the device.
 * Encapsulates exceptions related to full file system and/or databases.
 */
public class OutOfSpaceException extends EmailException {
	/**
	 * Takes a localization key, not a display message.
	 */
	public OutOfSpaceException(String i18nKey) {
		super(i18nKey);
	}

	public OutOfSpaceException(String i18nKey, Throwable e) {
		super(i18nKey, e);
	}
}
