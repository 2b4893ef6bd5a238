/*
 * Keeps the class 0 SMS behaviour, where Continue deletes the message, but swaps the body and
 * title for fixed bundle strings. As a result, the message payload is never shown.
 */
package org.taldeTra.wap_push;

import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.VoicemailNotificationMessage;

public class VoicemailNotificationAlert extends SMSClass0Alert {
	
	public VoicemailNotificationAlert(VoicemailNotificationMessage message, Handle messageHandle, WapPushSIHandler handler) {
		// The cast requires the voicemail message to also be a TextMessage; otherwise construction
		// throws ClassCastException.
		super((TextMessage)message, messageHandle, handler);
    setIcon(getIcon("messaging.sms"));
	}

	public String getMessageBody() {
		return getResourceBundle().getString("NewVoicemailNotificationMessage");
	}

	public String getMessageTitle() {
		return getResourceBundle().getString("Notification");
	}
				
}
