package org.taldeTra.calendar;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;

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

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * The Xlet for choosing the calendar reminder sound.
 */
public class ReminderXlet implements Xlet, ScreenOwner, ContentHandler {

    /**
     * The Xlet context.
     */
    private XletContext xletContext;

    /**
     * The command for the boot state.
     */
    public static final String BOOT_CMD = "rtc_boot";

    /**
     * The command used for showing the Reminders state.
     */
    public static final String REMINDER_CMD = "rtc_tones";

    /**
     * Top level state.
     */
    public static final int BOOT_SCREEN = 0;

    /**
     * In this state, the Reminders screen is shown.
     */
    public static final int REMINDERS_SCREEN = 1;

    /**
     * The current screen state.
     */
    private ScreenState screenState;

    /**
     * Error code for failure to create an audio player.
     */
    public static final int CANT_CREATE_PLAYER = 0;

    /**
     * Error code for failure to play an audio file.
     */
    public static final int CANT_PLAY_MEDIA = 1;

    /**
     * Xlet
     */
    public void initXlet(final XletContext xc) throws XletStateChangeException {

        xletContext = xc;
        
        try {
            // A missing container makes initialisation fail instead of continuing without a
            // screen.
            screenState = new ScreenState(xletContext, BOOT_SCREEN, ReminderXlet.class);
        } catch (final UnavailableContainerException ex) {
            throw new XletStateChangeException(
                "No container for xlet context while creating a Reminder Screen");
        }
        // Register for content requests; a failure makes initialisation fail.
        try {
            registerContentHandler();
        } catch (final ContentException ex) {
            throw new XletStateChangeException(
                "Could not register the Reminder content handler");
        }
    }

    /**
     * Xlet
     */
    public void startXlet() {
    }

    /**
     * Xlet
     */
    public void pauseXlet() {
    }

    /**
     * Xlet
     */
    public void destroyXlet(final boolean unconditional) throws XletStateChangeException {
    }

    /**
     * Services state transitions form the Xlet.
     * 
     * @param command
     *            the Command ID
     * @param object
     *            passed from the original command
     */
    public synchronized void commandRequest(final String command, final Object object) {

        // Both states share one transition table. Any other state is rejected.
        switch (screenState.getState()) {
        case BOOT_SCREEN:
        case REMINDERS_SCREEN:
            setRemindersTransitions(command, object);
            break;
        default:
            throw new IllegalStateException("Invalid SetClock state" + screenState);
        }
    }

    /**
     * For those that need a Container.
     * 
     * @return the container, or null if unavailable.
     */
    Container getContainer() {
        Container container = null;

        // Callers must handle a null result.
        try {
            container = xletContext.getContainer();
        } catch (final UnavailableContainerException e) {
            container = null;
        }

        return container;
    }

    /**
     * State transitions for the Reminders screen. Brought up, then goes away.
     * 
     * @param cmd
     *            the command id
     * @param o
     *            the passed object
     */
    private void setRemindersTransitions(final String cmd, final Object o) {

        if (BOOT_CMD.equals(cmd)) {
            // A new screen is built on every BOOT_CMD; the passed object is handed to the screen
            // state and not read here.
            final ReminderScreen newWindow = new ReminderScreen(this);

            screenState.changeState(REMINDERS_SCREEN, newWindow, cmd, o);

        } else if (ReminderScreen.RTS_CANCEL_CMD.equals(cmd)) {
            // Cancelling the reminder screen ends the whole Xlet, since this is its only screen.
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Registers for content notifications.
     * 
     * @throws ContentException
     *             on error.
     */
    private void registerContentHandler() throws ContentException {

        final HandlerRegistrar registrar =
            (HandlerRegistrar) TaldeTraPlatform.getService(net.taldeTra.svc.ch.HandlerRegistrar.class);

        // This must succeed for handleContent to be called. startXlet shows nothing, so the screen
        // only appears on a content request.
        registrar.register(this);
    }

    /**
     * Content handler support
     */
    public void handleContent(final TID tid, final URI uri, final String type, final String method) {

        // A request without a URI is ignored.
        if (uri != null) {
            final String propertyKey = uri.toString();
            try {
                // Runs on the handler's thread, before the screen is built.
                SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
            } catch (final UnavailableContainerException ex) {
                ex.printStackTrace();
            }
            // The screen is built on the event dispatch thread, and commandRequest is synchronized
            // against other callers.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    commandRequest(BOOT_CMD, propertyKey);
                }
            });
        }
    }

    /**
     * Debug flag.
     */
    static final class Debug {
        static final boolean on = true;
    }
}
