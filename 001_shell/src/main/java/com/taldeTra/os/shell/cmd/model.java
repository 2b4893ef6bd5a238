/*
 * Shell command that runs one subcommand named by its first token: "show" prints the model
 * manager's cache and then the list cell data cache to out, "clearcelldata" clears cached cell
 * data of the vCard type, and "clearmodels" clears the model cache, with its report going to out.
 * Tokens after the subcommand are not read.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.information.models.CellDataCache;
import com.taldeTra.information.models.ModelManager;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Shows or clears the cached models and the cached list cell data.
 */
public final class model implements Cmd {
		/*
		 * (non-Javadoc)
		 * 
		 * @see com.taldeTra.os.shell.Cmd#execute(com.taldeTra.os.shell.Env,
		 *      java.util.StringTokenizer, java.io.InputStream,
		 *      java.io.PrintStream, java.io.PrintStream)
		 */
		public void execute(Env env, StringTokenizer st, InputStream in,
				PrintStream out, PrintStream err) throws Exception {
			// With no subcommand the usage text goes to err, just as it does for an unknown one.
			if (!st.hasMoreTokens()) {
				err.println(this);
				return;
			}

			String cmd = st.nextToken();

			if ("show".equals(cmd)) {
				ModelManager.get().printCache(out);
				CellDataCache.printCache(out);
			} else if ("clearcelldata".equals(cmd)) {
                          ArrayList typesToClear = new ArrayList();
                          typesToClear.add("text/x-vcard");
				CellDataCache.clearTypedItems(typesToClear);
      } else if ("clearmodels".equals(cmd)) {
				ModelManager.get().clearCache(out);
			} else {
				err.println(this);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.taldeTra.os.shell.Cmd#toString()
		 */
		public String toString() {
		  return "model show -- show cached models and cached list cell data";
		}
	}
