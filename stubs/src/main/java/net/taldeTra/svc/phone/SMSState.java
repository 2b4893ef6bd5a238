// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class SMSState {
    private final HandsetState handset;

    SMSState(HandsetState handset) {
        this.handset = handset;
    }

    /** SMS work once the SIM is ready. */
    public boolean getSMSEnabled() {
        return handset.getStartupStatus() == 5;
    }
}
