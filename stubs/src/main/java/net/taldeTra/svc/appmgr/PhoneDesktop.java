// Stand-in for the host platform: the window manager inside one Xlet window. Every screen added
// fills the phone screen; frames made by JOptionPane.createInternalFrame are shown with one soft
// key per option; a soft-key JMenu without items fires its ActionListeners when pressed.
package net.taldeTra.svc.appmgr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PhoneDesktop extends JDesktopPane implements ContainerListener {

    static final int WIDTH = 240, HEIGHT = 320;

    static {
        MenuSelectionManager.defaultManager().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                if (path.length > 0 && path[path.length - 1] instanceof JMenu) {
                    JMenu menu = (JMenu) path[path.length - 1];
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
        if (c instanceof JInternalFrame && "optionDialog".equals(((JInternalFrame) c).getClientProperty("JInternalFrame.frameType"))) {
            showOptionDialog((JInternalFrame) c);
        }
    }

    public void componentRemoved(ContainerEvent e) {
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
            final Object value = values[i];
            if (options[i] == null) {
                continue;
            }
            JMenu key = new JMenu(String.valueOf(options[i]));
            key.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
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
