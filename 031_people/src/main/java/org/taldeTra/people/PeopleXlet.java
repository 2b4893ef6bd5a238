/*
 * Runs a contacts application as an Xlet by keeping one ScreenState and sending screen commands
 * through commandRequest, which switches on the current state constant to a per-screen transition
 * method that picks the next state and screen. The person details screen lives in a field and is
 * handed back to after each chooser or editor screen, so the edits made there update that same
 * object in place; the people list and list details screens are cached in fields the same way.
 * Camera and video controllers are held while the camera screen is in use and are closed on pause,
 * destroy or a case-close event from the platform event manager. Static helpers find a contact by
 * phone number or e-mail through the information service and load themed or URL-based icons.
 * initXlet must run before anything else, because it creates the ScreenState that the other
 * methods read.
 */
package org.taldeTra.people;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.events.CaseCloseEvent;
import net.taldeTra.events.CaseEvent;
import net.taldeTra.events.CaseOpenEvent;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.TaldeTraEntry;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.evtmgr.EventManager;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.camera.CameraController;
import org.taldeTra.basickit.camera.Snapshot;
import org.taldeTra.basickit.camera.VideoController;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.sim_phonebook_mgr.Contact2SimNameFormatScreen;
import org.taldeTra.sim_phonebook_mgr.CopyPeopleScreen;
import org.taldeTra.sim_phonebook_mgr.Sim2ContactNameFormatScreen;
import org.taldeTra.uekit.camera.CameraScreen;
import org.taldeTra.uekit.smartSearch.SmartSearchScreen;
import org.taldeTra.uekit.swing.DateTimeChooser;
import org.taldeTra.uekit.swing.PeopleChooser;
import org.taldeTra.uekit.time.DateTimeScreen;

/**
 * Implements the send and record key handler interfaces so hardware key presses reach the xlet,
 * which hands them on to the current screen when that screen can handle them.
 */
