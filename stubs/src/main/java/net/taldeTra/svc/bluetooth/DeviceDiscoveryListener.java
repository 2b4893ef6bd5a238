// Stand-in for the host platform: told of the devices a device discovery finds.
package net.taldeTra.svc.bluetooth;

import javax.bluetooth.DeviceClass;

public interface DeviceDiscoveryListener {
    void deviceDiscovered(String btAddress, String name, DeviceClass deviceClass, int rssi);

    void rssiUpdate(String btAddress, int rssi);

    /** 1: the discovery completed; else the javax.bluetooth inquiry end code (5 terminated, 7 error). */
    void deviceDiscoveryCompleted(int error);
}
