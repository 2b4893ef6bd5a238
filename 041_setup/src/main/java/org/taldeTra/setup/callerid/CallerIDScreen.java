/*
 * Shows a Swing internal frame that explains the outgoing caller ID choices, queries the phone's
 * current caller ID restriction in the background, and offers Display and Withhold as two menu
 * entries. Construction runs initComponents, which creates the message pane and then starts the
 * status query; the query's result later replaces the pane's message on the event thread. Choosing
 * an entry starts a worker that first asks the phone, through PhoneAccessProxy, to change the
 * restriction. Only if the phone accepts does the worker store the choice with SettingsService and
 * show a confirmation popup. Escape, closing that popup, or dismissing the error pane all send
 * CID_CANCEL to the ScreenOwner.
 */
package org.taldeTra.setup.callerid;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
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
import net.taldeTra.svc.phone.CallerIDRestrictionReply;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.setup.security.PhoneAccessProxy;

/**
 * Lets the user choose whether the outgoing caller ID is displayed or withheld.
 **/
public class CallerIDScreen extends JInternalFrame implements ActionListener {

    /**
     * The two menus are used as the screen's choice buttons: each carries an action command that
     * actionPerformed routes, so the menu bar holds just Display and Withhold.
     */
    private JMenu leftMenu;
    private JMenu rightMenu;
    /**
     * Sent to the owner to end the screen, and also used as the command bound to the Escape key;
     * the owner compares against this public constant.
     */
    public static final String CID_CANCEL = "callerid_cancel_cmd";
    public static final String CID_DISPLAY = "callerid_display_cmd";
    public static final String CID_WITHHOLD = "callerid_withhold_cmd";
    /**
     * Name of the settings group that setSetting reads and writes back whole through
     * SettingsService.
     */
    private static final String PHONE_PREFERENCE_SETTINGS = "net.taldeTra.voicecalls";
    /**
     * This key lives in the net.taldeTra.voicecalls settings group. setSetting writes "true" to
     * withhold and removes the key to display, so no "false" value is ever stored.
     */
    private static final String PHONE_PREFERENCE_CALLER_ID = "withholdOutgoingCallerId"; // true will withhold
    private final ResourceBundle resources;
    private final ScreenOwner commander;
    /**
     * Starts out holding the plain help text; updateStatusDisplayed later swaps in the help text
     * plus the queried status.
     */
    private JOptionPane pane;
    /**
     * Used as the parent of the progress monitor shown while the status query runs.
     */
    private Container xletContainer;
    private String helpMsg;

    public CallerIDScreen(ScreenOwner commander, Container xletContainer) {
        this.xletContainer = xletContainer;

        this.commander = commander;
        // Must be loaded before initComponents, because every title, label and message on this
        // screen comes from this bundle.
        resources = ResourceBundle.getBundle("org/taldeTra/setup/callerid/resources");
        initComponents();
    }

    private void initComponents() {
        setTitle(resources.getString("CallerID")); //NOI18N
        setFrameIcon(getImage("preferences.titlebar")); //NOI18N

        JPanel panel = new JPanel();
        panel.setLayout(new java.awt.BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));

