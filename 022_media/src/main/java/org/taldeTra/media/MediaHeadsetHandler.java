/*
 * Callback for key presses forwarded by MappedHeadsetListener, where returning true consumes the
 * event.
 */
package org.taldeTra.media;

public interface MediaHeadsetHandler {
	public boolean handleHeadsetEvent(int id, int keyCode);
}
