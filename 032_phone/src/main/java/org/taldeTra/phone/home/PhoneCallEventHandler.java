package org.taldeTra.phone.home;

import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;

/**
 * One callback per call state, each given the event and the call it concerns. The nine call
 * handlers line up by name with the nine CallStateMgr states, with incoming and outgoing
 * connecting handled separately. AOC changes arrive as a GSM event with no call.
 */
public interface PhoneCallEventHandler
{
  //control entered incoming call state
  void handleIncomingPhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);
  //control entered outgoing dialing state
  void handleDialingPhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);
  //control entered alerting state
  void handleAlertingPhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);
  //control entered outgoing connecting state
  void handleOutgoingPhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);
  //control entered active call state
  void handleActivePhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);
  //control entered busy call state
  void handleBusyPhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);
  //control entered held call state
  void handleHeldPhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);
  //control entered disconnecting call state
  void handleDisconnectingPhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);
  //control entered disconnected call state
  void handleDisconnectedPhoneCallEvent(PhoneCallStateChangeEvent ev, PhoneCall pc);

  //AOC changed
  void handleAocChangeEvent(GSMStateChangeEvent event);
}
