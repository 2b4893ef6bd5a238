/*
 * Base for pop-up alerts about one stored message. It keeps the message and its
 * information-service Handle. It builds the body from a localized "From" label, the sender name
 * and the subclass's text, and caches the button options that a subclass creates. Saving and
 * deleting are handed to ThreadWorkerProxy as Thread tasks, and the worker methods change the
 * message only through the Handle's attributes or its removal. Subclasses supply getMessageText
 * and createMessageOptions, and react to the chosen button.
 */
package org.taldeTra.wap_push;

import javax.wireless.messaging.Message;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.messaging.MessageAccess;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

public abstract class AbstractMessageAlert extends PopupMessageAlert
{
    protected static final boolean DEBUG = false;
    protected static String INBOX = "Inbox";
    // indexes into the message options
    protected static int LEFT = 0, RIGHT = 1;
    private Message message;
    private Handle messageHandle;
    private Object[] options;

    public AbstractMessageAlert(Message message, Handle handle, WapPushSIHandler contentHandler)
    {
	super(contentHandler);
	this.message = message;
	this.messageHandle = handle;
    }

    public AbstractMessageAlert(Message message, Handle handle, WapPushSIHandler contentHandler, String audioCueName)
    {
	super(contentHandler, audioCueName);
	this.message = message;
	this.messageHandle = handle;
    }

    public abstract String getMessageText();

    protected Handle getMessageHandle()
    {
	return messageHandle;
    }

    protected Message getMessage()
    {
	return message;
    }

    public String getMessageTitle()
    {
	return getResourceBundle().getString("NewMessage");
    }

    public String getMessageSender()
    {
	String name;
	try
	{
	    // If the sender lookup throws, the localized "Unknown" string is used instead, so the body
	    // always has a sender part.
	    name = MessageAccess.getMessageSenderName(messageHandle);
	}
	catch (InformationServiceException e)
	{
	    name = getResourceBundle().getString("Unknown");
	}

	return name;
    }

    public String getMessageBody()
    {
	return getResourceBundle().getString("From") + getMessageSender() + "\n" + getMessageText();
    }

    protected abstract Object[] createMessageOptions();

    public Object[] getMessageOptions()
    {
	// The array is created on the first request and reused, so later calls return the same array
	// the pane was built with.
	if (null == options) options = createMessageOptions();
	return options;
    }

    public void saveReadMessage(String folder)
    {
	saveMessage(folder, true);
    }

    protected void saveMessage(final String folder, final boolean read)
    {
	ThreadWorkerProxy.getInstance().add(
	    new Thread() {
		public void run() {
		    saveMessageWorker(folder, read);
		}
	    }
	);
    }

    protected void saveMessageWorker(String folderName, boolean read)
    {
	System.out.println("saveMessageWorker(folderName=" + folderName + ", readStatus=" + read + ")");

	// The "new" attribute is the inverse of read: a read message stores "false" and an unread one
	// stores "true".
	String readValue = read ? "false" : "true";
	try
	{
	    messageHandle.putAttribute("new", readValue);
	    System.out.println("finished putAttribute of name=" + readValue);
	    messageHandle.putAttribute("folder", folderName);
	    System.out.println("finished putAttribute folder=" + folderName);
	}
	catch (InformationServiceException e)
	{
	    System.err.println("Could not save message:" + messageHandle +
			       "\n\t to folder:" + folderName);
	}
    }

    public void deleteMessage()
    {
	ThreadWorkerProxy.getInstance().add(
	    new Thread() {
		public void run() { deleteMessageWorker(); }
	    }
	);
    }
    
    protected void deleteMessageWorker()
    {
	try
	{
	    messageHandle.remove();
	}
	catch(InformationServiceException e)
	{
	    e.printStackTrace();
	}
    }
}
