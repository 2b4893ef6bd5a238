package org.taldeTra.backup;

import java.awt.Container;
import java.awt.EventQueue;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * Backup application entry point.  Manages Screens, state changes and the handling of
 * Backup specific requests.
 */
public class BackupXlet implements Xlet, ScreenOwner{
	
	/** Data for talking with the environment **/
	private XletContext xletContext;
	
	/** Command that tells the backup to boot.. fires out of initXlet call **/
	public static final String BOOT_CMD = "boot";
	
	/** States of the application state machine **/
	public static final int BACKUP_SCREEN = 0;
	/**
	 * These values are the switch labels in commandRequest. destroyXlet treats PROGRESS_SCREEN and
	 * RESTORE_SCREEN as busy.
	 */
	public static final int PROGRESS_SCREEN = 1;
	public static final int COMPLETE_SCREEN = 2;
	public static final int AVAILABLEBACKUPS_SCREEN = 3;
	public static final int RESTORE_SCREEN = 4;

	/**
	 * Current state of the application - used to manage the application's response to requests
	 */
	private ScreenState screenState;
	
	/**
	 * Container
	*/
	private Container container;
	
	public BackupXlet() {
		
	}
	
	/**
	 * Set up the xlet
	 *
	 * @param ctx The XletContext of this xlet.
	 *
	 * @throws XletStateChangeException is thrown if the Xlet cannot be
	 * initialized.
	 */
	public void initXlet(XletContext ctx)
	throws XletStateChangeException {
		xletContext = ctx;
		
		//set up the screen state
		try {
			// The state starts at BACKUP_SCREEN. If either call fails with
			// UnavailableContainerException, it is rethrown as an XletStateChangeException with
			// its cause attached.
			screenState = new ScreenState(xletContext, BACKUP_SCREEN,
				BackupXlet.class);
			container = xletContext.getContainer();
		} catch (UnavailableContainerException e) {
			XletStateChangeException xsce = new XletStateChangeException("could not access xlet container");
			xsce.initCause(e);
			throw xsce;
		}
		
		//dispatch the boot command
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				commandRequest(BOOT_CMD, null);
			}
		});
	}

	/**
	 * Start the xlet.
	 *
	 * @see #pauseXlet
	 */
	public void startXlet() {
	}
	
	/**
	 * Pause the xlet.
	 *
	 * @see #startXlet
	 */
	public void pauseXlet() {
	}

	/**
	 * Destroy the xlet.
	 *
	 * @param unconditional If true, the destroy is not optional and can not be denied
	 * under any circumstances. If false, the xlet throws an XletStateChangeException
	 * while a backup or restore is in progress.
	 *
	 * @throws XletStateChangeException is thrown if the Xlet refuses to be destroyed
	 *
	 * @see #pauseXlet
	 */
	public void destroyXlet(boolean unconditional)
	throws XletStateChangeException {
		
		//don't allow a conditional exit while a backup or restore is in progress
		if ((false == unconditional) &&
			((screenState.getState()== PROGRESS_SCREEN) || (screenState.getState() == RESTORE_SCREEN))) {
			// Only conditional destroys can be refused. An unconditional request always returns
			// normally.
			throw new XletStateChangeException ( getClass().getName() +
												": cannot exit");
		}
	}
	
	/** Routes all requests to the ScreenState for further routing **/
	public synchronized void commandRequest(String command, Object data) {
		// Every known state routes to the same handler. Any other state value throws
		// IllegalStateException.
		switch (screenState.getState()) {
			case BACKUP_SCREEN: {
				backupTransitions(command, data);
				break;
			}
			case PROGRESS_SCREEN: {
				backupTransitions(command, data);
				break;
			}
			case COMPLETE_SCREEN:{
				backupTransitions(command, data);
				break;
			}
			case AVAILABLEBACKUPS_SCREEN:{
				backupTransitions(command, data);
				break;
			}
			case RESTORE_SCREEN:{
				backupTransitions(command, data);
				break;
			}
			default: {
				throw new IllegalStateException(
					"Invalid Backup application state" +
					screenState);
			}
		}
	}
	
	/** Handles the actual screen logic **/
	private void backupTransitions(String command, Object data) {
		// BOOT and COMPLETE both build a fresh start screen. They differ only in the state
		// recorded.
		if (command.equals(BOOT_CMD)) {
			screenState.changeState(BACKUP_SCREEN, new BackupScreen(this), command, data); 
		}
		else if (command.equals(BackupScreen.BACKUPSCREEN_BACKUP_CMD)) {
			// data must be a String holding the backup name, or a ClassCastException is thrown.
			screenState.changeState(PROGRESS_SCREEN, new BackupProgressScreen(this, xletContext, (String)data), command, data); 
		}
		else if (command.equals(BackupScreen.BACKUPSCREEN_CANCEL_CMD)) {
			// Ends the application without changing the recorded state.
			xletContext.notifyDestroyed();			
		}
		else if (command.equals(BackupScreen.BACKUPSCREEN_COMPLETE_CMD)) {
			screenState.changeState(COMPLETE_SCREEN, new BackupScreen(this), command, data); 
		}
		else if (command.equals(BackupScreen.BACKUPSCREEN_RESTORE_CMD)) {
			screenState.changeState(AVAILABLEBACKUPS_SCREEN, new AvailableBackupsScreen(this), command, data); 
		}
		else if (command.equals(BackupScreen.BACKUPSCREEN_BEGIN_RESTORE_CMD)) {
			// data must be the Handle of the chosen backup. A null handle gives RestoreScreen a
			// file name of a single space.
			screenState.changeState(RESTORE_SCREEN, new RestoreScreen(this, (Handle)data), command, data); 
		}
		else {
			//got a command we didn't know about
			ScreenState.unknownCmd(command);
		}
	}
	
	protected Container getContainer(){
		return container;
	}
}
