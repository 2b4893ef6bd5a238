// Stand-in for the host platform: the devices whose power state the system manages (state 0 off .. 100 full on).
// A locked device keeps the state it was locked to until it is unlocked.
package com.taldeTra.os;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeviceManager {
    private static final ArrayList devices = new ArrayList();

    static {
        String[] names = { "display", "backlight", "keypad", "audio", "camera", "bluetooth", "irda", "modem" };
        for (int i = 0; i < names.length; i++)
            devices.add(new DeviceDetails(i + 1, names[i]));
    }

    private DeviceManager() {
    }

    public static synchronized DeviceDetails getDeviceDetails(int id) {
        for (int i = 0; i < devices.size(); i++)
            if (((DeviceDetails) devices.get(i)).deviceId == id)
                return (DeviceDetails) devices.get(i);
        return null;
    }

    public static synchronized int getDeviceCount() {
        return devices.size();
    }

    public static synchronized Iterator getDeviceIterator() {
        return new ArrayList(devices).iterator();
    }

    public static synchronized boolean changeDeviceState(int id, int state) {
        DeviceDetails d = getDeviceDetails(id);
        if (d == null || d.lockHeld || state < 0 || state > 100)
            return false;
        d.deviceState = state;
        d.idleTime = 0;
        return true;
    }

    public static synchronized boolean lockDevice(int id, int state, String info) {
        DeviceDetails d = getDeviceDetails(id);
        if (d == null || d.lockHeld || !changeDeviceState(id, state))
            return false;
        d.lockHeld = true;
        d.lockInfo = info;
        return true;
    }

    public static synchronized boolean unlockDevice(int id) {
        DeviceDetails d = getDeviceDetails(id);
        if (d == null || !d.lockHeld)
            return false;
        d.lockHeld = false;
        d.lockInfo = null;
        return true;
    }
}
