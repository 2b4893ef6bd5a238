// Stand-in for the host platform: the power supply. The host runs on mains power (AC online, battery charged and
// full), which never changes, so listeners are kept but never called.
package net.taldeTra.svc.pwr;

import java.util.ArrayList;
import java.util.List;

public class PowerStatusService {
    public static final int AC_ONLINE = 2, BATT_CHARGED = 10;

    private final List listeners = new ArrayList();

    public int getACState() {
        return AC_ONLINE;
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
