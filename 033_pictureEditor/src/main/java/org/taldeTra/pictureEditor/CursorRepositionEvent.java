package org.taldeTra.pictureEditor;

/**
 * Asks the picture view to move its cursor one step: 1 left, 2 right, 3 up, 4 down.
 */
public class CursorRepositionEvent {

    private final int direction;

    public CursorRepositionEvent(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }
}
