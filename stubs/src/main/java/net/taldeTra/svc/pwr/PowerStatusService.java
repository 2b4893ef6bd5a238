// Stand-in for the host platform: the power supply. The host starts on mains power (AC online, battery charged and
// full); the device console's "power battery" and "power ac" unplug and plug the charger, and the listeners are told.
package net.taldeTra.svc.pwr;

import java.util.ArrayList;
import java.util.List;

public class PowerStatusService {
    public static final int AC_ONLINE = 2, BATT_CHARGED = 10;

    private final List listeners = new ArrayList();

    private int acState = AC_ONLINE;

    public synchronized int getACState() {
        return acState;
    }

    /** Plugs (AC_ONLINE) or unplugs (1) the charger. */
    public void setACState(int state) {
        Object[] all;
        synchronized (this) {
            acState = state;
            all = listeners.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            ((PowerStatusListener) all[i]).powerStatusChanged(1);
        }
    }

    public int getBatteryState() {
        return BATT_CHARGED;
    }

    public int getBatteryLevel() {
        return 100;
    }

    public synchronized void addPowerStatusListener(PowerStatusListener listener) {
        listeners.add(listener);
    }

    public synchronized void removePowerStatusListener(PowerStatusListener listener) {
        listeners.remove(listener);
    }
}
