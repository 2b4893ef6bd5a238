package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.microedition.media.Manager;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.svc.message.MessageWriter;
import net.taldeTra.svc.message.SMSMessage;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.media.MediaObserver;
import org.taldeTra.basickit.media.RecordKeyHandler;
import org.taldeTra.basickit.media.RecordKeyListener;
import org.taldeTra.basickit.messaging.MessageAccess;
import org.taldeTra.basickit.model.BasicCellFilter;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.basickit.people.PeopleUtil;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.swing.AudioRecorderComponent;

/**
 * The MessageComposerScreen screen class.  This screen is used for
 * composing and sending new SMS and MMS messages and for sending replies.
 */
public class MessageComposerScreen extends MessageScreen implements MessageConstants, RecordKeyHandler {

	// Commands sent to our commander.
	
	/** User cancelled message composer.  Return to previous screen.
	 * Commander.commandRequest will include a MessagingProgressBar
	 * if a message was sent, otherwise it will be set to null. */
	public static final String MSG_COMPOSER_CANCEL = "msg_composer_cancel";
	
	/** User requested to add and/or edit the list of recipients */
	public static final String MSG_COMPOSER_MANAGE_RECIPIENTS = "msg_composer_recipients";
	
	/** User requested to add a recipient from the People list. */
	public static final String MSG_COMPOSER_REQUEST_PEOPLE = "msg_composer_people";
	
	/** A command to create a template for the current message. */
	public static final String MSG_COMPOSER_SAVE_AS_TEMPLATE = "msg_composer_save_as_template";
	
	/** Preview the complete MMS or the SMS message.  Commander.commandRequest will include
	 * a Handle to a temporary SMIL item. */
	public static final String MSG_COMPOSER_PREVIEW_MESSAGE = "msg_composer_preview_message";
	
	/** Preview the current page of MMS.  Commander.commandRequest will include a Handle
	 * to a temporary SMIL item. */
	public static final String MSG_COMPOSER_PREVIEW_PAGE = "msg_composer_preview_page";
	
	
	// Commands received from our menu heirarchy.
	
	/** Attach audio file. */
	private static final String MSG_COMPOSER_ADD_AUDIO = "msg_composer_add_audio";
	
	/** Attach picture file. */
	private static final String MSG_COMPOSER_ADD_PICTURE = "msg_composer_add_picture";
	
	/** Add a vibration to the current MMS page. */
	private static final String MSG_COMPOSER_ADD_VIBRATION = "msg_composer_add_vibration";
	
	/** Attach video file. */
	private static final String MSG_COMPOSER_ADD_VIDEO = "msg_composer_add_video";
	
	/** Attach event. */
	private static final String MSG_COMPOSER_ADD_EVENT = "msg_composer_add_event";
	
	/** Attach person. */
	private static final String MSG_COMPOSER_ADD_PERSON = "msg_composer_add_person";
	
	/** Delete the current MMS page. */
	private static final String MSG_COMPOSER_DELETE_PAGE = "msg_composer_delete_page";
	
	/** Go to page number x, where text following colon is the MMS page number. */
	private static final String MSG_COMPOSER_GOTO_PAGE_NUMBER = "msg_composer_goto_page_number";
	/**
	 * Goto-page commands are this prefix plus a decimal page number, starting at 1. For example,
	 * "msg_composer_goto_page_number:3" goes to page 3.
	 */
	private static final String GOTO_PAGE_NUMBER_PREFIX = MSG_COMPOSER_GOTO_PAGE_NUMBER + ':';
	
	/** Access help for the MessageComposerScreen screen. */
	private static final String MSG_COMPOSER_HELP = "msg_composer_help";
	
	/** Style the current object, which could be text or audio, with timing parameters. */
	private static final String MSG_COMPOSER_ITEM_TIMING = "msg_composer_item_timing";
	
	/** Add another page to this MMS message. */
	private static final String MSG_COMPOSER_NEW_PAGE = "msg_composer_new_page";
	
	/** Change the background color for the MMS message. */
	private static final String MSG_COMPOSER_BACKGROUND_COLOR = "msg_composer_background_color";
	
	/** Set the duration of the current page of the MMS message. */
	private static final String MSG_COMPOSER_PAGE_TIMING = "msg_composer_page_timing";
	
	/** Remove the currently selected media item from the page. */
	private static final String MSG_COMPOSER_REMOVE_ITEM = "msg_composer_remove_item";
	
	/** Send message anonymously. */
	private static final String MSG_COMPOSER_SEND_ANONYMOUS = "msg_composer_send_anonymous";
	
	/** Send the current message. */
	private static final String MSG_COMPOSER_SEND = "msg_composer_send";
	
	
	// Our editor view.
	final MessageEditorView view;
	
	// Handle of the current draft message.  May be null.
	private Handle draftMessageHandle = null;
	
	// A Handle to the pending recording.
	private Handle recordHandle = null;
	
	// Our list of recipients.
	private RecipientListModel recipientModel = null;

	// Our listener for the audio recording key.
	RecordKeyListener recordKeyListener;

	// The object managing the recording of audio.
	private AudioRecorderComponent recorder;
	
	/****************************
	 * The following fields synchronize our state with the info browser's.
	 ****************************/
	// MIME type prefixes for each media type.
	private final String[] mediaTypeKeys = {"image", "audio", "video"};
	
	// Indices into mediaTypeKeys and infoQueryIDs.
	private static final int IMAGE_MEDIA_TYPE_INDEX = 0;
	/**
	 * These values index mediaTypeKeys and infoQueryIDs, which have three entries.
	 */
	private static final int AUDIO_MEDIA_TYPE_INDEX = 1;
	private static final int VIDEO_MEDIA_TYPE_INDEX = 2;
	/**
	 * Index 3 lies past the end of both arrays. It is used only for conflict resolution and
	 * replacement and must never reach presentMediaChooser.
	 */
	private static final int VIBRATE_MEDIA_TYPE_INDEX = 3;
	
	// InfoQuery identifiers.
	private final String[] infoQueryIDs = {"org.taldeTra.basickit.media.NonDrmPictures",
										   "org.taldeTra.basickit.media.NonDrmAudio",
										   "org.taldeTra.basickit.media.NonDrmVideo"};
	
	/****************************
	 * The following fields represent menus.
	 ****************************/
	private JMenu rightMenu;
	private JMenuItem removeItemMenuItem;
	private JMenu itemOptionsMenu;
	private JMenuItem deletePageItem;
	private JCheckBoxMenuItem sendAsAnonymousMenuItem;	
	private JRadioButtonMenuItem highPriorityMenuItem;
	private JRadioButtonMenuItem normalPriorityMenuItem;
	private JRadioButtonMenuItem lowPriorityMenuItem;
	
	// Submenu that contains a list of each page of the MMS message.
	private JMenu gotoPageMenu;
	
	// Flag used to send message upon request for address from People List.
	public boolean sendPending = false;
	
	// A Handle to a temporary SMIL object.  Must be removed to prevent leakage.
	private Handle previewSMIL;
	
	// Displayed while our UI loads in a background thread.
	JLabel loadingLabel;
	
	// Signals when loading our UI is complete.
	CompletionMonitor initializationMonitor;
	
	// An internal class for collecting our initialization parameters.  We
	// collect parameters because we treat UI initialization and parameter
	// processing separately.
	static class InitParameters {
		boolean requestAddress;
		Handle messageToLoad;
		int messageLoadType;
		boolean clearAddresses;
		List attachments = new ArrayList();
		List addresses = new ArrayList();
		RecipientListModel recipients;
		String payload;
		Handle picture;
		Handle video;
		Handle sound;
		Handle originalMessage;
		boolean replyAll;
		boolean reply;
	}
	
	// Our initialization parameters.
	private InitParameters initParameters;

	/**
	 * When true, reply-path decisions are logged to standard error.
	 */
	private static final boolean DEBUG_REPLY_PATH = true;
	
	
	/**
	 * Creates screen to compose messages.
	 */
	public MessageComposerScreen(ScreenOwner owner, Container xletContainer) {
		super(owner, xletContainer);
		
		view = new MessageEditorView();		
		initParameters = new InitParameters();
		initializationMonitor = new CompletionMonitor();
	}
	
	
	/**
	 * Initializes screen.
	 */
	public void init() {
		initComponents(view);
		MessageHelper.startWorkerThread(new Runnable(){
			public void run() {
				initDeferred();	
			}
		});
	}
	
	/**
	 * Initializes UI in background thread.  Processing is separated from UI
	 * initialization because we go off and do asynchronous requests between
	 * the two.
	 */
	private void initDeferred() {
		MessageModelLoader loader;
		
		// draftMessageHandle is set only by loadMessage with load type 0 and by a successful draft
		// save. When it is set, the model loader reads the draft's URI instead of starting an
		// empty model.
		if (null != draftMessageHandle) {
			loader = MessageModelLoader.loadInstance(URI.create(draftMessageHandle.getURI()));
			initMessage();
		}
		else
			loader = MessageModelLoader.getInstance();
		
		view.setModel(loader);
		
		// Reply and reply-all both start the list with the original sender. A null sender is
		// skipped.
		if (initParameters.reply || initParameters.replyAll) {
			String sender = getSender(initParameters.originalMessage);
			if (sender != null)
				initParameters.addresses.add(sender);
		}
		
		// Only originals of type "message/vnd.taldetra.mms" contribute their TO and CC addresses.
		// For any other type, reply-all behaves like reply. originalMessage is set together with
		// replyAll by setInitReplyAll. On an InformationServiceException, the addresses gathered
		// so far are kept.
		if (initParameters.replyAll &&
			initParameters.originalMessage.getType().equals("message/vnd.taldetra.mms"))
		{
			// It's a multipartmessage. Add all recipients to the list of addresses.
			try {
				MultipartMessage mpm = (MultipartMessage)initParameters.originalMessage.getTypedObject(
						Message.class);
				String[] addresses = MessageHelper.stripProtocol(mpm.getAddresses("TO"));
				if (addresses != null)
					for (int i = 0; i < addresses.length; i++)
						initParameters.addresses.add(addresses[i]);
				addresses = MessageHelper.stripProtocol(mpm.getAddresses("CC"));
				if (addresses != null)
					for (int i = 0; i < addresses.length; i++)
						initParameters.addresses.add(addresses[i]);
			} catch (InformationServiceException exc) {
				exc.printStackTrace();
			}
		}
		
		// All address collection above finishes first. The menus and processInitParameters run
		// afterwards on the event thread, so they see the complete initParameters.
		initComponentsDeferred();
	}
	
