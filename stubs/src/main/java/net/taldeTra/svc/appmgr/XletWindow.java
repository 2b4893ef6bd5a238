// Stand-in for the host platform: runs one Xlet, with its container in a phone-sized window of its own
// and an AWT context of its own (its own event thread, focus manager, menu selection and look); when
// the Xlet ends, its window closes and its threads are interrupted.
package net.taldeTra.svc.appmgr;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ContainerEvent;
import java.awt.event.InvocationEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.MenuSelectionManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

import sun.awt.AWTAccessor;
import sun.awt.AppContext;
import sun.awt.SunToolkit;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;

class XletWindow implements XletContext {

    /** The host's threads (the top group): each Xlet's thread group is one of its own beside the others. */
    private static final ThreadGroup HOST = TaldeTraPlatform.hostGroup();
    /** The app window that had the keys last. */
    private static XletWindow front;
    /** The app window given the keys last, the one that can take them (see keysTo). */
    private static Window withKeys;
    /** Moves the keys to the windows brought to the front, one after the other (see toFront). */
    private static final ExecutorService KEYS = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(HOST, task, "keys");
        thread.setDaemon(true);
        return thread;
    });
    /** The apps started before: a new start loads the app's own classes afresh, as on the phone. */
    private static final Set started = new HashSet();

    /*
     * The host's context (the one that starts the first Xlet) has the host's look and the window
     * manager's key and menu handling; each Xlet's context begins with them.
     */
    private static final UIDefaults HOST_LOOK = UIManager.getDefaults();
    private static final PropertyChangeListener[] HOST_FOCUS_LISTENERS;
    private static final List HOST_KEY_DISPATCHERS, HOST_KEY_POST_PROCESSORS;
    private static final ChangeListener[] HOST_MENU_LISTENERS;

    static {
        try {
            Class.forName(PhoneDesktop.class.getName()); // sets up the window manager's handling
            Method dispatchers = KeyboardFocusManager.class.getDeclaredMethod("getKeyEventDispatchers");
            dispatchers.setAccessible(true);
            HOST_KEY_DISPATCHERS = (List) dispatchers.invoke(KeyboardFocusManager.getCurrentKeyboardFocusManager());
            Method processors = KeyboardFocusManager.class.getDeclaredMethod("getKeyEventPostProcessors");
            processors.setAccessible(true);
            HOST_KEY_POST_PROCESSORS = (List) processors.invoke(KeyboardFocusManager.getCurrentKeyboardFocusManager());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        HOST_FOCUS_LISTENERS = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPropertyChangeListeners();
        HOST_MENU_LISTENERS = MenuSelectionManager.defaultManager().getChangeListeners();
        // A component an app makes on another app's thread (a service calls it back there) is of the
        // app it is put in: its focus, for one, is known in that app's context.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == ContainerEvent.COMPONENT_ADDED) {
                adopt(((ContainerEvent) e).getChild(), AWTAccessor.getComponentAccessor().getAppContext(((ContainerEvent) e).getContainer()));
            }
        }, AWTEvent.CONTAINER_EVENT_MASK);
    }

    private static void adopt(Component c, AppContext app) {
        if (app != null && AWTAccessor.getComponentAccessor().getAppContext(c) != app) {
            AWTAccessor.getComponentAccessor().setAppContext(c, app);
            Component[] children = c instanceof Container ? ((Container) c).getComponents() : new Component[0];
            for (int i = 0; i < children.length; i++) {
                adopt(children[i], app);
            }
        }
    }

    private final AppDescriptor desc;
    /** The Xlet's threads; its AWT context is made by the first. */
    private final ThreadGroup group;
    private AppContext context;
    private JFrame frame;
    private PhoneDesktop desktop;
    private Xlet xlet;
    /** 0 until its first start has returned, then 1 while active, 2 while paused. */
    private int state;
    /** Pauses and restarts run in order on a thread of the app's own, never on the event thread. */
    private final ExecutorService lifecycle = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(XletWindow.this.group, task, "xlet lifecycle");
        thread.setDaemon(true);
        return thread;
    });

    XletWindow(AppDescriptor desc) {
        this.desc = desc;
        group = new ThreadGroup(HOST, "xlet " + desc.getName());
    }

    /**
     * Makes the Xlet's AWT context and window, then the Xlet, and calls initXlet and startXlet on a
     * thread of its own; the window then shows on the Xlet's event thread, after what the start
     * queued there, and comes to the front. As each Xlet of the phone has its own event thread, the
     * start does not wait for an event thread (an app may be blocking its own while it waits for
     * content it hands to this Xlet).
     */
    void start() {
        new Thread(group, "xlet " + desc.getName()) {
            public void run() {
                try {
                    // (nothing here may use AWT before the Xlet's context is made)
                    Class xletClass = Class.forName(desc.getXletClass(), false, XletWindow.class.getClassLoader());
                    URL module = xletClass.getProtectionDomain().getCodeSource().getLocation();
                    boolean again;
                    synchronized (started) {
                        again = !started.add(desc.getDescriptorSource());
                    }
                    if (again && !module.equals(XletWindow.class.getProtectionDomain().getCodeSource().getLocation())) {
                        setContextClassLoader(fresh(module));
                        xletClass = getContextClassLoader().loadClass(desc.getXletClass());
                    }
                    context = SunToolkit.createNewAppContext();
                    likeTheHost();
                    frame = new JFrame(desc.getName()) {
                        /**
                         * The window in front gets the keys, as on the phone. They move in the order
                         * asked, each time on the event thread of the app that has them: AWT orders the
                         * moves of the keys between the apps' event threads, and that app may be waiting
                         * on its own for this one. Until they are there, a window that goes away gives
                         * the keys to this one (PhoneDesktop.refocus).
                         */
                        public void toFront() {
                            super.toFront();
                            PhoneDesktop.inFront((PhoneDesktop) getContentPane());
                            KEYS.execute(new Runnable() {
                                public void run() {
                                    FutureTask move = new FutureTask(new Runnable() {
                                        public void run() {
                                            takeKeys();
                                        }
                                    }, null);
                                    (front != null ? front : XletWindow.this).later(move);
                                    try {
                                        move.get();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        private void takeKeys() {
                            keysTo(this);
                            setAutoRequestFocus(true);
                            super.toFront();
                            setAutoRequestFocus(false);
                            Window[] windows = com.taldeTra.swing.WindowMgr.getWindows();
                            for (int i = 0; i < windows.length; i++) {
                                if (windows[i].getType() == Window.Type.POPUP && windows[i].isShowing()) {
                                    windows[i].toFront(); // a popup stays over the app windows
                                }
                            }
                            later(new Runnable() {
                                public void run() {
                                    Component keys = getMostRecentFocusOwner();
                                    if (!isFocused() && keys != null) {
                                        keys.requestFocus();
                                    }
                                }
                            });
                        }
                    };
                    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                    // the keys come with toFront (until then not even a focus request in the window takes them)
                    frame.setFocusableWindowState(false);
                    frame.setAutoRequestFocus(false);
                    frame.addWindowListener(new WindowAdapter() {
                        /** The app whose window comes to the front starts again; the one it replaces is paused. */
                        public void windowActivated(WindowEvent e) {
                            toTheFront(XletWindow.this);
                        }
                    });
                    desktop = new PhoneDesktop();
                    frame.setContentPane(desktop);
                    frame.pack();
                    desc.setSystemProperties();
                    xlet = (Xlet) xletClass.getDeclaredConstructor().newInstance();
                    xlet.initXlet(XletWindow.this);
                    xlet.startXlet();
                    synchronized (XletWindow.this) {
                        state = 1;
                    }
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            if (frame.isDisplayable()) { // the Xlet has not ended
                                frame.setVisible(true);
                                frame.toFront();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyDestroyed();
                }
            }
        }.start();
    }

    /** The classes of one module loaded afresh, the others from the class path. */
    private static ClassLoader fresh(URL module) {
        return new URLClassLoader(new URL[] {module}, XletWindow.class.getClassLoader()) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class loaded = findLoadedClass(name);
                    if (loaded == null && findResource(name.replace('.', '/') + ".class") != null) {
                        loaded = findClass(name);
                    }
                    return loaded != null ? loaded : super.loadClass(name, resolve);
                }
            }
        };
    }

    /** Gives the Xlet's new context the host's look and the window manager's key and menu handling. */
    private static void likeTheHost() {
        UIManager.put("OptionPaneUI", HOST_LOOK.get("OptionPaneUI"));
        UIManager.put("ListUI", HOST_LOOK.get("ListUI"));
        for (int i = 0; i < HOST_FOCUS_LISTENERS.length; i++) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(HOST_FOCUS_LISTENERS[i]);
        }
        for (int i = 0; HOST_KEY_DISPATCHERS != null && i < HOST_KEY_DISPATCHERS.size(); i++) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher((KeyEventDispatcher) HOST_KEY_DISPATCHERS.get(i));
        }
        for (int i = 0; HOST_KEY_POST_PROCESSORS != null && i < HOST_KEY_POST_PROCESSORS.size(); i++) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor((KeyEventPostProcessor) HOST_KEY_POST_PROCESSORS.get(i));
        }
        for (int i = 0; i < HOST_MENU_LISTENERS.length; i++) {
            MenuSelectionManager.defaultManager().addChangeListener(HOST_MENU_LISTENERS[i]);
        }
    }

    /**
     * Only the app window given the keys can take them: the one before it takes none from it (its app selecting a
     * screen behind asks for them). One that was hidden meanwhile is left as it is: it can take none, and made unable
     * to while AWT still holds it focused, it would clear the keys it is giving up as they move to this window. A
     * window gone before its keys came takes none: they stay where they are.
     */
    static synchronized void keysTo(Window window) {
        if (!window.isShowing()) {
            return;
        }
        if (withKeys != null && withKeys != window && withKeys.isShowing()) {
            withKeys.setFocusableWindowState(false);
        }
        withKeys = window;
        window.setFocusableWindowState(true);
    }

    /** Whether the window holds the keys for AWT and can take them, or gave them up for a window still showing. */
    static synchronized boolean hasKeys(Window window) {
        return window.isFocused() && window.isShowing() && (window.getFocusableWindowState() || withKeys != null && withKeys.isShowing());
    }

    /** Whether the app window given the keys last has gone, or is this one. */
    static synchronized boolean keysGone(Window window) {
        return withKeys != null && (!withKeys.isShowing() || withKeys == window);
    }

    /** Runs the task on the Xlet's own event thread, after the events queued there. */
    private void later(Runnable task) {
        if (context != null) {
            SunToolkit.postEvent(context, new InvocationEvent(Toolkit.getDefaultToolkit(), task));
        }
    }

    /** Runs on the event thread: the window in front and its app. */
    private static void toTheFront(XletWindow window) {
        if (front != window) {
            if (front != null) {
                front.changeState(false);
            }
            front = window;
        }
        window.changeState(true);
    }

    /** Pauses or starts the Xlet on its lifecycle thread once it has started. */
    private void changeState(final boolean front) {
        lifecycle.execute(new Runnable() {
            public void run() {
                synchronized (XletWindow.this) {
                    if (state == 0 || state == (front ? 1 : 2) || !frame.isDisplayable()) {
                        return;
                    }
                    state = front ? 1 : 2;
                }
                try {
                    if (front) {
                        xlet.startXlet();
                    } else {
                        xlet.pauseXlet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    Xlet getXlet() {
        return xlet;
    }

    void toFront() {
        later(new Runnable() {
            public void run() {
                if (frame != null) {
                    frame.setVisible(true);
                    frame.toFront();
                }
            }
        });
    }

    Icon getScreenShot() {
        BufferedImage image = new BufferedImage(PhoneDesktop.WIDTH, PhoneDesktop.HEIGHT, BufferedImage.TYPE_INT_RGB);
        desktop.paint(image.getGraphics());
        return new ImageIcon(image);
    }

    public Container getContainer() throws UnavailableContainerException {
        if (desktop == null) {
            throw new UnavailableContainerException(desc.getName() + " has no window");
        }
        return desktop;
    }

    /**
     * Ends the app: its window closes and its content handlers are dropped; then its threads are
     * interrupted (its event thread among them: AWT starts it again for what is still queued there).
     */
    public void notifyDestroyed() {
        ((AppMgr) TaldeTraPlatform.getService(AppMgr.class)).ended(this);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).xletDestroyed(xlet);
        javax.microedition.io.Connector.closeOpenedBy(group); // what it opened over Bluetooth ends with it
        later(new Runnable() {
            public void run() {
                if (frame != null) {
                    frame.dispose();
                }
                group.interrupt();
            }
        });
    }

    public synchronized void notifyPaused() {
        if (state == 1) {
            state = 2;
        }
    }

    public void resumeRequest() {
        toFront();
    }

    public Object getXletProperty(String key) {
        return desc.getProperty(key);
    }
}
