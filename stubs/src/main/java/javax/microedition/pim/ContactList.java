// Stand-in for the host platform (PIM; declared for callers, the PIM issues fill in the lists).
package javax.microedition.pim;

public interface ContactList extends PIMList {
    Contact createContact();
}
