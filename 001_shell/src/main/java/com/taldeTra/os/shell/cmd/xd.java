/*
 * Collects the shell arguments in order into an array and passes them, with the output stream, to
 * the hex-dump routine in com.taldeTra.misc.xd.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;

import java.io.InputStream;

public class xd implements Cmd {
   
    public void execute (Env env, java.util.StringTokenizer tokens, 
                InputStream in, java.io.PrintStream out, 
                java.io.PrintStream err) throws Exception {

        if (tokens.countTokens() < 1) {
            out.println (toString());
            return;
        }

        // The array is sized from the token count before any token is read, so each token fills
        // exactly one slot.
        String a[] = new String[tokens.countTokens()];
        int i = 0;

        while (tokens.hasMoreTokens()) {
            a[i] = tokens.nextToken();
            i++;
        }
        
        com.taldeTra.misc.xd dmp = new com.taldeTra.misc.xd();
        dmp.mmain (out, a);
    }

    public String toString () {
        return "xd [-1 | -2 | -4] [-c | -C] file -- hex dump of file";
    }
}
