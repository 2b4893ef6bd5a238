/*
 * Handles the incoming call for the incoming-call screen: the screen's menu actions and keys call
 * acceptCall, declineCall and silence, while the phone's call events arrive through the two
 * non-empty event handlers. The call data is taken from CallStateMgr once, in the constructor, and
 * both acting handlers match an event's call against it, so events for other calls do nothing.
 * Ringing goes through the base class's ring player. The accepted flag decides whether a
 * disconnect is logged as missed, and the log entry is written on a thread of its own.
 */
package org.taldeTra.phone.incoming;

import java.awt.Container;
import java.awt.EventQueue;

import javax.microedition.media.MediaException;

import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.SoundQueue;
import org.taldeTra.phone.base.BaseController;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.PhoneCallEventHandler;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneCallData;
import org.taldeTra.phone.utils.PhoneServiceUtils;

/**
 * Controller for the incoming-call screen: rings, accepts or declines the
 * call held in myPhoneCallData, and logs it as received or missed.
 */
public class IncomingController
    extends BaseController
  implements PhoneCallEventHandler
{
  /**
   * Key of the ringtone in the current mode's settings.
   */
  private static final String RINGTONE_KEY = "ringTone";

  private PhoneServiceUtils    psUtils;
  /**
   * Read once in the constructor; later actions and event matches all use this call.
   */
  private PhoneCallData        myPhoneCallData;
  private IncomingScreen       myView;
  private StartupXlet          myStartupXlet;

  /**
   * Set once the user accepted; an accepted call is logged as received, any
   * other that ends while this screen is up as missed.
   */
  private boolean             accepted = false;

  /**
   * resources belongs to BaseController and is set here; the incoming call's data must already be
   * in CallStateMgr when the controller is made.
   */
  public IncomingController(StartupXlet startUp)
  {
    myStartupXlet = startUp;
    psUtils = PhoneServiceUtils.getInstance();
    resources = StartupXlet.getResources();
    myPhoneCallData = CallStateMgr.getIncomingCallData();
  }

  public void setView(IncomingScreen newView)
  {
    myView = newView;
  }

  PhoneCallData getPhoneCallData()
  {
    return myPhoneCallData;
  }

  /**
   * The ringtone the mode names, or null.
   */
  String getRingTone()
  {
    // Looked up anew on each call; IncomingScreen also uses it to decide whether the ringtone is a
    // video.
    return PhoneSettingsListener.getModeSettings().getProperty(RINGTONE_KEY);
  }

  /**
   * Rings with the mode's ringtone and volume, unless the mode is silent or
   * vibrate. A video ringtone plays into videoPanel.
   */
  void startRinging(Container videoPanel)
  {
    // Silent and vibrate modes return before the ring player is fetched or set up.
    if (isMode("silent") || isMode("vibrate"))
      return;
    // Volume and the video panel are set on the player before the tone is added.
    SoundQueue ringPlayer = getRingPlayer();
    ringPlayer.setVolume(getVolume());
    ringPlayer.setVideoRingtoneScreen(videoPanel);
    try
    {
      // A MediaException is printed and dropped, so the screen stays up without a ringtone.
      ringPlayer.add(getRingTone());
    }
    catch (MediaException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * With an active and a held call the active one is dropped; otherwise any
   * active call is put on hold.
   */
  public void acceptCall()
  {
    // Ringing stops before the answer, whether or not the answer succeeds.
    stopRingPlayer();
    // Same test IncomingScreen uses for its menu label: only with both an active and a held call
    // is the second argument to answer false.
    boolean thirdCall = (CallStateMgr.getActiveCall() != null) &&
                        (CallStateMgr.getHeldCall() != null);
    PhoneReply ret = psUtils.answer(myPhoneCallData.getPhoneCall(), !thirdCall);
    // Success is a reply whose errorCode is -1; a null reply or any other code shows the
    // CantAnswer popup and returns with accepted still false, so a later disconnect of this call
    // is logged as missed.
    if ((null == ret) || (-1 != ret.errorCode()))
    {
      new PopupWindow(resources.getString("CantAnswer"), 2);
      return;
    }
    // Set before logging, so the disconnect of this call is not logged again as missed.
    accepted = true;
    trackCall("application/vnd.taldetra.received-calls");
  }

  /**
   * Rejects the call as user busy.
   */
  public void declineCall()
  {
    // Declining leaves accepted false, so the disconnect that follows is logged as missed, as
    // PhoneTest expects for a declined call.
    stopRingPlayer();
    psUtils.release(myPhoneCallData.getPhoneCall());
  }

  public void silence()
  {
    muteRingPlayer();
  }

  void stopRinging()
  {
    stopRingPlayer();
  }

  public void handleActivePhoneCallEvent( PhoneCallStateChangeEvent event,
                                       PhoneCall phoneCall )
  {
    // Only the call this screen shows counts; an event for any other call is ignored.
    if( isSameCall(myPhoneCallData.getPhoneCall(), phoneCall) )
    {
      stopRingPlayer();
      myStartupXlet.leaveScreenBecauseOfNewActiveCall(phoneCall);
    }
  }

  public void handleDisconnectedPhoneCallEvent( PhoneCallStateChangeEvent event,
                                             PhoneCall phoneCall )
  {
    if( isSameCall(myPhoneCallData.getPhoneCall(), phoneCall) )
    {
      stopRingPlayer();
      // Any call not accepted, whether declined, ended by the caller or failed to answer, is
      // logged as missed.
      if( ! accepted )
        trackCall("application/vnd.taldetra.missed-calls");
      // Call events come in off the event thread, so the screen change is posted to the AWT event
      // queue.
      EventQueue.invokeLater( new Runnable()
      {
        public void run()
        {
          myStartupXlet.goToAppropriateScreen();
        }
      });
    }
  }

  /**
   * The other call events need nothing from this screen.
   */
  public void handleIncomingPhoneCallEvent( PhoneCallStateChangeEvent event, PhoneCall phoneCall ) { }
  public void handleDialingPhoneCallEvent( PhoneCallStateChangeEvent event, PhoneCall phoneCall ) { }
  public void handleAlertingPhoneCallEvent( PhoneCallStateChangeEvent event, PhoneCall phoneCall ) { }
  public void handleOutgoingPhoneCallEvent( PhoneCallStateChangeEvent event, PhoneCall phoneCall ) { }
  public void handleBusyPhoneCallEvent( PhoneCallStateChangeEvent event, PhoneCall phoneCall ) { }
  public void handleHeldPhoneCallEvent( PhoneCallStateChangeEvent event, PhoneCall phoneCall ) { }
  public void handleDisconnectingPhoneCallEvent( PhoneCallStateChangeEvent event, PhoneCall phoneCall ) { }
  public void handleAocChangeEvent( GSMStateChangeEvent event ) { }

  private void trackCall(final String callType)
  {
    // Values are read on the calling thread, and a null name or location becomes an empty string;
    // CallLogMgr.trackCall runs on a new thread, so the event handler does not wait for it.
    final String name = myPhoneCallData.getName();
    final String location = myPhoneCallData.getLocation();
    final String address = CallUtils.getCallerIDString( myPhoneCallData );
    new Thread()
    {
      public void run()
      {
        CallLogMgr.trackCall( callType, address,
                              name == null ? "" : name,
                              location == null ? "" : location );
      }
    }.start();
  }
}
