// Stand-in for the host platform: a text message (SMS, cell broadcast) with its service centre.
package net.taldeTra.svc.message;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class SMSMessage extends BasicMessage implements TextMessage {
    private String text;
    private String smsc;
    private boolean replyPath;

    public SMSMessage(String address, Date timestamp, String text) {
        super(address, timestamp);
        this.text = text;
    }

    public String getPayloadText() {
        return text;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    public String getSMSC() {
        return smsc;
    }

    public void setSMSC(String smsc) {
        this.smsc = smsc;
    }

    /** True when the sender asks that the reply goes through its own service centre. */
    public boolean isReplyPathRequested() {
        return replyPath;
    }

    public void setReplyPathRequested() {
        replyPath = true;
    }

    public void clearReplyPathRequested() {
        replyPath = false;
    }
}
