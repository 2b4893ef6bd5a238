package org.taldeTra.pictureEditor;

/**
 * Exceptions for picture editor tool
 */
public class PictureEditorException extends RuntimeException
{
    /**
     * Constructor
     */
    public PictureEditorException() {}

    /**
     * Constructor
     * @param msg
     */
    public PictureEditorException(String msg)
    {
        super(msg);
    }

    /**
     * Constructor
     * @param message
     * @param cause
     */
    public PictureEditorException(String message, Throwable cause)
    {
        // Wraps information-service, I/O and out-of-memory failures as an unchecked exception,
        // keeping the original as the cause.
        super(message, cause);
    }

    /**
     * Constructor
     * @param cause
     */
    public PictureEditorException(Throwable cause)
    {
        super(cause);
    }
}
