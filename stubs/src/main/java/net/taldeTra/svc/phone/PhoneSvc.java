// Stand-in for the host platform (declared for callers; the phone issue fills in its behaviour).
package net.taldeTra.svc.phone;

/** The modem. The stand-in keeps the CPHS voice-mail values and answers other requests with success. */
public class PhoneSvc {

    private final HandsetState handsetState = new HandsetState();
    private final GSMState gsmState = new GSMState();
    private String voiceMailNumber = "";
    private String voiceMailName = "";

    public synchronized PhoneReply writeTake(PhoneEntry entry) {
        if (entry instanceof CPHSEntry) {
            CPHSEntry cphs = (CPHSEntry) entry;
            if ("set voice mail values".equals(cphs.fct)) {
                voiceMailNumber = cphs.voiceMailNumber;
                voiceMailName = cphs.voiceMailName;
            } else if ("CPHSClearLineOneVMWI".equals(cphs.fct)) {
                gsmState.vmwIndicator = 0;
            }
            return new CPHSReply(entry.getRefID(), voiceMailNumber, voiceMailName, 40, 20);
        }
        return new PhoneReply(entry.getRefID());
    }

    public HandsetState getHandsetState() {
        return handsetState;
    }

    public GSMState getGSMState() {
        return gsmState;
    }
}
