/*
 * Shell command that prints a fixed version string and ignores all arguments.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public class ver implements Cmd 
{

    public void execute(Env env, StringTokenizer st, InputStream in, PrintStream out, PrintStream err) throws Exception 
    {
        // Constant text: nothing is read from the environment or the system.
        out.println("lsh v1.0");
    }

    public String toString() 
    {
        return "ver -- display os version";
    }
}
