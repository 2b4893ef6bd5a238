// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;

/** The service an MMI code names (GSM 02.30 service codes); unknown codes go out as USSD. */
public class SupplementaryService implements Serializable {
    private static final String[][] NAMES = {
        {"21", "Call Forward Unconditional"}, {"67", "Call Forward Busy"},
        {"61", "Call Forward No Reply"}, {"62", "Call Forward Not Reachable"},
        {"002", "All Call Forward"}, {"004", "All Conditional Call Forward"},
        {"43", "Call Waiting"}, {"30", "CLIP"}, {"31", "CLIR"}, {"76", "COLP"}, {"77", "COLR"},
        {"33", "Bar All Outoing Calls"}, {"331", "BAOIC"}, {"332", "BAOIC (exc home)"},
        {"35", "BAIC"}, {"351", "BAIC (roaming)"}, {"330", "All Barring Services"},
        {"333", "Outgoing Barring Services"}, {"353", "Incoming Barring Services"},
        {"03", "Barring Services Change Password"}, {"04", "Change PIN"}, {"042", "Change PIN2"},
        {"05", "Unblock PIN"}, {"052", "Unblock PIN2"}, {"06", "IMEI"}};

    private final SupplSvcDialString dialString;
    private final String name;

    SupplementaryService(SupplSvcDialString dialString) {
        this.dialString = dialString;
        String found = "USSD";
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i][0].equals(dialString.code)) {
                found = NAMES[i][1];
            }
        }
        this.name = found;
    }

    public String getName() {
        return name;
    }

    public SupplSvcDialString getDialString() {
        return dialString;
    }

    /** The handset's own codes (IMEI, PIN change and unblock) run without the Send key. */
    public boolean usesSend() {
        return !(name.equals("IMEI") || name.startsWith("Change PIN") || name.startsWith("Unblock PIN"));
    }
}
