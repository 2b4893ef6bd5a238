/*
 * Shell command that removes the web file system mounted at the point given as its first argument.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.WEBFileSystem;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * UNIX style unmount command.
 *
 * @see mount
 */
public final class unmount implements Cmd
{
    public void execute(final Env env, final StringTokenizer st, 
                        final InputStream in, final PrintStream stdout, 
                        final PrintStream stderr)
        throws Exception
    {
        if (st.hasMoreTokens())
        {
            final String mountPoint = st.nextToken();
            // Any tokens after the mount point are ignored.
            WEBFileSystem.remove(mountPoint);
        }
        else
        {
            // With no argument, the usage text goes to System.out, not to the stdout stream passed
            // to the command.
            System.out.println(toString());
        }
    }

    public String toString()
    {
        return "unmount <Mount Point> --- Mounts a web file system";
    }
}
