// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A call as the modem keeps it. States: 1 none, 2 dialing, 3 alerting, 4 connecting, 5 active,
 * 6 held, 7 busy, 8 disconnecting, 9 disconnected. Events carry copies (snapshot()).
 */
public class PhoneCall implements Serializable, Cloneable {
    final int callId;
    int state = 1;
    final boolean incoming;
    final boolean multiparty;
    List partyIds = new ArrayList();
    int parent = -1;
    long timeConnected;
    final PhoneBookElement callerID;

    PhoneCall(int callId, boolean incoming, boolean multiparty, PhoneBookElement callerID) {
        this.callId = callId;
        this.incoming = incoming;
        this.multiparty = multiparty;
        this.callerID = callerID;
    }

    PhoneCall snapshot() {
        try {
            PhoneCall copy = (PhoneCall) clone();
            copy.partyIds = new ArrayList(partyIds);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public int callId() {
        return callId;
    }

    public int state() {
        return state;
    }

    public boolean incoming() {
        return incoming;
    }

    /** 0 voice; 2 (fax) is never made by this modem. */
    public int callType() {
        return 0;
    }

    public boolean multiparty() {
        return multiparty;
    }

    public int numParties() {
        return partyIds.size();
    }

    public void parties(IntegerCollection collection) {
        for (int i = 0; i < partyIds.size(); i++) {
            collection.add((Integer) partyIds.get(i));
        }
    }

    public int parent() {
        return parent;
    }

    public long timeConnected() {
        return timeConnected;
    }

    /** The modem leaves the duration text to the phone application. */
    public String connectTime() {
        return null;
    }

    /** No connected-line identity is sent by this network. */
    public String connectedLineId() {
        return null;
    }

    /** 3 = available, 1 = unavailable (no number). */
    public int callerIdAvailability() {
        return callerID != null && callerID.getPhoneNumber() != null ? 3 : 1;
    }

    public PhoneBookElement callerID() {
        return callerID;
    }
}
