/*
 * Presents a WAP Push service indication as its text wrapped between two bundle strings, with Save
 * and Discard options. Any non-null choice saves the message to INBOX, as read for the left option
 * and as unread otherwise, and then ends the alert. Saving is queued on ThreadWorkerProxy, so
 * propertyChange returns before storage is touched.
 */
package org.taldeTra.wap_push;

import java.beans.PropertyChangeEvent;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.ServiceIndicationMessage;

import org.taldeTra.basickit.swing.ThreadWorkerProxy;

public class SITextMessageAlert extends AbstractMessageAlert {

	public SITextMessageAlert(ServiceIndicationMessage message, Handle itemHandle, WapPushSIHandler handler) {
		// AUDIO_CUE_NAME is a static compile-time constant, so it can be used here even though it
		// is declared further down.
		super(message, itemHandle, handler, AUDIO_CUE_NAME);
	}

	public String getMessageTitle() {
		return getResourceBundle().getString("WAPPushTitle");
	}

	public String getMessageText() {
		ServiceIndicationMessage message = (ServiceIndicationMessage)getMessage();
		return message.getText();
	}

	public String getMessageBody() {
		String su1 = getResourceBundle().getString("WAPPushMessage1");
		String su2 = getResourceBundle().getString("WAPPushMessage2");
    return su1 + getMessageText() + su2;
	}

	public Object[] createMessageOptions() {
		String saveOption = getResourceBundle().getString("Save");
		String deleteOption = getResourceBundle().getString("Discard");
		Object[] options = new Object[]{saveOption, deleteOption};
		return options;
	}

	public void propertyChange(PropertyChangeEvent event) {
		Object newVal = event.getNewValue();
		if (newVal != null) {
			Object[] options = getMessageOptions();
			// Any value other than the left option, including a close code, saves the message
			// unread.
			if (newVal.equals(options[LEFT])) {
				saveSIMessage();
			} else {
				saveSIMessage(false);
			}
			endAlert();
		}
	}

	private static final String AUDIO_CUE_NAME = "sound.sms";

	protected void saveSIMessage() {
    ThreadWorkerProxy.getInstance().add(new Thread() { public void run() { saveSIMessageWorker(true); } });
	}

	protected void saveSIMessage(final boolean readIt) {
    ThreadWorkerProxy.getInstance().add(new Thread() { public void run() { saveSIMessageWorker(readIt); } });
	}
	
	/**
	 * Runs on the worker thread. Storage attributes are set to 2 first; a failure there is
	 * printed, and the INBOX save still goes ahead.
	 */
	public void saveSIMessageWorker(boolean read) {
		try {
			getMessageHandle().setStorageAttributes(2);
		} catch (InformationServiceException e) {
			e.printStackTrace();
		}
		saveMessageWorker(INBOX, read);
	}
}
