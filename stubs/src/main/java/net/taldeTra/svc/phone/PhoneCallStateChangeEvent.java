// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** Carries a snapshot of the call as it was when the event was made. */
public class PhoneCallStateChangeEvent extends PhoneEvent {
    private final PhoneCall call;
    private final int error;

    public PhoneCallStateChangeEvent(PhoneCall call, int error) {
        super(2);
        this.call = call;
        this.error = error;
    }

    public PhoneCall getCall() {
        return call;
    }

    public int getError() {
        return error;
    }
}
