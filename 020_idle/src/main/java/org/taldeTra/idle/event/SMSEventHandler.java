package org.taldeTra.idle.event;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;
import net.taldeTra.svc.phone.SMSStateChangeEvent;

import org.taldeTra.basickit.screens.ScreenOwner;

public class SMSEventHandler {
	private SMSEventWaiter eventWaiter		= null;
	private PhoneSvc phoneSvc 				= null;
	private ScreenOwner screenOwner			= null;
	private boolean deactivated				= false;
	
	// singleton instance
	private static SMSEventHandler instance = null;
	
	// command constants defined here
	public static String SIM_MAILBOX_FULL_CMD	= "SIM_mailbox_full_cmd";
	
	/**
	 * Singleton class which is used for creating instance
	 * of SMSEventHandler.
	 */

	private SMSEventHandler(ScreenOwner handler) {
		screenOwner = handler;
		
		// Registration happens on a separate thread, so events can be missed until it has run.
		activateSMSHandler();
	}			

	/**
	 * Static class factory method for retriving instance.
	 */
	public static SMSEventHandler getInstance(ScreenOwner handler) {
		// Only the first call builds the instance. Later calls ignore their handler argument.
		if(instance == null) {
			instance = new SMSEventHandler(handler);
		}
		
		return instance;
	}
	
	/**
	 * Activates listening on SMS state changes.
	 */
	private void activateSMSHandler() {
		Thread thread = new Thread("ActivateSMSHandler"){
			{
				this.setPriority(Thread.NORM_PRIORITY + 2);
			}
			
			public void run(){
				synchronized(SMSEventHandler.this) {
					if(deactivated)
						return;
					
					// phoneSvc stays null until this thread runs.
					if(phoneSvc == null)
						phoneSvc  = (PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class);
					
					if(eventWaiter == null){
						eventWaiter = new SMSEventWaiter();
					}
					
					// SMS state events
					phoneSvc.registerEventListener(4, eventWaiter);
				}
			}
		};
		// start the independent thread
		thread.start();		
	}
	
	/**
	 * Deactivates SMS Handler
	 */
	public void deactivateSMSHandler() {
		synchronized(this) {
			deactivated = true;
			if(phoneSvc != null && eventWaiter != null)
				phoneSvc.unregisterEventListener(4, eventWaiter);
		}
	}
	
	/**
	 * Inner class which waits for SMSStateChangeEvent's.
	 */
	private class SMSEventWaiter extends PhoneSvcEventListener {
		
		/**
		 * Executes the event on a new thread, so it is handled
		 * asynchronously from other events.
		 */
		public final void processEvent(final PhoneEvent theEvent) {
			// Each event gets its own thread, so delivery is not blocked. Two events may also be
			// handled in either order.
			Thread t1 = new Thread() {
				public void run() {
					execute(theEvent);
				}
			};
			
			t1.start();
		}

		public void execute(PhoneEvent event) {
			if (event != null) {
				// Any other event type is ignored.
				if ((event instanceof SMSStateChangeEvent)){
					// A false status sends the mailbox-full command. A true status sends nothing.
					if (((SMSStateChangeEvent)event).isSIMMemoryStatus() == false) {
						screenOwner.commandRequest(SIM_MAILBOX_FULL_CMD, null);
					}
				}
			}
		}
	 }//SMSEventWaiter	
	
}//SMSEventHandler
