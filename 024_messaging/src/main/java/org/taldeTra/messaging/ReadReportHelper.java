package org.taldeTra.messaging;

import java.util.ResourceBundle;

import net.taldeTra.svc.message.MMSReadOrigIndMessage;

/**
 * This class can be used to collect the data components needed
 * to construct an MMS Read Report. The class provides static methods
 * for computing each attribute of a read report.
 */
public abstract class ReadReportHelper {

	private static final ResourceBundle resources
		= MessageCommonTransitions.getResourceBundle();

	/**
	 * Read once when the class loads, so the title uses the locale in effect at that time.
	 */
	public static final String READ_REPORT_TITLE = resources.getString("ReadReport");

	/**
	 * Get the status from a MMS read report.
	 *
	 *
	 * @param message A valid MSS read report.
	 * @return         A String which details what happened to the report.
	 *          this will be one of: Read, DeletedWithoutBeingRead and Unknown
	 */
	public static String getStatus(MMSReadOrigIndMessage message) {
		String key;
		// Status 128 maps to the Read key and 129 to DeletedWithoutBeingRead. Every other value
		// shows the Unknown text.
		switch (message.getStatus()) {
			case 128:
				key = "Read";
				break;
			case 129:
				key = "DeletedWithoutBeingRead";
				break;
			default:
				key = "Unknown";
		}
		return resources.getString(key);
	}

	/**
	 * Get the subject of the MMS that generated the Read report.
	 *
	 * @param message MMS read report.
	 * @return         subject of the orginal message as a String. May be null.
	 */
	public static String getOriginalSubject(MMSReadOrigIndMessage message) {
		// Looked up from the stored MMS that has the same message ID as this report. Returns null
		// if there is none.
		return MessageHelper.getMessageSubject("message/vnd.taldetra.mms", message.getMessageID());
	}

	/**
	 * Get the date a request was sent.
	 *
	 * @param message MMS read report.
	 * @return         Date as a String. May be null.
	 */
	public static String getOriginalSendDate(MMSReadOrigIndMessage message) {
		return MessageHelper.getMessageDate("message/vnd.taldetra.mms", message.getMessageID());
	}

	/**
	 * Get the recipient of the original message in a readable string.
	 *
	 * @param message MMS read report.
	 * @return         Recipient of the original message. May be null.
	 */
	public static String getOriginalRecipient(MMSReadOrigIndMessage message) {
		// The report comes from the original recipient, so the report's From address names that
		// recipient.
		return MessageHelper.getNameOrAddress(message.getFromAddress());
	}
}
