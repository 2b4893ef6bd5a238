/*
 * Provides the screen for composing an outgoing email, kept as one cached instance that
 * getInstanceFor reuses across compositions. The first call builds the widgets on the calling
 * thread. A background thread then builds the menus and fills the recipient, subject, size and
 * message fields, passing every widget update to the event dispatch thread through
 * EventQueue.invokeLater. On a cache hit only the data fill runs in the background. Every menu or
 * key command goes through one listener, which unbinds the keys, clears the cache and hands the
 * command and the bean from getData to the screen owner.
 */
package org.taldeTra.email.client;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.email.APIFactory;
import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.EmailAttachment;
import org.taldeTra.email.MutableEmail;
import org.taldeTra.email.SettingsAPI;

class EmailComposeScreen extends BaseScreen {
    /**
     * Once the bean holds this many attachments or more, the add-attachment menu item is disabled.
     */
    private static final int            MAX_NUM_ATTACHMENTS   = 7;

    /**
     * Command strings forwarded unchanged to the screen owner in ScreenOwner.commandRequest.
     */
    static final String                 SAVE_DRAFT_KEY_CMD    = "save draft";
    static final String                 SEND_EMAIL_CMD        = "send_email";
    static final String                 RECIPIENTS_CMD        = "recipients";
    static final String                 TYPE_RECIPIENTS_CMD   = "type recipients";
    static final String                 SELECT_RECIPIENTS_CMD = "select recipients";
    static final String                 ADD_ATTACHMENT_CMD    = "add_attachment";
    static final String                 REMOVE_ATTACHMENT_CMD = "remove_attachment";
    static final String                 EMAIL_DETAILS_CMD     = "email_details";
    static final String                 CANCEL_CMD            = "cancel";
    static final String					ATTACHMENT_SELECTED_CMD = "attachment selected";

    /**
     * Bound to the select key only; ActionImpl rewrites it to send or save-draft, so the owner
     * never receives this string.
     */
    private static final String         SELECT_KEY_CMD        = "select key cmd";

    private final JLabel                attachmentSummaryWidget = new JLabel();
    private final JTextField            recipientsField       = new JTextField();
    private final JLabel                recipientsPostfixField = new JLabel();
    private final JTextField            subjectField          = new JTextField();
    private final JLabel                sizeInKBField         = new JLabel();
    private final JTextArea             messageWidget         = new JTextArea();
    /**
     * Bean under edit: setData replaces it on every getInstanceFor, and getData writes the widget
     * contents back into it.
     */
    private       MutableEmail          emailBean;	
    private       boolean               outgoingServerConfigured;
	/**
	 * Static so one screen survives between compositions; ActionImpl sets it to null, so the next
	 * getInstanceFor after any command builds a fresh screen.
	 */
	private static EmailComposeScreen 	composeCacheScreen = null;

	//
    //------------------------------------------------------------------------
	// Methods (public)
	//------------------------------------------------------------------------
	// 	

    /**
     * Returns the cached compose screen, creating it on first use.
     */	
    public static EmailComposeScreen getInstanceFor(ScreenOwner 		  so,
													MutableEmail 		  emailBean,
        	           							    boolean     		  outgoingServerConfigured,
		   						  				    ServerCommunicationManager.ServerStatus serverStatus)
	{
		final EmailComposeScreen composeScreen;
		boolean 		   cacheHit = false;
		
		// There is no screen on the first call, or a command has cleared the cache, so a new one
		// is created and remembered.
		if (null == composeCacheScreen) {
			composeScreen = new EmailComposeScreen(so);			
			composeCacheScreen = composeScreen;
		}
		else {
			composeScreen = composeCacheScreen;
			cacheHit = true;
		}
			
		// Data is stored before init or the deferred thread runs, because both read emailBean and
		// outgoingServerConfigured from the fields.
		composeScreen.setData(emailBean, outgoingServerConfigured, serverStatus);

		// A new screen needs its widgets and menus built; a cached one keeps both, so only
		// keystrokes and field contents are refreshed, off the calling thread.
		if (!cacheHit) {
			composeScreen.init();
		} 
		else {			
			Thread thread = new Thread() {
                public void run() { composeScreen.initDataComponentsDeferred(); }			
			};
			thread.setPriority(Thread.NORM_PRIORITY);
			thread.start();
		}
		
		return composeScreen;
    }	

    private EmailComposeScreen(ScreenOwner o)
    {
        super(o, "emailclient.composescreen.helptxt");
    }

