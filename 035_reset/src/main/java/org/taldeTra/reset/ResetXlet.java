package org.taldeTra.reset;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.SystemControlRequest;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * ResetXlet.java
 * This class has the responsibility to carry out settings or
 * master reset operation.
 */

public class ResetXlet implements Xlet, ScreenOwner, ContentHandler {
	
	// The name of the system property used to determine the kind of reset.
	private static final String RESET_TYPE = "org.taldeTra.reset_type";
	
	// The reset type.
	private int resetType = 0;
	
	// Constants used for reset type.
	private final static int SETTINGS_RESET = 0;
	/**
	 * Only these two values are ever assigned. A missing or unrecognised reset_type property
	 * leaves SETTINGS_RESET.
	 */
	private final static int MASTER_RESET = 1;
	
	// Xlet information.
	private XletContext xletContext;
	private Container xletContainer;
	
    // Commands handled by this xlet.
    public static final String BOOT_CMD = "reset_boot";
    public static final String QUIT_BOOT_CMD = "reset_quit";
	public static final String CONTINUE_CMD = "reset_continue";
	public static final String REBOOT_CMD = "reset_reboot";
	
	// The screen in which the state-machine start its execution.
	public static final int BOOT_SCREEN = 0;
	
	private static final int PASS_SCREEN = 1;  
    /**
     * Holds the current screen; commandRequest picks the transition method from it.
     */
    private ScreenState screenState;
    
	private ResourceBundle resources;
    
 	/**
 	 * Initializes the xlet.
 	 */
	public void initXlet(XletContext ctx) throws XletStateChangeException {
		
		// Save the xlet context for the future.
		xletContext = ctx;
		
		// Get the version of the resources file according to the locale in use.
		resources = ResourceBundle.getBundle("org/taldeTra/reset/resources");
		// Without a container no dialog can be shown, so initialisation is aborted with
		// XletStateChangeException.
		try {
			// Store the container.
	    	xletContainer = ctx.getContainer();
	    	
	    	// Initialize the screen state.
	    	screenState = new ScreenState(xletContext, 
	    								  BOOT_SCREEN,
	    								  ResetXlet.class);
	    
		} catch (UnavailableContainerException e) {
			throw new XletStateChangeException("No container for xlet context while creating a "
					+ "Reset Screen");
		}
	 	// A registration failure is only printed and the xlet still starts.
	 	try {
			this.registerContentHandler();
		} catch (ContentException e) {
			e.printStackTrace();
		}
		
		// Execute all the remaining initialization code within the AWT event queue.
		EventQueue.invokeLater(new Runnable() {
			// Runs on the event thread after initXlet returns, so the property is read and the
			// first dialog is built there.
			public void run() {
				
				// Set the reset type.				
		    	String resetType = System.getProperty(RESET_TYPE);
		    	
		    	if (resetType != null) {
		    		if (resetType.equals("settings")) {
		    			ResetXlet.this.resetType = SETTINGS_RESET;	
	    			}
		    		else if (resetType.equals("master")) {
		    			ResetXlet.this.resetType = MASTER_RESET;
		    		}
		    	}
		    	// The state is still BOOT_SCREEN here, so this shows the first dialog for the
		    	// chosen reset type.
		    	ResetXlet.this.commandRequest(BOOT_CMD, null);
			}
		});
	}

	/**
	 * Make its container visible and bring it in front.
	 */
	public void startXlet() {

		// Brings the host window forward, then shows the container.
		SwingUtilities.getWindowAncestor(xletContainer).toFront();
		xletContainer.setVisible(true);
	}
	
	/**
	 * Verify the trajectory of the state machine.
	 */
	public synchronized void commandRequest(String command, Object argument) {
		
		// Synchronized so only one transition runs at a time. The current state decides which
		// method interprets the command.
		switch (screenState.getState()) {

	   		// Boot up screen. 	
	   		case BOOT_SCREEN:
	   			bootTransitions(command);			
	   			break;
	   		   		
			case PASS_SCREEN:
				passTransitions(command);
				break;
				
			default:
				// Only BOOT_SCREEN and PASS_SCREEN are ever entered, so any other state is treated
				// as an error.
				throw new IllegalStateException("Invalid Reset state" +
								   screenState);     		
    	}
	}
	
