// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public class UnsupportedFieldException extends RuntimeException {
    public UnsupportedFieldException(String message) {
        super(message);
    }
}
