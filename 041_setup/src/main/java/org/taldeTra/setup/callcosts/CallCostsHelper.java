package org.taldeTra.setup.callcosts;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.pinpuk.PinPukHelper;

/**
 * Helper routines to handle the sending and replies of PIN2 and PUK2 events.
 */
public class CallCostsHelper
{
	/** The debug flag. */
	protected static final boolean DEBUG = false;

	/** The screen owner. */
	private ScreenOwner	owner;
	
	/** The resources.	 */
	private ResourceBundle	resourceBundle;

	/** PIN2 mode. */
	public static final int MODE_PIN2 = 0;

	/** PUK2 mode. */
	public static final int MODE_PUK2 = 1;

	/**
	 * Create an instance of this class for the given commander.
	 * 
	 * @param	mode
	 * 			PIN2 or PUK2 mode for this helper.
	 * 
	 * @param	owner
	 * 			The owner of this object and the screen object.
	 * 
	 * @param	containerComponent
	 * 			The component that acts as the container for a hidden
	 * 			input screen that allows the user to enter
	 * 			the request PIN or PUK.
	 */
	public
	CallCostsHelper (
			int mode,
			ScreenOwner owner,
			Container containerComponent
	) {
		this.owner = owner;

		resourceBundle = ResourceBundle.getBundle ("org/taldeTra/setup/callcosts/resources");

		// The owner is cast to CallCostsXlet, so passing any other ScreenOwner throws
		// ClassCastException here.
		pin2puk2Helper = new PinPukHelper (
				mode, owner, 
				(CallCostsXlet) owner, 
				containerComponent
		);
	}

	/**
	 * Create an instance of this class for the given commander.
	 * 
	 * @param	mode
	 * 			PIN2 or PUK2 mode for this helper.
	 * 
	 * @param	owner
	 * 			The owner of this object and the screen object.
	 * 
	 * @param	containerComponent
	 * 			The component that acts as the container for a hidden
	 * 			input screen that allows the user to enter
	 * 			the request PIN or PUK.
	 * 
	 * @param	optionFlags
	 * 			The application supplied set of flags passed on to
	 * 			the PIN/PUK helper.
	 */
	public
	CallCostsHelper (
			int mode,
			ScreenOwner owner,
			Container containerComponent,
			int optionFlags
	) {
		this.owner = owner;

		// Each constructor loads the bundle itself; both must name the same resources.
		resourceBundle = ResourceBundle.getBundle ("org/taldeTra/setup/callcosts/resources");

		pin2puk2Helper = new PinPukHelper (
				mode, 
				owner, 
				(CallCostsXlet) owner, 
				optionFlags,
				containerComponent
		);
	}

	/** The PIN2/PUK2 helper instance. */
	private PinPukHelper	pin2puk2Helper;

	/**
	 * Helper method called by the owner to handle the result of
	 * a request.
	 * <p>
	 * PIN2/PUK2 related errors are passed on to the PIN/PUK helper
	 * together with the original object.
	 * 
	 * @param	reply
	 * 			The reply code and message.
	 * 
	 * @param	originalObject
	 * 			This is the object that was sent to the owner as
	 * 			a command to create the input screen originally.
	 * 
	 * @param title
	 * 		   The title of the item that is to be displayed in case
	 * 		   we get a timeout error.
	 *
	 * @param containerComponent 
	 * 		   The Container component that is used as a parent for
	 *         creating an option pane in case we get an unknown error.
	 */
	public void handleReplyCode (
			PhoneReply reply, 
			Object originalObject,
			String title,
			Container containerComponent
	) {
		// -1 is kept only if the reply itself reports -1. A null reply returns before the switch.
		int errorCode    = -1;
		String errorMsg  = null;
		
		// if we have a reply code, handle the error

		if (reply != null) {
			errorCode = reply.errorCode ();
			errorMsg  = reply.getErrorMsg ();
		}
		else { // we don't have a reply, let user know
			// A null reply is treated as no answer at all: only the TimedOut popup is shown, and
			// no Cancel command is sent.
			new PopupWindow (
					resourceBundle.getString ("TimedOut")
			);
			return;
		}
		
		switch (errorCode) {
			case -1: // no reply/time out
				// The popup shows the caller's title with 4 as its second argument. Cancel is
				// queued with invokeLater so it runs after the popup's close handling has
				// finished.
				new PopupWindow(title, 4, new PopupClosedListener() {
					public void popupClosed() {
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								owner.commandRequest("Cancel", null);
							}
						});
					}
				});
				break;
            // pin/puk2
			case 16: case 17: case 18: 
				pin2puk2Helper.handleReplyCode (reply, originalObject);
				break;
			// Every other code shows the reply's message in an error pane. A null message is
			// formatted by MessageFormat as the text "null".
			default:
				showErrorOptionPane (
						MessageFormat.format (
							resourceBundle.getString ("FailedPINUnknownErrorXXX"), 
							new String [] {errorMsg}
						), 
						containerComponent
				);
		}
	}

	/**
	 * Create and show an option pane, if we cannot handle the error 
	 * message supplied to us.
	 * 
	 * @param message
	 * 		   The error message we want to display in the option pane.
	 * 
	 * @param containerComponent
	 * 			The container component for the option pane.
	 */
	private void showErrorOptionPane (String message, Container containerComponent) {
		// The options array supplies the button texts.
		JOptionPane op = new JOptionPane (
				message, 
				JOptionPane.ERROR_MESSAGE, 
				JOptionPane.DEFAULT_OPTION, 
				null, 
				new Object [] { null, resourceBundle.getString ("Close") }
		);
	
		op.createInternalFrame (containerComponent, resourceBundle.getString ("Error"));
		// Any change of the "value" property sends Cancel, whatever option produced it.
		op.addPropertyChangeListener (new PropertyChangeListener () {
			public void propertyChange (PropertyChangeEvent pce) {
				if ("value".equals (pce.getPropertyName())) {
					owner.commandRequest ("Cancel", null);// they pressed 'Close'
				}
			}
		});
	}

}
