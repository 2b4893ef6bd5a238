/*
 * Inspects the system JavaSpace. Each execute fetches the space into a field that the helpers
 * share, then dispatches: stats writes an admin request and takes the matching stats reply, snoop
 * prints entries for about a minute, and test writes N entries then takes them back and reports
 * timing. With no subcommand nothing happens.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.os.space.SpaceUtils;
import com.taldeTra.svc.AdminEntry;
import com.taldeTra.svc.StatsEntry;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

import net.jini.core.entry.Entry;
import net.jini.space.JavaSpace;
import net.taldeTra.svc.TaldeTraEntry;

/** JavaSpace Statistics Command
 */
public class jss
    implements Cmd
{
    JavaSpace js;

    public void
    execute (Env proc,
	     StringTokenizer args,
	     InputStream in,
	     PrintStream out,
	     PrintStream err)
        throws Exception 
    {
	// Refetched on every call, and used by all three helpers.
	js = SpaceUtils.getSpace ();

	if (args.hasMoreTokens ()) {
	    String subcmd = args.nextToken ();

	    if ("stats".equals (subcmd))
		showStats (args, out);
	    else if ("snoop".equals (subcmd))
		snoopSpace (args, out);
	    else if ("test".equals (subcmd))
		testSpace (args, out);
	    else 
		err.println ("jss: unknown subcmd:" + subcmd);
	}
    }


    private void
    showStats (StringTokenizer args, PrintStream out)
	throws Exception
    {
	String svc = null;

	if (args.hasMoreTokens()) 
	    svc = args.nextToken ();

	if (svc == null)
	    svc = "SpaceCenter";

	// The request entry is written with a 10 second lease. The reply take waits at most 3 seconds
	// and returns null on timeout.
	js.write (new AdminEntry (svc, "stats"), null, 10000);

	Entry e = js.take (new StatsEntry (svc, null), null, 3 * 1000);

	if (e == null) {
	    out.println ("jss: stats read timeout");
	}
	else {
	    StatsEntry se = (StatsEntry) e;
	    se.printStats (out);
	}
    }


    private void 
    snoopSpace (StringTokenizer args, PrintStream out)
	throws Exception
    {
	// The deadline is checked only before each read, and a read can wait up to 20 seconds. A run
	// can therefore last about 85 seconds rather than 65.
	final long deadline = System.currentTimeMillis () + 65 * 1000;

	while (System.currentTimeMillis () < deadline) {
	    // read leaves the entry in the space, so the same entry can be printed again on later
	    // passes. The sleep paces output to one entry per second.
	    Entry e = js.read (new TaldeTraEntry (), null, 20 * 1000);
	    if (e != null) {
		out.println ("entry:" + e);
		/* *** pause so we can see it *** */
		try { Thread.sleep (1 * 1000); } catch (Exception ious) {}
	    }
	}
    }
    

    private void
    testSpace (StringTokenizer args, PrintStream out)
	throws Exception
    {
	// The count token is required. A missing token throws NoSuchElementException, and a
	// non-numeric one throws NumberFormatException.
	int nmsg = Integer.parseInt (args.nextToken ());
	out.println ("space test: write " + nmsg + " entries");

	final long t1 = System.currentTimeMillis ();

	for (int i = 0; i < nmsg; i ++)
	    js.write (new TaldeTraEntry (), null, 60 * 1000);

	int taken = 0;

	// Takes without waiting until no TaldeTraEntry is left, so taken counts every matching entry
	// removed, not only the ones written here.
	while (js.takeIfExists (new TaldeTraEntry (), null, 0) != null)
	    taken ++;

	// The time covers both the writes and the takes. tm/ent uses integer division, so 1000 ms over
	// 300 entries prints 3, and zero entries prints 0.
	final long tmtot = System.currentTimeMillis () - t1;

	out.println ("took=" + taken
		     + " time=" + tmtot
		     + " tm/ent=" + (taken == 0 ? 0 : tmtot / taken));
    }


    public String
    toString()
    {
	return ("jss <subcmd>-- display statistics for"
		+ " the system JavaSpace\n"
		+ "sumcmd:  stats <svc-name> -- ask svc for stats\n"
		+ "         snoop -- snoop space msgs; 1min\n"
		+ "         test  -- test space\n"
		);
    }
}