	private void bootTransitions(String command) {
		
		// A settings reset shows the info pane and then the warning. A master reset goes straight
		// to the warning.
		if (BOOT_CMD.equals(command)) {
			// Show the boot up state content according to the reset type.
			if (resetType == SETTINGS_RESET) {
				showResetInfo();
			}
			else if (resetType == MASTER_RESET) {
				showWarning();
			}
		}
		else if (CONTINUE_CMD.equals(command)) {
			// Get the Settings service and perform the reset.
     		SettingsService settingsService = (SettingsService) 
     			TaldeTraPlatform.getService(SettingsService.class);
			
			// A settings reset is applied at once on Continue, then the user is asked to reboot. A
			// master reset needs the passcode screen first, which issues the request itself.
			if (resetType == SETTINGS_RESET) {
	    		settingsService.reset();
	    		showRebootMsg();
			}
			else if (resetType == MASTER_RESET) {
				// From here on, commands from the password screen are routed to passTransitions.
				screenState.changeState(PASS_SCREEN, 
							new MasterResetPasswordScreen(this),
							command,
							null);
			}
		}
		else {
			ScreenState.unknownCmd(command);    			
    	}
	}
	
    /**
     * Check the command and change the state accordingly.
     * 
     * @param command identify the trajectory to follow. 
     */
	private void passTransitions(String command) {

		if (QUIT_BOOT_CMD.equals(command)) {
				// Cancel on the password screen ends the xlet without resetting anything.
				xletContext.notifyDestroyed();
		}
		else if (REBOOT_CMD.equals(command)) {
			restart();
		}
		else {
			ScreenState.unknownCmd(command);    			
    	}
	}
	
	
	/**
	 * Show to the user general information about this tool.
	 */
	private void showResetInfo() {
		
		final String continueKey = resources.getString("Continue");
		// Stays empty for MASTER_RESET. bootTransitions only calls this method for SETTINGS_RESET.
		String message = "";
		
		if (resetType == SETTINGS_RESET) {
			message = resources.getString("ResetInfo");
		}
		
        JOptionPane optionPane = new JOptionPane(message,
        									JOptionPane.PLAIN_MESSAGE,
        									JOptionPane.DEFAULT_OPTION,
        									null,
        									new Object[] {continueKey, null});
        
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
        	public void propertyChange(PropertyChangeEvent event) {
        		
		    	// The pane reports every property change. A chosen option arrives as a String and
		    	// a closed pane as the Integer CLOSED_OPTION. Changes matching neither branch are
		    	// ignored.
		    	if (event.getNewValue() instanceof String &&
		    		continueKey.equals(event.getNewValue())) {
		    		showWarning();
		    	}
		    	else if (event.getNewValue() instanceof Integer &&
		    			 JOptionPane.CLOSED_OPTION == ((Integer) 
		    					 event.getNewValue()).intValue()) {
		    			xletContext.notifyDestroyed();
		    	}
	    	}
     	});
		
		String title = "";
		if (resetType == SETTINGS_RESET) {
			title = resources.getString("Reset");
		}
		optionPane.createInternalFrame(xletContainer, title);
	}
	
	/**
	 * Show a warning before the user commits to the operation.
	 */
	private void showWarning() {
		
		final String continueKey = resources.getString("Continue");
		final String cancelKey = resources.getString("Cancel");
		String message = "";
		// Both branches below cover the only two values resetType can hold, so optionPane is set
		// before use.
		JOptionPane optionPane = null;
		
		if (resetType == SETTINGS_RESET) {
			message = resources.getString("ResetWarning");
		}
		else if (resetType == MASTER_RESET) {
			message = resources.getString("MasterResetWng");
		}
		
		if (resetType == SETTINGS_RESET) {
			optionPane = new JOptionPane(message,
										JOptionPane.WARNING_MESSAGE,
										JOptionPane.DEFAULT_OPTION,
										null,
										new Object[] {continueKey, null});
		}
		else if (resetType == MASTER_RESET) {
			optionPane = new JOptionPane(message,
										 JOptionPane.WARNING_MESSAGE,
										 JOptionPane.DEFAULT_OPTION,
										 null,
										 new Object[] {continueKey, cancelKey});	
		}
        
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
        	public void propertyChange(PropertyChangeEvent event) {
        		
		    	if (event.getNewValue() instanceof String &&
		    		continueKey.equals(event.getNewValue())) {
		    		// Routed through the state machine so bootTransitions applies the reset that
		    		// matches resetType.
		    		commandRequest(CONTINUE_CMD, null);
		    	}
		    	else if (event.getNewValue() instanceof Integer &&
		    			 JOptionPane.CLOSED_OPTION == ((Integer) 
		    					 event.getNewValue()).intValue()) {
		    			xletContext.notifyDestroyed();
		    	}
		    	else if (event.getNewValue() instanceof String &&
			    		cancelKey.equals(event.getNewValue())) {
			    		// Cancel and closing the pane both end the xlet with nothing reset.
			    		xletContext.notifyDestroyed();
			    }
	    	}
     	});
        
		String title = "";
		
		if (resetType == SETTINGS_RESET) {
			title = resources.getString("Reset");
		}
		else if (resetType == MASTER_RESET) {
			title = resources.getString("MasterReset");
		}
		optionPane.createInternalFrame(xletContainer, title);
	}
	
	private void showRebootMsg() {
 	
		// Despite its name, this holds the Reboot label, and the listener matches that label.
		final String continueKey = resources.getString("Reboot");
     	
		JOptionPane optionPane = new JOptionPane(resources.getString("RebootWng"),
		   										 JOptionPane.INFORMATION_MESSAGE,
		   										 JOptionPane.DEFAULT_OPTION,
		   										 null,
		   										 new Object[] {continueKey, null});
	        
	    optionPane.addPropertyChangeListener(new PropertyChangeListener() {
	        public void propertyChange(PropertyChangeEvent event) {
			    	if (event.getNewValue() instanceof String &&
			    		continueKey.equals(event.getNewValue())) {
			    		// Called directly rather than through commandRequest. The state is still
			    		// BOOT_SCREEN, where REBOOT_CMD would be an unknown command.
			    		restart();
			    	}
			    	else if (event.getNewValue() instanceof Integer &&
			    			 JOptionPane.CLOSED_OPTION == ((Integer) 
			    					 event.getNewValue()).intValue()) {
			    		xletContext.notifyDestroyed();
			    	}
	    	}
     	});
	        
		String title = "";
		if (resetType == SETTINGS_RESET) {
			title = resources.getString("Reset");
		}    	    
		optionPane.createInternalFrame(xletContainer, title);
	}
		
	/**
	 * Requests a reboot of the phone.
	 */
	private void restart() {
		
		// A ServiceException from the write is reported to the user in an error dialog.
		SpaceService space = (SpaceService) TaldeTraPlatform.getService(SpaceService.class);
		
		SystemControlRequest request = null;
		request = new SystemControlRequest("reboot");
		try {
			space.write(request, 2);
		} catch (ServiceException serviceException) {
			JOptionPane.showInternalMessageDialog(xletContainer,
					serviceException.getMessage(),
					resources.getString("Reboot"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
    /**
     * Retrieve the Content Handler registrar for this platform and 
     * register this Content Handler.
     */
    private void registerContentHandler() throws ContentException {
		HandlerRegistrar ch = 
			(HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
		ch.register(this);
    }	
    
	/* (non-Javadoc)
	 * @see net.taldeTra.svc.ch.ContentHandler#handleContent(net.taldeTra.svc.ch.TID,
	 * java.net.URI, java.lang.String, java.lang.String)
	 */
	public void handleContent(TID tid, URI uri, String locator, String cid) {

		// Bring the container to front within the AWT event queue.
		EventQueue.invokeLater(new Runnable() {
			// Only brings the window forward; the handler arguments are ignored.
			public void run() {
			
				// Bring the container to the forward.
				SwingUtilities.getWindowAncestor(xletContainer).toFront();		
			}
		});
	}

	/**
	 * Nothing to release, and pausing leaves the screen as it is.
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
	}
	public void pauseXlet() {
	}
}
