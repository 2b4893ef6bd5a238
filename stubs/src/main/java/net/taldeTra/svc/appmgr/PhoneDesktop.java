// Stand-in for the host platform: the window manager inside one Xlet window. Every screen added
// fills the phone screen; frames made by JOptionPane.createInternalFrame are shown with one soft
// key per option; a soft-key JMenu without items fires its ActionListeners when pressed.
package net.taldeTra.svc.appmgr;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PhoneDesktop extends JDesktopPane implements ContainerListener {

    static final int WIDTH = 240, HEIGHT = 320;

    /** The app windows in the order they had the keys, the latest last. */
    private static final List focusOrder = new ArrayList();

    /** When a popup or an app window goes away with the keys, they go back to the app window that had them before. */
    private static void refocus() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Window focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
                if (focused != null && focused.isShowing()) {
                    return;
                }
                Object[] order;
                synchronized (focusOrder) {
                    order = focusOrder.toArray();
                }
                for (int i = order.length - 1; i >= 0; i--) {
                    Window w = SwingUtilities.getWindowAncestor((Component) order[i]);
                    if (w != null && w.isShowing()) {
                        w.requestFocus();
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
                    desktop.focusSelectedScreen();
                }
            }
        }, AWTEvent.CONTAINER_EVENT_MASK);
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e.getSource() instanceof Window && (e.getID() == ComponentEvent.COMPONENT_HIDDEN || e.getID() == WindowEvent.WINDOW_CLOSED)) {
                    refocus();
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
                    synchronized (focusOrder) {
                        focusOrder.remove(desktop);
                        focusOrder.add(desktop);
                    }
                    desktop.focusSelectedScreen();
                } else if (window == null) {
                    refocus();
                }
            }
        });
        // The keypad's '*' and '#' keys have their own key codes; a desktop keyboard types them with others.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
            public boolean dispatchKeyEvent(KeyEvent e) {
                int code = e.getKeyChar() == '*' ? KeyEvent.VK_ASTERISK : e.getKeyChar() == '#' ? KeyEvent.VK_NUMBER_SIGN : e.getKeyCode();
                if (e.getID() == KeyEvent.KEY_TYPED || code == e.getKeyCode()) {
                    return false;
                }
                e.getComponent().dispatchEvent(new KeyEvent(e.getComponent(), e.getID(), e.getWhen(), 0, code, e.getKeyChar()));
                return true;
            }
        });
        MenuSelectionManager.defaultManager().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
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
    }

    /** Lays the window out and, when no showing component has the keys, gives them to the selected screen. */
    private void focusSelectedScreen() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Window window = SwingUtilities.getWindowAncestor(PhoneDesktop.this);
                JInternalFrame screen = getSelectedFrame();
                if (screen != null && !screen.isVisible()) {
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
                Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if (window.isFocused() && (owner == null || !owner.isShowing() || owner == screen.getContentPane()
                        || !SwingUtilities.isDescendingFrom(owner, screen.getContentPane()))) {
                    Component first = screen.getFocusTraversalPolicy().getDefaultComponent(screen);
                    (first != null ? first : screen).requestFocusInWindow();
                }
            }
        });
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
