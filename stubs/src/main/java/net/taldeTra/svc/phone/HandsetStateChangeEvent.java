// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** changedValue: 5 startup status, 9 home network, 13 emergency numbers. */
public class HandsetStateChangeEvent extends PhoneEvent {
    private final int changedValue;
    private final String[] emergencyNumbers;

    public HandsetStateChangeEvent(int changedValue, String[] emergencyNumbers) {
        super(1024);
        this.changedValue = changedValue;
        this.emergencyNumbers = emergencyNumbers;
    }

    public int getChangedValue() {
        return changedValue;
    }

    public String[] getEmergencyNumbers() {
        return emergencyNumbers;
    }
}
