package org.taldeTra.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.basickit.tid.ContentHandlingSupport;

/**
 * A Reminders screen. Displays a list of Reminders and allows one to be selected or
 * cancelled.
 */
public class ReminderScreen extends JInternalFrame implements ActionListener {

    /**
     * The settings mode.
     */
    private static final String SETTINGS_MODE = "org.taldeTra.calendar";

    /**
     * Notifies the owner that the Reminders are cancelled.
     */
    public static final String RTS_CANCEL_CMD = "rts_cancel";

    /**
     * Requests that the selected Reminder is saved.
     */
    private static final String RTS_CONTINUE_CMD = "rts_continue";

    /**
     * Requests a preview of the selected Reminder.
     */
    private static final String RTS_PREVIEW_CMD = "rts_preview";
    
    /**
     * The settings under SETTINGS_MODE hold this key alongside "reminderSound". Its value is NONE
     * only when the chosen reminder's "key" attribute is exactly "none", and DEFAULT otherwise.
     */
    private static final String DEFAULT_OR_NONE_KEY = "defaultOrNone";
    
    private static final String DEFAULT = "default";
    
    private static final String NONE = "none";
    
    private static final String KEY = "key";
    

    /**
     * The menu in the top left corner.
     */
    private JMenu leftMenu;

    /**
     * The menu on the top right corner.
     */
    private JMenu rightMenu;

    /**
     * The scroll pane where the list is shown.
     */
    private JScrollPane scrollPane;

    /**
     * For communications with the Xlet.
     */
    private final ScreenOwner commander;

    /**
     * The localized resources.
     */
    private final ResourceBundle resources;

    /**
     * The actual Reminder list.
     */
    private ReminderChooserList reminderList;

    /**
     * Creates a Reminders screen.
     * 
     * @param screenOwner
     *            who to notify of Reminder actions
     */
    public ReminderScreen(final ScreenOwner screenOwner) {

        commander = screenOwner;

        // The bundle must be loaded before initComponents runs, because every menu label and the
        // title are read from it.
        resources = ResourceBundle.getBundle("org/taldeTra/calendar/resources");

        // Runs from the constructor, so an overriding subclass sees its own fields still unset.
        initComponents();
    }

    /**
     * Communicates Selection of Current or Canceled values.
     * 
     * @param e
     *            The event object
     */
    public void actionPerformed(final ActionEvent e) {

        final String cmd = e.getActionCommand();
        if (RTS_CANCEL_CMD.equals(cmd)) {
            commander.commandRequest(RTS_CANCEL_CMD, null);
        } else if (RTS_CONTINUE_CMD.equals(cmd)) {
            processSave();
        } else if (RTS_PREVIEW_CMD.equals(cmd)) {
            // The list builds the preview request, and the screen waits until the content is
            // handled.
            ContentHandlingSupport.waitForHandling(this, reminderList.processPreview());
        }
    }

