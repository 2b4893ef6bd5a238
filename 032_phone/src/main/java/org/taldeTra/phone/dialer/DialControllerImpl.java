package org.taldeTra.phone.dialer;

import java.awt.EventQueue;

import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;

import org.taldeTra.dialer.DialerControllerImpl;
import org.taldeTra.phone.home.PhoneCallEventHandler;
import org.taldeTra.phone.home.StartupXlet;

/**
 * Dialer controller for normal calls. It leaves the dialer when an outgoing call starts and
 * refreshes the view when a call disconnects.
 */
public class DialControllerImpl extends DialerControllerImpl implements PhoneCallEventHandler {
    protected StartupXlet myStartupXlet;

    public DialControllerImpl(StartupXlet startupXlet) {
        super(startupXlet);
        myStartupXlet = startupXlet;
    }

    /**
     Change to upstream dialing state:
     1.  Kick out of Dialer Screen.
     **/
    public void handleDialingPhoneCallEvent(PhoneCallStateChangeEvent event, final PhoneCall phoneCall) {
        // The screen change is posted to the AWT event thread instead of running in the caller's
        // thread. phoneCall is final so the Runnable can capture it.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                screenOwner.commandRequest("leaveDialer", phoneCall);
            }
        });
    }

    public void handleAlertingPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    /**
     Change to upstream dialing state:
     1.  Kick out of Dialer Screen.
     **/
    public void handleOutgoingPhoneCallEvent(PhoneCallStateChangeEvent event, final PhoneCall phoneCall) {
        // An outgoing event is treated exactly like dialing, so either one leaves the dialer.
        handleDialingPhoneCallEvent(event, phoneCall);
    }

    /**
     Change to downstream dialing state:
     1.  Go to the appropriate screen.
     **/
    public void handleIncomingPhoneCallEvent(PhoneCallStateChangeEvent event, final PhoneCall phoneCall) {
        // Unlike the dialing case, this runs directly in the caller's thread.
        myStartupXlet.goToAppropriateScreen();
    }

    public void handleActivePhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    public void handleBusyPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    public void handleHeldPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    public void handleDisconnectingPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    public void handleAocChangeEvent(GSMStateChangeEvent event) {}

    /**
     * Synchronized on this controller, so disconnect events refresh the view one at a time.
     */
    public synchronized void handleDisconnectedPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {
        view.updateScreen();
    }

    /**
     Dial a number and leave the dialing state if the dial did not go through as a normal call.
     **/
    protected void dialAndPotentiallyChangeState(String dialValue, int dialType) {
        // If either the dial was disallowed, or if it was a service number, send PA_CANCEL_CMD.
        if (!(tryToDial(dialValue, dialType)) || psDialerProxy.numberIsSupplementaryService(dialValue)) {
            // tryToDial always runs first. Because of the short-circuit ||, the
            // supplementary-service check runs only when the dial was allowed.
            send_PA_CANCEL_CMD();
        }
    }

}
