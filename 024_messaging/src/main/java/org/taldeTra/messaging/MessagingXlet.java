package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Date;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.wireless.messaging.Message;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.InformationTypeListener;
import net.taldeTra.svc.message.MMSNotificationIndMessage;

import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.FramePerformanceListener;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
* Implementation of Messaging Inbox Browser application
* 
*/
public class MessagingXlet extends MessageCommonTransitions implements Xlet, MessageConstants {
// state constants
  private final static String XLET_BOOT = "msg_xlet_boot";
  /**
   * State ids dispatched by commandRequest(). Other ids, such as MSG_COMPOSER_SCREEN and
   * SMS_READER_SCREEN passed to changeState(), go to super.commandRequest().
   */
  private final static int XLET_HANDL_SCREEN      = 0;   
  private final static int ISB_INBOX_SCREEN       = 1;
  private final static int ISB_FOLDER_SCREEN      = 2;
  private final static int FOLDERS_VIEW_SCREEN    = 3;
  private final static int TEMPLATES_SCREEN       = 4;
  private final static int PREVIEW_SMS_TEMPLATE_SCREEN    = 5;
  private final static int PREVIEW_MMS_TEMPLATE_SCREEN    = 6;

  private static XletContext xletContext = null;

// Other class fields
  private Container xletContainer;
  /**
   * Static, so it is shared by every instance. It is true only while downloadMessage() shows
   * progress on a list screen.
   */
  protected static boolean isDownload = false;
  protected boolean updateFlag = false;
  /**
   * Most recent list screen, reused by showMessageFolderContents().
   */
  MessageListScreen lastMessageListScreen = null;

