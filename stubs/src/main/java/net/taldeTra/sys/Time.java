// Stand-in for the host platform: setting the device clock. The JVM clock can't be set, so the
// offset is kept and the time-changed event is sent to the EventManager's listeners.
package net.taldeTra.sys;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.events.TimeChangedEvent;
import net.taldeTra.svc.evtmgr.EventManager;

public class Time {
    private static long offset;

    public static void setTime(long millis) {
        synchronized (Time.class) {
            offset = millis - System.currentTimeMillis();
        }
        ((EventManager) TaldeTraPlatform.getService(EventManager.class)).post(new TimeChangedEvent());
    }
}
