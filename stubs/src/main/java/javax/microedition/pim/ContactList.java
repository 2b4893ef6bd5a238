// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public interface ContactList extends PIMList {
    /** A new item of this list with the contact's data; commit() stores it. */
    Contact importContact(Contact contact) throws PIMException;
}
