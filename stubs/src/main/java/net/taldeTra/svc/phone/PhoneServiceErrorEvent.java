// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneServiceErrorEvent extends PhoneEvent {
    public Integer error;
    public String errorMsg;

    public PhoneServiceErrorEvent(Integer error, String errorMsg) {
        super(1);
        this.error = error;
        this.errorMsg = errorMsg;
    }
}
