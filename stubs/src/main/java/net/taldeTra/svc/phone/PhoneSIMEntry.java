// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class PhoneSIMEntry extends PhoneEntry {
    public String pin;
    public String newpin;
    /** Send_SATSA_APDU_PIN: the application's PIN and the operation (1 change, 2 disable, 3 enable, 4 enter, 5 unblock). */
    public Integer pinID;
    public Integer type;
    public static Byte apduClass;
}
