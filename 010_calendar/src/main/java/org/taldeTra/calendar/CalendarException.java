package org.taldeTra.calendar;

/**
 * Wrap any unexpected exceptions with this exception.
 */
public class CalendarException extends RuntimeException {

    /**
     * Default constructor
     */
    public CalendarException() {
        super();
    }
    
    /**
     * Construct the exception with a message.
     * @param message
     */
    public CalendarException(String message) {
        super(message);
    }
    
    /**
     * Construct the exception with a message and a cause.
     * @param message
     * @param cause
     */
    public CalendarException(String message, Throwable cause) {
        // Loading appointments uses this to rethrow non-PIM failures unchecked while keeping the
        // original exception as the cause.
        super(message, cause);
    }

    /**
     * Construct the exception with a cause.
     * @param cause
     */
    public CalendarException(Throwable cause) {
        super(cause);
    }

}