	// Initializes set of message objects the view will use.
	private void initMessage() {
		if (draftMessageHandle != null) {
			try {
				Message msg = (Message)draftMessageHandle.getTypedObject(Message.class);
				String type = draftMessageHandle.getType();
				
				if (MessageCenter.MESSAGE_TYPE_MMS.equals(type) || MessageCenter.MESSAGE_TYPE_SMS.equals(type)) {
					view.loadMessage(msg, 0);
				}
				else {
					// If we get here, we have an unexpected message type.
					System.out.println("MessageComposerScreen.init() Unexpected message type [" + type + "]");
				}
			}
			catch (InformationServiceException e) {
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Sets this component's "send anonymously" highlighted mode.
	final void setSendAsAnonymousMenu() {
		// 128 marks anonymous sending, matching getVisibility.
		boolean isSelected = (128 == view.getSenderVisibility());
		sendAsAnonymousMenuItem.setSelected(isSelected);
	}
	
	// Sets this composer component's menu of message priorities
	final void setMessagePriorityMenu() {
		int priority = view.getMessagePriority();
		
		// The priority commands are these numbers as strings: 130 high, 129 normal, 128 low. Any
		// other value leaves the radio selection unchanged and is logged.
		switch (priority) {
			case 130:
				highPriorityMenuItem.setSelected(true);
				break;
				
			case 129:
				normalPriorityMenuItem.setSelected(true);
				break;
				
			case 128:
				lowPriorityMenuItem.setSelected(true);
				break;
				
			default:
				System.err.println("MessageComposerScreen.setMessagePriority() unexpected message priority " + priority);
		}
	}

	// Returns a reference to our recipient list, creating a new one if required.
	private RecipientListModel getRecipientModel()
	{	
		// The model is always re-read from the view, replacing any locally held one. The result is
		// never null. A newly created empty model is not handed to the view here.
		if (null != view)
			recipientModel = view.getRecipients(); 
		else
			recipientModel = null;
		
		// We must always have a recipient model we can work with.
		if (null == recipientModel)
			recipientModel = new RecipientListModel();
		
		return recipientModel;
	}
	
	/** Return our class name. */
	public String toString()
	{
		return this.getClass().getName();
	}
	
	
	/**
	 * Sets initial value for composer's message.
	 */
	public void setInitLoadMessage(Handle message, int loadType)
	{
		initParameters.messageToLoad = message;
		initParameters.messageLoadType = loadType;
	}
	
	/**
	 * Load a message into this composer.
	 * 
	 * @param message			A Handle to the message.
	 */
	private void loadMessage(Handle message, int loadType)
	{
		// Only load type 0 records the message as the draft, so only then is it deleted after a
		// send or replaced by a new draft save.
		view.loadMessage(message, loadType);
		
		// The draft message Handle is used to delete draft, if required.
		if (loadType == 0)
			draftMessageHandle = message;
	}

	/**
	 * Add an address to this composer's recipient list.  if needed, waits for
	 * composer UI to initialize before returning.
	 * 
	 * @param address			The address to include in the list.
	 * @param waitForInit		False to wait, or true to not wait, for the
	 * 							the composer UI to initialize.
	 */
	private void addAddress(String address, boolean waitForInit)
	{
		// needWait is the negation of waitForInit, so passing true here skips the wait.
		addAddressInternal(address, !waitForInit);
	}
	
	/**
	 * Adds a recipient address to this compposer's init list.
	 * 
	 * @param address			The address to add to the list.
	 */
	public void addInitAddress(String address)
	{
		initParameters.addresses.add(address);
	}
	
	/**
	 * Add an address to this composer's recipient list.
	 */
	private void addAddress(String address)
	{
		addAddressInternal(address, true);
	}
	
	
	private void addAddressInternal(String address, boolean needWait)
	{
		// The address goes into the model first. Then, if asked, this waits for UI initialization,
		// and only then hands the model to the view. The wait never returns until
		// initializationMonitor.setDone() has run. Calls made from processInitParameters are safe
		// because setDone() precedes them.
		recipientModel = getRecipientModel();
		
		RecipientEntry entry = new RecipientEntry(1, address);
		recipientModel.addRecipient(entry);
		
		if (needWait)
			waitForInitializationDone();
		
		view.setRecipients(recipientModel);
	}
	
	
	/**
	 * Sets initial values required to process a Reply command.
	 * 
	 * @param message			A Handle to the message that will be replied to.
	 */
	public void setInitReply(Handle message)
	{
		initParameters.originalMessage = message;
		initParameters.reply = true;
	}
	
	/**
	 * Sets initial values required to process a Reply All command.
	 * 
	 * @param message			A Handle to the message that will be replied to.
	 */
	public void setInitReplyAll(Handle message)
	{
		initParameters.originalMessage = message;
		initParameters.replyAll = true;
	}
	
	/**
	 * Adds a new recipient entry to the recipient list.
	 * 
	 * @param person			The selected person.
	 * @param address			The selected person's address.
	 */
	public void addSelectedRecipient(Handle person, String address)
	{
	    try
	    {
		    recipientModel = getRecipientModel();
		    String name = person.getAttribute("name");
	       
		    // A null address shows a warning and adds nothing. If the name lookup throws, no entry
		    // is added either. The view's recipient count is refreshed in every case.
		    if(null == address)
		    {
		        PopupWindow.showPopupWindow(resources.getString("RecipientAddressWarning"));
		    }
		    else
		    {
			    RecipientEntry entry = new RecipientEntry(1, name, address);			
			    recipientModel.addRecipient(entry);
		    }
	    }
	    catch(InformationServiceException e)
	    {
	        
	    }
	    
		// Note that setRecipients() displays the recipient count on the
		// recipient button.
		view.setRecipients(recipientModel);
	}
	

	/**
	 * Request that addresses not be set in recipient list when message is
	 * loaded.
	 */
	public void setInitClearAddresses()
	{
		initParameters.clearAddresses = true;
	}
	
	/**
	 * Empty the recipient list.
	 */
	private void clearAddresses()
	{
		// The model is dropped locally and the view's recipients are cleared, so getRecipientModel
		// will return an empty list.
		recipientModel = null;
		view.setRecipients(null, false);
	}

	/**
	 * Requests that the user be asked for an address during initialization.
	 */
	public void setInitRequestAddress()
	{
		initParameters.requestAddress = true;
	}
	
	
	private void requestAddress()
	{
		requestAddress(false);
	}
	
	
	/**
	 * Display the request an address dialog.
	 */
	private void requestAddress(final boolean doSend)
	{
		// This may be called from the init worker thread, so the dialog is always built on the
		// event thread.
		EventQueue.invokeLater(new Runnable(){
			public void run()
			{
				JOptionPane pane = new RequestAddressPane(doSend);
				RequestAddressPane rap = (RequestAddressPane)pane;
				
				JInternalFrame saveRef = pane.createInternalFrame(xletContainer,
															resources.getString("AddRecipient") );
				rap.setInternalFrameRef(saveRef);
			}
		});
	}
	
	
	/**
	 * Processes a Send Message command that was pending the composer's gathering
	 * of an address.
	 */
	public void processPendingSend()
	{
		if (sendPending)
		{
			// The flag is cleared before the send is posted, so a second call cannot send twice.
			sendPending = false;
			EventQueue.invokeLater(new Runnable(){
				public void run()
				{
					sendMessage();
				}
			});
		}
	}
	
	
	/**
	 * Sets payload text to be included in message.  ContactCard, Person or Event
	 * 
	 * @param payload			The text to be included in the message.
	 */
	public void setInitPayload(String payload)
	{
		initParameters.payload = payload;
	}


	/**
	 * This method sets text to be included in the message body.  ContactCard,
	 *  Person, or Event
	 * @param payload ContactCard, Person or Event text
	 */
	 public void setPayload(String payload)
	 {
		 view.setPayload(payload);
	 }
	
	/**
	 * This method set recipients of the message.
	 * @param m The recipient list.
	 */	
	public void setRecipients(RecipientListModel m)
	{
		recipientModel = m;
		view.setRecipients(recipientModel);
	}
	
	/**
	 * This method sets text to be included in the message body.
	 * Note: this is for contact Cards, Person and Event text (vCard and vEvent)
	 * @param preamble Cards, Person or Event text
	 */
	 public void addPreamble(String preamble)
	 {
		 view.addPreamble(preamble);
	 }
	
	
	/**
	 * Processes the command sent to the object.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();
		
		if (MSG_COMPOSER_SEND.equals(command))
		{
			// With no recipients, the address dialog opens in send mode and sends once an address
			// is entered.
			if (getRecipientModel().getSize() == 0)
			{
				requestAddress(true);
			}
			else
			{
				sendMessage();
			}
		}
		else if (MSG_COMPOSER_PREVIEW_MESSAGE.equals(command))
		{
			try
			{
				removePreviewSMIL();
				previewSMIL = makeTemporarySMIL();
				commander.commandRequest(MSG_COMPOSER_PREVIEW_MESSAGE, previewSMIL);
			}
			catch(InformationServiceException ise)
			{
				ise.printStackTrace();
			}
		}
		else if ("ib_select".equals(command))
		{
			insertMedia(event);
			toggleMenuItems();
		}
		else if ("msg_scrn_cancel".equals(command))
		{
			if (null != recordKeyListener)
			{
				recordKeyListener.removeRecordKeyListener();
				recordKeyListener = null;
			}
			
			if (null != recorder)
			{
				recorder.destroy();
				recorder = null;
			}
			
			// Cancel saves a draft only if something was entered. An oversized message shows a
			// warning first. An empty message closes without saving.
			if ( messageHasContent() )
			{
				if (view.getInputMessageSize() > MessageHelper.getMaxMessageSize())
				{
					showWarning();
				}
				else
				{
					saveDraftAlertAndClose();
				}
			}
			else
			{
				closeScreen();
			}
		}
		else if (MSG_COMPOSER_MANAGE_RECIPIENTS.equals(command))
		{
			if (getRecipientModel().getSize() == 0)
			{
				requestAddress();
			}
			else
			{
				commander.commandRequest(MSG_COMPOSER_MANAGE_RECIPIENTS, getRecipientModel());
			}
		}
		
		// Here we handle the compose screen's menu actions, starting with
		// send methods.
		
		// Send message anonymously.
		else if (MSG_COMPOSER_SEND_ANONYMOUS.equals(command)){
			
			view.setSenderVisibility(getVisibility());
		}
		// Set the message priority.
		else if ((String.valueOf(130)).equals(command) ||
				(String.valueOf(129)).equals(command) ||
				(String.valueOf(128)).equals(command)) {
			
			view.setMessagePriority(Integer.parseInt(command));
		}
		// Help
		else if (MSG_COMPOSER_HELP.equals(command))
		{
			super.displayHelp("ComposeMessageHelp");
		}
		// Add picture to message.
		else if (MSG_COMPOSER_ADD_PICTURE.equals(command))
		{
			addPicture();
		}
		
		// Add sound to message.
		else if (MSG_COMPOSER_ADD_AUDIO.equals(command))
		{
			addAudio();
		}
		
		// Add vibration to message.
		else if (MSG_COMPOSER_ADD_VIBRATION.equals(command))
		{
			addVibration();
			toggleMenuItems();
		}
		
		// Remove current item from message.
		else if (MSG_COMPOSER_REMOVE_ITEM.equals(command))
		{
			removeItem();
			toggleMenuItems();
		}
		
		// New page.
		else if (MSG_COMPOSER_NEW_PAGE.equals(command))
		{
			addNewPage();
			toggleMenuItems();
		}
		
		// Attach person
		else if (MSG_COMPOSER_ADD_PERSON.equals(command))
		{
			addPerson();
		}
		
		// Attach event
		else if (MSG_COMPOSER_ADD_EVENT.equals(command))
		{
			addEvent();
		}
		
		// Delete page
		else if (MSG_COMPOSER_DELETE_PAGE.equals(command))
		{
			deletePage();
		}
		
		// Go to page
		else if (0 == command.indexOf(GOTO_PAGE_NUMBER_PREFIX))
		{
			// Everything after the colon must parse as an int, or Integer.parseInt throws
			// NumberFormatException.
			int pageNumber = Integer.parseInt( command.substring(GOTO_PAGE_NUMBER_PREFIX.length()) );
			setCurrentPage( pageNumber );
			toggleMenuItems();
		}
		
		// Change background color
		else if (MSG_COMPOSER_BACKGROUND_COLOR.equals(command))
		{
			setBackgroundColor();
		}
		
		// Add video to message
		else if (MSG_COMPOSER_ADD_VIDEO.equals(command))
		{
			addVideo();
		}
		
		// Preview page of MMS message
		else if (MSG_COMPOSER_PREVIEW_PAGE.equals(command))
		{
			try
			{
				removePreviewSMIL();
				previewSMIL = makePagePreviewSMIL();
				commander.commandRequest(MSG_COMPOSER_PREVIEW_PAGE, previewSMIL);
			}
			catch(InformationServiceException ise)
			{
				ise.printStackTrace();
			}
		}
		
		// Set page timing.
		else if (MSG_COMPOSER_PAGE_TIMING.equals(command))
		{
			setPageTiming();
		}
		
		// Set item timing.
		else if (MSG_COMPOSER_ITEM_TIMING.equals(command))
		{
			setItemTiming();
		}
		
		// Save the current message a template.
		else
		if (MSG_COMPOSER_SAVE_AS_TEMPLATE.equals(command))
		{
			saveAsTemplate();
		}
		
		else
		{
			System.err.println("MessageComposerScreen.actionPerformed(): unrecognized command " + command);
		}
	}
	
	private void showWarning() {
		
		String msg = resources.getString("Edit");
		final String exitKey = resources.getString("Exit");
		
		// 2 and -1 are JOptionPane.WARNING_MESSAGE and DEFAULT_OPTION.
		final JOptionPane op = new JOptionPane(
				resources.getString("MessageSizeExceededWarning"),
				2, -1, null, new Object[]{msg, exitKey});
		
		op.addPropertyChangeListener(new PropertyChangeListener(){
			
			public void propertyChange(PropertyChangeEvent pce){	
				
				// Only Exit closes the composer. Edit dismisses the dialog and leaves the message
				// for editing.
				if (pce.getNewValue() instanceof String
						&& exitKey.equals(pce.getNewValue())){
					
					commander.commandRequest(MSG_COMPOSER_CANCEL, null);
				}
			}
		});
		
		msg = resources.getString("MessageSizeExceededTitle");
		op.createInternalFrame(xletContainer, msg);
	}

	/**
	 * Inserts a new MMS page in this composer.
	 */
	private void addNewPage()
	{
		view.insertNewPage();
		addGotoPageSubmenuItem();
	}
	
	/**
	 * Deletes the current page of this composer's MMS message.
	 */
	private void deletePage()
	{
		// Must always be at least 1 page.
		int pageCount = getPageCount();
		// A message always keeps at least one page, so deletion is refused at one page or fewer.
		if (pageCount <= 1)
		{
			System.err.println("MessageComposerScreen.deletePage called with " + pageCount + " pages");
			return;
		}
		
		DeletePageConfirmationPane pane = new DeletePageConfirmationPane();
		pane.createInternalFrame(xletContainer, resources.getString("Delete"));
		pane.addPropertyChangeListener("value", new ConfirmationPaneListener(pane));
	}
	
	/**
	 * Removes current page of message.
	 */
	private void confirmedDeletePage()
	{
		view.deletePage();
		// The submenu lists pages 1..n, so after deleting any page the last entry is the one that
		// no longer exists.
		removeGotoPageSubmenuItem();
		toggleMenuItems();
	}
	
	/**
	 * Provides UI for saving our current message as a template.
	 */
	private void saveAsTemplate()
	{
		new TemplateNamePane().createInternalFrame(this, resources.getString("NewTemplate"));
	}
	
	/**
	 * Saves a message in this composer as a draft and closes this composer
	 * instance when the draft is completed.
	 */
	protected void saveDraftAlertAndClose()
	{
		// The draft is saved on a worker thread while the popup is shown. closeScreen runs when
		// the popup closes, whether or not the save has finished or succeeded.
		ThreadWorkerProxy.getInstance().add(new Thread(){
			public void run()
			{
				if (shouldSaveAsSMS())
				{
					saveSMSDraft();
				}
				else
				{
					saveMMSDraft();
				}
			}
		});
		
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				new PopupWindow(resources.getString("SavingDraft"), 3, new PopupClosedListener(){
					public void popupClosed()
					{
						closeScreen();
					}
				});
			}
		});
	}
	
