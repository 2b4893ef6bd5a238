// Stand-in for the host platform: the PIM books (0 contacts, 1 events, 2 tasks) and their caches of parsed items.
package com.taldeTra.svc.pimdata;

import java.util.HashMap;
import java.util.Map;

public final class PIMDatabases {
    private static final Map[] caches = { new HashMap(), new HashMap(), new HashMap() };
    private static final ContactsBookImpl contacts = new ContactsBookImpl(caches[0]);

    private PIMDatabases() {
    }

    /** Book 0 is the contacts book; the others have no book object of their own. */
    public static Object getBook(int index) {
        return index == 0 ? contacts : null;
    }

    /** The cache of a list type (PIM.CONTACT_LIST, EVENT_LIST, TODO_LIST): store URI to the item's text lines. */
    public static Map getCache(int listType) {
        return caches[listType - 1];
    }
}
