// Stand-in for the host platform: the window manager's debug knobs and its view of the open windows.
package com.taldeTra.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.Writer;

public final class WindowMgr {
    private static final WindowMgr instance = new WindowMgr();
    private static int eventProcessTimeLimit = 5000;
    private static int appSwitchingTimeout = 500;
    private static boolean keyDebugging;
    private static boolean clearKey = true;

    private WindowMgr() {
    }

    public static WindowMgr get() {
        return instance;
    }

    /** Writes every open window's component tree, one component a line, indented by depth. */
    public static void dumpTree(Writer w) throws IOException {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            dump(w, windows[i], "");
    }

    private static void dump(Writer w, Component c, String indent) throws IOException {
        w.write(indent + c.getClass().getName() + " [" + c.getX() + "," + c.getY() + " " + c.getWidth() + "x"
                + c.getHeight() + (c.isVisible() ? "" : " hidden") + "]\n");
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                dump(w, children[i], indent + "  ");
        }
    }

    public void refreshDesktop() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            windows[i].repaint();
    }

    public static synchronized int getEventProcessTimeLimit() {
        return eventProcessTimeLimit;
    }

    public static synchronized void setEventProcessTimeLimit(int millis) {
        eventProcessTimeLimit = millis;
    }

    public static synchronized boolean getKeyDebugging() {
        return keyDebugging;
    }

    public static synchronized void setKeyDebugging(boolean on) {
        keyDebugging = on;
    }

    public static synchronized int getAppSwitchingTimeout() {
        return appSwitchingTimeout;
    }

    public static synchronized void setAppSwitchingTimeout(int millis) {
        appSwitchingTimeout = millis;
    }

    public static synchronized boolean getClearKey() {
        return clearKey;
    }

    public static synchronized void setClearKey(boolean present) {
        clearKey = present;
    }
}
