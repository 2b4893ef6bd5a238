package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Times a simple command.
 */
public class time implements Cmd
{
    public void execute(final Env env, final StringTokenizer st,
                        final InputStream in, final PrintStream out,
                        final PrintStream err)
        throws Exception
    {
        // Without a command, the usage line goes to err and nothing runs.
        if (! st.hasMoreTokens())
        {
            err.println(this);
            return;
        }

        // Extract command and arguments.
        final String command = st.nextToken();

        // Time the command.
        long before = System.currentTimeMillis();
        // The remaining tokens are passed on as the command's arguments. The measured time covers
        // everything the command does, including its own output.
        // A built-in Cmd is run directly; any other name is an external program.
        Cmd cmd = null;
        try
        {
            cmd = (Cmd) Class.forName(env.getCmdPath() + command).newInstance();
        }
        catch (ClassNotFoundException e)
        {
        }
        if (cmd != null)
            cmd.execute(env, st, in, out, err);
        else
            env.execProgram(0,                         // level
                            null,                      // io
                            command,                   // command
                            st,                        // rest of the command line
                            in, out, err,              // in, out, and err
                            true);                     // inline
        long after = System.currentTimeMillis();

        // Print the results.
        out.println(Long.toString(after - before) + " ms");
    }

    public String toString()
    {
        return "time command [arguments...] -- time a simple command";
    }
}
