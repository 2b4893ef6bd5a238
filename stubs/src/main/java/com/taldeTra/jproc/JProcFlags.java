// Stand-in for the host platform: the process flags that run passes to JProc.newInstance.
package com.taldeTra.jproc;

public final class JProcFlags {
    public static final int NO_SECURITY_MANAGER = 1;
    public static final int NO_CLASS_LOADER = 2;
    public static final int GRAPHICS = 4;

    private JProcFlags() {
    }

    /**
     * Maps a switch such as "-nosm", "-nocl" or "-g" to its flag bit; an unknown switch gives 0.
     */
    public static int parseFlag(String flag) {
        String f = flag.startsWith("-") ? flag.substring(1) : flag;
        if (f.equals("nosm"))
            return NO_SECURITY_MANAGER;
        if (f.equals("nocl"))
            return NO_CLASS_LOADER;
        if (f.equals("g"))
            return GRAPHICS;
        return 0;
    }
}
