/*
 * Kills JProcs by id. Each argument is parsed as decimal, or as hex when it starts with "0x", and
 * is matched against the hashCode of each object returned by Sys.vmctl("jprocs"). The first match
 * is told to die.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.Sys;
import com.taldeTra.jproc.JProc;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class kill
    implements Cmd
{
    public void
    execute (Env proc,
	     StringTokenizer args,
	     InputStream in,
	     PrintStream out,
	     PrintStream err)
	throws Exception
    {
	if (args.countTokens () < 1) {
	    out.println (toString ());
	    return;
	}

	// Arguments are handled in order. The first bad number stops the loop, and kills already done
	// stay done.
	while (args.countTokens () > 0) {
	    String pid_arg = args.nextToken ();

	    int base = 10;
	    int offset = 0;
	    // Only a lowercase "0x" selects hex, so "0x1F" parses "1F" in base 16 as 31. "0X1F" is
	    // tried as decimal and rejected.
	    if (pid_arg.startsWith ("0x")){
		base = 16;
		offset = 2;
	    }

	    int pid;
	    try {
		pid = Integer.parseInt (pid_arg.substring (offset), base);
	    } 
	    catch (NumberFormatException e) {
		out.println ("Ouch - bad number " + pid_arg
			     + " - for hex use 0x as a prefix");
		return;
	    }

	    snuff (out, pid, base);
	}
    }


    private static void
    snuff (PrintStream out, int pid, int base)
    {
	Object[] sco = ((Object[]) Sys.vmctl ("jprocs", null));
	for (int i = 0; i < sco.length; i ++) {
	    try {
		JProc jproc = (JProc) sco [i];
		// The id is the JProc's hashCode. The message echoes it in the base it was typed in, so 31
		// typed in hex prints "1f".
		if (jproc.hashCode () == pid ) {
		    jproc.die ();
		    out.println ("killed:" + jproc.getName() + " ["
				 + Integer.toString (pid, base) + "]");
		    return;
		}
	    }
	    catch (ClassCastException e) {
		out.println ("error: encountered a non-jproc");
		continue;
	    }
	}
	out.println ("Error: Jproc " + Integer.toString (pid, base)
		     + " not found");
    }


    public String toString()
    {
	return "kill <jpid#> -- kill the jproc (0x prefix for hex)";
    }
}
