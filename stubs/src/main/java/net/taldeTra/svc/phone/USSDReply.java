// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class USSDReply extends PhoneReply {
    public String ussd;
    public int completionCode;

    public USSDReply(Integer refID, String ussd, int completionCode) {
        super(refID);
        this.ussd = ussd;
        this.completionCode = completionCode;
    }
}
