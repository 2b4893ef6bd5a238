/*
 * Builds the body text for delivery or read reports. getMessageBody collects the status, formatted
 * date, recipient and subject from subclass hooks. It passes them in that order as arguments {0}
 * to {3} to the "DeliveryOrReadAlert" bundle pattern. Subclasses supply only the four raw values.
 */
package org.taldeTra.wap_push;

import java.net.URI;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import net.taldeTra.information.Handle;

import org.taldeTra.messaging.MessageHelper;

public abstract class ReportAlert extends ReadLongMessageAlert {
	
	/**
	 * Uses the JVM default locale and the default date and time styles, fixed when the class
	 * loads, and is shared by every instance.
	 */
	private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();

	public ReportAlert(URI uri, Handle messageHandle, WapPushSIHandler handler) {
		super(uri, messageHandle, handler);
	}

	public String getMessageBody() {
		// A null from any hook becomes an empty string, so the pattern prints an empty slot rather
		// than "null".
		String status = notNull(getStatus(), "getStatus()");
		String date = notNull(getReportDateString(), "getReportDateString()");
		String recipient = notNull(getRecipient(), "getRecipient()");
		String subject = notNull(getSubject(), "getSubject()");
		String deliveryReportAlertURI = getResourceBundle().getString("DeliveryOrReadAlert");
		return MessageFormat.format(deliveryReportAlertURI, new String[]{status, date, recipient, subject});
	}

	private String notNull(String string, String methodName) {
		if (string == null)
			return "";
		return string;
	}

	protected abstract String getStatus();

	private String getReportDateString() {
		return DATE_FORMAT.format(getReportDate());
	}

	protected abstract Date getReportDate();

	/**
	 * The raw address from getRecipientAddress goes through MessageHelper.getNameOrAddress before
	 * it reaches the body.
	 */
	private String getRecipient() {
		String name = MessageHelper.getNameOrAddress(getRecipientAddress());
		return name;
	}
		
	protected abstract String getRecipientAddress();

	protected abstract String getSubject();

}
