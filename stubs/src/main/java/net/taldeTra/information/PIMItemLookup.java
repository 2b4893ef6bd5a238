// Stand-in for the host platform: finds contact items by number or email.
package net.taldeTra.information;

import java.util.List;

public interface PIMItemLookup {
    /** URIs of the contacts with this number. */
    List findNumberMatch(String number);

    /** URIs of the contacts with this email address. */
    List findEmailMatch(String email);
}
