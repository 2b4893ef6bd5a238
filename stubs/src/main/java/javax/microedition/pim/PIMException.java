// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}
