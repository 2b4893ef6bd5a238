package org.taldeTra.setup.cellBroadcast;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.SMSEntry;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * Cellular Broadcast Settings Xlet.
 * <p>
 * The UI allows the Cellular Broadcast Messages (CBM) settings to be modified.
 * There are 2 screens that are applicable: CellBroadcastSettingsScreen and
 * CellBroadcastSettingsReceptionScreen.
 * These provide the user interface for changing the channels monitored for cellular broadcasts 
 * and turning them on or off.
 * </p><p>
 * This xlet registers itself as a content handler.  Incoming content makes a
 * boot request with the content URI as argument.
 * </p>
 */

public class CellBroadcastSettingsXlet implements Xlet, ScreenOwner, ContentHandler {

	private XletContext xletContext;
	private Container xletContainer;

	/** boot screen where we determine if it's OK to modify CBS */
	public static final int XLET_BOOT_SCREEN = 0;
	/** screen for modifying CBS */
	public static final int CBS_SETTINGS_SCREEN = 1;

	private ScreenState screenState;

	/** Request that this xlet boot and then show the CBS settings screen */
	private static final String BOOT_CMD = "boot";

	/** resource bundle */
	private ResourceBundle resources;

	/** Phone Service */
	private static PhoneSvc phoneService = null;
	
	/**
	 * Key used to access the messaging preferences stored in the settings
	 * service.
	 */
	public static final String MESSAGING_STORE_KEY = "org.taldeTra.messaging";
	/** field in the messaging store for the monitored (advertised) channels */
	public static final String CBS_CHANNELS_KEY = "cellbroadcast.channels";
	/** field in the messaging store for disabling messaging */
	public static final String CBS_RECEPTION_KEY = "cellbroadcast.reception";
	/** Value for the "cellbroadcast.reception" field in the messaging store to indicate cell broadcast reception is disabled */
	private static final String OFF_VAL = "Off";
	
	private static final boolean DEBUG = false;

	/**
	 * Construct a Cell Broadcast Settings screen owner
	 */
	public CellBroadcastSettingsXlet() {
	}
	

	/**
	 * If the container is unavailable or the handler registration fails, init fails with the
	 * cause attached.
	 */
	public void initXlet(XletContext xletContext) throws XletStateChangeException {
		if (DEBUG) println("init called.");
		resources = ResourceBundle.getBundle("org/taldeTra/setup/cellBroadcast/resources");
		phoneService = getPhoneService();
		this.xletContext = xletContext;
		try {
			this.xletContainer = xletContext.getContainer();
			screenState = new ScreenState(this.xletContext, XLET_BOOT_SCREEN, CellBroadcastSettingsXlet.class);
		} catch (UnavailableContainerException e) {
			XletStateChangeException e1 = new XletStateChangeException("could not access xlet container");
			e1.initCause(e);
			throw e1;
		}
		try {
			registerContentHandler();
		} catch (ContentException e) {
			XletStateChangeException e1 = new XletStateChangeException("could not register content handler");
			e1.initCause(e);
			throw e1;
		}
	}

	public void startXlet() throws XletStateChangeException {
		if (DEBUG) println("start called.");
	}
	
