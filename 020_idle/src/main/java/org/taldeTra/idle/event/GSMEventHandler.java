package org.taldeTra.idle.event;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.HandsetStateChangeEvent;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;

import org.taldeTra.basickit.screens.ScreenOwner;

public class GSMEventHandler {
	private GSMEventWaiter eventWaiter		= null;
	private PhoneSvc phoneSvc 				= null;
	
	private ScreenOwner screenOwner			= null;
	private Integer currentVMIndicator;
	private int registrationStatus;
	private int radioPowerState;
	
	// singleton instance
	private static GSMEventHandler instance = null;
	
	// command constants defined here
	public static String VOICEMAIL_CMD		 	= "Voicemail_cmd";
	public static String NETWORK_CHANGE_CMD		= "Network_Change_cmd";
	
	/**
	 * Singleton class which is used for creating instance
	 * of GSMEventHandler.
	 */
	private GSMEventHandler(ScreenOwner handler) {
		screenOwner = handler;
		phoneSvc  = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
		
		// Registration and the first state reads run on a separate thread, so they may finish
		// after the constructor returns. Until then currentVMIndicator is null and the cached
		// status fields are 0.
		activateGSMHandler();
	}			
	
	/**
	 * Static class factory method for creating instance.
	 */
	public static GSMEventHandler createInstance(ScreenOwner handler) {
		// Only the first call builds the instance. Later calls return it and ignore their handler
		// argument.
		if (instance == null) {
			instance = new GSMEventHandler(handler);
		}
		
		return instance;
	}

	/**
	 * Static class factory method for retriving instance.
	 * Returns null until createInstance has been called.
	 */
	public static GSMEventHandler getInstance() {
		return instance;
	}
	
	/**
	 * Activates listening on radio change, registering GSMEventWaiter
	 * instance to capture these events.
	 */
	private void activateGSMHandler() {
		Thread thread = new Thread("ActivateGSMHandler") {
			{
				// Runs above normal priority so listeners are in place soon after startup.
				this.setPriority(Thread.NORM_PRIORITY + 2);
			}
			
			public void run() {
				if (eventWaiter == null) {
					eventWaiter = new GSMEventWaiter();
				}
				
				// GSM state events
				phoneSvc.registerEventListener(16, eventWaiter);
				// handset state events
				phoneSvc.registerEventListener(1024, eventWaiter);
				
				currentVMIndicator = new Integer(getCurrentVMStatus());
				
				// Negative indicator values are not forwarded to the screen.
				if(currentVMIndicator.intValue() >= 0) {
					screenOwner.commandRequest(VOICEMAIL_CMD, currentVMIndicator);
				}
				// Keep status for RADIO signalling
				registrationStatus = getRegistrationStatus(); 
				radioPowerState = getRadioPowerState();
				// Sent once at start so the screen can draw the initial network state. The payload
				// is null, so the receiver has to read the state through the getters.
				screenOwner.commandRequest(NETWORK_CHANGE_CMD, null);
			}
		};
		// start the independent thread
		thread.start();
	}
	
	/**
	 * Deactivates listening on GSM and handset state changes
	 */
	public void deactivateGSMHandler() {
		phoneSvc.unregisterEventListener(16, eventWaiter);
		phoneSvc.unregisterEventListener(1024, eventWaiter);
	}

	public int getCurrentVMStatus() {
		return phoneSvc.getGSMState().getVMWIndicator();
	}
	
	public String getCurrentOperatorName() {
		return phoneSvc.getGSMState().getCurrentOperatorName();
	}
	
	public String getIdleDisplayStringOne() {
		return phoneSvc.getGSMState().getIdleDisplayStringOne();
	}
	
	public String getIdleDisplayStringTwo() {
		return phoneSvc.getGSMState().getIdleDisplayStringTwo();
	}
	
	public int getRegistrationStatus() {
		return phoneSvc.getGSMState().getRegistrationStatus();
	}
	
	public int getRadioPowerState() {
		return phoneSvc.getHandsetState().getRadioPowerState();
	}

	/**
	 * Inner class which waits for GSM and handset state changes
	 * and reports voicemail indicator and network changes.
	 */
	private class GSMEventWaiter extends PhoneSvcEventListener {
		
		public void execute(PhoneEvent event) {
			if (event != null) {
				boolean networkChange = false;
				// Type 16 matches the GSM registration above, so the cast to GSMStateChangeEvent
				// holds.
				if (event.getEventType() == 16) {
					// voicemail waiting indicator changed
					if (((GSMStateChangeEvent)event).getChangedValue() == 11) {
						currentVMIndicator = new Integer(((GSMStateChangeEvent)event).getVMWIndicator());

						if(currentVMIndicator.intValue() >= 0) {
							screenOwner.commandRequest(VOICEMAIL_CMD, currentVMIndicator);
						}
					}
					// Changed values 1, 2 and 5 only request a network refresh. They carry no
					// payload.
					if (((GSMStateChangeEvent)event).getChangedValue() == 1 ||
							((GSMStateChangeEvent)event).getChangedValue() == 2 ||
							((GSMStateChangeEvent)event).getChangedValue() == 5) {
						networkChange = true;
					}
				}

				// Type 1024 is the handset registration. Only changed value 1 counts as a network
				// change.
				if (event.getEventType() == 1024) {
					if (((HandsetStateChangeEvent)event).getChangedValue() == 1) {
						networkChange = true;
					}
				}
				
				// An event sends at most one network command, even if several checks set the flag.
				if (networkChange) {
					screenOwner.commandRequest(NETWORK_CHANGE_CMD, null);
				}
			}
		}//execute(PhoneEvent event)

		/**
		 * Handles the event on the delivering thread, so a slow commandRequest delays later
		 * events.
		 */
		public final void processEvent(PhoneEvent event) {
			execute(event);
		}
	}//GSMEventWaiter
}//GSMEventHandler
