// Stand-in for the host platform (PIM; declared for callers, the lists are com.taldeTra.me.pim).
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}
