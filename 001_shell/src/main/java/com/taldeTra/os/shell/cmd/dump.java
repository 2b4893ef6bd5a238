/*
 * Writes WindowMgr's component tree to the command's output stream.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.swing.WindowMgr;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.StringTokenizer;

/** 
 * Dumps the component tree in WindowMgr to standard output.
 */
public final class dump implements Cmd {

	public void execute(Env env, StringTokenizer props, InputStream in, PrintStream out, PrintStream err) throws Exception {
		
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));
		WindowMgr.dumpTree(writer);
		// The writer is flushed but not closed, because closing it would also close out.
		writer.flush();
	}

	public String toString() {
		return "dump... -- Dump the component tree to standard output.";
	}
}
