/*
 * Reports messages that hit a permanent send error. getPermErrorList keeps the handles whose
 * status is 3. The alert shows either a count or the single message's subject, with one Continue
 * button that only ends the alert. Unlike the failed-send alert, it offers no resend.
 */
package org.taldeTra.wap_push;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.SendResults;

public class PermErrorSendResultsAlert extends PopupMessageAlert
{
    private static final boolean DEBUG = false;

    private ArrayList permError;

    /**
     * Field initializers run after the superclass constructor, so the resource bundle is already
     * available here.
     */
    final String CONTINUE = getResourceBundle().getString("Continue");

    public PermErrorSendResultsAlert(ArrayList permError, WapPushSIHandler contentHandler)
    {
	super(contentHandler);
	this.permError = permError;
    }

    String getMessageTitle()
    {
        return getResourceBundle().getString("SendError");
    }

    String getMessageBody()
    {
	int size = permError.size();
	String errMsg = "";
	// For example, five handles format SendMultiPermError with "5". One handle uses
	// SendPermErrorMsg with its subject, which is empty if the entry is null or the read fails. No
	// handles give an empty string.
	if ( size > 1 )
	    errMsg = MessageFormat.format(getResourceBundle().getString("SendMultiPermError"), 
		     new String[]{ Integer.toString(size) });
	else if ( size == 1 )
	{
	    String subject = "";
	    try
	    {
		if ( permError.get(0) != null ) 
		    subject = ((Handle)permError.get(0)).getAttribute("subject");
	    }
	    catch ( IllegalArgumentException ex )
	    {
		 ex.printStackTrace();
	    }
	    catch ( InformationServiceException ex )
	    {
		ex.printStackTrace();
	    }
	    errMsg = MessageFormat.format(getResourceBundle().getString("SendPermErrorMsg"),
			     new String[]{ subject + "" });
	}

	return errMsg;
    }

    Object[] getMessageOptions()
    {
	return new Object[] { CONTINUE };
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
	if (pce.getNewValue() != null) // if a button was pressed
	{
	    endAlert();
	}
    }

    public static ArrayList getPermErrorList(SendResults results)
    {
	ArrayList permError = new ArrayList();
	for (int i = 0; i < results.getSize(); i++)
	{
	    // status 3: permanent error
	    if ( 3 == results.getStatus(i) )
	    {
		permError.add( results.getHandle(i) );
	    }
	}
	return permError;
    }
}
