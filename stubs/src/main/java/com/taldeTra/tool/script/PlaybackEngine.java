// Stand-in for the host platform: plays back a recorded key script. Each line of the script file holds a key
// code and, optionally, the milliseconds to wait before it; the keys go to the focused component.
package com.taldeTra.tool.script;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

import com.taldeTra.io.FileMultiplexer;

public final class PlaybackEngine {
    private static final PlaybackEngine instance = new PlaybackEngine();

    private PlaybackEngine() {
    }

    public static PlaybackEngine getInstance() {
        return instance;
    }

    /** Plays each script named in argv in turn; listener is not used. */
    public void start(String[] argv, Object listener) throws Exception {
        for (int i = 0; i < argv.length; i++) {
            BufferedReader r = new BufferedReader(new FileReader(FileMultiplexer.applyCWD(argv[i])));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    StringTokenizer st = new StringTokenizer(line);
                    if (!st.hasMoreTokens() || line.startsWith("#"))
                        continue;
                    int code = Integer.parseInt(st.nextToken());
                    if (st.hasMoreTokens())
                        Thread.sleep(Long.parseLong(st.nextToken()));
                    press(code);
                }
            } finally {
                r.close();
            }
        }
    }

    private static void press(int code) {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (c == null)
            return;
        long now = System.currentTimeMillis();
        EventQueue q = c.getToolkit().getSystemEventQueue();
        q.postEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, code, KeyEvent.CHAR_UNDEFINED));
        q.postEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, code, KeyEvent.CHAR_UNDEFINED));
    }
}
