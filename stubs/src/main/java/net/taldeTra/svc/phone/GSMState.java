// Stand-in for the host platform (declared for callers; the phone issue fills in its behaviour).
package net.taldeTra.svc.phone;

public class GSMState {

    int vmwIndicator = -1;

    /** Voice-mail waiting indicator: 1 on, 0 off, -1 unknown. */
    public int getVMWIndicator() {
        return vmwIndicator;
    }
}
