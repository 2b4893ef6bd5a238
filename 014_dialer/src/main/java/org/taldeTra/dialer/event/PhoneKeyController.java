package org.taldeTra.dialer.event;

/** * Public interface provided to allow handling of arrows and other
 * key entries in the dialer module.
 */
public interface PhoneKeyController
{
    /** Method to handle arrow keys */
    public void handleArrowKey(int arrowKey);
	/** Method to handle Speed Dial key */
    public void handleSpeedDial(int inKey);
    /** Method to notify the Window about dialing phone number on home screens */
    public void dialingNumbers(PhoneKeyHandler handler);
    /** Method to handle dial of one of the emergency numbers */
    public void dialEmergencyNumber(String number);
    /**
     * Method to indicate partial or complete emergency number in keypad buffer
     * @param number partial number string to display, or null if no number to display
     */
    public void showEmergencyDialAlert(String number);

    /** Method to allow to pause the listeners of the initial dialing screens */
    public void pauseInitialDialingScreensListeners();
}
