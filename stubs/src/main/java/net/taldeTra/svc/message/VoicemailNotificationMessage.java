// Stand-in for the host platform: the network's note that voice mail waits, shown as a notice.
package net.taldeTra.svc.message;

import java.util.Date;

public class VoicemailNotificationMessage extends SMSMessage {
    public VoicemailNotificationMessage(String address, Date timestamp, String text) {
        super(address, timestamp, text);
    }
}