	/**
	 * @return					Zero if message was successfully saved,
	 * 							otherwise returns -1.
	 */
	private int saveSMSDraft()
	{
		String to = getSMSAddress(0);
		String text = getSMSText();
		int whatHappened = -1;
		
		// The new draft is saved before the old one is removed. If the save fails (null handle),
		// the previous draft stays and -1 is returned.
		Handle newDraftMessageHandle = MessageCenter.getInstance().saveSMS(to, text, SystemMessageFolderModel.FOLDER_DRAFTS);
				
		// If we replaced a saved message, dump the previous draft.
		if (newDraftMessageHandle != null)
		{
			removeDraft();
			draftMessageHandle = newDraftMessageHandle;
			whatHappened = 0;
		}
		
		return whatHappened;
	}
	
	/**
	 * Gets text of SMS message, which comprises subject plus body text.
	 */
	private String getSMSText()
	{
		String subject = view.getSubject();
		String message = view.getMessageBodyText();
		String text = subject;
		
		// If the subject is blank, the body alone is used. Otherwise, when the body is non-blank,
		// subject and body are joined by a newline. For example, "Hi" and "See you" become
		// "Hi\nSee you". If both are blank, the result is the body as returned, which may be null.
		if (null == subject || "".equals(subject.trim()))
		{
			text = message;
		}
		else if (!(null == message || "".equals(message.trim())))
		{
			text += '\n' + message;
		}
		
		return text;
	}
	
	/**
	 * Gets the index-th address in our recipient list.
	 * 
	 * @param index				The index of the address to get.
	 */
	private String getSMSAddress(int index)
	{
		String address = null;
		RecipientListModel recipientList = view.getRecipients();
		
		if (null != recipientList)
		{
			// A negative index or an empty list yields null. The upper bound is not checked here,
			// so callers pass indices below getAddressCount().
			if (index >= 0 && recipientList.getSize() > 0)
			{
				address = ((RecipientEntry)recipientList.getElementAt(index)).getAddress();
			}
		}
		
		return address;
	}
	
	
	/**
	 * Takes a snapshot of this composer's current message and stores it as
	 * a SystemMessage in the media store.  The Handle returned here must be
	 * removed to prevent leakage.
	 * 
	 * @return					A Handle to the snapshot, or null if the message
	 * 							could not be saved.
	 * @throws InformationServiceException
	 */
	private Handle makeTemporarySMIL() throws InformationServiceException
	{
		return MessageFactory.makeTemporarySMIL(getMessage());
	}
	
	/**
	 * Returns a Handle to a temporary SMIL Handle representing the message
	 * page currently being edited.  The Handle must be removed to prevent
	 * leakage. 
	 * 
	 * @return					Handle to the preview SMIL Handle, or null if
	 *  						one could not be allocated.
	 * @throws InformationServiceException
	 */
	private Handle makePagePreviewSMIL()
		throws InformationServiceException
	{
		int currentPage = view.getCurrentPage();
		return makeTemporarySMIL( new MessageMMSItem(getMessage(), currentPage) );
	}
	
	/**
	 * Takes a snapshot of the passed MessageMMSItem and stores it as a
	 * SystemMessage in the media store.  The Handle returned is not managed
	 * and, therefore, must be removed to prevent leakage.
	 * 
	 * @return					A Handle to the snapshot, or null if the message
	 * 							could not be saved.
	 * @throws InformationServiceException
	 */
	private Handle makeTemporarySMIL(MessageMMSItem messageMMSItem)
		throws InformationServiceException
	{
		return MessageFactory.makeTemporarySMIL(messageMMSItem);
	}
	
	/**
	 * Saves this composer view's current message as a draft in the
	 * appropriate folder.
	 * 
	 * @return					0 if the message was saved, otherwise -1.
	 */
	private int saveMMSDraft()
	{
		MultipartMessage message = MessageFactory.makeMultipartMessage(view);
		int saveSuccessful = -1;
		
		if (message != null)
		{
			String to = message.getAddress();
			// A message without an address is saved with an empty "to" rather than null.
			if (to == null)
				to = "";
			
			// Save new draft message.
			Handle newDraftMessageHandle = MessageCenter.saveMessage(message, to, "mms", SystemMessageFolderModel.FOLDER_DRAFTS);
			
			// If we replaced a saved message, dump the previous draft.
			if (newDraftMessageHandle != null)
			{
				removeDraft();
				draftMessageHandle = newDraftMessageHandle;
				saveSuccessful = 0;
			}
		}
		
		return saveSuccessful;
	}
	
	/**
	 * Are the message contents such that a draft should be saved as a SMS draft?
	 */
	private boolean shouldSaveAsSMS()
	{
		boolean isSMSRequired;
		// MESSAGE_TYPE_SMALL_TEXT and MESSAGE_TYPE_MEDIUM_TEXT save as SMS. MESSAGE_TYPE_LARGE_TEXT
		// and MESSAGE_TYPE_MMS, and any unknown type, save as MMS.
		int sendMessageType = MessageFactory.determineSendMessageType(view);
		switch(sendMessageType)
		{
		case MessageFactory.MESSAGE_TYPE_SMALL_TEXT:
		case MessageFactory.MESSAGE_TYPE_MEDIUM_TEXT:
			isSMSRequired = true;
			break;
			
		case MessageFactory.MESSAGE_TYPE_LARGE_TEXT:
		case MessageFactory.MESSAGE_TYPE_MMS:
			isSMSRequired = false;
			break;
			
		default:
			System.err.println("Unknown send message type " + sendMessageType);
			isSMSRequired = false;
			break;			
		}
		
		/**
		 * Always save a draft as an MMS if we have multiple
		 * SMS recipients.
		 */
		if (view.getAddressCount() > 1 && isSMSRequired)
		{
			// A draft with more than one address is always saved as MMS, since an SMS draft keeps
			// only the first address.
			isSMSRequired = false;
		}
		return isSMSRequired;
	}
	
	/**
	 * Display UI for setting page timing.
	 */
	private void setPageTiming()
	{
		PageTimingPane pane;
		if (view.hasPageTiming())
		{
			int duration = view.getPageDuration();
			pane = new PageTimingPane(view, duration);
		}
		else
		{
			pane = new PageTimingPane(view);
		}
			
		pane.createInternalFrame(xletContainer, resources.getString("PageTiming"));
	}
	
