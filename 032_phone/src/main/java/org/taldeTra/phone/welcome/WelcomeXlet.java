package org.taldeTra.phone.welcome;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.FramePerformanceListener;

/**
 * Xlet provides an entry point into an application.
 *
 */
public class WelcomeXlet
	implements Xlet,
			   ScreenOwner,
			   ContentHandler
{

	/**
	 * When false, handleContent never starts playback.
	 */
	private static final boolean PLAY_VIDEO = true;
    private XletContext xletContext;
    private Container xletContainer;
   
    /**
     * Constants describing the screen states
     */
    public static final int XLET_BOOT_SCREEN = 0;
    /**
     * Values returned by screenState.getState and switched on in commandRequest.
     */
    public static final int WELCOME_SCREEN   = 1;

     
    /**
     * Command passed to boot the application (cause a transition from XLET_BOOT_SCREEN)
     */
    public static final String BOOT_CMD    = "boot";
    

    /**
     * Keeps track of the current screen
     */        
    private ScreenState screenState;    
    
    /**
     * Whether or not to print debugging output.
     */
    public static final boolean DEBUG = false;
	
    /**
     * Set by the first handleContent call and finished when the video is done.
     */
    private TID tid = null;

    /**
     * Set when the video is done; a TID that arrives later is finished at once.
     */
    private boolean videoDone = false;
    
    /*
     *	Keep a reference to WelcomeScreen.
     */
    private final WelcomeScreen welcomeScreen;
    
    
    /**
     * Constructor for <code>Xlet</code>.
     */
    public WelcomeXlet() {
	// Created once here so handleContent can refer to it at any time.
	welcomeScreen = new WelcomeScreen(this);    
    }
    
    /**
     * Called at the beginning of the life of an <code>Xlet</code>.  Will always be
     * the first method called on the <code>Xlet</code>.
     *
     * @param ctx An <code>XletContext</code> object, the <code>Xlet</code>'s view
     *        to the application manager.
     */
    public void initXlet(XletContext ctx) throws XletStateChangeException
    {
	System.err.println("WELCOME XLET ****************************** INITXLET");
	if(DEBUG) System.out.println("Xlet in init state");
	xletContext = ctx;
	try {
	    xletContainer = ctx.getContainer();
	    /*
	     * Set the screen state
	     */
	    screenState = new ScreenState(xletContext,
					  XLET_BOOT_SCREEN,
					  WelcomeXlet.class);
	} catch (UnavailableContainerException ex) {
	    throw new XletStateChangeException("could not access xlet container", ex);
	}
	
	/*
	 * Make sure the application (AWT container) covers the
	 * entire screen before we do anything else.
	 * We want to make sure we won't get in a situation,
	 * where we cover only a part of the screen and draw
	 * partial components.
	 */
	makeFullScreen();
	
	/*
	 *	Bring our AWT component to the front.
	 */
	Window window = SwingUtilities.getWindowAncestor(xletContainer);
	window.toFront();

	// Deferred so initXlet returns first and the boot transition runs on the AWT thread through
	// the locked commandRequest.
	EventQueue.invokeLater(new Runnable() {
                public void run() {
                    commandRequest(BOOT_CMD, null);
		}
        });
    }
    
    /**
     * Called to indicate to the <code>Xlet</code> that it may enter
     * the <code>Active</code> state.
     *
     * @throws XletStateChangeException is thrown if the <code>Xlet</code> cannot
     *				  start providing service.
     */
    public void startXlet() throws XletStateChangeException {
	if(DEBUG) System.out.println("Xlet in start state");

    }

    /**
     * Called to indicate to the <code>Xlet</code> that it must enter
     * the <code>Paused</code> state.
     */
    public void pauseXlet() { 
	if(DEBUG) System.out.println("Xlet in pause state");

	// Requests the "show" action, the one for which handleContent starts playback.
	ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
	cm.launch(null,
		  "show",
		  "application/vnd.taldetra.welcome");
    }
    
    /**
     * Called to indicate to the <code>Xlet</code> that it is about to be
     * <code>Destroyed</code>.
     *
     *
     */
    public void destroyXlet(boolean unconditional)
	throws XletStateChangeException { 
    }


    /**
     * Called to initiate a state change.
     * Transitions are always initiated by a call to 
     * commandRequest.  This way the transition code
     * can always be behind a lock.
     * @param cmd the command to be executed for the transition.
     * @param arg the command argument.
     */
    public synchronized void commandRequest(String cmd, Object arg) {
	
	/*
	 * Let the current screen set either change this state or
	 * launch a new screen state set
	 */
	switch (screenState.getState()) {
	// States other than the two above throw.
	case XLET_BOOT_SCREEN:
	    bootTransitions(cmd);
	    break;
	case WELCOME_SCREEN:
	    welcomeScreenTransitions(cmd);
	    break;
	default:
	    throw new IllegalStateException("Invalid application state" + screenState);
	}
	
    }
    
    /**
     * Makes the application cover the entire screen.
     */
    private void makeFullScreen() {
	Window window = SwingUtilities.getWindowAncestor(xletContainer);
	// Only the first screen device is used.
	GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0].setFullScreenWindow(window);
    }
    
    /**
     * BOOT_CMD is compared by reference, so only the constant itself matches; an equal string
     * built elsewhere goes to unknownCmd.
     */
    private void bootTransitions(String cmd) {
	/*
	 * On boot, register as content handler and switch to the welcome screen.
	 */
	if (BOOT_CMD == cmd) {
		
	    registerContentHandler();

	    /*
		 * Set state and initialize the welcome screen
		 */
	    if(DEBUG) System.out.println("WelcomeXlet - Launching in case WELCOME");	
	    // The state changes before init, so it stays WELCOME_SCREEN even when init fails;
	    // playWelcome then only closes the player and posts VIDEO_DONE_CMD.
	    screenState.changeState(WELCOME_SCREEN, welcomeScreen, cmd, null);
	    welcomeScreen.init();
	} else {
	    ScreenState.unknownCmd(cmd);
	}
	
    }
    
	private void welcomeScreenTransitions(String cmd) {
		// A null cmd throws here.
		if(cmd.equals(WelcomeScreen.VIDEO_DONE_CMD)) {
            videoDone = true;
            try {
            	// tid stays null if no content request ever arrived.
            	if (tid != null) {
            		tid.done();
            	}
			} catch (ContentException e) {
				e.printStackTrace();
			}
			// Reached even when tid.done throws, since that exception is only printed.
			xletContext.notifyDestroyed();

		} else {
			ScreenState.unknownCmd(cmd);
		}

	}

    /**
     * Register Content Handler
     */
	private void registerContentHandler() {

		try {
			((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class)).register((ContentHandler)this);
		} catch (ContentException e) {
			e.printStackTrace();
		}
	}
	   
	public void handleContent(TID tid, URI contentID, String action, String type) {
		// Only the first TID is kept; later ones are never passed to done.
		synchronized (this) {
			if (null == this.tid) {
				this.tid = tid;
				if (videoDone) {
					try {
						tid.done();
					} catch (ContentException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// The window is brought to the front on every content request, whatever the action.
		SwingUtilities.getWindowAncestor(xletContainer).toFront();

	    if ("show".equals(action)) {
		    // launch video
		    if (PLAY_VIDEO &&
				welcomeScreen != null &&
				false == welcomeScreen.playStarted) {
		    	// playWelcome blocks until the clip ends or times out, so it runs on its own
		    	// thread; the playStarted test here only skips obviously repeated starts.
		    	new Thread(new Runnable() {
		    		public void run() {
		    			welcomeScreen.playWelcome();
		    		}
		    	}).start();
			}
		}
	}

	/**
	 * Components not yet placed in a window get no listener.
	 */
	protected final void addWindowListener(JComponent c) {
		Container w;
		if (null != (w = c.getTopLevelAncestor())) {		
			((Window)w).addWindowListener(new WindowPerformanceListener());
		} else {
			System.err.println("WelcomeXlet#addWindowListener(): no frame found");
		}
	}
    
	private final class WindowPerformanceListener extends WindowAdapter {
		public void windowOpened(WindowEvent evt) {
			System.err.println("WelcomeXlet#windowOpened: " +
							   FramePerformanceListener.showDelta());
		}
		public void windowActivated(WindowEvent evt) {
			System.err.println("WelcomeXlet#containerActivated: " +
							   FramePerformanceListener.showDelta());
			try {
				// Holds the thread delivering the event for 300 ms on each activation.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
