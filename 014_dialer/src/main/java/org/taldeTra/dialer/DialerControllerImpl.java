package org.taldeTra.dialer;

import java.awt.EventQueue;
import java.net.URI;
import java.util.ResourceBundle;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.Logger;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

/**
 * Controller for the dialer screen. Handles operations the user and
 * activities initiate on the screen.
 */
public class DialerControllerImpl implements DialerController {

	/** Controller specific screen owner */
	protected ScreenOwner screenOwner = null;
	/** Proxy interface for accessing the dialer functions of PhoneService */
	protected PhoneServiceDialerProxy psDialerProxy = null;

	/** The dialer screen we are the controller of */
	protected DialerScreen view;

	/** Handles the send keypad key */
	protected boolean handledSendKey = false;

	private AppMgr appmgr = null;

	/** I18N */
	protected ResourceBundle resources;
	// TaldeTra Phone System Settings and Other Phone System Commands
	private static final String SP_NUM_SETTINGS = "*#73887#";
	private static final String SP_ACTIVATE_PMPOLICY = "*#7647*1#";
	private static final String SP_DEACTIVATE_PMPOLICY = "*#7647*0#";
	private static final String SP_DEBUG = "*#33284#";
	private static final String SP_ENG_MODE = "*#**364*";

	private static final int PHONE_SERVICE_MODULE_ID = 0;
	private static final int PHONE_APP_MODULE_ID = 1;
	private static final int DEFAULT_DEBUG_LEVEL = 1;
	private static final int DEFAULT_PHONE_SVC_DEBUG_LEVEL = 6;


	public static final boolean DEBUG = false;

	/**
	 * Constructor is passed the screen owner this controller interacts with.
	 * 
	 * @param owner
	 */
	public DialerControllerImpl(ScreenOwner owner) {
		super();
		screenOwner = owner;
		// getBundle throws MissingResourceException if this bundle is not on the classpath.
		resources = ResourceBundle.getBundle("org/taldeTra/dialer/resources");
		init();
	}

	/**
	 * Called to initialize this object.
	 */
	public void init() {
		// Create and init the objects we use to call into the PhoneService
		// dialer functions
		psDialerProxy = PhoneServiceDialerProxy.getInstance();
	}

	/**
	 * Called to start the controller. When this is called we have already been
	 * registered.
	 */
	public void startController() {
		// setView must have been called first, or view is still null here.
		view.updateScreen();
	}

	/**
	 * View that we control.
	 */
	public void setView(DialerScreen v) { view = v; }

	public void handleSpeedDial(int key) {
		String numToCall = psDialerProxy.getSpeedDialPhoneNumber(key);

		// A key with no stored number does nothing.
		if (numToCall != null) {
			dialNumber(numToCall);
		}
	}

	/**
	 * Returns true when the number was handled as a system command and must not be dialed as an
	 * ordinary call. The debug and engineering codes match by prefix, so any text after them is
	 * treated as arguments. The other codes must match exactly.
	 */
	protected boolean isSpecialNumber(String number) {
		if (number.startsWith(SP_DEBUG)) {
			// Handle debug command
			send_PA_CANCEL_CMD();
			handleDebugNumber(number);
			return true;
		}

		if (number.startsWith(SP_ENG_MODE)) {			
			send_PA_CANCEL_CMD();
						
			// Handle eng mode
			psDialerProxy.dialNumber(number);
			return true;
		}

		else if (number.equals(SP_NUM_SETTINGS)) {
			// Brings up the settings screen
			send_PA_CANCEL_CMD();
			launchSettingsApp();
			return true;
		}

		else if ((SP_ACTIVATE_PMPOLICY.equals(number)) || (SP_DEACTIVATE_PMPOLICY.equals(number))) {
			// Handle PM policy command
			send_PA_CANCEL_CMD();
			PhoneReply reply = psDialerProxy.dialNumber(number);

			// Show any error message returned for the command
			if (reply != null && reply.errorMsg != null && reply.errorMsg.length() > 0) {
				new PopupWindow(reply.errorMsg, 3);
              	}

			return true;
		} 
		else {
			return false;
		}
	}

	private void handleDebugNumber(String number) {
		// This is the text after the debug prefix, for example "5#3" for module 5 at level 3.
		String debugToken = number.substring(SP_DEBUG.length());

		// Check for the no arg case, just the magic number
		if (debugToken.length() == 0) {
			// With no arguments, both known modules are reset to their default levels.
			handleModuleIdAndLevel(PHONE_SERVICE_MODULE_ID, DEFAULT_PHONE_SVC_DEBUG_LEVEL);
			handleModuleIdAndLevel(PHONE_APP_MODULE_ID, DEFAULT_DEBUG_LEVEL);
			new PopupWindow("Phone Service log level = " + DEFAULT_PHONE_SVC_DEBUG_LEVEL + '\r' + "Phone App log level = " + DEFAULT_DEBUG_LEVEL, 3);
			return;
		}

		handleModuleIdAndOptionalLevel(debugToken);
	}