	/**
	 * Display user interface for setting timing of the currently selected
	 * ItemOptions content object.
	 */
	private void setItemTiming()
	{
		int contentType = view.getSelectedContentType();
		// Timing panes exist only for content type 0 (text) and 2 (audio). Other types are logged
		// and ignored.
		if (0 == contentType)
		{
			setTextItemTiming();
		}
		else if (2 == contentType)
		{
			setAudioItemTiming();
		}
		else
		{
			System.err.println("MessageComposerScreen.setItemTiming() unexpected content type " + contentType);
		}
	}
	
	/**
	 * Display user interface for setting timing parameters of text.
	 */
	private void setTextItemTiming()
	{
		TextItemTimingPane pane;
		if (view.hasTextItemTiming())
		{
			pane = new TextItemTimingPane(view, view.getTextStartTime(), view.getTextDuration());
		}
		else
		{
			pane = new TextItemTimingPane(view);
		}
		
		pane.createInternalFrame(xletContainer, resources.getString("ItemTiming"));
	}
	
	/**
	 * Display user interface for setting timing parameters of audio.
	 */
	private void setAudioItemTiming()
	{
		AudioItemTimingPane pane;
		if (view.hasAudioItemTiming())
		{
			pane = new AudioItemTimingPane(view, view.getAudioStartTime(), view.getAudioDuration(), view.getAudioLoop());
		}
		else
		{
			pane = new AudioItemTimingPane(view);
		}
		
		pane.createInternalFrame(xletContainer, resources.getString("ItemTiming"));
	}
	
	/**
	 * Handles the send command.
	 *
	 * Sends the message as SMS or MMS depending on its contents.
	 */
	private void sendMessage()
	{
		if (getRecipientModel().getSize() == 0)
		{
			displayWarning("NoRecipients");
		}
		else
		{		
			// The editor's text is committed first, so the send type and SMS body reflect what is
			// on screen.
			view.saveMessageText();
			
			// The three text types are checked against SMS segment counts and may still end as MMS
			// after the user's choice. MESSAGE_TYPE_MMS goes straight to MMS. An unknown type
			// returns before the recorder is released.
			switch(MessageFactory.determineSendMessageType(view))
			{
			case MessageFactory.MESSAGE_TYPE_SMALL_TEXT:
			case MessageFactory.MESSAGE_TYPE_MEDIUM_TEXT:
			case MessageFactory.MESSAGE_TYPE_LARGE_TEXT:
				determineMsgTypeAndSend();
				break;
				
			case MessageFactory.MESSAGE_TYPE_MMS:
				confirmedSendMMS();
				break;
				
			default:
				System.err.println("Unknown send message type");
				return;
			}
		
			// The record key and recorder are released after any send attempt, whether it
			// succeeded or not.
			if (null != recordKeyListener)
			{
				recordKeyListener.removeRecordKeyListener();
				recordKeyListener = null;
			}
			
			if (null != recorder)
			{
				recorder.destroy();
				recorder = null;
			}
		}	
	}	
	
	/**
	 * Choose flow based on message type and size and send message.
	 */
	private void determineMsgTypeAndSend()
	{
		MessageConnection smsConn = MessageCenter.getWriteConnection("sms");
		String to = getSMSAddress(0);
		String text = getSMSText();
		TextMessage msg = MessageCenter.getInstance().makeSMS(to, text, smsConn);
		adjustSMSC(msg);
		// Zero segments is handled as a message too large for SMS: the user is offered MMS or
		// cancel. Exactly one segment is sent straight away as SMS to every recipient. Two or more
		// segments ask the user to choose between multi-segment SMS and MMS, quoting the segment
		// count.
		int smsSize = smsConn.numberOfSegments(msg);
		
		if (0 == smsSize)
		{
			confirmAndSendLargeTextMessage();
		}
		else if (1 == smsSize)
		{
			MessagingProgressBar progressBar = sendSMS(smsConn, msg);
			
			// Sending stops at the first recipient whose send fails. Recipients already sent to
			// stay sent, and the screen stays open. Each extra recipient gets a freshly built
			// message, so the reply-path SMSC set by adjustSMSC applies only to the first one.
			for (int idx = 1; idx < view.getAddressCount() && null != progressBar; ++idx )
			{
				String recipient = getSMSAddress(idx);
				msg = MessageCenter.getInstance().makeSMS(recipient, text, smsConn);
				progressBar= sendSMS(smsConn, msg);
			}
			
			if (null != progressBar)
			{
				closeScreenAndPassProgressBar(progressBar);
			}
		}		
		else
		{
			confirmAndSendMediumTextMessage(smsConn, msg, smsSize, view);
		}
	}

