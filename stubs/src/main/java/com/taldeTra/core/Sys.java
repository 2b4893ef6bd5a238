// Stand-in for the host platform: VM control calls.
package com.taldeTra.core;

import com.taldeTra.jproc.JProc;

public final class Sys {
    private static volatile String magic;

    private Sys() {
    }

    /**
     * "jprocs" returns the running JProcs as an Object[]; "magic" stores its argument and returns
     * the previous one. Other requests return null.
     */
    public static Object vmctl(String request, Object arg) {
        if ("jprocs".equals(request))
            return JProc.running();
        if ("magic".equals(request)) {
            Object old = magic;
            magic = (String) arg;
            return old;
        }
        return null;
    }
}
