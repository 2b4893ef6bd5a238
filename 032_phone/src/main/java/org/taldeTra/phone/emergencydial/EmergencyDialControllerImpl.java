package org.taldeTra.phone.emergencydial;

import java.awt.EventQueue;

import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.DialerControllerImpl;
import org.taldeTra.phone.home.PhoneCallEventHandler;
import org.taldeTra.phone.home.StartupXlet;

/*
Controller of the Emergency Dialer.
Clicking its Cancel button calls cancel().
*/
public class EmergencyDialControllerImpl extends DialerControllerImpl implements PhoneCallEventHandler {
    /**
     * Up to 5 waits of 500 ms each, so cancel() waits at most about 2.5 seconds for the outgoing
     * call to appear.
     */
    private static final int MAX_OUTCALL_RETRIES = 5;
    protected volatile PhoneCall outgoingCall;
    /**
     * Set once by cancel() and never cleared here. After the first cancel, every later dial
     * request sends PA_CANCEL_CMD instead of dialing.
     */
    protected boolean cancelCall = false;
    /**
     * Set only by placeCall() after a valid emergency number was dialed.
     */
    protected boolean callPlaced = false;

    public EmergencyDialControllerImpl(ScreenOwner screenOwner) {
        super(screenOwner);
        resources = StartupXlet.getResources();
    }

    /**
     EmergencyDialer Cancel Button.
     1.  If cancel has already been called, don't do below.
     2.  If no call was placed, leave the dialer.
     3.  Otherwise wait for the outgoing call to be known and disconnect it,
     or send PA_CANCEL_CMD if it never shows up.
     **/
    public void cancel() {
        if (cancelCall) {
            return;
        } else {
            cancelCall = true;
        }
        if (!callPlaced) {
            // Nothing was dialed, so the dialer is left on the event thread with no command data.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    screenOwner.commandRequest("dialerCancel", null);
                }
            });
            return;
        }
        // Polling runs on its own thread so the caller is not blocked by the sleeps.
        new Thread() {
            public void run() {
                if (outgoingCall == null) {
                    for (int ii = 0; ii < MAX_OUTCALL_RETRIES; ii++) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts one wait short, and polling goes on.
                            e.printStackTrace();
                        }
                        if (outgoingCall != null) {
                            break;
                        }
                    }
                }
                if (outgoingCall == null) {
                    // The call never appeared within the wait, so the notice is shown and the
                    // dialer is left directly.
                    new PopupWindow(resources.getString("CallDisconnected"), 1);
                    send_PA_CANCEL_CMD();
                } else {
                    // handleDisconnectedPhoneCallEvent sends PA_CANCEL_CMD once the disconnect is
                    // reported.
                    hangup(outgoingCall);
                }
            }
        }.start();
    }

    /**
     Incoming Calls on the Emergency Dialer Ignored.
     **/
    public synchronized void handleIncomingPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {
    }

    /**
     Remembers the outgoing call so that cancel() can disconnect it.
     **/
    public void handleDialingPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {
        // Read by the polling thread started in cancel().
        outgoingCall = phoneCall;
    }

    public void handleAlertingPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    public void handleOutgoingPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {
        handleDialingPhoneCallEvent(event, phoneCall);
    }

    public void handleActivePhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    public void handleBusyPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    public void handleHeldPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    public void handleDisconnectingPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {}

    /**
     EmergencyDialer Disconnection Moment
     1.  Send PA_CANCEL_CMD.
     This means exit emergency dialer, and get back to appropriate state.
     **/
    public void handleDisconnectedPhoneCallEvent(PhoneCallStateChangeEvent event, PhoneCall phoneCall) {
        // Runs for any disconnected call, not only outgoingCall.
        send_PA_CANCEL_CMD();
    }

    public void handleAocChangeEvent(GSMStateChangeEvent event) {}

    /**
     Send key places the call.
     **/
    public void handleSendKey() {
        placeCall();
    }

    /**
     Dials the entered number if it is a valid emergency number.
     **/
    public void placeCall() {
        // Ignored while the screen is hidden or once the send key has already been handled.
        if (((EmergencyDialScreenImpl)view).isVisible() && (!handledSendKey)) {
            String phoneNumber = ((EmergencyDialScreenImpl)view).getDialPhoneNumber();
            if (!psDialerProxy.isEmergencyNumber(phoneNumber)) {
                // A rejected number only shows a notice and callPlaced stays false, so a later
                // cancel() just leaves the dialer.
                new PopupWindow(resources.getString("EmergencyCallsOnly"));
            } else {
                dial(phoneNumber);
                callPlaced = true;
            }
        }
    }

    /**
     If cancelCall has been set, send PA_CANCEL_CMD instead of dialing.
     **/
    public void dialInSeparateThread(String dialNumber, int dialTakenFromWhere) {
        // Checked when the dial actually starts, so a cancel that arrived first aborts the dial
        // instead.
        if (cancelCall) {
            send_PA_CANCEL_CMD();
        } else {
            super.dialInSeparateThread(dialNumber, dialTakenFromWhere);
        }
    }

    /**
     If cancelCall has been set, send PA_CANCEL_CMD instead of dialing.
     **/
    protected void dialAndPotentiallyChangeState(String dialValue, int dialType) {
        if (cancelCall) {
            send_PA_CANCEL_CMD();
        } else {
            super.dialAndPotentiallyChangeState(dialValue, dialType);
        }
    }

}
