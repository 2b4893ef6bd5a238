// Stand-in for the host platform: one content handling transaction. Every status change notifies
// all threads waiting on the TID.
package net.taldeTra.svc.ch;

import java.net.URI;

public class TID {

    /** Queued until the handler registers. */
    public static final int PENDING = 0;
    /** Handed to the handler. */
    public static final int RUNNING = 1;
    /** The handler's app is being started. */
    public static final int LAUNCHED = 2;
    public static final int FINISHED = 100;
    public static final int FAILED = 101;

    private final URI uri;
    private final String action;
    private final String type;
    private int status = PENDING;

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
        setStatus(FINISHED);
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
        return status == FINISHED || status == FAILED;
    }

    public String toString() {
        return "TID[" + type + " " + action + " " + uri + " status " + status + "]";
    }
}