	// When replying to an SMS that requested a reply path, sends through the
	// original message's SMSC and clears the request on the original.
	private void adjustSMSC(TextMessage tm) {
		if (tm != null && (initParameters.reply || initParameters.replyAll)) {
			try {
				Message msg = (Message)initParameters.originalMessage.getTypedObject(
						Message.class);
				if (SMSMessage.class.isInstance(msg)) {
					SMSMessage sms = (SMSMessage)msg;
					if (DEBUG_REPLY_PATH)
						System.err.println(getClass().getName()
							+ ".adjustSMSC() - reply path for msg from: " + sms.getAddress()
							+ " is " + sms.isReplyPathRequested());
					// The original's SMSC is used only when the original requested a reply path.
					// The cleared flag is written back through MessageWriter, so later replies to
					// the same message no longer reuse that SMSC. The cast assumes makeSMS
					// returned an SMSMessage.
					if (sms.isReplyPathRequested()) {
						((SMSMessage)tm).setSMSC(sms.getSMSC());
						sms.clearReplyPathRequested();
						((MessageWriter)initParameters.originalMessage.getTypedObject(
								MessageWriter.class)).writeMessage(sms);
						if (DEBUG_REPLY_PATH)
							System.err.println(getClass().getName()
								+ ".adjustSMSC() - reply path for msg from: " + sms.getAddress()
								+ " is NOW " + sms.isReplyPathRequested());
					}
				}
			} catch (InformationServiceException exc) {
				exc.printStackTrace();
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes our draft message.
	 */
	private void removeDraft()
	{
		if (draftMessageHandle != null)
		{
			try
			{
				// The handle is cleared only when removal succeeds. After a failed removal it
				// stays set, and a later call tries again. Repeat calls after success do nothing.
				draftMessageHandle.remove();
				draftMessageHandle = null;
			}
			catch (InformationServiceException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends an SMS message.
	 */
	private MessagingProgressBar sendSingleSMS()
	{
		return sendSMS(getSMSText());
	}
	
	private int getVisibility(){
		
		// A checked "send anonymously" item gives 128; otherwise 129.
		int visibility = 129;
		boolean state = sendAsAnonymousMenuItem.getState();
		if (state == true)
			visibility = 128;
		
		return visibility;
	}
	
	/**
	 * Sends an SMS message.
	 * 
	 */
	private MessagingProgressBar sendSMS(String body)
	{
		MessagingProgressBar progressBar = sendSMS(view.getAddress(0), body);		
		
		// The first recipient comes from view.getAddress(0) and the rest from the recipient list.
		// Sending stops at the first failure.
		for ( int idx = 1; idx < view.getAddressCount() && null != progressBar; ++idx )
		{
			progressBar = sendSMS(getSMSAddress(idx), body);
		}
		
		return progressBar;
	}
	
	/**
	 * Sends an SMS message.
	 */
	private MessagingProgressBar sendSMS(String to, String body)
	{
		int result = MessageCenter.getInstance().sendSMS(to, body);
		MessagingProgressBar progressBar;

		// 0 means sent. Each success removes the draft, which is a no-op after the first.
		if (result == MessageCenter.SEND_MSG_OK) {
			removeDraft();
			progressBar = makeSendProgressBar();
		}
		else {
			System.err.println("MessageComposerScreen#sendSMS(): failed [" + result + "]");
			progressBar = null;
		}
		
		return progressBar;
	}
	
	/**
	 * Sends an SMS message.
	 */
	private MessagingProgressBar sendSMS(MessageConnection conn, TextMessage msg)
	{
		int result = MessageCenter.getInstance().sendMessage(conn, msg, "sms");
		MessagingProgressBar progressBar;

		if (result == 0) {
			removeDraft();
			progressBar = makeSendProgressBar();
		}
		else {
			System.err.println("MessageComposerScreen#sendSMS(): failed [" + result + "]");
			progressBar = null;
		}
		
		return progressBar;
	}
	
	
	/**
	 * Displays a warning to the user about the size of the message.
	 */
	private void confirmAndSendMediumTextMessage(final MessageConnection conn, final TextMessage msg, int smsFirst, MessageEditorView _view)
	{
		String smsNum = Integer.toString( smsFirst );
		String message = MessageFormat.format( resources.getString("MediumTextSendWarning"),
				new String[]{ smsNum } );
		
		MediumTextMsgConfirmationPane pane = new MediumTextMsgConfirmationPane(message);
		pane.createInternalFrame(xletContainer, resources.getString("Send"));
		pane.addPropertyChangeListener("value", new MediumTextMsgConfirmationListener(pane, conn, msg, _view));
	}
	
	
	/**
	 * Confirm user's intention to send a large text message.
	 */
	private void confirmAndSendLargeTextMessage()
	{
		String limit = Integer.toString( view.getMessageTextLength() );
		String message = MessageFormat.format( resources.getString("LargeTextSendWarning"),
				new String[]{ limit } );
		
		LargeTextMsgConfirmationPane pane = new LargeTextMsgConfirmationPane(message);
		pane.createInternalFrame(xletContainer, resources.getString("Send"));
		pane.addPropertyChangeListener("value", new LargeTextMsgConfirmationListener(pane));
	}
	
	/**
	 * Creates a MultipartMessage from the view and sends it.
	 */
	private void confirmedSendMMS()
	{
		MultipartMessage mmsMessage = MessageFactory.makeMultipartMessage(view);
		
		if (mmsMessage != null)
		{
			// SEND_MSG_POSTPONED means nothing was sent, so the screen closes without a progress
			// bar. SEND_MSG_OK deletes the draft and closes with a progress bar. Any other result
			// leaves the composer open.
			switch(MessageCenter.getInstance().sendMessage(mmsMessage))
			{
			case MessageCenter.SEND_MSG_POSTPONED:
				/**
				 * The message was not sent, so we just close the screen.
				 */
				closeScreen();
				break;
				
			case MessageCenter.SEND_MSG_OK:
				removeDraft();
				closeScreenAndPassProgressBar(makeSendProgressBar());
				break;
				
			default:			
				break;
			}
		}
	}
	
	/**
	 * Creates a progress bar to be used when a message has been sent.
	 */
	private MessagingProgressBar makeSendProgressBar()
	{
		MessagingProgressBar progressBar = new MessagingProgressBar();
		final int DURATION = getProgressBarDuration();
		progressBar.setMaxDisplayTime(DURATION);
		return progressBar;
	}
	
	private int getProgressBarDuration()
	{
			// The default duration is 3. The "sendProgressBarDuration" property of
			// "org.taldeTra.messaging" overrides it, so "5" gives 5. Any exception, including a
			// non-numeric value, keeps the default.
			int whatHappened = 3;
			
			SettingsService ss = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
			
			if (null != ss)
			{
				try
				{
					String duration = ss.get("org.taldeTra.messaging").getProperty("sendProgressBarDuration");
					if (null != duration)
					{
						whatHappened = Integer.parseInt(duration);
					}
				}
				catch (Exception whatever)
				{
					whatever.printStackTrace();
				}
			}
		return whatHappened;
	}
	
	/**
	 * Close this composer component.
	 */
	private void closeScreen()
	{
		// Temporary text objects and the preview SMIL are removed before the owner is told to
		// close.
		removePreviewObjects();
		commander.commandRequest(MSG_COMPOSER_CANCEL, null);
	}
	
	/**
	 * Close this composer componnet and pass user a progress bar.
	 *
	 * @param progressBar		A visual progress indicator for the user.
	 */
	private void closeScreenAndPassProgressBar(MessagingProgressBar progressBar)
	{
		removePreviewObjects();
		commander.commandRequest(MSG_COMPOSER_CANCEL, progressBar);
	}
	
	/**
	 * Removes temporary object created for preview purposes.
	 */
	public void removePreviewObjects()
	{
		getMessage().removeTemporaryTextObjects();
		removePreviewSMIL();
	}
	
	/**
	 * Removes MMS snapshot when previewing in another editor passes
	 * control back to the compose screen.
	 */
	private void removePreviewSMIL()
	{
		if ( previewSMIL!= null )
		{
			try
			{
				previewSMIL.remove();
			}
			catch(InformationServiceException ise)
			{
				ise.printStackTrace();
			}
			previewSMIL= null;
		}
	}
	
	/**
	 * Adds a media item selected from the InfoBrowser to the message.
	 */
	private void insertMedia(ActionEvent evt)
	{
		// The event source sits inside the browser, so the parent chain is walked to find it. The
		// same walk closes the enclosing frame.
		InfoBrowser sourcebrowser = getInfoBrowser((Component)evt.getSource());
		
		insertSelectedMedia(sourcebrowser);
		
		// Close the internal frame that the event came from.
		closeInternalFrame(sourcebrowser);		
	}
	
	/**
	 * Fulfill user's selection of media to add to message.
	 */
	private void insertSelectedMedia(InfoBrowser sourcebrowser)
	{
		Handle mediaItem = sourcebrowser.getSelectedHandle();
		if (null != mediaItem)
		{
			// Items with storage attribute bit 8 set are refused with the ForwardLockedMedia
			// popup. Items of other MIME types are ignored silently. Text items become
			// attachments.
			if ((mediaItem.getStorageAttributes() & 8) == 0)
			{
				String mimeType = mediaItem.getType();
				if (mimeType.startsWith("image"))
				{
					insertPicture(mediaItem);
				}
				else if (mimeType.startsWith("audio"))
				{
					insertSound(mediaItem);
				}
				else if (mimeType.startsWith("video"))
				{
					insertVideo(mediaItem);
				}
				else if (mediaItem.getType().startsWith("text"))
				{
					insertAttachment(mediaItem);
				}
			}
			else
			{
				PopupWindow.showPopupWindow(resources.getString("ForwardLockedMedia"));
			}
		}
	}
	
	/**
	 * Display list of pictures to attach.
	 */
	private void addPicture()
	{
		presentMediaChooser(IMAGE_MEDIA_TYPE_INDEX);		
	}
	
	/**
	 * Display list of audio to attach.
	 */
	private void addAudio()
	{
		presentMediaChooser(AUDIO_MEDIA_TYPE_INDEX);		
	}
	
	/**
	 * Display list of video to attach.
	 */
	private void addVideo()
	{
		presentMediaChooser(VIDEO_MEDIA_TYPE_INDEX);		
	}
	
	/**
	 * Adds a vibrate item to the current MMS page.
	 */
	private void addVibration()
	{
		if (pageHasVibrateMedia())
		{
			resolveMediaConflict(null, VIBRATE_MEDIA_TYPE_INDEX);
		}
		else
		{
			view.insertVibrate();
		}
	}
	
	/**
	 * Removes the currently selected attachment.
	 */
	private void removeItem()
	{
		if (view.getSelectedAttachment() != null)
			view.removeItem();
	}
	
	/**
	 * List persons to attach.
	 */
	private void addPerson()
	{
		List mimeTypes = new ArrayList();
		mimeTypes.add("text/x-vcard");
		Comparator comp  = PeopleUtil.getComparator(); 
		
		InfoQuery query;
    	
    	// With a comparator, the People query ID gets the current name-sorting suffix.
    	if ( comp != null)
    	{
    	   query = new InfoQuery(InfoAdapter.getInstance(), new BasicCellFilter(),
				mimeTypes,
				"org.taldeTra.basickit.people.People_" + PeopleUtil.getNameSorting(),comp);
    	}
    	else 
    	{
     	   query = new InfoQuery(InfoAdapter.getInstance(), new BasicCellFilter(),
				mimeTypes,
	            "org.taldeTra.basickit.people.People");
          }
		presentChooser( query, false );
	}
	
	/**
	 * List events to attach.
	 */
	private void addEvent()
	{
		List mimeTypes = new ArrayList();
		mimeTypes.add("text/x-vcalendar");
		InfoQuery query = new InfoQuery(InfoAdapter.getInstance(), new BasicCellFilter(),
				mimeTypes,
				"org.taldeTra.basickit.calendar.Events" );
		presentChooser( query, false );
	}
	
	/**
	 * Present a list of media items of the requested type.
	 * @param indexTypeKey			The media type desired, an index into
	 * 								<code>mediaTypeKeys</code> and <code>infoQueryIDs</code>.
	 */
	private void presentMediaChooser(int indexTypeKey)
	{
		List mimeTypes = filterMimeTypes(mediaTypeKeys[indexTypeKey]);
		String infoQuery = infoQueryIDs[indexTypeKey];
	    InfoQuery query;
	    
		boolean isDoubleHeight;
		// Pictures use double-height cells with a MediaObserver. Audio and video use the plain
		// query.
		if (indexTypeKey== IMAGE_MEDIA_TYPE_INDEX)
		{
			isDoubleHeight = true;
			query = new InfoQuery( InfoAdapter.getInstance(), new BasicCellFilter(true), new MediaObserver(),
					null, mimeTypes, infoQuery);

		}
		else
		{
			isDoubleHeight = false;
			query = new InfoQuery(InfoAdapter.getInstance(), new BasicCellFilter(true), mimeTypes,
			infoQuery);
		}
				
		presentChooser(query, isDoubleHeight);
	}
	
	private void presentChooser(InfoQuery query, boolean doubleHeight)
	{
		
		JOptionPane chooser = createMediaChooserPanel(query, doubleHeight);
		chooser.createInternalFrame(xletContainer, resources.getString("MediaChoiceTitle") );	
	}
	
	/**
	 * Waits until this UI has completely initialized.
	 */
	private void waitForInitializationDone()
	{
		try
		{
			initializationMonitor.waitForDone();
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
		}
	}
	
	/**
	 * Sets picture to attach.
	 */
	public void insertInitPicture(Handle picture)
	{
		initParameters.picture = picture;
	}
	
	/**
	 * Add picture to attach.
	 */
	private void insertPicture(Handle picture)
	{
		// A picture conflicts with an existing picture or video.
		if (pageHasVisualMedia())
		{
			resolveMediaConflict(picture, IMAGE_MEDIA_TYPE_INDEX);
		}
		else
		{
			insertPictureThisPage(picture);
		}		
	}
	
	/**
	 * Sets audio to attach.
	 */
	public void insertInitSound(Handle sound)
	{
		initParameters.sound = sound;
	}
	
	/**
	 * Add audio to attach.
	 */
	private void insertSound(Handle audio)
	{
		// Sound conflicts with existing sound, video or vibration.
		if (pageHasAudioMedia())
		{
			resolveMediaConflict(audio, AUDIO_MEDIA_TYPE_INDEX);
		}
		else
		{
			insertSoundThisPage(audio);
		}
	}
	
	/**
	 * Adds a text attachment to be sent.
	 */
	public void addInitAttachment(Handle attachment)
	{
		initParameters.attachments.add(attachment);
	}
	
	public void insertAttachment(Handle attachment)
	{
		view.insertAttachment(attachment);
	}
	
	/**
	 * Sets video to attach.
	 */
	public void insertInitVideo(Handle video)
	{
		initParameters.video = video;
	}
	
	/**
	 * Add video to attach.
	 */
	private void insertVideo(Handle video)
	{
		// Video conflicts with any visual or audio media, including vibration.
		if (pageHasVisualMedia() || pageHasAudioMedia())
		{
			resolveMediaConflict(video, VIDEO_MEDIA_TYPE_INDEX);
		}
		else
		{
			insertVideoThisPage(video);
		}
	}
	
	/**
	 * Does the current page have a vibrate media item.
	 *
	 * @return					true if so, otherwise false.
	 */
	private boolean pageHasVibrateMedia()
	{
		int currentPageIndex = view.getCurrentPage();
		// Vibration conflicts with vibration or sound on the current page, since the view handles
		// both on one track.
		boolean hasVibrate = view.getVibrate(currentPageIndex) ||
							view.getSound(currentPageIndex) != null;
		return hasVibrate;
	}
	
	/**
	 * Does the current page have a visual media item.
	 *
	 * @return					true if so, otherwise false.
	 */
	private boolean pageHasVisualMedia()
	{
		boolean hasPicture = (view.getPicture() != null);
		boolean hasVideo = (view.getVideo() != null);
		return hasPicture || hasVideo;
	}

	/**
	 * Does the current page have an audio media item.
	 * 
	 * @return					true if it does, otherwise false.
	 */
	private boolean pageHasAudioMedia()
	{
		// View does not support simultaneous audio and video.  But view handles
		// vibration and audio. So we have to take vibration into account here.
		boolean hasSound = (view.getSound() != null);
		
		boolean hasVideo = (view.getVideo() != null);
		
		boolean hasVibrate = view.getVibrate(view.getCurrentPage());
		
		return hasSound || hasVideo || hasVibrate;
	}
	
	/**
	 * Notify the user that there is a conflict when attempting to add a new
	 * media item.
	 * 
	 * @param newMedia			A reference to the new media item.
	 * @param mediaTypeIndex	The type of the new media item, which must
	 * 							correspond to one of the indices into
	 * 							this composer's <code>mediaTypeKeys</code> field.
	 */
	private void resolveMediaConflict(Handle newMedia, int mediaTypeIndex)
	{
		new ResolveMediaConflictPane(newMedia, mediaTypeIndex).createInternalFrame(xletContainer, "");
	}
	
	/**
	 * Replaces media items of the specified type on the current page of the MMS
	 * message.  If no existing media item exists, just place the new item on the
	 * current page.
	 * 
	 * @param newMedia			A Handle to the replacement media item.
	 * @param newMediaType		The type of the new item, which must correspond
	 * 							to one of the indices into this composer's
	 * 							<code>mediaTypeKeys</code> field.
	 */
	private void replaceMedia(Handle newMedia, int newMediaType)
	{
		// Replacing clears only the media classes that conflict with the new type. Vibration and
		// audio clear both sound and vibration. Video clears audio and visual media. Then the new
		// item is placed on the current page.
		switch(newMediaType)
		{
		case IMAGE_MEDIA_TYPE_INDEX:
			removeVisualMediaThisPage();
			break;

		case VIBRATE_MEDIA_TYPE_INDEX:
		case AUDIO_MEDIA_TYPE_INDEX:
			removeAudioMediaThisPage();
			view.removeVibrateMedia();
			break;
			
		case VIDEO_MEDIA_TYPE_INDEX:
			removeAudioMediaThisPage();
			removeVisualMediaThisPage();
			break;
		}
		
		insertMediaThisPage(newMedia, newMediaType);
	}
	
	/**
	 * Deletes any visual media on the current page.
	 */
	private void removeVisualMediaThisPage()
	{
		view.removeAllVisualMedia();
	}
	
	/**
	 * Deletes any audio media on the current page.
	 */
	private void removeAudioMediaThisPage()
	{
		view.removeAllAudioMedia();
	}
	
	/**
	 * Inserts a new page and places specified media item on the new page.
	 * 
	 * @param media				A Handle to the media item.
	 * @param indexTypeKey		The index into <code>mediaTypeKeys</code> that
	 * 							represents this media item.
	 */
	private void insertMediaOnNewPage(Handle media, int indexTypeKey)
	{
		// The page is added, the media inserted, then the page menus are updated, so the delete
		// and goto items reflect the new count.
		addNewPage();
		insertMediaThisPage(media, indexTypeKey);
		toggleMenuItems();
	}
	
	/**
	 * Adds a media item to the current MMS page.
	 * @param media				A Handle to the media item.
	 * @param indexTypeKey		The index into <code>mediaTypeKeys</code> that
	 * 							represents this media item.
	 */
	private void insertMediaThisPage(Handle media, int indexTypeKey)
	{
		if (indexTypeKey== IMAGE_MEDIA_TYPE_INDEX)
		{
			insertPictureThisPage(media);
		}
		else if (indexTypeKey== VIDEO_MEDIA_TYPE_INDEX)
		{
			insertVideoThisPage(media);
		}
		else if (indexTypeKey== AUDIO_MEDIA_TYPE_INDEX)
		{
			insertSoundThisPage(media);
		}
		else if (indexTypeKey== VIBRATE_MEDIA_TYPE_INDEX)
		{
			view.insertVibrate();
		}
		else
		{
			System.err.println("MessageComposerScreen.replaceVisualMedia() unexpected newMediaType " + indexTypeKey);
		}
	}
	
	/**
	 * Adds a picture to the current page.
	 * @param picture			A Handle to the desired picture.
	 */
	private void insertPictureThisPage(Handle picture)
	{
		view.insertPicture(picture);
	}
	
	/**
	 * Adds a sound to the current page.
	 * @param sound				A Handle to the desired sound.
	 */
	private void insertSoundThisPage(Handle sound)
	{
		view.insertSound(sound);
	}
	
	/**
	 * Adds a video to the current page.
	 * @param video				A Handle to the desired video.
	 */
	private void insertVideoThisPage(Handle video)
	{
		view.insertVideo(video);
	}
	
	/**
	 * Initialize our UI.
	 * 
	 * @param _view				The drawing delegate for this composer.
	 */
	protected void initComponents(MessageEditorView _view)
	{		
		super.initComponents();
		
		JMenuBar bar = new JMenuBar();		
		setJMenuBar(bar);	
		_view.setupTitleBar(this);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		
		loadingLabel = makeLoadingLabel();
		contentPane.add(loadingLabel, BorderLayout.CENTER);
	}
	
	
	/**
	 * Initialize the UI that depends on data that must be collected
	 * asynchronously on another thread, typically from platform services.
	 */
	private void initComponentsDeferred()
	{
		view.initComponentsDeferred();
		JMenu sendMenu = ScreenMenus.createSingleMenu(resources.getString("Send"), MSG_COMPOSER_SEND, this);
		view.setSendMenu(sendMenu);
		super.setMenu( sendMenu, createRightMenu() );
		
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				toggleMenuItems();
				setSendAsAnonymousMenu();
				setMessagePriorityMenu();
				JButton button = view.getRecipientsButton();
				button.addActionListener(MessageComposerScreen.this);
				button.setActionCommand(MSG_COMPOSER_MANAGE_RECIPIENTS);
				
				// Backspace anywhere in the screen removes the selected item.
				registerKeyboardAction(MessageComposerScreen.this, MSG_COMPOSER_REMOVE_ITEM,
						KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
				
				recordKeyListener = RecordKeyListener.addRecordKeyListener(MessageComposerScreen.this);
				
				Container contentPane = getContentPane();
				// The loading label is replaced by the editor panel only once the view is ready.
				contentPane.remove(loadingLabel);
				loadingLabel = null;
				contentPane.add(view.getPanel());
				
				// Set init completion flag before calling processInitParameters()
				// because processing might cause something to wait for
				// initialization to complete.  It would hang indefinitely
				// if we didn't set it first.
				initializationMonitor.setDone();
				processInitParameters();
				
				// The view may still be loading the message after this point, so the page count
				// can change. A separate thread blocks on the view's loading monitor instead of
				// the event thread. When loading ends, the goto-page submenu and page menu items
				// are rebuilt on the event thread. If the view has no loading monitor, the menus
				// keep the state built during setup.
				CompletionMonitor monitor = view.getLoadingMonitor();
				
				if (null != monitor)
				{
					final CompletionMonitor loadingMonitor = monitor;
					Thread t = new Thread()
					{
						public void run()
						{
							try
							{
								loadingMonitor.waitForDone();
							}
							catch(InterruptedException ie){}
							
							EventQueue.invokeLater(new Runnable(){
								public void run()
								{
									adjustPageOptions();
								}
							});
						}
					};
					t.setPriority(Thread.NORM_PRIORITY);
					t.start();
				}
			}
		});
	}

	
	/**
	 * Processes initialization values.
	 */
	final void processInitParameters()
	{
		if (initParameters.requestAddress)
		{
			requestAddress();
		}
			
		List addresses = initParameters.addresses;
		// The order here matters. Addresses go in before the loaded message, so clearAddresses
		// (applied after loading) drops both the init addresses and the loaded ones. Media is
		// inserted after loading, so it lands on the loaded message's current page. If that page
		// already holds conflicting media, the conflict dialog opens instead.
		if (addresses.size() > 0)
		{
			Iterator it = addresses.iterator();
			while (it.hasNext())
			{
				addAddress( (String)it.next() );
			}
		}
		
		boolean hasInitMessage = (initParameters.messageToLoad != null);
		if (hasInitMessage)
		{
			// loadMessage records the handle as the draft only for load type 0. With
			// clearAddresses set, the recipient list is emptied after the message is loaded.
			loadMessage(initParameters.messageToLoad, initParameters.messageLoadType);
			
			if (initParameters.clearAddresses)
				clearAddresses();
		}
        
		String payload = initParameters.payload;
		if (null != payload)
		{
			setPayload(payload);
		}
		
		List attachments = initParameters.attachments;
		if (attachments.size() > 0)
		{
			Iterator it = attachments.iterator();
			while (it.hasNext())
			{
				insertAttachment((Handle)it.next());
			}
		}
		
		if (initParameters.picture != null)
		{
			insertPicture(initParameters.picture);
		}
		
		if (initParameters.video != null)
		{
			insertVideo(initParameters.video);
		}
		
		if (initParameters.sound != null)
		{
			insertSound(initParameters.sound);
		}
	}

	private String getSender(Handle mshandle){
		
		String sender = null;
		
		try
		{
			sender = MessageAccess.getMessageSender(mshandle);
		}
		catch(InformationServiceException ex) {
			ex.printStackTrace();
		}
		
		return sender;
	}
	
	/**
	 * Creates the "Options" menu.
	 */
	private JMenu createRightMenu(){
		
		rightMenu = new JMenu(
				resources.getString("MessageOpts") );
		
		ScreenMenus.addMenuItem(rightMenu, resources.getString("Recipients"), MSG_COMPOSER_MANAGE_RECIPIENTS, this);
		rightMenu.add( createAddItemMenu() );
		rightMenu.add( createItemOptionsMenu() );
		rightMenu.add( createPageOptionsMenu() );
		ScreenMenus.addMenuItem(rightMenu, resources.getString("Preview"), MSG_COMPOSER_PREVIEW_MESSAGE, this);		
		rightMenu.add( createAdvancedOptionsMenu() );
		ScreenMenus.addMenuItem(rightMenu, resources.getString("SaveAsDraft"), "msg_scrn_cancel", this);
		
		JMenu helpMenu =
			ScreenMenus.createSingleMenu(resources.getString("Help"), MSG_COMPOSER_HELP, this);
		helpMenu.setEnabled(true);
		rightMenu.add( helpMenu );
		
		return rightMenu;
	}
	
	/**
	 * Creates the "Add Item" menu
	 */
	private JMenu createAddItemMenu(){
		
		JMenu menu = new JMenu(
				resources.getString("AddItem") );
		
		ScreenMenus.addMenuItem(menu, resources.getString("Picture"), MSG_COMPOSER_ADD_PICTURE, this);
		ScreenMenus.addMenuItem(menu, resources.getString("AudioMenu"), MSG_COMPOSER_ADD_AUDIO, this);
		ScreenMenus.addMenuItem(menu, resources.getString("Video"), MSG_COMPOSER_ADD_VIDEO, this);
		ScreenMenus.addMenuItem(menu, resources.getString("Vibration"), MSG_COMPOSER_ADD_VIBRATION, this);
		ScreenMenus.addMenuItem(menu, resources.getString("Event"), MSG_COMPOSER_ADD_EVENT,this);
		ScreenMenus.addMenuItem(menu, resources.getString("Person"),MSG_COMPOSER_ADD_PERSON,this);
				
		return menu;
	}
	
	/**
	 * Creates the "Item Options" menu.
	 */
	private JMenu createItemOptionsMenu(){
		
		itemOptionsMenu = new JMenu(
				resources.getString("ItemOptions") );
		
		removeItemMenuItem = ScreenMenus.addMenuItem(itemOptionsMenu, resources.getString("RemoveItem"), MSG_COMPOSER_REMOVE_ITEM, this);
		ScreenMenus.addMenuItem(itemOptionsMenu, resources.getString("ItemTiming"), MSG_COMPOSER_ITEM_TIMING, this);
		
		// Toggle Remove Item enabled state when the menu opens.
		itemOptionsMenu.addMenuListener(new MenuListener() {

			public void menuSelected(MenuEvent e) {
				// Remove Item is enabled only while an attachment is selected.
				removeItemMenuItem.setEnabled(view.getSelectedAttachment() != null);
			}
			
			public void menuCanceled(MenuEvent e) {}
			public void menuDeselected(MenuEvent e) {}
				
		});
		
		return itemOptionsMenu;
	}
	
	/**
	 * Creates the "Page Options" menu.
	 */
	private JMenu createPageOptionsMenu(){
		
		JMenu menu = new JMenu(
				resources.getString("PageOptions") );
		
		ScreenMenus.addMenuItem(menu, resources.getString("NewPage"), MSG_COMPOSER_NEW_PAGE, this);
		deletePageItem = ScreenMenus.addMenuItem(menu, resources.getString("DeletePage"), MSG_COMPOSER_DELETE_PAGE, this);
		gotoPageMenu = new JMenu(resources.getString("GotoPage"));
		// This runs while the menus are built, before the view's message may have finished
		// loading. So the submenu can list too few pages. It is rebuilt once the view's loading
		// monitor reports completion.
		adjustPageOptions();
		menu.add(gotoPageMenu);
		ScreenMenus.addMenuItem(menu, resources.getString("Preview"), MSG_COMPOSER_PREVIEW_PAGE, this);
		ScreenMenus.addMenuItem(menu, resources.getString("PageTiming"), MSG_COMPOSER_PAGE_TIMING, this);
		
		return menu;
	}

	final void adjustPageOptions()
	{
		setGotoPageMenu();
		toggleMenuItems();
	}
	
	// Adjust menu item states based on message's page count.
	final void toggleMenuItems()
	{
		// Goto and delete make sense only with two or more pages.
		boolean enable = (getPageCount() > 1);
		gotoPageMenu.setEnabled(enable);
		deletePageItem.setEnabled(enable);
	}
	
	// Once the compose screen has initialized, it's goto page menu must reflect
	// the contents of it's MMS message.
	private void setGotoPageMenu()
	{
		gotoPageMenu.removeAll();
		
		for (int page = 1; page <= getPageCount(); ++page)
		{
			gotoPageMenu.add(makeGotoPageSubmenuItem(page));
		}
	}
	
	/**
	 * Removes the last goto page submenu item when an MMS page is deleted.
	 */
	private void removeGotoPageSubmenuItem()
	{
		// Remove goto submenu item that sets jumps to page that no
		// longer exists.
		int submenuItemCount = gotoPageMenu.getItemCount();
		if (submenuItemCount > 0)
		{
			gotoPageMenu.remove(--submenuItemCount);
		}
	}
	
	private void addGotoPageSubmenuItem()
	{
		int pageCount = getPageCount();
		// The new entry takes the new count as its number. For example, inserting a third page
		// adds the entry "3".
		gotoPageMenu.add(makeGotoPageSubmenuItem(pageCount));
	}
	
	private JMenuItem makeGotoPageSubmenuItem(int pageNumber)
	{
		String pageAsString = Integer.toString(pageNumber);
		String command = GOTO_PAGE_NUMBER_PREFIX + pageAsString;
		return ScreenMenus.addMenuItem(gotoPageMenu, pageAsString, command, this);
	}
	
	/**
	 * Creates the "Advance Options" menu
	 */
	private JMenu createAdvancedOptionsMenu(){
		
		JMenu menu = new JMenu(
				MessageScreen.resources.getString(
						"AdvancedOpts") );
		
		sendAsAnonymousMenuItem = new JCheckBoxMenuItem(
				resources.getString("SendAnonymous") );
		sendAsAnonymousMenuItem.setActionCommand(
				MSG_COMPOSER_SEND_ANONYMOUS );
		sendAsAnonymousMenuItem.addActionListener( this );
		menu.add(sendAsAnonymousMenuItem);
		menu.add( createSetPriorityMenu() );
		ScreenMenus.addMenuItem(menu, resources.getString("BackgroundColor"), MSG_COMPOSER_BACKGROUND_COLOR, this);		
		ScreenMenus.addMenuItem(menu, resources.getString("SaveAsTemplate"), MSG_COMPOSER_SAVE_AS_TEMPLATE, this);
		return menu;
	}
	
	/**
	 * Creates the "Set Priority" menu
	 */
	private JMenu createSetPriorityMenu(){
		JMenu menu = new JMenu(
				MessageScreen.resources.getString(
						"SetPriority") );
				
		highPriorityMenuItem = new JRadioButtonMenuItem( resources.getString("High") );
		highPriorityMenuItem.setActionCommand( String.valueOf(130) );
		highPriorityMenuItem.addActionListener(this);
		menu.add(highPriorityMenuItem);
		
		normalPriorityMenuItem = new JRadioButtonMenuItem( resources.getString("Normal") );
		normalPriorityMenuItem.setActionCommand( String.valueOf(129) );
		normalPriorityMenuItem.addActionListener(this);
		menu.add(normalPriorityMenuItem);
		
		lowPriorityMenuItem = new JRadioButtonMenuItem( resources.getString("Low") );
		lowPriorityMenuItem.setActionCommand( String.valueOf(128) );
		lowPriorityMenuItem.addActionListener(this);
		menu.add(lowPriorityMenuItem);
		
		// Group the priority menu item. 
		ButtonGroup group1 = new ButtonGroup();
		group1.add( highPriorityMenuItem );
		group1.add( normalPriorityMenuItem );
		group1.add( lowPriorityMenuItem );
		
		return menu;
	}
	
	
	private int getPageCount()
	{
		return view.getPageCount();
	}
	
	private void setCurrentPage(int pageNumber)
	{
		view.setCurrentPage(pageNumber);
	}
	

	
	private JOptionPane createMediaChooserPanel(final InfoQuery query, boolean doubleCell)
	{
		final String ok = resources.getString("Select");
		final String cancel = resources.getString("Cancel");
		
		final JOptionPane pane = new JOptionPane( "This is a title",
											JOptionPane.PLAIN_MESSAGE,
											JOptionPane.DEFAULT_OPTION );
		pane.setOptions( new Object[] {ok, cancel} );
		
		final InfoBrowser mediaChooser = new InfoBrowser();
		if (doubleCell)
		{
			mediaChooser.setCellHeightPolicy("double");
		}
		mediaChooser.setLoadingMessage( resources.getString("Loading") );
		mediaChooser.addSelectListener(this);
		
		pane.addPropertyChangeListener("value",	new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt)
			{				
				// Select inserts the highlighted item. Selecting inside the browser itself arrives
				// separately as "ib_select" through actionPerformed.
				Object what = pane.getValue();
				
				if ( ok.equals(what) )
				{
					insertSelectedMedia(mediaChooser);
				}
			}
		});
			
		mediaChooser.setPreferredSize(xletContainer.getSize());
		pane.setMessage(mediaChooser);
		
		// The query is set after the pane is built, so the list fills in once the frame is shown.
		EventQueue.invokeLater( new Runnable()
		{
			public void run()
			{
				mediaChooser.setQuery(query);
			}
		} );
			
		return pane;
	}
	
	/**
	 * Filters the content types supported by Manager to contain just those that
	 * begin with the supplied prefix.
	 * 
	 * @param prefix		A String to filter the content types list on.
	 * @return				The sublist of content types whose members all
	 * 						begin with the supplied prefix.  If prefix is null
	 * 						or is not a String, returns an empty list.
	 */
	private List filterMimeTypes(Object prefix)
	{
	    List supportedContentTypeList;
	    
	    // A null or non-String prefix yields an empty list.
	    if (null == prefix || !(prefix instanceof String))
	    {
	        supportedContentTypeList = new ArrayList(0);
	    }
	    else
	    {
		    supportedContentTypeList = new ArrayList();
		    // Passing null asks MMAPI for the content types of every protocol. The prefix then
		    // keeps, for example, "image/png" but not "audio/amr" for "image".
		    String[] supportedContentTypes = Manager.getSupportedContentTypes(null);
		    
		    for (int i = 0; i < supportedContentTypes.length; i++)
		    {
		        if (supportedContentTypes[i].startsWith((String)prefix))
		        {
		            supportedContentTypeList.add( supportedContentTypes[i] );
		        }
		    }
		}
	    
		return supportedContentTypeList;
	}

	private void closeInternalFrame(Component info)
	{
		try
		{
			// A veto of the close is ignored and the frame stays open.
			while ( null != info &&
					!(info instanceof JInternalFrame))
			{
				info = info.getParent();
			}
			
			((JInternalFrame)info).setClosed(true);
		}
		catch (PropertyVetoException pve)
		{
			//Vetoed
		}
	}
	
	private InfoBrowser getInfoBrowser(Component info)
	{	
		while ( null != info &&
				!(info instanceof InfoBrowser) )
		{
			info = info.getParent();
		}
		
		return (InfoBrowser)info;
	}
	
	/**
	 * Presents a list of colors for the user to select the background color
	 * for the message.
	 */
	private void setBackgroundColor() {
		final ColorChooser colors = new ColorChooser();
		
		JInternalFrame frame = colors.createInternalFrame(this.xletContainer, resources.getString("ChooseColor"));
		
		frame.setPreferredSize( xletContainer.getSize() );
		
		colors.addPropertyChangeListener("value", new ColorChooserListener(colors));
	}
	
	/**
	 * Sets the background color for the message.
	 * 
	 * @param color The color to use for the message's background.
	 */
	private void setBackgroundColor(SMILColor color) {
		if ( color != null )
			view.setBackgroundColor(color);
	}

	/**
	 * @see java.awt.Container#addNotify()
	 */
	public void addNotify(){
		
		super.addNotify();	
		repaint();
	}
	
	public void handleRecordKeyPress()
	{
		recorder = AudioRecorderComponent.getRecorder(this);
		recordHandle = recorder.record();
	}
	
	public void handleRecordKeyRelease()
	{
		if (null != recorder)
			recorder.close();
		if (recordHandle != null)
		{
			try
			{
				// The recording is marked with "deleteOnAdd" before insertion. A press followed by
				// release without a recorder inserts nothing new.
				recordHandle.putAttribute("deleteOnAdd", Boolean.TRUE.toString());
			}
			catch (InformationServiceException e)
			{
				e.printStackTrace();
			}
			insertSound(recordHandle);
		}
	}
	
	/**
	 * Detects whether or not the user has done anything
	 * that will cause our message to have content.
	 */
	private boolean messageHasContent()
	{
		// Any recipient, non-blank subject or body, or attachment counts as content worth a draft.
		return ( messageHasRecipient()
				   		|| messageHasSubject()
				   		|| messageHasBody()
				   		|| messageHasInlineAttachment()
				   		|| messageHasNonInlineAttachment());
	}
	
	private boolean messageHasRecipient()
	{
		RecipientListModel recipientModel = view.getRecipients();
		return (null != recipientModel) && (recipientModel.getSize() > 0);
	}
	
	private boolean messageHasSubject()
	{
		String subject = view.getSubject();
		return (null != subject) && ((subject.trim()).length() > 0); 
	}
	
	private boolean messageHasBody()
	{
		String body = view.getMessageBodyText();
		return (null != body) && ((body.trim()).length() > 0);
	}
	
	private boolean messageHasInlineAttachment()
	{
		return view.messageHasInlineAttachment();
	}
	
	private boolean messageHasNonInlineAttachment()
	{
		return view.messageHasNonInlineAttachment();
	}
	
	private MessageMMSItem getMessage()
	{
		return view.getMessageMMSItem();
	}
	
	
	// Asks the user whether to send a multi-segment text message as SMS
	// or as MMS.
	private class MediumTextMsgConfirmationPane extends JOptionPane
	{
		private final String sendSMSKey = resources.getString("Send");
		private final String sendMMSKey = resources.getString("SendMMS");
		
		MediumTextMsgConfirmationPane(String message)
		{
			super();
			setMessage(message);
			setOptions(new Object[]{sendSMSKey, sendMMSKey});
		}
	}

	
	// Handle results of dialog requesting user's intent when composing
	// a multi-segment text message.
	private class MediumTextMsgConfirmationListener implements PropertyChangeListener
	{
		private MediumTextMsgConfirmationPane pane;
		private MessageConnection conn;
		private TextMessage msg;
		private MessageEditorView meView;
		
		MediumTextMsgConfirmationListener(MediumTextMsgConfirmationPane pane1, MessageConnection conn1, TextMessage msg1, MessageEditorView _view)
		{
			super();
			pane = pane1;
			conn = conn1;
			msg = msg1;
			meView = _view;
		}
		
		/**
		 * Event callback for option pane.
		 */
		public void propertyChange(PropertyChangeEvent pce)
		{
			Object val = pane.getValue();
			// Only a real option choice acts; the initial uninitialized value is ignored.
			if ((val instanceof String) && (val != JOptionPane.UNINITIALIZED_VALUE)) // user clicked one of the options
			{
				String command = (String)val;
				if (pane.sendSMSKey.equals(command))
				{
					MessagingProgressBar progressBar;

					if (null != conn && null != msg) {
						progressBar = sendSMS(conn, msg);
					
						for (int idx = 1; idx < meView.getAddressCount() && null != progressBar; ++idx)
						{
							String to = getSMSAddress(idx);
							// Each further recipient gets a new message with the same payload
							// text. When no prepared message exists, the body is sent through
							// sendSingleSMS instead.
							msg = MessageCenter.getInstance().makeSMS(to, msg.getPayloadText(), conn);
							progressBar = sendSMS(conn, msg);
						}
					}
					else progressBar = sendSingleSMS();
					
					if (null != progressBar)
						closeScreenAndPassProgressBar(progressBar);
				}
				else if (pane.sendMMSKey.equals(command))
				{
					confirmedSendMMS();
				}
			}
		}
	}
	
	
	// Notifies the user that they have composed what we think is a very long
	// text message.
	private class LargeTextMsgConfirmationPane extends JOptionPane
	{
		private final String sendMMSKey = resources.getString("SendMMS");
		private final String cancelKey = resources.getString("Cancel");
		
		LargeTextMsgConfirmationPane(String message)
		{
			super();
			setMessage(message);
			setOptions(new Object[]{sendMMSKey, cancelKey});
		}
	}
	
	
	// Handle results of dialog asking the user if they really want to send
	// a very long text message.
	private class LargeTextMsgConfirmationListener implements PropertyChangeListener
	{
		private LargeTextMsgConfirmationPane pane;
		
		LargeTextMsgConfirmationListener(LargeTextMsgConfirmationPane pane1)
		{
			super();
			pane = pane1;
		}
		
		/**
		 * Event callback for option pane.
		 */
		public void propertyChange(PropertyChangeEvent pce)
		{
			Object val = pane.getValue();
			// Only SendMMS acts; Cancel just closes the dialog.
			if (val != JOptionPane.UNINITIALIZED_VALUE)
			// User clicked one of the options.
			{
				String command = (String)val;
				if (pane.sendMMSKey.equals(command))
				{
					confirmedSendMMS();
				}
			}
		}
	}
	
	
	// Handle results of dialog asking the user to confirm their intention to
	// delete the current page of an MMS message.
	private class ConfirmationPaneListener implements PropertyChangeListener
	{
		private DeletePageConfirmationPane pane;
		
		ConfirmationPaneListener(DeletePageConfirmationPane pane)
		{
			super();
			this.pane = pane;
		}
		
		/**
		 * Event callback for option pane.
		 */
		public void propertyChange(PropertyChangeEvent pce)
		{
			Object val = pane.getValue();
			if (val != JOptionPane.UNINITIALIZED_VALUE)
			// User clicked one of the options.
			{
				String command = (String)val;
				if (pane.continueKey.equals(command))
				{
					confirmedDeletePage();
				}
			}
		}
	}
	
	
	// Get the user's confirmation to delete the current MMS page.
	private class DeletePageConfirmationPane extends JOptionPane
	{
		private final String continueKey = resources.getString("Continue");
		private final String cancelKey = resources.getString("Cancel");
		
		DeletePageConfirmationPane()
		{
			super();
			setMessage(resources.getString("DeletePageWarning"));
			setOptions(new Object[]{continueKey, cancelKey});
		}
	}
	

	// Collects a recipient for a message, either from a text field or from
	// the People list.  When sendOnComplete is set, the message is sent once
	// an address has been entered.
	private class RequestAddressPane extends JOptionPane implements PropertyChangeListener
	{
		private final String done;
		private final String people;
		private final boolean sendOnComplete;
		private final JTextField addressField;
		private JInternalFrame ref;
		
		RequestAddressPane(boolean sendOnComplete)
		{
			super();
			
			this.sendOnComplete = sendOnComplete;
			String donekey = this.sendOnComplete ? "Send" : "Done";
			done = resources.getString(donekey);
			people = resources.getString("People");
			
			addressField = new JTextField();
			addressField.putClientProperty("net.taldeTra.swing.externalFocusEnabled", Boolean.FALSE);
			
			setMessage( makePanel() );
			setMessageType(PLAIN_MESSAGE);
			setOptionType( YES_NO_OPTION );
			setIcon( MessageHelper.getIcon("messaging.to") );
			
			Object[] options = makeOptions();
			setOptions( options );
			
			addPropertyChangeListener("value", this);
			
			// F3 acts like Done and disposes the frame. It relies on setInternalFrameRef having
			// been called.
			registerKeyboardAction(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					if ("DonePressed".equals(ae.getActionCommand())){
						addAddressToMessage();
						ref.dispose();
					}
				}
			}, "DonePressed", KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 ),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
		
		public void setInternalFrameRef(JInternalFrame ref){
			this.ref = ref;
		}
		
		public void propertyChange(PropertyChangeEvent pce)
		{
			if ( done.equals( pce.getNewValue() ) )
			{
				addAddressToMessage();
			}
			else if (people.equals(pce.getNewValue()))
			{
				// Whether to send is remembered until the People selection returns and
				// processPendingSend runs.
				sendPending = sendOnComplete;
				commander.commandRequest(MSG_COMPOSER_REQUEST_PEOPLE, null);
			}
		}
		
		private void addAddressToMessage()
		{
			String address = addressField.getText();
			// An empty field adds nothing and does not send.
			if (address.length() > 0)
			{
				addAddress(address, true);
			
				if (sendOnComplete)
				{
					sendMessage();
				}
			}
		}
		
		private Box makePanel()
		{
			Box column = Box.createVerticalBox();
			Box next  = Box.createHorizontalBox();
			next.add( new JLabel( resources.getString("To:") ) );
			next.add( Box.createGlue() );
			column.add(next);
			ComponentType.setComponentType(addressField, 7);
			column.add(addressField);
			return column;
		}
		
		private Object[] makeOptions()
		{
			Object[] options = null;
			
			try
			{
				int contactCount = PeopleAccess.getContactCount();
				// With a virtual delete key, People and Done are folded into one Options menu.
				// People is offered only when contacts exist. If the contact count fails, options
				// stay null.
				boolean haveDeleteKey = ((Boolean)(Toolkit.getDefaultToolkit().getDesktopProperty("net.taldeTra.screen.0.VirtualDeleteKey")))
														.booleanValue();
				
				if (haveDeleteKey)
				{
					if (contactCount > 0)
					{
						JMenu menu = new JMenu( resources.getString("Options") );
						
						ScreenMenus.addMenuItem(menu, people, people, new ActionListener()
						{
							public void actionPerformed(ActionEvent ae){}
						});
						
						ScreenMenus.addMenuItem(menu, done, done, new ActionListener()
								{
									public void actionPerformed(ActionEvent ae){}
								});
						
						options = new Object[]{menu};
					}
					else
					{
						options = new Object[]{done};
					}
				}
				else
				{
					if (contactCount > 0)
					{
						options = new Object[]{done, people};
					}
					else
					{
						options = new Object[]{done};
					}
				}
			
			}
			catch(InformationServiceException ise)
			{
				ise.printStackTrace();
			}
			
			return options;
		}
	}
	
	
	
	// Collects the name by which a template will be managed within the system.
	private class TemplateNamePane extends SaveTemplatePane
	{
		protected void saveAsTemplate(final String templateName)
		{
			ThreadWorkerProxy.getInstance().add( new Thread()
			{
				public void run()
				{
					// The template is built and saved on a worker thread, as SMS when the factory
					// allows it and otherwise as MMS.
					if (MessageFactory.canBeSavedAsSMSTemplate(view))
					{
						saveAsSMSTemplate(templateName);
					}
					else
					{
						saveAsMMSTemplate(templateName);
					}
				}
			} );
			
		}
		
		private void saveAsSMSTemplate(String templateName)
		{
			String to = getSMSAddress(0);
			String text = getSMSText();
			TextMessage mms = MessageCenter.getInstance().makeSMS(to, text);
		    
		    if (mms != null)
		    {							
			    if ( null == MessageCenter.saveMessage(mms, templateName, "sms", SystemMessageFolderModel.FOLDER_TEMPLATES) )
			    {
			    	// TODO Decide what to do in the case of a connection error.
			    }
		    }
		}
		
		private void saveAsMMSTemplate(String templateName)
		{
			MultipartMessage mms = MessageFactory.makeMultipartMessage(view);
		    
		    if (mms != null)
		    {							
			    if ( null == MessageCenter.saveMessage((Message)mms, templateName, "mms", SystemMessageFolderModel.FOLDER_TEMPLATES) )
			    {
			    	// TODO Decide what to do in the case of a connection error.
			    }
		    }
		}
	}
	
	
	// Handles color chooser's results.
	private class ColorChooserListener implements PropertyChangeListener
	{
		ColorChooserListener(ColorChooser c)
		{
			chooser = c;
		}
		
		ColorChooser chooser;
		
		public void propertyChange(PropertyChangeEvent evt) {
			Object val = chooser.getValue();
			if (val instanceof String)
			{
				String what = (String)val;
				// Only the Select label or the "cmd_select" command applies the colour. A null
				// colour is ignored.
				if ( !(resources.getString("Select").equals(what)) && !("cmd_select".equals(what)) )
					return;					
				
				SMILColor color = chooser.getSelectedColor();
				setBackgroundColor(color);
			}
		}
	}
	
	private class ResolveMediaConflictPane extends JOptionPane implements PropertyChangeListener
	{
		private final String replaceCommand;
		private final String newPageCommand;
		private Handle newMedia;
		private int newMediaTypeIndex;
		
		ResolveMediaConflictPane(Handle newMedia, int mediaTypeIndex)
		{
			super();
			this.newMedia = newMedia;
			newMediaTypeIndex = mediaTypeIndex;
			setMessage(resources.getString("ReplaceMediaConfirmation"));
			replaceCommand = resources.getString("Replace");
			newPageCommand = resources.getString("NewPage");
			setOptions(new String[]{replaceCommand, newPageCommand});
			addPropertyChangeListener("value", this);
		}
		
		public void propertyChange(PropertyChangeEvent pce)
		{
			Object o = getValue();
			
			
			// Replace swaps out the conflicting media on this page. New Page puts the item on a
			// fresh page instead.
			if (o != JOptionPane.UNINITIALIZED_VALUE)
			{
				if (replaceCommand.equals(o))
				{
					replaceMedia(newMedia, newMediaTypeIndex);
				}
				else if (newPageCommand.equals(o))
				{
					insertMediaOnNewPage(newMedia, newMediaTypeIndex);
				}
			}
		}
	}
}
