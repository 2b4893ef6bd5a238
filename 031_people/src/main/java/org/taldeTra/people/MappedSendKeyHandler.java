/*
 * Declares the callback that is run when the mapped send key is pressed.
 */
package org.taldeTra.people;

public interface MappedSendKeyHandler {
   public void handleSendKey();
}
