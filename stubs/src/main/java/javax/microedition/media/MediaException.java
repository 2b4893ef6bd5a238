// Stand-in for the host platform (declared for callers; the media issues fill in its behaviour).
package javax.microedition.media;

public class MediaException extends Exception {
    public MediaException(String message) {
        super(message);
    }
}
