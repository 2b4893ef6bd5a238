// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;

public class SupplementarySvcStatus implements Serializable {
    private final int status;
    private final int callClasses;
    private final String phoneNumber;

    public SupplementarySvcStatus(int status, int callClasses, String phoneNumber) {
        this.status = status;
        this.callClasses = callClasses;
        this.phoneNumber = phoneNumber;
    }

    public int getStatus() {
        return status;
    }

    public Integer[] getCallClasses() {
        return new Integer[] {Integer.valueOf(callClasses)};
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String[] dumpArray() {
        return new String[] {"status=" + status, "callClasses=" + callClasses, "phoneNumber=" + phoneNumber};
    }
}
