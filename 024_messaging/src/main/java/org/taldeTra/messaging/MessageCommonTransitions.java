/*
 * Routes commands from the messaging screens to the next screen. The synchronized commandRequest
 * picks a handler by the current screen id in screenState, and that handler either builds a new
 * screen, initialises it and passes it to screenState.changeState, or leaves through cancelAction.
 * Two fields carry state between handlers. One is a lazily created composer screen that reply,
 * compose, recipients and preview paths all reuse. The other is a single saved return point,
 * captured before the details, attachments or people-chooser screen opens and cleared when that
 * screen closes. viewMMS picks a reader, player or report screen by message type, and queues any
 * requested read report on the shared worker so destroyXlet can wait for it before it notifies
 * destruction.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.URI;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.message.MMSDeliveryIndMessage;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.MMSReadOrigIndMessage;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.swing.PeopleChooser;

/**
 * Base class for the Messaging applications.
 */
public abstract class MessageCommonTransitions implements ScreenOwner {

  /**
   * Screen ids held in screenState. commandRequest switches on them, and peopleChooserTransitions
   * compares a saved id against them to decide where a selection goes.
   */
  protected static final int MSG_COMPOSER_SCREEN = 101;
  protected static final int SMS_READER_SCREEN = 102;
  protected static final int CBS_READER_SCREEN = 103;
  protected static final int MMS_PLAYER_SCREEN = 104;
  protected static final int MSG_PEOPLE_CHOOSER = 105;
  protected static final int MSG_RECIPIENTS_SCREEN = 106;
  protected static final int MSG_DETAILS_SCREEN = 107;
  protected static final int MSG_PREVIEW_SCREEN = 108;
  protected static final int MSG_PAGE_PREVIEW_SCREEN = 109;
  protected static final int MSG_ATTACHMENTS_SCREEN = 110;
  protected static final int MMS_READER_SCREEN = 111;
  protected static final int READ_REPORT_SCREEN = 112;
  protected static final int DELIVERY_REPORT_SCREEN = 113;

  /**
   * Must be set before the first commandRequest, since every dispatch reads its state and every
   * transition goes through its changeState.
   */
  protected ScreenState screenState;
  protected StateRestoreData stateRollBack;

  protected static final boolean DEBUG = false;
  /**
   * Loaded once when the class initialises, so a missing bundle makes class initialisation fail.
   * sendReadReport reads its report texts from it.
   */
  private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/messaging/resources");

  /**
   * Shared by every path that needs a composer. It is cleared only when the composer is cancelled,
   * so returning from recipients or preview reuses the same instance and keeps its edits.
   */
  private MessageComposerScreen messageComposerScreen;
  /**
   * Holds one return point only. Each capture overwrites it, and the details, attachments and
   * chooser close paths read it and reset it to null.
   */
  private StateRestoreData messageRestoreState;

  protected abstract Container getXletContainer();

  protected abstract void cancelAction(String command);

  /**
   * The default drops data. The composer cancel path is the only caller here that passes data
   * through.
   */
  protected void cancelAction(String command, Object data) {
    cancelAction(command);
  }

  /**
   * Synchronized on this object so one command finishes its screen change before the next one
   * starts. An unknown state throws IllegalStateException, while an unknown command inside a known
   * state goes to ScreenState.unknownCmd.
   */
  public synchronized void commandRequest(String command, Object data) {
    switch (screenState.getState()) {
      case MSG_COMPOSER_SCREEN:
        messageComposerTransitions(command, data);
        break;
      case SMS_READER_SCREEN:
      case CBS_READER_SCREEN:
        smsReaderTransitions(command, data);
        break;
      case MMS_PLAYER_SCREEN:
        mmsPlayTransitions(command, data);
        break;
      case MSG_PEOPLE_CHOOSER:
        peopleChooserTransitions(command, data);
        break;
      case MSG_RECIPIENTS_SCREEN:
        recipientsTransitions(command, data);
        break;
      case MSG_DETAILS_SCREEN:
        detailsTransitions(command, data);
        break;
      case MSG_PREVIEW_SCREEN:
        messagePreviewTransitions(command, data);
        break;
      case MSG_PAGE_PREVIEW_SCREEN:
        pagePreviewTransitions(command, data);
        break;
      case MSG_ATTACHMENTS_SCREEN:
        attachmentsTransitions(command, data);
        break;
      case MMS_READER_SCREEN:
        mmsReaderTransitions(command, data);
        break;
      case READ_REPORT_SCREEN:
      case DELIVERY_REPORT_SCREEN:
        reportTransitions(command);
        break;
      default:
        throw new IllegalStateException("Invalid application state " + screenState);
    }
  }