    /**
     * Called when the Reminder screen is saved.
     */
    private void processSave() {

        // This stays null until the background load has filled the list and the user has picked an
        // entry.
        final Handle reminder = (Handle) reminderList.getSelectedValue();

        // With no selection, Select does nothing: no settings are written, no popup appears and
        // the screen stays open.
        if (null != reminder) {

            String msg = null;
            // items with expireable rights cannot be used as the reminder.
            if (ReminderChooserList.hasExpireableRights(reminder)) {
                msg = resources.getString("ToneChangedFailed");
            } else {
                final SettingsService settingsService =
                    (SettingsService) TaldeTraPlatform.getService(net.taldeTra.svc.settings.SettingsService.class);

                try {
                    settingsService.get(SETTINGS_MODE);
                } catch (final NoSuchSettingsException e) {
                    // it doesn't usually exist yet
                    new Properties();
                }

                // The sound URI must be written before the re-read below, so that the re-read
                // properties already contain "reminderSound".
                final boolean wasSettingSuccessful = putSetting(reminder.getURI());

                Properties properties = null;
                if (wasSettingSuccessful) {
                    try {
                        // Re-read rather than reuse an earlier copy: the put below replaces the
                        // whole property set, so a stale copy would drop the "reminderSound" just
                        // stored.
                        properties = settingsService.get(SETTINGS_MODE);
                    } catch (final NoSuchSettingsException e) {
                        // it doesn't usually exist yet
                        properties = new Properties();
                    }
                    
                    String reminderKey = null;
                    try {
                        // If this lookup fails, reminderKey stays null and the setting falls back
                        // to DEFAULT.
                        reminderKey = reminder.getAttribute(KEY);
                    } catch (final InformationServiceException e) {
                        e.printStackTrace();
                    }
                    if (null != reminderKey) {
                        if (NONE.equals(reminderKey)) {
                            properties.put(DEFAULT_OR_NONE_KEY, NONE);
                        } else {
                            properties.put(DEFAULT_OR_NONE_KEY, DEFAULT);
                        }
                    } else {
                        properties.put(DEFAULT_OR_NONE_KEY, DEFAULT);
                    }

                    settingsService.put(SETTINGS_MODE, properties);

                    msg = resources.getString("ReminderChanged");
                } else {
                    msg = resources.getString("ToneChangedFailed");
                }
            }

            // Shown on success and failure alike. Dismissing it always closes the screen.
            new PopupWindow(msg, 1, new PopupClosedListener() {
                /**
                 * @see org.taldeTra.basickit.swing.PopupClosedListener#popupClosed()
                 */
                public void popupClosed() {

                    // Close the screen once the message is dismissed
                    commander.commandRequest(RTS_CANCEL_CMD, null);
                }
            });
        }
    }

    /**
     * Initializes the UI components.
     */
    protected void initComponents() {

        // The top menu button
        leftMenu = ScreenMenus.createSingleMenu(resources.getString("Select"),
            RTS_CONTINUE_CMD, this);

        rightMenu = ScreenMenus.createSingleMenu(resources.getString("Preview"),
            RTS_PREVIEW_CMD, this);

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { leftMenu, rightMenu }));

        // The screen title
        setTitle(resources.getString("ReminderFolder"));

        // getImage may return null if the theme lacks the object.
        setFrameIcon(getImage("preferences.titlebar"));

        // The Reminder list.
        reminderList = new ReminderChooserList();
        scrollPane = new JScrollPane(reminderList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        getContentPane().add(scrollPane);
        // Called after the scroll pane is created, because the Escape binding is registered on it.
        setupKeyStrokes();

        // it is too heavy - so let it run in the background
        // on the thread worker.
        ThreadWorkerProxy.getInstance().add(new Thread() {
            // Until this finishes, the list is empty and Select has no effect.
            public void run() {
                reminderList.loadReminders();
            }
        });
    }

    /**
     * Sets up the escape and F3 keys.
     */
    private void setupKeyStrokes() {

        // F3 acts like the left "Select" menu. The frame itself is the listener, so the key goes
        // through actionPerformed.
        registerKeyboardAction(this, RTS_CONTINUE_CMD, KeyStroke
            .getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // scroller as well.
        scrollPane.registerKeyboardAction(this, RTS_CANCEL_CMD, KeyStroke
            .getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Escape is also bound on the frame, so it cancels when focus is outside the scroll pane.
        registerKeyboardAction(this, RTS_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Gets an image.
     * 
     * @param resName
     *            the theme object name
     * @return Icon the icon - could be null if not found.
     */
    protected Icon getImage(final String resName) {

        final ThemeService themeService =
            (ThemeService) TaldeTraPlatform.getService(net.taldeTra.svc.theme.ThemeService.class);

        // The result may be null when the theme has no such object.
        return (Icon) themeService.getThemeObject(resName,
            javax.swing.Icon.class);
    }

    /**
     * Stores the reminder sound in the settings.
     */
    private boolean putSetting(final String reminderId) {

        final SettingsService settings =
            (SettingsService) TaldeTraPlatform.getService(net.taldeTra.svc.settings.SettingsService.class);

        
        Properties properties;
        try {
            properties = settings.get(SETTINGS_MODE);
        } catch (final NoSuchSettingsException ex) {
            properties = new Properties();
        }

        // Other keys already stored under SETTINGS_MODE are kept; only this one is replaced.
        properties.put("reminderSound", reminderId);
        settings.put(SETTINGS_MODE, properties);

        // Always true; the failure branch in processSave is never taken.
        return true;
    }

}
