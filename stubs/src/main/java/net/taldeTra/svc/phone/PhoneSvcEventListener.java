// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** Gets the modem's events, one at a time on the phone-event thread. */
public abstract class PhoneSvcEventListener {
    public abstract void processEvent(PhoneEvent event);
}
