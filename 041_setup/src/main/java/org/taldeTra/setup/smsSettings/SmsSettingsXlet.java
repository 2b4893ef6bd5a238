package org.taldeTra.setup.smsSettings;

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
 * @see org.taldeTra.setup.smsSettings.SmsSettingsScreen
 * @see net.taldeTra.svc.ch.ContentHandler
 */
public class SmsSettingsXlet implements Xlet,
			ScreenOwner,ContentHandler {

    /** this handle is needed for interacting with the Xlet container */
	private XletContext xletContext;

    /** container of this Xlet */
	private Container xletContainer;

	// screen states of the xlet
	public static final int XLET_BOOT_SCREEN = 0;
	public static final int SMS_SETTINGS_SCREEN = 1;
	private ScreenState screenState;

	private static final String BOOT_CMD = "boot";

    /** @see net.taldeTra.svc.ch.ContentHandler */
    public void handleContent(TID tid, URI uri, String strMimeType,
			String strActionToken)
	{
		// Bring the SmsSettingsXlet window to the front
		EventQueue.invokeLater(
			new Runnable() {
				public void run() {
					// Runs on the event thread because it changes window state.
					SwingUtilities.getWindowAncestor(xletContainer).toFront();
				}
			}
		);


	}

	/** @see javax.microedition.xlet.Xlet#initXlet */
	public void initXlet(XletContext context) throws
						XletStateChangeException {

		xletContext = context;
		// Without a container the xlet has nothing to draw into, so initXlet fails and keeps the
		// original exception as the cause.
		try {
			xletContainer = xletContext.getContainer();
			screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN, SmsSettingsXlet.class);
		} catch (UnavailableContainerException e) {
			XletStateChangeException xsce =
				new XletStateChangeException(
						"could not access xlet container");
			xsce.initCause(e);
			throw xsce;
		}

		// register this Xlet as content handler
		try {
			// A registration failure is only logged. The xlet still starts but is not brought
			// forward by content requests.
			registerContentHandler();
		} catch (ContentException ecx ) {
			ecx.printStackTrace();
		}
	
	}

	/** @see javax.microedition.xlet.Xlet#startXlet */
	public void startXlet() throws
					XletStateChangeException {

        // Set the initial states and screen.

		EventQueue.invokeLater(new Runnable() {
			public void run() {
                // Dispatched on the event thread, so the boot transition builds the settings
                // screen there.
                commandRequest(BOOT_CMD, null);
			}
		});

	}

	/** @see javax.microedition.xlet.Xlet#pauseXlet */
	public void pauseXlet() {}

	/** @see javax.microedition.xlet.Xlet#destroyXlet */
	public void destroyXlet(boolean unconditional) throws
							XletStateChangeException {}

	/**
	* Callback method from the screens,
	* dispatched on the current screen state
	*/
	public synchronized void commandRequest(String cmd, Object commandData) {

		// Synchronized so that a state read and the change that follows it are not interleaved
		// across threads.
		switch(screenState.getState()) {
			case XLET_BOOT_SCREEN :
				bootTransition(cmd, commandData);
				break;
			case SMS_SETTINGS_SCREEN:
				smsSettingsScreenTransitions(cmd, commandData);
				break;

			default:
				// Only XLET_BOOT_SCREEN and SMS_SETTINGS_SCREEN exist; any other state means the
				// state tracking is broken.
				throw new IllegalStateException("Invalid application state" +
						screenState );
        }
    }

		/**
		* Launches the initial screen
		* 2 possible commands:
		* boot - launch sms settings screen
		* cancel - quit Xlet
		*/
		private void bootTransition(String cmd, Object commandData) {
			if (BOOT_CMD.equals(cmd)) {
                // The screen must exist before changeState, because ScreenState receives it as the
                // new state's screen.
                SmsSettingsScreen smsSettingsScreen = new SmsSettingsScreen(this);
               	screenState.changeState(SMS_SETTINGS_SCREEN, smsSettingsScreen,
										cmd, commandData );
            } else if (SmsSettingsScreen.CANCEL_CMD.equals(cmd)) {
				xletContext.notifyDestroyed();
			} else {
				ScreenState.unknownCmd(cmd);
			}
		}

		/**
		* State transitions from the sms settings screen.
		* 1 possible command:
		* cancel - quit Xlet
		*/
		private void smsSettingsScreenTransitions(String cmd,
				Object commandData) {

			// The settings screen only ever sends CANCEL_CMD, from its Cancel key and menu or
			// after the result dialog is answered.
			if (SmsSettingsScreen.CANCEL_CMD.equals(cmd)) {
				xletContext.notifyDestroyed();
			} else {
				ScreenState.unknownCmd(cmd);
			}

		}

    /**
     * register for the content namespace
     * @see net.taldeTra.svc.ch.HandlerRegistrar#register
     */
    private void registerContentHandler() throws ContentException
    {
        HandlerRegistrar registrar = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
		registrar.register(this);
    }


}
