// Stand-in for the host platform: runs one Xlet, with its container in a phone-sized window of its own.
package net.taldeTra.svc.appmgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;

class XletWindow implements XletContext {

    private static int opened;
    /** The app window that had the keys last. */
    private static XletWindow front;

    private final AppDescriptor desc;
    private JFrame frame;
    private PhoneDesktop desktop;
    private Xlet xlet;
    /** 0 until its first start has returned, then 1 while active, 2 while paused. */
    private int state;
    /** Pauses and restarts run in order on a thread of the app's own, never on the event thread. */
    private final ExecutorService lifecycle = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "xlet lifecycle");
        thread.setDaemon(true);
        return thread;
    });

    XletWindow(AppDescriptor desc) {
        this.desc = desc;
    }

    /**
     * Makes the window, then the Xlet, and calls initXlet and startXlet on a thread of its own. As
     * each Xlet of the phone has its own event thread, the start does not wait for the event
     * thread (an app may be blocking it while it waits for content it hands to this Xlet): the
     * window is made here and shown on the event thread.
     */
    void start() {
        new Thread("xlet " + desc.getName()) {
            public void run() {
                try {
                    frame = new JFrame(desc.getName()) {
                        /** The window in front gets the keys, as on the phone. */
                        public void toFront() {
                            super.toFront();
                            EventQueue.invokeLater(new Runnable() {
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
                    frame.addWindowListener(new WindowAdapter() {
                        /** The app whose window comes to the front starts again; the one it replaces is paused. */
                        public void windowActivated(WindowEvent e) {
                            toTheFront(XletWindow.this);
                        }
                    });
                    desktop = new PhoneDesktop();
                    frame.setContentPane(desktop);
                    frame.pack();
                    frame.setLocation(30 * (opened % 8), 20 * (opened++ % 8));
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            frame.setVisible(true);
                        }
                    });
                    desc.setSystemProperties();
                    xlet = (Xlet) Class.forName(desc.getXletClass()).getDeclaredConstructor().newInstance();
                    xlet.initXlet(XletWindow.this);
                    xlet.startXlet();
                    synchronized (XletWindow.this) {
                        state = 1;
                    }
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            if (frame.isActive()) {
                                toTheFront(XletWindow.this);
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
        EventQueue.invokeLater(new Runnable() {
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

    /** Ends the app: its window closes and its content handlers are dropped. */
    public void notifyDestroyed() {
        ((AppMgr) TaldeTraPlatform.getService(AppMgr.class)).ended(this);
        ((ContentManager) TaldeTraPlatform.getService(ContentManager.class)).xletDestroyed(xlet);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (frame != null) {
                    frame.dispose();
                }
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
