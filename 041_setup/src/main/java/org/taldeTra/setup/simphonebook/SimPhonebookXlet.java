/*
 * Runs the SIM phonebook setup as an Xlet that owns its screens and moves between them on
 * commands. initXlet builds a ScreenState in the boot state, then posts BOOT_CMD to the event
 * thread, which installs the menu. Later commands from the menu and the import/export screens come
 * back through commandRequest. commandRequest picks a transition table by the current state.
 * QUIT_CMD in either table ends the Xlet through its context.
 */
package org.taldeTra.setup.simphonebook;

import java.awt.EventQueue;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

public class SimPhonebookXlet implements Xlet, ScreenOwner {
	
	private XletContext xletContext;
  
	public static final int XLET_BOOT_SCREEN = 0;
	public static final int MENU_SCREEN = 1;
	public static final int IMPORT_SCREEN = 2;
	public static final int EXPORT_SCREEN = 3;
	
	public static final String BOOT_CMD = "boot";
	
	private ScreenState screenState;
	
	public void initXlet(XletContext context) throws XletStateChangeException {
		xletContext = context;
	 
		try {
			// If the container cannot be reached, the failure is rethrown as an
			// XletStateChangeException that keeps the original exception as its cause.
			screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, SimPhonebookXlet.class);
		}
		catch (UnavailableContainerException ex) {
			XletStateChangeException x = new XletStateChangeException("could not access xlet container");
			x.initCause(ex);
			throw x;
		}
		
		// Ensure commandRequest is called within the EventQueue thread
		EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest(BOOT_CMD, null);
            }
        });
	}        
	
	public void startXlet() throws XletStateChangeException {
	}
	public void pauseXlet() {
	}
	public void destroyXlet(boolean notifyOnly) throws XletStateChangeException {
	}

	/*
	 * ScreenOwner Interface
	 */
	public void commandRequest(String command, Object argument) {
		// The boot state has its own table, while the menu, import and export states all share
		// simTransitions. For example, CANCEL_CMD arriving from the import screen (state 2) builds
		// a fresh menu and returns to state 1.
		switch(screenState.getState()) {
			case XLET_BOOT_SCREEN: 	mainTransitions(command, argument); break;
			case MENU_SCREEN: 		simTransitions(command, argument); break;
			case IMPORT_SCREEN: 	simTransitions(command, argument); break;
			case EXPORT_SCREEN: 	simTransitions(command, argument); break;
			
			default:
				throw new IllegalStateException("Invalid application state" + screenState);
		}
	}

	private void mainTransitions(String action, Object argument) {
		if (BOOT_CMD.equals(action)) {
			screenState.changeState(MENU_SCREEN, new SimPhonebookMenuScreen(this), action, argument);
		}
		else if(SimPhonebookMenuScreen.QUIT_CMD.equals(action)) {
			doQuitCmd();
		}
		else {
			ScreenState.unknownCmd(action);
		}
	}
	
	private void simTransitions(String action, Object argument) {
		if (SimPhonebookMenuScreen.IMPORT_CMD.equals(action)) {
			// The type passed in (SimPhonebookScreen.IMPORT, 2) equals IMPORT_SCREEN. The new
			// screen begins its import by itself once it is shown.
			screenState.changeState(IMPORT_SCREEN, new SimPhonebookScreen(this, SimPhonebookScreen.IMPORT), action, argument);
		}
		else if(SimPhonebookMenuScreen.EXPORT_CMD.equals(action)) {
			screenState.changeState(EXPORT_SCREEN, new SimPhonebookScreen(this, SimPhonebookScreen.EXPORT), action, argument);
		}
		else if(SimPhonebookScreen.CANCEL_CMD.equals(action)) {
			screenState.changeState(MENU_SCREEN, new SimPhonebookMenuScreen(this), action, argument);
		}
		else if(SimPhonebookMenuScreen.QUIT_CMD.equals(action)) {
			// Ends the Xlet by notifying the container, as doQuitCmd does from the boot state.
			xletContext.notifyDestroyed();
		}
		else {
			ScreenState.unknownCmd(action);
		}
	}
	
	private void doQuitCmd() {
	 // Quit phonebook setup
		xletContext.notifyDestroyed();
	}
}
