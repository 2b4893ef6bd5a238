// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;

/** A modem event; its type is the listener mask it is delivered under. */
public class PhoneEvent implements Serializable {
    private final int eventType;
    boolean msgInTransaction;
    boolean finalMsgInTransaction;

    public PhoneEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public boolean isMsgInTransaction() {
        return msgInTransaction;
    }

    public boolean isFinalMsgInTransaction() {
        return finalMsgInTransaction;
    }
}
