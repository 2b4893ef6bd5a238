// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public class PIM {
    public static final int CONTACT_LIST = 1, EVENT_LIST = 2, TODO_LIST = 3;
    public static final int READ_ONLY = 1, WRITE_ONLY = 2, READ_WRITE = 3;

    private static final PIM instance = new PIM();

    public static PIM getInstance() {
        return instance;
    }

    public PIMList openPIMList(int listType, int mode) throws PIMException {
        throw new PIMException("no PIM list of type " + listType + " yet");
    }
}
