/*
 * Base screen for playing an MMS message through SMIL. The constructor starts a worker thread that
 * resolves the multipart message and finds its start part. A SMIL start part has its URL handed to
 * the media player; any other type shows an unsupported-type popup. play waits for that worker
 * before calling playSMIL, so playback follows player setup. The message is either passed in or
 * loaded lazily from the content handle.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.net.URL;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public abstract  class AbstractMMSPlayerScreen 
extends AbstractSMILPlayerScreen {
    protected MMSMultipartMessage mms;
    protected Thread initPlayerThread;
    
 

    public  AbstractMMSPlayerScreen(final Handle h, 
            ScreenOwner owner, 
            Container parent,
            final MMSMultipartMessage msg) {
        super(h, owner, parent);

        // Setup runs off the calling thread, and the returned thread is kept so play can join it.
        // A loading failure is only printed, which leaves the player uninitialised.
        initPlayerThread = MessageHelper.startWorkerThread(new Runnable() {
            public void run() {
                try {
                    if (msg == null) {
                        mms = getMultipartMessage();
                    } else {
                        mms = msg;
                    }
                    
                    // A message with no start content id gives null here, and the worker then does
                    // nothing more.
                    MessagePart startPart = getStartPart(mms);
                    
                    if (startPart != null) {
                        if ("application/smil".equals(startPart.getMIMEType())) {
                            URL startURL = getStartPartURL(mms, startPart);
                            initMediaPlayer(startURL.toExternalForm());
                        } else {
                            PopupWindow.showPopupWindow(resources.getString("UnsupportedMimeType"));
                        }
                    }
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void play() {
        try {
            // An interrupt ends the wait early, and playSMIL still runs.
            initPlayerThread.join();
        } catch (InterruptedException e) {
            // done waiting
        }
        
        playSMIL();
    }
    
    
    /**
     * Looks up the part named by the message's start content id. It gives null when the message
     * declares no start id.
     */
    private static MessagePart getStartPart(MMSMultipartMessage mms) {
        MessagePart result = null;
        
        String startPartid = mms.getStartContentId();
        
        if (startPartid != null) {
            result = mms.getMessagePart(startPartid);
        }
        
        return result;
    }

    
    private URL getStartPartURL(MMSMultipartMessage mms, MessagePart part) {
        return mms.getURL(part);
    }
    
    /**
     * The first call loads the handle's object as a Message and casts it to MMSMultipartMessage.
     * Later calls return the cached field. The method is synchronized so callers on different
     * threads share one load.
     */
    protected synchronized MMSMultipartMessage getMultipartMessage() 
    throws InformationServiceException 
    {
        if (mms == null) {
            mms = (MMSMultipartMessage)contentHandle.getTypedObject(
                    Message.class);
        }
        
        return mms;
    }

    


}
