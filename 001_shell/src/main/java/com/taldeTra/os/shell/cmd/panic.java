package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.KernelDebug;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Force the kernel to panic.
 */
public class panic implements Cmd {
		/*
		 * @see Cmd#execute(Env, StringTokenizer, InputStream, PrintStream,
		 *      PrintStream)
		 */
		public void execute(Env env, StringTokenizer st, InputStream in,
				PrintStream out, PrintStream err) throws Exception {
			// Takes no arguments; any given are ignored. The message names the shell as the
			// caller.
			KernelDebug.panic("panic called from lsh!");
		}

		/**
		 * Return string describing Cmd implementation.
		 * @return String that describes this implementation.
		 */
		public String toString() {
			return "panic -- force a system panic (RSOD)";
		}
	}
