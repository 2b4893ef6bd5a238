// Stand-in for the host platform: the sync engine (PLAIN; there is no sync server). A run walks the asked
// databases on a thread of its own and reports String[] {code, sub-code, text} to the observer: 202 with the
// sub-codes 3 (started), 5 (transferring) and 8 (complete) for each database, then 200. Without a network
// registration (home or roaming) it reports 510; terminateSync ends the run with 500 "Cancelled".
package net.taldeTra.svc.sync;

import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneSvc;

public class SyncService {

    private static final String[] STEPS = {"3", "5", "8"};

    /** ms between two reports (system property taldeTra.sync.step). */
    private final long step = Long.getLong("taldeTra.sync.step", 300L).longValue();
    private final Map runs = new HashMap();

    public void synchronize(final int[] databases, final Observer observer) {
        Thread run = new Thread("sync") {
            public void run() {
                try {
                    int registration = ((PhoneSvc) TaldeTraPlatform.getService(PhoneSvc.class)).getGSMState().getRegistrationStatus();
                    if (registration != 1 && registration != 5) {
                        report(observer, "510", "0", "no network");
                        return;
                    }
                    for (int d = 0; d < databases.length; d++) {
                        for (int s = 0; s < STEPS.length; s++) {
                            Thread.sleep(step);
                            report(observer, "202", STEPS[s], "database " + databases[d]);
                        }
                    }
                    Thread.sleep(step);
                    report(observer, "200", "0", databases.length + " databases");
                } catch (InterruptedException e) {
                    report(observer, "500", "0", "Cancelled");
                } finally {
                    synchronized (SyncService.this) {
                        runs.values().remove(this);
                    }
                }
            }
        };
        synchronized (this) {
            runs.put(observer, run);
        }
        run.setDaemon(true);
        run.start();
    }

    /** Ends the observer's run. */
    public synchronized void terminateSync(Observer observer) {
        Thread run = (Thread) runs.get(observer);
        if (run != null) {
            run.interrupt();
        }
    }

    private static void report(Observer observer, String code, String subCode, String text) {
        observer.update(null, new String[] {code, subCode, text});
    }
}
