/*
 * Shows a call-waiting frame with help text and Yes/No menus, and applies the chosen value to the
 * phone and the settings store. Either menu choice starts a worker thread that runs setSetting.
 * That thread asks PhoneAccessProxy to enable or disable voice call waiting. Only if that succeeds
 * does it store "Yes" or "No" under callWaiting in the voicecalls settings bundle. Right after
 * starting the thread, and also on Escape, the screen sends CW_CANCEL to its owner, so the outcome
 * is reported only through later popups.
 */
package org.taldeTra.setup.callwait;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.setup.security.PhoneAccessProxy;

/**
 * Call Waiting setting screen.
 */
public class CallWaitScreen extends JInternalFrame implements ActionListener {

    private JMenu leftMenu;
    private JMenu rightMenu;
    public static final String CW_CANCEL = "callwait_cancel_cmd";
    public static final String CW_YES = "callwait_yes_cmd";
    public static final String CW_NO = "callwait_no_cmd";
    private static final String PHONE_PREFERENCE_SETTINGS = "net.taldeTra.voicecalls";
    private static final String PHONE_PREFERENCE_CALL_WAITING = "callWaiting";
    /**
     * Looked up once in the constructor; if it is null, setSetting still changes the phone but
     * neither saves nor shows the success popup.
     */
    private SettingsService settingsService = null;
    private final ResourceBundle resources;
    private final ScreenOwner commander;
    private JOptionPane pane;

    /**
     * Construct the screen.
     *
     * @param commander the command receiver
     */
    public CallWaitScreen(ScreenOwner commander) {
        this.commander = commander;
        // getBundle picks a locale variant such as resources_zh_CN and falls back to the base
        // bundle for keys the variant lacks.
        resources = ResourceBundle.getBundle("org/taldeTra/setup/callwait/resources");
        settingsService = (SettingsService) TaldeTraPlatform.getService(
                net.taldeTra.svc.settings.SettingsService.class);
        initComponents();
    }

    private void initComponents() {
        setTitle(resources.getString("CallWait"));
        setFrameIcon(getImage("preferences.titlebar"));

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));

        String helpText = resources.getString("HelpCallWait");
        pane = new JOptionPane(helpText);

        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape fires CW_CANCEL while the pane or a component inside it has focus.
        pane.registerKeyboardAction(this, CW_CANCEL, keystroke,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        panel.add(pane, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.CENTER);

        JMenuBar mb = new JMenuBar();

        // Install left menu item
        leftMenu = new JMenu(resources.getString("Yes"));
        rightMenu = new JMenu(resources.getString("No"));
        leftMenu.setActionCommand(CW_YES);
        rightMenu.setActionCommand(CW_NO);
        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);
        mb.add(leftMenu);
        mb.add(rightMenu);
        setJMenuBar(mb);
    }

    /**
     * Get an icon from theme service.
     * @param component
     * @return image icon
     */
    protected Icon getImage(String component) {
        ThemeService ts = (ThemeService) TaldeTraPlatform.getService(
                net.taldeTra.svc.theme.ThemeService.class);
        return (Icon) ts.getThemeObject(component, javax.swing.Icon.class);
    }

    /**
     * Action listener for buttons on this screen.
     * @param event the event detected
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(CW_CANCEL)) {
            commander.commandRequest(CW_CANCEL, null);
        } else {
            // Any command other than CW_CANCEL and CW_NO counts as Yes, so CW_YES gives "Yes" and
            // CW_NO gives "No".
            String val = "Yes";
            if (command.equals(CW_NO)) {
                val = "No";
            }
            // save the setting on a separate thread so the
            // UI does not freeze up while accessing the setting
            final String value = val;
            // The phone request and the settings write run off the event thread because either may
            // block.
            Thread thread = new Thread() {

                public void run() {
                    setSetting(value);
                }
            };
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();

            // Closing is requested at once and does not wait for the worker thread.
            commander.commandRequest(CW_CANCEL, null);
        }
    }

    private void setSetting(String value) {
        // The phone is changed first, and the stored value is written only when the phone accepts
        // it.
        if (!canSetSetting(value)) {
            // This runs on the worker thread, so popups are queued onto the event thread.
            EventQueue.invokeLater(new Runnable() { public void run() { new PopupWindow(resources.getString("SettingChangeFailed")); }});
            return;
        }
        if (settingsService != null) {
            // The success popup is queued before the write, so it still appears if put fails.
            EventQueue.invokeLater(new Runnable() { public void run() { new PopupWindow(resources.getString("SettingChanged")); }});
            Properties props;
            try {
                props = settingsService.get(PHONE_PREFERENCE_SETTINGS);
            } catch (NoSuchSettingsException ex) {
                props = new java.util.Properties();
            }
            props.setProperty(PHONE_PREFERENCE_CALL_WAITING, value);
            settingsService.put(PHONE_PREFERENCE_SETTINGS, props);
        }
    }

    private boolean canSetSetting(String value) {
        PhoneAccessProxy phone = PhoneAccessProxy.getInstance();
        if (phone == null) {
            return false;
        }
        // "Yes" maps to true and "No" to false.
        PhoneReply reply = phone.enableVoiceCallWaiting(value.equals("Yes"));
        // Success needs a non-null reply whose errorCode is exactly -1; any other code, including
        // 0, counts as failure.
        return reply != null && reply.errorCode() == -1;
    }
}
