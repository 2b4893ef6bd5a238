package org.taldeTra.dialer.event;

/* This interface is implemented by classes that need to receive callbacks
 * whenever a setting changes in the settings service.
 */
public interface PhoneSettingsChangeHandler
{
    /** Method to take appropritate action on any settings change */
    public void handlePhoneSettingsChangeHandler(String key);
}
