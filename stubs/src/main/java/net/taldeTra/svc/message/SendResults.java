// Stand-in for the host platform: the outcome of one send, per message item (kept by URI).
package net.taldeTra.svc.message;

import java.io.Serializable;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;

public class SendResults implements Serializable {
    public static final int SENT = 0, FAILED = 1, PERMANENT_ERROR = 3;

    private final String[] uris;
    private final int[] statuses;

    public SendResults(String[] uris, int[] statuses) {
        this.uris = uris;
        this.statuses = statuses;
    }

    public int getSize() {
        return uris.length;
    }

    public int getStatus(int i) {
        return statuses[i];
    }

    public Handle getHandle(int i) {
        try {
            return ((InformationService) TaldeTraPlatform.getService(InformationService.class)).getHandle(uris[i]);
        } catch (Exception e) {
            return null;
        }
    }
}
