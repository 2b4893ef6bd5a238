/*
 * Reports memory use. execute forces garbage collection and then does one of three things: it
 * prints a per-class object table through printObjs and doPrintObjects, switches malloc tracing,
 * or dumps malloc state and then prints the memory statistics. With no argument it only prints the
 * statistics. printMemStats reads a clone of Memory.statistics and converts its page, byte and
 * handle counts into bytes, kilobytes, pages or megabytes.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.Memory;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.tool.ObjectTableModel;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
* Implements "mem"
*/
public final class mem
    implements Cmd
    {
    /**
     * Holds the command object while tracing is switched on, and is cleared when tracing is
     * switched off.
     */
    private static mem instance;

    public void execute
    (
    Env env,
    StringTokenizer args,
    InputStream in,
    PrintStream out,
    PrintStream err
    ) throws Exception
        {
        // Two collections half a second apart run before any subcommand, so the counts reported
        // are taken after collection.
        Memory.forceGC();
        Thread.sleep(500);
        Memory.forceGC();

        if (args.hasMoreTokens())
            {
            String arg = args.nextToken();
            // -o is the only option accepted; any other '-' argument prints the error and the
            // usage text.
            if (arg.charAt(0) == '-')
                {
                if (arg.length() > 1 && arg.charAt(1) == 'o')
                    {
                    printObjs(out, err, args);
                    return;
                    }
                else
                    {
                    err.println("invalid argument:\"" + arg + "\"");
                    err.println(this);
                    return;
                    }
                }

            if (arg.equals("trace"))
                {
                // Any word other than "on" turns tracing off; with no following word, nothing
                // changes.
                if (args.hasMoreTokens())
                    {
                    boolean b = "on".equals(args.nextToken());
                    instance = b ? this : null;
                    Memory.traceMalloc(b);
                    }
                return;
                }

            if (! arg.equals("dump"))
                {
                err.println("invalid argument:\"" + arg + "\"");
                err.println(this);
                return;
                }

            // The malloc dump is written first, and execution then falls through to the statistics
            // below.
            Memory.dumpMalloc();
            }

        printMemStats(out);
        }

    private void printObjs(PrintStream out, PrintStream err,
            StringTokenizer tok)
        {
        boolean showAll = false;
        boolean order = false; //order = true, sort by smallest class 1st, else
                               //largest is first
        if (tok.hasMoreTokens())
            {
            String arg = tok.nextToken();
            if (arg.charAt(0) != '-')
                {
                err.println("invalid argument:\"" + arg + "\"");
                return;
                }

            // Only the next token and its second character are read, so at most one of -a and -l
            // takes effect, and "-al" sets only showAll.
            char option = arg.length() > 1 ? arg.charAt(1) : 0;
            if (option == 'a')
                showAll = true;
            else if(option == 'l')
                order = true;
            else
                {
                err.println("invalid argument:\"" + arg + "\"");
                return;
                }
            }

        doPrintObjects(out, err, showAll, order);
        }

    public static void doPrintObjects
    (
    PrintStream out,
    PrintStream err,
    boolean inAll,
    boolean inSizeOrder
    )
        {
        err.println("Getting object counts ...");
        ObjectTableModel otm = new ObjectTableModel();

        // Unless all rows are asked for, filter(0) is applied to the table before sorting.
        if (! inAll)
            {
            err.println("Filtering results ...");
            otm.filter(0);
            }

        err.println("Sorting results ...");

        // The sort key is column 2 when size order is asked for and column 3 otherwise, although
        // only columns 0 to 2 are printed.
        otm.sort(inSizeOrder ? 2 : 3);

        // width column 0 is 59-60
        int col0 = 60;
        // width column 1 is 9-10
        int col1 = col0 + 10;

        // The header and the rows share one layout: column 1 starts at position 60 and column 2 at
        // position 70, unless a value runs past its column.
        StringBuffer buf = new StringBuffer(128);
        buf.append(otm.getColumnName(0));
        padTo(buf, col0);
        buf.append(otm.getColumnName(1));
        padTo(buf, col1);
        buf.append(otm.getColumnName(2));
        out.println(buf.toString());
        buf.setLength(0);

        for (int i = 0; i < otm.getRowCount(); i++)
            {
            buf.append(otm.getValueAt(i, 0));
            padTo(buf, col0);
            buf.append(otm.getValueAt(i, 1));
            padTo(buf, col1);
            buf.append(otm.getValueAt(i, 2));
            out.println(buf.toString());
            buf.setLength(0);
            }
        }

    private static void padTo(StringBuffer buf, int columnNum)
        {
        // At least one space is always appended, so an over-long value stays separated; a
        // 65-character name is followed by one space, and the next value starts at 66 instead of
        // 60.
        buf.append(' ');
            while (buf.length() < columnNum)
                buf.append(' ');
        }

    private void printMemStats(PrintStream out)
        {
        Runtime rt = Runtime.getRuntime();
        out.println("What is reported to Java:");
        out.println("freeMemory():  " + rt.freeMemory());
        out.println("totalMemory(): " + rt.totalMemory());

        Memory memStats;
        // All figures are printed from one clone taken here, rather than read field by field from
        // Memory.statistics.
        try { memStats = (Memory)Memory.statistics.clone(); }
        catch (CloneNotSupportedException exc)
            { throw new InternalError(); }

        out.println("low_events: " + memStats.low_events);
        out.println("critical_events: " + memStats.critical_events);
        // Pages are 4 KB, so shifting the page count right by 8 divides by 256 pages per megabyte;
        // 65536 pages print as 256 Mbytes.
        out.println("The actual situation (" +
                    (memStats.vm_pages_total >> 8) +
                    " Mbytes DRAM):");
        out.println("handles: " + memStats.handles_used +
                    " / " + memStats.handles_total);
        out.println();
        out.println("heap: gc   => " + memStats.heap_gc_count + " objs");
        out.println("              " + memStats.heap_gc_size + " bytes");
        out.println("      sys  => " + memStats.heap_sys_count + " objs");
        out.println("              " + memStats.heap_sys_size + " bytes");
        out.println();
        // Handle memory counts eight bytes per handle and is then shifted into kilobytes, so 4096
        // handles give 32768 bytes, printed as 32 Kb.
        out.println("       handles  => " + ((memStats.handles_total << 3) >> 10) + " Kb");
        out.println("       heap     => " + (memStats.heap_total_size >> 10) + " Kb");
        out.println("pages(4Kb):");
        // The zone size is in bytes, so shifting it right by 12 gives whole 4 KB pages.
        out.println("       zones    => " + (memStats.zones_total_size >> 12) +
        " pages, " + memStats.zones_total_size + " bytes");
        // Page counts are shifted left by 12 to give bytes, so 10 pages become 40960 bytes.
        out.println("       ramfs    => " + memStats.ramfs_pages_used + " pages, " +
                    (memStats.ramfs_pages_used << 12) + " bytes");
        out.println("       stacks   => " + memStats.stack_pages_used + " pages, " +
                    (memStats.stack_pages_used << 12) + " bytes");
        out.println("       reserved => " + memStats.vm_pages_reserved + " pages, " +
                    (memStats.vm_pages_reserved << 12) + " bytes");
        out.println("       free     => " + memStats.vm_pages_free + " pages, " +
                    (memStats.vm_pages_free << 12) + " bytes");
        out.println("       total    => " + memStats.vm_pages_total + " pages, " +
                    (memStats.vm_pages_total << 12) + " bytes");
        out.println("       VMI paging => " + memStats.vmi_pageFaultCount + " page faults");
        out.println("                : " + memStats.vmi_numberOfVirtualPages + " virtual pages, " +
                                           memStats.vmi_numberOfPhysicalFrames + " physical frames");
        out.println("                : " + memStats.vmi_pagePresenceCheckCount + " interrupts to check presence");
        out.println();
        out.println("GC Count:");
        out.println("       Periodic => " + memStats.periodic_gc_count + " times");
        out.println("       Ondemand => " + memStats.ondemand_gc_count + " times");

        }

    public String toString()
        {
        return("mem [[-o [-a][-l]] | trace on|off] -- check system memory." +
            "\n-o -- print a table of objects.\tWARNING! may be slow. " +
            "\n-a -- print the table of objects without filtering when sum of objects of a" +
            "\t\tclass are 0bytes. " +
            "\n-l -- print the table of objects in order from smallest size to largest. " +
            "\ntrace on|off -- turn malloc trace on / off.");
        }
    }
