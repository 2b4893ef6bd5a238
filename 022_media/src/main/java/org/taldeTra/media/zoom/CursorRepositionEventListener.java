/*
 * Callback invoked with a CursorRepositionEvent each time a key move is reported.
 */
package org.taldeTra.media.zoom;

public interface CursorRepositionEventListener {
    public void cursorReposition(CursorRepositionEvent crEvent);
}
