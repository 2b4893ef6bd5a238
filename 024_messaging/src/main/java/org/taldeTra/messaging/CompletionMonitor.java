package org.taldeTra.messaging;

/**
 * A one-shot latch: threads wait until the task it watches is done.
 */
class CompletionMonitor {

    private boolean done;

    public synchronized void setDone() {
        done = true;
        notifyAll();
    }

    public synchronized void waitForDone() throws InterruptedException {
        while (!done) {
            wait();
        }
    }
}
