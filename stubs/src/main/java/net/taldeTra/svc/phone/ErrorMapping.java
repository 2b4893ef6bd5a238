// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** Sorts modem error codes into families: 1 SIM, 2 network, 3 call, 0 other. */
public class ErrorMapping {
    public static int getFamily(Integer error) {
        if (error == null) {
            return 0;
        }
        int e = error.intValue();
        if (e >= 10 && e <= 18) {
            return 1;
        }
        if (e >= 30 && e <= 32) {
            return 2;
        }
        return e >= 1000 ? 3 : 0;
    }
}
