package org.taldeTra.phone.alert;

import java.text.MessageFormat;

import org.taldeTra.phone.utils.PhoneServiceUtils;

/**
 * Alert for displaying the status of the last call (including multiparty).
 */
public class PhoneLastCallStatusAlert extends PhoneAlert {	
	
	/** Show call status for several seconds. */
	private static final int POST_CALL_STATUS_MSG_DURATION_SECS = 4;
	
	/** Multiparty flag. */
	private final boolean myMultipartyFlag; 
	/** Calling data. */
	private final String myCallData;
  
    /** Creates a new instance of PhoneLastCallStatusAlert */
	PhoneLastCallStatusAlert(PhoneAlertXlet phoneAlertXlet, String strTime, boolean isMultiCall) {
		super(phoneAlertXlet);
		
		String sCosts = PhoneServiceUtils.getInstance().getCallTimeCostString(strTime, phoneAlertXlet.getResources().getString("costunknown"));
		myCallData = sCosts;
		myMultipartyFlag = isMultiCall;
    }

	/**
	 * Popup the alert
	 */
	void alert() {
		String msgKey = myMultipartyFlag ? "LastMultipartyCall" : "LastCall";
        popupWindow_over_standardBackground(MessageFormat.format(myAlertXlet.getResources().getString(msgKey), new String[] {myCallData}), POST_CALL_STATUS_MSG_DURATION_SECS);
	}
}
