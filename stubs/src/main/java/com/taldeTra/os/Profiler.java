// Stand-in for the host platform: the VM profiler (status bits 1 enabled, 2 disabled, 4 has output).
package com.taldeTra.os;

public final class Profiler {
    private static int status = 2;

    private Profiler() {
    }

    public static synchronized int status() {
        return status;
    }

    public static synchronized void enable() {
        status = 1;
    }

    public static synchronized void disable() {
        status = 2 | (status & 4);
    }

    public static synchronized void disableAndPrint() {
        disable();
        print();
    }

    public static synchronized void print() {
        status &= ~4;
    }
}
