// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneAudioEntry extends PhoneEntry {
    public int mode;
}
