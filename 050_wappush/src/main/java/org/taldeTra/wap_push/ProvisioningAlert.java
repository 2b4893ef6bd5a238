/*
 * Shows a provisioning message as an SMS class-0 alert, with the SMS theme icon and a fixed
 * localized title and body. The message must also be a TextMessage, or the constructor's cast
 * throws ClassCastException.
 */
package org.taldeTra.wap_push;

import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.ProvisioningMessage;

public class ProvisioningAlert extends SMSClass0Alert
{
    public ProvisioningAlert(ProvisioningMessage message, Handle handle, WapPushSIHandler contentHandler)
    {
        super((TextMessage) message, handle, contentHandler);

        setIcon(getIcon("messaging.sms"));
    }

    public String getMessageBody()
    {
        return getResourceBundle().getString("NewProvisioningMessage");
    }

    public String getMessageTitle()
    {
        return getResourceBundle().getString("Notification");
    }
}
