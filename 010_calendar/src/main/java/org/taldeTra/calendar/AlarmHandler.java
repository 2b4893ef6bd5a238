/*
 * Runs as an xlet that registers itself as a content handler and, when handed an alarm or a
 * calendar event, raises its window and shows an alert screen. initXlet must run first: it stores
 * the context, starts the screen state machine on the boot screen and registers with
 * HandlerRegistrar. handleContent packs the URI and MIME type into a map and, on the AWT event
 * thread, resolves the URI to an information handle. For matching items it stores the request's
 * TID and feeds BOOT_CMD into commandRequest, which moves the state machine to AlarmAlertScreen.
 * That screen's snooze or dismiss command completes the stored TID and ends the xlet.
 */
package org.taldeTra.calendar;

import java.awt.EventQueue;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.pim.Event;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.ToDo;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

public class AlarmHandler implements Xlet, ContentHandler, ScreenOwner {
  
  public static final String BOOT_CMD = "boot" ;
  
  // states
    private static final int XLET_BOOT_SCREEN = 0 ;
    /**
     * Reached from the boot state on BOOT_CMD; commandRequest routes every command in this state
     * to alarmAlertTransition.
     */
    private static final int ALARM_ALERT_SCREEN = 1 ;
  
  private static final String CALENDAR_MIME_TYPE = "text/x-vcalendar";

  /**
   * Handles of this type start the alert with no PIM item check; AlarmObject stores its saved
   * alarms under the same string.
   */
  private static final String ALARM_MIME_TYPE = "application/taldetra.calendar.alarm";

  private XletContext xletContext ;
  private ScreenState screenState ;
  /**
   * TID of the request the alert screen answers; it stays null until an alert starts, is set just
   * before BOOT_CMD is sent, and is cleared by handleContentDone.
   */
  private TID taskId = null ;

  public void initXlet( XletContext context ) throws XletStateChangeException {
    xletContext = context ;
    
    try {
      // A missing container ends init before registration, so content is never routed to an xlet
      // that has no window.
      screenState = new ScreenState(context,XLET_BOOT_SCREEN,AlarmHandler.class);
    } catch ( UnavailableContainerException e ) {
      throw new XletStateChangeException("Cannot find a valid container");
    }
    
    try {
      HandlerRegistrar svc =
        (HandlerRegistrar)TaldeTraPlatform.getService(HandlerRegistrar.class);
      svc.register(this);
    } catch ( ContentException e ) {
      XletStateChangeException xse = new XletStateChangeException(
        "Cannot register Alarm Handler content handler");
      xse.initCause(e);
      throw xse;
    }
  }

  public void startXlet() throws XletStateChangeException {

  }

  public void pauseXlet() {

  }

  public void destroyXlet( boolean unconditional ) throws XletStateChangeException {

  }

  public void handleContent( 
    final TID id, final URI uri, String ctype, final String mtype ) throws ContentException {
    
    // Both values are strings; bootTransitions later casts this map to HashMap when it builds
    // AlarmAlertScreen, so it has to stay a HashMap.
    final Map _bootData = new HashMap();
    _bootData.put("uri",uri.toString());
    _bootData.put("mimeType",mtype);

    // The lookup and window changes run later on the AWT event thread. handleContent returns at
    // once, and lookup failures are handled there instead of reaching the caller.
    EventQueue.invokeLater( new Runnable () {
      public void run() {
        try {
          InformationService infoSvc = 
            (InformationService)TaldeTraPlatform.getService(InformationService.class);
          // A URISyntaxException or InformationServiceException from this lookup lands in the
          // catches below, which complete the TID at once because no alert will answer it.
          Handle h = infoSvc.getHandle(uri.toString()) ;
          
          final Map bootData = _bootData ;
          
          if ( CALENDAR_MIME_TYPE.equals(h.getType()) ) {
            PIMItem item = (PIMItem)h.getTypedObject(PIMItem.class);
            if ( item instanceof Event ) {
              try {
                // getWindowAncestor climbs from the xlet container to its top-level window; if the
                // container is unavailable, both the raise and the alert are skipped and taskId is
                // left unchanged.
                SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront() ;
                taskId = id ;
                commandRequest(BOOT_CMD,bootData);
              } catch(UnavailableContainerException e) {
                // ignore
              }
            } else if ( item instanceof ToDo ) {
              try {
                SwingUtilities.getWindowAncestor(xletContext.getContainer()).toBack();
              } catch(UnavailableContainerException e) {
                // ignore
              }
            }
          } else if ( ALARM_MIME_TYPE.equals(h.getType()) ) {
            try {
              SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront() ;
              taskId = id ;
              commandRequest(BOOT_CMD,bootData);
            } catch(UnavailableContainerException e) {
              // ignore
            }
          }
        } catch( URISyntaxException e ) {
          e.printStackTrace();
          contentDone(id);
        } catch( InformationServiceException e ) {
          e.printStackTrace();
          contentDone(id);
        }
      }
    });
  }

  public void commandRequest( String cmd, Object data ) {
    // Dispatch goes by the current screen state, not by the command: a BOOT_CMD that arrives while
    // the alert is already showing goes to alarmAlertTransition, matches neither branch there and
    // reaches ScreenState.unknownCmd.
    switch(screenState.getState()) {
      case XLET_BOOT_SCREEN: bootTransitions(cmd,data); break ;
      case ALARM_ALERT_SCREEN: alarmAlertTransition(cmd,data); break ;
      default: throw new IllegalStateException("Invalid application state"+screenState ) ;
    }
  }

  private void bootTransitions( String cmd, Object data ) {
    if ( BOOT_CMD.equals(cmd) ) {
      // changeState receives the new screen together with the command and data that caused the
      // change.
      screenState.changeState(ALARM_ALERT_SCREEN,new AlarmAlertScreen((HashMap)data,this),cmd,data);
    } else ScreenState.unknownCmd(cmd) ;
  }
  
  private void alarmAlertTransition(String cmd,Object data ) {
    // Snooze and dismiss take the same path here: complete the pending request, then tell the
    // container the xlet is destroyed.
    if ( "AlarmAlertScreen_snooze".equals(cmd)) {
      handleContentDone();
      xletContext.notifyDestroyed();
    } else if ( "AlarmAlertScreen_dismiss".equals(cmd)) {
      handleContentDone();
      xletContext.notifyDestroyed();
    } else ScreenState.unknownCmd(cmd);
  }
  
  private void handleContentDone() {
    try {
      if ( taskId != null ) {
        taskId.done();
      }
    } catch ( ContentException e ) {
      // If done throws, the CalendarException skips the assignment below, so taskId keeps its
      // value.
      throw new CalendarException(e.getMessage(),e);
    }
    taskId = null ;
  }

  /**
   * Completes a request that shows no alert, leaving taskId to the alert already showing.
   */
  private void contentDone( TID id ) {
    try {
      id.done();
    } catch ( ContentException e ) {
      throw new CalendarException(e.getMessage(),e);
    }
  }
}
