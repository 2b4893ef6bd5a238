// Stand-in for the host platform: the IrDA stack (state 0 off, 1 listening, 2 peer in range). This host has no
// infrared port, so no peer ever comes in range.
package com.taldeTra.comm;

public final class IrDAStack {
    private static int state;
    private static int mode;

    private IrDAStack() {
    }

    public static synchronized int getState() {
        return state;
    }

    /** Listens as server (mode 0) or client (mode 1) for timeout ms, then goes off again. */
    public static synchronized void startListening(int listenMode, final long timeout) {
        mode = listenMode;
        state = 1;
        Thread t = new Thread("irda") {
            public void run() {
                try {
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                }
                stopListening();
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void stopListening() {
        state = 0;
    }

    public static synchronized String getPeerNickName() {
        return state == 2 ? "peer" : null;
    }

    public static synchronized int getPeerServiceHints() {
        return 0;
    }
}
