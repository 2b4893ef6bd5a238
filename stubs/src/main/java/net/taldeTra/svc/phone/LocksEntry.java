// Stand-in for the host platform.
package net.taldeTra.svc.phone;

public class LocksEntry extends PhoneEntry {
    public String lock;
    public String passwd;
    public String newpasswd;

    public LocksEntry(String fct, String lock) {
        this.fct = fct;
        this.lock = lock;
    }

    public LocksEntry(String fct, String lock, String passwd) {
        this(fct, lock);
        this.passwd = passwd;
    }

    public LocksEntry(String fct, String lock, String passwd, String newpasswd) {
        this(fct, lock);
        this.passwd = passwd;
        this.newpasswd = newpasswd;
    }
}
