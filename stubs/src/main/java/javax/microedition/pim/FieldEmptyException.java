// Stand-in for the host platform (PIM; declared for callers, the lists are com.taldeTra.me.pim).
package javax.microedition.pim;

public class FieldEmptyException extends RuntimeException {
    public FieldEmptyException() {
    }
}
