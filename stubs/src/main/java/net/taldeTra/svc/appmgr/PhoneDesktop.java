// Stand-in for the host platform: the window manager inside one Xlet window. Every screen added
// fills the phone screen; frames made by JOptionPane.createInternalFrame are shown with one soft
// key per option; a soft-key JMenu without items fires its ActionListeners when pressed. F1 and F4
// are the soft keys, an open soft-key menu takes the keys, numpad digits are long presses.
package net.taldeTra.svc.appmgr;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

import sun.awt.AWTAccessor;
import sun.awt.SunToolkit;

class PhoneDesktop extends JDesktopPane implements ContainerListener {

    static final int WIDTH = 240, HEIGHT = 320;

    /** The app windows in the order they had the keys or came to the front, the latest last. */
    private static final List focusOrder = new ArrayList();

    /** The app window that comes to the front, or takes the keys, is the one they go back to (see refocus). */
    static void inFront(PhoneDesktop desktop) {
        synchronized (focusOrder) {
            focusOrder.remove(desktop);
            focusOrder.add(desktop);
        }
    }

    /**
     * When a popup or an app window goes away with the keys, they go to the app window that had them or came to the front
     * last; a window that kept them gives them to its screen's field if no field has them.
     */
    private static void refocus() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Window[] windows = com.taldeTra.swing.WindowMgr.getWindows(); // of every app
                for (int i = 0; i < windows.length; i++) {
                    if (XletWindow.hasKeys(windows[i])) {
                        final Window w = windows[i];
                        if (w instanceof JFrame && ((JFrame) w).getContentPane() instanceof PhoneDesktop) {
                            SunToolkit.executeOnEventHandlerThread(w, new Runnable() {
                                public void run() {
                                    ((PhoneDesktop) ((JFrame) w).getContentPane()).focusSelectedScreen(false);
                                }
                            });
                        }
                        return;
                    }
                }
                Object[] order;
                synchronized (focusOrder) {
                    order = focusOrder.toArray();
                }
                for (int i = order.length - 1; i >= 0; i--) {
                    final PhoneDesktop desktop = (PhoneDesktop) order[i];
                    Window w = SwingUtilities.getWindowAncestor(desktop);
                    if (w != null && w.isShowing()) {
                        XletWindow.keysTo(w);
                        // asked on the window's own event thread, after its activation there (asked on this one, AWT can
                        // drop both), by the field that had the keys (the window asking would keep them itself)
                        SunToolkit.executeOnEventHandlerThread(w, new Runnable() {
                            public void run() {
                                desktop.focusSelectedScreen(true);
                            }
                        });
                        return;
                    }
                }
            }
        });
    }

    static {
        // As on the device, a screen whose content changes is laid out, and the keys go to it.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                PhoneDesktop desktop = (PhoneDesktop) SwingUtilities.getAncestorOfClass(PhoneDesktop.class, ((ContainerEvent) e).getContainer());
                if (e.getID() == ContainerEvent.COMPONENT_ADDED && desktop != null) {
                    if (((ContainerEvent) e).getChild() instanceof JScrollPane) {
                        seeThrough(((ContainerEvent) e).getChild());
                    }
                    desktop.focusSelectedScreen(false);
                }
            }
        }, AWTEvent.CONTAINER_EVENT_MASK);
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e.getSource() instanceof Window && (e.getID() == ComponentEvent.COMPONENT_HIDDEN || e.getID() == WindowEvent.WINDOW_CLOSED)) {
                    MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
                    if (open.length > 0 && !open[0].getComponent().isShowing()) {
                        MenuSelectionManager.defaultManager().clearSelectedPath(); // a window takes its open soft-key menu with it
                    }
                    refocus();
                } else if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof JInternalFrame
                        && ((Component) e.getSource()).getParent() instanceof PhoneDesktop) {
                    // a screen shown after it was added gets the keys too (its own request is lost while the window comes
                    // to the front, or while the keys are on the window itself)
                    ((PhoneDesktop) ((Component) e.getSource()).getParent()).focusSelectedScreen(false);
                } else if (e.getID() == WindowEvent.WINDOW_DEACTIVATED) {
                    MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
                    if (open.length > 0 && SwingUtilities.getWindowAncestor(open[0].getComponent()) == e.getSource()) {
                        MenuSelectionManager.defaultManager().clearSelectedPath(); // a window that gives up the keys closes its open menu, which took them all
                    }
                    if (XletWindow.keysGone((Window) e.getSource())) {
                        refocus(); // the system's focus went with a window that came and went before it took the keys
                    }
                }
            }
        }, AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                Component owner = (Component) e.getNewValue();
                Window window = owner == null ? KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow()
                    : owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
                if (window instanceof JFrame && ((JFrame) window).getContentPane() instanceof PhoneDesktop) {
                    PhoneDesktop desktop = (PhoneDesktop) ((JFrame) window).getContentPane();
                    if (owner != null) { // a window whose field lets the keys go as they move to another has not taken them
                        inFront(desktop);
                    }
                    desktop.focusSelectedScreen(false);
                } else if (window == null) {
                    refocus();
                }
            }
        });
        // The keypad's '*' and '#' keys have their own key codes; a desktop keyboard types them with others.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            /** Whether the last key pressed was a long press (a numpad digit), which types no character. */
            private boolean longPress;

            public boolean dispatchKeyEvent(KeyEvent e) {
                // While a soft-key menu is open its keys go to the menu alone; the field that had the keys keeps them.
                MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
                if (open.length > 0 && open[0] instanceof JMenuBar && e.getComponent() != null
                        && SwingUtilities.getWindowAncestor(e.getComponent()) == SwingUtilities.getWindowAncestor((Component) open[0])) {
                    JRootPane menuKeys = SwingUtilities.getRootPane((Component) open[0]);
                    KeyStroke stroke = e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_F3 ? KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0) : KeyStroke.getKeyStrokeForEvent(e);
                    Object name = menuKeys.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(stroke);
                    MenuElement last = open[open.length - 1];
                    if ("return".equals(name) && last instanceof JMenuItem) {
                        // the menu's own return acts only while its root pane has the keys; the select key (F3) chooses too
                        if (!(last instanceof JMenu)) {
                            MenuSelectionManager.defaultManager().clearSelectedPath();
                        }
                        ((JMenuItem) last).doClick(0);
                    } else if (!SwingUtilities.notifyAction(name == null ? null : menuKeys.getActionMap().get(name), stroke, e, menuKeys, e.getModifiersEx())) {
                        MenuSelectionManager.defaultManager().processKeyEvent(e);
                    }
                    return true;
                }
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    longPress = e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9;
                } else if (e.getID() == KeyEvent.KEY_TYPED && longPress) {
                    longPress = false;
                    return true;
                }
                int code = e.getKeyChar() == '*' ? KeyEvent.VK_ASTERISK : e.getKeyChar() == '#' ? KeyEvent.VK_NUMBER_SIGN : e.getKeyCode();
                if (e.getID() == KeyEvent.KEY_TYPED || code == e.getKeyCode()) {
                    return false;
                }
                e.getComponent().dispatchEvent(new KeyEvent(e.getComponent(), e.getID(), e.getWhen(), 0, code, e.getKeyChar()));
                return true;
            }
        });
        // F1 and F4 are the phone's left and right soft keys: a press that the screen does not take itself presses
        // the first or second menu of its soft-key bar, also of a bar that the screen hides.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new KeyEventPostProcessor() {
            public boolean postProcessKeyEvent(KeyEvent e) {
                int key = e.getKeyCode() == KeyEvent.VK_F1 ? 0 : e.getKeyCode() == KeyEvent.VK_F4 ? 1 : -1;
                Component c = e.getComponent();
                JInternalFrame screen = (JInternalFrame) (c instanceof JInternalFrame ? c : SwingUtilities.getAncestorOfClass(JInternalFrame.class, c));
                if (e.getID() == KeyEvent.KEY_PRESSED && !e.isConsumed() && key >= 0 && screen != null && screen.getJMenuBar() != null) {
                    List keys = new ArrayList();
                    Component[] menus = screen.getJMenuBar().getComponents();
                    for (int i = 0; i < menus.length; i++) {
                        if (menus[i] instanceof JMenu && menus[i].isVisible()) {
                            keys.add(menus[i]);
                        }
                    }
                    if (key < keys.size() && ((JMenu) keys.get(key)).isEnabled()) {
                        ((JMenu) keys.get(key)).doClick(0);
                    }
                }
                return false;
            }
        });
        MenuSelectionManager.defaultManager().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                Window window = path.length > 0 ? SwingUtilities.getWindowAncestor(path[0].getComponent()) : null;
                if (path.length > 0 && path[0] instanceof JMenuBar && window != null && !window.isFocused()) {
                    window.toFront(); // a soft key pressed on a window without the keys brings it to the front, as a click does
                }
                int last = path.length > 1 && path[path.length - 1] instanceof JPopupMenu ? path.length - 2 : path.length - 1;
                if (last >= 0 && path[last] instanceof JMenu) {
                    JMenu menu = (JMenu) path[last];
                    if (menu.getItemCount() == 0 && menu.isEnabled()) {
                        MenuSelectionManager.defaultManager().clearSelectedPath();
                        ActionEvent press = new ActionEvent(menu, ActionEvent.ACTION_PERFORMED, menu.getActionCommand());
                        ActionListener[] listeners = menu.getActionListeners();
                        for (int i = 0; i < listeners.length; i++) {
                            listeners[i].actionPerformed(press);
                        }
                    }
                }
            }
        });
    }

    PhoneDesktop() {
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        addContainerListener(this);
        addHierarchyListener(new HierarchyListener() {
            /**
             * A window that shows again draws its screens afresh: what its app changed while it was hidden was never drawn,
             * and Swing could show the picture the window had when it hid (an expose of a showing just before, come after
             * the window hid again, has used up Swing's own redraw).
             */
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                    repaint();
                }
            }
        });
    }

    /**
     * Lays the window out and, when no showing component has the keys, gives them to the selected screen (else to the top
     * one, which it selects); when asked to, the field that gets them asks for the window too.
     */
    private void focusSelectedScreen(final boolean ask) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Window window = SwingUtilities.getWindowAncestor(PhoneDesktop.this);
                JInternalFrame screen = getSelectedFrame();
                if (screen != null && (!screen.isVisible() || screen.getParent() != PhoneDesktop.this)) { // a screen removed stays selected
                    screen = null;
                }
                Component[] screens = getComponents();
                for (int i = 0; screen == null && i < screens.length; i++) {
                    if (screens[i] instanceof JInternalFrame && screens[i].isVisible()) {
                        screen = (JInternalFrame) screens[i];
                    }
                }
                if (window == null || screen == null) {
                    return;
                }
                window.validate();
                if (ask && !focused()) {
                    // With no showing window focused for AWT the window takes the keys: the system's focus could have come
                    // to it while a window that came and went had made it unable to take them, or another app's event
                    // thread could have undone it, and no new focus event would come.
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_GAINED_FOCUS));
                }
                Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if (window.isFocused() && (owner == null || owner == window)) {
                    // a request for the window asked while another app's event thread moved the keys can be left waiting
                    // (the keys then stay on no component, or on the window itself), and every later one would wait behind it
                    AWTAccessor.getKeyboardFocusManagerAccessor().removeLastFocusRequest(window);
                }
                if ((window.isFocused() || ask) && !inScreen(owner, screen)) {
                    Component first = screen.getFocusTraversalPolicy().getDefaultComponent(screen.getContentPane());
                    Component last = screen.getMostRecentFocusOwner(); // the field that had the keys, else the first
                    if (!screen.isSelected()) { // a screen its app put on top itself
                        try {
                            screen.setSelected(true);
                        } catch (PropertyVetoException e) {
                        }
                    }
                    Component keys = inScreen(last, screen) ? last : first != null ? first : screen;
                    if (ask) {
                        keys.requestFocus();
                    } else {
                        keys.requestFocusInWindow();
                    }
                }
            }
        });
    }

    /**
     * Whether a showing window of any app is focused for AWT (a window hidden while it had the keys stays focused when the
     * system's focus left it for a window made unable to take the keys, as AWT then drops both focus events).
     */
    private static boolean focused() {
        Window[] windows = com.taldeTra.swing.WindowMgr.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i].isFocused() && windows[i].isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static boolean inScreen(Component c, JInternalFrame screen) {
        return c != null && c.isShowing() && c != screen.getContentPane() && SwingUtilities.isDescendingFrom(c, screen.getContentPane());
    }

    /** A screen added again moves to the top (as on the device) instead of failing. */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp.getParent() == this) {
            remove(comp);
        }
        super.addImpl(comp, constraints, index);
    }

    public void doLayout() {
        super.doLayout();
        Component[] screens = getComponents();
        for (int i = 0; i < screens.length; i++) {
            screens[i].setBounds(0, 0, getWidth(), getHeight());
        }
    }

    public void componentAdded(ContainerEvent e) {
        Component c = e.getChild();
        c.setBounds(0, 0, getWidth(), getHeight());
        if (c instanceof JInternalFrame) {
            // an open soft-key menu leaves the keys with the field that had them (see the key dispatcher)
            ((JInternalFrame) c).getRootPane().setFocusable(false);
            seeThrough(((JInternalFrame) c).getContentPane()); // what a screen paints shows
        }
        if (isOptionDialog(c)) {
            showOptionDialog((JInternalFrame) c);
        }
    }

    /** When an option dialog closes, the screen under it gets the keys back. */
    public void componentRemoved(ContainerEvent e) {
        if (isOptionDialog(e.getChild())) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    JInternalFrame[] frames = getAllFrames();
                    for (int i = 0; i < frames.length; i++) {
                        if (frames[i].isVisible()) {
                            try {
                                frames[i].setSelected(true);
                            } catch (PropertyVetoException veto) {
                            }
                            Component keys = frames[i].getMostRecentFocusOwner();
                            if (keys == null || keys instanceof JRootPane || !keys.isShowing()) {
                                keys = frames[i].getFocusTraversalPolicy().getDefaultComponent(frames[i]);
                            }
                            if (keys != null) {
                                keys.requestFocusInWindow();
                            }
                            return;
                        }
                    }
                }
            });
        }
    }

    /** As in the phone's look, a screen's content pane or scroll pane shows what lies under it, unless the app coloured it. */
    private static void seeThrough(Component c) {
        if (c instanceof JComponent && c.getBackground() instanceof UIResource) {
            ((JComponent) c).setOpaque(false);
        }
    }

    private static boolean isOptionDialog(Component c) {
        return c instanceof JInternalFrame && "optionDialog".equals(((JInternalFrame) c).getClientProperty("JInternalFrame.frameType"));
    }

    private void showOptionDialog(JInternalFrame frame) {
        final JOptionPane pane = (JOptionPane) frame.getContentPane().getComponent(0);
        Object[] options = pane.getOptions();
        Object[] values = options;
        if (options == null) {
            switch (pane.getOptionType()) {
            case JOptionPane.YES_NO_OPTION:
                options = new Object[] {UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText")};
                values = new Object[] {JOptionPane.YES_OPTION, JOptionPane.NO_OPTION};
                break;
            case JOptionPane.YES_NO_CANCEL_OPTION:
                options = new Object[] {UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText"), UIManager.getString("OptionPane.cancelButtonText")};
                values = new Object[] {JOptionPane.YES_OPTION, JOptionPane.NO_OPTION, JOptionPane.CANCEL_OPTION};
                break;
            case JOptionPane.OK_CANCEL_OPTION:
                options = new Object[] {UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText")};
                values = new Object[] {JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION};
                break;
            default:
                options = new Object[] {UIManager.getString("OptionPane.okButtonText")};
                values = new Object[] {JOptionPane.OK_OPTION};
            }
        }
        JMenuBar bar = new JMenuBar();
        for (int i = 0; i < options.length; i++) {
            if (options[i] == null) {
                bar.add(new JMenu()); // a blank soft key: the others keep their places, those after it at the right
                bar.add(Box.createHorizontalGlue());
                continue;
            }
            // an option that is a soft key itself sets its action command as the pane's value
            JMenu key = options[i] instanceof JMenu ? (JMenu) options[i] : new JMenu(String.valueOf(options[i]));
            final Object value = options[i] instanceof JMenu ? key.getActionCommand() : values[i];
            key.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (pane.getWantsInput() && pane.getUI() instanceof SoftKeyOptionPaneUI) {
                        ((SoftKeyOptionPaneUI) pane.getUI()).resetInputValue(); // as an option button takes the typed text
                    }
                    pane.setValue(value);
                }
            });
            bar.add(key);
        }
        frame.setJMenuBar(bar);
        frame.setVisible(true);
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
        }
    }
}
