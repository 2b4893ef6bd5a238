// Stand-in for the host platform: VM memory control and the memory statistics record.
package com.taldeTra.os;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

public final class Memory implements Cloneable {
    /** The live statistics; each read through clone() refreshes the heap figures first. */
    public static final Memory statistics = new Memory();

    private static boolean tracing;
    private static int malloc_count;

    public int low_events, critical_events;
    public int handles_used, handles_total;
    public int heap_gc_count, heap_gc_size, heap_sys_count, heap_sys_size, heap_total_size;
    public int zones_total_size, ramfs_pages_used, stack_pages_used;
    public int vm_pages_reserved, vm_pages_free, vm_pages_total;
    public int vmi_pageFaultCount, vmi_numberOfVirtualPages, vmi_numberOfPhysicalFrames, vmi_pagePresenceCheckCount;
    public int periodic_gc_count, ondemand_gc_count;

    private Memory() {
    }

    public Object clone() throws CloneNotSupportedException {
        if (this == statistics)
            refresh();
        return super.clone();
    }

    private static synchronized void refresh() {
        Runtime rt = Runtime.getRuntime();
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        statistics.heap_total_size = (int) Math.min(Integer.MAX_VALUE, rt.totalMemory());
        statistics.heap_gc_size = (int) Math.min(Integer.MAX_VALUE, heap.getUsed());
        statistics.vm_pages_total = (int) (rt.maxMemory() >> 12);
        statistics.vm_pages_free = (int) (rt.freeMemory() >> 12);
        statistics.vm_pages_reserved = (int) ((rt.totalMemory() - rt.freeMemory()) >> 12);
        statistics.stack_pages_used = Thread.activeCount();
    }

    public static synchronized void forceGC() {
        statistics.ondemand_gc_count++;
        java.lang.System.gc();
    }

    public static void forceDebugGC() {
        forceGC();
        java.lang.System.runFinalization();
    }

    /** A plain GC, which on this VM clears softly reachable objects only under memory pressure. */
    public static void clearSoftReferences() {
        forceGC();
    }

    public static synchronized void traceMalloc(boolean on) {
        tracing = on;
        if (on)
            malloc_count = 0;
    }

    public static synchronized void dumpMalloc() {
        java.lang.System.out.println("malloc trace " + (tracing ? "on" : "off") + ", " + malloc_count + " entries");
    }

    /** Gives the throwable the current frames of t. */
    public static Throwable fillInStackTrace(Throwable tr, Thread t) {
        tr.setStackTrace(t.getStackTrace());
        return tr;
    }
}
