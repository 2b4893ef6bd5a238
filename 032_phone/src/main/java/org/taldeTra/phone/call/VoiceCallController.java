package org.taldeTra.phone.call;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.PhoneAudioReply;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.phone.base.BaseController;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.PhoneCallEventHandler;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneCallData;
import org.taldeTra.phone.utils.PhoneServiceUtils;

public abstract class VoiceCallController extends BaseController
implements
	PhoneCallEventHandler,
	VoiceCallMenuHandler, ActionListener {

	protected StartupXlet myStartupXlet;
	protected PhoneServiceUtils psUtils;
	protected VoiceCallScreen myView;

	// first number enter, plus special (keypad) numbers following that
	protected StringBuffer myDisplayNumber;

	// used for special (keypad) numbers after first (most calls)
	protected StringBuffer mySpecialNumber;
	protected Timer mySpecialNumberTimer;

	protected boolean simulDial = false;

	protected ResourceBundle myResources;

	private boolean exitConnectController = false;

	/**
	 * Construct the VoiceCallController.
	 * @param startupXlet
	 */
	public VoiceCallController(StartupXlet startupXlet) {
		myStartupXlet = startupXlet;
		myResources = StartupXlet.getResources();
		psUtils = PhoneServiceUtils.getInstance();

		myDisplayNumber = new StringBuffer(5);
		mySpecialNumber = new StringBuffer(5);
	}

	/**
	 * Setter of record for <code>VoiceCallScreen</code> instance;
	 * also initializes the view.
	 * 
	 * @param view
	 */
	public abstract void setAndInitView(VoiceCallScreen view);

	/**
	 * Cancel a call
	 *
	 */
	public abstract void cancel();

	/**
	 * Retrieve phone call associated data.
	 * 
	 * @return
	 */
	public abstract PhoneCallData getPhoneCallData();

	/**
	 * Hold or swap active and held calls.  Both right and left
	 * soft keys can invoke this method, which might otherwise be
	 * express as "toggle" or "hold/unhold".
	 */
	protected abstract void swapCalls();

	/**
	 * Create a new call.
	 */
	public void makeNewCall() {
			PhoneCall active = CallStateMgr.getActiveCall();
			PhoneCall held = CallStateMgr.getHeldCall();
			// Exactly one of the active and held calls must exist; with both or neither, this logs
			// and returns.
			if ((active != null) == (held != null)) {
				System.out.println("#### ERROR:  makeNewCall called during inappropriate state ####");
				return;
			}
			if (active != null) {
				// With an active call, the dialer is not shown here; the call is only put on hold
				// and simulDial is set.
				simulDial = true;
				psUtils.hold(active);
			} else {
				// The dialer is shown later on the event dispatch thread.
				EventQueue.invokeLater(
					new Runnable() {
						public void run() {
							displayTheDialer();
						}
					});
			}
	}

	protected void displayTheDialer() {
		myView.disablePhoneKeyHandler();
		myStartupXlet.presentDialer();
	}

	//----------------------------------------------------------
	// Keypad number handling

	/**
	 * Interpret/handle strings of digits that are entered in order
	 * to trigger special functionality.
	 */
	protected abstract boolean handledSpecialNumber(String phoneNumber);

	/**
	 * Refresh the screen managed by this controller with the
	 * information currently held in the controller's data model.
	 */
	protected abstract void updateScreen();

	//---------------------------------------------------
	// Methods that respond to keypad key enters

	/**
	 * Handles keypad key entry: starts the DTMF tone and collects
	 * the digit.  A Timer moves the collected digits to the display
	 * number once the user pauses.
	 * @param key
	 */
	public void handleKeyPress(char key) {
		// Only digits, '*' and '#' are collected, but every key press still starts a tone and
		// restarts the timer.
		if (('0' <= key && key <= '9') || '*' == key || '#' == key) {

			// the Timer also modifies this buffer
			synchronized (mySpecialNumber) {
				mySpecialNumber.append(key);
			}
		}
		// The tone's thread shows the collected digits, so it starts after the key is collected.
		manageDtmfToneFor(key, true);

		// Create and start the Timer, or reset the delay
		if (mySpecialNumberTimer == null) {
			// The timer does not repeat, and each key press restarts it, so the digits move 5000
			// ms after the last key.
			mySpecialNumberTimer = new Timer(5000, this);
			mySpecialNumberTimer.setRepeats(false);
			mySpecialNumberTimer.start();
		} else {
			mySpecialNumberTimer.restart();
		}
	}

	/*
	 * Timer expiry: move the pending digits to the display number.
	 */
	public void actionPerformed(ActionEvent e) {
		// This runs on the Swing timer thread, so it takes the same lock as handleKeyPress.
		synchronized (mySpecialNumber) {
			myDisplayNumber.append(mySpecialNumber);
			mySpecialNumber.setLength(0);
		}
	}

	/**
	 * Stops a DTMF tone associated with key released.
	 */
	public void handleKeyRelease(char key) {
		manageDtmfToneFor(key, false);
	}

	/**
	 * Create a new thread for generating a DTMF tone, based on an
	 * key enter/release action.
	 * 
	 * @param key
	 * @param isStart whether tone start (true, key pressed) or stop
	 * 			(false, key released)
	 */
	private synchronized void manageDtmfToneFor(final char key, final boolean isStart) {
		final PhoneCall activeCall = CallStateMgr.getActiveCall();

		// throw away key unless we have someone to talk to
		if (activeCall == null)
			return;

		// Each press or release gets its own thread, so the phone service call does not block the
		// key handler.
		new Thread() {
			public void run() {
				PhoneReply reply = null;
				if (isStart) {
					reply = psUtils.startDTMFTone(activeCall, key);
					myView.getCallStateInfoPanel()
						.displayDtmfDigits(
							myDisplayNumber.toString()
								+ mySpecialNumber.toString());
				} else {
					reply = psUtils.stopDTMFTone(activeCall, key);
				}
				// An error code of -1 means success; a null reply counts as a failure.
				if (reply == null || reply.errorCode() != -1)
					System.err.println("Error " + (isStart ? "start" : "stopp") + "ing DTMF tone");
			}
		}.start();
	}

	//---------------------------------------------------
	// Methods that respond to PhoneCallEvent's

	protected void updateScreenIfEndOfEventTransaction(PhoneCallStateChangeEvent pcsce) {
		if (CallUtils.isEndOfTransaction(pcsce)) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					updateScreen();
				}
			});
		}
	}

	public void handleAocChangeEvent(GSMStateChangeEvent st) {
		// if the new state is charge_unit_update or credits_update
		switch (st.getChangedValue()) {
			case 13:
			case 14:
			// Other changed values are ignored.
			myView.updateAOCMeter(
				st.getCharge(),
				st.getHomeUnits(),
				st.getCurrency());
			break;
		}
		return;
	}

	//---------------------------------------------------
	// Methods that respond to the main PhoneCallHandler's

	/**
	 * Both the left and right soft keys cause calls to be swapped.
	 */
	public void holdOrSwapHold() {
		swapCalls();
	}

	/**
	 * Open the person view for the number of the given call.
	 * @param data
	 */
	protected void viewPerson(PhoneCallData data) {
		if (data == null) {
			System.err.println("View Person:  Unexpected 'null' data for call");
			return;
		}
		String phoneNumber = data.getNumCalled();
		if (phoneNumber == null || phoneNumber.trim().equals("")) {
			System.err.println("View Person:  Unexpected missing phone number for call");
			return;
		}
		String encodedPhoneNumber = "";
		try {
			// The number is URL-encoded so URI.create does not reject characters such as spaces;
			// '+' becomes %2B.
			encodedPhoneNumber = URLEncoder.encode(phoneNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		ContentManager cm = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
		cm.launch(URI.create(encodedPhoneNumber), "viewPerson",
			"application/vnd.taldetra.people");
	}

	/**
	 * Hang up all calls from the overall phone application.
	 */
	public void hangupAll() {
		psUtils.hangupAllCalls();
	}
	/**
	 * During a call, get the current audio volume from the phone
	 * service; 50 if it is not available.
	 */
	protected int getVolume() {
		PhoneAudioReply par = (PhoneAudioReply) (Object) psUtils.getAudioStatus();
		if (par == null) {
			// The phone service gave no audio status.
			return 50;
		} else {
			return par.getVolume();
		}
	}

	//---------------------------------------------------
	// Methods that respond to the SEND keypad button

	/**
	 * On the first tab, dials pending supplementary service digits,
	 * handles special numbers, or otherwise swaps the calls, in a
	 * separate thread.
	 */
	public void handleSendKey() {
		if (myView.isSelectedTab(0)) {
			// Work runs off the calling thread because dialing and swapping go through the phone
			// service.
			new Thread() {
				public void run() {
					String specialNumber = null;
					// Pending digits are taken and cleared first, so they are used at most once.
					synchronized (mySpecialNumber) {
						if (mySpecialNumber.length() > 0) {
							specialNumber = mySpecialNumber.toString();
							mySpecialNumber.setLength(0);
						}
					}
					if (specialNumber != null) {
						myView.getCallStateInfoPanel()
							.displayDtmfDigits("");
					}
					// Supplementary service codes are dialed, other digits go to
					// handledSpecialNumber, and if no digits are pending or they are not handled,
					// the calls are swapped.
					if (specialNumber != null && 
						psUtils.numberIsSupplementaryService(specialNumber))
						psUtils.dialNumber(specialNumber);
					else if (specialNumber == null || 
							!handledSpecialNumber(specialNumber))
						swapCalls();
				}
			}.start();
		}
	}

	//---------------------------------------------------
	// Connect-and-Release support

	/**
	 * If there are an active and a held call, and no outgoing or
	 * incoming call, connect them and release this party.
	 */
	protected void connectAndRelease() {
		// Requires exactly an active and a held call, with no outgoing or incoming call; otherwise
		// this does nothing.
		if (CallStateMgr.getActiveCall() == null ||
			CallStateMgr.getHeldCall() == null ||
			CallStateMgr.getOutgoingCall() != null ||
			CallStateMgr.getIncomingCall() != null) {
			return;
		}
		PhoneCall active = CallStateMgr.getActiveCall();
		PhoneCall held = CallStateMgr.getHeldCall();
		PhoneReply reply = psUtils.connectAndRelease(active, held);

		// should auto-revert to earlier screen
		if (reply != null && reply.errorCode() == -1)
			exitCallConnectState();
		else
			new PopupWindow(resources.getString("CannotConnectAndRelease"));
	}

	/**
	 * Set the flag that something initiated an exit from the
	 * Connect and Release state.
	 */
	protected void exitCallConnectState() {

		// The first tab is shown on every call, even after the exit has been scheduled.
		myView.displayFirstTab();

		synchronized (this) {
			// The flag lets only the first call schedule the screen change; nothing in this class
			// resets it.
			if (!exitConnectController) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						myStartupXlet.goToAppropriateScreen();
					}
				});
				exitConnectController = true;
			}
		}
	}
}
