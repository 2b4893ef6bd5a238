// Stand-in for the host platform: system up time and idle time in milliseconds.
package com.taldeTra.os;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

public final class System {
    private System() {
    }

    public static long getUpTime() {
        return ManagementFactory.getRuntimeMXBean().getUptime();
    }

    /**
     * Up time less the time the VM's process spent on the processors, never above the up time.
     */
    public static long getIdleTime() {
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        long cpu = 0;
        if (os instanceof com.sun.management.OperatingSystemMXBean)
            cpu = ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuTime() / 1000000L;
        return Math.max(0, getUpTime() - cpu);
    }
}
