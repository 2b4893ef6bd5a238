/*
 * Prints help for shell commands. With no arguments it copies the help.properties resource to the
 * output. Otherwise it loads each named command class and prints its toString text.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Prints the commands found in the help.properties file. 
 */
public class help implements Cmd {

	/**
	 * Without arguments displays the help.properties file, otherwise the help message of each given command.
	 */
	public void execute(Env env, StringTokenizer st, java.io.InputStream in, PrintStream out, PrintStream err) throws Exception {

		if(!st.hasMoreTokens()) {
			dumpCommands(out);
			return;
		}

		while(st.hasMoreTokens()) {
			String s = st.nextToken();

			// "." is looked up as the source command.
			if(".".equals(s)) s = "source";

			try {
				// The class name is the environment's command path followed by the word, so each
				// command's help is whatever its toString returns. Names with no class print
				// nothing, while other instantiation failures propagate out of execute.
				Class c = Class.forName(env.getCmdPath()+s);
				Object cmd = c.newInstance();
				out.println(cmd.toString());
			}
			catch(ClassNotFoundException e) {
				// unknown command: nothing to print
			}
		}
	}

	private void dumpCommands(PrintStream out) {
		try {
			InputStream in = ClassLoader.getSystemResourceAsStream("com/taldeTra/os/shell/cmd/help.properties");
			if (in == null)
				throw new IOException("no help.properties");
			try {
				byte[] b = new byte[512];
				int len;
				// Copies the resource in 512-byte chunks until read returns -1.
				while((len = in.read(b)) > 0)
					out.write(b, 0, len);
			}
			finally {
				in.close();
			}
		}
		catch(IOException e) {
			// A missing resource and a read error both print this same message.
			out.println("error: could not print commands");
		}
	}

	public String toString() {
			return "help <cmd> -- display help message for the command.";
	}
}
