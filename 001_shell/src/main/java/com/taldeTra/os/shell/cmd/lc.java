/*
 * Launches content through the platform's ContentManager for a MIME type and an action, with an
 * optional URI. execute parses the arguments into up to three positional values plus a -w flag,
 * echoes how it read them, calls launch and reports the status of the returned TID. With -w it
 * blocks on the TID's monitor until the TID reports completion or a single wait lasts the full
 * timeout. A FAILED status rethrows the TID's exception, which the same method catches and prints.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URI;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;

public final class lc
    implements Cmd
    {
    private final char OPTION_CHAR = '-';
    private final char SPACE_CHAR = ' ';
    private final String WAIT_OPTION = "-w";
    /**
     * Timeout for one wait on the TID, 35 seconds; the wait loop gives up only when a single wait
     * runs this long.
     */
    private final long WAIT_MILLISECONDS = 35000;

    public void execute
    (
    Env env,
    StringTokenizer args,
    InputStream in,
    PrintStream out,
    PrintStream err
    ) throws Exception
        {
        boolean wait = false;
        // Fewer than two tokens cannot hold both the MIME type and the action, so only the usage
        // text is printed.
        if (args.countTokens() < 2)
            {
            out.println(toString());
            return;
            }

        String mimeType = null;
        String action = null;
        String URIstring = null;
        String token;
        // the wait option does not count as a positional argument
        int i = 1;
        // At most three positional values are taken, and any tokens after the third are ignored. A
        // -w token skips the increment of i, so it may appear before or between them.
        while (args.hasMoreTokens() && i <= 3)
            {
            token = args.nextToken();
            // Any other token starting with '-' is not skipped and is taken as a positional value.
            if (token.charAt(0) == OPTION_CHAR)
                {
                wait = WAIT_OPTION.equalsIgnoreCase(token);
                if (wait)
                    continue;
                }

            switch (i)
                {
                case 1:
                    mimeType = token;
                    break;
                case 2:
                    action = token;
                    break;
                case 3:
                    URIstring = token;
                    break;
                }
            i++;
            }
        // Two tokens can still leave action unset: for "lc -w text/plain", -w sets wait,
        // text/plain becomes mimeType and the tokens run out, so only the usage is printed.
        if ((mimeType == null) || (action == null))
            {
            out.println(toString());
            return;
            }

        StringBuffer buf = new StringBuffer("interpretation of command line: \"lc");
        if (wait)
            buf.append(SPACE_CHAR).append(WAIT_OPTION);
        buf.append(SPACE_CHAR).append(mimeType);
        buf.append(SPACE_CHAR).append(action);
        if (URIstring != null)
            buf.append(SPACE_CHAR).append(URIstring);
        buf.append("\"");
        out.println(buf.toString());

        try
            {
            ContentManager lc = (ContentManager)TaldeTraPlatform.getService
                (ContentManager.class);

            final URI uri;
            if (URIstring != null)
                uri = new URI(URIstring);
            else uri = null;
            long x = System.currentTimeMillis();
            TID tid = lc.launch(uri, action, mimeType);

            if (wait)
                {
                // Object.wait needs the caller to hold the TID's monitor; without this block the
                // wait call throws IllegalMonitorStateException.
                synchronized (tid)
                    {
                    // Completion is checked again after every wakeup, so a notify that comes
                    // before the TID completes, or an early wakeup, just leads to another wait.
                    while (! tid.isCompleted())
                        {
                        out.println("TID status is: " + getTIDStatus(tid.getStatus()) + " after " + (System.currentTimeMillis() - x) + " milliseconds");
                        out.println("about to wait...");
                        long y = System.currentTimeMillis();
                        tid.wait(WAIT_MILLISECONDS);
                        long elapsed = System.currentTimeMillis() - y;
                        // Time is measured around each wait separately, so a wakeup after 2000 ms
                        // loops again, while a wait lasting 35000 ms or more counts as a timeout.
                        if (elapsed >= WAIT_MILLISECONDS)
                            {
                            out.println(" timed out after " + elapsed + " milliseconds without status changing");
                            break;
                            }
                        }
                    out.println("final TID status: " + getTIDStatus(tid.getStatus()) + " at " + (System.currentTimeMillis() - x) + " milliseconds");
                    // A FAILED TID rethrows its stored exception into the catch below, so the
                    // exception is printed instead of reaching the shell.
                    if (tid.getStatus() == TID.FAILED)
                        throw tid.getException();
                    return;
                    }
                }
            else
                {
                out.println("TID status: " + getTIDStatus(tid.getStatus()));
                if (tid.getStatus() == TID.FAILED)
                    throw tid.getException();
                return;
                }
            }
        catch (Exception e)
            {
            out.println(" encountered exception: " + e);
            e.printStackTrace(out);
            }
        }

    private static String getTIDStatus(int status)
        {
        // Any value outside the five known constants is shown with its number, for example
        // "UNKNOWN TID STATE (7)".
        switch (status)
            {
            case TID.PENDING:
                return "TID.PENDING";
            case TID.LAUNCHED:
                return "TID.LAUNCHED";
            case TID.RUNNING:
                return "TID.RUNNING";
            case TID.FINISHED:
                return "TID.FINISHED";
            case TID.FAILED:
                return "TID.FAILED";
            }
        return "UNKNOWN TID STATE (" + status + ")";
        }
    public String toString()
        {
        return "\"launch content\" command:\nlc [-w] mimeType action [URI]\n where -w (optional) means wait for TID to complete\n       URI (optional) must be a URI String of valid format\n           but does not have to actually point to anthing";
        }
    }