  private void messageComposerTransitions(String command, Object data) {
    if ("msg_composer_cancel".equals(command)) {
      // Cleared before cancelAction so the next getMessageComposerScreen builds a fresh composer
      // instead of reusing the cancelled one.
      messageComposerScreen = null;
      cancelAction(command, data);
    } else if ("msg_composer_recipients".equals(command)) {
      // Its mrs_cancel hands back a RecipientListModel, which recipientsTransitions pushes into
      // the shared composer.
      MessageRecipientsScreen messageRecipientsScreen = new MessageRecipientsScreen(this, getXletContainer(), data);
      screenState.changeState(MSG_RECIPIENTS_SCREEN, messageRecipientsScreen, command, data);
    } else if ("msg_composer_people".equals(command)) {
      showPeopleChooser(command, data);
    } else if ("msg_composer_preview_message".equals(command)) {
      // data is the new created message handle to preview
      MessageMMSPreviewScreen messageMMSPreviewScreen = new MessageMMSPreviewScreen((Handle) data, this, getXletContainer());
      // New screens are initialised before changeState makes them current. The details screen is
      // the one case here that is not.
      messageMMSPreviewScreen.init();
      screenState.changeState(MSG_PREVIEW_SCREEN, messageMMSPreviewScreen, command, data);
    } else if ("msg_composer_preview_page".equals(command)) {
      // data is a handle of the new created message to preview
      MessagePagePreviewScreen messagePagePreviewScreen = new MessagePagePreviewScreen((Handle) data, this, getXletContainer());
      messagePagePreviewScreen.init();
      screenState.changeState(MSG_PAGE_PREVIEW_SCREEN, messagePagePreviewScreen, command, data);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void mmsPlayTransitions(String command, Object data) {
    if ("mms_player_reply".equals(command)) {
      // reply configures the shared composer as a reply to this handle, and init then runs on that
      // configured composer.
      MessageComposerScreen messageComposerScreen = reply((Handle) data);
      messageComposerScreen.init();
      screenState.changeState(MSG_COMPOSER_SCREEN, messageComposerScreen, command, data);
    } else if ("mms_player_call".equals(command)) {
      // The number is URL-encoded for URI.create; for example "+12 34" becomes "%2B12+34". If
      // encoding throws, the empty initial value is used instead.
      String encodedNumber = "";
      try {
        encodedNumber = java.net.URLEncoder.encode(((String) data), "UTF-8");
      } catch (java.io.UnsupportedEncodingException uee) {
        uee.printStackTrace();
      }
      // The URI goes to the content manager with the "dial" action.
      launchDialPhone(URI.create(encodedNumber));
    } else if ("mms_player_details".equals(command)) {
      // showMessageDetails saves this player screen so that closing the details screen comes back
      // here.
      showMessageDetails(command, (Handle) data);
    } else if ("msg_scrn_cancel".equals(command)) {
      cancelAction(command);
    } else if ("mms_player_view_attachments".equals(command)) {
      showMessageAttachments(command, (MMSMultipartMessage) data);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void mmsReaderTransitions(String command, Object data) {
    if ("mms_reader_reply".equals(command)) {
      MessageComposerScreen messageComposerScreen = reply((Handle) data);
      messageComposerScreen.init();
      screenState.changeState(MSG_COMPOSER_SCREEN, messageComposerScreen, command, data);
    } else if ("mms_reader_dial".equals(command)) {
      String encodedNumber = "";
      try {
        encodedNumber = java.net.URLEncoder.encode(((String) data), "UTF-8");
      } catch (java.io.UnsupportedEncodingException uee) {
        uee.printStackTrace();
      }
      launchDialPhone(URI.create(encodedNumber));
    } else if ("mms_reader_details".equals(command)) {
      showMessageDetails(command, (Handle) data);
    } else if ("mms_reader_view_attachments".equals(command)) {
      showMessageAttachments(command, (MMSMultipartMessage) data);
    } else if ("mms_reader_cancel".equals(command)) {
      cancelAction(command);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void smsReaderTransitions(String command, Object data) {
    if ("sms_reader_cancel".equals(command)) {
      cancelAction(command);
    } else if ("sms_reader_reply".equals(command)) {
      MessageComposerScreen messageComposerScreen = reply((Handle) data);
      messageComposerScreen.init();
      screenState.changeState(MSG_COMPOSER_SCREEN, messageComposerScreen, command, data);
    } else if ("sms_reader_details".equals(command)) {
      showMessageDetails(command, (Handle) data);
    } else if ("sms_reader_dial".equals(command)) {
      String encodedNumber = "";
      try {
        encodedNumber = java.net.URLEncoder.encode(((String) data), "UTF-8");
      } catch (java.io.UnsupportedEncodingException uee) {
        uee.printStackTrace();
      }
      launchDialPhone(URI.create(encodedNumber));
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void peopleChooserTransitions(String command, Object data) {
    // Reads and clears the return point saved by showPeopleChooser. Its id shows whether the
    // chooser was opened from the recipients screen or the composer.
    StateRestoreData restoreData = setMessageRestoreState(null);
    MessageScreen messageScreen = (MessageScreen) restoreData.getData();
    int id = restoreData.getId();
    if ("people_chooser_select".equals(command)) {
      // For a select, data is the chooser itself, queried for the chosen contact handle and
      // address.
      Handle contactHandle = ((PeopleChooser) data).getSelectedHandle();
      String address = ((PeopleChooser) data).getSelectedAccessValue();
      // The recipients screen is re-initialised before the recipient is added; the composer is
      // not.
      if (MSG_RECIPIENTS_SCREEN == id) {
        messageScreen.init();
        if (null != data) {
          ((MessageRecipientsScreen) messageScreen).addSelectedRecipient(contactHandle, address);
        }
        screenState.changeState(id, messageScreen, command, data);
      } else if (MSG_COMPOSER_SCREEN == id) {
        if (null != data) {
          ((MessageComposerScreen) messageScreen).addSelectedRecipient(contactHandle, address);
        }
        // The composer is made current again before processPendingSend runs, so any pending send
        // proceeds with the new recipient already added.
        screenState.changeState(id, messageScreen, command, data);
        ((MessageComposerScreen) messageScreen).processPendingSend();
      }
    } else if ("people_chooser_cancel".equals(command)) {
      // Cancel returns to the saved screen without touching its recipients.
      screenState.changeState(id, messageScreen, command, data);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void recipientsTransitions(String command, Object data) {
    if ("mrs_from_people".equals(command)) {
      showPeopleChooser(command, data);
    } else if ("mrs_cancel".equals(command)) {
      // data is the edited RecipientListModel, which replaces the composer's recipients before the
      // composer is shown again.
      MessageComposerScreen messageComposerScreen = getMessageComposerScreen();
      messageComposerScreen.setRecipients((RecipientListModel) data);
      screenState.changeState(MSG_COMPOSER_SCREEN, messageComposerScreen, command, data);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void detailsTransitions(String command, Object data) {
    if ("msg_scrn_cancel".equals(command)) {
      // restore state
      StateRestoreData restoreData = setMessageRestoreState(null);
      screenState.changeState(restoreData.getId(), (MessageScreen) restoreData.getData(), command, data);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void messagePreviewTransitions(String command, Object data) {
    if ("msg_scrn_cancel".equals(command)) {
      MessageComposerScreen messageComposerScreen = getMessageComposerScreen();
      // Preview objects are removed from the composer before it is shown again.
      messageComposerScreen.removePreviewObjects();
      screenState.changeState(MSG_COMPOSER_SCREEN, messageComposerScreen, command, data);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void pagePreviewTransitions(String command, Object data) {
    if ("msg_scrn_cancel".equals(command)) {
      // Here data is the handle of the message built for the page preview, removed on cancel. A
      // failed remove or a non-Handle value is only logged, and the return to the composer still
      // happens.
      if (null != data) {
        if (data instanceof Handle) {
          try {
            ((Handle) data).remove();
          } catch (InformationServiceException ise) {
            ise.printStackTrace();
          }
        } else {
          System.err.println("MessageCommonTransitions#pagePreviewTransitions(): data not a Handle");
        }
      }
      MessageComposerScreen messageComposerScreen = getMessageComposerScreen();
      messageComposerScreen.removePreviewObjects();
      screenState.changeState(MSG_COMPOSER_SCREEN, messageComposerScreen, command, data);
    } else {
      ScreenState.unknownCmd(command);
    }
  }


  private void attachmentsTransitions(String command, Object data) {
    if ("msg_scrn_cancel".equals(command)) {
      // restore state
      StateRestoreData restoreData = setMessageRestoreState(null);
      // Consumes the return point captured by showMessageAttachments.
      screenState.changeState(restoreData.getId(), (MessageScreen) restoreData.getData(), command, data);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  private void reportTransitions(String command) {
    if ("msg_scrn_cancel".equals(command)) {
      // Report screens open no further screens, so cancel leaves through cancelAction.
      cancelAction(command);
    } else {
      ScreenState.unknownCmd(command);
    }
  }

  /**
   * setAddress takes effect only when a new composer is created. If one already exists it is
   * returned unchanged, for example composeFromMessage(h, 2) then skips setInitRequestAddress.
   */
  protected MessageComposerScreen getMessageComposerScreen(boolean setAddress) {
    if (null == messageComposerScreen) {
      messageComposerScreen = new MessageComposerScreen(this, getXletContainer());
      if (setAddress) {
        messageComposerScreen.setInitRequestAddress();
      }
    }
    return messageComposerScreen;
  }

  protected MessageComposerScreen getMessageComposerScreen() {
    return getMessageComposerScreen(false);
  }

  /**
   * Swaps the slot and returns the old value, so passing null both reads and clears it.
   */
  protected StateRestoreData setMessageRestoreState(final StateRestoreData stateRestoreData) {
    StateRestoreData saveMsg = messageRestoreState;
    messageRestoreState = stateRestoreData;
    return saveMsg;
  }

  protected void captureCurrentScreenState() {
    // Pairs the current screen id with the current frame so that a later changeState can restore
    // both.
    setMessageRestoreState(new StateRestoreData(screenState.getState(), screenState.getCurrentScreen()));
  }

  protected void showMessageDetails(final String command, Handle messageHandle) {
    captureCurrentScreenState();
    MessageDetailsScreen messageDetailsScreen = new MessageDetailsScreen(this, getXletContainer(), messageHandle);
    screenState.changeState(MSG_DETAILS_SCREEN, messageDetailsScreen, command, messageHandle);
  }

  protected void showMessageAttachments(final String command, MMSMultipartMessage mmsMultipartMessage) {
    captureCurrentScreenState();
    MessageMMSAttachmentsScreen messageAttachmentsScreen = new MessageMMSAttachmentsScreen(this, getXletContainer(), mmsMultipartMessage);
    messageAttachmentsScreen.init();
    screenState.changeState(MSG_ATTACHMENTS_SCREEN, messageAttachmentsScreen, command, mmsMultipartMessage);
  }

  protected void showPeopleChooser(final String command, Object data) {
    captureCurrentScreenState();
    // The chooser is given this as owner; on select it arrives back in peopleChooserTransitions as
    // the command data.
    PeopleChooser peopleChooser = new PeopleChooser(this);
    screenState.changeState(MSG_PEOPLE_CHOOSER, peopleChooser, command, data);
  }

  /**
   * For sms, mms and cbs
   */
  protected MessageComposerScreen reply(Handle handle) {
    MessageComposerScreen messageComposerScreen = getMessageComposerScreen();
    messageComposerScreen.setInitReply(handle);
    return messageComposerScreen;
  }

  protected MessageComposerScreen replyAll(Handle handle) {
    MessageComposerScreen messageComposerScreen = getMessageComposerScreen();
    messageComposerScreen.setInitReplyAll(handle);
    return messageComposerScreen;
  }

  /**
   * A non-zero em asks a newly created composer for an address and is passed on to
   * setInitLoadMessage. A null handle, or one with no URI, gives a composer with no message
   * loaded.
   */
  protected MessageComposerScreen composeFromMessage(Handle handle, int em) {
    MessageComposerScreen messageComposerScreen = getMessageComposerScreen(em != 0);
    if (null != handle && null != handle.getURI()) {
      messageComposerScreen.setInitLoadMessage(handle, em);
    }
    return messageComposerScreen;
  }

  protected void launchDialPhone(URI number) {
    // Gets the platform content manager and launches the number URI with the "dial" action and the
    // phone-number MIME type.
    ContentManager contentManager = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
    contentManager.launch(number, "dial", "application/vnd.taldetra.phone-number");
  }

  protected void viewMMS(final String command, final Handle messageHandle) {

    try {
      // Multipart messages go to a reader or SMIL player, read and delivery indications go to
      // report screens, and any other type is only logged with no screen change. A fetch failure
      // is printed and the state stays the same.
      Message message = (Message) messageHandle.getTypedObject(Message.class);
      if (message instanceof MMSMultipartMessage) {
        viewMultipartMessage(command, messageHandle, (MMSMultipartMessage) message);
      } else if (message instanceof MMSReadOrigIndMessage) {
        viewReadReport(command, messageHandle, (MMSReadOrigIndMessage) message);
      } else if (message instanceof MMSDeliveryIndMessage) {
        viewDeliveryReport(command, messageHandle, (MMSDeliveryIndMessage) message);
      } else {
        System.err.println("MessageCommonTransitions.viewMMS() " + "unexpected message type " + message.getClass().getName());
      }
    } catch (InformationServiceException ise) {
      ise.printStackTrace();
    }
  }

  private void viewMultipartMessage(final String command, final Handle messageHandle, final MMSMultipartMessage message) {

    // The read report is queued before a screen is chosen, so opening sends it whichever viewer
    // ends up shown.
    sendReadReport(messageHandle, message);

    // A message with no SMIL part goes straight to the plain reader.
    if (null == MMSPartsHelper.getSMILPresentationPart(message)) {
      MessageScreen mmsScreen = new MMSNonSMILReaderScreen(this, getXletContainer(), messageHandle, message);
      mmsScreen.init();
      screenState.changeState(MMS_READER_SCREEN, mmsScreen, command, messageHandle);
    } else {
      try {
        String root = null;
        int size = 0;
        MessagePart smilPart = null;
        // The start content id picks the candidate part. root is set only when that part's MIME
        // type equals SMIL_MIME_TYPE, and otherwise a MediaException forces the plain-reader
        // fallback below.
        String startId = message.getStartContentId();
        if (null != startId) {
          smilPart = message.getMessagePart(startId);
        }
        // root is set only when the start part exists and is SMIL; otherwise the plain reader is
        // used.
        if (null != smilPart && MessageConstants.SMIL_MIME_TYPE.equals(smilPart.getMIMEType())) {
          root = message.getURL(smilPart).toExternalForm();
        }
        if (null == root) {
          throw new MediaException("No SMIL start part");
        }
        // The player is created and prefetched only so that a MediaException shows up now. The
        // finally block closes it whether or not prefetch throws.
        Player player = Manager.createPlayer(root);
        try {
          player.prefetch(); // to force any exception firing
        } finally {
          player.close();
        }
        MessageScreen mmsScreen = new MessageMMSViewerScreen(messageHandle, this, getXletContainer(), message);
        mmsScreen.init();
        screenState.changeState(MMS_PLAYER_SCREEN, mmsScreen, command, messageHandle);
      } catch (MediaException me) {
        me.printStackTrace();
        MessageScreen mmsScreen = new MMSNonSMILReaderScreen(this, getXletContainer(), messageHandle, message);
        mmsScreen.init();
        screenState.changeState(MMS_READER_SCREEN, mmsScreen, command, messageHandle);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void sendReadReport(final Handle messageHandle, final MMSMultipartMessage msg) {
    try {
      // Sends only when the attribute is the string "true". The send runs on the ThreadWorkerProxy
      // queue that destroyXlet waits on. The attribute is set to "false" only after a successful
      // send, so a failed send leaves it "true" and the next viewing tries again.
      if (Boolean.TRUE.toString().equals(messageHandle.getAttribute("read_report_requested"))) {
        ThreadWorkerProxy.getInstance().add(new Thread() {
          public void run() {
            try {
              msg.sendReadReport(128, resourceBundle.getString("Read"),
                  resourceBundle.getString("SubjectPrefix"),
                  resourceBundle.getString("ReadReportMessage"));
              // marked as sent
              messageHandle.putAttribute("read_report_requested",
                  Boolean.FALSE.toString());
            } catch (IOException ite) {
            } catch (InformationServiceException ie) {
            }
          }
        });
      }
    } catch (InformationServiceException ignore) {
    }
  }

  private void viewReadReport(final String command, final Handle messageHandle, final MMSReadOrigIndMessage message) {

    MessageScreen mmsScreen = new ReadReportScreen(this, messageHandle, getXletContainer(), message);
    mmsScreen.init();
    screenState.changeState(READ_REPORT_SCREEN, mmsScreen, command, messageHandle);
  }

  private void viewDeliveryReport(final String command, final Handle messageHandle, final MMSDeliveryIndMessage message) {

    MessageScreen mmsScreen = new DeliveryReportScreen(this, messageHandle, getXletContainer(), message);
    mmsScreen.init();
    screenState.changeState(DELIVERY_REPORT_SCREEN, mmsScreen, command, messageHandle);
  }

  public static ResourceBundle getResourceBundle() {
    return resourceBundle;
  }

  protected void destroyXlet(final XletContext xletContext) {
    // With nothing queued, destruction is reported at once. Otherwise the window is sent back and
    // a thread waits for the worker before notifying.
    if (ThreadWorkerProxy.getInstance().isEmpty()) {
      xletContext.notifyDestroyed();
    } else { // wait
      Window window = null;
      try {
        // The finally block also runs after the early return in the catch, so the waiting thread
        // starts and destruction is still reported even when the container is unavailable.
        window = SwingUtilities.getWindowAncestor(xletContext.getContainer()); // try to hide window first
        window.toBack();
      } catch (UnavailableContainerException uce) {
        // get out
        return;
      } finally {
        new Thread(new Runnable() {
          public void run() {
            try {
              // An interrupt ends the wait early, but notifyDestroyed is still called.
              ThreadWorkerProxy.getInstance().join();
            } catch (InterruptedException ie) {
            }
            xletContext.notifyDestroyed();
          }
        }).start();
      }
    }
  }

  protected void pauseSMILIfPlaying() {
    // Only a SMIL player screen is paused; any other current screen is left as it is.
    JInternalFrame currentScreen = screenState.getCurrentScreen();
    if (currentScreen instanceof AbstractSMILPlayerScreen) {
      ((AbstractSMILPlayerScreen) currentScreen).pauseIfPlaying();
    }
  }

  static final class Loopback {

    /**
     * A compile-time flag that copies DEBUG.
     */
    static final boolean on = DEBUG;
  }
}
