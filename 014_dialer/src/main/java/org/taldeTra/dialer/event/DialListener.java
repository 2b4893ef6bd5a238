package org.taldeTra.dialer.event;

/** * Public interface provided to allow other
 * modules to be notified about key entries in
 * the dialer module.
 */
public interface DialListener
{
    /** Method to handle Key handler backspace */
    public void handleBackSpace();
    /** Method to allow to exit dial state and clean up listeners */
    public void exitDialState();
    /** Method to handle initial number and character */
    public void setInitialCallDigit(char inKey);
    /** Method to handle Speed Dial key */
    public void handleSpeedDial(int inKey);
}
