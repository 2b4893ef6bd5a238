// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public interface PIMList {
    int getFieldDataType(int field);

    /** The number of elements of a string array field. */
    int stringArraySize(int stringArrayField);

    void close() throws PIMException;
}
