// Stand-in for the host platform: a WAP push service indication (a link and its text).
package net.taldeTra.svc.message;

import java.util.Date;

public class ServiceIndicationMessage extends SMSMessage {
    private final String action;
    private final String href;
    private final String id;
    private final Date created;
    private final Date expires;

    /** action is one of signal-none, signal-low, signal-medium, signal-high, delete; expires may be null. */
    public ServiceIndicationMessage(String address, Date timestamp, String action, String href, String text,
            String id, Date created, Date expires) {
        super(address, timestamp, text);
        this.action = action;
        this.href = href;
        this.id = id;
        this.created = created;
        this.expires = expires;
    }

    public String getAction() {
        return action;
    }

    public String getHref() {
        return href;
    }

    public String getText() {
        return getPayloadText();
    }

    public String getID() {
        return id;
    }

    public Date getCreatedTime() {
        return created;
    }

    public Date getExpiredTime() {
        return expires;
    }

    public boolean isExpired() {
        return expires != null && expires.getTime() < System.currentTimeMillis();
    }
}