	public void pauseXlet() {
	}
	
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		// refuse a conditional destroy while worker threads are still running
		if(!unconditional && !ThreadWorkerProxy.getInstance().isEmpty()) {
			if(DEBUG) println("**Settings not completed in destroyXlet()"); 
			// Throwing keeps the xlet alive. An unconditional destroy always goes ahead.
			throw new XletStateChangeException("CBS settings not complete");
		}
		if(DEBUG) println("**destroyXlet completed normally");
		
	}

	/**
	 * Synchronized because requests come from the screens, from option pane listeners and from
	 * handleContent, and each may change the screen state.
	 */
	public synchronized void commandRequest(String command, Object argument) {
		if (DEBUG) println("command: " + command);
		switch (screenState.getState()) {
			case XLET_BOOT_SCREEN:
				bootTransition(command, argument);
				break;
			case CBS_SETTINGS_SCREEN:
				cbsSettingsScreenTransitions(command);
				break;
			default:
				throw new IllegalStateException("Invalid application state" + screenState);
		}
	}

	private void bootTransition(String command, Object argument) {
		if(BOOT_CMD.equals(command)) {
	        /* if the argument is non null and equal to 
	         * "cellbroadcast.channels" then show the Channels setting.
	         */
			String uri = (String)argument;
			// Only the URI string "cellbroadcast.channels", in any letter case, opens the channel
			// screen. A null or any other argument opens the reception screen.
			if (uri != null && uri.equalsIgnoreCase(CBS_CHANNELS_KEY)) {
				Properties messaging = getMessagingProps();
				// first check the reception state and if off don't continue 
				String reception = messaging.getProperty(CBS_RECEPTION_KEY);
				// A missing reception value counts as on, so channels can be edited on first run.
				if (OFF_VAL.equalsIgnoreCase(reception)) {
	                // can't set channels if reception is turned off
					String msg = resources.getString("ChannelsCantChange");
					showWarningMsgOptionPaneAndExit(msg);
				} else {
					CellBroadcastSettingsScreen thisScreen = new CellBroadcastSettingsScreen(this);
					screenState.changeState(CBS_SETTINGS_SCREEN, thisScreen, command, argument);
				}
			} else { // show Reception setting
				CellBroadcastSettingsReceptionScreen thisScreen = new CellBroadcastSettingsReceptionScreen(this);
				screenState.changeState(CBS_SETTINGS_SCREEN, thisScreen, command, argument);
			}
		} else if (CellBroadcastSettingsScreen.CANCEL_CMD.equals(command)){
			executeCancel();
		} else {
			ScreenState.unknownCmd(command);
		}
	}
	
	private void cbsSettingsScreenTransitions(String command) {
		if (CellBroadcastSettingsScreen.CANCEL_CMD.equals(command)) {
			executeCancel();
		} else {
			ScreenState.unknownCmd(command);
		}
	}

	/** 
	 * retrieve the current Cell Broadcast channels
	 * @param buf buffer the timeout or failure message is appended to
	 * @return the current CBS Channels (Receptions) where we are currently listening
	 */
	String getCBS(StringBuffer buf) {
		
		// 20000 ms, though doWriteTake does not pass it on.
		final int TIMEOUT = 20000;
		String currentChannels = "";
		SMSEntry qStrand = new SMSEntry();
		qStrand.fct = "getCBS";
		PhoneReply rep = doWriteTake(qStrand, TIMEOUT);
		// A null reply is reported as a timeout, and the result is then "".
		if (rep == null) {
			buf.append(resources.getString("RequestTimedOut"));
		} else if (rep.errorCode() != -1) {
			buf.append(MessageFormat.format(resources.getString("FailedToRead"),
					new String[] { String.valueOf(rep.errorCode()), String.valueOf(rep.getErrorMsg()) }));
		}
		// On an error the payload is still returned, alongside the message appended to buf.
		if (rep != null) {
			currentChannels = rep.getPayload();
		}
		return currentChannels;
	}

	/** 
	 * Update the current Cellular Broadcast Channels
	 * @param channels a list of cell broadcast channels to monitor separated by commas
	 * @return the phone service reply
	 */
	PhoneReply setCBS(String channels) {
		final int TIMEOUT = 20000;
		SMSEntry qStrand = new SMSEntry(channels, "setCBS");
		return doWriteTake(qStrand, TIMEOUT);
	}
	
	// the timeout is not passed on to the phone service
	PhoneReply doWriteTake(PhoneEntry entry, int timeout) {
		phoneService = getPhoneService();
		Object writeTakeLock = null; 
		return phoneService.writeTake(entry);
	}

	public static PhoneSvc getPhoneService() {
		// The service is looked up once and cached in a static field shared by all instances.
		if (phoneService == null) {
			phoneService = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
		}
		return phoneService;
	}

	/**
	 * Show the result of the modification to the CBS settings
	 * @param text - string that contains specifics of success or failure
	 * @param msgTypeVal - JOptionPane message type, depending on whether or not the update succeeded.
	 * @param errorCode - result of operation. -1 = success, otherwise failure.
	 */
	private void showResultOptionPane(String text, final int msgTypeVal, final int errorCode) {
		JOptionPane pane = new JOptionPane(
				text, 
				msgTypeVal, 
				JOptionPane.DEFAULT_OPTION,			
				null, 				// icon
				new Object[] { resources.getString("Continue"), null });	
				
		pane.createInternalFrame(xletContainer, resources.getString("CBS"));
		pane.addPropertyChangeListener(new PropertyChangeListener(){			
			public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
				// Only a successful update closes the xlet after Continue. After a failure the
				// channel screen stays up for another try.
				if(JOptionPane.VALUE_PROPERTY.equals(propertyChangeEvent.getPropertyName() ) && errorCode == -1){
						commandRequest(CellBroadcastSettingsScreen.CANCEL_CMD, null);
				}
			}});
	}
	
   protected void showWarningMsgOptionPaneAndExit(String text){
       JOptionPane pane = new JOptionPane(
			text, 
			JOptionPane.WARNING_MESSAGE, 
			JOptionPane.DEFAULT_OPTION,			
			null, 				// icon
			new Object[] { resources.getString("Continue"), null });	
			
		pane.createInternalFrame(xletContainer, resources.getString("CBS"));
		pane.addPropertyChangeListener(new PropertyChangeListener(){			

			public void propertyChange(PropertyChangeEvent evt) {
			    // Any choice closes the xlet, because the channel screen was never shown.
			    if(JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName())) {
					// in case of warning OK button always exits the Xlet option panel
					commandRequest(CellBroadcastSettingsScreen.CANCEL_CMD, null);
			    }
			}});

   }

	/**
	 * Update the cell broadcast approved channel
	 * @param channels the value of the cell broadcast approved channel to be stored
	 * @return true if the update succeeds
	 */
	boolean updateCBS(String channels) {
		boolean result = false;
		// The monitor gives up after 2500 ms, independent of the phone call.
		final int TIMEOUT = 2500;
		int iconType = JOptionPane.ERROR_MESSAGE;
		String text = null;
		int errorCode = -1;
		
		ProgressChooserMonitor monitor = new ProgressChooserMonitor(xletContainer, "",
				resources.getString("AccessingNetworkWait"), "", TIMEOUT, false);
		try {
			PhoneReply reply = setCBS(channels);
			errorCode = reply.errorCode();
			if (errorCode == -1) {
				iconType = JOptionPane.INFORMATION_MESSAGE;
				text = resources.getString("Success");
				result = true;
			} else {
				text = resources.getString("FailedWithError") + "\n" + reply.getErrorMsg();
			}
			return result;
		} catch (NullPointerException e) {
			text = resources.getString("RequestTimedOut");
			errorCode = 0;
			return result;
		} finally {
			monitor.close();
			// The monitor is closed before the result pane is shown, and the pane appears on every
			// path, including the timeout.
			showResultOptionPane(text, iconType, errorCode);
		}
	}

	// get Cellular Broadcast messaging properties from global settings
	Properties getMessagingProps() {
		SettingsService store = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
		// When nothing is stored yet, an empty Properties is returned and every key reads as null.
		Properties props = new Properties();
		try {
			props = store.get(MESSAGING_STORE_KEY);
		} catch (NoSuchSettingsException e) {
			// assume this is first time running
		}
		return props;
	}

	/**
	 * registers with content manager
	 */
	private void registerContentHandler()
			throws ContentException {
		HandlerRegistrar h = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
		h.register(this);
	}
	
	/**
	 * Receives incoming request for this content handler
	 * @param tid - the transaction id
	 * @param uri - the content uri
	 * @param contentType - the type of content
	 * @param contentSubtype - the content subtype
	 */
	public void handleContent(TID tid, URI uri, String contentType, String contentSubtype) {
		// The URI text becomes the boot argument that bootTransition compares with
		// CBS_CHANNELS_KEY.
		final String propertyKey = uri.toString();
		// Run on the event thread because commandRequest builds Swing screens. The window is
		// raised only after the screen is set.
		EventQueue.invokeLater(new Runnable(){
			public void run() {
				commandRequest(BOOT_CMD, propertyKey);
				Window parent = SwingUtilities.getWindowAncestor(xletContainer);
				parent.toFront();
			}
		});
	}


	private void executeCancel() {
		// The xlet is destroyed at once if no workers remain. Otherwise a separate thread waits so
		// the caller is not blocked, and it destroys the xlet even if interrupted.
		if (ThreadWorkerProxy.getInstance().isEmpty()) {
			xletContext.notifyDestroyed();
		} else {
    		//wait for the threads to complete which invokes notifyDestroyed when completed.
			new Thread(new Runnable() {
				public void run() {
					try {
						ThreadWorkerProxy.getInstance().join();	
					} catch (InterruptedException ex) {}
					xletContext.notifyDestroyed();
				}
			}).start();
		}
	}
	
	private void println(String message){
		System.out.println("CellBroadcastSettingsXlet: " + message);
	}
}
