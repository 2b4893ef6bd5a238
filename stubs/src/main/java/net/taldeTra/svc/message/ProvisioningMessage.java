// Stand-in for the host platform: network settings pushed to the phone, shown as a notice.
package net.taldeTra.svc.message;

import java.util.Date;

public class ProvisioningMessage extends SMSMessage {
    public ProvisioningMessage(String address, Date timestamp, String text) {
        super(address, timestamp, text);
    }
}
