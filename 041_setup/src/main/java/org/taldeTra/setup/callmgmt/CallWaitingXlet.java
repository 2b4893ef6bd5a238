/*
 * Runs call waiting as a one-screen xlet. initXlet queues the boot command, which shows
 * MgmtOptionWaitOnOffGetScreen. closeApp ends the xlet. showResultOptionPane shows a message in an
 * internal frame that closes on its Close option.
 */
package org.taldeTra.setup.callmgmt;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * Call waiting from the call management menus: Turn On / Turn Off / Get Current, each answered in
 * a result pane.
 */
public class CallWaitingXlet implements Xlet, ScreenOwner {

    public static final int XLET_BOOT_SCREEN = 0;
    public static final int CALL_WAITING_SCREEN = 1;
    private static final String BOOT_CMD = "boot";

    private XletContext xletContext;
    private Container xletContainer;
    private ScreenState screenState;

    public void initXlet(XletContext ctx) throws XletStateChangeException {
        xletContext = ctx;
        try {
            xletContainer = ctx.getContainer();
            // The xlet starts in the boot state, so only the first boot command opens the screen.
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, CallWaitingXlet.class);
        } catch (UnavailableContainerException ex) {
            XletStateChangeException xsce = new XletStateChangeException("could not access xlet container");
            xsce.initCause(ex);
            throw xsce;
        }
        // Boot is queued from initXlet itself, so the screen appears with startXlet doing nothing.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    public void startXlet() throws XletStateChangeException {
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }

    /**
     * A second boot, or any other command, goes to unknownCmd.
     */
    public synchronized void commandRequest(String command, Object data) {
        if (BOOT_CMD.equals(command) && screenState.getState() == XLET_BOOT_SCREEN) {
            screenState.changeState(CALL_WAITING_SCREEN, new MgmtOptionWaitOnOffGetScreen(this), command, data);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    public void closeApp() {
        xletContext.notifyDestroyed();
    }

    public void showResultOptionPane(String msg) {
        // The bundle is looked up on every call, since this class keeps no field for it.
        ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/setup/callmgmt/resources");
        final String close = resources.getString("Close");
        JOptionPane pane = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                null, new Object[] {null, close});
        // The frame title joins the "CallWaiting" and "Result" texts with a space.
        final JInternalFrame frame = pane.createInternalFrame(xletContainer,
                resources.getString("CallWaiting") + " " + resources.getString("Result"));
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Only Close disposes the frame, and no state change follows, so the screen behind
                // stays as it was.
                if (close.equals(evt.getNewValue())) {
                    frame.dispose();
                }
            }
        });
        frame.setVisible(true);
    }
}
