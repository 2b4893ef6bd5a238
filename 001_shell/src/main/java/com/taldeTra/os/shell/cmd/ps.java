/*
 * Prints a tree of the VM's Java processes. execute turns the "-ac" and "-stack" flags into
 * fields, fetches the top-level ThreadGroups from Sys.vmctl("jprocs"), and passes each one to
 * showGroup. showGroup prints a header line for a JProc or a plain group, then each of its threads
 * through showThread, then recurses into its subgroups with the prefix two spaces longer.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.Sys;
import com.taldeTra.os.Memory;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * The ps command
 * simple ps and basic status of the current set of Java processes in osore
 */
public final class ps implements Cmd {

  /**
   * Both flags are only ever set to true, so on an instance that is reused they stay on for later
   * runs.
   */
  private boolean showac = false;
  private boolean showstack = false;

  public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err)
    throws Exception
  {       
    Object[] groups = null;
       
    while(args.hasMoreTokens()) {
      String tok = args.nextToken();

      if ("-ac".equals(tok)) {
	showac = true;
      }

      if ("-stack".equals(tok)) {
	showstack = true;
      }
    }

    groups = (Object[]) Sys.vmctl("jprocs", null); // get a list of JProcs
    
    // just loop over each ThreadGroup
    for (int i=0;i<groups.length;i++) {
      showGroup(out, (ThreadGroup) groups[i], " ");
    }
  }
  
    
    private void showThread(PrintStream out, Thread t, String pfx) {
	if (t == null)
	    return;

	// Columns are A/S for alive, D/I for daemon, then priority, then frame count. Values under 10
	// get two trailing spaces so they line up, for example priority 5 prints "5  " and 10 prints
	// "10 ".
	pfx += t.isAlive()  ? "A " : "S ";
	pfx += t.isDaemon() ? "D " : "I ";

	int p = t.getPriority();
	pfx += p + (p > 9 ? " " : "  ");

	int frames = t.getStackTrace().length;
	pfx += frames + (frames > 9 ? " " : "  ");
		
	out.println(pfx+t.getName());
	
	if (showstack) {
	    // DumpException's toString supplies the "\tJava Stack:" header, and
	    // Memory.fillInStackTrace gives it the frames of thread t before it is printed.
	    Throwable tr = new DumpException();

	    tr = Memory.fillInStackTrace(tr, t);

	    tr.printStackTrace(out);
	    out.println("\n");
	}
    }

    /** sweet and simple JProc grunt work... */
    private void showGroup(PrintStream out, ThreadGroup g, String pfx) {
	if (g == null) 
	    return;

	// These counts size the arrays, and enumerate fills only what it finds; an empty slot stays
	// null and is skipped by the null checks in showThread and showGroup.
	int ngroups = g.activeGroupCount();
	int nthreads = g.activeCount();
	ThreadGroup[] groups = new ThreadGroup[ngroups];
	Thread[] threads = new Thread[nthreads];

	g.enumerate(threads, false);
	g.enumerate(groups, false);
	
	if (g instanceof com.taldeTra.jproc.JProc) {
	    com.taldeTra.jproc.JProc jp = (com.taldeTra.jproc.JProc)g;
	    out.print(pfx+"jproc: " + Integer.toHexString(g.hashCode()) + "  " + g.getName());

	    Object ac = jp.getAppContext();
	    if (ac != null) {
	      out.print(showac ? " "+ac.toString() : " AWT");
	    }

	    // jp.getState() indexes this table directly, so only values 0 to 3 print a name.
	    String states[] = { "UNLOADED", "ACTIVE", "PAUSED", "DESTROYED" };

	    out.println(" " + states[jp.getState()]);

	} else {
	    out.println(pfx+"Group: "+g.getName()+"	Max Priority: "+
			g.getMaxPriority() + (g.isDaemon() ? "	Daemon" : ""));
	}

	pfx += "  ";
	
	int i;
	for (i=0;i<nthreads;i++)
	    showThread(out, threads[i], pfx);
	for (i=0;i<ngroups;i++)
	    showGroup(out, groups[i], pfx);
    }


    public String toString() {
	return "ps -- report process status\n  columns:\n"+
	  "  A = active S = Stopped\n"+
	  "  D = daemon I = interactive\n"+
	  "  priority level 1..10\n"+
	  "  Java stack frame count";
    }



  static class DumpException extends Throwable {
      public String toString() {
	  return "\tJava Stack:";
      }
  }

}
