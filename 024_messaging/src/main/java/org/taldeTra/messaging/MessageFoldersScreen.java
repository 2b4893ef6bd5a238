package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * This is the class for the Message Folder Screen and handles
 * displaying the message folders and selecting a message folder for
 * further action.
 **/
public class MessageFoldersScreen extends MessageScreen {
    private static final boolean DEBUG = false;

    /*********************************************************************
     *
     * Public and Protected Data Members
     *
     *********************************************************************/

    // Menu commands
    public static final String MFS_SELECT = "folders_select_cmd";
    public static final String MFS_CANCEL = "folders_cancel_cmd";

    /*********************************************************************
     *
     * Private Data Members
     *
     *********************************************************************/

    // Images
    private static final String TITLE_ICON = "messaging.folder.inbox";

    /**
     * reference to the busy indicator when busy flag is set
     */
    private MessagingProgressBar progressBar;

    /**
     * the listComponent that holds the message folders
     */
    private final MessageFoldersJList listComponent;


    // Menu commands
    public static final String MFS_NEW_MESSAGE = "mfs_new_message";
    public static final String MFS_NEW_FROM_TEMPLATE = "mfs_new_from_template";
    public static final String MFS_HELP = "mfs_help";

    // Mailbox menu commands
    private static final String MFS_NEW_MAILBOX = "mfs_new_mailbox";
    private static final String MFS_DELETE_MAILBOX = "mfs_delete_mailbox";
    private static final String MFS_RENAME_MAILBOX = "mfs_rename_mailbox";

    // Menus -- key/value pairs

    private final String[][] leftKeys = {
	{"NewMessage", MFS_NEW_MESSAGE},
    };

    private final String[][] mailboxSubkeys = {
	{"New", MFS_NEW_MAILBOX},
	{"Delete", MFS_DELETE_MAILBOX},
	{"Rename", MFS_RENAME_MAILBOX}
    };

    /**
     * Menu item to delete current mailbox.  Must be created in
     * createMailboxSubmenu() and enabled/disabled in
     * adjustUserFolderOptions().
     */
    JMenuItem deleteMailboxMenuItem;
    /**
     * Menu item to rename current mailbox.  Must be created in
     * createMailboxSubmenu() and enabled/disabled in
     * adjustUserFolderOptions().
     */
    JMenuItem renameMailboxMenuItem;

    private MessagingXlet messagingXlet;

    private JMenuItem templateMenu;

    /*********************************************************************
     *
     * MessageFoldersScreen Methods
     *
     *********************************************************************/

    /**
     * Constructor
     *
     * @param owner the ScreenOwner
     * @param comp The container to which this screen belongs
     */
    public MessageFoldersScreen(ScreenOwner owner, Container comp) {
	super(owner,comp);

	// The owner must be a MessagingXlet, or this cast throws ClassCastException.
	messagingXlet = (MessagingXlet)owner;
	listComponent = new MessageFoldersJList();
    }

    /**
     * Initialize the class.
     */
    public void init() {
	// Initialize components
	initComponents();
	// Only the bare frame is built on the calling thread. List contents, menus and the busy
	// indicator follow on a worker thread.
	MessageHelper.startWorkerThread(new Runnable() {
		public void run() {
		    initDeferred();
		}
            });
    }

    private void initDeferred() {
	// Once the components are ready, fetch some data to help populate the
	// various adornments around the components, namely the model's
	// item counts and the busy indicator.
	initComponentsDeferred();
    }

    public void modelChanged() {
	// The list takes its new model on the event thread, where it lays out its rows (startXlet and
	// the summary listener refresh this screen on other threads).
	EventQueue.invokeLater(new Runnable() {
		public void run() {
		    listComponent.modelChanged();
		}
	    });
    }

    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();

