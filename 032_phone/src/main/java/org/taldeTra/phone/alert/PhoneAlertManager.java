package org.taldeTra.phone.alert;

import java.util.ArrayList;
import java.util.List;

/**
 * The PhoneAlertManager holds onto a list of
 * active alerts (of any type defined within the 
 * PhoneAlertXlet), and decides which alert
 * should be displayed to the user if there are 
 * more than one applicable alert at any given moment.  
 * This class is used internally by the PhoneAlertXlet, and
 * is not intended for use directly by applications.
 * 
 */
class PhoneAlertManager 
{

  private static final boolean DEBUG = false;

  // the xlet that uses this manager
  private PhoneAlertXlet phoneAlertXlet;

  // the single currently active (non-pending) alert
  private PhoneAlert currentAlert = null;

  // pending alerts
  private List pendingAlerts;

  /**
   * Guards currentAlert and pendingAlerts.
   */
  private Object LOCK = new Object();

  /**
   * Construct a PhoneAlertManager associated with the specified 
   * PhoneAlertXlet. 
   * 
   * @param phoneAlertXlet The xlet for which this will be the manager. 
   */
  PhoneAlertManager(PhoneAlertXlet phoneAlertXlet) 
  { 
    this.phoneAlertXlet = phoneAlertXlet;
    currentAlert = null;
    pendingAlerts = new ArrayList();
  } // end constructor


  PhoneAlert getCurrentAlert()
  {
    synchronized(LOCK) {
      return currentAlert;
    }
  } // end getCurrentAlert()


  /**
   * Display the alert and save it in the manager. 
   * 
   * @param alert The PhoneAlert to be displayed and saved. 
   */
  void show(PhoneAlert alert)
  {
    boolean shownow;
    PhoneAlert previous;
    synchronized(LOCK) {
      previous = currentAlert;
      shownow = saveAlert(alert);
    }

    phoneAlertXlet.show();      // make alert highlight visible on screen

    // A queued alert ends a non-popup current alert, so the next one takes its place. Popups are
    // left until the user closes them.
    if (shownow)
	alert.alert();
    else
	synchronized(LOCK) {
	  if (previous == currentAlert && !previous.isPopup())
	    previous.endAlert();   // end the current alert so the next one is shown
	}
  } // end show()


  private boolean saveAlert(PhoneAlert alert)
  {
    // while there is an active alert in front of the user, queue this
    // one; pending alerts will be shown in order

    boolean shownow;

    synchronized(LOCK) {
      shownow = (currentAlert==null);
      if (shownow)
	currentAlert = alert;
      else {
        pendingAlerts.add(alert);
      }
    }

    return(shownow);
  } // end saveAlert()


  /**
   * Indicate an alert is no longer being shown to the user, and 
   * show the next alert to take the first alert's place.
   * 
   * @param alert The PhoneAlert which is no longer being shown to the
   *            user.
   */
  void alertIsDismissed(PhoneAlert alert)
  {
    // endHandleContent is called for every dismissal, including an alert removed while still
    // pending.
    dismissAlertAndShowNext(alert);

    // Tell the xlet this alert's content has been handled.

    phoneAlertXlet.endHandleContent(); 
    
  } // end alertIsDismissed()


  private void dismissAlertAndShowNext(PhoneAlert alert)
  {
    // If there are no pending alerts (and alert==currentAlert),
    // just set the currentAlert to null. Otherwise, set currentAlert
    // to the next pending alert, remove the next pending alert, and
    // show the next alert.

    synchronized(LOCK) {
      // Only dismissing the current alert promotes the next one. Dismissing a pending alert just
      // drops it from the queue.
      if (alert==currentAlert)
	if (pendingAlerts.isEmpty()) 
	  {
	    currentAlert=null;
	  }
	else 
	  {
	    // Pending alerts are shown first in, first out.
	    currentAlert = (PhoneAlert)(pendingAlerts.remove(0));
	    phoneAlertXlet.show();
	    // This runs while LOCK is held. An alert that ends at once re-enters this method on the
	    // same thread, which works because Java monitors are reentrant.
	    currentAlert.alert();
	  }
      else
	// Just remove alert from the pending list.
	pendingAlerts.remove(alert);
    }
  } // end dismissAlertAndShowNext()


} // end class PhoneAlertManager
