/*
 * Receives PUK screen results and gives PinPukHelper retry counts and the provider name.
 */
package org.taldeTra.uekit.pinpuk;

import net.taldeTra.svc.phone.PhoneReply;

public interface PukListener {

    public void handlePinPukCancel(Object data, int TYPE1or2);
    public void handlePinPukEntry(String puk,String pin, Object data, int TYPE1or2);
    PhoneReply getPINRetries(int TYPE1or2);
    String getServiceProviderName();

}
