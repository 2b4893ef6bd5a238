// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public interface Event extends PIMItem {
    int START = 106;

    long getDate(int field, int index);
}
