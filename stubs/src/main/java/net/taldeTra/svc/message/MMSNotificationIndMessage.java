// Stand-in for the host platform: the note that an MMS waits at the MMS centre; downloading it
// fetches the message the network holds under its location.
package net.taldeTra.svc.message;

import java.util.Date;

public class MMSNotificationIndMessage extends BasicMessage {
    private final String subject;
    private final String location;
    private final long size;
    private final long expiry;

    /** expiry: milliseconds after the time stamp, -1 for none. */
    public MMSNotificationIndMessage(String from, Date timestamp, String subject, String location, long size, long expiry) {
        super(from, timestamp);
        this.subject = subject;
        this.location = location;
        this.size = size;
        this.expiry = expiry;
    }

    public String getSubject() {
        return subject;
    }

    public long getMsgSize() {
        return size;
    }

    public long getExpiry() {
        return expiry;
    }

    /** The message (stored in the Inbox), or null when it is gone or expired. */
    public Object downloadMultipartMessage() {
        if (expiry >= 0 && getTimestamp().getTime() + expiry < System.currentTimeMillis()) {
            return null;
        }
        return MessageService.download(location);
    }
}
