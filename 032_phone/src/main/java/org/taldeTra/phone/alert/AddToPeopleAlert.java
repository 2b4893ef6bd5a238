package org.taldeTra.phone.alert;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMException;
import javax.swing.JOptionPane;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneCall;

import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.swing.AddToPerson;

/**
 * This alert is used to tell the user that they should consider
 * adding the phone number of an incoming call to their People
 * contact.
 * 
 */
public class AddToPeopleAlert extends PhoneAlert {

  /**
   * The PhoneAlertXlet's resource bundle.
   */
  private static ResourceBundle ourResources = null;

  // localized text
  private static String YES_OPTION;
  /**
   * YES_OPTION and NO_OPTION are set once by initResources. They are passed to the panes as
   * options, and the listeners below compare the chosen value against YES_OPTION with equals.
   */
  private static String NO_OPTION;

  // the phone number of the incoming call
  private String myPhoneNumber;

  /**
   * Several paths can call endAlert: the dialog listeners, the screen callbacks, the worker
   * threads and the manager. This flag makes sure the manager is told only once.
   */
  private boolean alertEnded = false;

  private AlertOptionPane currentOptionPane;

  private AddToPerson atpScreen;

  /**
   * Construct an AddToPeopleAlert. 
   * 
   * @param alertXlet The PhoneAlertXlet to be used by the alert.
   * @param call The new incoming call that has triggered this alert.
   * @param gotMatch If true, the user is first asked to confirm adding
   *                 the number; otherwise the Add To Person screen is
   *                 shown directly.
   */
  AddToPeopleAlert(PhoneAlertXlet alertXlet, PhoneCall call, boolean gotMatch) {
    // This must run before YES_OPTION and NO_OPTION are used further down in the constructor.
    super(alertXlet);
    initResources();

    myPhoneNumber = call.callerID().getPhoneNumber();

    if (gotMatch) {
      currentOptionPane = new AlertOptionPane(
        MessageFormat.format(ourResources.getString("ConfirmAddToPeople"),
                             new String [] {myPhoneNumber}),
        JOptionPane.INFORMATION_MESSAGE,
        JOptionPane.YES_NO_OPTION,
        null,
        new Object[] { YES_OPTION, NO_OPTION });

      // cancel() later sets this value, which the listener treats as a No, so it ends the alert.
      currentOptionPane.setCancelValue(NO_OPTION);

    } else {

      currentOptionPane = null;

    }

  }

  /**
   * Loads the bundle on the first construction. Every later instance shares the same bundle and
   * option strings.
   */
  private static void initResources() {
    if (ourResources == null) {
      // initialize the resources for phone alerts
      ourResources = ResourceBundle.getBundle("org/taldeTra/phone/resources");

      YES_OPTION = ourResources.getString("Yes");
      NO_OPTION = ourResources.getString("No");
    }
  }

