// Stand-in for the host platform: the report that the recipient of a sent MMS read it (or deleted it unread).
package net.taldeTra.svc.message;

import java.util.Date;

public class MMSReadOrigIndMessage extends BasicMessage {
    private final String to;
    private final String messageId;
    private final int status;

    /** status: 128 read, 129 deleted without being read. */
    public MMSReadOrigIndMessage(String from, String to, Date date, String messageId, int status) {
        super(from, date);
        this.to = to;
        this.messageId = messageId;
        this.status = status;
    }

    public String getFromAddress() {
        return getAddress();
    }

    public String getToAddress() {
        return to;
    }

    public Date getDate() {
        return getTimestamp();
    }

    public String getMessageID() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }
}
