/*
 * Shows an incoming SMS with a Done button and an Options menu that holds Delete and MoreOptions
 * entries. propertyChange matches the chosen value against those bundle strings. Delete removes
 * the message and Done saves it as read to INBOX. MoreOptions saves it as read, then opens the
 * given uri with ContentManager "view". Any other value saves it unread, and every non-null value
 * ends the alert.
 */
package org.taldeTra.wap_push;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.net.URI;

import javax.swing.JMenu;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenMenus;

public class SMSShortMessageAlert extends TextMessageAlert {

  /**
   * Target of the "view" launch, used only by launchMessaging.
   */
  private final URI uri;
  
  public SMSShortMessageAlert(URI uri, TextMessage message, Handle itemHandle, WapPushSIHandler handler) {
    super(message, itemHandle, handler);
    setIcon(getIcon("messaging.sms"));
    this.uri = uri;
  }

  protected Object[] createMessageOptions() {
    String doneOption = resourceBundle.getString("Done");
    JMenu moreOptions = new JMenu(resourceBundle.getString("Options"));
		ScreenMenus.addMenuItem(moreOptions, resourceBundle.getString("Delete"), resourceBundle.getString("Delete"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		ScreenMenus.addMenuItem(moreOptions, resourceBundle.getString("MoreOptions"), resourceBundle.getString("MoreOptions"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});    
    Object[] options = new Object[]{doneOption, moreOptions};
    return options;
  }

  public void propertyChange(PropertyChangeEvent event) {
    Object newVal = event.getNewValue();
    if (newVal != null) {
      // The returned options are not used; matching compares against the bundle strings directly.
      getMessageOptions();
      if (newVal.equals(resourceBundle.getString("Delete"))) {
        deleteMessage();
      }
      else if (newVal.equals(resourceBundle.getString("MoreOptions"))) {
        saveReadMessage(INBOX);
        // Runs on the calling thread and blocks until the launch finishes, so endAlert waits for
        // it.
        launchMessaging();
      }
      else if (newVal.equals(resourceBundle.getString("Done"))) {
        saveReadMessage(INBOX);        
      }
      else {
        saveMessage(INBOX, false);
      }
      endAlert();  
    }
  }
  
  private void launchMessaging() {
    ContentManager service = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
    // The handle's type is passed as the content type. Launch exceptions and interrupts are only
    // printed.
    TID tid = service.launch(uri, "view", getMessageHandle().getType());
    try {
      synchronized (tid) {
        while (!tid.isCompleted()) {
          tid.wait();
        }
      }
      Exception e = tid.getException();
      if (e != null) {
        e.printStackTrace(System.err);
      }
    } catch (InterruptedException e) {
      e.printStackTrace(System.err);
    }
  }
  
}