    /**
     * retrieve the updated email bean.
     */
    public MutableEmail getData() {
		// Copies subject and message from the widgets, sets the sender and stamps the time;
		// recipients stay as the bean holds them.
		MutableEmail      emailBean;
		SettingsAPI       settings;
		
		// update data in emailBean
		emailBean     = this.emailBean;
		settings      = APIFactory.getApplicationSettings();
		
		//the 'to' field is not edited on this screen
		emailBean.setSubject(subjectField.getText());
		emailBean.setMessage(messageWidget.getText());
		// The sender is always the user address from application settings, whatever the bean held
		// before.
		emailBean.setFrom(settings.getUserEmailAddress());
		// The date is set on each call, so it records when the command was issued.
		emailBean.setDtm(new Date());
		
		return emailBean;
    }
 	

	public void setData(MutableEmail emailBean,
						boolean      outgoingServerConfigured,
						ServerCommunicationManager.ServerStatus serverStatus)
	{
	    // Only stores state; the visible fields change when initDataComponentsDeferred runs later.
	    super.setData(serverStatus);
	    this.emailBean               = emailBean;
	    this.outgoingServerConfigured = outgoingServerConfigured;
	}

    private void init()
    {
        // Widgets are laid out synchronously so the screen can be shown at once; menus and data
        // follow on a background thread.
        initComponents();

        Thread thread = new Thread() {
            public void run() { initDeferred(); }
        };
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    } 

    private void initComponents()
    {
        EmailTheme theme = EmailTheme.getInstance();

        setTitle(theme.i18n("emailclient.composescreen.title"));
        setFrameIcon(theme.MESSAGE_ICON);
        // The title pane holds the To and Subject rows; the main pane holds the message body and
        // the attachment summary.
        applyScreen(createTitlePane(), createMainPane(), false, false);

        // set temp menu placeholder
        setJMenuBar(new JMenuBar());
    }

    /**
     * Method runs in its own separate thread.
     *
     * @see initComponents
     */
    private void initDeferred()
    {
        // Menus are built first, from the same bean and server flag that setData stored.
        configureMenuBar(emailBean, outgoingServerConfigured);
		initDataComponentsDeferred();
    }


