/*
 * Shows an internal frame with help text and the phone's current incoming caller-ID status, and
 * lets the user choose Display or Ignore from two menus. During construction,
 * updateStatusDisplayed asks the phone proxy for the status on a worker thread behind a progress
 * monitor, then writes the answer into the option pane on the event queue. A menu choice runs
 * setSetting on a new thread. It tells the phone first, and only if that succeeds does it rewrite
 * the voice-call settings group and show a popup. Both the success path and the error path end by
 * sending CID_CANCEL to the ScreenOwner once the message is dismissed, and Escape sends it at
 * once.
 */
package org.taldeTra.setup.clip;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.setup.security.PhoneAccessProxy;

public class ClipScreen extends JInternalFrame implements ActionListener {

    private JMenu leftMenu;
    private JMenu rightMenu;
    /**
     * The owner in ClipXlet destroys the xlet when it receives this command, so sending it closes
     * the screen.
     */
    public static final String CID_CANCEL = "callerid_cancel_cmd";
    public static final String CID_DISPLAY = "callerid_display_cmd";
    public static final String CID_WITHHOLD = "callerid_withhold_cmd";

    /**
     * Settings group that setSetting rewrites after the phone has accepted a new choice.
     */
    private static final String PHONE_PREFERENCE_SETTINGS = "net.taldeTra.voicecalls";
    /**
     * Set to "true" for Ignore and left absent for Display.
     */
    private static final String PHONE_PREFERENCE_CALLER_ID = "ignoreIncomingCallerId";

    private final ResourceBundle resources;
    private final ScreenOwner commander;
    /**
     * Its message starts as the help text and is replaced once the status query finishes.
     */
    private JOptionPane pane;
    private Container xletContainer;
    /**
     * Kept so the status line can be appended to the help text instead of replacing it.
     */
    private String helpMsg;

    /** Creates new form ClipScreen */
    public ClipScreen(ScreenOwner commander, Container xletContainer) {
        this.xletContainer = xletContainer;
        this.commander = commander;
        // ResourceBundle throws MissingResourceException here if no bundle matches the base name.
        resources = ResourceBundle.getBundle("org/taldeTra/setup/clip/resources");
        initComponents();
    }

