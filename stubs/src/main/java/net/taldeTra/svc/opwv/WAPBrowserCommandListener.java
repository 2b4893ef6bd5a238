// Stand-in for the host platform: told of the WAP browser engine's commands (quit and the download_* events).
package net.taldeTra.svc.opwv;

public interface WAPBrowserCommandListener {
    void wapBrowserCommandRequest(String cmd, Object param);
}
