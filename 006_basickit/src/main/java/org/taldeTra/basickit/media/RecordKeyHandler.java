package org.taldeTra.basickit.media;

/**
 * Callback handler for the custom VK_RECORD key code
 *
 */
public interface RecordKeyHandler {

	/**
	 * Called when the custom VK_RECORD key code is pressed 
	 */
	public abstract void handleRecordKeyPress();

	/**
	 * Called when the custom VK_RECORD key code is released
	 */
	public abstract void handleRecordKeyRelease();

}
