package org.taldeTra.phone.alert;

import net.taldeTra.svc.phone.ErrorMapping;
import net.taldeTra.svc.phone.GSMNetworkState;
import net.taldeTra.svc.phone.HandsetState;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneServiceErrorEvent;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;

import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.phone.utils.PhoneServiceUtils;

/**
 * Listens to Phone Service Error Events
 */
class PhoneSvcErrorEventListener extends PhoneSvcEventListener {

	/* Debug flag */
	public static final boolean DEBUG = false;
	/* Reference to the Xlet */
	private final PhoneAlertXlet myAlertXlet;
	/* reference to handset state */
	private final HandsetState handsetState;
	/* reference to phone service */
	private final PhoneSvc phoneSvc;
	/**
	 * Constructor.
	 *
	 * @param	xlet				Reference to the Xlet.
	 */
	PhoneSvcErrorEventListener(final PhoneAlertXlet xlet) {
	    this.myAlertXlet = xlet;	   
        this.phoneSvc = PhoneServiceDialerProxy.getPhoneService();
        this.handsetState = phoneSvc.getHandsetState();
	}

    /**
     * Receives phone service error events. 
     *
     * @param	event		Event to process.
     */
    public void processEvent(PhoneEvent event) {
        
        final GSMNetworkState gsmState = phoneSvc.getGSMState();
        PhoneServiceErrorEvent phoneEvent = (PhoneServiceErrorEvent) event;
        
	    int type = ErrorMapping.getFamily(phoneEvent.error);        
	    //only handle error families 3 and -1
	    switch (type){
	        case 3:
	        case -1:
	            break;
	        default:
	            return;
		}
	    
        //only show event for startup status 5 and registration status 1 or 5
    	if((handsetState.getStartupStatus() == 5) && (gsmState.getRegistrationStatus() == 1 || gsmState.getRegistrationStatus() == 5 )) 
    	{
    	   myAlertXlet.getPhoneAlertManager().show(new PhoneServiceErrorAlert(myAlertXlet,phoneEvent));
    	}
    }

	/**
	 * Allows the alert manager to execute.
	 */
	public void allowAlertManager() {
			PhoneServiceUtils.getPhoneService().registerEventListener(1, this);
	}
}
