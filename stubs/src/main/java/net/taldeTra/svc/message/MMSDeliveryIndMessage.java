// Stand-in for the host platform: the network's report that a sent MMS was delivered (or not).
package net.taldeTra.svc.message;

import java.util.Date;

public class MMSDeliveryIndMessage extends BasicMessage {
    private final String to;
    private final String messageId;
    private final int status;

    /** status: 128 expired, 129 retrieved, 130 rejected, 131 deferred, 132 unrecognised, 133 indeterminate, 134 forwarded, 135 unreachable. */
    public MMSDeliveryIndMessage(String to, Date date, String messageId, int status) {
        super(to, date);
        this.to = to;
        this.messageId = messageId;
        this.status = status;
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