  void alert() {

    if (currentOptionPane == null) {

      addToPerson();
      // ends on addToPerson's handleCancel, handleContinue, or handleNew
      // method.

    } else {
      
      // ask the user whether to add the number to People
      currentOptionPane.createInternalFrame(myAlertXlet.getXletContainer(), ourResources.getString("AddPeople"));
      // Clearing currentOptionPane first means a later endAlert will not cancel a pane that has
      // already been answered.
      currentOptionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            currentOptionPane = null;
            if (YES_OPTION.equals(evt.getNewValue())) {
              // add the phone number to an existing contact
              addToPerson();
              // ends on addToPerson's handleCancel, handleContinue, or handleNew
              // method.

            } else {
              endAlert();
            }
          }
        });
      
    }

  }

  /**
   * Display the TaldeTra Add To Person screen so the user can add the phone
   * number to a new or existing contact in their People list.
   */
  private void addToPerson() {
    atpScreen = new AddToPerson(null) {
        public void handleContinue(Handle h) { 
          AddToPeopleAlert.this.handleContinue(h); 
        }
        public void handleNew() { 
          AddToPeopleAlert.this.handleNew(); 
        }
        public void handleCancel() { 
          AddToPeopleAlert.this.handleCancel(); 
        }
    };
    myAlertXlet.displayScreen(atpScreen, true);
  }

  public void handleNew()
  {
    // Add a new People contact with this Voice number already filled in.
      Thread th = new Thread("handleNew") { 
          public void run() { 
            // URLEncoder turns the comma and any plus sign into escapes, e.g. "home,+44123"
            // becomes "home%2C%2B44123". UTF-8 is a charset every Java platform must support, so
            // the catch branch does not run in practice.
            String uri = "home,"+myPhoneNumber; 
            try {
              uri = URLEncoder.encode(uri, "UTF-8");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            ContentManager cm = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);

            TID tid = cm.launch(URI.create(uri), 
                                "new_phone", 
                                "application/vnd.taldetra.people");
            
            // Wait until the launched People app reaches status 3, giving
            // up when a 30 second wait brings no status change.

            synchronized (tid) {
              int current = 0;
              int prev = tid.getStatus();  
              // Each round waits at most 30 s, and wait requires the tid monitor held above. The
              // loop keeps going as long as the status keeps changing, e.g. 1 then 2 then 3. It
              // stops at 3, or after the first wait that ends with the status unchanged.
              while (prev < 3) {
                try {
                  tid.wait(30000);
                } catch (InterruptedException ie) { 
                }
                current = tid.getStatus(); 
                if (current != prev) {
                  prev = current; 
                }
                else break;
              }
            }

            // Make this Phone Xlet's user interface visible again.
            removeAddToPeopleScreen_and_endAlert();

          } 
        };
      th.setPriority(Thread.NORM_PRIORITY);
      th.start();
  }

  private void handleCancel()
  {
    removeAddToPeopleScreen_and_endAlert();
  }

  /**
   * atpScreen is cleared before endAlert so that endAlert does not schedule handleCancel on this
   * screen. That call would lead back into this method.
   */
  private void removeAddToPeopleScreen_and_endAlert() 
  {
    atpScreen = null;
    myAlertXlet.displayScreen(null, false);    
    endAlert();
  }
	
  private void handleContinue(Handle h)
  {
    // Get the existing contact raw handle so we access it directly.

    Contact contact=null;
    try {
      contact = (Contact)h.getTypedObject(Contact.class);
    } catch(Exception e) {
      e.printStackTrace();
      return;
    }

    // See if the contact has a home Voice number.

    String phoneNumber=null;
    int homeIndex = 0;
    int numVoiceNumbers = contact.countValues(Contact.TEL);

    for (int v = 0; v<numVoiceNumbers; v++) {
      int attr = contact.getAttributes(Contact.TEL, v);
      // Other attribute bits may also be set. The number only needs to include ATTR_HOME.
      if ((attr & Contact.ATTR_HOME) == Contact.ATTR_HOME) {
        // This number is marked as the home voice number.
        phoneNumber = contact.getString(Contact.TEL, v);
        homeIndex = v;
        break;
      }
    }

    // Final copy so the anonymous Thread classes below can use the contact.
    final Contact fcontact = contact;
    final int fhomeIndex = homeIndex;

    // The contact write runs on the ThreadWorkerProxy worker, not the event thread. The finally
    // block ends the alert whether or not commit succeeds.
    if (phoneNumber==null) {
      // User has not assigned a home Voice number. Save it as the
      // home voice number.
      ThreadWorkerProxy.getInstance().add(
        new Thread("phone-alert notify") { 
            public void run() { 
              try {
                fcontact.addString(Contact.TEL, Contact.ATTR_HOME, myPhoneNumber);
                fcontact.commit();
              } catch (PIMException pe) {
                pe.printStackTrace();
              } finally {
                removeAddToPeopleScreen_and_endAlert();
              }
            } 
          });
      return;
    } else {
	
      // The contact already has a home Voice number.

      if (myPhoneNumber.equals(phoneNumber)) {
        // Not changed. Just return without creating alert.
        removeAddToPeopleScreen_and_endAlert();
        return;
      }
	
      // Display a "Are you sure?" dialog to verify the
      // People Contact change.

      currentOptionPane = new AlertOptionPane(
        ourResources.getString("ConfirmOverwrite"),
        JOptionPane.WARNING_MESSAGE,
        JOptionPane.YES_NO_OPTION,
        null,
        new Object[] { YES_OPTION, NO_OPTION });

      currentOptionPane.setCancelValue(NO_OPTION);

      currentOptionPane.createInternalFrame(myAlertXlet.getXletContainer(), ourResources.getString("Confirm"));
      currentOptionPane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            currentOptionPane = null;
            if (YES_OPTION.equals(evt.getNewValue())) {
              // Overwrite the contact's home phone number.
              ThreadWorkerProxy.getInstance().add(
                new Thread("phone-alert notify") { 
                    public void run() { 
                      try {
                        fcontact.setString(Contact.TEL, fhomeIndex, Contact.ATTR_HOME, myPhoneNumber);
                        fcontact.commit();
                      } catch (PIMException pe) {
                        pe.printStackTrace();
                      } finally {
                        removeAddToPeopleScreen_and_endAlert();
                      }
                    } 
                  });
              return;

            } else {
              // Leave the contact unchanged.
              removeAddToPeopleScreen_and_endAlert();
            }
          }
        });

    }
  }

  /**
   * Ends the alert only once. It cancels any open dialog, then closes the Add To Person screen on
   * the event thread, then tells the manager. A cancelled dialog's listener calls endAlert again,
   * and the flag absorbs that second call.
   */
  protected void endAlert() {
    if (!this.alertEnded) { 

      this.alertEnded = true;
      if (currentOptionPane != null) {
        AlertOptionPane cop = currentOptionPane;
        currentOptionPane = null;
        // cancel only schedules setValue on the event thread, so the listener runs after this
        // method returns.
        cop.cancel();
      }

      if (atpScreen != null) {
        final AddToPerson atp = atpScreen;
        atpScreen = null;
        // close the Add To Person screen on the event thread
        EventQueue.invokeLater(new Runnable() {
            public void run() {
              // Act as though the user said Cancel when the "Add to People"
              // alert was dismissed.
              atp.handleCancel();
            }
          });
      }

      // let the manager dismiss this alert and show the next one
      super.endAlert();
    }
  }

}
