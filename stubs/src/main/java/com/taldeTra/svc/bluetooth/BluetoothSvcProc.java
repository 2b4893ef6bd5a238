// Stand-in for the host platform: the Bluetooth service process (its device records, hands-free audio and debug
// hooks), over the javax.bluetooth stack.
package com.taldeTra.svc.bluetooth;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.RemoteDevice;

import com.taldeTra.mmedia.AudioControllerFactory;

public final class BluetoothSvcProc {
    private static final BluetoothSvcProc instance = new BluetoothSvcProc();

    private final Set removed = new HashSet();
    private String headset;

    private BluetoothSvcProc() {
    }

    public static BluetoothSvcProc getInstance() {
        return instance;
    }

    /** The remote device record for an address (12 hex digits). */
    public RemoteDevice getRD(String btAddress) {
        return new RemoteDevice(btAddress) {
        };
    }

    public void showMemStats() {
        Runtime rt = Runtime.getRuntime();
        System.out.println("bluetooth: heap used " + (rt.totalMemory() - rt.freeMemory()) + " of " + rt.totalMemory());
    }

    /** Forgets a paired device. */
    public synchronized void removedPairedDevice(RemoteDevice device) throws BluetoothStateException {
        if (!removed.add(device.getBluetoothAddress()))
            throw new BluetoothStateException("not paired: " + device.getBluetoothAddress());
    }

    /** Connects the hands-free headset at the address (its serial port profile channel 1). */
    public synchronized void freeAudioConnect(String btAddress) throws IOException {
        javax.microedition.io.Connector.open("btspp://" + btAddress + ":1").close();
        headset = btAddress;
    }

    /** Routes audio to the headset (true) or back to the phone. */
    public synchronized void freeAudioAudioCtl(boolean toHeadset) throws BluetoothConnectionException {
        if (toHeadset && headset == null)
            throw new BluetoothConnectionException(BluetoothConnectionException.FAILED_NOINFO, "no headset connected");
    }

    /** The headset's volume changed (or the phone's, when fromHeadset is false). */
    public void volumeChangeNotify(int volume, boolean fromHeadset) {
        AudioControllerFactory.getAudioController().setVolume(volume);
    }

    /** Debug hook: 'm' prints the memory figures; other characters are not defined. */
    public void test(char what) {
        if (what == 'm')
            showMemStats();
        else
            System.out.println("bluetooth test '" + what + "' is not defined");
    }
}
