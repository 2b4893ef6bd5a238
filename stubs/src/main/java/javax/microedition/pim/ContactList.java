// Stand-in for the host platform (PIM): the list of contacts.
package javax.microedition.pim;

public interface ContactList extends PIMList {
    Contact createContact();

    void removeContact(Contact contact) throws PIMException;
}
