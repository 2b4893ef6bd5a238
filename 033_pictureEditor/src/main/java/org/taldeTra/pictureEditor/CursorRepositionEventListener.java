package org.taldeTra.pictureEditor;

/**
 * Implementations get one event per cursor move, carrying the key direction.
 */
public  interface CursorRepositionEventListener
{
    /**
     * This method is used to notify that a new image viewport has been requested.
     */
    public void cursorReposition (CursorRepositionEvent EV);
}
