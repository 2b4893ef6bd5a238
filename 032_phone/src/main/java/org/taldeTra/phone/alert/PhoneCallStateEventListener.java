/*
 * Turns phone call state changes into post-call alerts. Only a disconnected call is acted on: it
 * may show the last call's duration and cost, and it may offer to add an incoming caller to the
 * contacts. Each path must balance the xlet's content count, either by calling endHandleContent
 * here or by handing an alert to the xlet's PhoneAlertManager instead. That lets the xlet destroy
 * itself once the count reaches zero.
 */
package org.taldeTra.phone.alert;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.phone.call.CallDurationTimer;
import org.taldeTra.phone.utils.PhoneCallData;

/**
 * Listener to phone call state change events.
 */
class PhoneCallStateEventListener {
	
	protected static final boolean DEBUG = false;

	private static final String AUTOOPTION_STORE_KEY = "net.taldeTra.voicecalls";
	private static final String AUTOOPTION_PROPERTY_KEY = "autoInsertCallerID";
	private static final String AUTOOPTION_ASKALWAYS = "askalways";
	private static final String AUTOOPTION_ALWAYS_WO_ASKING = "alwayswithoutasking";

	/** Alert xlet. */
	protected PhoneAlertXlet myAlertXlet;

	private static PhoneCallStateEventListener instance = null;

	static PhoneCallStateEventListener getInstance(PhoneAlertXlet xlet) {
		// The cached instance is replaced whenever a different xlet asks, so the returned listener
		// always refers to the asking xlet.
		if (instance == null || instance.myAlertXlet != xlet) {
			instance = new PhoneCallStateEventListener(xlet);
		}
		
		return instance;
	}
	
	/** Private constructor. */
	private PhoneCallStateEventListener(PhoneAlertXlet xlet) {
		this.myAlertXlet = xlet;
	}


	/**
	 * Receive a phone service event.
	 */
	void processEvent(PhoneEvent event) {
		PhoneCallStateChangeEvent callEvent = (PhoneCallStateChangeEvent)event;
		PhoneCall call = callEvent.getCall();

		// Any other state leaves the content count unchanged here.
		switch (call.state()) {
			case 9: // disconnected
				handleDisconnectedEvent(call);
				break;
			default:
				break;
		}
	}

	/**
	 * Handle a disconnected call event.
	 */
	private void handleDisconnectedEvent(PhoneCall call) {		
		// Either present last call status information, or offer
		// to save the number as a contact, depending on the scenario.
		if (call.parent() == -1) {
			// A top-level single call needs two releases, one from the status path and one from
			// offerToSaveAsContact, so the count is raised once more. For example, 1 becomes 2; a
			// never-connected call then drops it to 1 in displayLastCallStatus and to 0 in
			// offerToSaveAsContact. A multiparty call skips the offer, so it needs no extra
			// increment.
			if (!call.multiparty()) {
				// First time around we increment the call counter.
				myAlertXlet.startHandleContent();
			}
			PhoneLastCallStatusAlert alert = createLastCallStatusAlert(call);
			displayLastCallStatus(alert);
		}
		if (!call.multiparty()) {
			offerToSaveAsContact(call);
		}
	}

	private PhoneLastCallStatusAlert createLastCallStatusAlert(PhoneCall call) {
		// A call that never connected has no duration to show; the null return makes
		// displayLastCallStatus release the count instead of showing an alert.
		if (call.timeConnected() <= 0L) {
			return null;
		}

		String connectTime = call.connectTime();
		if (connectTime == null) {
			connectTime = CallDurationTimer.calculateCallDuration(System.currentTimeMillis() - call.timeConnected());
		}
		PhoneLastCallStatusAlert alert = new PhoneLastCallStatusAlert(myAlertXlet, connectTime, call.multiparty());
		return alert;
	}

	private void displayLastCallStatus(PhoneLastCallStatusAlert alert) {
		if (alert != null) {
			myAlertXlet.getPhoneAlertManager().show(alert);
		} else {
			myAlertXlet.endHandleContent();
		}
	}

	/**
	 * This is used to test if we should offer the user to save this phone number.
	 */
	private void offerToSaveAsContact(PhoneCall call) {
		boolean displayedAlert = false;

		if (call.incoming()
		        && call.callerID() != null) {
			
			String autoOption = getAutoSaveOption();
			// Matching is case-insensitive; any other setting value shows no offer and just
			// releases the count below.
			boolean askAlways = AUTOOPTION_ASKALWAYS.equalsIgnoreCase(autoOption);
			boolean autoAddWithoutAsking = AUTOOPTION_ALWAYS_WO_ASKING.equalsIgnoreCase(autoOption);
			
			if(askAlways || autoAddWithoutAsking) {
				// Check to see if this is an existing person
				String number = call.callerID().getPhoneNumber();
				PhoneCallData person = PhoneCallData.createPhoneCallData(call, null);
				String name = null;

				if (person != null) {
					name = person.getName();
				}

				// The offer is made only for a non-empty number that no known contact name
				// matches; askAlways is passed through to the alert.
				if (number != null && number.length() > 0 && (name == null || name.length() == 0)) {					
					final AddToPeopleAlert alert = new AddToPeopleAlert(myAlertXlet, call, askAlways);
					
					myAlertXlet.getPhoneAlertManager().show(alert);					
					displayedAlert = true;
				}
			}
		}

		if (!displayedAlert) {
			myAlertXlet.endHandleContent();
		}
	}	
	
	
	private String getAutoSaveOption() {
		
		// Falls back to askalways both when the property is absent and when the settings store
		// does not exist.
		String result = AUTOOPTION_ASKALWAYS;
		SettingsService settingsService = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);

		try {
			result = settingsService.get(AUTOOPTION_STORE_KEY).getProperty(AUTOOPTION_PROPERTY_KEY, AUTOOPTION_ASKALWAYS);
		} catch (NoSuchSettingsException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
