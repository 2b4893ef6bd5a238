// Stand-in for the host platform (declared for callers; the phone issue fills in its behaviour).
package net.taldeTra.svc.phone;

/** A CPHS request; fct names the function ("get voice mail values", "set voice mail values", ...). */
public class CPHSEntry extends PhoneEntry {

    public String fct;
    String voiceMailNumber;
    String voiceMailName;

    public void setVoiceMailNumber(String number) {
        voiceMailNumber = number;
    }

    public void setVoiceMailName(String name) {
        voiceMailName = name;
    }
}
