/*
 * Provides the profiling shell command. execute prints a notice that profiling is not built in and
 * returns without reading its arguments. The private helpers wrap Profiler calls and decode its
 * status value into text.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.Profiler;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/** The prof command :  utility for controlling thread profiling */
public final class prof implements Cmd {
    /**
     * These are status flag values: ON or OFF, with HAS_PRINT added when output is waiting. For
     * example, a status of 5 (ON+HAS_PRINT) prints "Profiling enabled; has output".
     */
    private static int ON = 1;
    private static int OFF = 2;
    private static int HAS_PRINT = 4;

    private static final boolean DEBUG = true;

    private void status(PrintStream out) {
	int status = Profiler.status();
	StringBuffer sb = new StringBuffer("Profiling ");

	// Only exact matches count, so 1 or 5 reads as enabled and any other value as disabled.
	if (status == ON || status == ON+HAS_PRINT)
	    sb.append("enabled");
	else
	    sb.append("disabled");

	if (status == HAS_PRINT || status == ON+HAS_PRINT)
	    sb.append("; has output");

	out.println(sb.toString());
    }
    
    private void enable() {
	Profiler.enable();
    }

    private void disable(int info) {
	// An info of zero disables quietly; any other value also prints the collected output.
	if (info == 0) /* do we print, or not? */
	    Profiler.disable();
	else
	    Profiler.disableAndPrint();
    }

    private void print_it() {
	Profiler.print();
    }

    /** Reports that profiling support is not built into the system. */
    public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err)
	throws Exception
    {        	
   	out.println("***The system's been built without Profiler.");	
	out.println("   Change BuildFlags.defs FEATURE_PROFILER from 'false' to 'true', and rebuild the system");
	return;
    }

    public String toString() {
	return "profiling [ on | off | print ] -- profiling threads ";
    }

    private static final void print(String s) {
	System.err.println("prof."+s);
    }
}
