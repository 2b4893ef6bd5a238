// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Phone book lines by slot (1 to the capacity), as read from or written to a SIM phone book. The
 * slots that were taken on the SIM when it was read stay taken for insertElement after
 * removeBlock, so a write without erasure keeps the other lines.
 */
public class PhoneBook implements Serializable {
    private final int capacity;
    private final TreeMap elements = new TreeMap();
    private final TreeSet taken = new TreeSet();

    public PhoneBook(int capacity) {
        this.capacity = capacity;
    }

    /** The number of lines held. */
    public int getSize() {
        return elements.size();
    }

    public int getCapacity() {
        return capacity;
    }

    /** The line in that slot, or null. */
    public PhoneBookElement readElement(int slot) {
        return (PhoneBookElement) elements.get(Integer.valueOf(slot));
    }

    public PhoneBookElement readElement(Integer slot) {
        return readElement(slot.intValue());
    }

    /** The slots held, as Integers in order; remove() empties the slot. */
    public Iterator iterator() {
        final Iterator slots = new ArrayList(elements.keySet()).iterator();
        return new Iterator() {
            private Integer slot;

            public boolean hasNext() {
                return slots.hasNext();
            }

            public Object next() {
                return slot = (Integer) slots.next();
            }

            public void remove() {
                removeElement(slot.intValue());
            }
        };
    }

    /** A new, empty line (no number, no name) for insertElement. */
    public PhoneBookElement makeElement() {
        return new PhoneBookElement("", "", null);
    }

    /** Puts the line in the first free slot and returns it; IllegalArgumentException when full. */
    public int insertElement(PhoneBookElement element) {
        for (int slot = 1; slot <= capacity; slot++) {
            Integer key = Integer.valueOf(slot);
            if (!elements.containsKey(key) && !taken.contains(key)) {
                addElement(key, element);
                return slot;
            }
        }
        throw new IllegalArgumentException("phone book full");
    }

    public void addElement(Integer slot, PhoneBookElement element) {
        element.tagOrder = slot.toString();
        elements.put(slot, element);
        taken.add(slot);
    }

    public void removeElement(int slot) {
        elements.remove(Integer.valueOf(slot));
        taken.remove(Integer.valueOf(slot));
    }

    /** Drops the lines of slots first to last from this copy; their slots stay taken. */
    public void removeBlock(int first, int last) {
        elements.subMap(Integer.valueOf(first), Integer.valueOf(last + 1)).clear();
    }
}