    private void initComponents() {
        setTitle(resources.getString("CallerID"));
        setFrameIcon(getImage("preferences.titlebar"));

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));

        helpMsg = resources.getString("HelpCallerID");
        pane = new JOptionPane(helpMsg);
        // Escape anywhere inside the frame reaches actionPerformed with CID_CANCEL.
        this.registerKeyboardAction(this, CID_CANCEL,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        panel.add(pane, BorderLayout.CENTER);

        getContentPane().add(panel, BorderLayout.CENTER);

        // Must run after pane exists, because with no phone proxy the message is set synchronously
        // in this call.
        updateStatusDisplayed();

        JMenuBar bar = new JMenuBar();
        leftMenu = new JMenu(resources.getString("Display"));
        rightMenu = new JMenu(resources.getString("Ignore"));
        // These commands are what actionPerformed uses to tell the two choices apart.
        leftMenu.setActionCommand(CID_DISPLAY);
        rightMenu.setActionCommand(CID_WITHHOLD);
        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);
        bar.add(leftMenu);
        bar.add(rightMenu);

        this.setJMenuBar(bar);
    }

    protected Icon getImage(String imageName) {
        ThemeService themeEngine = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        return (Icon) themeEngine.getThemeObject(imageName, Icon.class);
    }

    /**
     * CID_CANCEL goes straight to the owner; every other command starts a worker thread so the
     * proxy call in setSetting does not hold up the event thread.
     */
    public void actionPerformed(final ActionEvent e) {
        final String cmd = e.getActionCommand();
        if (cmd.equals(CID_CANCEL)) {
            commander.commandRequest(CID_CANCEL, null);
        } else {
            Thread th = new Thread() {

                public void run() {
                     // Only CID_DISPLAY means true; CID_WITHHOLD, or any other command, stores
                     // Ignore.
                     setSetting(cmd.equals(CID_DISPLAY) ? true : false);
                }
            };
            th.setPriority(Thread.NORM_PRIORITY);
            th.start();
        }
    }

    /**
     * Runs on a worker thread, so each Swing update is posted through EventQueue.invokeLater. The
     * phone is changed first, and the stored setting is written only when canSetSetting returns
     * null.
     */
    private void setSetting(final boolean clip) {

        Object listener = null;
        String description = resources.getString("Ignore");
        final String errorMsg;
        // Example: with no proxy, errorMsg is "No phone service found" and the user sees "Setting
        // change failed: \nNo phone service found".
        if ((errorMsg = canSetSetting(clip)) != null) {
            final String formattedMsg = MessageFormat.format(
                    resources.getString("SettingChangeFailed"),
                    new String[]{errorMsg});
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    showErrorOptionPane(formattedMsg);
                }
            });
        } else {
            SettingsService ds = (SettingsService)
                    TaldeTraPlatform.getService(SettingsService.class);
            Properties settings = null;
            try {
                settings = ds.get(PHONE_PREFERENCE_SETTINGS);
            } catch (NoSuchSettingsException nsse) {
                // A group that does not exist yet starts empty, so the put below creates it.
                settings = new Properties();
            } finally {
                // The key is removed first and set to "true" only for Ignore. A Display choice
                // therefore leaves the key absent rather than false.
                settings.remove(PHONE_PREFERENCE_CALLER_ID);
                if (clip) {
                    description = resources.getString("Display");
                } else {
                    settings.setProperty(PHONE_PREFERENCE_CALLER_ID, "true");
                }
                // The whole group is written back, so other keys read from it are preserved.
                ds.put(PHONE_PREFERENCE_SETTINGS, settings);
            }
            // description stays "Ignore" unless clip was true, so Display gives "Setting changed
            // \n Status: Display ".
            final String popupMsg = MessageFormat.format(resources.getString("SettingChanged"),
                    new String[]{description});
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    // Closing the popup posts CID_CANCEL, which ends the xlet through its owner.
                    new PopupWindow(popupMsg, new PopupClosedListener() {

                        public void popupClosed() {
                            EventQueue.invokeLater(new Runnable() {

                                public void run() {
                                    commander.commandRequest(CID_CANCEL, null);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens a progress monitor first and closes it on every path: on the event queue after the
     * worker thread's reply, or immediately when there is no proxy.
     */
    private void updateStatusDisplayed() {
        final ProgressChooserMonitor progressMonitor =
                new ProgressChooserMonitor(xletContainer,
                resources.getString("QueryingStatus"),
                resources.getString("QueryingCallerIDStatus"),
                "", 500, true);

        final PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();
        if (proxy != null) {
            Thread th = new Thread() {

                public void run() {
                    final PhoneReply reply = proxy.getCLIP();
                    final String msg;
                    // A reply whose error code is not -1 counts as a failure and shows its own
                    // message. A null reply counts as a timeout. Only a reply with code -1 has its
                    // payload read.
                    if ((reply != null) && (reply.errorCode() != -1)) {
                            msg = reply.getErrorMsg();
                    } else if (reply == null) {
                        msg = resources.getString("TimedOutGettingCallerID");
                    } else {
                        String replyStr = reply.payload;
                        System.err.println("ClipScreen.updateStatusDisplayed replyStr=" + replyStr);
                        String clipStatus;
                        if (replyStr != null) {
                            try {
                                // The payload itself is the resource key. For example, payload
                                // "clip active" gives "Display", so the pane shows "Status:
                                // Display". A payload with no matching key falls back to
                                // CLIRUnknown.
                                clipStatus = resources.getString(replyStr);
                            } catch (MissingResourceException mre) {
                                clipStatus = resources.getString("CLIRUnknown");
                            }
                            msg = clipStatus;
                        } else {
                            msg = resources.getString("CLIRUnknown");
                        }
                    }

                    // Ask the Java Event Manager to close the dialog box
                    EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            progressMonitor.close();
                            String status = MessageFormat.format(resources.getString("StatusXXX"),
                                    new String[]{msg});
                            // Runs on the event thread, as Swing components require.
                            pane.setMessage(helpMsg + "\n" + status);
                        }
                    });
                }
            };
            th.setPriority(Thread.NORM_PRIORITY);
            th.start();
        } else {
            // Cannot query status: no phone service found.
            progressMonitor.close();
            // Runs on the calling thread and uses ":\n" as the separator, unlike the "\n" used
            // after a successful query.
            pane.setMessage(helpMsg + ":\n" + resources.getString("NoPhoneServiceFound"));
        }
    }

    /**
     * Returns null only when the proxy exists and answers with error code -1. Otherwise it returns
     * the reply's message, a timeout text when the reply is null, or the no-service text when
     * there is no proxy.
     */
    private String canSetSetting(boolean setting) {
        String errorMsg = null;

        PhoneAccessProxy phoneProxy = PhoneAccessProxy.getInstance();
        if (phoneProxy != null) {
            PhoneReply result = phoneProxy.setCLIP(setting);
            if ((result != null) &&
                    (result.errorCode() != -1)) {
                errorMsg = result.getErrorMsg();
            } else if (result == null)  {
                errorMsg = resources.getString("TimedOutSettingCallerID");
            }
        } else {
            errorMsg = resources.getString("NoPhoneServiceFound");
        }
        return errorMsg;
    }

    private void showErrorOptionPane(String errorMsg) {

        // Inform the user of the error, then close the screen once it is dismissed.
        final JOptionPane optionPane = new JOptionPane(errorMsg,
                JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION,
                null,
                new Object[]{null, resources.getString("Close")});

        optionPane.createInternalFrame(getParent(), resources.getString("Error"));
        // JOptionPane sets its "value" property when the user picks an option, so any choice
        // closes the screen.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if ("value".equals(prop)) {
                    commander.commandRequest(CID_CANCEL, null);
                }
            }
        });
    }

}
