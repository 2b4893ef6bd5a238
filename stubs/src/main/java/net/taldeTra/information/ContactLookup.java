// Stand-in for the host platform: PIMItemLookup over the information store's contacts
// ("text/x-vcard" items read as javax.microedition.pim.Contact, the PIM contact list's items).
// Numbers match when their last seven digits agree (fewer when either is shorter); email
// addresses match ignoring case.
package net.taldeTra.information;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

import com.taldeTra.me.pim.PIMItemImpl;
import com.taldeTra.me.pim.PIMListImpl;

import net.taldeTra.TaldeTraPlatform;

public class ContactLookup implements PIMItemLookup {

    public List findNumberMatch(String number) {
        return find(Contact.TEL, number);
    }

    public List findEmailMatch(String email) {
        return find(Contact.EMAIL, email);
    }

    private List find(int field, String wanted) {
        List uris = new ArrayList();
        if (wanted == null) {
            return uris;
        }
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        try {
            for (Iterator i = store.getResultSet("text/x-vcard").iterator(); i.hasNext();) {
                Handle handle = ((Tuple) i.next()).getHandle();
                Contact contact = (Contact) handle.getTypedObject(Contact.class);
                for (int v = 0; v < contact.countValues(field); v++) {
                    if (matches(field, contact.getString(field, v), wanted)) {
                        uris.add(handle.getURI());
                        break;
                    }
                }
            }
        } catch (InformationServiceException | IllegalArgumentException e) {
            return uris;
        }
        return uris;
    }

    /**
     * A contact item as a Contact (Handle.getTypedObject(Contact.class)): the PIM contact list's
     * item for this handle.
     */
    public static Contact contact(Handle handle) {
        try {
            for (Enumeration e = new PIMListImpl(PIM.CONTACT_LIST).items(); e.hasMoreElements();) {
                final PIMItemImpl item = (PIMItemImpl) e.nextElement();
                if (item.getInfoSvcUri().equals(handle.getURI())) {
                    return new net.taldeTra.me.pim.Contact() {
                        public PIMList getPIMList() {
                            return item.getPIMList();
                        }

                        public int[] getFields() {
                            return item.getFields();
                        }

                        public int countValues(int field) {
                            return item.countValues(field);
                        }

                        public int getAttributes(int field, int index) {
                            return item.getAttributes(field, index);
                        }

                        /** The value, or null when the contact has none there (e.g. a presence the network never sent). */
                        public String getString(int field, int index) {
                            return index < item.countValues(field) ? item.getString(field, index) : null;
                        }

                        public String[] getStringArray(int field, int index) {
                            return item.getStringArray(field, index);
                        }

                        public void setString(int field, int index, int attributes, String value) {
                            item.setString(field, index, attributes, value);
                        }

                        public void addString(int field, int attributes, String value) {
                            item.addString(field, attributes, value);
                        }

                        public void commit() throws PIMException {
                            item.commit();
                        }

                        /** The value marked preferred (TEL;PREF), or -1. */
                        public int getPreferredIndex(int field) {
                            for (int i = 0; i < item.countValues(field); i++) {
                                if ((item.getAttributes(field, i) & Contact.ATTR_PREF) != 0) {
                                    return i;
                                }
                            }
                            return -1;
                        }
                    };
                }
            }
        } catch (PIMException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        throw new IllegalArgumentException("no contact " + handle.getURI());
    }

    private static boolean matches(int field, String stored, String wanted) {
        if (field == Contact.EMAIL) {
            return wanted.equalsIgnoreCase(stored);
        }
        String a = stored.replaceAll("[^0-9]", "");
        String b = wanted.replaceAll("[^0-9]", "");
        int n = Math.min(7, Math.min(a.length(), b.length()));
        return n > 0 && a.endsWith(b.substring(b.length() - n)) && b.endsWith(a.substring(a.length() - n));
    }
}
