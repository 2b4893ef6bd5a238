package com.taldeTra.os.shell;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This is the Command Environment interface for the taldeTra implementation of the
 * Java Shell (lsh).  It consists of three methods that are required by cmd classes
 * and one special method (execProgram) that is used by lsh to execute a classfile
 * holding an external command.
 *
 */
public interface Env
{
	/**
	 * getCmdPath
	 * @return the package path where Cmd classes are located.
	 */
	public String getCmdPath();

	/**
	 * getVars
	 * @return the lsh environment variables table.
	 */
	public Hashtable getVars();

	/**
	 * getAliasTable
	 * @return the lsh command aliases table.
	 */
	public Alias getAliasTable();


	/**
	 * @param mode proc thread mode.
	 * @param props the environment props for the cmd.
	 * @param cmd name of the command.
	 * @param args command arguments, without the command name.
	 * @param in command input stream.
	 * @param out command output stream.
	 * @param err command error stream.
	 * @param wait true if caller wants to wait for cmd.
	 * @return true if cmd was executed, false if error.
	 */
	public boolean execProgram(int mode, Properties props, String cmd, 
			StringTokenizer args, InputStream in, PrintStream out, PrintStream err, boolean wait) throws Exception;
}
