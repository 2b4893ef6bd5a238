/*
 * Builds an alert for messages whose sending failed. getFailedList picks the handles with status 1
 * out of a SendResults, and the alert offers Later or Resend. Resend passes each handle back to
 * MessageCenter.sendMessage, while Later shows a pop-up saying the message was saved in the
 * outbox. Either choice ends the alert.
 */
package org.taldeTra.wap_push;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.SendResults;

import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.messaging.MessageCenter;

public class FailedSendResultsAlert extends PopupMessageAlert
{
    private static final boolean DEBUG = false;

    private ArrayList failed;
    /**
     * Field initializers run after the superclass constructor, so the resource bundle is already
     * loaded when these labels are read.
     */
    final String LATER = getResourceBundle().getString("Later");
    final String RESEND = getResourceBundle().getString("Resend");

    public FailedSendResultsAlert(ArrayList failed, WapPushSIHandler contentHandler)
    {
	super(contentHandler);
	this.failed = failed;
    }

    String getMessageTitle()
    {
        return getResourceBundle().getString("SendError");
    }

    String getMessageBody()
    {
	// Two or more failures give a count message; for example, three handles format
	// SendMultiErrorMsg with "3". Exactly one failure names its subject, and an empty list yields
	// an empty string.
	int size = failed.size();
	String errMsg = "";
	if ( size > 1 )
	    errMsg = MessageFormat.format(getResourceBundle().getString("SendMultiErrorMsg"), 
		     new String[]{ Integer.toString(size) });
	else if ( size == 1 )
	{
	    String subject = "";
	    try
	    {
		// A null entry or a failed attribute read leaves the subject empty instead of aborting the
		// message.
		if ( failed.get(0) != null ) 
		    subject = ((Handle)failed.get(0)).getAttribute("subject");
	    }
	    catch ( IllegalArgumentException ex )
	    {
		 ex.printStackTrace();
	    }
	    catch ( InformationServiceException ex )
	    {
		ex.printStackTrace();
	    }
	    errMsg = MessageFormat.format(getResourceBundle().getString("SendErrorMsg"),
			     new String[]{ subject + "" });
	}

	return errMsg;
    }

    Object[] getMessageOptions()
    {
	return new Object[] { LATER, RESEND };
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
	if (pce.getNewValue() != null)
	{
	    // Any other non-null value, such as the Later label, takes the outbox pop-up branch.
	    if (RESEND.equals(pce.getNewValue()))
		resend();
	    else
	    {
		new PopupWindow(getResourceBundle().getString("MessageSavedInOutbox"), 
		    new PopupClosedListener() {
		    public void popupClosed() {
		    }
		});
	    }

	    endAlert();
	}
    }

    private void resend()
    {
	MessageCenter mc = MessageCenter.getInstance();
	for ( int i = 0; i < failed.size(); i++)
	{
	    mc.sendMessage((Handle)failed.get(i));
	}
    }

    public static ArrayList getFailedList(SendResults results)
    {
	ArrayList failed = new ArrayList();
	for (int i = 0; i < results.getSize(); i++)
	{
	    // status 1: send failed
	    if ( 1 == results.getStatus(i) )
	    {
		failed.add( results.getHandle(i) );
	    }
	}
	return failed;
    }
}
