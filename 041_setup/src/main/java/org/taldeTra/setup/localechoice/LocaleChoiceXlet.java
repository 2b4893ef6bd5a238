package org.taldeTra.setup.localechoice;

import java.awt.Container;
import java.awt.EventQueue;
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

/**
 * This xlet is responsible for allowing a user to change the TaldeTra platform 
 * language.  Upon receiving content, it presents a list of the available
 * languages.
 *
 */

public class LocaleChoiceXlet implements Xlet, ScreenOwner, ContentHandler {

    /** Xlet context as well as container and context for building screens */
    private XletContext xletContext;
    /**
     * Captured once in initXlet. Used to build the screen and to raise its window.
     */
    private Container xletContainer;
    
    /************************
     * Possible xlet states *
     ************************/
    /** Xlet Boot screen */
    public static final int XLET_BOOT_SCREEN = 0;
    
    /** Right after BOOT, this is the state we transition to */
    public static final int LOCALE_CHOICE_SCREEN = 1;
    
    /** Command for initializing itself at startup */
    private static final String BOOT_CMD = "boot";
    
    /** Application state */
    private ScreenState screenState;



    /** Initiate this xlet */
    public void initXlet(XletContext xletCtx) throws XletStateChangeException 
    {        
         // Cache xlet context so we don't need to ask for it again.
        xletContext = xletCtx;
        
        // We'll hold on to the xlet container we start from
        try {
            // Both steps need the container. Failure ends init with the cause attached.
            xletContainer = xletContext.getContainer();
            screenState = new ScreenState(xletContext,XLET_BOOT_SCREEN,
                LocaleChoiceXlet.class);
        }
        catch (UnavailableContainerException e) {
            XletStateChangeException xe = new XletStateChangeException(
                "could not access xlet container");
            xe.initCause(e);
            throw xe; 
        }
        
        // A registration failure ends init with the cause attached.
        try {
            registerContentHandler();
        }
        catch (ContentException e) {
            XletStateChangeException xe = new XletStateChangeException(
                "could not register content handler");
            xe.initCause(e);
            throw xe;
        }
    }


    /**
     * Nothing to do here; the screen is brought up from handleContent. 
     */
    public void startXlet() throws  XletStateChangeException
    {
    }


    /**
     * Stop
     */
    public void pauseXlet() 
    {
    }


    /**
     * Always agree to destroy ourselves
     */
    public void destroyXlet(boolean forceit) throws XletStateChangeException
    {
    }



	/* The following structure describes all messages that have been handled
	 * by this xlet through the commandRequest method.  The currently running
	 * state is on the left of the vertical bar, possible command received 
	 * and possible next state on the right.
	 * 
	 * STATE                |  EVENT                NEXT STATE
	 * ------------------------------------------------------------------------
	 * XLET_BOOT_SCREEN     |  BOOT_CMD             LOCALE_CHOICE_SCREEN
	 *                      |  CANCEL_CMD           <none> (xlet destroyed)
	 * -----------------------------------------------------------------------
	 * LOCALE_CHOICE_SCREEN |  CANCEL_CMD           <none> (xlet destroyed)
	 */

    /**
     * Received external 'commands.' This is synchronized since we are being
     * called by multiple threads such as UI thread and service calls.
     */
    public synchronized void commandRequest(String command, Object argument) 
    {
        // Synchronized because handleContent and UI events can both arrive here.
        switch (screenState.getState()) {
        case XLET_BOOT_SCREEN:
            bootTransition(command,argument);
            break;
        case LOCALE_CHOICE_SCREEN:
            localeScreenTransitions(command);
            break;
        default:
            throw new IllegalStateException("Invalid application state"+screenState);
        }
    }
    
  
    
    /**
     * From the boot screen, the boot command brings up the language screen
     * and cancel ends the xlet. 
     */
    private void bootTransition(String command,Object argument) 
    {
        if (BOOT_CMD.equals(command))
        {    
        	// The screen is built only here. Once in LOCALE_CHOICE_SCREEN, a later BOOT_CMD goes
        	// to unknownCmd, so the screen is never rebuilt.
        	LocaleChoiceScreen lang = new LocaleChoiceScreen(this,xletContainer);
        	screenState.changeState(LOCALE_CHOICE_SCREEN,lang,command,argument);
        }
        // Cancel leaves us for good
        else if (LocaleChoiceScreen.CANCEL_CMD.equals(command)) 
        {
            // Cancel before the screen exists also ends the xlet.
            xletContext.notifyDestroyed();
        }
        else 
            ScreenState.unknownCmd(command);
    }
    
    /**
     * React to events of the language screen.
     */
    private void localeScreenTransitions(String command)
    {
        // Cancel leaves us for good
        if (LocaleChoiceScreen.CANCEL_CMD.equals(command))
        {
            // Cancel from the language screen ends the xlet. No other command is accepted in this
            // state.
            xletContext.notifyDestroyed();
        }
        
        else {
            ScreenState.unknownCmd(command);
        }
    }
    

    
    /**
     * To receive content items, we must register ourselves as a handler
     * with the handler registrar service.  
     */
    private void registerContentHandler() throws ContentException
    {
        HandlerRegistrar regService = (HandlerRegistrar)
            TaldeTraPlatform.getService(
                net.taldeTra.svc.ch.HandlerRegistrar.class);
        // Registering this object is what makes handleContent get called.
        regService.register(this);
    }
    
    
    /**
     * Boots the language screen on the event thread and brings it to front.
     */
    public void handleContent(TID tid, URI source, String mimetype, String action) 
    {
        // May be called from a service thread, so the work is moved to the event thread.
        EventQueue.invokeLater(new Runnable() 
        {
            public void run() 
            {
                // Runs before toFront so the first call builds the screen before its window is
                // raised. On repeat calls this only reaches unknownCmd, and toFront brings the
                // existing screen up.
                LocaleChoiceXlet.this.commandRequest(BOOT_CMD,null);
            	// explicitly bring this screen up, just in case we're already running
                SwingUtilities.getWindowAncestor(xletContainer).toFront();
            }
        } ); 
    }
      
}
