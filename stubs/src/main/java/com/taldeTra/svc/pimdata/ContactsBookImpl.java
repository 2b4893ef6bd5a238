// Stand-in for the host platform: the contacts book and its flash files.
package com.taldeTra.svc.pimdata;

import java.util.Map;

public class ContactsBookImpl {
    private final PimFlashFile[] bins;

    ContactsBookImpl(Map cache) {
        bins = new PimFlashFile[] { new PimFlashFile(cache) };
    }

    public PimFlashFile[] getBins() {
        return bins;
    }
}
