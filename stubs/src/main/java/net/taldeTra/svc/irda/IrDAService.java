// Stand-in for the host platform (declared for callers).
package net.taldeTra.svc.irda;

public class IrDAService {

    /** 1 on, 2 off, 3 absent: the stand-in device has no infrared port. */
    public int getState() {
        return 3;
    }
}
