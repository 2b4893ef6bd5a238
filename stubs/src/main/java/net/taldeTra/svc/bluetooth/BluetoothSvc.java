// Stand-in for the host platform: the Bluetooth service over the javax.bluetooth stack (bluecove; its emulator
// for runs without a radio). It keeps the radio state, names, pairing and trust (the emulated stack keeps none of
// its own: a paired device is the stack's trusted, pre-known device), connection listeners and authorisations.
// Pairing asks the user for the PIN (content application/vnd.taldetra.bluetooth "pin-req", URI the URL-encoded
// "address:id", id in hex) and succeeds when it is the remote device's passkey (system property
// taldeTra.bluetooth.passkey, default 0000); an authorisation asks with "authin-req"/"authout-req" and waits for
// the answer.
package net.taldeTra.svc.bluetooth;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.RemoteDevice;

public class BluetoothSvc {

    private int state = 2;

    /** Hands-free audio: 1 no headset, 2 headset connected, 3 audio in the headset. No headset pairs here. */
    public synchronized int freeAudioIsConnected() {
        return headset == null ? 1 : 2;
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
        if (state == 1) {
            ((net.taldeTra.svc.obex.ObexSvc) net.taldeTra.TaldeTraPlatform.getService(net.taldeTra.svc.obex.ObexSvc.class)).serve();
        }
    }

    /** Names and device classes given to devices here; the stack's own values stay as they are. */
    private final java.util.Map remoteNames = new java.util.HashMap();
    private final java.util.Map deviceClasses = new java.util.HashMap();
    private final java.util.Map discoveries = new java.util.HashMap();
    private String localName;
    private int localDeviceClass = -1;

