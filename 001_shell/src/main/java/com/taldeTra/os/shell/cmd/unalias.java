/*
 * Shell command that removes one entry, named by its first argument, from the shell's alias table.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Alias;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Use unalias to remove an alias. Unalias takes one parameter: the
 * command you wish to remove.
 *
 * @see "alias"
 */
public class unalias implements Cmd
{
    public void execute(final Env env, final StringTokenizer st,
                        final InputStream in, final PrintStream stdout,
                        final PrintStream stderr)
        throws Exception
    {
        final Alias a = env.getAliasTable();
        
        // With no argument, the usage text goes to stdout, not stderr.
        if (st.countTokens() < 1)
        {
            stdout.println("Invalid syntax:\n" + toString());
        }
        else
        {
            // Only the first token is used, and any further tokens are ignored.
            final String key = st.nextToken();
            
            // deleteAlias returns false when no alias has that name, and the user is told it was
            // not found.
            if (! a.deleteAlias(key))
            {
                stdout.println("Could not find " + key);
            }
        }
    }

    public String toString()
    {
        return "unalias cmd -- delete an alias (see alias)";
    }
}
