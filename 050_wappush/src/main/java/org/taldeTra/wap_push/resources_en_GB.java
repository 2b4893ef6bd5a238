/*
 * British English bundle with two entries. Lookups for en_GB find these first and fall back to the
 * base resources bundle for every other key.
 */
package org.taldeTra.wap_push;

import java.util.ListResourceBundle;

/**
 * British (English) resources for WAPPushSIHandler
 */
public final class resources_en_GB extends ListResourceBundle {
    private static final Object[][] contents = new String[][] {
        { "NewVoicemailNotificationMessage",   "You have voicemail." },
        { "MessageAttemptResend",              "Will attempt to resend" },
    };

    @Override
	public Object[][] getContents() {
        return contents;
    }
}
