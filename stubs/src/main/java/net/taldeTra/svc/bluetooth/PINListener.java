// Stand-in for the host platform: told how a pairing with a PIN ended.
package net.taldeTra.svc.bluetooth;

public interface PINListener {
    void pairingResult(String btAddress, boolean paired);
}
