// Stand-in for the host platform: the WAP browser engine. It keeps the page it was sent to; it renders nothing.
package net.taldeTra.svc.opwv;

public class WAPBrowser {
    private String url;

    public synchronized void gotoURL(String url) {
        this.url = url;
    }

}
