// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public interface PIMList {
    String UNCATEGORIZED = null;

    int getFieldDataType(int field);

    void close() throws PIMException;
}
