package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Create directories
 */
public final class mkdir implements Cmd {
		/**
		 * Create all levels in path?
		 */
		private boolean parents = false;
		/**
		 * Print message as directory is created?
		 */
		private boolean verbose = false;
		/**
		 * Make a directory.
		 * @param out
		 *            stream to print output
		 * @param path
		 *            path to create directory at
		 */
		private void make(PrintStream out, String path) {
			File file = file(path);
			// An existing path is reported and skipped whether it is a file or a directory, so an
			// existing target never reaches the generic creation error below.
			if (file.exists()) {
				out.println("mkdir: can not create directory '" + path
						+ "': File exists");
				return;
			}

			boolean result;
			// With -p, missing parent directories are created as well. Without it, creation fails
			// when the parent is absent.
			if (parents)
				result = file.mkdirs();
			else
				result = file.mkdir();

			if (!result)
				out.println("mkdir: error creating directory '" + path + "'");
			else if (verbose)
				out.println("mkdir: created directory '" + path + "'");
		}
		/*
		 * (non-Javadoc)
		 * 
		 * @see Cmd#execute(Env, java.util.StringTokenizer, java.io.InputStream,
		 *      java.io.PrintStream, java.io.PrintStream)
		 */
		public void execute(Env env, StringTokenizer st, InputStream in,
				PrintStream out, PrintStream err) throws Exception {
			String arg;

			// Stays true until the first non-option argument. After that, tokens starting with '-'
			// are taken as directory names.
			boolean readingOptions = true;
			while (st.hasMoreTokens()) {
				arg = st.nextToken();
				if (readingOptions && arg.length() > 1 && arg.charAt(0) == '-') {
					char option =  arg.charAt(1);

					if (option == 'p')
						parents = true;

					if (option == 'v')
						verbose = true;
				} else {
					if (readingOptions)
						readingOptions = false;
					make(out, arg);
				}
			}

			// Still true here only when no directory argument was given.
			if (readingOptions)
				out.println("mkdir: too few arguments");
		}
		/*
		 * (non-Javadoc)
		 * 
		 * @see Cmd#toString()
		 */
		public String toString() {
			return "mkdir [DIR]... -- Create directories";
		}
	

		/** The path as the shell's current directory and mounts resolve it. */
		private static File file(String path) {
			return new File(FileMultiplexer.applyCWD(path));
		}
}
