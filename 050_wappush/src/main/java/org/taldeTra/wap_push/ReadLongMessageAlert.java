/*
 * Asks whether to read a message now, offering Read and Ignore; it holds no Message object, only
 * the handle and the URI of the content. Read marks the message read in the Inbox, launches the
 * "view" action on the URI through ContentManager and waits for it to finish. Ignore saves the
 * message to the Inbox as unread. In both cases the alert ends afterwards.
 */
package org.taldeTra.wap_push;

import java.beans.PropertyChangeEvent;
import java.net.URI;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;

public class ReadLongMessageAlert extends AbstractMessageAlert
{
    private final URI uri;

    public ReadLongMessageAlert(URI uri, Handle handle, WapPushSIHandler contentHandler)
    {
        super(null, handle, contentHandler);
        this.uri = uri;
    }

    public ReadLongMessageAlert(URI uri, Handle handle, WapPushSIHandler contentHandler,
        String audioCue)
    {
        super(null, handle, contentHandler, audioCue);
        this.uri = uri;
    }

    public String getMessageText()
    {
        return getResourceBundle().getString("ViewNowLater");
    }

    protected Object[] createMessageOptions()
    {
        final String READ = getResourceBundle().getString("Read");
        final String IGNORE = getResourceBundle().getString("Ignore");

        return new Object[] { READ, IGNORE };
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getNewValue() != null) // if a button was pressed
        {
            Object[] options = getMessageOptions();

            // Because the options are cached, options[LEFT] is the Read label the pane was built
            // with.
            if (evt.getNewValue().equals(options[LEFT]))
            {
                saveReadMessage(INBOX);
                launchMessaging();
            }
            else // not READ => IGNORE
            {
                saveMessage(INBOX, false); // not read
            }
            // After Read, this runs only once the viewer has completed, so the next queued alert
            // waits for the viewer.
            endAlert();
        }
    }

    private void launchMessaging()
    {
        ContentManager contentManager = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);

        TID tid = contentManager.launch(uri, "view", getMessageHandle().getType());

        try
        {
            synchronized (tid)
            {
                // Waiting in a loop on the TID's monitor blocks the caller until the launch
                // completes; an interruption prints the error and returns early.
                while (!tid.isCompleted())
                {
                    tid.wait();
                }
            }
            Exception e = tid.getException();
            if (e != null)
            {
                e.printStackTrace(System.err);
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace(System.err);
        }
    }
}
