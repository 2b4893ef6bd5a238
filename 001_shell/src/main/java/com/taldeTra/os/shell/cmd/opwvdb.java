package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.svc.opwv.ConfigManager;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Dumps the Openwave configuration database.
 * 
 */
public final class opwvdb implements Cmd {
	/**
	 * "dump" command.  Print content of opwv DB.
	 */
	private void do_dump(PrintStream out, StringTokenizer st) {
		// Both slots start as empty arrays and are replaced by getOpwvConfigData.
		String[][] args = new String[2][0];

		// get the configuration string array - array element 0 = keys, 1 = values
		ConfigManager.getOpwvConfigData(args);
		String keys[] = args[0];
		String vals[] = args[1];

		// Only a null array counts as empty here. Empty arrays print nothing.
		if (keys == null || vals == null) {
			out.println("Configuration database is empty");
		} else {
			// Keys and values are paired by index, so vals must be at least as long as keys.
			for (int i = 0; i < keys.length; i++) {
				out.println(keys[i] + "=" + vals[i]);
			}
		}
	}


	/**
	 * Run the given subcommand, or print usage.
	 */
	public void execute(Env env, StringTokenizer st, InputStream in,
				PrintStream out, PrintStream err) throws Exception {
		// need args
		if (!st.hasMoreTokens()) {
			// With no subcommand, the usage text goes to err.
			err.println(toString());
			return;
		}

		String cmd = st.nextToken();
		if ("dump".equals(cmd)) {
			do_dump(out, st);
		} else
			err.println(toString());

	}

	/**
	 * Provide a short usage/description for the application.
	 * @return String that describes the application.
	 */
	public String toString() {
		return "opwvdb dump -- Openwave configuration DB dump";
	}
}
