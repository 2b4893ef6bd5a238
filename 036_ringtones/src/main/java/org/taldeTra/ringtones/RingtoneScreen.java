/*
 * Shows a ringtone list in an internal frame, lets the user preview an entry or save its URI as
 * the ringtone of a settings profile, then asks its owner to close. The constructor derives the
 * profile name, builds the menus, key bindings and list, and queues the list load on a worker
 * thread. Menu and key actions arrive in actionPerformed, which routes Select through processSave
 * and putSetting, and sends Cancel, or the closing of the confirmation popup, back to the owner's
 * commandRequest.
 */
package org.taldeTra.ringtones;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.basickit.tid.ContentHandlingSupport;
import org.taldeTra.uekit.swing.RingtoneChooserList;

public class RingtoneScreen extends JInternalFrame
    implements java.awt.event.ActionListener{

    /**
     * Settings key whose Properties, one set per profile, hold the "ringTone" entry written by
     * putSetting.
     */
    private static final String SETTINGS_MODE = "net.taldeTra.svc.phone.mode";

    /**
     * Command to return from the ringtones screen.
     */
    public static final String RTS_CANCEL_CMD = "rts_cancel";

    /**
     * Command to perform the action of the ringtones screen.
     */
    private static final String RTS_CONTINUE_CMD = "rts_continue";

    /**
     * Command to preview the ringtones
     */
    private static final String RTS_PREVIEW_CMD = "rts_preview";

    private JMenu leftMenu;

    private JMenu rightMenu;

    private JScrollPane scrollPane;

    /**
     * Receives the cancel command, both from the Escape key and after the save popup closes; in
     * RingtoneXlet this ends the xlet.
     */
    private final ScreenOwner commander;
    private final ResourceBundle resources;

    /**
     * The profile in which the user settings are saved.
     */
    private final String profileName;

    /**
     * Created in initComponents; processSave and the preview action read it, so it must exist
     * before any menu or key action fires.
     */
    private RingtoneChooserList ringToneList;

    /**
     * Create the ringtone folder screen handler.
     * {@param commander} the owning commander
     * {@param arg} the command argument
     */
    public RingtoneScreen(ScreenOwner commander,
        Object arg) {
        super();
        // The argument must be a String, or the cast throws ClassCastException. Text before the
        // first comma names the profile, and with no comma the profile is "normal", so
        // "silent,tone.mp3" gives "silent" while a bare URI gives "normal".
        final int index = ((String)arg).indexOf(",");
        profileName = index==-1?"normal":((String)arg).substring(0, index);
        this.commander = commander;
        // Loads resources, or a locale variant such as resources_zh_CN, from this package; every
        // key read below must exist in it.
        resources = ResourceBundle.
            getBundle("org/taldeTra/ringtones/resources");
        initComponents();
    }

    /**
     * Handle action requests.
     * {@param evt} the event that occurred.
     */
    public void actionPerformed(final ActionEvent evt){
        final String command = evt.getActionCommand();
        if (RTS_CANCEL_CMD.equals(command)){
            commander.commandRequest(RTS_CANCEL_CMD, null);
        }else if (RTS_CONTINUE_CMD.equals(command)){
            processSave();
        } else if (RTS_PREVIEW_CMD.equals(command)) {
            // Preview is started by the list itself and the screen stays open afterwards, unlike
            // Select.
            ContentHandlingSupport.waitForHandling(this, ringToneList.processPreview());
        }
    }

    /**
     * Save the selected ringtones.
     */
    private void processSave() {
        final Handle toneHandle = (Handle)ringToneList.getSelectedValue();
        // With nothing selected, Select does nothing: no popup appears and the screen stays open.
        if (null != toneHandle){
            final String message;
            // A tone with expireable rights is refused without touching the settings and shows the
            // same failure text as a failed write.
            if(RingtoneChooserList.hasExpireableRights(toneHandle))
                message = resources.getString("ToneChangedFailed");
            else if (putSetting(toneHandle.getURI()))
                message = resources.getString("RingtoneChanged");
            else
                message = resources.getString("ToneChangedFailed");

            // The screen closes only once the user dismisses this popup, which sends the cancel
            // command to the owner.
            new PopupWindow(message, 1,
                new PopupClosedListener(){
                    public void popupClosed(){
                        commander.commandRequest(RTS_CANCEL_CMD, null);
                    }// popupClosed
                }// new PopupClosedListener
            );
        } // if toneHandle
    }

    /**
     * Initialize the components.
     */
    protected void initComponents() {

        leftMenu = ScreenMenus.createSingleMenu(resources.getString("Select"),
            RTS_CONTINUE_CMD, this);

        rightMenu = ScreenMenus.createSingleMenu(resources.getString("Preview"),
            RTS_PREVIEW_CMD, this);

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {leftMenu,
            rightMenu}));

        setTitle(resources.getString("RingtoneFolder"));
        setFrameIcon(
            getImage("preferences.titlebar"));

        // The list must exist before the scroll pane wraps it and before the loader thread below
        // uses it.
        ringToneList = new RingtoneChooserList();
        scrollPane = new JScrollPane(ringToneList,
                                     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                     JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


        getContentPane().add(scrollPane);
        setupKeyStrokes();

        // Loading runs on a worker thread through ThreadWorkerProxy rather than in the
        // constructor, so the list may still be empty when the frame first shows.
        final Thread t = new Thread() {
            public void run() {
                ringToneList.loadRingTones();
            }
        }; // new Thread()

        ThreadWorkerProxy.getInstance().add(t);
    }

    /**
     * Set up the key strokes for the player actions.
     */
    private void setupKeyStrokes() {
        // F3 acts as Select. Escape is bound on both the scroll pane and the frame, so it cancels
        // wherever focus sits inside the frame; the binding needs scrollPane to be set, which is
        // why initComponents calls this only after creating it.
        registerKeyboardAction(this, RTS_CONTINUE_CMD,
                               KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                               WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        scrollPane.registerKeyboardAction(this, RTS_CANCEL_CMD,
                               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                               WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, RTS_CANCEL_CMD,
                               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                               WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Utility method to retrieve a registered icon from the themes.
     */
    protected javax.swing.Icon getImage(String id) {
        // Looks the id up in the platform's ThemeService, asking for an Icon, and casts the
        // result.
        return (javax.swing.Icon)((ThemeService)
                       TaldeTraPlatform.
                       getService(ThemeService.class)
                       ).
               getThemeObject(id,
                              javax.swing.Icon.class);
    }

    /**
     * Store the setting in the preference manager.
     * {@param toneUri} the chosen ringtones URI.
     * return true if successful, false otherwise.
     */
    private boolean putSetting(String toneUri){
        final SettingsService settingService = (SettingsService)TaldeTraPlatform.
            getService(
                SettingsService.class);

        Properties settings = null;
        try{
            // Reading the existing Properties first keeps the profile's other entries; only
            // "ringTone" is replaced.
            settings = settingService.get(SETTINGS_MODE, profileName);
        }catch(NoSuchSettingsException e){
            // first time, hence no settings
            settings = new Properties();
        }
        settings.put("ringTone", toneUri);
        // Writes the whole Properties back under the same key and profile it was read from.
        settingService.put(SETTINGS_MODE, settings, profileName);
        return true;
    }
}
