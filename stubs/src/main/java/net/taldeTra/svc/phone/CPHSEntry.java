// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class CPHSEntry extends PhoneEntry {
    String voiceMailNumber;
    String voiceMailName;

    public void setVoiceMailNumber(String number) {
        voiceMailNumber = number;
    }

    public void setVoiceMailName(String name) {
        voiceMailName = name;
    }
}
