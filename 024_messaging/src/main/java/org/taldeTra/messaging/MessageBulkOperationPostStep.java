package org.taldeTra.messaging;

/**
 * Callback run after a bulk operation, given the runnable that did the work.
 */
public interface MessageBulkOperationPostStep {
  /**
   * Perform the step after a bulk operation has run
   * @param runnable The bulk operation runnable that has done the work.
   */
  void run(MessageBulkOperationRunnable runnable);
}
