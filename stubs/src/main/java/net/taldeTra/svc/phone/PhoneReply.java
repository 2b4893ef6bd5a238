// Stand-in for the host platform (declared for callers; the phone issue fills in its behaviour).
package net.taldeTra.svc.phone;

/** The answer to a PhoneEntry; error code -1 means success. */
public class PhoneReply {

    private final int refID;
    private int errorCode = -1;
    private String errorMsg;

    public PhoneReply(int refID) {
        this.refID = refID;
    }

    public PhoneReply(int refID, int errorCode, String errorMsg) {
        this(refID);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getRefID() {
        return refID;
    }

    public int errorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
