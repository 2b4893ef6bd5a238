/*
 * Triggers a garbage collection through Memory: a debug GC with -a, clearing soft references with
 * -c, or a plain forced GC otherwise. getOpts reads the options into fields and returns an error
 * message or null. execute prints any returned message and stops before collecting.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class gc implements Cmd {

	private boolean isDebug;
	private java.util.ArrayList classNames = new java.util.ArrayList(1);
	private boolean clearSR;
	
	public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out, PrintStream err) throws Exception {
		String er = getOpts(st, null);
		if (er!=null) {
			err.println(er);
			return;
		}
		// -a takes precedence, so clearSR is ignored whenever it is also set.
		if (isDebug) {
			if (!classNames.isEmpty()) err.println("handling CLASSNAME parameter of gc -a CLASSNAME... not implemented yet");
			com.taldeTra.os.Memory.forceDebugGC();
		}
		else {
			if (clearSR) com.taldeTra.os.Memory.clearSoftReferences();
			else         com.taldeTra.os.Memory.forceGC();
		}
	}
	
	/**
	 * nxt carries a token the -a loop already read, so it is parsed as the next option. Without -a
	 * only the first token is examined: 'gc -c -a' sets clearSR only, while 'gc -a Foo -c' records
	 * Foo and then sets clearSR.
	 */
	private String getOpts(StringTokenizer st, String nxt) {
		String s;
		if(nxt != null) s = nxt;
		else {
			if (st.hasMoreTokens()) s = st.nextToken();
			else                    return null;
		}
		if(s.length() > 1 && s.charAt(0) == '-') {
			char c = s.charAt(1);
		
			if(c == 'a') {
				isDebug = true;
				while (st.hasMoreTokens()) {
					final String t = st.nextToken();
					if (t.charAt(0)=='-') return getOpts(st, t);
					else classNames.add(t);
				}
			}
			else if(c == 'c') clearSR = true;
			else  return "invalid argument:\"" + s +"\"";
		}
		else return "invalid argument:\"" + s +"\"";
		return null;
	}
	
	public String toString() {
		return "gc [-c] [-a [CLASSNAME]...]-- force a GC collection\n" +
			   "\t-c clear all SoftReferences\n" +
			   "\t-a print all ancestor references\n"+
			   "\t\tIf CLASSNAME, then print only the ancestors of objects of those types.";
	}
}
