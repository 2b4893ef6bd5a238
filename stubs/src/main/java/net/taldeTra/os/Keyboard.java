// Stand-in for the host platform: the handset's key lock, kept as a flag.
package net.taldeTra.os;

public class Keyboard {
    private static boolean locked;

    public static synchronized void lock() {
        locked = true;
    }

    public static synchronized void unlock() {
        locked = false;
    }
}
