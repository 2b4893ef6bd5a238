// Stand-in for the host platform: the real-time clock; the user time is kept as an offset to the host clock.
package com.taldeTra.os;

public final class RTC {
    private static volatile long offset;

    private RTC() {
    }

    public static void setUserTime(long millis) {
        offset = millis - java.lang.System.currentTimeMillis();
    }

    public static long getUserTime() {
        return java.lang.System.currentTimeMillis() + offset;
    }
}
