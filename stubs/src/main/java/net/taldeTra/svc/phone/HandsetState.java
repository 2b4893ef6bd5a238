// Stand-in for the host platform (declared for callers; the phone issue fills in its behaviour).
package net.taldeTra.svc.phone;

public class HandsetState {

    int cphsStatus = 3;

    public int getCPHSStatus() {
        return cphsStatus;
    }
}
