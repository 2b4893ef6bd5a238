// Stand-in for the host platform.
package javax.microedition.xlet;

public class XletStateChangeException extends Exception {
    public XletStateChangeException() {
    }

    public XletStateChangeException(String message) {
        super(message);
    }

    /**
     * This constructor is extra: the platform's class has no constructor that takes a cause.
     */
    public XletStateChangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
