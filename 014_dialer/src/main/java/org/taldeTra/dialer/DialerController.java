/*
 * Declares the dialer operations for entering a number, placing a call, speed dialing and the send
 * key, plus PIN length bounds.
 */
package org.taldeTra.dialer;

public interface DialerController {
	public abstract void dialPhoneNumber(String number);

	public abstract void placeCall();

	public abstract void handleSpeedDial(int speedDialKey);

	public abstract void handleSendKey();
        
    public static final int MIN_PIN_SIZE =	4;
    public static final int MAX_PIN_SIZE =	8;  
}
