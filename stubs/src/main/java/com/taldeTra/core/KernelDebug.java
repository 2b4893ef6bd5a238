// Stand-in for the host platform: the kernel debugger; a panic prints the message and every thread's stack.
package com.taldeTra.core;

import java.util.Map;

public final class KernelDebug {
    private KernelDebug() {
    }

    public static void panic(String message) {
        System.err.println("PANIC: " + message);
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            System.err.println(e.getKey());
            for (StackTraceElement s : e.getValue())
                System.err.println("\tat " + s);
        }
    }
}
