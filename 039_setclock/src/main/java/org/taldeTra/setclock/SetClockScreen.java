/*
 * An internal frame that shows a DateTimeChooser seeded with the caller's Calendar, takes its icon
 * from the theme service and its title and menu label from the package resource bundle, and relays
 * user commands to its ScreenOwner. The Done menu sends DONE_CMD with the chooser attached so the
 * owner can read the chosen zone, Escape sends CANCEL_CMD, and the chooser's timezone command goes
 * on with no data.
 */
package org.taldeTra.setclock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.DateTimeChooser;

/**
 * This screen allows access to setting the clock time, and changing the timezone.
 */
public class SetClockScreen extends JInternalFrame
implements ActionListener {
    public static final String CANCEL_CMD = "cancel_setclock";
    public static final String DONE_CMD = "done_clock";

    private static final String THEME_NAME_FOR_SCREEN_ICON = "setClock.titlebar";

    private DateTimeChooser dateTimeChooser;
    private final ScreenOwner screenOwner;

    public SetClockScreen(Calendar cal, ScreenOwner owner) {
        screenOwner = owner;
        init(cal);
    }

    public void actionPerformed(ActionEvent event) {
        String eventCmd = event.getActionCommand();
        if(DONE_CMD.equals(eventCmd)) {
            // Handing over the chooser itself lets the owner read its current time zone.
            screenOwner.commandRequest(eventCmd, dateTimeChooser);
        } else if(CANCEL_CMD.equals(eventCmd)) {
            screenOwner.commandRequest(eventCmd, null);
        } else if("DateTimeChooser_timeZone".equals(eventCmd)) {
            screenOwner.commandRequest(eventCmd, null);
        } else {
            // Unrecognised commands are only logged, never forwarded.
            System.err.println("SetClockScreen#actionPerformed(): "
                    + "event: " + eventCmd);
        }
    }

    private void init(Calendar cal) {
        // The bundle is looked up for the default locale, so under zh_CN the class resources_zh_CN
        // is used, with resources as the fallback.
        ResourceBundle rsc = ResourceBundle.getBundle(
                "org/taldeTra/setclock/resources");
        setFrameIcon(getApplicationIcon(THEME_NAME_FOR_SCREEN_ICON));
        setTitle(rsc.getString("Title"));
        // Passing this as listener routes the chooser's own commands into actionPerformed.
        dateTimeChooser = new DateTimeChooser(cal, true, true, this);

        getContentPane().add(dateTimeChooser);
        setupMenuBar(rsc);
        setupActionKeystrokes();
    }

    private Icon getApplicationIcon(String resourceID) {
        ThemeService themeService = (ThemeService)
                TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)themeService.getThemeObject(resourceID, Icon.class);
    }

    private void setupMenuBar(ResourceBundle rsc) {
        // create a menu item
        JMenu newTimerMenuItem = ScreenMenus.createSingleMenu(rsc.
                getString("Done"), DONE_CMD, this);

        // create a menu bar
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
                newTimerMenuItem}));
    }

    private void setupActionKeystrokes() {
        // The Escape binding fires whenever focus is anywhere inside this frame and delivers
        // CANCEL_CMD to actionPerformed.
        registerKeyboardAction(this, CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

}
