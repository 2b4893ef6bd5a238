package org.taldeTra.setclock;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.Time;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.uekit.swing.DateTimeChooser;
import org.taldeTra.uekit.time.TimeZoneCityScreen;
import org.taldeTra.uekit.time.TimeZoneScreen;

/**
 * An Xlet to provide the SetClock GUI.
 *
 */
public class SetClockXlet implements Xlet, ScreenOwner, ActionListener,
        ContentHandler {

    private XletContext xletContext;
    private static final String XLET_BOOT="clock_xlet_boot";
    /**
     * Screen state ids kept by ScreenState. commandRequest dispatches only on the paused and
     * set-clock states.
     */
    public static final int XLET_PAUSED_SCREEN = 0;
    public static final int SETCLOCK_SCREEN = 1;
    public static final int SETCLOCK_TIMEZONE_SCREEN =2;
    private ScreenState screenState;
    private Calendar calendar;
    /**
     * Scratch copy used only while the zone changes, and null at all other times.
     */
    private Calendar calendarClone;
    private static final String TIMEZONE_SETTING_KEY = "timezone";
    /**
     * Settings store that holds the timezone id alongside the other locale settings.
     */
    private static final String PHONEPREFS_STORE_KEY = "net.taldeTra.locale";

    /**
     * Fails with XletStateChangeException when no container is available. A failed content handler
     * registration is only printed.
     */
    public void initXlet(final XletContext xletContext)
    throws XletStateChangeException {
        this.xletContext = xletContext;
        try {
            // I need to know which container the clock is currently on...
            xletContainer = this.xletContext.getContainer();
            // Initialise the current screen id
            screenState = new ScreenState(this.xletContext, XLET_PAUSED_SCREEN, SetClockXlet.class);
        } catch(UnavailableContainerException e) {
            /* If we got here we wont be able to create components, setup our
             * event listeners, allow our Xlet to run or use it any way.
             * So throw this out of initXlet() so our caller knows.
             */
            throw new XletStateChangeException("No container for xlet context while creating a SetClockScreen");
        }
        // ensure we register the handler to display the clock
        try {
            // Registering here lets handleContent bring the clock window forward later.
            registerContentHandler();
        } catch (ContentException ex) {
            ex.printStackTrace();
        }

        // initXlet() shall return quickly, so the first screen is shown later on the event queue
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Boot runs on the event queue after initXlet has returned.
                commandRequest(XLET_BOOT, null);
            }
        });
    }

    public void startXlet() {
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean cleanupContainerWidgets) throws XletStateChangeException {
    }

    /**
     * Synchronized so commands arriving from different sources run one at a time. Boot always
     * passes null data, and any other state throws.
     */
    public synchronized void commandRequest(String srcCmd, Object dataBlock) {
        switch(screenState.getState()) {
            case XLET_PAUSED_SCREEN: bootTransitions(srcCmd, null); break;
            case SETCLOCK_SCREEN:     setClockTransitions(srcCmd, dataBlock);    break;
            default: throw new IllegalStateException("Invalid SetClock state"+screenState);
        }
    }

    /**
     * Both timezone events rebuild the set-clock screen around the shared calendar.
     */
    public void actionPerformed(ActionEvent event) {
        String eventCmd = event.getActionCommand();

        // TimeZone event when they click cancel in the TimeZoneScreen
        if("TimeZoneChooser_cancel".equals(eventCmd)) {
            SetClockScreen setClockScreen = new SetClockScreen(calendar, this);
            screenState.changeState(SETCLOCK_SCREEN, setClockScreen, eventCmd, null);
        // TimeZone event when they select one in the TimeZoneScreen
        } else if("TimeZoneCityChooser_set".equals(eventCmd) ||
                "TimeZoneCityChooser_select".equals(eventCmd)) {
            // A set or select event assumes the current screen is a TimeZoneScreen, and otherwise
            // the cast throws ClassCastException.
            TimeZoneCityScreen targetScreen = ((TimeZoneScreen)screenState.
                    getCurrentScreen()).getTimeZoneCityScreen();

            // switch to the timezone city screen
            screenState.changeState(SETCLOCK_TIMEZONE_SCREEN, targetScreen, eventCmd, null);

            // set timezone
            TimeZone zone = targetScreen.getTimeZone();

            // clone old calendar to make sure hour and minute stay the same
            // when timezone changes
            calendarClone = (Calendar) calendar.clone();

            // change timezone
            calendar.setTimeZone(zone);

            // Apply old content for hour/minute
            calendar.set(Calendar.HOUR, calendarClone.get(Calendar.HOUR));
            // Example: 10:30 is shown and the new zone is 2 hours ahead. After setTimeZone the
            // fields read 12:30, and these sets bring them back to 10:30, so the instant moves
            // rather than the shown time.
            calendar.set(Calendar.MINUTE, calendarClone.get(Calendar.MINUTE));

            // reset
            calendarClone = null;

            // switch back to SetClockScreen
            SetClockScreen setClockScreen = new SetClockScreen(calendar, this);
            screenState.changeState(SETCLOCK_SCREEN, setClockScreen, eventCmd, null);
        }
    }

    private void bootTransitions(String srcCmd, Object dataBlock) {
        if(XLET_BOOT.equals(srcCmd)) {
            // The calendar is created once, from the current time in the default zone, and reused
            // on later boots.
            if(null == calendar) {
                calendar = new GregorianCalendar(TimeZone.getDefault());
                calendar.setTime(new Date());
            }
            SetClockScreen setClockScreen = new SetClockScreen(calendar, this);
            screenState.changeState(SETCLOCK_SCREEN, setClockScreen, srcCmd, dataBlock);
        } else
            ScreenState.unknownCmd(srcCmd);
    }

    private void setClockTransitions(String eventCmd, Object dataBlock) {
        try {
            // The settings, the default zone and the system time change only when a chooser is
            // supplied. The xlet is destroyed either way.
            if(SetClockScreen.DONE_CMD.equals(eventCmd)) {
                // dataBlock is of type DateTimeChooser
                if (null != dataBlock
                        && dataBlock instanceof DateTimeChooser) {
                    DateTimeChooser dateTimeChooser = (DateTimeChooser) dataBlock;
                    // store the timezone id in our settings using SettingsService
                    setTimeZoneSettings(dateTimeChooser.getCurrentTimeZone().getID());
                    // use this TimeZone as the new default
                    TimeZone.setDefault(dateTimeChooser.getCurrentTimeZone());
                    // and set the new time as well
                    Time.setTime(calendar.getTime().getTime());
                }
                destroyXlet();
            } else if("DateTimeChooser_timeZone".equals(eventCmd)) {
                // getContainer can throw UnavailableContainerException, which is caught below and
                // only logged.
                TimeZoneScreen timeZoneScreen = new TimeZoneScreen(this, xletContext.getContainer());
                screenState.changeState(SETCLOCK_TIMEZONE_SCREEN, timeZoneScreen, eventCmd, dataBlock);
            } else if(SetClockScreen.CANCEL_CMD.equals(eventCmd)) {
                destroyXlet();
            } else
                ScreenState.unknownCmd(eventCmd);
        } catch(UnavailableContainerException e) {
            System.err.println("SetClockXlet#setClockTransitions(): "+e.getMessage());
        }
    }

    /**
     * Existing locale settings are read first so their other keys survive. If none exist a new set
     * is started, and the whole set is written back.
     */
    protected final void setTimeZoneSettings(String timeZoneID) {
        // store it as part of the current locale settings, so we can access
        // it wherever needed
        SettingsService settings =
                (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        Properties props;
        try {
            props = settings.get(PHONEPREFS_STORE_KEY);
        } catch (NoSuchSettingsException ex) {
            props = new Properties();
        }
        props.setProperty(TIMEZONE_SETTING_KEY, timeZoneID);
        settings.put(PHONEPREFS_STORE_KEY, props);
    }

    /**
     * Returns null when no timezone has been stored.
     */
    protected final String getTimeZone() {
        SettingsService settings =
                (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        Properties props;
        try
        {
            props = settings.get(PHONEPREFS_STORE_KEY);
        }
        catch (NoSuchSettingsException ex)
        {
            props = new Properties();
        }
        return props.getProperty(TIMEZONE_SETTING_KEY);
    }


    /**
     * The null check covers a call before initXlet has stored the context.
     */
    private void destroyXlet() {
        if(null != xletContext) {
            xletContext.notifyDestroyed();
        }
    }

    /**
     * Set in initXlet. handleContent uses it to find the window to raise.
     */
    Container xletContainer;
    private void registerContentHandler() throws ContentException {
        HandlerRegistrar handlerRegistrar = (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
        handlerRegistrar.register(this);
    }

    /**
     * Brings the window holding the clock's container to the front when
     * content is handed to this handler.
     */
    public void handleContent(final TID contentInfo, URI uri, String contentType, String resourceLocation)
    throws ContentException {
        // bring the clock Container's window to the top
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Runs on the event queue because it touches a Swing window.
                SwingUtilities.getWindowAncestor(xletContainer).toFront();
            }
        });
    }

    static final class Debug {
        static final boolean on = false;
    }

}
