// Stand-in for the host platform: the power state record of one device.
package com.taldeTra.os;

public class DeviceDetails {
    public String deviceName;
    public int deviceId;
    public int deviceState;
    public int idleTime;
    public boolean lockHeld;
    public String lockInfo;
    public int policyPowerState;

    DeviceDetails(int id, String name) {
        deviceId = id;
        deviceName = name;
        deviceState = 100;
        policyPowerState = 100;
    }
}
