// Stand-in for the host platform: told of the devices a device discovery finds.
package net.taldeTra.svc.bluetooth;

import javax.bluetooth.DeviceClass;

public interface DeviceDiscoveryListener {
    void deviceDiscovered(String btAddress, String name, DeviceClass deviceClass, int rssi);

    void rssiUpdate(String btAddress, int rssi);

    /** error 0: the discovery completed; else the javax.bluetooth inquiry end code. */
    void deviceDiscoveryCompleted(int error);
}
