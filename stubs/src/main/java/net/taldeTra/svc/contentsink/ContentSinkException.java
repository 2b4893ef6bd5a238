// Stand-in for the host platform.
package net.taldeTra.svc.contentsink;

public class ContentSinkException extends Exception {
    public ContentSinkException(String message) {
        super(message);
    }
}
