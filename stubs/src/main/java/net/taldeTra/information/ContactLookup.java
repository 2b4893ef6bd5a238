// Stand-in for the host platform: PIMItemLookup over the information store's contacts
// ("text/x-vcard" items read as javax.microedition.pim.Contact, the PIM contact list's items).
// Numbers match when their last seven digits agree (fewer when either is shorter); email
// addresses match ignoring case.
package net.taldeTra.information;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.pim.Contact;

import com.taldeTra.me.pim.ContactImpl;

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

    /** A contact item as a Contact (Handle.getTypedObject(Contact.class)): a live, committable contact. */
    public static Contact contact(Handle handle) {
        return new ContactImpl(handle);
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
