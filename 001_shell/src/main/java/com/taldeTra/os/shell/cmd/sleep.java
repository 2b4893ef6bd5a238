/*
 * Shell command that blocks the calling thread for a whole number of seconds given as its one
 * argument.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * <p>Sleep command.</p>
 *
 */
public final
class sleep implements Cmd
{

    /**
     * <p>Execute the command string.</p>
     */
    public void execute(Env env, StringTokenizer toks, InputStream in, 
                        PrintStream out, PrintStream err) throws Exception
    {
        if (toks.hasMoreTokens()) {
            String arg = toks.nextToken();
            try {
                // The argument is in seconds and is scaled to milliseconds, so 3 sleeps 3000 ms; a
                // parse failure or missing argument is reported on out rather than err.
                Thread.sleep(Integer.parseInt(arg) * 1000);
            } catch (NumberFormatException e) {
                out.println("Error parsing duration parameter"); 
            }
        } else {
            out.println("Missing duration parameter"); 
        }
    }
            

    public String toString() 
    {
        return "sleep duration -- sleep for 'duration' seconds";
    }

}
