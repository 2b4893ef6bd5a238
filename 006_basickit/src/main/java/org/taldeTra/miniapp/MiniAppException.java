package org.taldeTra.miniapp;

/**
 * Thrown when a mini app cannot change its state.
 */
public class MiniAppException extends Exception
{
    public MiniAppException()
    {
        super();
    }

    public MiniAppException(String message)
    {
        super(message);
    }
}
