// Stand-in for the host platform (PIM; declared for callers, the lists are com.taldeTra.me.pim).
package javax.microedition.pim;

public class UnsupportedFieldException extends RuntimeException {
    public UnsupportedFieldException(String message) {
        super(message);
    }
}