	private void handleModuleIdAndOptionalLevel(String moduleIdAndLevel) {
		String idToken;
		int level;
		// The token is "<id>" or "<id>#<level>". For example, "1#4" gives module 1 at level 4, and
		// "1" gives module 1 at level 1.
		int poundIndex = moduleIdAndLevel.indexOf('#');

		if (poundIndex == -1) {
			// No pound sign, use the default level
			idToken = moduleIdAndLevel;
			level = 1;
		} else {
			// Parse both parts
			idToken = moduleIdAndLevel.substring(0, poundIndex);
			String levelToken = moduleIdAndLevel.substring(poundIndex + 1);

			try {
				// An empty or non-numeric level falls back to 1 instead of failing.
				level = Integer.parseInt(levelToken);
			} catch (NumberFormatException nfe) {
				// Fall back to the default level
				level = 1;
			}
		}

		// Parse the moduleId
		int moduleId;
		try {
			// A non-numeric or empty id, as in "#4", selects module 0.
			moduleId = Integer.parseInt(idToken);
		} catch (NumberFormatException nfe) {
			// Fall back to the PhoneService module
			moduleId = 0;
		}

		// call worker method
		handleModuleIdAndLevel(moduleId, level);

		if (moduleId == PHONE_SERVICE_MODULE_ID) {
			new PopupWindow("Phone Service log level = " + level, 3);
		} else if (moduleId == PHONE_APP_MODULE_ID) {
			new PopupWindow("Phone App log level = " + level, 3);
		} else {
			new PopupWindow("Module #" + moduleId + " log level = " + level, 3);
		}
	}

	/**
	 * Module 0 is set by dialing a command through the phone service, and any other id goes to
	 * Logger.config. Level 6 sends the bare debug prefix. Any other level sends the prefix
	 * followed by id, '#' and level, for example prefix + "0#3".
	 */
	private void handleModuleIdAndLevel(int moduleId, int level) {
		if (moduleId == 0) {
			// We know about PhoneService, set the level over MPC

			if (level == 6) {
				// Turn on the default level for Phone Service
				psDialerProxy.dialNumber(SP_DEBUG);
			} else {
				// Turn it on to a non-default level for PhoneService
				psDialerProxy.dialNumber(SP_DEBUG + moduleId + '#' + level);
			}
		} else {
			// This is some unknown module, punt to the Dispatcher
			Logger.config(moduleId, level);
		}
	}

	/**
	 * Starts use of the JOptionPane in the outgoing call screen mechanics.
	 * 
	 * @param useJOP
	 */
	private void useJOptionPaneInOutgoingCallScreen(final boolean useJOP) {
		
		EventQueue.invokeLater(new Runnable() {
            public void run() {
            	ContentManager chman = (ContentManager) TaldeTraPlatform
				.getService(ContentManager.class);
            	chman.launch(URI.create("" + useJOP),
    				"JOptionPaneInOutgoingCalls", "application/vnd.taldetra.phone-option");
            }
        });
	}
	
	public void launchSettingsApp() {
		
		EventQueue.invokeLater(new Runnable() {
            public void run() {
            	ContentManager chman = (ContentManager) TaldeTraPlatform
				.getService(ContentManager.class);
            	chman.launch(null, "open", "application/vnd.taldetra.settings");
            }
        });
	}

	public void handleSendKey() {
		placeCall();
	}
	public void launchApp(final String appName) {
		
		// The AppMgr service is fetched once on the calling thread. The lookup and launch then run
		// on a new thread, so the caller does not wait.
		if (appmgr == null)
			appmgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
		
		new Thread() {
			public void run() {
				if (appmgr == null)
					 return;
				TaldeTraAppDescriptor sd = appmgr.lookupDesc(appName);
				// Unknown names and component descriptors are never launched.
				if (sd == null || sd.isComponent())
					return;
				appmgr.launch(sd);
				
			}
		}.start();
		
	}

	/**
	 * Brings up an info screen
	 */
	private void showSpecialNumberInfo(final String name, final String number) {
		EventQueue.invokeLater(new Runnable() {
            public void run() {
            	view.showSpecialNumberInfo(name, number);
            }
        });
		
	}

	protected void dialNumber(String number) {
		// Zero leaves the caller id unrestricted.
		dialNumber(number, 0);
	}

	/**
	 * DIAL_PHONEPAD_BUTTON event processing code
	 */
	protected void dialNumber(String number, int useInHangUp) {
		// No one else turned on "handledSendKey" so we do it.
		handledSendKey = true;
		dialAndPotentiallyChangeState(number, useInHangUp);
	}

