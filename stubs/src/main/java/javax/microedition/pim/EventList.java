// Stand-in for the host platform (PIM; events and tasks are items of the information store, see com.taldeTra.me.pim).
package javax.microedition.pim;

import java.util.Enumeration;

public interface EventList extends PIMList {
    int STARTING = 0, ENDING = 1, OCCURRING = 2;

    Event createEvent();

    void removeEvent(Event item) throws PIMException;

    Enumeration items(int searchType, long startDate, long endDate, boolean initialEventOnly) throws PIMException;

    /** A new item of this list with the event's data; commit() stores it. */
    Event importEvent(Event event) throws PIMException;
}
