// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class SMSStateChangeEvent extends PhoneEvent {
    private final boolean simMemoryStatus;

    public SMSStateChangeEvent(boolean simMemoryStatus) {
        super(4);
        this.simMemoryStatus = simMemoryStatus;
    }

    /** false = the SIM's message memory is full. */
    public boolean isSIMMemoryStatus() {
        return simMemoryStatus;
    }
}
