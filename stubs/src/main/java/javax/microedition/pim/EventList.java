// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public interface EventList extends PIMList {
    /** A new item of this list with the event's data; commit() stores it. */
    Event importEvent(Event event) throws PIMException;
}
