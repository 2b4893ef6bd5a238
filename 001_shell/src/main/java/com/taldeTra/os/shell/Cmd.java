package com.taldeTra.os.shell;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Found by name: the command word is appended to Env.getCmdPath and instantiated with its no-arg
 * constructor.
 */
public interface Cmd
{

	/**
	 * Execute the command implemented by this class.
	 *
	 * @param env the shell environment.
	 * @param args command arguments, without the command name.
	 * @param in command input stream.
	 * @param out command output stream.
	 * @param err command error stream.
	 * @exception Exception if command failed.
	 */
	public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err) throws Exception;

}
