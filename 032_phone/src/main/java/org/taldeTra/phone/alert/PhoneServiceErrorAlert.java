package org.taldeTra.phone.alert;

import java.util.MissingResourceException;

import net.taldeTra.svc.phone.PhoneServiceErrorEvent;

/**
 * Alert for displaying an error event.
 */
public class PhoneServiceErrorAlert extends PhoneAlert {

	/* Error Event */
	private PhoneServiceErrorEvent event = null;

    /** Creates a new instance of PhoneServiceErrorAlert 
     * @param xlet PhoneAlertXlet
     * @param errorEvent PhoneServiceErrorEvent   */
    PhoneServiceErrorAlert(PhoneAlertXlet xlet, PhoneServiceErrorEvent errorEvent) {
        super(xlet);
 
        this.event = errorEvent;
    }
   
	/**
	 * Popup the alert
	 */
	void alert() {
        String eventStr = null;
        
        //show the error msg for some famous error scenario            
        if( null != event.error) {
        	String defaultStr = event.errorMsg; 
            try {                
                eventStr = myAlertXlet.getResources().getString(event.error.toString());
            } catch (MissingResourceException e) {
                System.err.println("PhoneServiceErrorAlert|missing resources|"+event.error);
                eventStr = (defaultStr.length()==0)?event.error.toString():defaultStr ;
            }                
            
            popupWindow_over_standardBackground(eventStr, 3);
        } else {
               endAlert();    
        }
       
	}
	
}
