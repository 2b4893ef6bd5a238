/*
 * Alerts that a new message has arrived in the inbox. The text is the localized notice, plus the
 * expiration for an MMS notification when that expiration is not empty. Any button press saves the
 * message as read in the Inbox folder and ends the alert.
 */
package org.taldeTra.wap_push;

import java.beans.PropertyChangeEvent;

import javax.wireless.messaging.Message;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSNotificationIndMessage;

import org.taldeTra.messaging.MessageHelper;

public class NewMessageAlert extends AbstractMessageAlert
{
    public NewMessageAlert(Message message, Handle handle, WapPushSIHandler contentHandler)
    {
        super(message, handle, contentHandler);
    }

    public NewMessageAlert(Message message, Handle handle, WapPushSIHandler contentHandler,
        String audioCue)
    {
        super(message, handle, contentHandler, audioCue);
    }

    public String getMessageText()
    {
        StringBuffer buf = new StringBuffer(getResourceBundle().getString("NewInInbox"));
        Message message = getMessage();
        if (message instanceof MMSNotificationIndMessage)
        {
            MMSNotificationIndMessage notificationMessage = (MMSNotificationIndMessage) message;
            String expiration = MessageHelper.getMessageExpiration(notificationMessage);
            // A null or empty expiration adds nothing, leaving just the inbox notice.
            if (expiration != null && expiration.length() > 0)
            {
                buf.append(expiration);
            }
        }

        return buf.toString();
    }

    protected Object[] createMessageOptions()
    {
        final String CONTINUE = getResourceBundle().getString("Continue");

        // Only the right-hand slot carries a label; the left slot is null.
        return new Object[] { null, CONTINUE };
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        System.out.println("TextMessagePropertyChange");

        if (evt.getNewValue() != null) // if a button was pressed
        {
            // The save runs as a queued task, so endAlert does not wait for it to finish.
            saveReadMessage(INBOX);
            endAlert();
        }
    }
}
