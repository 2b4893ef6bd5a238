// Stand-in for the host platform (PIM): the list of contacts.
package javax.microedition.pim;

public interface ContactList extends PIMList {
    Contact createContact();

    void removeContact(Contact contact) throws PIMException;

    /** A new item of this list with the contact's data; commit() stores it. */
    Contact importContact(Contact contact) throws PIMException;
}
