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
}
