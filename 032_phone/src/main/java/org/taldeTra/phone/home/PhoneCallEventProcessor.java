/*
 * Receives phone service events and routes them: call state changes are checked, recorded and
 * passed to StartupXlet's current call event handler by call state, supplementary service
 * notifications go to the outgoing screen or a popup, and alert events and disconnections are
 * serialized into a phone-alert information object on a background thread.
 * registerAsTheEventListener must be called first; it creates the single instance and subscribes
 * it. processEvent is synchronized, so events are handled one at a time in arrival order. Debug
 * tracing to System.err follows StartupXlet.dynamicDebug, and two fields carry the handler name
 * from the start trace to the end trace.
 */
package org.taldeTra.phone.home;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.PhoneBookElement;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.phone.PhoneCallStateChangeEvent;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;
import net.taldeTra.svc.phone.SupplementarySvcNotificationEvent;

import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.phone.outgoing.OutgoingScreen;
import org.taldeTra.phone.utils.CallUtils;
import org.taldeTra.phone.utils.PhoneServiceUtils;
import org.taldeTra.phone.utils.ThreadCop;

/**
 * Class to react to PhoneSvc Call events.
 * <p>
 *
 * Event handling here must be thread safe and must return quickly, otherwise
 * later events are delayed.
 */

public class PhoneCallEventProcessor extends PhoneSvcEventListener {

  private static final boolean DEBUG_HANDLE_CALLS = true;

  /**
   * Set by the first registerAsTheEventListener call; while it is non-null, later calls return
   * without registering anything.
   */
  private static PhoneCallEventProcessor instance;

  private StartupXlet startupXlet;

  /**
   * Monitor/controller of current and recent phone calls.
   */
  private CallStateMgr callStateMgr ;

  private PhoneSvc thePhoneSvc;


    /**
     * Handler class name (without package) and method name saved by startPrintlnForHandlerCall so
     * that endPrintlnForHandlerCall can print the matching END line; both are cleared after that
     * line.
     */
    private String myLastHandlerClassName;
    private String myLastHandlerMethodName;

    /**
     * Private so instances come only from registerAsTheEventListener; the call state manager and
     * phone service are fetched once here and kept for the instance's lifetime.
     */
    private PhoneCallEventProcessor( StartupXlet startupXlet) {
        this.startupXlet = startupXlet;
        this.callStateMgr = CallStateMgr.getInstance();
        this.thePhoneSvc = PhoneServiceUtils.getPhoneService();
    }


  /**
   * It's important that this method return control quickly.
   */

  public static void registerAsTheEventListener( StartupXlet startupXlet)
  {
    // A second call returns here, so the listeners below are registered only once.
    if (instance != null)
      return;

    instance = new PhoneCallEventProcessor( startupXlet);


    // The instance itself receives event types 2, 256 and 2048; processEvent tells them apart by
    // getEventType and treats every type other than 256 and 2048 as a call state change.
    instance.thePhoneSvc.registerEventListener( 2, instance);

    // AOC changes arrive as GSM state change events and are passed to the current handler.
    instance.thePhoneSvc.registerEventListener( 16,
                                                new PhoneSvcEventListener() {

      // Casts every delivered event to GSMStateChangeEvent and acts only on changed values 12, 13
      // and 14; any other value is ignored.
      public synchronized void processEvent( PhoneEvent event)
        {
          GSMStateChangeEvent gsmStateEvent = (GSMStateChangeEvent) event;

          switch (gsmStateEvent.getChangedValue())
            {
            case 12:
            case 13:
            case 14:

              // The handler is looked up again for each event, so it follows whatever StartupXlet
              // holds at that moment; when there is no handler the event is dropped.
              PhoneCallEventHandler currentPhoneCallEventHandler = startupXlet.getCurrentPhoneCallEventHandler();

              if (currentPhoneCallEventHandler != null)
                currentPhoneCallEventHandler.handleAocChangeEvent( gsmStateEvent);

              break;

            default:
              break;
            }

        }
    });



    instance.thePhoneSvc.registerEventListener( 256, instance);

    instance.thePhoneSvc.registerEventListener( 2048, instance);
  }

