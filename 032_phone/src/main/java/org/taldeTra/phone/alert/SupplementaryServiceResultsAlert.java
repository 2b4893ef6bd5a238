package org.taldeTra.phone.alert;

import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.SupplementarySvcExecuteEvent;

/**
 * In the case of notify we now use the reply of the event
 * to bring up the appropriate results dialog for the SS.
 */
public class SupplementaryServiceResultsAlert extends SupplementaryServiceAlert {

    private PhoneReply reply;
    /**
     * @param event 
     */
    public SupplementaryServiceResultsAlert(PhoneAlertXlet phoneAlertXlet, SupplementarySvcExecuteEvent event) {
        super(phoneAlertXlet, event);
        reply = event.getPhoneReply();
    }

    void alert() {
        getDelegate(supplementaryService).showReply(myAlertXlet.getXletContainer(), reply);        
    }
    
}
