// Stand-in for the host platform: told when a Bluetooth connection (a pairing, an authorisation, an OBEX session) ends.
package net.taldeTra.svc.bluetooth;

public interface ConnectionListener {
    void disconnected(String btAddress, int connectionId);
}