public class PeopleXlet
	implements MappedSendKeyHandler, MappedRecordKeyHandler, Xlet, ScreenOwner {

   private static final boolean DEBUG = false;

   private XletContext 		xletContext;
   /**
    * Holds the current state constant and current screen; commandRequest switches on its state, so
    * it must be set by initXlet before any command arrives.
    */
   private ScreenState			screenState;
   /**
    * Set by getCameraScreen or a 'cs_reset camera' command; the pause, cs_cancel and case-close
    * paths close it and set it back to null.
    */
   private CameraController		camController;
   private VideoController		videoController;
   /**
    * Created lazily by getPeopleListScreen and then reused, so its selection and cache survive
    * trips to other screens.
    */
   private PeopleListScreen 	peopleListScreen;
   /**
    * Shared by the details editor and its sub-screens: the update helpers below modify this object
    * directly and return it, so it must be non-null when they run.
    */
   private PersonDetailsScreen	personDetailsScreen;
   /**
    * Replaced through ListDetailsScreen.getInstance whenever a list is opened or a person is
    * added; getListDetailsScreen returns this field as it is.
    */
   private ListDetailsScreen	listDetailsScreen;
   /**
    * Kept so cleanup can stop a copy that is still running.
    */
   private CopyPeopleScreen copyPeopleScreen;

   // Application level navigation states
   public static final int PEOPLE_LIST_SCREEN        = 0;
   public static final int PERSON_DETAILS_SCREEN     = 1;
   public static final int LIST_DETAILS_SCREEN       = 2;
   public static final int PEOPLE_CHOOSER_SCREEN     = 3;
   public static final int FIELD_CHOOSER_SCREEN      = 4;
   public static final int ADDRESS_EDITOR_SCREEN     = 5;
   public static final int RINGTONE_CHOOSER_SCREEN   = 6;
   public static final int PICTURE_CHOOSER_SCREEN    = 7;
   public static final int DATE_TIME_SCREEN          = 8;
   public static final int SPEED_DIAL_CHOOSER_SCREEN = 9;
   public static final int CATEGORY_CHOOSER_SCREEN   = 10;
   public static final int CAMERA_SCREEN             = 11;
   public static final int VOICE_TAG_SCREEN          = 12;
   public static final int SMART_SEARCH_SCREEN       = 13;
   public static final int COPY_PEOPLE_SCREEN        = 14;
   /**
    * The two name-format states are entered from COPY_PEOPLE_SCREEN, and both go back to the
    * people list on 'cancel'.
    */
   public static final int SIM_2_CONTACT_NAME_FORMAT_SCREEN        = 15;
   public static final int CONTACT_2_SIM_NAME_FORMAT_SCREEN        = 16;


   /**
    * Posted by initXlet and handled in the people list state, which is the state ScreenState
    * starts in, where it shows the people list screen.
    */
   public static final String BOOT_CMD = "boot";

   /**
    * Remembers which screen opened the details screen: 'list_details_view_person' makes done and
    * cancel return to the list details screen, and any other value, null included, returns to the
    * people list.
    */
   private String personDetailsScreenReturnCmd;
   /**
    * Guards registration so a second initXlet on the same instance does not add duplicate key and
    * case listeners.
    */
   private boolean listenersRegistered;
   /**
    * Root container from the xlet context; its window ancestor receives the key listeners and is
    * sent to the back during cleanup.
    */
   private Container xletContainer;

   /**
    * Stores the context, builds the ScreenState starting in PEOPLE_LIST_SCREEN, registers the
    * listeners once, then queues BOOT_CMD. A missing container is rethrown as
    * XletStateChangeException with the original as its cause, so initialisation fails instead of
    * running without a screen.
    */
   public void initXlet(XletContext context)
   throws XletStateChangeException {

      xletContext = context;

      try {
          xletContainer = xletContext.getContainer();
          screenState = new ScreenState(xletContext, PEOPLE_LIST_SCREEN, PeopleXlet.class);
      } catch (UnavailableContainerException e) {
         System.out.println("PeopleXlet.initXlet(): ERROR " + e.getMessage());
         e.printStackTrace();
         XletStateChangeException xe =
             new XletStateChangeException("PeopleXlet init failed");
         xe.initCause(e);
         throw xe;
      }

      if (! listenersRegistered) {
          listenersRegistered = true;
          // register the send key and case listeners only once
          MappedSendKeyListener.addSendKeyListener(SwingUtilities.getWindowAncestor(xletContainer), this);
          MappedRecordKeyListener.addRecordKeyListener(SwingUtilities.getWindowAncestor(xletContainer), this);
          configureCaseListener();
      }
      // Posting the boot command rather than calling it directly lets initXlet return before the
      // first screen is built, and it runs commandRequest on the event thread.
      EventQueue.invokeLater(
          new Runnable() {
              public void run() {
                  commandRequest(BOOT_CMD, null);
              }
          }
      );
   }

   /**
    * Nothing happens on start; the first screen comes from the boot command queued in initXlet.
    */
   public void startXlet() {
   }

   /**
    * Releases the camera and video while paused. If the camera screen was showing, it switches
    * back to the details screen with 'cs_cancel'; passing a null contact makes
    * getPersonDetailsScreenWithContact reuse the existing details screen.
    */
   public void pauseXlet() {

       if (camController != null) {
           camController.cameraClose();
           camController = null;
       }

       if (videoController != null) {
           videoController.cameraClose();
           videoController = null;
       }

       if (screenState.getState() == CAMERA_SCREEN) {
           screenState.changeState(PERSON_DETAILS_SCREEN,
               getPersonDetailsScreenWithContact((Contact)null), "cs_cancel", null);
       }
   }

   /**
    * Voluntary exit used by the people list cancel command. Unless forced, it throws
    * XletStateChangeException when any screen other than the people list or smart search is
    * current; for example destroy(false) on PERSON_DETAILS_SCREEN throws and the xlet keeps
    * running. Otherwise it closes the camera and video, clears the people list cache for the
    * selected handle and calls cleanup(true), which ends with notifyDestroyed.
    */
   public void destroy(boolean force)
   throws XletStateChangeException {

      if ( (false == force)
        && (screenState.getState() != SMART_SEARCH_SCREEN)
        && (screenState.getState() != PEOPLE_LIST_SCREEN)) {

         throw new XletStateChangeException(getClass().getName() + ": cannot exit");
      }

      if (null != camController) {
          camController.cameraClose();
      }

      if (null != videoController) {
          videoController.cameraClose();
      }

      if (null != peopleListScreen) {
          peopleListScreen.clearCache(peopleListScreen.getSelectedHandle());
      }


      cleanup(true);
   }

   /**
    * Platform-driven teardown: closes any open camera and video, then calls cleanup(false), which
    * stops copying and waits for workers but does not call notifyDestroyed.
    */
   public void destroyXlet(boolean force)
   throws XletStateChangeException {

       if (null != camController) {
           camController.cameraClose();
       }

       if (null != videoController) {
           videoController.cameraClose();
       }

       cleanup(false);
   }

    /**
     * Stops any SIM copy, then finishes at once if ThreadWorkerProxy has no pending workers. If it
     * has some, it sends the window to the back and waits for them on a new thread, so queued work
     * such as a handle removal completes before notifyDestroyed. andDestroy decides whether
     * notifyDestroyed is called at the end.
     */
    private void cleanup(final boolean andDestroy) {

        if (copyPeopleScreen != null) {
            copyPeopleScreen.stopCopying();
        }

        if (ThreadWorkerProxy.getInstance().isEmpty()) {

            // cleanup now
            if (andDestroy) xletContext.notifyDestroyed();

        } else {

            // place our window at the back and wait for the pending
            // workers on a separate thread
            SwingUtilities.getWindowAncestor(xletContainer).toBack();
            // A separate thread keeps join from blocking the caller, which may be the event
            // thread; an interrupt ends the wait early and the destroy notice still follows.
            new Thread(new Runnable() {
                public void run() {
                    try { ThreadWorkerProxy.getInstance().join(); }
                    catch (InterruptedException e) { /* ignore */ }
                    if (andDestroy) xletContext.notifyDestroyed();
                }
            }).start();
        }
    }

    /**
     * Entry point through which screens report commands; synchronized, together with caseClosed,
     * so commands are handled one at a time. The handler is chosen from the state held before the
     * command, so each transition method sees the commands raised while its own screen is current.
     * A state outside the known constants throws IllegalStateException.
     */
    public synchronized void commandRequest(final String cmd, final Object data) {

        switch (screenState.getState()) {
            case PEOPLE_LIST_SCREEN:
                peopleListTransitions(cmd, data);
                break;

            case PERSON_DETAILS_SCREEN:
                personDetailsTransitions(cmd, data);
                break;

            case FIELD_CHOOSER_SCREEN:
                fieldChooserTransitions(cmd, data);
                break;

            case ADDRESS_EDITOR_SCREEN:
                addressEditorTransitions(cmd, data);
                break;

            case RINGTONE_CHOOSER_SCREEN:
                ringtoneChooserTransitions(cmd, data);
                break;

            case LIST_DETAILS_SCREEN:
                listDetailsTransitions(cmd, data);
                break;

            case PEOPLE_CHOOSER_SCREEN:
                peopleChooserTransitions(cmd, data);
                break;

            case PICTURE_CHOOSER_SCREEN:
                pictureChooserTransitions(cmd, data);
                break;

            case DATE_TIME_SCREEN:
                dateTimeScreenTransitions(cmd, data);
                break;

            case SPEED_DIAL_CHOOSER_SCREEN:
                speedDialChooserTransitions(cmd, data);
                break;

            case CATEGORY_CHOOSER_SCREEN:
                categoryChooserTransitions(cmd, data);
                break;

            case CAMERA_SCREEN:
               cameraTransitions(cmd, data);
                break;

            case VOICE_TAG_SCREEN:
               voiceTagTransitions(cmd, data);
                break;

            case SMART_SEARCH_SCREEN:
               smartSearchTransitions(cmd, data);
                break;

            case COPY_PEOPLE_SCREEN:
                copyPeopleTransitions(cmd, data);
                    break;

            case SIM_2_CONTACT_NAME_FORMAT_SCREEN:
                sim2ContactNameFormatTransitions(cmd, data);
                    break;

            case CONTACT_2_SIM_NAME_FORMAT_SCREEN:
                contact2SimNameFormatTransitions(cmd, data);
                    break;

            default:
                throw new IllegalStateException("Invalid application state: " + screenState);
        }
    }

    /**
     * Sends the key to the current screen when it implements MappedSendKeyHandler; otherwise opens
     * the call log for all calls.
     */
    public void handleSendKey() {

        if (screenState.getCurrentScreen() instanceof MappedSendKeyHandler) {
            ((MappedSendKeyHandler)screenState.getCurrentScreen()).handleSendKey();
        } else {
            /** display the call log */
            CallLogMgr.displayCallLog("application/vnd.taldetra.all-calls");
        }
    }

    /**
     * Sends the key to the current screen when it handles it; otherwise the key is ignored.
     */
    public void handleRecordKey() {

        if (screenState.getCurrentScreen() instanceof MappedRecordKeyHandler) {
            ((MappedRecordKeyHandler)screenState.getCurrentScreen()).handleRecordKey();
        }
    }

    /**
     * Handles people list commands: a new contact opens an unsaved PIM contact in the details
     * screen, new or edit list opens list details for the handle in data, edit person opens
     * details for the handle, search switches to the SmartSearchScreen given as data, cancel tries
     * a voluntary exit, and the two SIM phonebook commands open a copy screen. Unknown commands
     * are dropped here without calling ScreenState.unknownCmd.
     */
    private void peopleListTransitions(String cmd, Object data) {

            if (BOOT_CMD.equals(cmd)) {
                screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(), cmd, data);

            } else if ("people_list_screen_new_contact".equals(cmd)) {
                try {
                    // The contact list is opened read-write and the new contact goes to the
                    // details screen before it is committed; on PIMException the state stays on
                    // the people list and a popup reports the failure.
                    ContactList cl = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                    Contact contact = cl.createContact();
                    screenState.changeState(PERSON_DETAILS_SCREEN,
                        getPersonDetailsScreenWithContact(contact), cmd, data);
                } catch (PIMException e) {
                    ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/people/resources");
                    new PopupWindow(bundle.getString("CannotCreatePerson"), 5);
                    e.printStackTrace();
                }

            } else if ("people_list_screen_new_list".equals(cmd)) {
				// The new instance replaces the cached listDetailsScreen, so later returns from
				// the people chooser use this list.
				listDetailsScreen = ListDetailsScreen.getInstance(this, (Handle)data);
                screenState.changeState(LIST_DETAILS_SCREEN, listDetailsScreen, cmd, data);

            } else if ("people_list_screen_chat_message".equals(cmd)) {
                /** nothing to do here */

            } else if ("people_list_screen_edit_person_details".equals(cmd)) {
                // Recorded so personDetailsTransitions knows the origin; since it is not
                // 'list_details_view_person', done and cancel lead back to the people list.
                personDetailsScreenReturnCmd = "people_list_screen_edit_person_details";
                screenState.changeState(PERSON_DETAILS_SCREEN,
                    getPersonDetailsScreenWithContact((Handle)data), cmd, data);
			} else if ("people_list_screen_edit_list_details".equals(cmd)) {
				listDetailsScreen = ListDetailsScreen.getInstance(this, (Handle)data);
				screenState.changeState(LIST_DETAILS_SCREEN, listDetailsScreen, cmd, data);

            } else if ("people_list_screen_search".equals(cmd)) {
                // The people list passes the search screen itself as the data object.
                screenState.changeState(SMART_SEARCH_SCREEN, (SmartSearchScreen)data, cmd, data);

            } else if ("people_list_screen_cancel".equals(cmd)) {
                try {
                    // destroy(false) succeeds here because the current state is
                    // PEOPLE_LIST_SCREEN; the exception path only logs.
                    destroy(false);
                } catch (XletStateChangeException e) {
                    e.printStackTrace();
                }
            } else if ("view_sim_phonebook_screen_export".equals(cmd)
                    || "view_sim_phonebook_screen_import".equals(cmd)) {
                // A new CopyPeopleScreen is made for each request and given the command string;
                // copyPeopleTransitions later maps the import and export commands to the matching
                // name-format screen.
                copyPeopleScreen = new CopyPeopleScreen(cmd, this);
                screenState.changeState(COPY_PEOPLE_SCREEN, copyPeopleScreen,
                        cmd, data);
            }
    }

    /**
     * Handles details screen commands. Cancel and delete resolve the contact's stored URI to a
     * handle: cancel removes the handle on a worker thread and returns to the screen recorded in
     * personDetailsScreenReturnCmd, while delete removes it through the people list. A contact
     * without that value goes straight back to the people list. Done returns the same way as
     * cancel but first clears the list cache for the selected entry, and the remaining commands
     * open sub-screens while leaving personDetailsScreen in place for their return.
     */
    private void personDetailsTransitions(final String cmd, final Object data) {

        if ("person_details_screen_cancel".equals(cmd)) {
            final Contact contact = (Contact)data;

            // extended field 16777216 holds the contact's handle URI
            if (contact.countValues(16777216) > 0) {
                try {
                    InformationService info =
						(InformationService) TaldeTraPlatform.getService(InformationService.class);
                    final Handle handle = info.getHandle(contact.getString(16777216, 0));

                    // Removal goes through ThreadWorkerProxy so it runs off the calling thread,
                    // and cleanup can wait for it before the xlet is destroyed; a failed removal
                    // is only logged.
                    ThreadWorkerProxy.getInstance().add(new Thread() {
                        public void run() {
                            try {
                                handle.remove();
                            } catch (InformationServiceException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

                    // Clearing the field means the next details screen is built fresh instead of
                    // reusing this contact's edits.
                    personDetailsScreen = null;
                    if ("list_details_view_person".equals(personDetailsScreenReturnCmd)) {
                        personDetailsScreenReturnCmd = null;
                        screenState.changeState(LIST_DETAILS_SCREEN, getListDetailsScreen(), cmd, data);
                    } else {
                        screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(), cmd, data);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                }
            } else {
                personDetailsScreen = null;
                screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(), cmd, data);
            }

        } else if ("person_details_screen_done".equals(cmd)) {
            personDetailsScreen = null;
            if ("list_details_view_person".equals(personDetailsScreenReturnCmd)) {
                personDetailsScreenReturnCmd = null;
                screenState.changeState(LIST_DETAILS_SCREEN, getListDetailsScreen(), cmd, data);
            } else {
                // Dropping the cached entry for the selected handle keeps the people list from
                // showing the old copy of the edited contact.
                if (peopleListScreen != null) peopleListScreen.clearCache(peopleListScreen.getSelectedHandle());
                screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(), cmd, data);
            }

        } else if ("person_details_screen_delete".equals(cmd)) {

            final Contact contact = (Contact)data;
            if (contact.countValues(16777216) > 0) {
                try {
                    InformationService info =
                        (InformationService) TaldeTraPlatform.getService(InformationService.class);
                    Handle handle = info.getHandle(contact.getString(16777216, 0));
                    // deleteHandle switches to the people list itself, so the return command is
                    // cleared instead of followed.
                    personDetailsScreenReturnCmd = null;
                    deleteHandle(handle, cmd);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                }
            } else {
                personDetailsScreen = null;
                screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(), cmd, data);
            }

        } else if ("person_details_screen_add_field".equals(cmd)) {
            // The list in data is handed to FieldChooserScreen; the chosen field comes back
            // through fieldChooserTransitions.
            screenState.changeState(FIELD_CHOOSER_SCREEN, new FieldChooserScreen(this, (List)data), cmd, data);

        } else if ("person_details_screen_edit_field".equals(cmd)) {
            // The details screen builds the sub-screen and passes it as data, and its class alone
            // decides the new state; a data object of any other type leaves the state unchanged.
            if (data instanceof AddressEditorScreen) {
                screenState.changeState(ADDRESS_EDITOR_SCREEN, (AddressEditorScreen)data, cmd, data);

            } else if (data instanceof RingtoneChooserScreen) {
                screenState.changeState(RINGTONE_CHOOSER_SCREEN, (RingtoneChooserScreen)data, cmd, data);

            } else if (data instanceof VoiceTagScreen) {
                screenState.changeState(VOICE_TAG_SCREEN, (VoiceTagScreen)data, cmd, data);

            } else if (data instanceof PictureChooserScreen) {
                screenState.changeState(PICTURE_CHOOSER_SCREEN, (PictureChooserScreen)data, cmd, data);

            } else if (data instanceof DateTimeScreen) {
                screenState.changeState(DATE_TIME_SCREEN, (DateTimeScreen)data, cmd, data);

            } else if (data instanceof CategoryChooserScreen) {
                screenState.changeState(CATEGORY_CHOOSER_SCREEN, (CategoryChooserScreen)data, cmd, data);
            }
        } else if ("person_details_screen_speed_dial_chooser".equals(cmd)) {

            // The speed dial chooser gets the xlet container as well as the HashMap from the
            // details screen.
            screenState.changeState(SPEED_DIAL_CHOOSER_SCREEN,
                new SpeedDialChooserScreen(this, xletContainer, (HashMap)data), cmd, data);

        } else {
            ScreenState.unknownCmd(cmd);
        }
   }

   /**
    * Both commands take the same path: getPersonDetailsScreenWithNewField adds the field named by
    * data only when data is non-null. It relies on the state still being FIELD_CHOOSER_SCREEN,
    * which holds because it is evaluated as an argument before changeState runs.
    */
   private void fieldChooserTransitions(String cmd, Object data) {

      if ("field_chooser_cancel".equals(cmd)) {
         screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField((String)data), cmd, data);

      } else if ("field_chooser_add".equals(cmd)) {
         screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField((String)data), cmd, data);

      } else {
         ScreenState.unknownCmd(cmd);
      }
   }

    /**
     * On done, data is an array holding the edited contact and the address attribute. The first
     * ADDR value with exactly that attribute is copied into the details screen; for example, if it
     * belongs to the second address the loop stops at i = 1. If no address matches, addrData stays
     * null and getPersonDetailsScreenWithAddressData throws IllegalArgumentException.
     */
    private void addressEditorTransitions(String cmd, Object data) {

        if ("address_editor_cancel".equals(cmd)) {
            screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField(null), cmd, data);

        } else if ("address_editor_done".equals(cmd)) {
            Object[] o = (Object[])data;
            Contact contact = (Contact)o[0];
            int attr = ((Integer)o[1]).intValue();

            // fetch contact addr data
            int sz = contact.countValues(Contact.ADDR);
            String[] addrData = null;
            for (int i=0; i < sz; i++) {
                // Attributes are compared for equality, so an address carrying extra attribute
                // bits does not match.
                if (contact.getAttributes(Contact.ADDR, i) == attr) {
                    addrData = contact.getStringArray(Contact.ADDR, i);
                    break;
                }
            }

            screenState.changeState(PERSON_DETAILS_SCREEN,
                getPersonDetailsScreenWithAddressData(addrData, attr), cmd, data);

        } else {
            ScreenState.unknownCmd(cmd);
        }
    }


    /**
     * On select, data is the contact whose ringtone value is resolved to a handle and written into
     * the details screen; a bad URI or a failed lookup is logged and the ringtone chooser stays
     * current.
     */
    private void ringtoneChooserTransitions(String cmd, Object data) {
  
        if ("ringtone_chooser_cancel".equals(cmd)) {
            screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField(null), cmd, data);

        } else if ("ringtone_chooser_select".equals(cmd)) {
            try {
                Contact contact = (Contact)data;
                InformationService info =
                    (InformationService) TaldeTraPlatform.getService(InformationService.class);
                // extended field 16777220 holds the ringtone URI
                Handle handle = info.getHandle(contact.getString(16777220, 0));
                screenState.changeState(PERSON_DETAILS_SCREEN,
                    getPersonDetailsScreenWithRingtoneData(handle), cmd, data);

            } catch (URISyntaxException e) {
                System.out.println("PeopleXlet.ringtoneChooserTransitions(): ERROR " + e.getMessage());
                e.printStackTrace();
            } catch (InformationServiceException e) {
                System.out.println("PeopleXlet.ringtoneChooserTransitions(): ERROR " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Cancel returns to the details screen unchanged; continue rebuilds it from the returned
     * contact and carries over the current field list, as getPersonDetailsScreenWithContact does
     * for a non-null contact.
     */
    private void voiceTagTransitions(String cmd, Object data) {

        if ("voice_tag_cancel".equals(cmd)) {
            screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField(null), cmd, data);

        } else if ("voice_tag_continue".equals(cmd)) {

            screenState.changeState(PERSON_DETAILS_SCREEN,
                getPersonDetailsScreenWithContact((Contact)data), cmd, data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }


	/**
	 * Select opens the chosen handle by its MIME type: a vCard goes to person details and a
	 * collection goes to list details. Any other type is logged, and a null handle is ignored;
	 * both leave the search screen showing.
	 */
	private void smartSearchTransitions(String cmd, Object data) {

		 if ("SmartSearchScreen_Cancel".equals(cmd)) {
			 /* return to people list */
			screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(), cmd, data);

		 } else if ("SmartSearchScreen_Select".equals(cmd)) {
			Handle handle = (Handle)data;
			if (handle != null) {
				String handleType = handle.getType();
				if ("text/x-vcard".equals(handleType)) {
					screenState.changeState(PERSON_DETAILS_SCREEN,
						getPersonDetailsScreenWithContact(handle), cmd, data);
				} else if ("application/vnd.taldetra.collection".equals(handleType)) {
					listDetailsScreen = ListDetailsScreen.getInstance(this, handle);
					screenState.changeState(LIST_DETAILS_SCREEN, listDetailsScreen, cmd, data);
				} else {
					System.out.println("PeopleXlet#smartSearchTransitions() : unknown type = " + handleType);
				}
			}

		} else {
			 ScreenState.unknownCmd(cmd);
		 }
	}

   /**
    * Add person opens a PeopleChooser over the list in data. View person records the origin so
    * that done or cancel on the details screen return to this list, then builds a fresh details
    * screen from the handle. An exception while building either screen is logged and the list
    * stays current.
    */
   private void listDetailsTransitions(String cmd, Object data) {

      if ("list_details_cancel".equals(cmd)) {
         screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(), cmd, data);

      } else if ("list_details_add_person".equals(cmd)) {

         try {
            PeopleChooser chooser = new PeopleChooser(this, (List)data);
            screenState.changeState(PEOPLE_CHOOSER_SCREEN, chooser, cmd, data);
         } catch (Exception e) {
            System.out.println("PeopleXlet#listDetailsTransitions(): ERROR launching the PeopleChooser");
            e.printStackTrace();
         }

      } else if ("list_details_view_person".equals(cmd)) {

         try {
         // personDetailsTransitions compares against this exact string to choose the list details
         // screen as the return target.
         personDetailsScreenReturnCmd = "list_details_view_person";
         personDetailsScreen = new PersonDetailsScreen(this, (Handle)data);
         screenState.changeState(PERSON_DETAILS_SCREEN, personDetailsScreen, cmd, data);
         } catch (Exception e) {
            System.out.println("PeopleXlet#listDetailsTransitions(): ERROR transitioning to the PesonDetailsScreen");
            e.printStackTrace();
         }

      } else {
         ScreenState.unknownCmd(cmd);
      }
   }

   /**
    * Select adds the chosen handle to the current list and rebuilds the list screen from the same
    * list handle so the new member appears; a null selection returns to the cached list screen.
    * Both paths need listDetailsScreen set, which the list details path that opens this chooser
    * guarantees.
    */
   private void peopleChooserTransitions(String cmd, Object data) {

      if ("people_chooser_cancel".equals(cmd)) {
         screenState.changeState(LIST_DETAILS_SCREEN, getListDetailsScreen(), cmd, data);

      } else if ("people_chooser_select".equals(cmd)) {

         PeopleChooser pc = (PeopleChooser)data;
         Handle hndl = pc.getSelectedHandle();
         if (null != hndl) {
            listDetailsScreen.addContact(hndl);
			// refresh the listDetailsScreen
			listDetailsScreen = ListDetailsScreen.getInstance(this, listDetailsScreen.getListHandle());
            screenState.changeState(LIST_DETAILS_SCREEN, listDetailsScreen, cmd, data);
         } else {
            screenState.changeState(LIST_DETAILS_SCREEN, getListDetailsScreen(), cmd, data);
         }
      } else {
         ScreenState.unknownCmd(cmd);
      }
   }

    /** Tells the user that the chosen picture can't be used (ContactHandler shows it too). */
    static void showCannotSavePicture() {
        // The bundle is loaded on each call, so static callers can use this without an xlet
        // instance.
        new PopupWindow(ResourceBundle.getBundle("org/taldeTra/people/resources")
            .getString("CannotSavePicture"), 3);
    }

    /**
     * Select resolves the contact's PHOTO_URL value to a handle and puts it into the details
     * screen; on failure it logs, shows the cannot-save popup and stays on the chooser. Camera
     * opens a full-screen camera screen in snapshot mode without review, which also sets
     * camController.
     */
    private void pictureChooserTransitions(String cmd, Object data) {

        if ("picture_chooser_cancel".equals(cmd)) {
            screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField(null), cmd, data);

        } else if ("picture_chooser_select".equals(cmd)) {
            try {
                Contact contact = (Contact)data;
                InformationService info =
                    (InformationService) TaldeTraPlatform.getService(InformationService.class);
                Handle handle = info.getHandle(contact.getString(Contact.PHOTO_URL, 0));
                screenState.changeState(PERSON_DETAILS_SCREEN,
                    getPersonDetailsScreenWithImageData(handle), cmd, data);

            } catch (URISyntaxException e) {
                System.out.println("PeopleXlet.pictureChooserTransitions(): ERROR " + e.getMessage());
                e.printStackTrace();
                showCannotSavePicture();
            } catch (InformationServiceException e) {
               System.out.println("PeopleXlet.pictureChooserTransitions(): ERROR " + e.getMessage());
               e.printStackTrace();
               showCannotSavePicture();
            }
        } else if ("picture_chooser_camera".equals(cmd)) {
            CameraScreen cs = getCameraScreen(false, true, false);
            screenState.changeState(CAMERA_SCREEN, cs, cmd, data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

   /**
    * Any command from the speed dial chooser returns to the details screen; null data reuses the
    * current details screen unchanged, and a Contact rebuilds it with the current fields.
    */
   private void speedDialChooserTransitions(String cmd, Object data) {

      screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithContact((Contact)data), cmd, data);
   }

    /**
     * cs_cancel shows a String in data as a popup, closes the camera and returns to the details
     * screen. The two set-image commands put a photo handle into the details screen, and the two
     * reset commands only swap in a new controller without changing state.
     */
    private void cameraTransitions(final String cmd, final Object data) {

       if ("cs_cancel".equals(cmd)) {
          if (data != null && data instanceof String) {
              new PopupWindow((String)data, 3);
          }
          camController.cameraClose();
          camController = null;
          screenState.changeState(PERSON_DETAILS_SCREEN,
              getPersonDetailsScreenWithContact((Contact)null), cmd, data);

       } else if ("cs_set_image_data".equals(cmd)) {
          screenState.changeState(PERSON_DETAILS_SCREEN,
              getPersonDetailsScreenWithImageData((Handle)data), cmd, data);

       } else if ("cs_set_image_snapshot".equals(cmd)) {

          // fetch the snapshot's handle off the event thread
          final Snapshot snapshot = (Snapshot)data;
          // Snapshot.getHandle runs on a worker thread so it does not block the event thread, and
          // the state change is posted back with invokeLater because Swing screens are switched on
          // the event thread; a null handle is logged and the camera screen stays up.
          Thread t = new Thread(new Runnable() {
              public void run() {
                  final Handle imageHandle = snapshot.getHandle();
                  if (null == imageHandle) {
                      System.err.println("    null Handle returned from Snapshot");
                  } else {
                      EventQueue.invokeLater(new Runnable() {
                         public void run() {
                            screenState.changeState(PERSON_DETAILS_SCREEN,
                                getPersonDetailsScreenWithImageData(imageHandle), cmd, data);
                         }
                      });
                  }
              }});
          t.setPriority(Thread.NORM_PRIORITY);
          t.start();
       } else if ("cs_reset camera".equals(cmd)) {
          // The camera screen reports a replacement controller; storing it means pause, cancel and
          // case close act on the controller actually in use.
          camController = (CameraController)data;

       } else if ("cs_reset video".equals(cmd)) {
          videoController = (VideoController)data;

       }else {
          ScreenState.unknownCmd(cmd);
       }
    }

    /**
     * Set reads the chosen date from the DateTimeChooser in data and writes it into the details
     * screen. Cancel goes through getPersonDetailsScreenWithNewField with null, whose default
     * branch keeps the existing screen.
     */
    private void dateTimeScreenTransitions(String cmd, Object data) {

       if ("DateTimeScreen_cancel".equals(cmd)) {
          screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField((String) null), cmd, data);

       } else if ("DateTimeScreen_set".equals(cmd)) {
          Date d = ((DateTimeChooser)data).getDateTime();
          screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithDate(d), cmd, data);

       } else {
          ScreenState.unknownCmd(cmd);
       }
    }


    /**
     * Both commands go through getPersonDetailsScreenWithNewField while the state is
     * CATEGORY_CHOOSER_SCREEN, so the category field takes the selection, or null on cancel.
     */
    private void categoryChooserTransitions(String cmd, Object data) {

       if ("category_chooser_cancel".equals(cmd)) {
          screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField((String) null), cmd,data);

       } else if ("category_chooser_select".equals(cmd)) {
          screenState.changeState(PERSON_DETAILS_SCREEN, getPersonDetailsScreenWithNewField((String) data), cmd,data);

       } else {
          ScreenState.unknownCmd(cmd);
       }
    }

    /**
     * The import and export commands move to the matching name-format screen with data passed
     * through; 'cancel' returns to the people list.
     */
    private void copyPeopleTransitions(String command, Object data) {
        if ("view_sim_phonebook_screen_import".equals(command)) {
            screenState.changeState(SIM_2_CONTACT_NAME_FORMAT_SCREEN,
                    new Sim2ContactNameFormatScreen(data, this), command, data);
        } else if ("view_sim_phonebook_screen_export".equals(command)) {
            screenState.changeState(CONTACT_2_SIM_NAME_FORMAT_SCREEN,
                    new Contact2SimNameFormatScreen(data, this), command, data);
        } else if ("cancel".equals(command)) {
            screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(),
                    command, data);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * The name-format screens accept only 'cancel', which returns to the people list; anything
     * else goes to ScreenState.unknownCmd.
     */
    private void sim2ContactNameFormatTransitions(String command, Object data) {
        if ("cancel".equals(command)) {
            screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(),
                    command, data);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

    /**
     * Same rule as sim2ContactNameFormatTransitions, for the screen reached by the export command.
     */
    private void contact2SimNameFormatTransitions(String command, Object data) {
        if ("cancel".equals(command)) {
            screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(),
                    command, data);
        } else {
            ScreenState.unknownCmd(command);
        }
    }

	/**
	 * Builds the people list on first use and returns the same instance afterwards.
	 */
	private PeopleListScreen getPeopleListScreen() {
		if (null == peopleListScreen) {
			peopleListScreen = new PeopleListScreen(this);
		}
		return peopleListScreen;
	}

   /**
    * Returns the cached list screen without creating one; it stays null until a list has been
    * opened.
    */
   private ListDetailsScreen getListDetailsScreen() {
      return listDetailsScreen;
   }

   /**
    * This helper and the address and ringtone ones change the shared details screen in place and
    * return it; they reject a null value with IllegalArgumentException and expect
    * personDetailsScreen to exist already.
    */
   private PersonDetailsScreen getPersonDetailsScreenWithImageData(Handle image) {
      if (null == image) {
         throw new IllegalArgumentException("Image is null");
      }
      personDetailsScreen.updatePhotoField(image);
      return personDetailsScreen;
   }

    private PersonDetailsScreen getPersonDetailsScreenWithAddressData(String[] addr, int attr) {
        if (null == addr) {
         throw new IllegalArgumentException("Address is null");
        }
        personDetailsScreen.updateAddressField(addr, attr);
        return personDetailsScreen;
    }

   /**
    * Same contract as the image helper, applied to the ringtone field.
    */
   private PersonDetailsScreen getPersonDetailsScreenWithRingtoneData(Handle image) {
      if (null == image) {
         throw new IllegalArgumentException("Image is null");
      }
      personDetailsScreen.updateRingtoneField(image);
      return personDetailsScreen;
   }

   /**
    * Unlike the other update helpers, a null date is passed to updateDateField without a check.
    */
   private PersonDetailsScreen getPersonDetailsScreenWithDate(Date date) {
      personDetailsScreen.updateDateField(date);
      return personDetailsScreen;
   }


   /**
    * Its behaviour depends on the state being left, which is still current because callers
    * evaluate it before changeState. In FIELD_CHOOSER_SCREEN a non-null name adds that field; in
    * CATEGORY_CHOOSER_SCREEN the value, null included, becomes the category; in other states a
    * contact-less details screen is created only when none exists and addMe is null. Otherwise the
    * current screen is returned as it is.
    */
   private PersonDetailsScreen getPersonDetailsScreenWithNewField(String addMe) {

      switch (screenState.getState()) {
		case FIELD_CHOOSER_SCREEN:
			// If the field chooser was closed using the cancel button,
			// we don't have to do anything. If the "add" button was
			// pressed, the button's text holds the field to add
			if (addMe != null)
				personDetailsScreen.addNewField(addMe);
			break;

		case CATEGORY_CHOOSER_SCREEN:
			// addMe holds the selected category, or null on cancel
			personDetailsScreen.updateCategoryField(addMe);
			break;

		default:
			if (addMe == null && personDetailsScreen == null)
				personDetailsScreen =
					new PersonDetailsScreen(this,
					(Contact) null, null);
      }

      return personDetailsScreen;
   }

   /**
    * With no current screen it builds one for contact, which may be null. With a current screen
    * and a non-null contact it builds a new one that takes over the current screen's contact
    * fields, and with a null contact it returns the current screen unchanged, which is how pause,
    * camera cancel and case close return to the open edit.
    */
   private PersonDetailsScreen getPersonDetailsScreenWithContact(Contact contact) {
      if (null == personDetailsScreen) {
         personDetailsScreen = new PersonDetailsScreen(this, contact);
      } else if (null != contact) {
         personDetailsScreen = new PersonDetailsScreen(this, contact, personDetailsScreen.getContactFields());
      }
      return personDetailsScreen;
   }

   /**
    * Opening by handle replaces the current screen, dropping any fields from a previous edit.
    */
   private PersonDetailsScreen getPersonDetailsScreenWithContact(Handle handle) {
      personDetailsScreen = new PersonDetailsScreen(this, handle);
      return personDetailsScreen;
   }

   /**
    * Loads an image from a URL string and scales it to a size-by-size square with area averaging,
    * so the aspect ratio is not kept: a 100x50 source with size 48 becomes 48x48. A malformed URL
    * is logged and gives null.
    */
   public static ImageIcon uriToImageIcon(String uriString, int size) {
      ImageIcon icon = null;
      try {
         URL url = new URL(uriString);
         ImageIcon newIcon = new ImageIcon(url);
         Image img = newIcon.getImage();
         if (null != img) {
            img = img.getScaledInstance(size, size, Image.SCALE_AREA_AVERAGING);
            icon = new ImageIcon(img);
         }
      } catch (MalformedURLException e) {
         e.printStackTrace();
      }
      return icon;
   }

    /**
     * Registers one remote listener for CaseEvent entries with the event manager; initXlet calls
     * this at most once per instance. On each notification it reads a matching entry with a
     * timeout of 500: an open event calls caseOpened directly, and a close event is posted to the
     * event thread so caseClosed switches screens there.
     */
    private void configureCaseListener() {

        try {

            final EventManager eventMgr = (EventManager)TaldeTraPlatform.getService(EventManager.class);
            // The snapshot of a blank CaseEvent is the template for both the registration and the
            // read inside notify.
            final TaldeTraEntry template = eventMgr.snapshot(new CaseEvent());
            eventMgr.register(template, new RemoteEventListener() {

                public void notify(RemoteEvent theEvent) {
                    
                    try {
                        // The notification itself is not inspected; the entry is read back from
                        // the manager, and a null result is ignored.
                        TaldeTraEntry entry = eventMgr.read(template, 500);
                        if (null != entry) {
                            if (entry instanceof CaseOpenEvent) {
                                caseOpened();
                            } else if (entry instanceof CaseCloseEvent) {
                                EventQueue.invokeLater(new Runnable() {
                                    public void run() {
                                        caseClosed();
                                    }
                                });
                            } else {
                                // ignore - not a case event
                            }
                        }
                    } catch (ServiceException e1) {
                        e1.printStackTrace();
                    }
                }
            });

        } catch (ServiceException e) {
            /** the xlet keeps running without case events */
            e.printStackTrace();
        }
    }

    /**
     * Nothing is done when a case opens.
     */
    private void caseOpened() {
    }

    /**
     * Same release as pauseXlet, but synchronized with commandRequest so it cannot switch screens
     * while a command is being handled.
     */
    private synchronized void caseClosed() {

        if (null != camController) {
            camController.cameraClose();
            camController = null;
        }

        if (null != videoController) {
            videoController.cameraClose();
            videoController = null;
        }

        if (screenState.getState() == CAMERA_SCREEN) {
            screenState.changeState(PERSON_DETAILS_SCREEN,
                getPersonDetailsScreenWithContact((Contact)null), "cs_cancel", null);
        }
    }

   /**
    * True when getContactByAccess finds a contact for the value.
    */
   public static boolean contactExists(String number)
                      throws InformationServiceException {

       return null != getContactByAccess(number);
   }

   /**
    * Returns the 'name' attribute of the matching contact's handle, or null when none matches.
    */
   public static String getNameByAccess(String number) throws InformationServiceException {
       Handle contact = getContactByAccess(number);
       return contact != null ? contact.getAttribute("name") : null;
   }

   /**
    * Finds the contact whose phone number or e-mail address equals the given value.
    */
   public static Handle getContactByAccess(String number)
                        throws InformationServiceException {

       InformationService infoService =
           (InformationService)TaldeTraPlatform.getService(InformationService.class);

        // The raw double cast turns the untyped result set into Tuple elements. The loop goes
        // through the vCards in iteration order and returns the first whose TEL values, then EMAIL
        // values, match exactly as strings, so '+1 555 0100' does not match '+15550100'; no match
        // returns null.
        Collection<Tuple> resultSet = (Collection<Tuple>) (Collection) infoService.getResultSet("text/x-vcard");
        for (Tuple tuple : resultSet) {

            Handle h = tuple.getHandle();
            Contact contact = (Contact)h.getTypedObject(Contact.class);

            int sz = contact.countValues(Contact.TEL);
            for (int i=0; i < sz; i++) {
                String tel = contact.getString(Contact.TEL, i);
                if (null != tel && tel.equals(number)) {
                    return h;
                }
            }

            sz = contact.countValues(Contact.EMAIL);
            for (int i=0; i < sz; i++) {
                String email = contact.getString(Contact.EMAIL, i);
                if (null != email && email.equals(number)) {
                    return h;
                }
            }
        }
        return null;
   }
    /**
     * Gets a themed Icon by name from the theme service and casts the result as returned.
     */
    public static final Icon getImage(String name) {
        ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        Object result = ts.getThemeObject(name, Icon.class);
        return (Icon)result;
    }

    /**
     * Asks the context each time instead of returning the cached xletContainer.
     */
    public Container getContainer() throws UnavailableContainerException {
        return xletContext.getContainer();
    }

   /**
    * Creates a new CameraController and stores it in camController so the close paths can release
    * it, then builds a camera screen on it that takes pictures on a separate thread.
    */
   private CameraScreen getCameraScreen(boolean asPopup, boolean useSnapshot, boolean useReview) {

       camController = new CameraController();
       camController.getCameraControls(null);
       CameraScreen retVal = new CameraScreen(this, camController, asPopup, useSnapshot, useReview);
       retVal.setTakePictureOnSeperateThread(true);
       return retVal;
   }

   /**
    * Removes the handle through the people list screen, creating that screen if needed, then shows
    * it with null data.
    */
   private void deleteHandle(Handle handle, String command) {
       peopleListScreen = getPeopleListScreen();
       peopleListScreen.deleteHandle(handle);

       screenState.changeState(PEOPLE_LIST_SCREEN, getPeopleListScreen(), command, null);
   }
}
