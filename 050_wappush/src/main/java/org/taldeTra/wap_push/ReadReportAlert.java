/*
 * Supplies the four values that ReportAlert puts into a read report: status, date, sender address
 * and original subject. It reads them from the MMS read-originator message. The title is a fixed
 * constant from ReadReportHelper.
 */
package org.taldeTra.wap_push;

import java.net.URI;
import java.util.Date;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSReadOrigIndMessage;

import org.taldeTra.messaging.ReadReportHelper;

public class ReadReportAlert extends ReportAlert {

	private MMSReadOrigIndMessage message;

	public ReadReportAlert(MMSReadOrigIndMessage message, URI uri, Handle messageHandle, WapPushSIHandler handler) {
		super(uri, messageHandle, handler);
		this.message = message;
	}

	public String getMessageTitle() {
		return ReadReportHelper.READ_REPORT_TITLE;
	}

	protected String getStatus() {
		return ReadReportHelper.getStatus(message);
	}

  protected Date getReportDate() {
    return message.getDate();
  }

	/**
	 * The report's recipient slot is filled with this read report's from address, so the person
	 * named is the one who sent the read report.
	 */
	protected String getRecipientAddress() {
    return message.getFromAddress();
	}

	protected String getSubject() {
		return ReadReportHelper.getOriginalSubject(message);
	}
}
