package org.taldeTra.fixed_dialing;

/**
 * Receives the mapped Send key.
 */
public interface MappedSendKeyHandler {
    /**
     * Called when the mapped Send key is pressed while the registered window is active.
     */
    public abstract void handleSendKey();
}
