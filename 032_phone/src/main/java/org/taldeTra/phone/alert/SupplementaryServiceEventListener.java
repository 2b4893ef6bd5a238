package org.taldeTra.phone.alert;

import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.SupplSvcDialString;
import net.taldeTra.svc.phone.SupplementaryService;
import net.taldeTra.svc.phone.SupplementarySvcExecuteEvent;

/**
 * Handles phone supplementary service events.
 */
public class SupplementaryServiceEventListener {

	private PhoneAlertXlet myAlertXlet;
	
	private static SupplementaryServiceEventListener instance = null;
	
	static SupplementaryServiceEventListener getInstance(PhoneAlertXlet xlet) {
		if (instance == null || instance.myAlertXlet != xlet) {
			instance = new SupplementaryServiceEventListener(xlet);
		}
		
		return instance;
	}
	
	/** Private constructor, should have only one instance. */
	private SupplementaryServiceEventListener(PhoneAlertXlet xlet) {
		this.myAlertXlet = xlet;
	}

	/**
	 * Receives a phone event.
	 */
	void processEvent(PhoneEvent event) {

		SupplementarySvcExecuteEvent supplEvent = (SupplementarySvcExecuteEvent) event;
		
		PhoneAlertManager phoneAlertManager = myAlertXlet.getPhoneAlertManager();
		
		int state = supplEvent.getState();
		if(state == 1) {
			SupplementaryService supplementaryService = supplEvent.getSupplementaryService();
	        
	        SupplSvcDialString dialString = (supplementaryService != null) ? supplementaryService.getDialString() : null;
	        int procedure = (dialString != null) ? dialString.getProcedure() : -1;

			if(phoneAlertManager.getCurrentAlert() == null && procedure != -1) {
				// Only show progress when no other alert is current and the dial string has a procedure
				PhoneAlert alert = new SupplementaryServiceProgressAlert(myAlertXlet, supplEvent);
				phoneAlertManager.show(alert);
			}else {
				myAlertXlet.endHandleContent();
			}
		} else {
			SupplementaryServiceResultsAlert alert = new SupplementaryServiceResultsAlert(myAlertXlet, supplEvent);
			// add it to alertManager
			phoneAlertManager.show(alert);
			PhoneAlert currentAlert = phoneAlertManager.getCurrentAlert();			
			if (currentAlert instanceof SupplementaryServiceAlert) {
				if( currentAlert != alert) { //solve progressive and results alerts conflict
					currentAlert.endAlert();
				}
			}		
		}
	}
}
