/*
 * Prints the CPU idle share once a second for 100 seconds, computed from the change in idle time
 * over the change in uptime between consecutive samples.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Display current cpu status.
 */
public final class cpu implements Cmd {


	public void execute(Env env, StringTokenizer st, java.io.InputStream in, PrintStream out, PrintStream err) throws Exception {

		long t1 = com.taldeTra.os.System.getUpTime();
		long i1 = com.taldeTra.os.System.getIdleTime();

		for(int ii=0;ii<100;ii++) {

			// An interrupt ends the sampling early and restores the thread's interrupt flag.
			try { Thread.sleep(1000); } catch(InterruptedException e) { Thread.currentThread().interrupt(); return; }

			long t2 = com.taldeTra.os.System.getUpTime();
			long i2 = com.taldeTra.os.System.getIdleTime();

			int i = (int)(i2 - i1);
			int t = (int)(t2 - t1);

			// Per-mille value: an idle delta of 950 over an uptime delta of 1000 gives v=950,
			// printed as 95.0%.
			int v = (i * 1000) / t;

			out.println("cpu idle + " + (v / 10) + "." + (v % 10) + "%");

			t1 = t2;
			i1 = i2;
		}
	}

	public String toString() {
	return "cpu -- display cpu status";
	}
}
