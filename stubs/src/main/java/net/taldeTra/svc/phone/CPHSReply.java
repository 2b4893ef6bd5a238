// Stand-in for the host platform (declared for callers; the phone issue fills in its behaviour).
package net.taldeTra.svc.phone;

public class CPHSReply extends PhoneReply {

    private final String voiceMailNumber;
    private final String voiceMailName;
    private final int maxNumberLength;
    private final int maxNameLength;

    public CPHSReply(int refID, String voiceMailNumber, String voiceMailName, int maxNumberLength, int maxNameLength) {
        super(refID);
        this.voiceMailNumber = voiceMailNumber;
        this.voiceMailName = voiceMailName;
        this.maxNumberLength = maxNumberLength;
        this.maxNameLength = maxNameLength;
    }

    public String getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public String getVoiceMailName() {
        return voiceMailName;
    }

    public int getMaxVoiceMailNumberLength() {
        return maxNumberLength;
    }

    public int getMaxVoiceMailNameLength() {
        return maxNameLength;
    }
}
