/*
 * Lets the user pick a message alert tone when content arrives through the platform's content
 * handler service. initXlet must run first: it stores the context, creates the screen state in
 * BOOT_SCREEN and registers this object with the handler registrar. When content arrives,
 * handleContent raises the window and queues BOOT_CMD with the destination URI as data.
 * commandRequest then builds a RingtoneScreen and switches to it. That screen's cancel command
 * ends the xlet through notifyDestroyed.
 */
package org.taldeTra.mmstone;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

@SuppressWarnings("unchecked")
public class MMSToneXlet implements Xlet, ScreenOwner, ContentHandler 
{

    // Support: 
    private XletContext xletContext;

    // Commands that we listen for:
    public static final String BOOT_CMD = "rtc_boot";
    public static final String RINGTONE_CMD = "rtc_tones";
    
    // States that we can be in:
    public static final int BOOT_SCREEN = 0;
    public static final int RINGTONES_SCREEN = 1;
    /**
     * Created in initXlet starting at BOOT_SCREEN; commandRequest reads its current state to
     * choose the transitions.
     */
    private ScreenState screenState;

    // Exit codes:
    public static final int CANT_CREATE_PLAYER = 0;
    public static final int CANT_PLAY_MEDIA = 1;

    // -- Xlet implementation -- 

    public MMSToneXlet() { /* no-op */ }

    public void initXlet(XletContext context) throws XletStateChangeException {
        this.xletContext = context;
        try {
            this.screenState = new ScreenState(xletContext, BOOT_SCREEN,MMSToneXlet.class);
        } catch (UnavailableContainerException e) {
            // Without a container no screen can be shown, so initialization fails instead of
            // continuing.
            throw new XletStateChangeException("No container for xlet context while creating a Ringtone Screen");
        }
        try {
        	// A registration failure is only printed, so the xlet still initializes but
        	// handleContent would not be called.
        	registerContentHandler();
        }
        catch (ContentException e) {
        	e.printStackTrace();
        }
    }

    public void startXlet() { /* no-op */ }
    public void pauseXlet() { /* no-op */ }
    public void destroyXlet(boolean cleanUp) throws XletStateChangeException { /* no-op */ }
    
    /**
     * Both known states share one set of transitions; any other state value throws.
     */
    public synchronized void commandRequest(String cmd, Object data) {
        switch (screenState.getState()) {
        case BOOT_SCREEN:
        case RINGTONES_SCREEN:
            setRingtonesTransitions(cmd, data);
            break;
        default:
            throw new IllegalStateException("Invalid SetClock state" + screenState);
        }
    }

    /*package*/ Container getContainer() {
        try {
            return this.xletContext.getContainer();
        } catch (UnavailableContainerException e) {
            // Callers get null rather than an exception when the context has no container.
            return null;
        }
    }

    /**
     * BOOT_CMD from either state builds a fresh RingtoneScreen from the data, so a second boot
     * replaces the screen. Any command other than boot or cancel goes to ScreenState.unknownCmd.
     */
    private void setRingtonesTransitions(String cmd, Object data) {
        // change state based on command
        if (BOOT_CMD.equals(cmd)) {
            RingtoneScreen ringtoneScreen = new RingtoneScreen(this, data);
            screenState.changeState(RINGTONES_SCREEN, ringtoneScreen, cmd, data);
        } else if (RingtoneScreen.RTS_CANCEL_CMD.equals(cmd)) {
            xletContext.notifyDestroyed();
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }
    
    private void registerContentHandler() throws ContentException {
    	// The registrar comes from the platform service lookup, and registering this instance is
    	// what routes content to handleContent.
    	HandlerRegistrar registrar = (HandlerRegistrar)TaldeTraPlatform.getService(net.taldeTra.svc.ch.HandlerRegistrar.class);
    	registrar.register(this);
    }
    
    public void handleContent(TID tid, URI destinationURI, String translatedURI, String mimeType)
    {
    	// A null destination skips the screen entirely, but the transaction below is still
    	// completed.
    	if(destinationURI != null)
    	{
    		// The URI text becomes the screen's data string; RingtoneScreen takes everything
    		// before the first comma as the profile name, e.g. "silent,x" gives "silent".
    		final String propertyKey = destinationURI.toString();
    		try
    		{
    			Window window = SwingUtilities.getWindowAncestor(xletContext.getContainer());
    			window.toFront();
    		}
    		catch (UnavailableContainerException e)
    		{
    			e.printStackTrace();
    		}
    		// Deferred to the event queue so the screen is built on the event thread after the
    		// window is raised.
    		EventQueue.invokeLater(new Runnable () {
    			public void run() {
                    commandRequest(BOOT_CMD,propertyKey);
    			}
    		});        		
    	}
    	try
    	{
    		// Marks the transaction done in every case, whether or not a screen was opened.
    		tid.done();
    	}
    	catch (ContentException e)
    	{
    		e.printStackTrace();
    	}
    }
    
    
    static final class Debug {
        static final boolean on = true;
    }

}
