/*
 * Feeds a delivery-indication message into the report alert's accessors: the fixed delivery-report
 * title, the status and original subject worked out by DeliveryReportHelper, and the message's own
 * date and recipient address.
 */
package org.taldeTra.wap_push;

import java.net.URI;
import java.util.Date;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSDeliveryIndMessage;

import org.taldeTra.messaging.DeliveryReportHelper;

public class DeliveryReportAlert extends ReportAlert
{
    /**
     * Every report field is read from this message, while the digest URI and the handle go to the
     * superclass.
     */
    private MMSDeliveryIndMessage message;

    public DeliveryReportAlert(MMSDeliveryIndMessage m,
			       URI digestURI, Handle handle,
			       WapPushSIHandler contentHandler)
    {
	super(digestURI, handle, contentHandler);
	message = m;
    }

    public String getMessageTitle()
    {
	return DeliveryReportHelper.DELIVERY_REPORT_TITLE;
    }

    protected String getStatus()
    {
	return DeliveryReportHelper.getStatus(message);
    }

    protected Date getReportDate()
    {
	return message.getDate();
    }

    protected String getRecipientAddress()
    {
	return message.getToAddress();
    }

    protected String getSubject()
    {
	return DeliveryReportHelper.getOriginalSubject(message);
    }
}
