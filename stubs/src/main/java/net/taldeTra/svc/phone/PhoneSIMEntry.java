// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneSIMEntry extends PhoneEntry {
    public String pin;
    public String newpin;
}
