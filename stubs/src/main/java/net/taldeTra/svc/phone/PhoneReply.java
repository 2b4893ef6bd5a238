// Stand-in for the host platform.
package net.taldeTra.svc.phone;

import java.io.Serializable;

/** The modem's answer to a PhoneEntry; error -1 means success. */
public class PhoneReply implements Serializable {
    public Integer refID;
    public Integer error;
    public String errorMsg;
    public String payload;
    public String[] payloadArray;

    public PhoneReply(Integer refID) {
        this(refID, Integer.valueOf(-1));
    }

    public PhoneReply(Integer refID, Integer error) {
        this.refID = refID;
        this.error = error;
    }

    public PhoneReply(Integer refID, int error, String errorMsg) {
        this(refID, Integer.valueOf(error));
        this.errorMsg = errorMsg;
    }

    public int errorCode() {
        return error == null ? -1 : error.intValue();
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getPayload() {
        return payload;
    }

    public String[] getPayloadArray() {
        return payloadArray;
    }
}
