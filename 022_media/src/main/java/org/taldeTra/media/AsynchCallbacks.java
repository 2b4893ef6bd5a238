package org.taldeTra.media;

/**
 * Interface used for asynchronous operations.
 */

public interface AsynchCallbacks {
    /**
     * Called when the operation is finished.
     * @param obj finish parameter
     */
    void onFinish(Object obj);

    /**
     * Should abort asynchronous operations.
     */
    void abort();

    /**
     * Asks whether the asynchronous operation should continue.
     * Operation should check this at regular intervals and stop when this returns <code>false</code>.
     * @return true if the operation should continue
     */
    boolean proceed();
}
