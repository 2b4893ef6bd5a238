package net.taldeTra.launcher;

import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.InvocationEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextPane;

import com.taldeTra.swing.WindowMgr;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

/** Shared test helper: boots the stand-in host on a temporary data folder and drives it with keys. */
public class TestHost {

    private static boolean booted;
    /** The window that opened or showed again last without the keys, until a window takes them (then null). */
    private static volatile Window opening;
    /** The app window that opened, showed again or took the keys last, or that a test looked up last: its app is in front. */
    private static volatile Window front;
    /** The menu the last press opened: its items are chosen next, even when it closed meanwhile. */
    private static JMenu opened;

    /** The component that had the keys when the last soft-key menu was pressed. */
    private static Component menuOpener;

    public static synchronized void boot() throws Exception {
        if (!booted) {
            File data = Files.createTempDirectory("taldeTra").toFile();
            System.setProperty("taldeTra.data", data.getPath());
            Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
                if ((e.getID() == WindowEvent.WINDOW_OPENED || e.getID() == ComponentEvent.COMPONENT_SHOWN || e.getID() == WindowEvent.WINDOW_ACTIVATED)
                        && e.getSource() instanceof JFrame) {
                    front = (Window) e.getSource();
                }
                if ((e.getID() == WindowEvent.WINDOW_OPENED || e.getID() == ComponentEvent.COMPONENT_SHOWN) && e.getSource() instanceof Frame
                        && !((Window) e.getSource()).isFocused()) {
                    opening = (Window) e.getSource();
                } else if (e.getID() == WindowEvent.WINDOW_ACTIVATED) {
                    opening = null;
                }
            }, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
            Launcher.boot();
            booted = true;
        }
    }

    /** Polls (on the event thread of the app with the keys) until the call gives a non-null, non-false value; fails after 10 s. */
    public static <T> T waitFor(String what, Callable<T> call) throws Exception {
        Exception last = null;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            try {
                T value = onEdt(call);
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
            } catch (RuntimeException e) {
                last = e;
            }
        }
        fail("timed out waiting for " + what + (last == null ? "" : ": " + last));
        return null;
    }

    /** Runs the call on the event thread of the app in front (each app has its own; else the one with the keys, else the host's) and waits for it. */
    public static <T> T onEdt(final Callable<T> call) throws Exception {
        Window app = front;
        return onEdt(app != null && app.isShowing() && !passedOver(app) ? app : Arrays.stream(WindowMgr.getWindows()).filter(Window::isFocused).findFirst().orElse(null), call);
    }

    /** Runs the call on the event thread of the app that the component belongs to; fails when that thread is stuck. */
    private static <T> T onEdt(Component c, Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SunToolkit.postEvent(c == null ? AppContext.getAppContext() : SunToolkit.targetToAppContext(c), new InvocationEvent(Toolkit.getDefaultToolkit(), task));
        try {
            return task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }

    /** The visible window of the app with this name, or null. */
    public static JFrame window(String appName) {
        for (Window f : WindowMgr.getWindows()) {
            if (f instanceof Frame && f.isShowing() && appName.equals(((Frame) f).getTitle())) {
                front = f;
                return (JFrame) f;
            }
        }
        return null;
    }

    /** Every component of this class under the container, in tree order (an app's class by its name: a new start of the app loads it afresh). */
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if ((type.isInstance(child) || named(child.getClass(), type)) && child.isShowing()) {
                found.add((T) child);
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static boolean named(Class<?> c, Class<?> type) {
        return c != null && (c.getName().equals(type.getName()) || named(c.getSuperclass(), type));
    }

    /** The texts of the popup windows now showing (PopupWindow toasts). */
    public static List<String> popups() {
        List<String> texts = new ArrayList<>();
        for (Window w : WindowMgr.getWindows()) {
            if (w.isShowing() && !(w instanceof Frame)) {
                for (JTextPane pane : find(w, JTextPane.class)) {
                    texts.add(pane.getText());
                }
            }
        }
        return texts;
    }

    /** Whether the host is pausing an Xlet or starting one again (on its threads named "xlet lifecycle"). */
    private static boolean changingState() {
        return busy("xlet lifecycle");
    }

    /**
     * Whether the window came to the front and the host then gave the keys to another window before it took them
     * (it moves them one window after the other on its thread named "keys"): it takes none, and its app is not in front.
     */
    private static boolean passedOver(Window window) {
        return !window.getFocusableWindowState() && !busy("keys");
    }

    private static boolean busy(String threadName) {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (threadName.equals(t.getKey().getName()) && Arrays.stream(t.getValue()).noneMatch(f -> "getTask".equals(f.getMethodName()))) {
                return true;
            }
        }
        return false;
    }

    /** Presses a key in the component that has the keyboard focus (once a window that opened has taken them and the app in front has started again), as the device's keypad does. */
    public static void key(int keyCode, char keyChar) throws Exception {
        Component owner = waitFor("a focus owner", () -> opening != null && opening.isShowing() && !opening.isFocused() && !passedOver(opening) || changingState() ? null : KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        opened = null;
        onEdt(owner, () -> {
            long now = System.currentTimeMillis();
            owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, now, 0, keyCode, keyChar));
            if (keyChar != KeyEvent.CHAR_UNDEFINED) {
                owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, keyChar));
            }
            owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_RELEASED, now, 0, keyCode, keyChar));
            return null;
        });
    }

    public static void key(int keyCode) throws Exception {
        key(keyCode, KeyEvent.CHAR_UNDEFINED);
    }

    /** Types characters (digits, '*', '#') as key presses. */
    public static void type(String keys) throws Exception {
        for (char c : keys.toCharArray()) {
            key(KeyEvent.getExtendedKeyCodeForChar(c), c);
        }
    }

    /** Clicks the soft key or menu item with this label in the window (or in its popups). */
    public static void press(Window window, String label) throws Exception {
        AbstractButton button = waitFor("soft key " + label, () -> {
            List<AbstractButton> buttons = find(window, AbstractButton.class);
            List<Window> popups = new ArrayList<>(List.of(window.getOwnedWindows()));
            for (int i = 0; i < popups.size(); i++) { // submenus are owned by their menu's popup
                buttons.addAll(find(popups.get(i), AbstractButton.class));
                popups.addAll(List.of(popups.get(i).getOwnedWindows()));
            }
            for (AbstractButton b : buttons) {
                if (label.equals(b.getText())) {
                    return b;
                }
            }
            return opened == null ? null : item(window, opened, label);
        });
        opened = button instanceof JMenu && ((JMenu) button).getItemCount() > 0 ? (JMenu) button : null;
        if (button instanceof JMenuItem && !(button instanceof JMenu)) {
            onEdt(window, () -> {
                MenuSelectionManager.defaultManager().clearSelectedPath(); // as choosing an item does
                return null;
            });
            // the closed menu gives the keys back to the component that had them when it opened (a soft key takes none);
            // on their way back they may pass through the screen's first field
            Component opener = menuOpener;
            menuOpener = null;
            for (int i = 0; i < 20 && onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JRootPane
                || opener != null && opener.isShowing() && !opener.isFocusOwner()); i++) {
                Thread.sleep(50);
            }
        }
        onEdt(button, () -> {
            if (button instanceof JMenu && button.getParent() instanceof JMenuBar && ((JMenu) button).getItemCount() > 0) {
                menuOpener = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            }
            button.doClick(0);
            return null;
        });
    }

    /**
     * The item with this label under the soft key of the window that the menu belongs to: a menu
     * closes when its window moves or loses the keys, or when its screen makes its menus again.
     */
    private static AbstractButton item(Window window, JMenu menu, String label) {
        while (menu.getParent() instanceof JPopupMenu && ((JPopupMenu) menu.getParent()).getInvoker() instanceof JMenu) {
            menu = (JMenu) ((JPopupMenu) menu.getParent()).getInvoker();
        }
        for (JMenu key : find(window, JMenu.class)) {
            if (key.getParent() instanceof JMenuBar && key.getText().equals(menu.getText())) {
                List<JMenu> menus = new ArrayList<>(List.of(key));
                for (int m = 0; m < menus.size(); m++) {
                    for (Component c : menus.get(m).getMenuComponents()) {
                        if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())) {
                            return (AbstractButton) c;
                        }
                        if (c instanceof JMenu) {
                            menus.add((JMenu) c);
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The manifest of a MIDlet suite by "Tester" with one MIDlet, game.<midlet>. */
    public static Manifest midletSuite(String name, String version, String midlet) {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("MIDlet-Name", name);
        main.putValue("MIDlet-Vendor", "Tester");
        main.putValue("MIDlet-Version", version);
        main.putValue("MIDlet-1", midlet + ", , game." + midlet);
        return manifest;
    }

    /** Stores this many small PNG pictures of different colours in the information store. */
    public static void storePictures(int count) throws Exception {
        InformationService store = (InformationService) TaldeTraPlatform.getService(InformationService.class);
        for (int i = 0; i < count; i++) {
            BufferedImage picture = new BufferedImage(58, 48, BufferedImage.TYPE_INT_RGB);
            Graphics g = picture.getGraphics();
            g.setColor(new Color(30 * i, 255 - 30 * i, 100));
            g.fillRect(0, 0, 58, 48);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            Properties attributes = new Properties();
            attributes.setProperty("size", String.valueOf(png.size()));
            try (OutputStream out = (OutputStream) store.create("image/png", 2, attributes).getTypedObject(OutputStream.class)) {
                png.writeTo(out);
            }
        }
    }
}
