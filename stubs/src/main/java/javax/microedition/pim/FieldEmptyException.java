// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public class FieldEmptyException extends RuntimeException {
    public FieldEmptyException() {
    }
}
