package org.taldeTra.basickit.screens;

/**
 * Screen elements that implement this interface will be part of the chain of command as they will be the 'OWNER' of an
 * internal screen.
 */
public interface ScreenOwner
{
    /**
     * Handles a command passed along the chain of command.
     * 
     * @param cmd
     *        the command identifier
     * @param data
     *        data associated with the command
     */
    public void commandRequest(String cmd, Object data);
}
