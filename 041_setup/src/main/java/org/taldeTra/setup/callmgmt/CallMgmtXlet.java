/*
 * Runs call forwarding as a state machine driven by commandRequest. Each command from a screen
 * builds the next screen and switches ScreenState to it, or steps back one level. The options
 * screen and the latest condition screen are kept in fields so back, the result pane and the delay
 * dialog can use them. Results and the no-answer delay are shown in internal option-pane frames
 * inside the xlet container. Their listeners either return to the options or store the delay
 * through onOffScreen. The xlet also registers as a content handler, so a later launch brings its
 * window to the front.
 */
package org.taldeTra.setup.callmgmt;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Call forwarding: the options list (one row per condition and "turn off all forwards"), then for
 * a condition its Turn On / Turn Off / Get Current (and the delay for no answer) list, then the
 * number to forward to. Results are shown in a pane that leads back to the options list.
 */
public class CallMgmtXlet implements Xlet, ScreenOwner, ContentHandler {

    /**
     * These are state ids given to ScreenState; commandRequest and back compare them with
     * getState.
     */
    public static final int XLET_BOOT_SCREEN = 0;
    public static final int OPTIONS_SCREEN = 1;
    public static final int FWD_ON_OFF_SCREEN = 2;
    public static final int FWD_ENABLE_SCREEN = 3;
    private static final String BOOT_CMD = "boot";

    private XletContext xletContext;
    private Container xletContainer;
    private ScreenState screenState;
    private ResourceBundle resources;
    private MgmtOptionsScreen optionsScreen;
    /**
     * Replaced on every FWD_OPTION command. back and askDelay use whichever condition screen was
     * made last.
     */
    private MgmtOptionFwdOnOffGetScreen onOffScreen;