  /****************************/

  public synchronized void processEvent(PhoneEvent event)
  {
    // Read once per event so every trace block in this method uses the same setting, even if the
    // level changes while the event is being handled.
    boolean isDebug = (StartupXlet.dynamicDebug.getLevel() > 0);

    if (event.getEventType() == 256)
    {

      // Catch supplementary service notification events and pass
      // them to the current screen that can process them.

        final SupplementarySvcNotificationEvent e = (SupplementarySvcNotificationEvent) event;
        // If the current screen is an OutgoingScreen it takes the notification and no popup is
        // shown; any other screen, or null, falls through to the popup.
        Object o = startupXlet.getCurrentScreen();
        if (o instanceof OutgoingScreen)
        {
            ((OutgoingScreen) o).supplementaryServiceNotify(e);
            return;
        }

      // CallUtils turns the notification into a resource key, and the localized text for that key
      // is shown in a PopupWindow; getResources loads the bundle on first use.
      String key = CallUtils.getEventName( (SupplementarySvcNotificationEvent) event);
      // we don't pass this to a handler.
      new PopupWindow( getResources().getString( key));
      return;

    } else if (event.getEventType() == 2048) {

      // If a PHONE_ALERT was received, then get the Handle to the
      // phone-alert InfoService which allows clients
      // to enqueue Alerts to the handler UA.

      queuePhoneAlert( event);
      return;

    }

    // Types 256 and 2048 have returned above, so only type 2 registrations reach this cast.
    PhoneCallStateChangeEvent phoneEvent = (PhoneCallStateChangeEvent) event;

    try
      {

        if (isDebug)
          {
            System.err.println();
            System.err.println( "============================  Received PhoneCallStateChangeEvent  =============================");
          }

        final PhoneCall phoneCall = phoneEvent.getCall();

        // A state change without a call is dropped before it is validated, recorded or dispatched.
        if (phoneCall == null)
        {
            if (isDebug)
                System.err.println("    *** ??? null \"phoneCall\" ??? ***");

            return;
        }

        final int phoneCallState = phoneCall.state();

        String stateName = "";  // for debug
        // The name is used by the debug trace, the ThreadCop label and CallWatchManager; state 4
        // is split by call direction, and an unlisted state becomes its number, so 42 gives "42".
        switch (phoneCallState) {
          case 1:  stateName = "NO_CALL";         break;
          case 2:  stateName = "DIALING";         break;
          case 3:  stateName = "ALERTING";        break;
          case 4:  if (phoneCall.incoming()) stateName = "CONNECTING (incoming)";
                   else                      stateName = "CONNECTING (outgoing)";
                                                  break;
          case 5:  stateName = "ACTIVE";          break;
          case 6:  stateName = "HELD";            break;
          case 7:  stateName = "BUSY";            break;
          case 8:  stateName = "DISCONNECTING";   break;
          case 9:  stateName = "DISCONNECTED";    break;
          default: stateName = Integer.toString( phoneCallState);
        }

        if (isDebug)
          {
            System.err.println( "        ID: " + phoneCall.callId()
                          + ", state: " + stateName
                          + ",   in-transaction: "     + Boolean.toString( phoneEvent.isMsgInTransaction()     ).toUpperCase()
                          + ",   end-of-transaction: " + Boolean.toString( CallUtils.isEndOfTransaction( phoneEvent)).toUpperCase());


            // dialing, connecting or alerting
            if (isDebug && ((phoneCallState == 2) ||
                            (phoneCallState == 4) ||
                            (phoneCallState == 3)))
              {
                String indentA = "    ";

                System.err.println();
                System.err.println( indentA + "Time (ms): " + System.currentTimeMillis() );


                System.err.println( indentA + "Caller ID information:");
                String indentB = indentA + indentA;

                PhoneBookElement callerID = phoneCall.callerID();

                if (callerID == null)
                  System.err.println( indentB + "PhoneBookElement callerID: null");
                else
                  {
                    String  number      = callerID.getPhoneNumber();
                    String  attachment  = callerID.getAttachment();
                    Collection people   = callerID.getPeople();

                    String  indentC  = indentB + "    ";

                    System.err.println( indentB + "PhoneBookElement callerID: {");
                    System.err.println( indentC + "number: "     + ((number     != null) ? "\"" + number     + "\"" : "null"));
                    System.err.println( indentC + "attachment: " + ((attachment != null) ? "\"" + attachment + "\"" : "null"));

                    if (people == null)
                      System.err.println( indentC + "people: null");
                    else
                      {
                        System.err.print( indentC + "people (count = " + people.size() + ") : {");

                        for (Iterator pi = people.iterator();  pi.hasNext();)
                          System.err.print( " \"" + (String)pi.next() + '\"');

                        System.err.println( " }");
                      }

                    System.err.println( indentB + '}');
                  }

              }

            System.err.println();
          }



        // The checker only reports problems: both kinds of PhoneCallStateException are logged here
        // and processing continues with the same call, so an illegal state never stops recording
        // or dispatch.
        try {  PhoneCallStateChecker.check( phoneCall);  }
        catch (PhoneCallStateException ex)
          {
            // ILLEGAL is printed even when debugging is off, while ILLEGAL_BUT_HANDLED is printed
            // only under debug.
            if (ex.getKind() == PhoneCallStateException.ILLEGAL)
              {
                System.err.println( "####################################################################################################");
                System.err.println( "    ILLEGAL PHONE CALL STATE DETECTED");
                System.err.println( "    " + ex.getMessage());
                System.err.println( "####################################################################################################");
                System.err.println();
              }
            else if (ex.getKind() == PhoneCallStateException.ILLEGAL_BUT_HANDLED)
              {
                if (isDebug)
                  {
                    System.err.println( "    NOTE:  Phone Call state is technically illegal, though the Phone App handles it");
                    System.err.println( "    " + ex.getMessage());
                    System.err.println();
                  }
              }
          }


        // fax calls are not handled here
        if (phoneCall.callType() == 2)
          {
            // This return comes after PhoneCallStateChecker has recorded the state but before
            // CallStateMgr sees the call, so the checker tracks these calls while the manager and
            // the handlers do not.
            return;
          }

        // do not use associated phone call here
        callStateMgr.processCall( phoneCall);

        // callStateMgr.processCall has already run, so the call is recorded even when no handler
        // exists and the event goes no further.
        PhoneCallEventHandler currentPhoneCallEventHandler = startupXlet.getCurrentPhoneCallEventHandler();

        if (currentPhoneCallEventHandler == null)
          {
            if (isDebug)
              System.err.println( "   *****  NO HANDLER FOR CURRENT STATE !  *****");
            return;
          }

        // Called with 0 before the handler dispatch and with 1 after it; the second call is still
        // reached when the handler throws, because that failure is caught below.
        CallWatchManager.processCallStateTransition( phoneCall, stateName, 0);

        // Started just before the handler switch and ended in the finally block, so the handler's
        // running time is checked whether it returns or throws.
        ThreadCop handleEventCop = ThreadCop.createAndStart( 0, stateName + ":   ", false);

        boolean handlerFailed = false;


        // Event Handler code follows...
        // Everything except ThreadDeath is caught (including Errors) so a failing handler
        // does not break event processing.

        try {
          // Each state maps to one handler method, with state 4 split by call direction; state 1
          // and any unlisted value reach the default and only print a message.
          switch (phoneCallState)
            {
            case 2:
              startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleDialingPhoneCallEvent");
              currentPhoneCallEventHandler.handleDialingPhoneCallEvent( phoneEvent, phoneCall);
              break;

            case 4:

              if (phoneCall.incoming()) {
                startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleIncomingPhoneCallEvent");
                currentPhoneCallEventHandler.handleIncomingPhoneCallEvent(phoneEvent, phoneCall);
              } else {
                startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleOutgoingPhoneCallEvent");
                currentPhoneCallEventHandler.handleOutgoingPhoneCallEvent(phoneEvent, phoneCall);
              }

              break;

            case 3:
              startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleAlertingPhoneCallEvent");
              currentPhoneCallEventHandler.handleAlertingPhoneCallEvent( phoneEvent, phoneCall);
              break;

            case 5:
              startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleActivePhoneCallEvent");
              currentPhoneCallEventHandler.handleActivePhoneCallEvent(phoneEvent, phoneCall);
              break;

            case 6:
              startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleHeldPhoneCallEvent");
              currentPhoneCallEventHandler.handleHeldPhoneCallEvent(phoneEvent, phoneCall);
              break;

            case 9:
              startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleDisconnectedPhoneCallEvent");
              currentPhoneCallEventHandler.handleDisconnectedPhoneCallEvent( phoneEvent, phoneCall);
              // After the handler, a disconnected call is also queued as a phone alert, the same
              // path as event type 2048; if the handler throws, this step is skipped.
              queuePhoneAlert( phoneEvent);
              break;

            case 7:
              startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleBusyPhoneCallEvent");
              currentPhoneCallEventHandler.handleBusyPhoneCallEvent(phoneEvent, phoneCall);
              break;

            case 8:
              startPrintlnForHandlerCall( currentPhoneCallEventHandler, "handleDisconnectingPhoneCallEvent");
              currentPhoneCallEventHandler.handleDisconnectingPhoneCallEvent( phoneEvent, phoneCall);
              break;

            default:
              System.err.println( "   *****  UNEXPECTED PHONE EVENT STATE: " + phoneCallState +"  *****");
            }
        } catch (ThreadDeath ex) {
          // Rethrown so that a Thread.stop on the event thread is not swallowed with the other
          // Throwables.
          throw ex;
        } catch (Throwable ex) {
          handlerFailed = true;
          ex.printStackTrace();
        } finally {
          // The END trace is skipped after a failure, leaving the name fields set until the next
          // START overwrites them.
          if (handlerFailed == false)
            endPrintlnForHandlerCall();

          handleEventCop.end_and_checkExecutionTime();
        }

        // event processor code follows...

        CallWatchManager.processCallStateTransition( phoneCall, stateName, 1);

      }
    finally
      {
        // The closing banner also prints after the early returns inside the try, such as a null
        // call, a fax call or a missing handler.
        if (isDebug)
          {
            System.err.println( "===============================================================================================");
            System.err.println();
          }
      }
  }


