/*
 * Drives the dialing phase of an outgoing call. It reacts to phone call state events, checks them
 * against the outgoing call held by CallStateMgr, refreshes the OutgoingScreen, and moves to the
 * active screen or back when the call connects or ends. setView has to run before any events
 * arrive, because the handlers use myView and myPhoneCallData. A cancel sets a flag and tries the
 * hangup on a new thread; if the call does not exist yet, the dialing handler hangs up once it
 * arrives. Supplementary-service notifications either pop up at once or are kept for the
 * disconnect popup, and cleanup logs the call on its own thread.
 */
package org.taldeTra.phone.outgoing;

import java.awt.EventQueue;

import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.SupplementarySvcNotificationEvent;

import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.phone.base.BaseController;
import org.taldeTra.phone.call.VoiceCallScreen;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.PhoneCallEventHandler;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneCallData;
import org.taldeTra.phone.utils.PhoneServiceUtils;

public class OutgoingController
    extends BaseController
  implements PhoneCallEventHandler
{

  // System Utils
  private PhoneServiceUtils    psUtils;

  /**
   * Copy of the outgoing call's data, reloaded from CallStateMgr by setView and by the dialing,
   * alerting and outgoing handlers. The active, busy and disconnected handlers compare event call
   * ids against it, so it must be loaded before those events arrive.
   */
  private PhoneCallData        myPhoneCallData;

  private OutgoingScreen       myView;
  private StartupXlet          myStartupXlet;

  /**
   * Only ever set to true in this class. It makes the dialing handler hang up and makes the
   * disconnected handler skip its error popup.
   */
  boolean                     cancelCall = false;
  /**
   * Records that a cancel hangup was already issued, so the dialing handler and the cancel thread
   * do not both hang up the call.
   */
  private Boolean              attemptedCancel = Boolean.FALSE;
  /**
   * Keeps repeated cancel calls, such as several Cancel presses, from starting more hangup
   * threads.
   */
  private boolean             cancelMethodHasAlreadyBeenCalled = false;
  /**
   * Set by supplementaryServiceNotify for its two stored codes; when set, the disconnected handler
   * shows it instead of the message mapped from the error code.
   */
  private String              failedToDialMessage;

  public OutgoingController(StartupXlet startUp)
  {
    myStartupXlet = startUp;
    psUtils = PhoneServiceUtils.getInstance();
    resources =  StartupXlet.getResources();
    failedToDialMessage = null;
  }

  //-------------------------------------------------------------------------
  public void setView(OutgoingScreen newView)
  {
    myView = newView;
    myPhoneCallData = CallStateMgr.getOutgoingCallData();
    // Caller id text is filled only when an outgoing call already exists; otherwise the
    // placeholder stays until a call event refreshes the view.
    if( null != CallStateMgr.getOutgoingCall() )
    {
      myView.updateCallerIdText( CallStateMgr.getOutgoingCallData() );
    } // ~ if
  } // ~

  //-------------------------------------------------------------------------
  public void handleDialingPhoneCallEvent( PhoneCallStateChangeEvent event,
                                        final PhoneCall phoneCall )
  {
    myPhoneCallData = CallStateMgr.getOutgoingCallData();
    myView.updateViewWithCallData( myPhoneCallData, true );

    // The view update above runs for any dialing event, but a pending cancel hangs up only the
    // call that is being dialed.
    if( myPhoneCallData.getPhoneCall().callId() == phoneCall.callId() )
    {
      synchronized( attemptedCancel )
      {
        // If we're cancelling a phone call and we didn't
        // just now attempt to hangup do so now
        if( cancelCall && ! attemptedCancel )
        {
          attemptedCancel = Boolean.TRUE;
          hangup( phoneCall );
        } // ~ if
      } // ~ synchronized block
    } // ~ if
  } // ~

  //-------------------------------------------------------------------------
  public void handleAlertingPhoneCallEvent( PhoneCallStateChangeEvent event,
                                         PhoneCall phoneCall )
  {
    myPhoneCallData = CallStateMgr.getOutgoingCallData();
    // Refreshes the stored name from the alerting call before redrawing; unlike the dialing and
    // outgoing handlers, this one does not reload the photo.
    myPhoneCallData.updateName( phoneCall );
    myView.updateViewWithCallData( myPhoneCallData, false );
  } // ~

  //-------------------------------------------------------------------------
  public void handleOutgoingPhoneCallEvent( PhoneCallStateChangeEvent event,
                                         PhoneCall phoneCall )
  {
    myPhoneCallData = CallStateMgr.getOutgoingCallData();
    myPhoneCallData.updateName( phoneCall );
    myView.updateViewWithCallData( myPhoneCallData, true );
    VoiceCallScreen.constructCachedVoiceCallScreenInBackgroundIfNecessary( myStartupXlet );
  } // ~

	//-------------------------------------------------------------------------
	public void handleIncomingPhoneCallEvent(
		final PhoneCallStateChangeEvent	event,
		final PhoneCall					call )
		{
		} // ~

	//-------------------------------------------------------------------------
	public void handleHeldPhoneCallEvent(
		final PhoneCallStateChangeEvent	event,
		final PhoneCall					call )
		{
		} // ~

  //-------------------------------------------------------------------------
  public void cancel()
  {
    // The flag is set even when no new thread starts, so a dialing event that arrives later still
    // sees the cancel request.
    cancelCall = true;
    if (!cancelMethodHasAlreadyBeenCalled) {
      cancelMethodHasAlreadyBeenCalled = true;
      cancelCall();
    }
  }

  //-------------------------------------------------------------------------
  public void hangUpAll()
  {
    psUtils.hangupAllCalls();
  } // ~

  //-------------------------------------------------------------------------
  private void cancelCall()
  {
    // The hangup runs on a new thread so the screen's key and menu handlers do not wait on the
    // phone service. If there is no outgoing call yet, this does nothing and
    // handleDialingPhoneCallEvent hangs up when the call reaches dialing.
    new Thread()
    {
      public void run()
      {
        synchronized( attemptedCancel )
        {
          PhoneCall phoneCall = CallStateMgr.getOutgoingCall();
          if (cancelCall && ! attemptedCancel && phoneCall != null )
          {
            attemptedCancel = Boolean.TRUE;
            hangup(phoneCall);
          } // ~ if
        } // ~ synchronized block
      } // ~
    }.start();
   } // ~

   private void hangup( PhoneCall phoneCall )
   {
       PhoneReply ret = psUtils.hangup(phoneCall);
       // Only a reply with error code -1 counts as success; a null reply or any other code shows
       // the CantHangUp popup.
       if ((null == ret) || (-1 != ret.errorCode()))
       {
         new PopupWindow(resources.getString("CantHangUp"), 1);
       }
     } // ~

  //-------------------------------------------------------------------------
  public void cleanup()
  {
    String name = myPhoneCallData.getName();
    String location = myPhoneCallData.getLocation();
    String address = CallUtils.getCallerIDString( myPhoneCallData );

    // With a null or empty name, both name and location are logged as empty strings. For example,
    // name "" with location "Home" is logged with location "".
    if( name != null && name.length() > 0 )
      trackCall( "application/vnd.taldetra.outgoing-calls",
                 address,
                 name,
                 location );
    else
      trackCall( "application/vnd.taldetra.outgoing-calls",
                 address,
                 "",
                 "" );
  } // ~

  //-------------------------------------------------------------------------
  public void handleActivePhoneCallEvent( PhoneCallStateChangeEvent event,
                                       final PhoneCall phoneCall )
  {
    // Screens switch only when the call that became active is the one being dialed.
    if( myPhoneCallData.getPhoneCall().callId() == phoneCall.callId() )
      myStartupXlet.goFromOutgoingScreenToActiveScreen();
  } // ~

	//-------------------------------------------------------------------------
	public void handleBusyPhoneCallEvent(
		final PhoneCallStateChangeEvent	event,
		final PhoneCall					phoneCall )
		{
		// For the dialed call, a Busy popup is shown on the event thread, and the call is hung up
		// only after the user closes it; the hangup reply is not checked.
		if( myPhoneCallData.getPhoneCall().callId() == phoneCall.callId() )
			EventQueue.invokeLater( new Runnable()
			{
				public void run()
				{
				new PopupWindow(resources.getString("Busy"),
					new PopupClosedListener()
					{
					public void popupClosed()
						{
						psUtils.hangup( phoneCall );
						}
					});
				}
			});
		}

	//-------------------------------------------------------------------------
	public void handleDisconnectingPhoneCallEvent(
		final PhoneCallStateChangeEvent	event,
		final PhoneCall					call )
		{
		} // ~

  //-------------------------------------------------------------------------
  public void handleDisconnectedPhoneCallEvent( final PhoneCallStateChangeEvent event,
                                             final PhoneCall phoneCall )
  {
    if( myPhoneCallData.getPhoneCall().callId() == phoneCall.callId() )
      EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        // After a user cancel, the screen changes at once with no popup. Otherwise a stored
        // supplementary message wins over the text mapped from the event error, and the screen
        // changes when the popup is closed.
        if ( ! cancelCall )
        {
          String message = null;
          if (failedToDialMessage != null)
            message = failedToDialMessage;
          else
            message = PhoneServiceDialerProxy.mapErrorCode_to_errorMessage(
                                                 event.getError(),
                                                 psUtils.getCallerID(phoneCall) );

          new PopupWindow(message, new PopupClosedListener()
            {
                public void popupClosed() {
                  myStartupXlet.goToAppropriateScreen();
                }
              }
                      );
        }
        else
          myStartupXlet.goToAppropriateScreen();
      } // ~
    });
  } // ~

  //-------------------------------------------------------------------------
  public void handleAocChangeEvent( final GSMStateChangeEvent event)
  {
  } // ~

  //-------------------------------------------------------------------------
  private void trackCall(final String incomingCallMIMEType,
                            final String address, final String name, final String location )
  {
    // Logging on a new thread lets cleanup return without waiting for the call log.
    new Thread()
    {
      public void run()
      {
        CallLogMgr.trackCall( incomingCallMIMEType, address, name, location );
      } // ~
    }.start();
  } // ~

  void supplementaryServiceNotify(SupplementarySvcNotificationEvent event) {

    if (event.notification == null) {
      return;
    }

    // The two codes here are only stored for the disconnect popup; every other code gets a popup
    // now. The screen handles the call-forwarding codes itself before passing events here.
    switch (event.notification) {
      case 4101:
      case 4102:
        failedToDialMessage = resources.getString( CallUtils.getEventName(event) );
        break;
      default:
        new PopupWindow(resources.getString( CallUtils.getEventName(event) ));
        break;
    }
  }

  boolean handledSpecialNumber(String specialNumber) {
    System.out.println("OutgoingController.handleSpecialNumber:  specialNumber = \"" + specialNumber + "\"");
    // Only "4" is acted on: it joins the held call with the outgoing call and returns true; any
    // other string returns false and does nothing.
    if ("4".equals(specialNumber)) {
      connectAndRelease();
      return true;
    }
    return false;
  }

  private void connectAndRelease() {
    PhoneCall heldCall = CallStateMgr.getHeldCall();
    // With no held call nothing happens, yet handledSpecialNumber still reports true.
    if (heldCall != null) {
      PhoneCall outgoingCall = CallStateMgr.getOutgoingCall();
      PhoneReply ret = psUtils.connectAndRelease(heldCall, outgoingCall);
      // Same success rule as hangup: only error code -1 avoids the CannotConnectAndRelease popup.
      if ((null == ret) || (-1 != ret.errorCode())) {
        new PopupWindow(resources.getString(
          "CannotConnectAndRelease"), 2);
      }
    } // ~ if
  } // ~
}
