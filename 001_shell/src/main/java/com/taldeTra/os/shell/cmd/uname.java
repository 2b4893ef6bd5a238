/*
 * Shell command that prints system information selected by flags. execute first sets booleans from
 * the options, falls back to the system name when none is chosen, and then builds one line in a
 * fixed order from JVM system properties.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Use uname to list variables relating to the operating system we're
 * currently running on.
 */
public final class uname implements Cmd
{
    public void execute(final Env env, final StringTokenizer st, 
                        final InputStream in, final PrintStream stdout, 
                        final PrintStream stderr)
        throws Exception
    {
        boolean opt_machine = false;
        boolean opt_nodename = false;
        boolean opt_release = false;
        boolean opt_sysname = false;
        boolean opt_processor = false;

        // Parse the options.

        while (st.hasMoreTokens())
        {
            final String option = st.nextToken();

            // Any token that does not start with "-" or is only "-" stops the command after a
            // hint, printing nothing else. StringTokenizer never yields empty tokens, so charAt(0)
            // always has a character.
            if (option.charAt(0) != '-' || option.length() < 2)
            {
                stdout.println("Try 'help uname' for more information");
                return;
            }

            // Only the second character is read, so "-mr" selects just the machine. Unknown
            // letters are ignored without a message.
            final char c = option.charAt(1);

            if (c == 'a')
            {
                // -a turns on every option at once.
                opt_machine = opt_nodename = opt_release
                    = opt_sysname = opt_processor = true;
            }

            if (c == 'm')
            {
                opt_machine = true;
            }

            if (c == 'n')
            {
                opt_nodename = true;
            }

            if (c == 'r')
            {
                opt_release = true;
            }

            if (c == 's')
            {
                opt_sysname = true;
            }

            if (c == 'p')
            {
                opt_processor = true;
            }
        }

        // -s is assumed, if nothing else is specified.

        if (!opt_machine && !opt_nodename && !opt_release
                && !opt_sysname && !opt_processor)
        {
            // With no selecting flags, for example a bare "uname" or only unknown letters, the
            // system name alone is printed.
            opt_sysname = true;
        }

        // Print what's been asked for.

        String rs = "";

        // Parts always appear in the order name, release, architecture, processor, whatever the
        // order of the flags. For example, "-r -s" prints os.name then os.version, each followed
        // by a space.
        if (opt_sysname)
        {
            rs += System.getProperty("os.name") + " ";
        }
        if (opt_release)
        {
            rs += System.getProperty("os.version") + " ";
        }
        if (opt_machine)
        {
            rs += System.getProperty("os.arch") + " ";
        }
        if (opt_processor)
        {
            // The processor part is a fixed string rather than a system property, and it has no
            // trailing space.
            rs += "StrongARM";
        }

        stdout.println(rs);
    }

    public String toString()
    {
        return "uname [-amnrsp] -- Print system information";
    }
}
