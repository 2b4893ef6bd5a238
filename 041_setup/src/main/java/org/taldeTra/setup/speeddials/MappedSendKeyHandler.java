package org.taldeTra.setup.speeddials;

/**
 * Implemented by screens that handle the SEND key.
 */
public interface MappedSendKeyHandler
{

  /**
   * Called when the SEND key has been pressed on the screen.
   */
  public void handleSendKey();

}