    /** Renames this phone: the emulated stack's record of the local device takes the name. */
    public void setLocalFriendlyName(String name) throws BluetoothStateException {
        localName = name;
        Object record = javax.bluetooth.LocalDevice.getLocalDevice();
        String[] path = {"bluetoothStack", "localDevice", "deviceDescriptor", "name"};
        try {
            for (int i = 0; i < path.length; i++) {
                java.lang.reflect.Field field = record.getClass().getDeclaredField(path[i]);
                field.setAccessible(true);
                if (i < path.length - 1) {
                    record = field.get(record);
                } else {
                    field.set(record, name);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new BluetoothStateException("the stack keeps its own name: " + e);
        }
    }

    public void setLocalDeviceClass(int deviceClass) {
        localDeviceClass = deviceClass;
    }

    /** Gives a remote device (null: the local one) the name shown for it. */
    public void setRemoteFriendlyName(RemoteDevice device, String name) throws BluetoothStateException {
        synchronized (this) {
            if (device == null) {
                localName = name;
                return;
            }
            remoteNames.put(device.getBluetoothAddress(), name);
        }
        setField(device, "name", name);
    }

    /** Starts pairing with a device in reach: the user is asked for the PIN, validatePIN ends it. */
    public void pairDevice(String btAddress) throws BluetoothStateException, BluetoothConnectionException {
        RemoteDevice device = cached(btAddress);
        try {
            device.getFriendlyName(true);
        } catch (java.io.IOException e) {
            throw new BluetoothConnectionException(BluetoothConnectionException.FAILED_NOINFO, btAddress + " not in reach: " + e.getMessage());
        }
        int id = open(btAddress, "pairing");
        synchronized (this) {
            pairings.put(btAddress, Integer.valueOf(id));
        }
        ask(btAddress, id, "pin-req");
    }

    /** Ends the pairing with the PIN the user typed (or cancelled); the listener hears the result. */
    public void validatePIN(String pin, String btAddress, boolean cancel, PINListener listener) throws BluetoothStateException {
        Integer id;
        synchronized (this) {
            id = (Integer) pairings.remove(btAddress);
        }
        boolean paired = !cancel && id != null && passkey.equals(pin);
        if (paired) {
            setPaired(cached(btAddress), true);
        }
        if (listener != null) {
            listener.pairingResult(btAddress, paired);
        }
        if (id != null) {
            close(btAddress, id.intValue());
        }
    }

    public void removePairedDevice(RemoteDevice device) throws BluetoothStateException {
        setPaired(device, false);
    }

    /** On the emulated stack trust is the pairing: a device no longer trusted leaves the paired list. */
    public void setTrusted(RemoteDevice device, boolean trusted) throws BluetoothStateException {
        setPaired(device, trusted);
    }

    /** The profiles this phone offers: generic access, service discovery, serial port, object exchange and push. */
    public short[] retrieveLocalProfiles() throws BluetoothStateException {
        return new short[] {0x1, 0x2, 0x5, 0xA, 0xB};
    }

    /** Connects the hands-free audio of a device that offers the headset or hands-free service. */
    public void freeAudioConnect(String btAddress) throws BluetoothConnectionException {
        try {
            String url = serviceURL(btAddress, new javax.bluetooth.UUID(0x1108));
            url = url != null ? url : serviceURL(btAddress, new javax.bluetooth.UUID(0x111E));
            if (url == null) {
                throw new BluetoothConnectionException(BluetoothConnectionException.UNKNOWN_PSM, btAddress + " offers no audio");
            }
            javax.microedition.io.Connector.open(url).close();
            headset = btAddress;
        } catch (BluetoothConnectionException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw new BluetoothConnectionException(BluetoothConnectionException.FAILED_NOINFO, e.getMessage());
        }
    }

    // ---- the stand-in's records

    private final String passkey = System.getProperty("taldeTra.bluetooth.passkey", "0000");
    private final java.util.Map pairings = new java.util.HashMap();
    /** "address:id" -> {service name, List of ConnectionListener}. */
    private final java.util.Map connections = new java.util.HashMap();
    private final java.util.Map answers = new java.util.HashMap();
    private int nextConnection = 1;
    private String headset;

    /** The connection URL of the device's service with this UUID (found by a service search), or null. */
    public static String serviceURL(String btAddress, javax.bluetooth.UUID uuid) throws BluetoothStateException {
        final String[] url = new String[1];
        final boolean[] ended = new boolean[1];
        javax.bluetooth.DiscoveryListener search = new javax.bluetooth.DiscoveryListener() {
            public void deviceDiscovered(RemoteDevice device, javax.bluetooth.DeviceClass cod) {
            }

            public void inquiryCompleted(int discType) {
            }

            public void servicesDiscovered(int transID, javax.bluetooth.ServiceRecord[] records) {
                url[0] = records.length == 0 ? url[0] : records[0].getConnectionURL(javax.bluetooth.ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            }

            public synchronized void serviceSearchCompleted(int transID, int respCode) {
                ended[0] = true;
                notifyAll();
            }
        };
        synchronized (search) {
            javax.bluetooth.LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null, new javax.bluetooth.UUID[] {uuid}, cached(btAddress), search);
            try {
                for (long end = System.currentTimeMillis() + 30000; !ended[0] && System.currentTimeMillis() < end;) {
                    search.wait(1000);
                }
            } catch (InterruptedException e) {
                throw new BluetoothStateException("service search interrupted");
            }
        }
        return url[0];
    }

    /** The stack's own record of a device it has seen. */
    private static RemoteDevice cached(String btAddress) throws BluetoothStateException {
        RemoteDevice[] seen = javax.bluetooth.LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(javax.bluetooth.DiscoveryAgent.CACHED);
        for (int i = 0; seen != null && i < seen.length; i++) {
            if (seen[i].getBluetoothAddress().equalsIgnoreCase(btAddress)) {
                return seen[i];
            }
        }
        throw new BluetoothStateException("no device " + btAddress + " seen");
    }

    private static void setPaired(RemoteDevice device, boolean paired) throws BluetoothStateException {
        setField(device, "paired", Boolean.valueOf(paired));
    }

    /** Sets the stack's own record of a device (its pairing, its cached name). */
    private static void setField(RemoteDevice device, String name, Object value) throws BluetoothStateException {
        try {
            java.lang.reflect.Field field = device.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(device, value);
        } catch (ReflectiveOperationException e) {
            throw new BluetoothStateException("the stack keeps no " + name + ": " + e);
        }
    }

    /** A new connection with the device for a service; gives its id. */
    public synchronized int open(String btAddress, String service) {
        int id = nextConnection++;
        connections.put(btAddress + ":" + id, new Object[] {service, new java.util.ArrayList()});
        return id;
    }

    /** The connection ended: its listeners are told. */
    public void close(String btAddress, int id) {
        Object[] connection;
        synchronized (this) {
            connection = (Object[]) connections.remove(btAddress + ":" + id);
        }
        java.util.List listeners = connection == null ? java.util.Collections.EMPTY_LIST : new java.util.ArrayList((java.util.List) connection[1]);
        for (int i = 0; i < listeners.size(); i++) {
            ((ConnectionListener) listeners.get(i)).disconnected(btAddress, id);
        }
    }

    public synchronized void addConnectionListener(String btAddress, int id, ConnectionListener listener) throws BluetoothStateException {
        Object[] connection = (Object[]) connections.get(btAddress + ":" + id);
        if (connection == null) {
            throw new BluetoothStateException("no connection " + id + " with " + btAddress);
        }
        ((java.util.List) connection[1]).add(listener);
    }

    public synchronized void removeConnectionListener(String btAddress, int id, ConnectionListener listener) throws BluetoothStateException {
        Object[] connection = (Object[]) connections.get(btAddress + ":" + id);
        if (connection != null) {
            ((java.util.List) connection[1]).remove(listener);
        }
    }

    public synchronized String retrieveServiceName(String btAddress, int id) throws BluetoothStateException {
        Object[] connection = (Object[]) connections.get(btAddress + ":" + id);
        return connection == null ? null : (String) connection[0];
    }

    public String retrieveCachedDeviceName(String btAddress, int id) throws BluetoothStateException {
        synchronized (this) {
            if (remoteNames.containsKey(btAddress)) {
                return (String) remoteNames.get(btAddress);
            }
        }
        try {
            return cached(btAddress).getFriendlyName(false);
        } catch (java.io.IOException e) {
            return btAddress;
        }
    }

    /** Asks the user about a connection: content application/vnd.taldetra.bluetooth with the action, URI "address:id" URL-encoded. */
    private void ask(String btAddress, int id, String action) {
        try {
            ((net.taldeTra.svc.ch.ContentManager) net.taldeTra.TaldeTraPlatform.getService(net.taldeTra.svc.ch.ContentManager.class)).launch(
                java.net.URI.create(java.net.URLEncoder.encode(btAddress + ":" + Integer.toHexString(id), "UTF-8")), action, "application/vnd.taldetra.bluetooth");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks the user whether the device may use the service on this connection; waits for the answer (a minute at most). */
    public boolean authorise(String btAddress, int id, boolean incoming) throws InterruptedException {
        ask(btAddress, id, incoming ? "authin-req" : "authout-req");
        Object key = btAddress + ":" + id;
        synchronized (answers) {
            for (long end = System.currentTimeMillis() + 60000; !answers.containsKey(key) && System.currentTimeMillis() < end;) {
                answers.wait(1000);
            }
            return Boolean.TRUE.equals(answers.remove(key));
        }
    }

    public void authorisationResponse(String btAddress, int id, boolean accept) throws BluetoothStateException {
        synchronized (answers) {
            answers.put(btAddress + ":" + id, Boolean.valueOf(accept));
            answers.notifyAll();
        }
    }

    /** The class of a device found by a discovery (0 when none has seen it). */
    public synchronized javax.bluetooth.DeviceClass retrieveDeviceClass(String btAddress) throws BluetoothStateException {
        Integer cod = (Integer) deviceClasses.get(btAddress);
        return new javax.bluetooth.DeviceClass(cod == null ? 0 : cod.intValue());
    }

    /** Starts a general inquiry whose finds (not paired ones if asked, only those with a service of the mask) go to the listener. */
    public void deviceDiscoveryStart(final DeviceDiscoveryListener listener, final boolean filterPaired, final int svcMask)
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
                if ((!filterPaired || !device.isTrustedDevice()) && (svcMask == 0 || (cod.getServiceClasses() & svcMask) != 0)) {
                    listener.deviceDiscovered(device.getBluetoothAddress(), name, cod, 0);
                }
            }

            public void inquiryCompleted(int discType) {
                synchronized (BluetoothSvc.this) {
                    discoveries.remove(listener);
                }
                listener.deviceDiscoveryCompleted(discType == INQUIRY_COMPLETED ? 1 : discType);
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
