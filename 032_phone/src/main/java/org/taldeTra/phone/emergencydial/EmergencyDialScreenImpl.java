/*
 * Emergency version of the dialer screen: it shows an emergency title and no menu, and on start it
 * places a call at once if a number was passed in. Cancel goes to the controller's cancel() and
 * clears the typed digits, while select places the call.
 */
package org.taldeTra.phone.emergencydial;

import java.awt.event.ActionEvent;

import javax.microedition.xlet.XletContext;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.DialerScreenImpl;
import org.taldeTra.phone.home.StartupXlet;

public class EmergencyDialScreenImpl extends DialerScreenImpl {

    public EmergencyDialScreenImpl(ScreenOwner screenOwner, XletContext xletContext, Object initialData, EmergencyDialControllerImpl dialerController) {
        super(screenOwner, xletContext, initialData, dialerController);
        resources = StartupXlet.getResources();
        setTitle(resources.getString("EmergencyDial"));
    }

    protected void setupMenu() {
        // No menu on the emergency dialer.
    }

    public void startScreen() {
        super.startScreen();
        String phoneNumber = getDialPhoneNumber();
        // A null or empty number leaves the user to type one, and placeCall() still rejects
        // numbers that are not emergency numbers.
        if (phoneNumber != null && phoneNumber.length() > 0) {
            // A number was passed in, so dial it.
            dialerController.placeCall();
        }
    }

    public void exitDialState() {
        // Nothing to do on the emergency dialer.
    }

    public void actionPerformed(ActionEvent e) {
        String action = e.getActionCommand();
        // The input is cleared on every cancel, even though cancel() ignores repeat calls.
        if ("cancel_action".equals(action)) {
            ((EmergencyDialControllerImpl)dialerController).cancel();
            numberInputTextArea.setText("");
        } else if ("select_action".equals(action)) {
            dialerController.placeCall();
        }
    }

}
