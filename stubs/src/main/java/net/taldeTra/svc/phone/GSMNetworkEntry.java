// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class GSMNetworkEntry extends PhoneEntry {
    public String passwd;
    public String newpasswd;
    public String operator;
    public String[] operatorList;
    public String number;

    public GSMNetworkEntry() {
    }

    public GSMNetworkEntry(String fct) {
        this.fct = fct;
    }

    public GSMNetworkEntry(String fct, String number) {
        this.fct = fct;
        this.number = number;
    }
}