	/**
	 * Performs dialing and potential state changes associated with the
	 * resulting call.
	 * 
	 * @param number
	 * @param useInHangUp
	 */
	protected void dialAndPotentiallyChangeState(String number, int useInHangUp) {
		// If tryToDial succeeds we transition to a calling state
		boolean success = tryToDial(number, useInHangUp);
		if (success) {
			// After a successful dial, a supplementary service code sends the cancel command,
			// while an ordinary number leaves the dialer.
			if (psDialerProxy.numberIsSupplementaryService(number))
				send_PA_CANCEL_CMD();
			else
				send_LEAVE_DIALER_CMD();

		} else {
			// Dial failed, allow the send key to be handled again.
			handledSendKey = false;
		}
	}

	public void dial(String number){
		dialInSeparateThread(number, 0);
	}
	
	/**
	 * Spawn a thread and dial. In the event the dial fails we notify a PA_CANCEL
	 * dialer event.
	 * 
	 * @param number
	 *            Dial out with this number.
	 * @param restrictCallerIdToCalledParty
	 *            1 to restrict the caller id, 0 otherwise.
	 */
	public void dialInSeparateThread(final String number, final int restrictCallerIdToCalledParty) {
		new Thread() {
			public void run() {
				// On success this thread sends no command.
				if (!tryToDial(number, restrictCallerIdToCalledParty)) {
					// If the attempt to dial fails return the user to the dialer.
					send_PA_CANCEL_CMD();
				}
			}
		}.start();
	}

	/**
	 * Attempt to dial with the supplied phone number.
	 * 
	 * @param number
	 *            - number to dial with.
	 * @param useInHangUp
	 *            - 1 to restrict the caller id, 0 otherwise.
	 */
	protected boolean tryToDial(String number, int useInHangUp) {
		PhoneReply reply = psDialerProxy.dialNumber(number, useInHangUp);

		if (reply != null) {
			// Only an error code with all bits set (-1 as an int) counts as success. A null reply
			// is a failure.
			return (reply.errorCode() == 0xffffffff);
		}
		return false;
	}

	/**
	 * Attempt to hang up the supplied call.
	 * 
	 * @param call
	 *            - the phone call to hangup.
	 */
	protected void hangup(PhoneCall call) {
		PhoneReply reply = psDialerProxy.hangup(call);
		// Success uses the same all-bits-set rule as tryToDial, and a null reply also shows the
		// popup.
		if (!(reply != null && reply.errorCode() == 0xffffffff)) {
			new PopupWindow(resources.getString("CantHangUp"), 1);
		}
	}

	public void placeCall() {
		// handledSendKey blocks repeated sends. It stays set after a successful dial and is
		// cleared only when dialing fails.
		if (view.isVisible() && !handledSendKey) {
			String enteredNumber = view.getDialPhoneNumber();
			// A single key is a speed dial: '*' and digits 1 to 9 map to a key, while '0' and '#'
			// fall through and are dialed. The key is passed as its char code, so '5' arrives as
			// 53.
			if (enteredNumber.length() == 1) {
				// Exclusion list:
				// 0 and # are valid number chars for international numbers.

				// Speed Dialling Keys:
				// 1 - 9 are all valid.
				char key = 0x00;
				char keyprime = enteredNumber.charAt(0);
				if (keyprime == '*') {
					key = '\u0097';
				} else if (Character.isDigit(keyprime) && keyprime != '0')
					key = keyprime;

				if (key != 0x00) {
					// Handle speed dial
					handleSpeedDial(key);
					// The cancel command is sent even when no number is stored for the key.
					send_PA_CANCEL_CMD();
					return;
				}
			}
			
			// Special commands are checked before caller id handling and never go through
			// dialNumber.
			if (isSpecialNumber(enteredNumber))
				return;
			// Restrict the caller id when the user has blocked it.
			int useInHangUp = 0;
			if (view.isCallerIdBlocked())
				useInHangUp = 1;

			dialNumber(enteredNumber, useInHangUp);
		}
	}

	public void dialPhoneNumber(String pn) {
		this.view.setPhoneNumber( pn);
	}
	
	public void cleanup() {
	}

	/**
	 * Sends the dialer cancel command to the screen owner.
	 */
	protected void send_PA_CANCEL_CMD() {
		// Without a screen owner the command is dropped. Otherwise it is posted to the event
		// thread.
		if (screenOwner == null) {
			return;
		}
			
		// send the command
		EventQueue.invokeLater(new Runnable() {
            public void run() {
            	screenOwner.commandRequest("dialerCancel", null);
            }
        });
	}

	/**
	 * Sends the leave dialer command to the screen owner.
	 */
	protected void send_LEAVE_DIALER_CMD() {
		if (screenOwner == null) {
			return;
		}
			
		// send the command
		EventQueue.invokeLater(new Runnable() {
            public void run() {
            	screenOwner.commandRequest("leaveDialer", null);
            }
        });
	}

	/**
	 * Refreshes the screen after a call is disconnected.
	 * 
	 * @param phoneCall
	 */
	public synchronized void handleDisconnectedCall(PhoneCall phoneCall) {
		view.updateScreen();
	}
	
}
