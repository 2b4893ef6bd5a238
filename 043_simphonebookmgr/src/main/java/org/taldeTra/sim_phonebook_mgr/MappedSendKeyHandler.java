package org.taldeTra.sim_phonebook_mgr;

/**
 * Callback used by the MappedSendKeyListener when the mapped Send key
 * is pressed.
 */
public interface MappedSendKeyHandler {

	/**
	 * Invoked when the Send key is pressed while the listener's window
	 * is showing, focused and active.
	 */
	void handleSendKey();
}
