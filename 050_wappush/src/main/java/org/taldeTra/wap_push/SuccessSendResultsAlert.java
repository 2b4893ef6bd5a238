/*
 * Reports successfully sent messages in a popup and applies the messaging "saveSentMessages"
 * setting. getSuccessList picks out the handles whose status is 0 from a SendResults. alert shows
 * a count or a single-subject message and ends the alert when the popup closes. When the setting
 * is "No", it moves each sent handle to the delete-later folder. The alert has no options and
 * ignores property changes.
 */
package org.taldeTra.wap_push;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.SendResults;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.messaging.MessageHelper;
import org.taldeTra.messaging.SystemMessageFolderModel;

public class SuccessSendResultsAlert extends PopupMessageAlert {

	private ArrayList success;
	
  private static final boolean DEBUG = false;
	private static final String SAVE_SENT_MESSAGES_GROUP = "org.taldeTra.messaging";
  private static final String SAVE_SENT_MESSAGES_PROP = "saveSentMessages";
  private static final String DO_NOT_SAVE = "No"; 
  
	public SuccessSendResultsAlert(ArrayList success, WapPushSIHandler handler) {
    super(handler);
    this.success = success;
  }
	
	/**
	 * Keeps only entries whose status is exactly 0. For example, statuses 0, 3, 0 yield the first
	 * and third handles, in order.
	 */
	public static ArrayList getSuccessList(SendResults results) {
		ArrayList successlist = new ArrayList();
		for(int i=0;i<results.getSize();i++){
			if(0==results.getStatus(i)){				
				successlist.add(results.getHandle(i));
			}
    }
		return successlist;
	}
	
	String getMessageTitle() {
		return "";
	}

	/**
	 * Two or more handles give "SendMultiSuccess" with the count; for example, 3 handles pass the
	 * argument "3". One handle gives "SendSuccess" with its subject, and zero handles give an
	 * empty body.
	 */
	String getMessageBody() {
    int successSize = success.size();
    String body = "";

    if (successSize > 1) {
      body = 
        MessageFormat.format(
          getResourceBundle().getString("SendMultiSuccess"), 
          new String[]{ Integer.toString(successSize) });
    } else if (successSize == 1) {
      try {
        String title = "";
        // A null handle still produces a body, with an empty subject. A null subject becomes the
        // text "null" through "" + title.
        if (success.get(0) != null) {
          title = ((Handle)(success.get(0))).getAttribute("subject");
        }
        body = 
          MessageFormat.format(
            getResourceBundle().getString("SendSuccess"), 
            new String[]{ "" + title });
      } catch (IllegalArgumentException e) {
        // If the subject lookup throws, the exception is printed and the body stays empty.
        e.printStackTrace();
      } catch (InformationServiceException e) {
        e.printStackTrace();
      }
    }
    return body;
	}

  Object[] getMessageOptions() {
    return new Object[0];
  }

	public void alert(){
		String mes = getMessageBody();
		PopupClosedListener le = new PopupClosedListener() {
			public void popupClosed() {
				endAlert();
			}
		};
		// The popup is created before the setting is read, so it appears whether or not the folder
		// moves succeed.
		new PopupWindow(mes, le);
		
		SettingsService svc = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
		String saveMessages = null;
		try {
			saveMessages = (String)svc.get(SAVE_SENT_MESSAGES_GROUP).get(SAVE_SENT_MESSAGES_PROP);
			
			// Only an explicit "No" moves messages; a missing value leaves them where they are.
			if ((saveMessages != null) && (DO_NOT_SAVE.equals(saveMessages))) { // don't save sent messages, move them to delete later
				for (int i = 0; i < success.size(); i++) {
					// A failed move for one handle is skipped, and the loop continues with the
					// next handle.
					try {
						MessageHelper.setFolder((Handle)success.get(i), SystemMessageFolderModel.FOLDER_DELETE_LATER);
					} catch (InformationServiceException e) {
            //	 ignore this exception, the send was successful but the move to deleted folder failed
					}
				}
			}
		}
		catch(NoSuchSettingsException e){
			/* ignore this exception, if we can't find this setting maybe its been cleared.*/
		}
		catch(Exception e){
      // Any other exception from the settings lookup or the casts is printed, and it stops any
      // remaining moves.
      e.printStackTrace();
		}
	}

  public void propertyChange(PropertyChangeEvent event) {}
}
