/*
 * Closes an immediate-response display text screen when the phone call state changes. The
 * constructor registers for event category 2. A call state of 3, 4 or 8 triggers the close, but
 * only when both static flags of the display text screen are set. The phone service is looked up
 * once and shared by all listeners.
 */
package org.taldeTra.sim_toolkit;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;

import org.taldeTra.basickit.screens.ScreenOwner;

public class STKPhoneCallStateListener extends PhoneSvcEventListener {

	protected ScreenOwner screenOwner;

	static private PhoneSvc phoneService = null;

	STKPhoneCallStateListener(ScreenOwner owner) {

		this.screenOwner = owner;
		// This local refers to the same object as the static cache that getPhoneService fills.
		PhoneSvc phoneService = getPhoneService();
		phoneService.registerEventListener(2, this);
	}

	/**
	 * Process the registered call state change event. On call states 3, 4
	 * and 8 a pending immediate-response display text screen is closed and
	 * this listener unregisters itself.
	 */
	public void processEvent(PhoneEvent evt) {

		// Assumes every event received is a PhoneCallStateChangeEvent; the cast fails for any
		// other type.
		switch (((PhoneCallStateChangeEvent) evt).getCall().state()) {
		case 3:
		case 4:
		case 8:
			if (SIMToolkitDisplayTextScreen.immediateResponse
					&& SIMToolkitDisplayTextScreen.immediateResponseScreenStarted) {
				// The started flag is cleared and the listener removed before CLOSE is sent, so
				// later events in these states do nothing.
				SIMToolkitDisplayTextScreen.immediateResponseScreenStarted = false;
				unregisterEventListener();
				screenOwner.commandRequest(SIMToolkitXlet.CLOSE_CMD, null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The first call fetches the service from the platform and every later call returns the cached
	 * one.
	 */
	public static PhoneSvc getPhoneService() {
		if (phoneService == null)
			phoneService = (PhoneSvc) TaldeTraPlatform
					.getService(PhoneSvc.class);
		return phoneService;
	}

	void unregisterEventListener() {
		PhoneSvc phoneService = getPhoneService();
		phoneService.unregisterEventListener(2, this);
	}

}
