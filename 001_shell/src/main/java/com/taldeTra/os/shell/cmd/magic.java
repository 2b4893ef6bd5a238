/*
 * Passes the first argument to the VM control call under the name "magic", or prints the command
 * name when there is no argument; any further arguments are ignored.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.core.Sys;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class magic
    implements Cmd
    {
    public void execute
    (
    Env env,
    StringTokenizer args,
    InputStream in,
    PrintStream out,
    PrintStream err
    ) throws Exception
        {
        if (1 <= args.countTokens())
            {
            Sys.vmctl("magic", args.nextToken());
            }
        else
            out.println(toString());
        }

    public String toString()
        {
        return "magic";
        }
    }
