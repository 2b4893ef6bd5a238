// Stand-in for the host platform: the window manager's debug knobs and its view of the open windows.
package com.taldeTra.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.io.Writer;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sun.awt.AppContext;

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

    /** The windows of every app (each Xlet lists its own in its AWT context). */
    public static Window[] getWindows() {
        List all = new ArrayList();
        for (Iterator c = AppContext.getAppContexts().iterator(); c.hasNext();) {
            List windows = (List) ((AppContext) c.next()).get(Window.class);
            Object[] refs = windows == null ? new Object[0] : windows.toArray();
            for (int i = 0; i < refs.length; i++) {
                if (((Reference) refs[i]).get() != null) {
                    all.add(((Reference) refs[i]).get());
                }
            }
        }
        return (Window[]) all.toArray(new Window[all.size()]);
    }

    /** Writes every open window's component tree, one component a line, indented by depth. */
    public static void dumpTree(Writer w) throws IOException {
        Window[] windows = getWindows();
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
        Window[] windows = getWindows();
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
