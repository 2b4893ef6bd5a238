package org.taldeTra.messaging;

import java.util.ResourceBundle;

import net.taldeTra.svc.message.MMSDeliveryIndMessage;

/**
 * Static methods for the parts of an MMS delivery report, as ReadReportHelper
 * has them for read reports.
 */
public abstract class DeliveryReportHelper {

	private static final ResourceBundle resources
		= MessageCommonTransitions.getResourceBundle();

	public static final String DELIVERY_REPORT_TITLE = resources.getString("DeliveryReport");

	public static final String WAP_PUSH_TITLE = resources.getString("WAPPushTitle");

	/** The status keys of the values 128 to 135. */
	private static final String[] STATUS_KEYS = { "Expired", "Retrieved", "Rejected", "Deferred",
		"Unrecognized", "Indeterminate", "Forwarded", "Unreachable" };

	/**
	 * @return the localized status: Expired, Retrieved, Rejected, Deferred, Unrecognized,
	 *         Indeterminate, Forwarded, Unreachable or Unknown
	 */
	public static String getStatus(MMSDeliveryIndMessage message) {
		int index = message.getStatus() - 128;
		return resources.getString(index >= 0 && index < STATUS_KEYS.length ? STATUS_KEYS[index] : "Unknown");
	}

	/** The subject of the sent MMS with the report's message ID; may be null. */
	public static String getOriginalSubject(MMSDeliveryIndMessage message) {
		return MessageHelper.getMessageSubject("message/vnd.taldetra.mms", message.getMessageID());
	}

	/** The date the MMS was sent; may be null. */
	public static String getOriginalSendDate(MMSDeliveryIndMessage message) {
		return MessageHelper.getMessageDate("message/vnd.taldetra.mms", message.getMessageID());
	}

	/** The recipient the report is about, by name when People knows the address. */
	public static String getOriginalRecipient(MMSDeliveryIndMessage message) {
		return MessageHelper.getNameOrAddress(message.getToAddress());
	}
}
