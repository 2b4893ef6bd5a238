// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** notification: 4096-4104 for own calls, 8192-8201 for the other party's. */
public class SupplementarySvcNotificationEvent extends PhoneEvent {
    public Integer notification;

    public SupplementarySvcNotificationEvent(Integer notification) {
        super(256);
        this.notification = notification;
    }
}
