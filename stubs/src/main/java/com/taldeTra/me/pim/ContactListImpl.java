// Stand-in for the host platform: the contact list, the text/x-vcard items of the information store read
// and written as ContactImpl.
package com.taldeTra.me.pim;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.Tuple;

public class ContactListImpl extends PIMListImpl implements ContactList {

    public ContactListImpl() {
        super(PIM.CONTACT_LIST);
    }

    public Contact createContact() {
        return new ContactImpl(null);
    }

    /** Removes the contact's item from the store (a contact never committed has none). */
    public Contact importContact(Contact contact) {
        return ContactImpl.fromText(((ContactImpl) contact).text());
    }

    public void removeContact(Contact contact) throws PIMException {
        try {
            if (((ContactImpl) contact).handle() != null)
                ((ContactImpl) contact).handle().remove();
        } catch (Exception e) {
            throw new PIMException(e.toString());
        }
    }

    public Enumeration items() throws PIMException {
        Vector items = new Vector();
        try {
            Collection found = ((InformationService) TaldeTraPlatform.getService(InformationService.class)).getResultSet(getQuery());
            for (Iterator i = found.iterator(); i.hasNext();)
                items.add(new ContactImpl(((Tuple) i.next()).getHandle()));
        } catch (Exception e) {
            throw new PIMException(e.toString());
        }
        return items.elements();
    }

    public int getFieldDataType(int field) {
        return ContactImpl.dataType(field);
    }

    public boolean isSupportedField(int field) {
        return ContactImpl.property(field) != null;
    }

    public int stringArraySize(int field) {
        return field == Contact.NAME ? 5 : field == Contact.ADDR ? 7 : 0;
    }

    /** Renames the category in the list and in every contact that has it. */
    public void renameCategory(String from, String to) throws PIMException {
        super.renameCategory(from, to);
        for (Enumeration e = items(); e.hasMoreElements();) {
            Contact c = (Contact) e.nextElement();
            if (java.util.Arrays.asList(c.getCategories()).contains(from)) {
                c.removeFromCategory(from);
                c.addToCategory(to);
                c.commit();
            }
        }
    }

    /** Deletes the category and takes it off every contact (items left without one stay). */
    public void deleteCategory(String category, boolean deleteUnassignedItems) throws PIMException {
        super.deleteCategory(category, deleteUnassignedItems);
        for (Enumeration e = items(); e.hasMoreElements();) {
            Contact c = (Contact) e.nextElement();
            if (java.util.Arrays.asList(c.getCategories()).contains(category)) {
                c.removeFromCategory(category);
                c.commit();
            }
        }
    }
}
