// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class CPHSReply extends PhoneReply {
    private final String number;
    private final String name;

    public CPHSReply(Integer refID, String number, String name) {
        super(refID);
        this.number = number;
        this.name = name;
    }

    public String getVoiceMailNumber() {
        return number;
    }

    public String getVoiceMailName() {
        return name;
    }

    public int getMaxVoiceMailNumberLength() {
        return 40;
    }

    public int getMaxVoiceMailNameLength() {
        return 20;
    }
}
