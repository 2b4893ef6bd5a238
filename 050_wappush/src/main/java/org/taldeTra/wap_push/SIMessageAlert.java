/*
 * Shows a WAP Push service indication with Read and Save options. Read saves the message as read
 * and, if it has not expired, launches its href with ContentManager "browse", waiting for the
 * launch to finish. A bad URL or an expired message opens an error pane instead. Save, or closing
 * the alert (value -1), saves the message unread. Each handled path ends the alert, directly or
 * through the error pane's listener.
 */
package org.taldeTra.wap_push;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.net.URISyntaxException;

import javax.microedition.xlet.UnavailableContainerException;
import javax.swing.JOptionPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.message.ServiceIndicationMessage;

public class SIMessageAlert extends SITextMessageAlert {

	public SIMessageAlert(ServiceIndicationMessage message, Handle itemHandle, WapPushSIHandler handler) {
		super(message, itemHandle, handler);
	}

  public Object[] createMessageOptions() {
    String read = getResourceBundle().getString("Read");
    String save = getResourceBundle().getString("Save");
    Object[] options = new Object[] { read, save };
    return options;
  }

	public void propertyChange(PropertyChangeEvent event) {
		Object newVal = event.getNewValue();
		if (newVal != null) {
			ServiceIndicationMessage message = (ServiceIndicationMessage)getMessage();
			Object[] options = getMessageOptions();
			// The left option is Read. The message is saved as read before the launch, so it stays
			// stored even if the launch fails.
			if (newVal.equals(options[LEFT])) {
				if (message != null && !message.isExpired()) {
					saveSIMessage(true);
					if (launchBrowser(message)) {
						endAlert();
					} else {
						String err = getResourceBundle().getString("InvalidWAPPushSIURL") + message.getHref();
						showErrorOptionPane(err, getMessageHandle());
					}
				} else {
					// Reached when the message is null or expired. Nothing is saved at this point;
					// the error pane's Continue button does that.
					String body = getResourceBundle().getString("MessageExpiredError");
					showErrorOptionPane(body, getMessageHandle());
				}
			} else if (newVal.equals(options[RIGHT])) {
				saveSIMessage(false);
				endAlert();
			} else if (newVal instanceof Number) {
				int i = ((Integer)newVal).intValue();
				// -1 means the alert was closed without choosing an option
				if (i == -1) {
					saveSIMessage(false);
					endAlert();
				}
			}
		}
	}

	private boolean launchBrowser(ServiceIndicationMessage message) {
		// need to launch the browser specified in the url
		URI url;
		// A malformed href or a launch error returns false; interrupts are printed and still
		// count as success.
		try {
			url = new URI(message.getHref());
			ContentManager service = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
			TID tid = service.launch(url, "browse", "application/vnd.taldetra.url");
			try {
				// Blocks the calling thread on the TID monitor until the launch reports
				// completion. The loop re-checks isCompleted after every wakeup.
				synchronized (tid) {
					while (!tid.isCompleted()) {
						tid.wait();
					}
				}
				Exception e = tid.getException();
				if (e != null) {
					e.printStackTrace(System.err);
					return false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace(System.err);
			}
			return true;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Opens an error pane in an internal frame of the xlet container. Its listener saves the
	 * message unread only when Continue is the chosen value. It ends the alert on any value
	 * change, so this pane takes over ending the original alert.
	 */
	public void showErrorOptionPane(String body, Handle handle) {
		JOptionPane errOp = new JOptionPane(body, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
				null, new Object[]{null, getResourceBundle().getString("Continue")});
		try {
			// If the container is unavailable, the exception is swallowed and no frame is created,
			// but the listener is still attached.
			errOp.createInternalFrame(getXletContext().getContainer(), getResourceBundle().getString("Error"));
		} catch (UnavailableContainerException e) {
		}

		errOp.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent ev) {
				if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName())) {
					if (getResourceBundle().getString("Continue").equals(ev.getNewValue())) {
						saveSIMessage(false);
					}
					endAlert();
				}
			}
		});
	}
}
