package org.taldeTra.setup.cellBroadcast;

import java.awt.BorderLayout;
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
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * Cellbroadcast Reception setting screen.
 */
public class CellBroadcastSettingsReceptionScreen
        extends JInternalFrame implements ActionListener {

    private JMenu leftMenu;
    private JMenu rightMenu;
    public static final String CANCEL_CMD = "cancel_cmd";
    public static final String ON_CMD = "on_cmd";
    public static final String OFF_CMD = "off_cmd";
    private final ResourceBundle resources;
    private final ScreenOwner commander;
    private JOptionPane pane;
    private String helpMsg;
    private String currReceptionVal;
    private String currChannelsValFromSS;
    private Properties messagingProps;
    private SettingsService settingsService;
    private static final String ON_VAL = "On";
    private static final String OFF_VAL = "Off";
    private static final String NO_CHANNELS_ERROR = "NoChannelsError";

    /**
     * Construct the screen.
     *
     * @param commander the command receiver
     */
    public CellBroadcastSettingsReceptionScreen(ScreenOwner commander) {
        this.commander = commander;
        resources = ResourceBundle.getBundle("org/taldeTra/setup/cellBroadcast/resources");
        settingsService = (SettingsService) TaldeTraPlatform.getService(net.taldeTra.svc.settings.SettingsService.class);
        // The commander must be a CellBroadcastSettingsXlet, or any other ScreenOwner fails here
        // with ClassCastException.
        messagingProps = ((CellBroadcastSettingsXlet) this.commander).getMessagingProps();
        initComponents();
    }

    private void initComponents() {
        setTitle(resources.getString("Reception"));
        setFrameIcon(getImage("preferences.titlebar"));

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));

        helpMsg = resources.getString("HelpReception");
        pane = new JOptionPane(helpMsg);

        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape sends CANCEL_CMD while focus is anywhere inside this frame.
        this.registerKeyboardAction(this, CANCEL_CMD, keystroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        panel.add(pane, BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.CENTER);

        // Both values are read once at construction, so later changes in the settings store are
        // not seen by this screen.
        // Reception is on until it is turned off, as the xlet also reads a missing value.
        this.currReceptionVal = messagingProps.getProperty("cellbroadcast.reception", ON_VAL);
        this.currChannelsValFromSS = messagingProps.getProperty("cellbroadcast.channels");

        JMenuBar mb = new JMenuBar();

        // Install menu items
        leftMenu = new JMenu(resources.getString("On"));
        rightMenu = new JMenu(resources.getString("Off"));
        // Only the option that differs from the current value is enabled. The match is
        // case-sensitive, so a differently cased value leaves both menus disabled.
        leftMenu.setEnabled(OFF_VAL.equals(this.currReceptionVal));
        rightMenu.setEnabled(ON_VAL.equals(this.currReceptionVal));
        leftMenu.setActionCommand(ON_CMD);
        rightMenu.setActionCommand(OFF_CMD);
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
        ThemeService ts = (ThemeService) TaldeTraPlatform.getService(net.taldeTra.svc.theme.ThemeService.class);
        return (Icon) ts.getThemeObject(component, javax.swing.Icon.class);
    }

    /**
     * Action listener for buttons on this screen.
     *
     * @param event the event detected
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals(CANCEL_CMD)) {
            commander.commandRequest(CANCEL_CMD, null);
        } else {
            // Every command other than CANCEL_CMD and ON_CMD is treated as Off.
            setSetting(command.equals(ON_CMD));
        }
    }

    /**
     * A request equal to the current value matches neither branch and changes nothing.
     */
    private void setSetting(boolean newSetting) {
        // scenario 1 - Off requested and reception val is on - save Off val and clear channels in CBS
        if (currReceptionVal.equalsIgnoreCase(ON_VAL) && !newSetting) {
            // switch val from on to off
            messagingProps.setProperty("cellbroadcast.reception", OFF_VAL);
            // Off is saved before the worker is queued, so the store holds Off whether or not the
            // update has run yet.
            settingsService.put("org.taldeTra.messaging", messagingProps);
            // updateCBS is handed to ThreadWorkerProxy rather than run inside this listener.
            ThreadWorkerProxy.getInstance().add(new Thread() {

                public void run() {
                    ((CellBroadcastSettingsXlet) commander).updateCBS(null);
                }
            });
            // scenario 2 - On requested and reception val is off - save On val and if channel val available update cbs
            // else put warning to set channels first and exit
        } else if (currReceptionVal.equalsIgnoreCase(OFF_VAL) && newSetting) {
            // switch val from off to on
            messagingProps.setProperty("cellbroadcast.reception", ON_VAL);
            // On is stored even when no channels are set. In that case the broadcast service is
            // not updated and only the warning is shown.
            settingsService.put("org.taldeTra.messaging", messagingProps);
            // nothing left to do if no channels available on ss bundle
            if (this.currChannelsValFromSS == null || this.currChannelsValFromSS.length() <= 0) {
                ((CellBroadcastSettingsXlet) this.commander).showWarningMsgOptionPaneAndExit(resources.getString(
                        NO_CHANNELS_ERROR));
            } else {
                // The queued thread reads currChannelsValFromSS when it runs, not when it is
                // queued.
                ThreadWorkerProxy.getInstance().add(new Thread() {

                    public void run() {
                        ((CellBroadcastSettingsXlet) commander).updateCBS(currChannelsValFromSS);
                    }
                });
            }
        }
    }
}
