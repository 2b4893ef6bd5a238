// Stand-in for the host platform.
package net.taldeTra.svc.pwr;

public interface PowerStatusListener {
    /** powerEvents: 1 AC changed, 2 battery state changed, 4 battery level changed. */
    void powerStatusChanged(int powerEvents);

    int getPowerEventMask();
}
