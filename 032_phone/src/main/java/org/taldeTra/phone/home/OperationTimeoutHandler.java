/*
 * Called by InProgressOperation with the operation name when its timeout expires.
 */
package org.taldeTra.phone.home;

public interface OperationTimeoutHandler
{
  public void handleTimeout(String operation);
}
