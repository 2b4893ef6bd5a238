/*
 * Copies every remaining command-line token into an argument array and passes it, with null as the
 * second argument, to the shared PlaybackEngine instance.
 */
package com.taldeTra.os.shell.cmd;

import com.taldeTra.os.shell.Cmd;
import com.taldeTra.os.shell.Env;
import com.taldeTra.tool.script.PlaybackEngine;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.StringTokenizer;

public class playback implements Cmd {
    public playback() {
    }

    public void execute(Env env, StringTokenizer st, InputStream stdin, PrintStream stdout, PrintStream stderr) throws Exception {
        // Sized before any token is read, so the array holds exactly the remaining tokens, or is
        // empty when none are left.
        String[] argv = new String[st.countTokens()];
        for (int i = 0; i < argv.length; i++)
            argv[i] = st.nextToken();

        try {
            PlaybackEngine.getInstance().start(argv, null);
        } catch (Exception e) {
            // Rethrown unchanged, so the engine's exception reaches the shell's caller.
            throw e;
        }
    }
}
