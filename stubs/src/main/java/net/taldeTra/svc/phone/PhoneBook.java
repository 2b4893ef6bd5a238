// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/** Phone book lines of a SIM phone book: slots 1..capacity, each empty or holding one element. */
public class PhoneBook implements Serializable {
    private final TreeMap elements = new TreeMap();
    /** Slots left out of this copy by removeBlock: still used on the card, so inserts pass them by. */
    private final TreeSet kept = new TreeSet();
    private final int capacity;

    public PhoneBook(int capacity) {
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    /** The number of used slots. */
    public int getSize() {
        return elements.size();
    }

    /** The used slots (Integer, ascending); remove() empties the slot. */
    public Iterator iterator() {
        return elements.keySet().iterator();
    }

    public PhoneBookElement readElement(int slot) {
        return (PhoneBookElement) elements.get(Integer.valueOf(slot));
    }

    public PhoneBookElement makeElement() {
        return new PhoneBookElement("", "", null);
    }

    /** Puts the element in the first free slot and returns it. */
    public int insertElement(PhoneBookElement element) {
        for (int slot = 1; slot <= capacity; slot++) {
            if (!elements.containsKey(Integer.valueOf(slot)) && !kept.contains(Integer.valueOf(slot))) {
                addElement(slot, element);
                return slot;
            }
        }
        throw new IllegalArgumentException("phone book full");
    }

    public void addElement(int slot, PhoneBookElement element) {
        kept.remove(Integer.valueOf(slot));
        elements.put(Integer.valueOf(slot), element);
    }

    public void removeElement(int slot) {
        elements.remove(Integer.valueOf(slot));
    }

    /** Leaves the slots from first to last out of this copy (a write without erasure keeps them on the card). */
    public void removeBlock(int first, int last) {
        Map block = elements.subMap(Integer.valueOf(first), true, Integer.valueOf(last), true);
        kept.addAll(block.keySet());
        block.clear();
    }
}
