// Stand-in for the host platform.
package net.taldeTra.svc.contentsink;

public class NoSinkException extends Exception {
    public NoSinkException(String message) {
        super(message);
    }
}
