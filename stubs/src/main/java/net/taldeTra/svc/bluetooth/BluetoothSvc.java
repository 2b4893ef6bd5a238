// Stand-in for the host platform (declared for callers; the issue whose jobs use it fills in its behaviour).
package net.taldeTra.svc.bluetooth;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.BluetoothStateException;

public class BluetoothSvc {

    private int state = 2;

    /** Hands-free audio: 1 no headset, 2 headset connected, 3 audio in the headset. No headset pairs here. */
    public int freeAudioIsConnected() {
        return 1;
    }

    /** Routes call audio to the headset (true) or back; without a headset it fails. */
    public void freeAudioAudioCtl(boolean toHeadset) throws BluetoothStateException, BluetoothConnectionException {
        throw new BluetoothConnectionException(BluetoothConnectionException.FAILED_NOINFO, "no hands-free headset connected");
    }

    /** 1 on, 2 off, 3 absent. */
    public int getBluetoothState() {
        return state;
    }

    /** Turns the radio on (1) or off (2). */
    public void setBluetoothState(int state) throws BluetoothStateException {
        if (state != 1 && state != 2) {
            throw new IllegalArgumentException("state " + state);
        }
        this.state = state;
    }

    /** Names and device classes given to devices here; the stack's own values stay as they are. */
    private final java.util.Map remoteNames = new java.util.HashMap();
    private final java.util.Map deviceClasses = new java.util.HashMap();
    private final java.util.Map discoveries = new java.util.HashMap();
    private String localName;
    private int localDeviceClass = -1;

    public void setLocalFriendlyName(String name) {
        localName = name;
    }

    public void setLocalDeviceClass(int deviceClass) {
        localDeviceClass = deviceClass;
    }

    /** Gives a remote device (null: the local one) the name shown for it. */
    public synchronized void setRemoteFriendlyName(String btAddress, String name) {
        if (btAddress == null) {
            localName = name;
        } else {
            remoteNames.put(btAddress, name);
        }
    }

    /** Pairs by making the device trusted: an authenticated connection to its SDP server. */
    public void pairDevice(String btAddress) throws java.io.IOException {
        javax.microedition.io.Connector.open("btl2cap://" + btAddress + ":1;authenticate=true").close();
    }

    /** The class of a device found by a discovery (0 when none has seen it). */
    public synchronized javax.bluetooth.DeviceClass retrieveDeviceClass(String btAddress) {
        Integer cod = (Integer) deviceClasses.get(btAddress);
        return new javax.bluetooth.DeviceClass(cod == null ? 0 : cod.intValue());
    }

    /** Starts a general inquiry whose finds go to the listener. */
    public void deviceDiscoveryStart(final DeviceDiscoveryListener listener, boolean names, int duration)
            throws javax.bluetooth.BluetoothStateException {
        javax.bluetooth.DiscoveryListener inquiry = new javax.bluetooth.DiscoveryListener() {
            public void deviceDiscovered(javax.bluetooth.RemoteDevice device, javax.bluetooth.DeviceClass cod) {
                synchronized (BluetoothSvc.this) {
                    deviceClasses.put(device.getBluetoothAddress(), Integer.valueOf(cod.getServiceClasses()
                            | cod.getMajorDeviceClass() | cod.getMinorDeviceClass()));
                }
                String name = (String) remoteNames.get(device.getBluetoothAddress());
                try {
                    name = name != null ? name : device.getFriendlyName(false);
                } catch (java.io.IOException e) {
                    name = device.getBluetoothAddress();
                }
                listener.deviceDiscovered(device.getBluetoothAddress(), name, cod, 0);
            }

            public void inquiryCompleted(int discType) {
                synchronized (BluetoothSvc.this) {
                    discoveries.remove(listener);
                }
                listener.deviceDiscoveryCompleted(discType == INQUIRY_COMPLETED ? 0 : discType);
            }

            public void servicesDiscovered(int transID, javax.bluetooth.ServiceRecord[] records) {
            }

            public void serviceSearchCompleted(int transID, int respCode) {
            }
        };
        synchronized (this) {
            discoveries.put(listener, inquiry);
        }
        javax.bluetooth.LocalDevice.getLocalDevice().getDiscoveryAgent().startInquiry(javax.bluetooth.DiscoveryAgent.GIAC, inquiry);
    }

    public void deviceDiscoveryCancel(DeviceDiscoveryListener listener) throws javax.bluetooth.BluetoothStateException {
        javax.bluetooth.DiscoveryListener inquiry;
        synchronized (this) {
            inquiry = (javax.bluetooth.DiscoveryListener) discoveries.get(listener);
        }
        if (inquiry != null) {
            javax.bluetooth.LocalDevice.getLocalDevice().getDiscoveryAgent().cancelInquiry(inquiry);
        }
    }
}
