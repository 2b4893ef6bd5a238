/*
 * Shell command that sets each named file's modification time to now, creating any file that does
 * not exist yet. execute takes the arguments one token at a time and resolves each one through
 * file() against the shell's current directory.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.io.FileMultiplexer;
import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public final class touch implements Cmd
{                            
    private boolean opt_binary;
    
    public void execute(final Env env, final StringTokenizer st, 
                        final InputStream in, final PrintStream stdout, 
                        final PrintStream stderr)
        throws Exception
    {
        // With no arguments the command does nothing and prints no usage.
        if (st.hasMoreTokens())
        {
            String filespec = st.nextToken();
            // setOptions always returns false, so the first token is always treated as a file
            // name. If it returned true, the next token would be used instead, and a missing token
            // would end the command after an error message.
            if (setOptions(filespec))
            {
                // there must be another filespec here
                if (st.hasMoreTokens())
                {
                    filespec = st.nextToken();
                }
                else
                {
                    stderr.println("touch: expected a filename");
                    filespec = null;
                }
            }
            while (filespec != null)
            {
                try
                {
                    final File fd = file(filespec);
                    // setLastModified returns false when the file does not exist or the change
                    // fails. Only then is createNewFile tried, and it does nothing if the file
                    // already exists.
                    if (! fd.setLastModified(System.currentTimeMillis()))
                        fd.createNewFile();
                }
                catch (IOException e)
                {
                    // A failure on one file is reported, and the loop goes on to the next token.
                    stderr.println("touch: " + filespec + ": " + e);
                    e.printStackTrace();
                }

                if (st.hasMoreTokens())
                {
                    filespec = st.nextToken();
                }
                else
                {
                    filespec = null;
                }
            }
        }
    }
        
    /**
     * Reports whether the token was an option that execute should skip. There are no options yet,
     * so the result is always false.
     */
    private boolean setOptions(String filespec)
    {
        boolean retVal = false;
        
        // until we have some options to parse, really doesn't make
        // much sense to do anything at all in here.
            
        return(retVal);
    }

    public String toString()
    {
        return "touch file -- update the file's timestamp";
    }

    /** The path as the shell's current directory and mounts resolve it. */
    private static File file(String path)
    {
        return new File(FileMultiplexer.applyCWD(path));
    }
}
