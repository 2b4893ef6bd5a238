/*
 * Checked exception raised when a note has no text to store.
 */
package org.taldeTra.notes;

import javax.microedition.xlet.XletStateChangeException;

public final class EmptyNoteException extends XletStateChangeException {
    public EmptyNoteException(String message) {
       super(message);
    }

    public EmptyNoteException(String message, Throwable moreinfo) {
        super(message, moreinfo);
    }
}