  /**
  * Initializes the Xlet application so that it may acquire 
  * resources.
  *
  * This method is called by the platform, usually the application
  * manager, to transfer the Xlet to the <code>Loaded</code> state.
  * The implementation of this method must retain the 
  * <code>xletContext</code> and attempt to acquire resources.  
  * If requested resources are not available, 
  * an<code>XletStateChangeException</code> should be thrown. 
  *
  * @param context - The XletContext shared between the Xlet and 
  * container for communication and data transfer. 
  * @exception XletStateChangeException thrown if the Xlet cannot 
  * be initialized and enter the <code>Loaded</code> state. 
  */
  public void initXlet(XletContext context) throws XletStateChangeException {
    // Kept static because destroyXlet() uses it for the container and for the no-argument close
    // path.
    xletContext = context;

    try {
      screenState = new ScreenState(xletContext, XLET_HANDL_SCREEN, 
          MessagingXlet.class);
	    xletContainer = xletContext.getContainer();
	    if(null != xletContainer);

    } catch (UnavailableContainerException ex) {
      System.err.println("MessagingXlet#initXlet(): unavailable container");
      throw new XletStateChangeException("could not access xlet container", ex);
    }

    // return to the xlet caller before initializing
    // the applications Swing objects in the Event Thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        // The state is still XLET_HANDL_SCREEN here, so this reaches bootTransitions() and opens
        // the inbox.
        commandRequest(XLET_BOOT, null);
      }
    });
  }
  
  /**
  * Starts the Xlet application.
  *
  * This method is called by the platform, usually the application
  * manager, to transfer the Xlet to the <code>Active</code> state.
  * Registers the message summary listener and refreshes the
  * current screen.
  *
  * @exception XletStateChangeException thrown if the Xlet cannot 
  * start and enter the <code>Active</code> state.
  */
  public void startXlet() throws XletStateChangeException {
    // The listener is removed while paused, so changes made during the pause are picked up by this
    // refresh.
    contentListener(true);
    conditionallyRefreshScreen();
  }

  /** 
  * Pauses the xlet application.
  *
  * This method is called by the platform, usually the application
  * manager, to transfer the Xlet to the <code>Paused</code> state.
  * Pauses any playing SMIL presentation and removes the message
  * summary listener.
  */
  public void pauseXlet() {
    pauseSMILIfPlaying();
    contentListener(false);
  }

  /**
  * Terminates the Xlet application.
  *
  * This method is called by the platform, usually the application
  * manager, to transfer the Xlet to the <code>Destroyed</code> state.
  *
  * @param force - Indicates that the Xlet must be destroyed.
  * @exception XletStateChangeException thrown if the Xlet cannot be 
  * transitioned via the requested destruction mode.
  */
  public void destroyXlet(boolean force) throws XletStateChangeException {
    // A non-forced destroy is refused in states MSG_COMPOSER_SCREEN, MSG_RECIPIENTS_SCREEN and
    // MSG_PEOPLE_CHOOSER, or while ThreadWorkerProxy still holds queued work.
    if(!force)
      if( screenState.getState() == MSG_COMPOSER_SCREEN ||
          screenState.getState() == MSG_RECIPIENTS_SCREEN ||
          screenState.getState() == MSG_PEOPLE_CHOOSER ||
          !ThreadWorkerProxy.getInstance().isEmpty()) {
        throw new XletStateChangeException(this.getClass().getName() + ": cannot exit");
      }
    // In state MSG_COMPOSER_SCREEN the current screen must be a MessageComposerScreen. It is
    // given the chance to save a draft before the container is emptied.
    if(force && screenState.getState() == MSG_COMPOSER_SCREEN) {
      MessageComposerScreen msgScreen = (MessageComposerScreen)screenState.getCurrentScreen();
      msgScreen.saveDraftAlertAndClose();
      
    }
    try { // remove all screens here
      // The container is fetched again from the context rather than from the cached field.
      xletContext.getContainer().removeAll();
    } catch (UnavailableContainerException ex) {
      throw new XletStateChangeException("MessagingXlet#destroyXlet(): no container");               
    }
  }

  /**
   * Reached from startXlet() and from the summary listener's queued work. States other than list
   * and folders ignore the change.
   */
  private synchronized void conditionallyRefreshScreen() {
    int state = screenState.getState();
    if (ISB_INBOX_SCREEN == state || ISB_FOLDER_SCREEN == state) {
      MessageListScreen screen = (MessageListScreen) screenState.getCurrentScreen();
      screen.modelChanged();
    } else if (FOLDERS_VIEW_SCREEN == state) {
      MessageFoldersScreen screen = (MessageFoldersScreen) screenState.getCurrentScreen();
      screen.modelChanged();
    }
  }

  protected Container getXletContainer() {
    return xletContainer;
  }

  /**
   * Synchronized so boot, menu and worker-thread commands are dispatched one at a time against the
   * current state.
   */
  public synchronized void commandRequest( String cmd, Object data )
  {
    switch(screenState.getState())
    {
    case XLET_HANDL_SCREEN:
      bootTransitions(cmd, data);
      break;
    case ISB_INBOX_SCREEN:
    case ISB_FOLDER_SCREEN:
      isbTransitions(cmd, data);
      break;
    case FOLDERS_VIEW_SCREEN:
      foldersTransitions(cmd, data);
      break;
    case TEMPLATES_SCREEN:
      templatesTransitions(cmd, data);
      break;
    case PREVIEW_SMS_TEMPLATE_SCREEN:
    case PREVIEW_MMS_TEMPLATE_SCREEN:
      previewTemplateTransitions(cmd, data);
      break;
    default:
      super.commandRequest(cmd, data);
    
    }
  }

  private void bootTransitions(String cmd, Object data) {
      if ( XLET_BOOT.equals(cmd)) {
        showMessageFolderContents(cmd, ISB_INBOX_SCREEN,
            SystemMessageFolderModel.FOLDER_INBOX);
      } else ScreenState.unknownCmd(cmd);
  }

  private void isbTransitions( String cmd, Object data ) {
    // Cast before the command check, so data must be a Handle or null for every command in these
    // states.
    Handle handle = (Handle) data;
    if ("mls_msg_view".equals(cmd)) {
      // For mls_msg_view, message types other than SMS, CBS and MMS do nothing.
      if (handle.getType().equals("message/vnd.taldetra.sms") || handle.getType().equals("message/vnd.taldetra.cbs")) {
        MessageScreen screen = new MessageSMSReaderScreen(this, handle, xletContainer);
        screen.init();
        screenState.changeState( SMS_READER_SCREEN, screen, cmd, data );
      } else if (handle.getType().equals("message/vnd.taldetra.mms"))  {
        if(viewSpecialMMSMessageType(handle))
          return;
        else 
          viewMMS(cmd, handle);
      }
    } else if( "mls_msg_open".equals(cmd) ) {
      // The second argument is 0 here, 1 for forward and 2 for templates.
      MessageScreen screen = composeFromMessage(handle, 0);
      screen.init();
      screenState.changeState( MSG_COMPOSER_SCREEN, screen, 
          cmd, data );
    } else if( "mls_msg_new".equals(cmd) ) {
      MessageScreen screen = getMessageComposerScreen(true);
      screen.init();
      screenState.changeState( MSG_COMPOSER_SCREEN, screen,
              cmd, data );
    } else if ("mls_sms_folders".equals(cmd)) {
      MessageScreen screen = new MessageFoldersScreen(this, xletContainer);
      // Initiate the screen
      screen.init();
      screenState.changeState( FOLDERS_VIEW_SCREEN, screen,
		    cmd, data );
    } else if ("mls_msg_reply".equals(cmd)) {
      MessageScreen screen = reply(handle);
      screen.init();
      screenState.changeState( MSG_COMPOSER_SCREEN, screen,
              cmd, data );
    } else if ("mls_msg_reply_all".equals(cmd)) {
      MessageScreen screen = replyAll(handle);
      screen.init();
      screenState.changeState( MSG_COMPOSER_SCREEN, screen, cmd,
              data );
    } else if ("mls_forward".equals(cmd)) {
      MessageScreen screen = composeFromMessage(handle, 1);
      ((MessageComposerScreen)screen).setInitClearAddresses();
      screen.init();
      screenState.changeState( MSG_COMPOSER_SCREEN, screen, cmd, data );
    } else if ("mls_list_cancel".equals(cmd)) {
      destroyXlet();
    } else if ("mls_new_from_template".equals(cmd)) {
      // Cancelling from the templates screen then restores the inbox through restoreFolderState().
      stateRollBack = new StateRestoreData(ISB_INBOX_SCREEN, data);
      MessageScreen screen = new MessageTemplatesScreen(
        this, xletContainer);
      screen.init();
      screenState.changeState(TEMPLATES_SCREEN, screen, cmd, data);
    } else if ("mls_si_details".equals(cmd)) {
      showMessageDetails(cmd, (Handle)data);
    } else
      ScreenState.unknownCmd(cmd);
  }

  /**
   * Returns true only for an MMS download notification. Lookup failures leave msg null, and the
   * caller then views it as a normal MMS.
   */
  private boolean viewSpecialMMSMessageType(Handle handle) {
    // Returns true if the message is a download notification and was handled here
    Message msg = null;
    try {
      msg = (Message)
        handle.getTypedObject( Message.class);
    } catch (IllegalArgumentException ex) {
    } catch (InformationServiceException ex) {
    }
    if (msg instanceof MMSNotificationIndMessage ) {
      // the message has to be downloaded before it can be viewed
      final String continueKey = getResourceBundle().getString("Continue");
      final MMSNotificationIndMessage notification = 
          (MMSNotificationIndMessage) msg;
      // The size is divided by 1000 for display, e.g. 25600 shows as 25.6.
      StringBuffer buf = // body
       new StringBuffer(MessageFormat.format(getResourceBundle().getString("DownloadMessage"),
        new Double[] {new Double(notification.getMsgSize()/1000.00)}));
      String expirationStr = MessageHelper.getMessageExpiration(notification);
      if(expirationStr != null && expirationStr.length() > 0)
        buf.append(expirationStr);
      
      final JOptionPane optionPane = new JOptionPane(
        buf.toString(), JOptionPane.WARNING_MESSAGE,
        JOptionPane.DEFAULT_OPTION, null, new Object[] {null, continueKey}
      );
      // The internal frame is placed on the xlet container. The choice is handled by the listener
      // below, not by a return value.
      optionPane.createInternalFrame(
        this.getXletContainer(), getResourceBundle().getString("Download")
      );
      optionPane.addPropertyChangeListener(new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
          // A reference comparison: JOptionPane reports the chosen option object itself as the new
          // value. Any other property change is ignored.
          if ((continueKey == evt.getNewValue()) ) {
            downloadMessage(notification);
          }
        }
      });
      
      // Tells isbTransitions() not to open the MMS viewer.
      return true;
    }
    return false;
  }
  
  private void downloadMessage(final MMSNotificationIndMessage msg) {
    // Runs on a worker thread so the blocking download stays off the event thread.
    MessageHelper.startWorkerThread(new Runnable() {
      public void run() {
        MessageListScreen screen = null;
        JInternalFrame currentScreen = screenState.getCurrentScreen();

        if(currentScreen instanceof MessageListScreen) {
          screen = (MessageListScreen)currentScreen;
          MessagingXlet.isDownload = true;
          screen.startProgress();
        }
        // A null result means the download failed. The dialog then distinguishes an expired
        // notification from other failures.
        Object retrieveConf = msg.downloadMultipartMessage();
        if(retrieveConf == null) {
          String continueKey = getResourceBundle().getString("Continue");
          String errorMsg = null;
          if(messageExpired(msg)) {
            errorMsg = getResourceBundle().getString(
              "DownloadExpiredMessage");
          } else {
            errorMsg = getResourceBundle().getString(
              "DownloadFailedMessage");
          }
          final JOptionPane optionPane = new JOptionPane(
            errorMsg, JOptionPane.WARNING_MESSAGE,
            JOptionPane.DEFAULT_OPTION, null,
            new Object[] {null, continueKey}
          );
          optionPane.createInternalFrame(
            getXletContainer(), getResourceBundle().getString(
              "DownloadFailed")
          );
        }
        // Cleanup happens only if progress was started. isDownload is cleared before the calls
        // that may throw, so it resets even on error.
        if(screen != null) {
          try{
            JInternalFrame shownScreen = screenState.getCurrentScreen();
            MessagingXlet.isDownload = false;
            screen.stopProgress();
            ((MessageScreen)shownScreen).removeProgress();
          }catch(Exception e){
            System.out.println("Exception" + e.getMessage());
          }
        }
      }
    });
  }
  
  /**
   * Expired once now is at or past received time plus expiry, with expiry taken as milliseconds.
   * E.g. received 1,000,000 with expiry 60,000 is expired from 1,060,000 on. With no timestamp it
   * is never expired.
   */
  private boolean messageExpired(MMSNotificationIndMessage msg) {
    Date timeReceived = msg.getTimestamp();
    if(timeReceived != null) {
      long expiryTimeMillis = System.currentTimeMillis() - 
        (msg.getExpiry() + timeReceived.getTime());
      if(expiryTimeMillis >= 0)
        return true;
    }
    return false;
  }

  protected void cancelAction(String cmd) {
    restoreFolderState(cmd, null);
  }

  protected void cancelAction(String cmd, Object data) {
    restoreFolderState(cmd, data);
  }

  /**
   * data is null or a MessagingProgressBar to move onto the restored screen; other types are
   * logged and dropped. Rollback ids other than inbox, 2 and FOLDERS_VIEW_SCREEN restore nothing.
   */
  private void restoreFolderState(String cmd, Object data) {
    MessagingProgressBar mpb = null;
    if (data != null) {
      // may be MessagingProgressBar we need to restore
      if (data instanceof MessagingProgressBar) mpb = (MessagingProgressBar) data;
      else System.err.println(
        "MessagingXlet.restoreFolderState(): unexpected data type received " +
          data.getClass().getName());
    }
    if (stateRollBack == null
       || stateRollBack.getId() == ISB_INBOX_SCREEN)
    {
      MessageListScreen screen = showMessageFolderContents(cmd, 
          ISB_INBOX_SCREEN, SystemMessageFolderModel.FOLDER_INBOX);
      if (mpb != null) {
        screen.setProgressBar(mpb);
        screen.startProgress();
      }
    }  else {
      if(stateRollBack != null) {
        int i = stateRollBack.getId();
        // 2 is the value of ISB_FOLDER_SCREEN, and getData() then holds a MessageFolder.
        if(i == 2) {
          MessageListScreen screen = showMessageFolderContents(cmd, ISB_FOLDER_SCREEN, 
              (MessageFolder)stateRollBack.getData());
          if (mpb != null) {
            screen.setProgressBar(mpb);
            screen.startProgress();
          }
          screen.modelChanged();
        } else if(i == FOLDERS_VIEW_SCREEN) {
          MessageFoldersScreen screen = 
              new MessageFoldersScreen(this, xletContainer);
          // Here the state changes and the progress bar is attached before init(), unlike the list
          // screens.
          screenState.changeState(FOLDERS_VIEW_SCREEN, screen, cmd, 
              stateRollBack.getData());
          if (mpb != null) {
            screen.setProgressBar(mpb);
          }
          // Initiate the screen
          screen.init();
          screen.modelChanged();
        }
      }
    }
  }

  private void foldersTransitions(String cmd, Object data) {
    if ("folders_select_cmd".equals(cmd)) {
      stateRollBack = new StateRestoreData(ISB_FOLDER_SCREEN, data);
      // Show message contents
      showMessageFolderContents(cmd, ISB_FOLDER_SCREEN, 
                  (MessageFolder)data);
    } else if( "folders_cancel_cmd".equals(cmd)) {
      showMessageFolderContents(cmd, ISB_INBOX_SCREEN, 
          SystemMessageFolderModel.FOLDER_INBOX);
    } else if( "mfs_new_message".equals(cmd)) {
      // A new message started from the folders view cancels back to the folders view.
      stateRollBack = new StateRestoreData(FOLDERS_VIEW_SCREEN, data);
      MessageScreen screen = getMessageComposerScreen(true);
      screen.init();
      screenState.changeState( MSG_COMPOSER_SCREEN, screen,
              cmd, data );
    } else if ("mfs_new_from_template".equals(cmd)) {
      stateRollBack = new StateRestoreData(FOLDERS_VIEW_SCREEN, data);
      MessageScreen screen = new MessageTemplatesScreen(
        this, xletContainer);
      screen.init();
      screenState.changeState(TEMPLATES_SCREEN, screen, cmd, data);
    } else 
      ScreenState.unknownCmd(cmd);
  }

  /**
   * Reuse depends on the same folder object (reference check) and updateFlag being false.
   * updateFlag is cleared after a rebuild. Also resets stateRollBack to this folder.
   */
  private MessageListScreen showMessageFolderContents(String cmd, int state, MessageFolder folder) {
    // reuse the last list screen unless the folder changed or an update was requested
    MessageListScreen screen = getMessageListScreen();
    if (screen == null || screen.getCurrentFolder() != folder || updateFlag == true) {
      screen = new MessageListScreen( this, folder, xletContainer);
      screen.init();
      setMessageListScreen(screen);
      updateFlag = false;
    }
    stateRollBack= new StateRestoreData(state, folder);
    // Set state
    screenState.changeState(state, screen, cmd, stateRollBack);
    return screen;
  }

  MessageListScreen getMessageListScreen() {
    return lastMessageListScreen;
  }

  void setMessageListScreen(MessageListScreen listScreen ) {
    lastMessageListScreen = listScreen;
  }

  private void templatesTransitions(String cmd, Object data) {
    // Goes back to whatever screen stateRollBack records.
    if ("msg_scrn_cancel".equals(cmd)) {
      cancelAction(cmd);
    } else {
      Handle handle = (Handle)data;
      if ("mts_compose_from_template".equals(cmd)) {
        MessageScreen screen = composeFromMessage(handle, 2);
        screen.init();
        screenState.changeState( MSG_COMPOSER_SCREEN, screen, 
            cmd, data );
      } else if ("mts_preview_template".equals(cmd)) {
        String type = handle.getType();
        if ("message/vnd.taldetra.sms".equals(type))
        {
          PreviewSMSTemplateScreen screen = 
              new PreviewSMSTemplateScreen(handle, this, xletContainer);
          screen.init();
          screenState.changeState(PREVIEW_SMS_TEMPLATE_SCREEN, screen, cmd, data);
        } else if ("message/vnd.taldetra.mms".equals(type)) {
          PreviewMMSTemplateScreen screen = 
              new PreviewMMSTemplateScreen(handle, this, xletContainer);
          screen.init();
          screenState.changeState(PREVIEW_MMS_TEMPLATE_SCREEN, screen, cmd, data);
        } else {
          System.err.println("MessagingXlet.templatesTransitions() " + 
            "unexpected mime type " + type);
        }
      } else
        ScreenState.unknownCmd(cmd);
    }
  }

  private void previewTemplateTransitions(String cmd, Object data) {
    if ("msg_scrn_cancel".equals(cmd)) {
      // Always builds a new templates screen. stateRollBack is left unchanged, so a later cancel
      // still returns to the screen that opened templates.
      MessageTemplatesScreen screen = 
        new MessageTemplatesScreen(this, xletContainer);
      screen.init();
      screenState.changeState(TEMPLATES_SCREEN, screen, cmd, data);
    } else {
      Handle handle = (Handle)data;
      if ("prev_sms_template_compose".equals(cmd) || "prev_mms_template_compose".equals(cmd)) {
        MessageScreen screen = composeFromMessage(
          handle, 2
        );
        screen.init();
        screenState.changeState(MSG_COMPOSER_SCREEN, screen, cmd, data);
      } else
        ScreenState.unknownCmd(cmd);
    }
  }

  /**
   * Paired calls: startXlet() adds the listener and pauseXlet() removes the same instance.
   */
  private void contentListener(boolean add) {
    InformationService infoService = (InformationService)
      TaldeTraPlatform.getService( InformationService.class);
	    
    if (true == add) {
      infoService.addTypeListener("message/vnd.taldetra.summary", summaryListener);
    } else {
      infoService.removeTypeListener("message/vnd.taldetra.summary", summaryListener);
    }
  }

  /**
   * The refresh is queued on ThreadWorkerProxy instead of running in the callback. Queued work
   * blocks a non-forced destroyXlet().
   */
  private final InformationTypeListener summaryListener =
    new InformationTypeListener() {
    public void typeChanged(String type) {
      ThreadWorkerProxy.getInstance().add(
        new Thread() {
          public void run() {
            conditionallyRefreshScreen();
          }
        }
      );
    }
  };

/**
  Installs our own performance listener on the top-level window
  of the given component.
*/
  protected final void addWindowListener(JComponent component) {
    // Null until the component is in a window hierarchy. The non-null ancestor is treated as a
    // Window.
    Container parent = component.getTopLevelAncestor();
    if (null != parent) {
      ((Window) parent).addWindowListener(new WindowPerformanceListener());
    } else {
      System.err.println("MessagingXlet#addWindowListener(): no frame found");
    }
  }

/**
  We provide this window listener solely to log timings for
  UI performance monitoring.
*/
  private final class WindowPerformanceListener  extends WindowAdapter {

    public void windowOpened(WindowEvent e) {
      String s = "MessagingXlet#windowOpened: ";
      System.err.println(s + FramePerformanceListener.showDelta());
    }
    public void windowActivated(WindowEvent e) {
      String s = "MessagingXlet#containerActivated: "; 
      System.err.println(s + FramePerformanceListener.showDelta());
    }

  }

  /**
   * Used for mls_list_cancel and passes the stored context.
   */
  private void destroyXlet() {
    destroyXlet(xletContext);
  }

}
