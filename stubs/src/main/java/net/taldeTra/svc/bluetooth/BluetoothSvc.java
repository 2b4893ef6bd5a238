// Stand-in for the host platform (declared for callers; the issue whose jobs use it fills in its behaviour).
package net.taldeTra.svc.bluetooth;

public class BluetoothSvc {

    private int state = 2;

    /** 1 on, 2 off, 3 absent. */
    public int getBluetoothState() {
        return state;
    }
}
