/*
 * Shows a list screen where the user sends forwarded calls for one lock either to the voicemail
 * number or to a number they type, and then registers that choice with the network. The owner must
 * call init() before the screen is used, because init() builds the list, key bindings, title and
 * menu bar. Key presses and menu picks come back through actionPerformed as command strings.
 * handleChoice then either starts the voicemail registration or opens a small number dialog whose
 * text field is filled in the background with the current forwarding number. Each network call
 * runs on its own thread behind a progress monitor, and the result text goes back to the owner on
 * the event thread as a "display" request.
 */
package org.taldeTra.setup.callmgmt;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.SupplementarySvcReply;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.setup.security.PhoneAccessProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class MgmtOptionFwdEnableScreen extends JInternalFrame implements ActionListener {

    //-------------------------------------------------------------------------
    // CONSTANTS
    //-------------------------------------------------------------------------
    public static final String VOICEMAIL_CMD = "voicemail_cmd";
    /**
     * Command strings are compared with equals in actionPerformed, so each value must stay
     * distinct from every other command constant.
     */
    public static final String NUMBER_CMD = "number_cmd";

    /**
     * List indexes. They must match the order of the options array, because handleChoice compares
     * the selected list index against them.
     */
    public final static int TO_NUMBER = 0;
    public final static int TO_VOICEMAIL = 1;

    private JInternalFrame internalFrame;
    private String lockName;
    /**
     * Resource keys for the list rows. init() turns each key into a translated label, so row 0 is
     * the number option and row 1 is the voicemail option.
     */
    private final static String[] options = {"SendToNumber",
                                             "SendToVoicemail"};

    /**
     * Fallback number used when the number dialog's field is left empty. It is public, static and
     * not final, so its value is shared by every instance and can be set from outside; it starts
     * as an empty string.
     */
    public static String VOICE_MAIL_NUMBER = "";

    public static final String FWD_SELECT = "select_cmd";
    public static final String FWD_SELECT_TONUMBER = "select_tonumber_cmd";
    public static final String FWD_CANCEL = "cancel_cmd";
    public static final int VK_CANCEL = 27;
    public static final int VK_ACTIVATE = 114;
    public static final String FWD_HELP = "Help";
    public static final String SELECT_CMD = "Select";

    /**
     * Lock index passed unchanged to every proxy call. The title is set in initComponents and
     * reused as the number dialog's title.
     */
    private final ResourceBundle resources;
    private final ScreenOwner commander;
    private final JList renderer;
    private JTextField textField;
    private JComponent inputComponent;
    private JOptionPane pane;
    private Integer lock;
    private String title;

    //-------------------------------------------------------------------------
    // CONSTRUCTORS
    //-------------------------------------------------------------------------
    public MgmtOptionFwdEnableScreen(ScreenOwner cmdr, Integer lockIndex) {
        // The owner is cast to CallMgmtXlet here and in later methods, so any owner that is not a
        // CallMgmtXlet fails with a ClassCastException.
        commander = cmdr;
        lock = lockIndex;
        lockName = ((CallMgmtXlet)commander).getLockName(lock);
        resources = ResourceBundle.getBundle("org/taldeTra/setup/callmgmt/resources");
        renderer = new JList();
    }

    //-------------------------------------------------------------------------
    // PUBLIC METHODS
    //-------------------------------------------------------------------------
    public void init() {
        //Cache the translated Strings to the options
        Object[] strings = new Object[options.length];
        // Looks up each option key in order, so the translated array keeps the same indexes as
        // TO_NUMBER and TO_VOICEMAIL.
        for (int i = 0; i < options.length; i++) {
            strings[i] = resources.getString(options[i]);
        }
        initComponents(strings);
    }

    //-------------------------------------------------------------------------
    // ACTION LISTENER INTERFACE
    //-------------------------------------------------------------------------
    public void actionPerformed(ActionEvent anEvent) {
        String cmd = anEvent.getActionCommand();

        // Select comes from the activate key, the list's own binding or the Select menu.
        // Select-to-number is bound only on the number dialog. Cancel comes from the cancel key.
        // Help comes from the Help menu.
        if (cmd.equals(FWD_SELECT)) {
            handleChoice(renderer.getSelectedIndex());
        }
        else if (cmd.equals(FWD_SELECT_TONUMBER)) {
            setToPhoneNumberOption();
        }
        else if (cmd.equals(FWD_CANCEL)) {
            // Cancel only reports the command to the owner; closing the screen is left to the
            // owner.
            commander.commandRequest(FWD_CANCEL, null);
        }
        else if (cmd.equals(FWD_HELP)) {
            showHelpOptionPane();
        }

    }

    //-------------------------------------------------------------------------
    // PRIVATE DISPATCHER
    //-------------------------------------------------------------------------
    private void handleChoice(int choice) {
        // If nothing is selected, getSelectedIndex returns -1, which matches neither branch, so
        // the selection is ignored.
        if (choice == TO_VOICEMAIL) {
            turnOnVoiceMail();
        }
        //If we get a phone number choice, we are going to show a small dialog pane
        //asking for the number
        else if (choice == TO_NUMBER) {
            // The translated labels serve both as the option buttons and as the values matched in
            // the property listener, so the same strings must be used in both places.
            final String selectKey = resources.getString("Select");
            final String cancelKey = resources.getString("Cancel");
            pane = new JOptionPane();
            pane.setOptions(new Object[]{selectKey, cancelKey});

            KeyStroke ks = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
            // Binds the activate key inside the dialog to select-to-number, so that key registers
            // the typed number without needing the Select button.
            pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, FWD_SELECT_TONUMBER);
            pane.registerKeyboardAction(this, FWD_SELECT_TONUMBER, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            pane.setMessage(newTextFieldPanel());
            pane.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent e) {
                    String prop = e.getPropertyName();
                    Object newValue = e.getNewValue();
                    // JOptionPane reports a button press as a change of its "value" property to
                    // that button's option object. Select registers the number; Cancel takes no
                    // further action here.
                    if ("value".equals(prop)) {
                        if (selectKey.equals(newValue)) {
                            setToPhoneNumberOption();
                        }
                        else if (cancelKey.equals(newValue)) {
                            //do nothing
                        }
                    }
                }
            });

            // Wraps the pane in an internal frame inside the owner's container.
            // setToPhoneNumberOption later disposes this frame.
            internalFrame = pane.createInternalFrame(((CallMgmtXlet)commander).getContainer(),
                                                     title);
            internalFrame.setFocusable(true);
        }
    }

    //-------------------------------------------------------------------------
    // ConfirmOptionPane HELPER METHODS
    //-------------------------------------------------------------------------
    private JComponent newTextFieldPanel() {
        // Each call builds a new text field, replacing the one read by setToPhoneNumberOption.
        textField = new JTextField();

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        JTextArea info = new JTextArea(resources.getString("SendToNumber"), 3, 20);
        info.setLineWrap(true);
        info.setWrapStyleWord(true);
        info.setEditable(false);
        info.setFocusable(false);
        info.setOpaque(false);

        JLabel label = new JLabel(resources.getString("SendToNumber"));

        // The label goes in row 0 and the text field in row 1 of column 0. Both stretch across the
        // panel's width.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        ComponentType.setComponentType(textField, 3);

        panel.add(label, gridBagConstraints);

        gridBagConstraints.gridy = 1;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(textField, gridBagConstraints);
        inputComponent = panel;
        // Starts the background lookup that fills the new text field with the number already
        // registered for forwarding.
        updateStatusDisplayed();
        return inputComponent;
    }

    private void turnOnVoiceMail() {
        final ProgressChooserMonitor progressMonitor =
                new ProgressChooserMonitor(this,
                                           resources.getString("Accessing..."),
                                           resources.getString("AccessingNetworkWait"),
                                           "", false);

        // The network calls block, so they run on a worker thread rather than the event thread.
        // The progress monitor covers the time they take.
        Thread cfurvm = new Thread(new Runnable() {

                    public void run() {
                        Object errMsg = null;
                        Object successMsg = null;
                        try {
                            PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();
                            String voicemailNumber =
                                   PhoneServiceDialerProxy.getInstance().getVMNumber();

                            // A null or whitespace-only voicemail number skips registration and
                            // reports noVoicemailNumber instead.
                            if (((voicemailNumber != null) &&
                                 !voicemailNumber.trim().equals(""))) {
                                PhoneReply svcReply =
                                      proxy.callForwardLock("register forwarding", lock,
                                                            voicemailNumber);
                                // Register result has been received:
                                if (svcReply.errorCode() == -1) {

                                    // In this path errMsg holds the heading text. When the finally
                                    // block sees a non-null successMsg it joins the two, giving
                                    // "Success", a blank line, then "ForwardSuccess".
                                    errMsg = resources.getString("Success");
                                    successMsg =  resources.getString("ForwardSuccess");

                                }
                                else {
                                    errMsg = resources.getString("ForwardFailed");
                                }
                            }
                            else {
                                errMsg = resources.getString("noVoicemailNumber");
                            }
                        }
                        catch (NullPointerException ex) {
                            // Notify user that the request timed out
                            errMsg = resources.getString("RequestTimedOut");
                            // A NullPointerException anywhere in the try block is reported as a
                            // timeout. The finally block still runs, so the monitor is closed and
                            // the message is posted.
                            return;
                        }
                        finally {
                            progressMonitor.close();
                            if (successMsg != null) {
                                errMsg = errMsg.toString() + "\n\n" + successMsg.toString();
                            }
                            final String msg = errMsg.toString();
                            // The message is posted through EventQueue.invokeLater so the owner
                            // updates Swing components on the event thread.
                            EventQueue.invokeLater(new Runnable() {

                                public void run() {
                                    commander.commandRequest("display", msg);
                                }
                            });
                        }
                    }
                });
        cfurvm.setPriority(Thread.NORM_PRIORITY);
        cfurvm.start();
    }

    //---------------------------------------------------------------------
    // HELP PANE METHOD
    //---------------------------------------------------------------------
    private void showHelpOptionPane() {
        CommonHelpPane.displayHelp(this.getParent(),this.resources, "CallMgmt", "HelpForward");
    }

    //---------------------------------------------------------------------
    // PHONE NUMBER OPTION METHOD
    //---------------------------------------------------------------------
    private void setToPhoneNumberOption() {
        String numberVal = null;
        // textField stays null until the number dialog has been built, so the null check guards
        // calls made before that.
        if (textField != null) {
            numberVal = textField.getText();
        }
        if (numberVal == null || numberVal.length() == 0) {
            // An empty field falls back to VOICE_MAIL_NUMBER. Because that value starts empty, an
            // empty string is sent unless it has been set.
            numberVal = VOICE_MAIL_NUMBER;
        }
        // Closes the number dialog before the network call so that only the progress monitor is
        // visible while the call runs.
        internalFrame.dispose();
        final String numberVal1 = numberVal;
        final ProgressChooserMonitor progressMonitor =
                new ProgressChooserMonitor(this,
                                           resources.getString("Accessing..."),
                                           resources.getString("AccessingNetworkWait"),
                                           "", false);

        Thread cfur = new Thread(new Runnable() {

                    public void run() {
                        String errMsg = null;
                        boolean success = true;
                        try {
                            PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();
                            String voiceNumber = numberVal1;
                            // Uses the same proxy call as the voicemail path and differs only in
                            // the number sent. An error code of -1 is treated as success.
                            PhoneReply svcReply = proxy.callForwardLock("register forwarding", lock, voiceNumber);

                            // Register result has been received:
                            if (svcReply.errorCode() == -1) {
                                errMsg = resources.getString("ForwardSuccess");
                                success = true;
                            }
                            else {
                                errMsg = resources.getString("ForwardFailed");
                                success = false;
                            }
                        }
                        catch (NullPointerException ex) {
                            // Notify user that the request timed out
                            errMsg = resources.getString("RequestTimedOut");
                            success = false;
                            return;
                        }
                        finally {
                            progressMonitor.close();
                            String newMsg;
                            if (success) {
                                // On success the message is the WillSendToNumber text followed
                                // directly by the number. For example, typing 5551234 gives that
                                // text plus "5551234", then a blank line and the ForwardSuccess
                                // text.
                                newMsg = resources.getString("WillSendToNumber") + numberVal1;
                                if (null != errMsg) {
                                    newMsg = newMsg + "\n\n" + errMsg;
                                }
                            }
                            else {
                                // On failure only the ForwardFailed or RequestTimedOut text is
                                // shown, without the number.
                                newMsg = errMsg;
                            }
                            final String msg = newMsg.toString();
                            EventQueue.invokeLater(new Runnable() {

                                public void run() {
                                    commander.commandRequest("display", msg);
                                }
                            });
                        }
                    }
                });
        cfur.setPriority(Thread.NORM_PRIORITY);
        cfur.start();

    }

    //-------------------------------------------------------------------------
    // LAYOUT
    //-------------------------------------------------------------------------
    protected void initComponents(Object[] objects) {

        // Each key is entered in the input map and also registered with this screen as listener,
        // so pressing it calls actionPerformed with the matching command while any child has
        // focus.
        KeyStroke ks = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, FWD_SELECT);
        registerKeyboardAction(this, FWD_SELECT, ks, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        KeyStroke ksCancel = KeyStroke.getKeyStroke(VK_CANCEL, 0);
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ksCancel, FWD_CANCEL);
        registerKeyboardAction(this, FWD_CANCEL, ksCancel, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Fills the list with the translated labels from init(), in option order.
        renderer.setListData(objects);

        JScrollPane scroller = new JScrollPane(renderer);

        title = lockName;
        setTitle(title);
        setFrameIcon(getImage("preferences.titlebar"));

        getContentPane().add(scroller, BorderLayout.CENTER);

        // Listens for the select key while the list has focus
        renderer.registerKeyboardAction(this, FWD_SELECT, ks, JComponent.WHEN_FOCUSED);
        createMenuBar();
    }

    // Returns the forwarding phone number whose call classes include the given condition.
    private String getForwardingPhoneNumberForCondition(PhoneAccessProxy proxy, Integer lock, int condition) {

        String phoneNbr = null;
        ProgressChooserMonitor progressMonitor =
                new ProgressChooserMonitor(this,
                                           resources.getString("Accessing..."),
                                           resources.getString("AccessingNetworkWait"),
                                           "", false);
        // A blocking network query for the lock's forwarding settings. It is called from the
        // status thread, not from the event thread.
        SupplementarySvcReply reply = proxy.callForwardQuery(lock);

        if (reply != null && reply.errorCode() == -1) {
            int size = reply.forwardingStatus.length;
            boolean found = false;
            // Scans every forwarding entry, and a later match replaces an earlier one, so the last
            // entry whose call classes contain the condition decides the result. The found flag is
            // reset for each entry.
            for (int m = 0; m < size; m++) {
                if (null != reply.forwardingStatus[m]) {
                    Integer[] classes = reply.forwardingStatus[m].getCallClasses();
                    found = false;
                    if (classes != null) {
                        for (int k = 0; k < classes.length; k++) {
                            if (classes[k] != null && (classes[k].intValue() == condition)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (true == found) {
                        phoneNbr = reply.forwardingStatus[m].getPhoneNumber();
                    }
                }
            }
        }
        // Returns null when the reply is missing, reports an error code other than -1, or has no
        // matching entry.
        progressMonitor.close();
        return phoneNbr;
    }

    private final Icon getImage(String key) {
        // Fetches the theme service from the platform and looks up an Icon by theme key; the
        // result is used for the frame icon.
        ThemeService tService =
                (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)tService.getThemeObject(key,
                                             Icon.class);
    }

    private void createMenuBar() {
        // Both menus send their commands to this screen, so picking Select acts the same as
        // pressing the select key on the list.
        JMenu selectMenu =
              ScreenMenus.createSingleMenu(resources.getString("Select"), FWD_SELECT, this);
        JMenu helpMenu =
              ScreenMenus.createSingleMenu(resources.getString(FWD_HELP), FWD_HELP, this);
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[]{selectMenu,
                                                                 helpMenu});
        this.setJMenuBar(menuBar);
    }

    //-------------------------------------------------------------------------
    // STATUS DISPLAY
    //-----------------
    private void updateStatusDisplayed() {
        final ProgressChooserMonitor progressMonitor =
                new ProgressChooserMonitor(((CallMgmtXlet)commander).getContainer(),
                                           resources.getString("Accessing..."),
                                           resources.getString("AccessingNetworkWait"),
                                           "", 500, true);

        // Runs the forwarding query off the event thread so building the number dialog does not
        // wait for the network.
        Thread phoneStatus = new Thread() {

            public void run() {
                try {
                PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();
                // Now try to get the service settings from the network:
                if (proxy != null) {

                    // Call class 1 is passed as the condition, so only entries listing class 1 can
                    // supply the prefilled number.
                    final String currentForwardingNumber =
                            getForwardingPhoneNumberForCondition(proxy, lock, 1);
                    EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            // Setting the text on the event thread is required for Swing. When the
                            // lookup finds no match, null is passed here.
                            textField.setText(currentForwardingNumber);
                        }
                    });
                }
                } finally {
                    // Closing the monitor in finally keeps it from staying open when the proxy is
                    // null or the lookup throws.
                    progressMonitor.close();
                }
            }
        };
        phoneStatus.setPriority(Thread.NORM_PRIORITY);
        phoneStatus.start();
    }


}
