// Stand-in for the host platform: device resources an Xlet holds in a state (e.g. the backlight on) while it needs
// them.
package com.taldeTra.jproc;

import java.util.HashMap;
import java.util.Map;

public final class XletResourceManager {
    private static final Map claims = new HashMap();

    private XletResourceManager() {
    }

    public static synchronized void claimResource(String resource, String state) {
        claims.put(resource, state);
    }

    public static synchronized void releaseResource(String resource) {
        claims.remove(resource);
    }
}
