// Stand-in for the host platform (media; declared for callers).
package javax.microedition.media;

public class MediaException extends Exception {
    public MediaException(String message) {
        super(message);
    }
}
