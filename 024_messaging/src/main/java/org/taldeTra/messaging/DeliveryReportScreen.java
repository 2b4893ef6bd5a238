/*
 * Shows one MMS delivery report as a single formatted text under the delivery report title.
 * getDisplayText gathers six values from DeliveryReportHelper and from the report set in the
 * constructor, then fills them into the DeliveryReportMessage resource pattern.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.text.DateFormat;
import java.text.MessageFormat;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSDeliveryIndMessage;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 *  This class is responsible for displaying a MMS Delivery Report.
 *
 * @see DeliveryReportHelper
 */
public class DeliveryReportScreen extends ReportScreen {

	/**
	 * Uses the default locale's date and time style for the report's own date.
	 */
	private static final DateFormat DATE_FORMAT
		= DateFormat.getDateTimeInstance();

	private MMSDeliveryIndMessage message;

	public DeliveryReportScreen(ScreenOwner owner, Handle entryPoint,
		Container parent, MMSDeliveryIndMessage message)
	{
		super(owner, entryPoint, parent);
		this.message = message;
	}

	/**
	 * MessageFormat prints a null argument as "null", so the subject and send date, which the
	 * helper may return as null, go through emptyIfNull first.
	 */
	protected String getDisplayText() {
		// The order matches placeholders {0} to {5} in DeliveryReportMessage.
		String[] subFields = new String[] {
				DeliveryReportHelper.getOriginalRecipient(message),
				emptyIfNull(DeliveryReportHelper.getOriginalSubject(message)),
				message.getMessageID(),
				DeliveryReportHelper.getStatus(message),
				DATE_FORMAT.format(message.getDate()),
				emptyIfNull(DeliveryReportHelper.getOriginalSendDate(message)) };
		return MessageFormat.format(resources.getString("DeliveryReportMessage"),
				subFields);
	}

	protected String getTitleText() {
		return DeliveryReportHelper.DELIVERY_REPORT_TITLE;
	}
}
