/*
 * Renders an MMS read report by overriding getDisplayText and getTitleText of ReportScreen.
 * getDisplayText takes six fields from the MMSReadOrigIndMessage, mostly through ReadReportHelper,
 * and fills them into the localized ReadReportMessage pattern: recipient, original subject,
 * message ID, status, status date and original send date. getTitleText returns the fixed
 * read-report title.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.text.DateFormat;
import java.text.MessageFormat;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSReadOrigIndMessage;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 *  This class is responsible for displaying a MMS Read Report.
 *
 * @see ReadReportHelper
 *
 */
public class ReadReportScreen extends ReportScreen {

	/**
	 * One shared formatter in the default locale's date-and-time style, used only for the report's
	 * own date. The original send date already arrives from the helper as a string.
	 */
	private static final DateFormat DATE_FORMAT
		= DateFormat.getDateTimeInstance();

   private MMSReadOrigIndMessage message;

	public ReadReportScreen(ScreenOwner owner, Handle entryPoint,
		Container parent, MMSReadOrigIndMessage message)
	{
		super(owner, entryPoint, parent);
		this.message = message;
	}

	protected String getDisplayText() {
		String recipient = getRecipient();
		String subject = getSubject();
		String messageId = getMessageId();
		String status = getStatus();
		String statusDate = getStatusDate();
		String originalSendDate = getSentDate();

		// The order must match placeholders {0} to {5} in ReadReportMessage. A subject or date
		// not found is shown blank.
		String[] subFields = new String[] { recipient, subject, messageId,
				status, statusDate, originalSendDate };
		// MessageFormat substitutes the array entries by position, so a "{3}" in ReadReportMessage
		// receives the status text.
		return MessageFormat.format(resources.getString("ReadReportMessage"),
				subFields);
	}


	protected String getTitleText() {
		return ReadReportHelper.READ_REPORT_TITLE;
	}

	private String getRecipient() {
		return ReadReportHelper.getOriginalRecipient(message);
	}

	private String getSubject() {
		return emptyIfNull(ReadReportHelper.getOriginalSubject(message));
	}

	private String getMessageId() {
		return message.getMessageID();
	}

	private String getSentDate() {
		return emptyIfNull(ReadReportHelper.getOriginalSendDate(message));
	}

	private String getStatus() {
		return ReadReportHelper.getStatus(message);
	}

	private String getStatusDate() {
		return DATE_FORMAT.format(message.getDate());
	}
}
