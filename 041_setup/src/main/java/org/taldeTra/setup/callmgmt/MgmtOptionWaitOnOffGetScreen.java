/*
 * Call waiting screen: an internal frame listing turn on, turn off and get current, which the
 * constructor builds and shows. A selected row runs on a worker thread under a progress monitor.
 * On and off call PhoneAccessProxy.enableVoiceCallWaiting, get current calls callWaitingEnabled,
 * and each result string goes to the CallWaitingXlet's showResultOptionPane on the event dispatch
 * thread. Cancel closes the app through the commander, and Help opens CommonHelpPane.
 */
package org.taldeTra.setup.callmgmt;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.setup.security.PhoneAccessProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class MgmtOptionWaitOnOffGetScreen extends JInternalFrame implements ActionListener {

    public static final String ENABLE_CMD = "enable";
    public static final String RETURN_CMD = "return";
    public static final int TURN_ON = 0;
    public static final int TURN_OFF = 1;
    public static final int GET_CURRENT = 2;
    //
    // command options list
    private static final String[] options = {"TurnOn", "TurnOff", "GetCurrent"};
    //
    // command display keys
    public static final String WAIT_SELECT = "select_cmd";
    public static final String WAIT_CANCEL = "cancel_cmd";
    //
    // virtual key codes
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    public static final int VK_ACTIVATE = 114;
    //
    // help key
    public static final String WAIT_HELP = "Help";
    public static final String SELECT_CMD = "Select";
    //
    // resource bundle
    private final ResourceBundle resources;
    //
    // the commander
    private final CallWaitingXlet commander;
    private final JList renderer;
    /**
     * Fetched once in the constructor and shared by every request; canSetSetting reports NoProxy
     * if it is null.
     */
    private PhoneAccessProxy proxy;
    /**
     * Filled lazily by getPhoneService and shared by all instances.
     */
    private static PhoneSvc phoneService = null;

    /**
     * Builds the list and menus through init and makes the frame visible, so callers need no
     * separate init call.
     */
    public MgmtOptionWaitOnOffGetScreen(CallWaitingXlet forwarder) {
	commander = forwarder;
        proxy = PhoneAccessProxy.getInstance();
        resources = ResourceBundle.getBundle(
                        "org/taldeTra/setup/callmgmt/resources");
        renderer = new JList();
        init();
        setVisible(true);
    }

    public void init() {
        Object[] os;
        os = new Object[options.length];
        for (int i = 0; i < options.length; i++) {
            os[i] = resources.getString(options[i]);
        }
        initComponents(os);
    }

    @Override
    public void actionPerformed(final ActionEvent actionPerformed) {
        final String actionCommand;

        actionCommand = actionPerformed.getActionCommand();
        if (actionCommand.equals(WAIT_SELECT)) {
            // A selected index of -1, with no row selected, falls into the status branch of
            // handleChoice.
            handleChoice(renderer.getSelectedIndex());
        } else if (actionCommand.equals(WAIT_CANCEL)) {
	    commander.closeApp();
        } else if (actionCommand.equals(WAIT_HELP)) {
            showHelpOptionPane();
        }

    }

    /**
     * The monitor is created on the calling thread before the worker starts. Both branches close
     * it on the worker thread, then post the message to the commander on the event dispatch
     * thread.
     */
    private void handleChoice(final int cmd) {
        final ProgressChooserMonitor monitor;
        //
        // setup and go

        monitor = new ProgressChooserMonitor(this,
                          resources.getString("Accessing..."),
                          resources.getString("AccessingNetworkWait"),
                          "", false);
        Thread runner = new Thread(new Runnable() {

            public void run() {
                //
                // if an on/off
                if (cmd == TURN_ON || cmd == TURN_OFF) {
                    // The Yes/No word is what setSetting and canSetSetting test to choose both the
                    // requested state and the success message.
                    final String actionCommand = (cmd == TURN_ON ? "Yes" : "No");
                    final String msg = setSetting(actionCommand);

                    // return to ui thread
                    monitor.close();
                    EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            commander.showResultOptionPane(msg);
                        }
                    });

                } // if status
                else {

                    StringBuffer buf = new StringBuffer();
                    String status;
                    // A true result reads as on. When the result is false, an empty buffer reads
                    // as off, and any text callWaitingEnabled wrote into buf is shown in place of
                    // a status.
                    if (proxy.callWaitingEnabled(buf) == true) {
                        status = resources.getString("WaitTurnedOn");
                    }
                    else if (buf.length() == 0) {
                        status = resources.getString("WaitTurnedOff");
                    }
                    else {
                        status = buf.toString();
                    }

                    monitor.close();
                    final String msg = status;
                    // return to ui thread
                    EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            commander.showResultOptionPane(msg);
                        }
                    });

                }

            } // run
        });
        runner.setPriority(Thread.NORM_PRIORITY);
        runner.start();
    }

    /**
     * Sets call waiting off/on
     */
    private String setSetting(String msg) {

        Object resetUser = null;
        String changeMsg = null;
        // canSetSetting returns null on success. Otherwise its text goes under the
        // SettingChangeFailed line, so error code 5 with message X shows that line, a newline,
        // then "5:X".
        if ((changeMsg = canSetSetting(msg)) != null) {
            changeMsg = resources.getString("SettingChangeFailed") + "\n" + changeMsg;
        }
        else {
            if (msg.equals("Yes")) {
                changeMsg = resources.getString("TurnedOptionOn");
            }
            else {
                changeMsg = resources.getString("TurnedOptionOff");
            }
        }
        return changeMsg;
    }

    /**
     * Returns null only for a non-null reply with error code -1. Otherwise it returns NoProxy,
     * RequestTimedOut for a null reply, or the error code and message joined by a colon.
     */
    private String canSetSetting( String setting) {

        String msg = null;
        PhoneReply reply = null;
        //
        // call service
        if (proxy == null) {
            msg = resources.getString("NoProxy");
        } else {
            boolean requested = setting.equals("Yes");
            reply = proxy.enableVoiceCallWaiting(requested);
            if (reply != null) {
                if (reply.errorCode() != -1) {
                    msg = reply.errorCode() + ":" + reply.getErrorMsg();
                }
            } else {
                msg = resources.getString("RequestTimedOut");
            }
        }
        return msg;
    }

    /**
     * Looks the service up on first use and caches it. A null lookup result leaves the field null,
     * so the next call looks it up again.
     */
    public static PhoneSvc getPhoneService() {
        if (phoneService == null) {
            phoneService = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
        }
        return phoneService;
    }

    protected void initComponents(Object[] data) {

        final KeyStroke close_stroke, go_stroke;
        close_stroke = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
        // Both keys are bound at frame level so they work while any child has focus, and
        // registerKeyboardAction delivers the command string to actionPerformed.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(close_stroke, WAIT_SELECT);
        registerKeyboardAction(this, WAIT_SELECT, close_stroke, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        go_stroke = KeyStroke.getKeyStroke(VK_CANCEL, 0);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(go_stroke, WAIT_CANCEL);
        registerKeyboardAction(this, WAIT_CANCEL, go_stroke, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        renderer.setListData(data);
        final JScrollPane scrollPane = new JScrollPane(renderer);
        setTitle(resources.getString("CallWaiting"));
        setFrameIcon(getImage("preferences.titlebar"));
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        // The select key is also bound on the list itself for when the list holds focus.
        renderer.registerKeyboardAction(this, WAIT_SELECT, close_stroke,
                JComponent.WHEN_FOCUSED);
        createMenuBar();
    }

    /**
     * Looks up the icon for id in the platform theme service.
     */
    private final Icon getImage(String id) {
        ThemeService themeSvc = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        return (Icon) themeSvc.getThemeObject(id,
                Icon.class);
    }

    /**
     * The Select and Help menus fire WAIT_SELECT and WAIT_HELP to this frame's actionPerformed.
     */
    private void createMenuBar() {
        JMenu selMenu = ScreenMenus.createSingleMenu(
                resources.getString(SELECT_CMD),
                WAIT_SELECT, this);
        JMenu helpMenu = ScreenMenus.createSingleMenu(
                resources.getString(WAIT_HELP),
                WAIT_HELP, this);
        JMenuBar menuBar = ScreenMenus.createMenuBar(
                new JMenu[]{selMenu,
                    helpMenu});
        setJMenuBar(menuBar);

    }

    /**
     * Passes this screen's resources with the CallMgmt and HelpCallWait keys as given, shown over
     * the parent container.
     */
    private void showHelpOptionPane() {
        CommonHelpPane.displayHelp(getParent(), resources,
                "CallMgmt", "HelpCallWait");

    }
}
