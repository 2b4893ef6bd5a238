package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * move/rename file
 */
public final class mv implements Cmd {
		/**
		 * Set by -f; cancels -i.
		 */
		private boolean force = false;
		/**
		 * Set by -i.
		 */
		private boolean interactive = false;
		/**
		 * Print message as each file is moved?
		 */
		private boolean verbose = false;

		/**
		 * Move a file.
		 * @param out
		 *            stream to print output (e.g. errors)
		 * @param destination
		 *            where to move to
		 * @param source
		 *            the object to move (rename)
		 */
		private void move(PrintStream out, String destination, String source) {
			File file = file(source);
			if (!file.exists()) {
				out.println("mv: cannot stat `" + source
						+ ": No such file or directory");
				return;
			}

			File dest = file(destination);
			if (dest.isDirectory())
				dest = new File(dest, file.getName());

			// Printed before the rename, so the line appears even when the rename then fails.
			if (verbose) {
				out.println(source + " -> " + destination);
			}

			// renameTo reports failure only as false, with no reason, so only a generic message
			// can be printed.
			boolean result = file.renameTo(dest);

			if (!result)
				out.println("mv: rename returned false");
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
			String source = null;
			String dest = null;
			boolean readingOptions = true;

			while (st.hasMoreTokens()) {
				arg = st.nextToken();
				// Options are read only until the first non-option token. After that, a leading
				// '-' is part of a file name.
				if (readingOptions && arg.length() > 1 && arg.charAt(0) == '-') {
					char option = arg.charAt(1);

					if (option == 'f')
						force = true;

					if (option == 'i')
						interactive = true;

					if (option == 'v')
						verbose = true;

				} else {
					if (readingOptions)
						readingOptions = false;

					// -f clears -i once the first file argument is reached, so it wins regardless
					// of which option came first.
					if (force)
						interactive = false;

					// Only the first two non-option arguments are used. Each further argument
					// prints a message and is otherwise ignored.
					if (source == null)
						source = arg;
					else if (dest == null)
						dest = arg;
					else
						out
								.println("mv: when moving multiple files, last argument must be a directory");
				}
			}

			// Both a source and a destination are required. A single argument ends here.
			if (readingOptions || source == null || dest == null) {
				out.println("mv: missing file argument");
				return;
			}

			move(out, dest, source);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see Cmd#toString()
		 */
		public String toString() {
			return "mv [-firv] SOURCE... DEST -- move (rename) files";
		}
	

		/** The path as the shell's current directory and mounts resolve it. */
		private static File file(String path) {
			return new File(FileMultiplexer.applyCWD(path));
		}
}
