/*
 * Shows a DateTimeChooser in an internal frame with Set and Cancel menus and reports the outcome
 * to the ScreenOwner. Set hands over the chooser itself, while Cancel or Escape hands back the
 * starting Date. When the chooser asks for a time zone, this frame swaps itself in the shared
 * container for a TimeZoneScreen, which in turn swaps itself for a TimeZoneCityScreen. Both of
 * those pass their commands back up to actionPerformed here, which swaps this frame back in and
 * applies the chosen zone. Any other command goes to the owner with a null argument.
 */
package org.taldeTra.uekit.time;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

public class DateTimeScreen extends JInternalFrame implements ActionListener 
{
    
    public static final String CANCEL_CMD = "DateTimeScreen_cancel";
    public static final String SET_CMD = "DateTimeScreen_set";
    
    private static final String THEME_NAME_FOR_SCREEN_ICON = "calendar.clock";    
    private static final String RESOURCES = "org/taldeTra/uekit/time/resources";
    private static final int POPUPTIME = 5;
    
    // Flags to configure the screen for Time/Date/DateTime
    private boolean showTime;
    private boolean showDate;
    /**
     * Left false by the five-argument constructor, so time zone editing stays on there.
     */
    private boolean disableTimeZone;
    
    // The calendar default value set for the components
    private final Date orginalTimeValue;

    // The graphical and internal time date components
    private DateTimeChooser dateTimeChooser;

    private ResourceBundle resourceBundle;
    private ScreenOwner screenOwner;
    private Container xletContainer;
    /**
     * Set only by the time zone command; the time zone cancel branch and the city branch of
     * actionPerformed read it.
     */
    private TimeZoneScreen timeZoneScreen;    
    
    public DateTimeScreen(
        Date orginalTimeValue,
        boolean showTime,
        boolean showDate,
        ScreenOwner screenOwner,
        Container xletContainer)
    {
	this.orginalTimeValue = orginalTimeValue;
        this.showTime = showTime;
        this.showDate = showDate;
        this.screenOwner = screenOwner;
        this.xletContainer = xletContainer;
	// The chooser works on a Calendar, so the Date's time is put into a GregorianCalendar in the
	// default zone and locale. orginalTimeValue is kept for Cancel.
	Calendar calendar = new GregorianCalendar();
	calendar.setTime(orginalTimeValue);
	this.init(calendar);                
    }
    
    public DateTimeScreen(
            Date orginalTimeValue,
            boolean showTime,
            boolean showDate,
            ScreenOwner screenOwner,
            Container xletContainer,
            boolean disableTimeZone)
    {
        this.orginalTimeValue = orginalTimeValue;
        this.showTime = showTime;
        this.showDate = showDate;
        this.screenOwner = screenOwner;
        this.xletContainer = xletContainer;
        this.disableTimeZone = disableTimeZone;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(orginalTimeValue);
        this.init(calendar);                
    }    
    
    private void init(Calendar calendar)
    {

	this.setFrameIcon(getApplicationIcon(THEME_NAME_FOR_SCREEN_ICON));
        
        resourceBundle = ResourceBundle.getBundle(RESOURCES);
        // Only a date-only screen gets the date title. Time-only and date-and-time screens both
        // get DateTimeScreenTitle.
        if (this.showDate && !this.showTime) {
            this.setTitle(resourceBundle.getString("DateScreenTitle"));
        } else {
            this.setTitle(resourceBundle.getString("DateTimeScreenTitle"));
        }
        
	// Create the graphical components
        dateTimeChooser =
                new DateTimeChooser(calendar, showTime, showDate, this, this.disableTimeZone);
        // This frame is passed to the chooser as its listener, together with the disableTimeZone
        // flag.
        this.getContentPane().add(dateTimeChooser);

	// Configure the menu 
        this.setupMenuBar();
	// Setup the keystrokes for actions
	this.setupActionKeystrokes();       

    }

    private Icon getApplicationIcon(String themeName) {
	ThemeService themeSvc = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
	return (Icon) themeSvc.getThemeObject(themeName, Icon.class);
    }        
    
    private void setupMenuBar()
    {
	// Setup the menu labels
	JMenu setMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Set"), SET_CMD, this);
	JMenu cancelMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), CANCEL_CMD, this);

	// Build the menu bar
	setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { setMenu, cancelMenu }));

    }

    /**
     * Escape fires the same CANCEL_CMD as the Cancel menu while focus is anywhere inside this
     * frame.
     */
    private void setupActionKeystrokes()
    {

	// Add the back command for the cancel button
	this.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(
	    KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    }
    
    public void actionPerformed(ActionEvent event)
    {

	String cmd = event.getActionCommand();
	
        if (SET_CMD.equals(cmd)) 
        {
            // The owner gets the chooser object itself, not a Date.
            this.screenOwner.commandRequest(cmd, this.dateTimeChooser);
	}
        else if (CANCEL_CMD.equals(cmd)) 
        {
            // Cancel returns the same Date object that was passed to the constructor.
            this.screenOwner.commandRequest(cmd, this.orginalTimeValue);
	}
        else if ("DateTimeChooser_timeZone".equals(cmd))
        {
            // show the time zone screen unless time zone editing is disabled
            if (!disableTimeZone) {
                // A new TimeZoneScreen is built for each request, with this frame as its listener,
                // so its cancel and city commands come back here.
                timeZoneScreen = new TimeZoneScreen(this, xletContainer);
                transitionScreen(this, timeZoneScreen);
            }
        } 
        else if (TimeZoneScreen.CANCEL_CMD.equals(cmd))
        {
            if (!disableTimeZone) {
                // Reached from the TimeZoneScreen Cancel menu, whose command is
                // TimeZoneScreen.CANCEL_CMD. It swaps that screen out and this frame back in.
                transitionScreen(timeZoneScreen, this);
            }
        } 
        else if (TimeZoneCityScreen.SET_CMD.equals(cmd) ||
                 TimeZoneCityScreen.SELECT_CMD.equals(cmd))
        {
            
            // get the timezone back and set that as the current time zone
            if (!disableTimeZone) {
                // By now the TimeZoneScreen has already swapped itself out for its city screen, so
                // the city screen is the frame to remove. The zone is then read from that same
                // city screen.
                transitionScreen(timeZoneScreen.getTimeZoneCityScreen(), this);
                dateTimeChooser.setTimeZone(timeZoneScreen.getTimeZoneCityScreen().getTimeZone());
            }
        } 
        else
        {
            // Unrecognised commands go to the owner with no argument.
            this.screenOwner.commandRequest(cmd, null);
	}

    }
    
    /**
     * Adds next to the shared container, removes current, then shows, repaints and selects next. A
     * vetoed selection is only printed, which leaves next shown but not selected.
     */
    private void transitionScreen(JInternalFrame current, JInternalFrame next) {
        xletContainer.add(next);
        xletContainer.remove(current);
        next.setVisible(true);
        next.repaint();
        try {
            next.setSelected(true);
        } catch (PropertyVetoException exc) {
            exc.printStackTrace();
        }        
    }
    
}
