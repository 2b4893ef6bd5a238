// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneCallEntry extends PhoneEntry {
    public String number;
    public Integer type;
    public PhoneCall call;
    public PhoneCall secondCall;
    public Boolean userbusy;
    public Boolean keepActiveIfPossible;

    public PhoneCallEntry() {
    }

    public PhoneCallEntry(String number) {
        this(number, Integer.valueOf(0));
    }

    public PhoneCallEntry(String number, Integer type) {
        this.number = number;
        this.type = type;
    }

    public PhoneCallEntry(PhoneCall call) {
        this.call = call;
    }
}