    /**
     * Reads the debug level again instead of taking processEvent's value, and records names only
     * when debugging; for example a handler class a.b.CallHandler is printed as CallHandler, while
     * a name with no period is kept whole.
     */
    private void startPrintlnForHandlerCall( PhoneCallEventHandler currentPhoneCallEventHandler, String debugMethodName) {
        final boolean isDebug = (StartupXlet.dynamicDebug.getLevel() > 0);
        if (!isDebug) {
            return;
        }

        myLastHandlerClassName = currentPhoneCallEventHandler.getClass().getName();

        int period = myLastHandlerClassName.lastIndexOf( '.');

        if (period != -1)
            myLastHandlerClassName = myLastHandlerClassName.substring( period+1);

        myLastHandlerMethodName = debugMethodName;

        System.err.println( "===> " + myLastHandlerClassName + '.' + myLastHandlerMethodName + "  -- START");
        System.err.println();
    }

    /**
     * Prints the END line for the names saved by the last START and then clears them; with
     * debugging off it does nothing and leaves the fields as they are.
     */
    private void endPrintlnForHandlerCall() {
        final boolean isDebug = (StartupXlet.dynamicDebug.getLevel() > 0);
        if (!isDebug) {
            return;
        }

        System.err.println();
        System.err.println( "<=== " + myLastHandlerClassName + '.' + myLastHandlerMethodName + "  -- END");
        myLastHandlerClassName = myLastHandlerMethodName = null;
    }


