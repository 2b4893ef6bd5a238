// Stand-in for the host platform.
package javax.microedition.xlet;

public class UnavailableContainerException extends Exception {
    public UnavailableContainerException(String message) {
        super(message);
    }
}
