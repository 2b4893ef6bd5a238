/*
 * Prints the current working directory from FileMultiplexer.getCWD, dropping its last character
 * unless the directory is root.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/** The pwd command. */
public final class pwd implements Cmd {
    
    public void execute(Env env, StringTokenizer args, InputStream in, PrintStream out, PrintStream err)
	throws Exception
    { 
			
	String wd = FileMultiplexer.getCWD();


	// For example, "/usr/" prints "/usr", while "/" is printed unchanged.
	if (!wd.equals("/"))	{       // for root, leave the slash
	    wd = wd.substring(0, wd.length()-1);
	}

	out.println(wd);
    }

    public String toString() {
	return "pwd -- print name of current/working directory";
    }
}
