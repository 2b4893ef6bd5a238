// Stand-in for the host platform.
package net.taldeTra.svc.phone;

/** The ids of the calls the modem holds right now. */
public class PhoneCallState {
    private final PhoneSvc svc;

    PhoneCallState(PhoneSvc svc) {
        this.svc = svc;
    }

    public void getSnapshot(IntegerCollection collection) {
        Integer[] ids = svc.liveCallIds();
        for (int i = 0; i < ids.length; i++) {
            collection.add(ids[i]);
        }
    }
}
