/*
 * Shows a class 0 SMS with a sender line and a single Continue option. Any non-null choice deletes
 * the message and ends the alert, so the message is never kept.
 */
package org.taldeTra.wap_push;

import java.beans.PropertyChangeEvent;

import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;

public class SMSClass0Alert extends TextMessageAlert {
	
	public SMSClass0Alert(TextMessage message, Handle itemHandle, WapPushSIHandler handler) {
    super(message, itemHandle, handler);
    setIcon(getIcon("messaging.sms"));
  }

	public String getMessageBody() {
    return getMessageText() + "\n" + getResourceBundle().getString("From") + getMessageSender();
	}

	protected Object[] createMessageOptions() {
		String continueOption = getResourceBundle().getString("Continue");
		Object[] options = new Object[]{continueOption};
		return options;
	}

  /**
   * Continue is the only option, so every non-null value, including a close code, is handled the
   * same way.
   */
  public void propertyChange(PropertyChangeEvent event) {
    Object newVal = event.getNewValue();
    if (newVal != null) {
      deleteMessage();
      endAlert();
    }
  }

}
