/*
 * Runs the dialup settings application as an xlet. initXlet keeps the context and container,
 * creates a ScreenState that starts in the boot state, and registers this object as a content
 * handler. startXlet queues a boot command, and every later request from a view goes through
 * commandRequest. commandRequest picks a transition method by the current state, and that method
 * builds the next screen and hands it to ScreenState. Quit from any screen, or cancel from the
 * boot or menu screen, ends the xlet through its context.
 */
package org.taldeTra.dialup_settings;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;
import java.util.Hashtable;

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

public class DialupSettingsXlet implements Xlet, ScreenOwner, ContentHandler
{

	/**
	 * Kept so that doQuitCmd can call notifyDestroyed on it.
	 */
	private XletContext xletContext;
	/**
	 * Passed to each new menu screen, and used by handleContent to find the window to raise.
	 */
	private Container xletContainer;

	/** The boot screen state  */
	public static final int XLET_BOOT_SCREEN = 0;
	/** The dialup menu screen state  */
	public static final int DIALUP_MENU_SCREEN = 1;
	/** The dialup access screen state  */
	public static final int DIALUP_ACCESS_SCREEN = 2;
	/** The dialup input screen state  */
	public static final int DIALUP_INPUT_SCREEN = 3;

	/** A Command to request the boot screen */
	public static final String BOOT_CMD = "boot";

	private ScreenState screenState;

	public void initXlet( XletContext xletContext ) throws XletStateChangeException {
		this.xletContext = xletContext;
		try{
			xletContainer = xletContext.getContainer();
			// ScreenState is created only after the container is obtained, so if getContainer
			// throws, screenState stays null and initXlet fails.
			screenState = new ScreenState( this.xletContext, XLET_BOOT_SCREEN, DialupSettingsXlet.class );
		}catch( UnavailableContainerException e ){
			XletStateChangeException xlstcEx =
				new XletStateChangeException( "could not access xlet container" );
			// initCause keeps the UnavailableContainerException as the cause of the thrown
			// exception.
			xlstcEx.initCause( e );
			throw( xlstcEx );
		}
		// A registration failure is only printed, so the xlet still starts but cannot receive
		// content.
		try{
			registerContentHandler();
		}catch(ContentException ce){
			ce.printStackTrace();
		}
	}

	public void startXlet() throws XletStateChangeException {

		// The boot command is deferred to the AWT event queue, so the first menu screen is built
		// on the event thread.
		EventQueue.invokeLater( new Runnable() {
			public void run(){
				commandRequest( BOOT_CMD, null );
			}
		} );
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
	}

	/**
	 * Called by a view to request a command to move to another state.
	 * @param cmd a command
	 * @param obj optional data that may be used to initialize next state
	 */
	public void commandRequest( String cmd, Object obj )  {
		// Boot and menu share mainTransitions, so "boot" sent from the menu builds a fresh menu
		// screen. Any state outside the four constants throws IllegalStateException.
		switch( screenState.getState() ) {
			case DIALUP_MENU_SCREEN:
				mainTransitions( cmd, obj );
				break;
			case XLET_BOOT_SCREEN:
				mainTransitions( cmd, obj );
				break;
			case DIALUP_ACCESS_SCREEN:
				accessTransitions( cmd, obj );
				break;
			case DIALUP_INPUT_SCREEN:
				inputTransitions( cmd, obj );
				break;
			default:
				throw new IllegalStateException( "Invalid application state" + screenState );
		}
	}

	private void mainTransitions( String cmd, Object data ) {
		if( BOOT_CMD.equals( cmd ) ) {
			screenState.changeState( DIALUP_MENU_SCREEN,
			                         new DialupSettingsMenuScreen( xletContainer, this ),
			                         cmd, data );
		} else if( "dialup_access_cmd".equals( cmd ) ) {
			// data is cast to Hashtable, so a non-null object of another type throws
			// ClassCastException, while null passes the cast.
			screenState.changeState( DIALUP_ACCESS_SCREEN,
			                         new DialupSettingsAccessScreen( this, ( Hashtable ) data ),
			                         cmd, data );
		} else if( "cancel".equals( cmd ) ) {
			doQuitCmd();
		} else if( "quit".equals( cmd ) ) {
			doQuitCmd();
		} else {
			ScreenState.unknownCmd( cmd );
		}
	}


	private void accessTransitions( String cmd, Object data ) {
		if( "dialup_access_cmd".equals( cmd ) ) {
			screenState.changeState( DIALUP_ACCESS_SCREEN,
			                         new DialupSettingsAccessScreen( this, ( Hashtable ) data ),
			                         cmd, data );
		} else if( "dialup_input_cmd".equals( cmd ) ) {
			screenState.changeState( DIALUP_INPUT_SCREEN,
			                         new DialupSettingsInputView( this, ( Hashtable ) data ),
			                         cmd, data );
		} else if( "dialup_menu_cmd".equals( cmd ) ) {
			screenState.changeState( DIALUP_MENU_SCREEN,
			                         new DialupSettingsMenuScreen( xletContainer, this ),
			                         cmd, data );
		} else if( "cancel".equals( cmd ) ) {
			// Cancel from the access screen returns to a new menu screen rather than quitting.
			screenState.changeState( DIALUP_MENU_SCREEN,
			                         new DialupSettingsMenuScreen( xletContainer, this ),
			                         cmd, data );
		} else if( "quit".equals( cmd ) ) {
			doQuitCmd();
		} else {
			ScreenState.unknownCmd( cmd );
		}
	}

	private void inputTransitions( String cmd, Object data ) {
		if( "dialup_access_cmd".equals( cmd ) ) {
			screenState.changeState( DIALUP_ACCESS_SCREEN,
			                         new DialupSettingsAccessScreen( this, ( Hashtable ) data ),
			                         cmd, data );
		} else if( "cancel".equals( cmd ) ) {
			// Cancel from the input screen rebuilds the access screen from whatever data came with
			// the cancel command.
			screenState.changeState( DIALUP_ACCESS_SCREEN,
			                         new DialupSettingsAccessScreen( this, ( Hashtable ) data ),
			                         cmd, data );
		} else if( "quit".equals( cmd ) ) {
			doQuitCmd();
		} else {
			ScreenState.unknownCmd( cmd );
		}
	}

	private void doQuitCmd(){
		// destroyXlet is empty, so nothing is released before the platform is told the xlet is
		// finished.
		xletContext.notifyDestroyed();
	}

	private void registerContentHandler() throws ContentException{
		HandlerRegistrar hr = (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
		// Registering this object means the platform calls handleContent on it.
		hr.register(this);
	}

	// public methods for ContentHandler ---------------------------
	public void handleContent(TID tid, URI uri, String data, String
	                          contentType){
		// The TID, URI, data and content type are not used. Receiving content only brings the
		// xlet's window to the front, on the event thread.
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				(SwingUtilities.getWindowAncestor(xletContainer)).toFront();
			}
		} );
	}
}
