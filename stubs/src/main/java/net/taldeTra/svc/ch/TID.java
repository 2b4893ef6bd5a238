// Stand-in for the host platform: one content handling transaction. Every status change notifies
// all threads waiting on the TID.
package net.taldeTra.svc.ch;

import java.net.URI;

public class TID {

    public static final int QUEUED = 0;
    public static final int DELIVERED = 1;
    public static final int DONE = 100;
    public static final int FAILED = 101;
    /** The same statuses under the names the shell's lc uses; LAUNCHED: the handler's app is being started. */
    public static final int PENDING = QUEUED;
    public static final int LAUNCHED = 2;
    public static final int RUNNING = DELIVERED;
    public static final int FINISHED = DONE;

    private final URI uri;
    private final String action;
    private final String type;
    private int status = QUEUED;

    public TID(URI uri, String action, String type) {
        this.uri = uri;
        this.action = action;
        this.type = type;
    }

    public URI getURI() {
        return uri;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public synchronized int getStatus() {
        return status;
    }

    public synchronized void setStatus(int status) {
        this.status = status;
        notifyAll();
    }

    public void done() throws ContentException {
        setStatus(DONE);
    }

    public void failed() {
        setStatus(FAILED);
    }

    private String reason;

    /** Fails the handling for this reason (the message of getException). */
    public void failed(String reason) throws ContentException {
        synchronized (this) {
            this.reason = reason;
        }
        failed();
    }

    /** What went wrong when the handling failed; null otherwise. */
    public synchronized Exception getException() {
        return status == FAILED ? new ContentException(reason != null ? reason : "not handled: " + this) : null;
    }

    public synchronized boolean isCompleted() {
        return status == DONE || status == FAILED;
    }

    public String toString() {
        return "TID[" + type + " " + action + " " + uri + " status " + status + "]";
    }
}
