/*
 * Prints its arguments joined by single spaces, ending with a newline unless -n is given.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class echo implements Cmd {

	public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out, PrintStream err) throws Exception {

		boolean start = true;
		boolean break_lines = true; // trailing newline unless -n

		while(st.hasMoreTokens()) {
			String s = st.nextToken();

			// Only a leading option counts, and only its first two characters are checked, so
			// '-nx' also suppresses the newline while 'a -n' prints '-n' as text.
			if((start) && (s.length() > 1) && (s.charAt(0) == '-') && (s.charAt(1) == 'n')) {
				break_lines = false;
			}
			else {
				if(start) {
					start = false;
					out.print(s);
				}
				else {
					out.print(" ");
					out.print(s);
				}
			}
		}
		if(break_lines)
			out.println("");
	}

	public String toString() {
		return "echo [-n] [STRING]... -- Echo the STRING(s) to standard output.";
	}
}
