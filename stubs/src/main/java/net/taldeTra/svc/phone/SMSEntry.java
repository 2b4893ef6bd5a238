// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** getSMSC / setSMSC (the service centre number), getCBS / setCBS (cell-broadcast channels, null = none). */
public class SMSEntry extends PhoneEntry {
    public String value;

    public SMSEntry() {
    }

    public SMSEntry(String value, String fct) {
        this.value = value;
        this.fct = fct;
    }
}