  private ResourceBundle resources;

  /**
   * Loads the bundle from StartupXlet on first use and caches it in resources; later calls reuse
   * it.
   */
  private ResourceBundle getResources() {
      if (resources == null) {
          resources = StartupXlet.getResources();
      }

      return resources;
  }


  /**
   * Returns at once for a null event; otherwise each call starts its own thread, so alerts for
   * successive events may be in progress at the same time.
   */
  private static void queuePhoneAlert( final PhoneEvent evt) {
      // The work is done on a separate thread so that no exception
      // reaches the event processing thread.

      if (evt == null) {
          return;
      }

      // The thread runs at two above normal priority, set in its instance initializer before
      // start.
      final Thread t = new Thread( "queuePhoneAlert")
          {
              { setPriority( Thread.NORM_PRIORITY + 2); }

              public void run() {
                  boolean returnBad = false;
                  Handle handle = null;
                  ObjectOutputStream outputStream = null;

                  try {
                   
                      // Creates a phone-alert typed object in the InformationService and
                      // serializes the event into its output stream; an event that cannot be
                      // serialized makes writeObject throw an IOException subclass, which is
                      // caught below.
                      handle = ((InformationService) TaldeTraPlatform.getService( InformationService.class))
                          .create( "application/vnd.taldetra.phone-alert", 
                                   4, 
                                   null);

                      outputStream = 
                          new ObjectOutputStream( (OutputStream) handle.getTypedObject( OutputStream.class));


                      outputStream.writeObject( evt);
                      outputStream.flush();


                      int previousLaunchStatus, currentLaunchStatus;

                      // Launches the notify action on the new object's URI and returns a TID whose
                      // status is then polled.
                      final TID tid = ((ContentManager) TaldeTraPlatform.getService( ContentManager.class))
                          .launch(URI.create( handle.getURI()),
                                  "notify",
                                  "application/vnd.taldetra.phone-alert");

                      // Waiting requires holding the TID's monitor; each wait ends on a notify of
                      // tid or after 35 seconds, and interrupts are ignored.
                      synchronized (tid) {

                          previousLaunchStatus = currentLaunchStatus = tid.getStatus();

                          // wait while the launch status keeps changing and is below 3
                          while (returnBad == false &&
                                 currentLaunchStatus < 3) {
                              // The loop ends once the status is 3 or more, or when a wait
                              // finishes with the status unchanged; for example statuses 1, then 2
                              // after the first wait, then 2 again after the second set returnBad,
                              // and the handle is removed.
                              try { tid.wait( 35 * 1000); } 
                              catch(InterruptedException e) {}

                              if ((currentLaunchStatus = tid.getStatus()) == previousLaunchStatus)
                                  returnBad = true;
                              
                              previousLaunchStatus = currentLaunchStatus;
                          }
                      }
                  } catch (InformationServiceException ex) {
                      ex.printStackTrace( System.err);
                      returnBad = true;
                  } catch (IOException ex) {
                      ex.printStackTrace( System.err);        
                      returnBad = true;
                  } finally {
                      // The handle is removed only when creation or serialization failed or the
                      // launch stalled; after a launch that reaches status 3 or more it is kept,
                      // and errors from remove and close are ignored.
                      if (returnBad && (handle != null)) {
                          try { handle.remove(); } catch (InformationServiceException ex) {}
                      }

                      if (outputStream != null) { 
                          try { outputStream.close();      } catch (IOException ex) {}
                      }
                  }
              }
          };

      t.start();
  }
}
