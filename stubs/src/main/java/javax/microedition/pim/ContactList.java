// Stand-in for the host platform (PIM): the list of contacts.
package javax.microedition.pim;

public interface ContactList extends PIMList {
    /** A new contact, stored in the list when it is committed. */
    Contact createContact();
}
