/*
 * A lazily created single instance wraps the platform phone service, which is fetched once through
 * TaldeTraPlatform.getService. getAPDUForPIN fills a PhoneSIMEntry for the "Send_SATSA_APDU_PIN"
 * function with the old and new PIN and the PIN id. It turns the command name into a numeric type
 * and sends the entry through writeTake. A null reply is reported as a timeout, a non -1 error
 * code is printed, and either way the reply is returned unchanged to the caller.
 */
package org.taldeTra.satsa_apdu;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSIMEntry;
import net.taldeTra.svc.phone.PhoneSvc;

public class PhoneAccessProxy {
	private static final String TIMEOUT_MESSAGE = "Phone service timed out.";

	/**
	 * Both static fields are set on first use and then reused for the life of the class.
	 */
	private static PhoneAccessProxy instance = null;
	private static PhoneSvc phoneService = null;

	private static final int MAXIMUM_PHONE_SERVICE_TIMEOUT = 120000; // 2 minutes

	private PhoneAccessProxy() {
	}

	public static PhoneAccessProxy getInstance() {
		if (null == instance) {
			instance = new PhoneAccessProxy();
			// doWriteTake uses the phoneService field directly, so fetching the service here
			// ensures it is set before any request is sent.
			getPhoneService(); // initialize only one time.
		}
		return instance;
	}

	public static PhoneSvc getPhoneService() {
		if (null == phoneService) {
			phoneService = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
		}
		return phoneService;
	}

	/*
	 * Sends a SATSA PIN APDU request whose type is chosen by the given command name
	 * (change, disable, enable, enter or unblock).
	 */
	public PhoneReply getAPDUForPIN(String oldpin, int pinId, String contentHandler,
			String newpin) {
		int timeout = MAXIMUM_PHONE_SERVICE_TIMEOUT;
		PhoneReply reply = null;

		PhoneSIMEntry entry = new PhoneSIMEntry();
		entry.fct = "Send_SATSA_APDU_PIN";
		entry.pin = oldpin;
		entry.pinID = new Integer(pinId);
		entry.newpin = newpin;

		// apduClass is a static field of PhoneSIMEntry, so this assignment applies to every entry,
		// not just this one.
		PhoneSIMEntry.apduClass = new Byte((byte) 0);

		// The mapping is changePIN 1, disablePIN 2, enablePIN 3, enterPIN 4 and unblockPIN 5; any
		// other string leaves entry.type unset.
		if (SATSAApduXlet.CHANGEPIN_CMD.equals(contentHandler)) {
			entry.type = new Integer(1);
		} else if (SATSAApduXlet.DISABLEPIN_CMD.equals(contentHandler)) {
			entry.type = new Integer(2);
		} else if (SATSAApduXlet.ENABLEPIN_CMD.equals(contentHandler)) {
			entry.type = new Integer(3);
		} else if (SATSAApduXlet.ENTERPIN_CMD.equals(contentHandler)) {
			entry.type = new Integer(4);
		} else if (SATSAApduXlet.UNBLOCKPIN_CMD.equals(contentHandler)) {
			entry.type = new Integer(5);
		}
		reply = doWriteTake(entry, timeout);

		return reply;
	}

	private PhoneReply doWriteTake(PhoneEntry entry, int timeout) {
		PhoneReply reply = new PhoneReply(entry.getRefID());
		// The reply from writeTake replaces the placeholder built from the entry's reference id; a
		// null result is the timeout case below.
		reply = phoneService.writeTake(entry);

		if (null != reply) {
			int errc = reply.errorCode();
			// An error code of -1 is treated as success; any other code is printed with its
			// message.
			if (errc != -1) {
				System.out.println("Phone error: " + errc + " " + reply.getErrorMsg());
			}
		} else {
			System.err.println(TIMEOUT_MESSAGE);
		}
		return reply;
	}
}
