// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class GSMAdminEntry extends PhoneEntry {
    public int cause;
    public String passwd;
    public String cmdCode;
    public String currency;
    public String ppu;
}
