// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class CallerIDRestrictionReply extends PhoneReply {
    public String[] response;

    public CallerIDRestrictionReply(Integer refID, String[] response) {
        super(refID);
        this.response = response;
    }
}
