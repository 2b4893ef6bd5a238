package org.taldeTra.alarmclock;

import java.awt.EventQueue;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenState;

/**
 * An Alarm Clock xlet that registers itself as a content handler. When an alarm goes off,
 * the platform hands the alarm to this handler, which shows the active alarm screen.
 */
public class AlarmClockContentHandler extends AlarmClockXlet implements ContentHandler {

    /**
     * Command to show the active alarm screen.
     */
    static final String ALARM_ACTIVE_CMD = "alarm_active";

    /* -------------------------------------------------------------------------
     * xlet API
     * ------------------------------------------------------------------------- */

    /**
     * Initializes this Xlet. After construction, the application container calls this method with
     * the current context for this ExternalApplication.
     *
     * @param initCtx Context of this xlet
     * @exception XletStateChangeException is thrown if the Xlet could not initialize fully
     */
    public void initXlet(XletContext initCtx) throws XletStateChangeException {
        xletContext = initCtx;
        try {
            xletContainer = xletContext.getContainer();
            // This uses the same setup as the base class but with this class as the state key.
            // Unlike the base class, no BOOT_CMD is sent, so the xlet waits in the boot state
            // until an alarm arrives.
            screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, AlarmClockContentHandler.class);
        } catch (UnavailableContainerException ucex) {
            XletStateChangeException xex =
                new XletStateChangeException("could not access xlet container");
            xex.initCause(ucex);
            throw xex;
        }

        //Register the content handler
        try {
            // A registration failure is only printed and does not fail initialization. The xlet
            // then receives no alarms.
            registerContentHandler();
        } catch (ContentException cex) {
            cex.printStackTrace();
        }
    }

    /**
     * Starts this xlet. If an alarm screen is showing, resume it.
     */
    public void startXlet() throws XletStateChangeException {
        // Resuming only clears the background flag. The ringtone is not restarted.
        if (activeAlarmScreen != null) {
            activeAlarmScreen.resume();
        }
    }

    /**
     * Pauses this xlet. This method is called by the application container when the Xlet enters
     * "paused" state; a ringing alarm is silenced.
     */
    public void pauseXlet() {
        if (activeAlarmScreen != null) {
            // Pausing silences the ringing alarm, so the timeout will snooze it instead of
            // dismissing it.
            activeAlarmScreen.pause();
        }
    }

    // -----------------------------------------------------------------------
    //   ContentHandler interface implementation
    // -----------------------------------------------------------------------

    /**
     * Registers this content handler with the platform's handler registrar.
     *
     * @throws ContentException if the registration fails
     */
    void registerContentHandler() throws ContentException {
        // The registrar hands alarms to handleContent once this object is registered.
        HandlerRegistrar reg = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
        reg.register(this);
    }

    /**
     * Handles an alarm by showing the active alarm screen and bringing its window to the front.
     *
     * @param cid    is the content id for the content to be handled.
     * @param action is the URI of the alarm image.
     * @param type   is the content type for the data.
     * @param app    is the application id.
     */
    public void handleContent(TID cid, final URI action, String type, String app) {
        // Screen creation and window changes are Swing work, so they are queued onto the event
        // thread.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                // The active screen is created only from the boot state. In any other state this
                // command goes to ScreenState.unknownCmd.
                commandRequest(ALARM_ACTIVE_CMD, action);

                //this call brings the alarm window to the front of other processes.
                SwingUtilities.getWindowAncestor(xletContainer).toFront();
            }
        });
    }
}
