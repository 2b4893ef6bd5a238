/*
 * Keeps a progress monitor on screen while a supplementary service request runs. A monitor value
 * of null, or one starting with "Cancel" or "-1", counts as the user cancelling: a CancelUSSD
 * admin entry is then sent through the phone service and a cancelled message pops up. alert()
 * creates the monitor, and endAlert() closes it before the common alert ending runs.
 */
package org.taldeTra.phone.alert;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.GSMAdminEntry;
import net.taldeTra.svc.phone.PhoneEntry;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.SupplementarySvcExecuteEvent;

import org.taldeTra.basickit.swing.ProgressChooserMonitor;

/**
 * While a SS request is being processed, we keep the user
 * informed with this SS progress alert.
 */
class SupplementaryServiceProgressAlert extends SupplementaryServiceAlert {
	
	private ProgressChooserMonitor monitor;
	
	/**
	 * Loaded separately from the xlet's cached bundle, though it uses the same bundle name.
	 */
	private final ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/phone/resources");
	
	/**
     * @param supplEvent 
	 */
	SupplementaryServiceProgressAlert(PhoneAlertXlet xlet, SupplementarySvcExecuteEvent supplEvent) {		
        super(xlet, supplEvent);
	}

	void alert() {
        monitor = 
        	getDelegate(supplementaryService).getProgressMonitor(myAlertXlet.getXletContainer());
        monitor.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
            	if ("value".equals(evt.getPropertyName()) 
	                    && (evt.getNewValue() == null
	                        	|| evt.getNewValue().toString().startsWith("Cancel") 
	                        	|| evt.getNewValue().toString().startsWith("-1"))) {
                    // User cancelled the current USSD session
                    sendCanceUssdCmd();
                    String cancelStr = resources.getString("USSDCancelledByUser");
                    showPopup(xletContainer, cancelStr);
                }     
            }            
        });  	
	}
	
	/**
	 * Show the popup with the given message.
	 * @param container
	 * @param msg
	 */
	private void showPopup(Container container, String msg) {
		// The status format gets an empty first argument and the message as its second.
		popupWindow_over_standardBackground(MessageFormat.format(resources.getString("STATUS_MSG_FMT"), "", msg));
	}
	
	private PhoneReply sendCanceUssdCmd() {
        GSMAdminEntry entry = new GSMAdminEntry();
        entry.fct = "CancelUSSD";
        entry.cause = 5002;
        return doWriteTake(entry);
	}
	
	/**
	 * Returns what writeTake replies; the empty finally block adds nothing, so any exception from
	 * writeTake reaches the caller.
	 */
	private PhoneReply doWriteTake(PhoneEntry entry) {
        PhoneReply reply = null;
        PhoneSvc phoneService = (PhoneSvc)TaldeTraPlatform.getService(PhoneSvc.class);
        //The replyCB is no need for this case.
        try {
            reply = new PhoneReply(entry.getRefID());
            reply = phoneService.writeTake(entry);
        } finally {
        }
        return reply;
	}
	
	/**
     * @see PhoneAlert#endAlert()
     */
	protected void endAlert() {
		// The monitor exists only after alert() has run, so ending an alert that was never shown
		// skips the close.
		if (monitor != null) {
            monitor.close();
        }
		
		super.endAlert();
	}
}
