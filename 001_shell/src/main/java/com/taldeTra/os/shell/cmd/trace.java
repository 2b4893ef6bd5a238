/*
 * Shell command that takes a tracing kind and a state, and only reports that the kind requested is
 * not available on this VM.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Turns method call or instruction tracing on or off.
 */
public class trace implements Cmd
{
    public void execute(final Env env, final StringTokenizer st, 
                        final InputStream in, final PrintStream stdout,
                        final PrintStream stderr)
        throws Exception
    {
        // Only exactly two tokens are acted on. Any other count prints nothing, not even the usage
        // text.
        if (st.countTokens() == 2)
        {
            final String which = st.nextToken();    // Method or instruction
            final boolean on = "on".equals(st.nextToken());
            
            // The on/off state does not change the message. A first token other than meth or inst
            // is silently ignored.
            if ("meth".equals(which))
            {
                stdout.println("method tracing is not available on this VM");
            }
            else if ("inst".equals(which))
            {
                stdout.println("instruction tracing is not available on this VM");
            }
        }
    }

    public String toString()
    {
        return "trace <meth|inst> <on|off> -- " +
            "enable/disable method/instruction tracing";
    }
}
