/*
 * Callback for PIN screen results; data and type are passed back.
 */
package org.taldeTra.uekit.pinpuk;

public interface PinListener {

    public void handlePinCancel(Object data, int TYPE1or2);
    public abstract void handlePinEntry(String pin, Object data, int TYPE1or2);

}
