/*
 * Supplies the base set of user-visible strings for the WAP push alerts as a ListResourceBundle.
 * ResourceBundle lookup uses this class as the final fallback, so any key not found in a
 * locale-specific subclass such as resources_en_GB is resolved here. Values are plain strings.
 * Several carry numbered placeholders like {0} that callers fill in before display, and some
 * contain newlines that split the text onto separate lines.
 */
package org.taldeTra.wap_push;

import java.util.ListResourceBundle;

/**
 * English resources for WAPPushSIHandler
 */
public final class resources extends ListResourceBundle {
    /**
     * Each row is a key followed by its text. The array is typed String[][], so every value is a
     * String, and the keys are what callers pass to getString.
     */
    private static final Object[][] contents = new String[][] {
        { "InvalidWAPPushSIURL",               "Invalid URL: " },
        { "WAPPushTitle",                      "WAP push message" },
        { "WAPPushMessage1",                   "WAP Service \n" },
        { "WAPPushMessage2",                   "\nDo you want to view now, or save message to the inbox and view later?" },
        { "NewMessage",                        "New Message" },
        { "ViewNowLater",                      "Would you like to read this now?" },
        { "NewInInbox",                        "New Message in Inbox." },
        { "From",                              "From: " },
        { "Unknown",                           "Unknown" },
        { "Save",                              "Save" },
        { "Delete",                            "Delete" },
        { "Discard",                           "Discard" },
        { "MessageExpiredError",               "Message has expired!" },
        { "Continue",                          "Continue" },
        { "Error",                             "Error" },
        { "SendSuccess",                       "The message {0} has been sent." },
        { "SendMultiSuccess",                  "{0} messages have been sent." },
        { "SendError",                         "Send Error" },
        { "SendErrorMsg",                      "The message {0} could not be sent.  You may leave this message in your Outbox to be sent at later time, or attempt to send it again." },
        { "SendMultiErrorMsg",                 "{0} messages could not be sent.  You may leave these messages in your Outbox to be sent at later time, or attempt to send it again now." },
        { "Resend",                            "Resend" },
        { "SendPermErrorMsg",                  "The message {0} could not be sent.  The message was moved to the Error folder." },
        { "SendMultiPermError",                "{0} messages could not be sent.  The messages were moved to the Error folder." },
        { "Later",                             "Later" },
        { "MessageSavedInOutbox",              "Message(s) saved to Outbox" },
        { "DeliveryOrReadAlert",               "Message status {0} on {1}\nTo: {2}\nWith subject: {3}" },
        { "Read",                              "Read" },
        { "Ignore",                            "Ignore" },
        { "Delete",                            "Delete" },
        { "MoreOptions",                       "More Options" },
        { "Options",                           "Options" },
        { "Done",                              "Done" },
        { "NewProvisioningMessage",            "You have received new provisioning settings." },
        { "NewVoicemailNotificationMessage",   "You have voicemail." },
        { "Notification",                      "Notification" },
    };

    /**
     * ListResourceBundle builds its key lookup from this array, so adding a row here is enough to
     * make a new key resolvable.
     */
    @Override
	public Object[][] getContents() {
        // Returns the shared static array itself, not a copy.
        return contents;
    }
}