    public void initXlet(XletContext xletContext) throws XletStateChangeException {
        this.xletContext = xletContext;
        resources = ResourceBundle.getBundle("org/taldeTra/setup/callmgmt/resources");
        try {
            xletContainer = xletContext.getContainer();
            // The xlet starts in the boot state, which is the only state in which the boot command
            // builds the options screen.
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, CallMgmtXlet.class);
        } catch (UnavailableContainerException uce) {
            XletStateChangeException xsce = new XletStateChangeException("could not access xlet container");
            xsce.initCause(uce);
            throw xsce;
        }
        // A registration failure is only printed, and the xlet still runs without content
        // handling.
        try {
            ((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
        } catch (ContentException ce) {
            ce.printStackTrace();
        }
    }

    public void startXlet() throws XletStateChangeException {
        // Boot is queued to the event thread so the first screens are built there.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest(BOOT_CMD, null);
            }
        });
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
    }

    /**
     * Synchronized so commands run one at a time. Branch order matters: FWD_CANCEL in
     * OPTIONS_SCREEN ends the xlet, while the same command in any other state falls through to the
     * cancel branch and goes back one level. For example, cancel on a condition's list (state 2)
     * returns to the options.
     */
    public synchronized void commandRequest(String cmd, Object data) {
        if (BOOT_CMD.equals(cmd) && screenState.getState() == XLET_BOOT_SCREEN) {
            optionsScreen = new MgmtOptionsScreen(this);
            optionsScreen.init();
            screenState.changeState(OPTIONS_SCREEN, optionsScreen, cmd, data);
        } else if (MgmtOptionsScreen.FWD_CANCEL.equals(cmd) && screenState.getState() == OPTIONS_SCREEN) {
            xletContext.notifyDestroyed();
        } else if (MgmtOptionsScreen.FWD_OPTION.equals(cmd)) {
            // data must be an Integer condition code (100 to 400 in getLockName), or the cast
            // fails.
            onOffScreen = new MgmtOptionFwdOnOffGetScreen(this, (Integer) data);
            onOffScreen.init();
            screenState.changeState(FWD_ON_OFF_SCREEN, onOffScreen, cmd, data);
        } else if ("enable".equals(cmd)) {
            // The number screen is made fresh each time and not kept; back returns from it to
            // onOffScreen.
            MgmtOptionFwdEnableScreen screen = new MgmtOptionFwdEnableScreen(this, (Integer) data);
            screen.init();
            screenState.changeState(FWD_ENABLE_SCREEN, screen, cmd, data);
        } else if ("cancel_cmd".equals(cmd) || MgmtOptionsScreen.FWD_CANCEL.equals(cmd)) {
            back(cmd);
        } else if ("display".equals(cmd)) {
            // data must be the message String to show.
            showResult((String) data);
        } else if ("call_forward_delay".equals(cmd)) {
            askDelay();
        } else {
            // Everything else goes here, including a boot command once the state has left boot.
            ScreenState.unknownCmd(cmd);
        }
    }

    /** One level back: from the number to the condition's list, from there to the options. */
    private void back(String cmd) {
        // Only the number screen steps back to the condition list, and only if one has been made;
        // every other case returns to the options.
        if (screenState.getState() == FWD_ENABLE_SCREEN && onOffScreen != null) {
            screenState.changeState(FWD_ON_OFF_SCREEN, onOffScreen, cmd, null);
        } else {
            screenState.changeState(OPTIONS_SCREEN, optionsScreen, cmd, null);
        }
    }

    private void showResult(String msg) {
        final String close = resources.getString("Close");
        // Of the two options, only Close is acted on by the listener.
        JOptionPane pane = new JOptionPane(msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
                null, new Object[] {null, close});
        final JInternalFrame frame = pane.createInternalFrame(xletContainer, resources.getString("Result"));
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // VALUE_PROPERTY also fires for other values, so the frame is closed only when the
                // new value is the Close text.
                if (close.equals(evt.getNewValue())) {
                    frame.dispose();
                    // The same optionsScreen instance is shown again, with "display" as the
                    // command.
                    screenState.changeState(OPTIONS_SCREEN, optionsScreen, "display", null);
                }
            }
        });
        frame.setVisible(true);
    }

    /** Asks for the seconds before an unanswered call is forwarded and stores them. */
    private void askDelay() {
        final String ok = resources.getString("Continue");
        final String cancel = resources.getString("Cancel");
        // The field opens with the condition screen's current delay, so a condition must have been
        // chosen before this command.
        final JTextField field = new JTextField(onOffScreen.getCurrentDelayTime());
        JOptionPane pane = new JOptionPane(new Object[] {resources.getString("DelayHelpString"), field},
                JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {ok, cancel});
        final JInternalFrame frame = pane.createInternalFrame(xletContainer, resources.getString("CallForwardDelay"));
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (ok.equals(evt.getNewValue())) {
                    try {
                        // The trimmed text must parse as an int; for example, " 30 " stores 30,
                        // while "abc" shows InvalidNumberFormat.
                        onOffScreen.setCurrentDelayTime(Integer.parseInt(field.getText().trim()));
                        new PopupWindow(resources.getString("CallForwardDelayUpdated"));
                    } catch (NumberFormatException e) {
                        new PopupWindow(resources.getString("InvalidNumberFormat"));
                    }
                } else if (cancel.equals(evt.getNewValue())) {
                    new PopupWindow(resources.getString("CallForwardDelayNotUpdated"));
                } else {
                    // Any other value leaves the dialog open.
                    return;
                }
                // This is reached after Continue, including a failed parse, or after Cancel. A bad
                // entry therefore closes the dialog, and it has to be opened again.
                frame.dispose();
            }
        });
        frame.setVisible(true);
        // Focus is requested after the frame is shown, so typing goes into the field.
        field.requestFocusInWindow();
    }

    /** The condition's title: 100 all, 200 busy, 300 no answer, 400 unreachable. */
    public String getLockName(Integer lock) {
        // The default branch covers 400 and any unlisted code.
        switch (lock.intValue()) {
            case 100:
                return resources.getString("ForwardAll");
            case 200:
                return resources.getString("ForwardIfBusy");
            case 300:
                return resources.getString("ForwardIfUnanswered");
            default:
                return resources.getString("ForwardIfUnreachable");
        }
    }

    /**
     * The help text uses the same code mapping as getLockName.
     */
    public String getHelpMsg(Integer lock) {
        switch (lock.intValue()) {
            case 100:
                return resources.getString("AllCallsMsg");
            case 200:
                return resources.getString("WhenBusyMsg");
            case 300:
                return resources.getString("NoAnswerMsg");
            default:
                return resources.getString("NoSignalMsg");
        }
    }

    public Container getContainer() {
        return xletContainer;
    }

    /**
     * The URI, action and type are ignored; the only effect is to raise the existing window on the
     * event thread.
     */
    public void handleContent(TID tid, URI uri, String action, String type) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                SwingUtilities.getWindowAncestor(xletContainer).toFront();
            }
        });
    }
}