        helpMsg = resources.getString("HelpCallerID");
        pane = new JOptionPane(helpMsg);
        // Escape with no modifier is bound both on the pane and on the frame with
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it triggers CID_CANCEL wherever focus sits inside
        // the frame.
        KeyStroke stroke = KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE,
                0);
        pane.registerKeyboardAction(this, CID_CANCEL, stroke,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, CID_CANCEL, stroke,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        panel.add(pane, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.CENTER);

        // Has to come after the pane is created, because both the worker and the no-proxy branch
        // write their result into pane.
        updateStatusDisplayed();

        JMenuBar menuBar = new JMenuBar();

        leftMenu = new JMenu(resources.getString("Display")); //NOI18N
        rightMenu = new JMenu(resources.getString("Withhold")); //NOI18N
        leftMenu.setActionCommand(CID_DISPLAY);
        rightMenu.setActionCommand(CID_WITHHOLD);
        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);
        menuBar.add(leftMenu);
        menuBar.add(rightMenu);
        setJMenuBar(menuBar);
    }

    /**
     * Asks the platform's theme service for the themed object under this key each time, and casts
     * it to Icon.
     */
    protected Icon getImage(String key) {
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(key, Icon.class); //NOI18N
    }

    public void actionPerformed(ActionEvent event) {
        final String cmd = event.getActionCommand();
        // Cancel is forwarded at once; any other command runs setSetting on a new thread, so the
        // event thread is not held while the phone request runs.
        if (cmd.equals(CID_CANCEL)) {
            commander.commandRequest(CID_CANCEL, null);
            return;
        } else {
            Thread thread = new Thread() {

                public void run() {
                    // Any command other than CID_DISPLAY counts as withhold: CID_WITHHOLD passes
                    // true and CID_DISPLAY passes false.
                    setSetting(!cmd.equals(CID_DISPLAY));
                }
            };
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
        }
    }

    /**
     * The phone is changed first and the stored preference second. If the phone rejects the change
     * or times out, only the error pane is shown and the stored setting is left as it was. The
     * status text starts as Display and becomes Withhold only when withholding.
     */
    private void setSetting(boolean withhold) {
        String settingMsg = null;
        String status = resources.getString("Display");
        String errMsg;
        // canSetSetting returns null on success and a user-facing reason otherwise; for example, a
        // timeout shows "Setting change failed:" followed by the timeout text.
        if ((errMsg = canSetSetting(withhold)) != null) {
            final String failMsg = MessageFormat.format(resources.getString("SettingChangeFailed"),
                    new String[]{errMsg});
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showErrorOptionPane(failMsg);
                }
            });
            return;
        }
        SettingsService svc = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        Properties idPrefs = null;
        try {
            // A group that does not exist yet starts as an empty Properties; the finally block
            // then writes the group back in both cases.
            idPrefs = svc.get(PHONE_PREFERENCE_SETTINGS);
        } catch (NoSuchSettingsException e) {
            idPrefs = new Properties();
        } finally {
            // The key is cleared first, so choosing Display leaves it absent instead of storing a
            // value for it.
            idPrefs.remove(PHONE_PREFERENCE_CALLER_ID);
            if (withhold) {
                idPrefs.setProperty(PHONE_PREFERENCE_CALLER_ID, "true");
                status = resources.getString("Withhold");
            }
            svc.put(PHONE_PREFERENCE_SETTINGS, idPrefs);
        }
        // For example, withholding with the base bundle formats "Setting changed \n Status:
        // Withhold ".
        settingMsg = MessageFormat.format(resources.getString("SettingChanged"), new String[]{status});
        final String popupMsg = settingMsg;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // The popup is created on the event thread. When the user closes it, another
                // invokeLater sends CID_CANCEL, so a successful change ends the screen.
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

    private void updateStatusDisplayed() {
        // Keeps a progress monitor on screen until the worker closes it on the event thread
        // together with the final message.
        final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(
                xletContainer,
                resources.getString("QueryingStatus"),
                resources.getString("QueryingCallerIDStatus"),
                "",
                500,
                true);
        final PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();
        String msg = null;
        // Without a proxy, no thread is started and the pane immediately shows HelpCallerID3 with
        // the no-service text.
        if (proxy != null) {
            Thread thread = new Thread() {

                public void run() {
                    String msg = null;
                    PhoneReply reply = proxy.getCallerIDRestriction();
                    // Error code -1 is treated as success, as in canSetSetting. A null reply is
                    // shown as a timeout. Any other code shows the reply's own error message.
                    if (reply == null || reply.errorCode() == -1) {
                        if (reply == null) {
                            msg = resources.getString("TimedOutGettingCallerID");
                        } else {
                            // The response holds the provision status at index 0 and the
                            // subscriber status at index 1; a shorter array ends up as CLIRUnknown
                            // through the caught IndexOutOfBoundsException.
                            String[] status = ((CallerIDRestrictionReply) reply).response;
                            if (status != null) {
                                try {
                                    msg = getCLIRStatus(status[0], status[1]);
                                } catch (IndexOutOfBoundsException e) {
                                    msg = resources.getString("CLIRUnknown");
                                }
                            } else {
                                // no status returned: tell the user the status is unknown
                                msg = resources.getString("CLIRUnknown");
                            }
                        }
                    } else {
                        msg = reply.getErrorMsg();
                    }

                    final String message = msg;
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            progressMonitor.close();
                            // HelpCallerID2 puts the Status label into {0} and the resolved status
                            // text into {1}.
                            String msg = MessageFormat.format(resources.getString("HelpCallerID2"), new String[]{resources.getString("StatusXXX"), message});
                            pane.setMessage(msg);
                        }
                    });
                }
            };
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
        } else {
            msg = MessageFormat.format(resources.getString("HelpCallerID3"), new String[]{resources.getString("NoPhoneServiceFound")});
            pane.setMessage(msg);
        }
    }

    /**
     * Only provision status 0 consults the subscriber status. For example, ("0", "3") with the
     * base bundle gives "CLIR subscription default - CLIR temporary mode presentation
     * restricted."; "1" gives Withhold and "2" gives Display. Other numbers, non-numeric text or
     * null give Unknown, because Integer.parseInt(null) throws NumberFormatException.
     */
    private String getCLIRStatus(String provisionStatus, String status) {
        String result = "";
        try {
            switch (Integer.parseInt(provisionStatus)) {
                case 0:
                    result = resources.getString("Default") + " - " + getSubscriberStatus(status);
                    break;
                case 1:
                    result = resources.getString("Withhold");
                    break;
                case 2:
                    result = resources.getString("Display");
                    break;
                default:
                    result = resources.getString("Unknown");
                    break;
            }
        } catch (NumberFormatException e) {
            result = resources.getString("Unknown");
        }
        return result;
    }

    /**
     * Maps codes 0, 1, 3 and 4 to their CLIR descriptions. Code 2, any other number and
     * unparseable text all give Unknown.
     */
    private String getSubscriberStatus(String status) {
        String result = "";
        try {
            switch (Integer.parseInt(status)) {
                case 0:
                    result = resources.getString("CLIRnotProvisioned");
                    break;
                case 1:
                    result = resources.getString("CLIRprovisionedInPermanentMode");
                    break;
                case 2:
                    result = resources.getString("Unknown");
                    break;
                case 3:
                    result = resources.getString("CLIRtemporaryModePresentationRestricted");
                    break;
                case 4:
                    result = resources.getString("CLIRtemporaryModePresentationAllowed");
                    break;
                default:
                    result = resources.getString("Unknown");
            }
        } catch (NumberFormatException e) {
            result = resources.getString("Unknown");
        }
        return result;
    }

    /**
     * Despite the name, this sends the change to the phone. It returns null when the reply's error
     * code is -1, the timeout text when the reply is null, the reply's own message for any other
     * code, and the no-service text when there is no proxy.
     */
    private String canSetSetting(boolean withheld) {
        String result = null;
        PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();
        if (proxy != null) {
            PhoneReply reply = proxy.setCallerIDRestriction(withheld);
            if (reply != null && reply.errorCode() != -1) {
                result = reply.getErrorMsg();
            } else if (reply == null) {
                result = resources.getString("TimedOutSettingCallerID");
            }
        } else {
            result = resources.getString("NoPhoneServiceFound");
        }
        return result;
    }

    private void showErrorOptionPane(String errormsg) {
        JOptionPane pane = new JOptionPane(errormsg, JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null,
                new Object[]{null, resources.getString("Close")});
        pane.createInternalFrame(getParent(), resources.getString("Error"));

        // Any change of the pane's value, such as pressing Close, sends CID_CANCEL, so a failed
        // change also ends the screen.
        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName())) {
                    commander.commandRequest(CID_CANCEL, null);
                }
            }
        });
    }
}
