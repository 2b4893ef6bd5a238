// Stand-in for the host platform: an alarm service failure.
package net.taldeTra.svc.alarm;

public class AlarmSvcException extends Exception {
    public AlarmSvcException(String message) {
        super(message);
    }
}
