/*
 * A key handler receives the AWT event id and key code of a matched key.
 */
package org.taldeTra.dialer;

public interface MappedKeyHandler {

	/**
	 * The result is returned through the dispatcher, where true stops further key dispatch.
	 */
	boolean handleKey(int keyEventID, int keyCode);

}
