/*
 * Replaces the call log xlet's default start-up. Instead of opening the all-calls screen at init,
 * it registers itself as a content handler. Each content request brings the window to the front
 * and then opens the screen, or changes its type, using the request URI as the call type.
 */
package org.taldeTra.phone.log;

import java.awt.EventQueue;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

public class PhoneCallLogHandler extends PhoneCallLogXlet implements ContentHandler {

	protected void subclassSpecificInitCode(){
		try {
            //register with the platform
            ((HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class)).register(this);
        } 
        catch (ContentException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * The work is posted to the event queue so the Swing changes run on the event thread. The
	 * first request creates the screen, and later ones only change its type. If the container is
	 * unavailable, the request does nothing.
	 */
	public synchronized void handleContent(TID tid, final URI uri, String action, String arguments) throws ContentException {
		EventQueue.invokeLater(new Runnable() {
	         public void run() { 
	         	try {
	         		SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();

	             	String uriString = uri.toString();
	             	
	             	if(clScreen == null){
	     	    		createAndDisplayScreen(uriString);
	         		}else{
	     	            clScreen.setType(uriString);
	         		}
	         	} 
	         	catch (UnavailableContainerException e) {
	         	}
	         }
		});
    }

}
