package org.taldeTra.media.zoom;

/**
 * Checked exception thrown by PictureController.load. It covers unsupported formats, and it wraps
 * access and read failures with their cause.
 */
public class PictureEditorException extends Exception {
    
    /**
     * Creates a new instance of <code>PictureEditorException</code> without detail message.
     */
    public PictureEditorException() {
    }
    
    
    /**
     * Constructs an instance of <code>PictureEditorException</code> with the specified detail
     * message.
     * 
     * 
     * @param msg the detail message.
     */
    public PictureEditorException(String msg) {
        super(msg);
    }
    
    
    /**
     * Constructs an <code>PictureEditorException</code> with the specified detail message and a reference
     * to the caught exception that leads to the <code>PictureEditorException</code>.
     * 
     * @param message This detail message for the exception.
     * @param cause The underlying exception that caused the <code>PictureEditorException</code>.
     */
    public PictureEditorException(String message, Throwable cause) {
        super(message, cause);
    }

    
    /**
     * Constructs an <code>PictureEditorException</code> with the specified cause and a detail message
     * of (cause == null ? null : cause.toString()) (which typically contains the class and detail message of cause).
     * @param cause The underlying exception that causes the <code>PictureEditorException</code>.
     */
    public PictureEditorException(Throwable cause) {
        // The cause is kept, so getCause() still reaches the underlying exception.
        super(cause);
    }
}