	/**
	 * Meant to be ran in its own thread..
	 */
	private void initDataComponentsDeferred() 
	{
		String              recipientsStr, recipientsPostfixStr;
        Set                 recipients;
        int                 nRecipients;
	    String              sizeStr;
	    EmailTheme          theme;

        // Keys are registered on every fill; ActionImpl removes them through unConfigureKeystrokes
        // when the screen is left.
        configureKeystrokes();
 
    	theme = EmailTheme.getInstance();
        // Text is computed on this background thread; only the finished strings are passed to the
        // event dispatch thread.
        sizeStr = theme.localizeBytes(emailBean.getSizeInBytes());
        recipients = emailBean.getTo();
        nRecipients = recipients.size();
		
        // For example, 0 recipients gives the no-recipients text, 1 gives that address in short
        // form, and 3 give "a, b, c" with a postfix counting 2.
        if (0 == nRecipients) {
            recipientsStr = theme.i18n("emailclient.norecipients.statement");
            recipientsPostfixStr = "";
        } else if (1 == nRecipients) {
            recipientsStr = formatEmailAddressShort((EmailAddress)recipients.iterator().next());
            recipientsPostfixStr = "";
        } else {
            // The capacity is a rough estimate of 20 characters per address; StringBuffer grows if
            // the text is longer.
            StringBuffer buf = new StringBuffer(20 * nRecipients);
            Iterator i = recipients.iterator();

            buf.append(formatEmailAddressShort((EmailAddress)i.next()));
			while (i.hasNext()) {
                buf.append(", ");
                buf.append(formatEmailAddressShort((EmailAddress)i.next()));
            }
            recipientsStr = buf.toString();

            // postfix counts the recipients beyond the first one
            --nRecipients;
			// For example, 2 recipients leave nRecipients at 1 and select the singular key; 4
			// leave 3 and select the plural key, with 3 passed as the argument.
			recipientsPostfixStr =
				EmailTheme.getInstance().i18n(
				    (1 == nRecipients
					 	 ? "emailclient.multipleRecipients.txt"
						 : "emailclient.multipleRecipientsPlural.txt"),
                    new Integer(nRecipients));
        }   

		// Final copies let the anonymous Runnable capture the computed strings.
		final String 		recipients0      = recipientsStr;
		final String 		recipients1      = recipientsPostfixStr;
		final String        sizeStr1         = sizeStr;

        // All Swing widget changes happen on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
									public void run() {
									    recipientsField.setText(recipients0);
    									recipientsPostfixField.setText(recipients1);

			   		                    String              messageStr, subjectStr;
					
						                messageStr = emailBean.getMessage();
						                subjectStr = emailBean.getSubject();

					    	            subjectField.setText(subjectStr);
					        	        sizeInKBField.setText(sizeStr1);
									    messageWidget.setText(messageStr);

                                        // Focus goes to the body when the bean is not blank and
                                        // already has a subject, as with a prepared reply;
                                        // otherwise it goes to the subject field.
                                        if (!emailBean.isBlank() &&
				                            null != subjectStr &&
											0 < subjectStr.length()) {
                                            messageWidget.requestFocus();
                                        } else {
                                            subjectField.requestFocus();
                                        }

					                    BaseScreen.configureAttachmentsSummary(attachmentSummaryWidget, emailBean);
									}
								});
	}
  
    private void configureKeystrokes()
    {
        int i, cnt;

        // The cancel key is bound to save-draft, not to CANCEL_CMD, so leaving by that key keeps
        // the text as a draft.
        registerKeyboardAction(actionHandler, SAVE_DRAFT_KEY_CMD, CANCEL_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(actionHandler, SELECT_KEY_CMD, SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // When the recipients field has focus, its own select binding is found before the
        // screen's, so select there yields RECIPIENTS_CMD.
        recipientsField.registerKeyboardAction(actionHandler, RECIPIENTS_CMD, SELECT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        cnt = NUMBER_KEYS.length;
        // Each number key on the read-only recipients field issues TYPE_RECIPIENTS_CMD instead of
        // inserting text.
        for (i = 0; i < cnt; i++) {
            recipientsField.registerKeyboardAction(actionHandler, TYPE_RECIPIENTS_CMD, NUMBER_KEYS[i], JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    private void unConfigureKeystrokes()
    {
        int i, cnt;

		// Removes the same keystrokes that configureKeystrokes registers, on the same components.
		unregisterKeyboardAction(CANCEL_KEY);
		unregisterKeyboardAction(SELECT_KEY);
		recipientsField.unregisterKeyboardAction(SELECT_KEY);
		cnt = NUMBER_KEYS.length;
		for (i = 0; i < cnt; i++) {
		    recipientsField.unregisterKeyboardAction(NUMBER_KEYS[i]);
		}
    }

	/**
	 * Builds the menus in the calling thread and adds them in the event dispatch thread.
	 */
    private void configureMenuBar(final MutableEmail   emailBean, 
								  final boolean  outgoingServerConfigured)
    {
        // This is the placeholder bar that initComponents installed.
        final JMenuBar         menuBar = getJMenuBar();
        final JMenu            leftMenu, rightMenu;

        leftMenu = createLeftMenu(outgoingServerConfigured);
        rightMenu = createRightMenu(emailBean, outgoingServerConfigured);

        // The menus are created on this thread but attached on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() { 
									public void run() {
                                        menuBar.add(leftMenu);
										menuBar.add(rightMenu);
	                                }
                                });
    }

    private JMenu createLeftMenu(boolean outgoingServerConfigured)
    {
        JMenu menu;

        // With an outgoing server the main action is send; without one it is save-draft, and the
        // right menu then omits its save-as-draft item.
        if (outgoingServerConfigured) {
            menu = ScreenMenus.createSingleMenu(i18n("emailclient.sendEmailCmd.menutag"), SEND_EMAIL_CMD, actionHandler);
        } else {
            menu = ScreenMenus.createSingleMenu(i18n("emailclient.saveDraft.menutag"), SAVE_DRAFT_KEY_CMD, actionHandler);
        }

        return menu;
    }

    private JMenu createRightMenu(MutableEmail emailBean, boolean outgoingServerConfigured)
    {
		
		Set           attachmentSet;
		int           nAttachments;
        JMenu         menu;
        JMenuItem     menuItem1;
        JMenu 	  menu1;
		int           attachmentIndex;

        menu = new JMenu(i18n("emailclient.options.menutag"));

	    //
        // Recipients
	    //
        ScreenMenus.addMenuItem(menu, i18n("emailclient.recipients.menutag"), RECIPIENTS_CMD, actionHandler);


		//
		// Attachments
		//
		attachmentSet = emailBean.getAttachments();
		nAttachments       = attachmentSet.size();
		
		menu1 = new JMenu(i18n("emailclient.attachments.menutag"));

		// add attachment
		menuItem1 = ScreenMenus.addMenuItem(menu1,
							  			 	i18n("emailclient.add.menutag"),
							  			 	ADD_ATTACHMENT_CMD,
							  			 	actionHandler);

		// For example, with 7 attachments the add item is disabled and only the remove items can
		// be used.
		if (nAttachments >= MAX_NUM_ATTACHMENTS) menuItem1.setEnabled(false);

		// remove attachments
		if (nAttachments > 0) {

			EmailAttachment attachment;
			Iterator        attachmentIter;
			String          name, cmd0;
	        
			attachmentIndex = 0;
            Set temp = attachmentSet;

			for (attachmentIter = temp.iterator();
				 attachmentIter.hasNext();
				 attachmentIndex++) {

				attachment = (EmailAttachment)attachmentIter.next();
				name       = attachment.getName();
				// Each item's command is REMOVE_ATTACHMENT_CMD plus the zero-based position in the
				// set's iteration order, e.g. "remove_attachment0" and "remove_attachment1".
				cmd0       = REMOVE_ATTACHMENT_CMD + attachmentIndex;
				ScreenMenus.addMenuItem(menu1, name, cmd0, actionHandler);
			}
		}
		menu.add(menu1);

        // Save-draft appears here only when the left menu shows send, so it is never offered
        // twice.
        if (outgoingServerConfigured) {
            ScreenMenus.addMenuItem(menu, i18n("emailclient.saveAsDraft.menutag"), SAVE_DRAFT_KEY_CMD, actionHandler);
        }


	    //
        // Cancel
	    //
        ScreenMenus.addMenuItem(menu, i18n("emailclient.cancel.menutag"), CANCEL_CMD, actionHandler);

        // add help menu item
        ScreenMenus.addMenuItem(menu, i18n("emailclient.help.menutag"), "help", actionHandler);

        return menu;
    }

    private JComponent createTitlePane()
    {
        Box    box;
        JComponent   pane;

        box = new Box(BoxLayout.Y_AXIS);

        pane = createToPane();
        box.add(pane);

        pane = createSubjectPane();
        box.add(pane);

        return box;
    }

    private JComponent createToPane()
    {
		Box         box;

		recipientsField.putClientProperty("net.taldeTra.swing.externalFocusEnabled", Boolean.FALSE);
		// The field is read-only but focusable, so it can receive the select and number keys bound
		// in configureKeystrokes.
		recipientsField.setEditable(false);
		recipientsField.setFocusable(true);
        box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel(i18n("emailclient.to.label")));
		box.add(recipientsField);
        box.add(recipientsPostfixField);
        // The glue takes up the spare width, keeping the label, field and postfix packed to the
        // left.
        box.add(Box.createGlue());
		
		return box;
    }

    private JComponent createSubjectPane()
    {
		Box    box;

		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel(i18n("emailclient.shortSubject.label")));
		box.add(subjectField);

		return box;
    }

    private JComponent createMainPane()
    {
		JComponent      pane;

		attachmentSummaryWidget.setIcon(EmailTheme.getInstance().MESSAGE_ICON);
		// The summary starts hidden; BaseScreen.configureAttachmentsSummary receives it after the
		// data fill.
		attachmentSummaryWidget.setVisible(false);

		messageWidget.setLineWrap(true);
		messageWidget.setWrapStyleWord(true);

		pane = new JPanel(new BorderLayout());
		// Word wrap plus no horizontal scrollbar means long lines reflow and only vertical
		// scrolling is needed.
		pane.add(new JScrollPane(messageWidget, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		pane.add(attachmentSummaryWidget, BorderLayout.SOUTH);

		return pane;
    }

	

    // ----------------------------------------------------------------------------
    // Action listeners
    // ----------------------------------------------------------------------------

    private final ActionListener actionHandler = new ActionImpl();
    /**
     * Handles every command from the menus and the bound keys.
     */
    private class ActionImpl implements ActionListener
    {
        public void actionPerformed(ActionEvent e) {
            String      command;

            // the select key triggers the default action of the left menu
    	    command = e.getActionCommand();

            if (command.equals(SELECT_KEY_CMD)) {
                command = outgoingServerConfigured ? SEND_EMAIL_CMD : SAVE_DRAFT_KEY_CMD;
            }
    
			// Every command ends this screen: keys are unbound, the cache is cleared so that the
			// next getInstanceFor builds a new screen, and the bean with the current edits goes to
			// the owner.
			unConfigureKeystrokes();
			composeCacheScreen = null;
    		so.commandRequest(command, getData());
        }
    }
}