	// Handle events
	if (cmd.equals(MFS_SELECT)) {
	    // The folder is null when nothing is selected.
	    commander.commandRequest(cmd, getCurrentMessageFolder());
	} else if (cmd.equals("msg_scrn_cancel")) {
	    commander.commandRequest(MFS_CANCEL, null);
	} else if (cmd.equals(MFS_NEW_MESSAGE)) {
	    commander.commandRequest(MFS_NEW_MESSAGE, null);
	} else if (cmd.equals(MFS_NEW_FROM_TEMPLATE)) {
	    commander.commandRequest(MFS_NEW_FROM_TEMPLATE, null);
	} else if (cmd.equals(MFS_NEW_MAILBOX)) {
	    createNewMailbox();
	} else if (cmd.equals(MFS_DELETE_MAILBOX)) {
	    deleteMailbox(getCurrentMessageFolder());
	} else if (cmd.equals(MFS_RENAME_MAILBOX)) {
	    MessageFolder mf = getCurrentMessageFolder();
	    // Rename does nothing when no folder is selected.
	    if (mf != null) {
		renameMailbox(mf.getDisplayName());
	    }
	} else if (cmd.equals(MFS_HELP)) {
	    displayHelp("MailboxesHelp");
	}
    }

    protected void initComponents() {
        super.initComponents();

	// Set up icon and title
        setTitle(resources.getString("Mailboxes"));
	setFrameIcon(MessageHelper.getIcon(TITLE_ICON));

        // Scrolling Pane
        JScrollPane scroll_pane = new JScrollPane(listComponent);
	Container contentPane = getContentPane();
        contentPane.add(scroll_pane, BorderLayout.CENTER);

	setJMenuBar(new JMenuBar());
    }

    private void initComponentsDeferred() {
	// List setup, the selection listener and the F3 binding are queued to the event thread. The
	// menus below are built at once on the worker thread, possibly before that runnable runs.
	EventQueue.invokeLater(
	    new Runnable() {
		public void run() {
		    listComponent.init();
		    listComponent.addListSelectionListener(
			new SelectionListener());
		    // F3 on the focused list goes through actionPerformed as MFS_SELECT with the current
		    // folder.
		    listComponent.registerKeyboardAction(MessageFoldersScreen.this,
							 MFS_SELECT,
							 KeyStroke.getKeyStroke(KeyEvent.VK_F3,
										0),
							 JComponent.WHEN_FOCUSED);
		    // The busy indicator starts only if setProgressBar ran before this. stopProgress
		    // clears the field.
		    if (progressBar != null) {
			progressBar.start();
		    }
		    invalidate();
		}
	    });

 	JMenu leftMenu = new JMenu();
 	addCommandMenu(leftMenu, leftKeys, this);
	JMenu rightMenu = createRightMenu();
	// Must follow createRightMenu, which creates the Delete and Rename items. Otherwise the null
	// checks skip enabling them.
	adjustUserFolderOptions();

 	setMenu(leftMenu, rightMenu);
    }

    /**
     * Set up the busy flag on this panel.
     *
     * @param progressBar the progress bar embedded on this panel to
     * indicate perceived latency
     */
    public void setProgressBar(MessagingProgressBar progressBar) {
	this.progressBar = progressBar;
	progressBar.setContainer(getContentPane());
    }

    /**
    * Stop the progress bar and get rid of it.
    */
    public void stopProgress() {
	if (progressBar != null) {
	    progressBar.stop();
	    progressBar = null;
	}
    }

    private void deleteMailbox(MessageFolder folder) {
	// The message count picks both the warning text and the listener. A nonempty mailbox has its
	// messages deleted before the folder is removed.
	int count = folder.getMessageCount();
	boolean messageCount =  (count > 0);
	String warning;
	if (messageCount) {
	    warning = resources.getString("DeleteNonemptyMailboxWarning");
	} else {
	    warning = resources.getString("DeleteEmptyMailboxWarning");
	}
	DeleteMailboxConfirmationPane dialog =
	    new DeleteMailboxConfirmationPane(warning);
	String title = resources.getString("Delete");
	dialog.createInternalFrame(xletContainer, title);
	DeleteMailboxListener listener;
	if (messageCount) {
	    listener = new DeleteNonemptyMailboxListener(dialog, folder);
	} else {
	    listener = new DeleteEmptyMailboxListener(dialog, folder);
	}
	dialog.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY,
					 listener);
    }

    private void confirmedDeleteEmptyMailbox(MessageFolder mailbox) {
	try {
	    UserMessageFolderModel.deleteFolder(mailbox.getDisplayName());
	    modelChanged();
	} catch (BadFolderNameException bfne) {
	    // This should be rare but we should never throw a
	    // BadFolderNameException from a mailbox that's currently
	    // in our list of mailboxes.
	    PopupWindow.showPopupWindow(bfne.getMessage());
	}
    }

    private void confirmedDeleteNonemptyMailbox(
	MessageFolder mailbox) {
	// Runs after the bulk message delete. The folder is removed when there is no runnable or the
	// run was not cancelled. modelChanged is called in either case.
	MessageBulkOperationPostStep postStep =
	    new MessageBulkOperationPostStep() {
	    public void run(MessageBulkOperationRunnable runnable) {
		try {
		    if (runnable == null) {
			UserMessageFolderModel.deleteFolder(
			    mailbox.getDisplayName());
		    } else if (runnable != null && !runnable.isCancelled()) {
			UserMessageFolderModel.deleteFolder(
			    mailbox.getDisplayName());
		    }
		    modelChanged();
		} catch (BadFolderNameException bfne) {
		    // This should be rare but we should never
		    // throw a BadFolderNameException from a
		    // mailbox that's currently in our list of
		    // mailboxes.
		    PopupWindow.showPopupWindow(bfne.getMessage());
		}
	    }
	};

	// Folder removal happens only in postStep, not here.
	MessageStoreAccess.deleteAll(mailbox, xletContainer, postStep);
    }

    private JMenu createRightMenu() {
	JMenu rightMenu = new JMenu(resources.getString("MessageOpts"));

	templateMenu =
	    ScreenMenus.addMenuItem(rightMenu, resources.getString("NewFromTemplate"),
				    MFS_NEW_FROM_TEMPLATE, this);

	// can't create a message from a template if none exist
	templateMenu.setEnabled(MessageListScreen.hasTemplates());

	rightMenu.add(templateMenu);
	// can't create a message from a template if none exist
	templateMenu.setEnabled(MessageListScreen.hasTemplates());

	rightMenu.add(createMailboxSubmenu());

	rightMenu.add(ScreenMenus.createSingleMenu(resources.getString("Help"),
						   MFS_HELP, this));
	return rightMenu;
    }

    private JMenu createMailboxSubmenu() {
	JMenu mailboxMenu = new JMenu();
	addPopupMenu(mailboxMenu, "Mailbox", mailboxSubkeys, this);
	// Positions 1 and 2 follow the "Delete" and "Rename" entries in mailboxSubkeys. Reordering
	// that array requires changing these indices.
	deleteMailboxMenuItem = mailboxMenu.getItem(1);
	renameMailboxMenuItem = mailboxMenu.getItem(2);
	return mailboxMenu;
    }

    private void adjustUserFolderOptions() {
	// Enable Delete and Rename options when user-defined folder is chosen
	boolean isUserFolder = false;
	MessageFolder mf = getCurrentMessageFolder();
	if (mf != null) {
	    // Only USER folders can be deleted or renamed. No selection or a system folder disables
	    // both items.
	    isUserFolder = mf.getFolderType().equals(
		MessageFolderType.USER);
	}
	if (deleteMailboxMenuItem != null) {
	    deleteMailboxMenuItem.setEnabled(isUserFolder);
	}
	if (renameMailboxMenuItem != null) {
	    renameMailboxMenuItem.setEnabled(isUserFolder);
	}
    }

    /**
     * Obtain the MessageFolder for the message folder selected by the
     * user.  If the user has not selected a message folder, return null.
     */
    private MessageFolder getCurrentMessageFolder() {
	return listComponent.getCurrentMessageFolder();
    }

    // Asks for the name of a new mailbox
    private void createNewMailbox() {
	// The flag is set when the dialog opens, whether or not a name is later accepted.
	messagingXlet.updateFlag = true;
	NewMailboxNamePane dialog = new NewMailboxNamePane();
	dialog.createInternalFrame(xletContainer, " ");
	dialog.addPropertyChangeListener(new NewMailboxListener(dialog));
    }

    // Asks for a new name for the given mailbox
    private void renameMailbox(String oldName) {
	messagingXlet.updateFlag = true;
	NewMailboxNamePane dialog = new NewMailboxNamePane();
	dialog.createInternalFrame(xletContainer, " ");
	dialog.addPropertyChangeListener(new RenameMailboxListener(dialog,
								   oldName));
    }

    /*********************************************************************
     *
     * Private Classes
     *
     *********************************************************************/

    /*
     * Pane for typing in the name of a mailbox.
     */
    private class NewMailboxNamePane extends JOptionPane {
	/**
	 * Serves as both the button label and the value the listener compares against the chosen
	 * option.
	 */
	private final String continueKey =
	    resources.getString("Continue");

	private JTextField nameField;

	NewMailboxNamePane() {
	    super();
	    setMessage(makeMessage());
	    setIcon(MessageHelper.getIcon(TITLE_ICON));
	    setOptions(new Object[] {continueKey});
	}
	private JPanel makeMessage() {
	    String instructions = resources.getString("EnterNewMailboxName");
	    JPanel pane = new JPanel();
	    pane.setLayout(new BorderLayout());
	    JTextArea text = new JTextArea(instructions);
	    text.setLineWrap(true);
	    text.setWrapStyleWord(true);
	    // The instructions are shown read-only in a borderless,
	    // disabled scroll pane.
	    text.setEnabled(false);
	    text.setOpaque(false);
	    JScrollPane innerPane = new JScrollPane(text);
	    innerPane.setOpaque(false);
	    innerPane.setEnabled(false);
	    innerPane.setBorder(BorderFactory.createEmptyBorder());
	    pane.add(innerPane, BorderLayout.NORTH);
	    JPanel nameAndHelpPane = new JPanel();
	    nameAndHelpPane.setLayout(new BorderLayout());
	    nameField = new JTextField();
	    ComponentType.setComponentType(
		nameField,
		1572864);
	    DefaultInputMode.setDefaultInputMode(nameField,
		DefaultInputMode.TEXT);
	    nameAndHelpPane.add(nameField, BorderLayout.NORTH);
	    pane.add(nameAndHelpPane, BorderLayout.CENTER);
	    return pane;
	}
	public String getNameFieldText() {
	    return nameField.getText();
	}
    }
    private abstract class NewMailboxPaneListener
	implements PropertyChangeListener {
	private NewMailboxNamePane pane;
	NewMailboxPaneListener(NewMailboxNamePane dialog) {
	    pane = dialog;
	}
	public void propertyChange(PropertyChangeEvent evt) {
	    if (evt.getPropertyName().equals(JOptionPane.VALUE_PROPERTY)) {
		Object value = pane.getValue();
		// The value is a String only when an option button was pressed. Any other value leaves the
		// model unchanged.
		if (value instanceof String) {
		    String chosen = (String) value;
		    if (pane.continueKey.equals(chosen)) {
			try {
			    performAction();
			} catch (BadFolderNameException bfne) {
			    // On a rejected name only a warning is shown, and the model is not refreshed.
			    displayWarningMessage(bfne.getMessage());
			}
		    }
		}
	    }
	}
	protected String getNewMailboxName() {
	    return pane.getNameFieldText();
	}
	public abstract void performAction()
	    throws BadFolderNameException;
    }

    private class DeleteMailboxConfirmationPane extends JOptionPane {
	private final String deleteKey =
	    resources.getString("Delete");
	private final String cancelKey =
	    resources.getString("Cancel");
	DeleteMailboxConfirmationPane(String warning) {
	    super();
	    setMessage(warning);
	    setMessageType(JOptionPane.WARNING_MESSAGE);
	    setOptions(new Object[] {deleteKey, cancelKey});
	}
    }

    private abstract class DeleteMailboxListener
	implements PropertyChangeListener {
	private DeleteMailboxConfirmationPane pane;
	private MessageFolder mailbox;
	DeleteMailboxListener(DeleteMailboxConfirmationPane dialog,
			      MessageFolder folder) {
	    pane = dialog;
	    mailbox = folder;
	}
	public void propertyChange(PropertyChangeEvent evt) {
	    Object value = pane.getValue();
	    // Deletion runs only when the Delete option was chosen. Cancel and any other value do
	    // nothing.
	    if (value != JOptionPane.UNINITIALIZED_VALUE && value instanceof String) {
		String chosen = (String) value;
		if (pane.deleteKey.equals(chosen)) {
		    deleteMailbox(mailbox);
		}
	    }
	}
	protected abstract void deleteMailbox(MessageFolder folder);
    }
    private class DeleteEmptyMailboxListener extends DeleteMailboxListener {
	DeleteEmptyMailboxListener(DeleteMailboxConfirmationPane dialog,
				   MessageFolder folder) {
	    super(dialog, folder);
	}
	protected void deleteMailbox(MessageFolder folder) {
	    // Only the empty-mailbox path sets the flag here. The nonempty path goes through the bulk
	    // delete.
	    messagingXlet.updateFlag = true;
	    confirmedDeleteEmptyMailbox(folder);
	}
    }
    private class DeleteNonemptyMailboxListener extends DeleteMailboxListener {
	DeleteNonemptyMailboxListener(DeleteMailboxConfirmationPane dialog,
				      MessageFolder folder) {
	    super(dialog, folder);
	}
	protected void deleteMailbox(MessageFolder folder) {
	    confirmedDeleteNonemptyMailbox(folder);
	}
    }
    private class NewMailboxListener extends NewMailboxPaneListener {
	NewMailboxListener(NewMailboxNamePane dialog) {
	    super(dialog);
	}
	public void performAction() throws BadFolderNameException {
	    // If addFolder throws, modelChanged is skipped, so the list refreshes only after a
	    // successful add.
	    UserMessageFolderModel.addFolder(getNewMailboxName());
	    // All listeners will be re-notified.
	    modelChanged();
	}
    }

    private class RenameMailboxListener extends NewMailboxPaneListener {
	private String oldMailboxName;
	RenameMailboxListener(NewMailboxNamePane dialog, String oldName) {
	    super(dialog);
	    oldMailboxName = oldName;
	}
	public void performAction() throws BadFolderNameException {
	    UserMessageFolderModel.renameFolder(oldMailboxName,
						getNewMailboxName());
	    // All listeners will be re-notified.
	    modelChanged();
	}
    }

    private class SelectionListener implements ListSelectionListener {
	SelectionListener() {}
	/**
	 * Delete and Rename are re-enabled or disabled on every selection change, including
	 * intermediate ones.
	 */
	public void valueChanged(ListSelectionEvent e) {
	    adjustUserFolderOptions();
	}
    }
}
