// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** operators: operator numbers (MCC and MNC). */
public class GSMOperatorsReply extends PhoneReply {
    public String[] operators;

    public GSMOperatorsReply(Integer refID, String[] operators) {
        super(refID);
        this.operators = operators;
    }
}
