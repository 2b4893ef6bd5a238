/*
 * Callback given a call, its new state string and a condition.
 */
package org.taldeTra.phone.home;

import net.taldeTra.svc.phone.PhoneCall;

public interface CallWatcher
{
  public void noteStateChange(PhoneCall pc, String newState, int condition);
}
