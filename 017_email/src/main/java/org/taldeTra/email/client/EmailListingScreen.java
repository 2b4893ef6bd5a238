/*
 * Shows the emails of one folder in a Swing list and turns menu picks and keystrokes into command
 * requests to the screen owner. getInstanceFor keeps one cached screen, and init builds the frame
 * at once, then a worker thread builds the menus and posts the InfoService query and list listener
 * to the event queue. The list model comes from ModelLoader. One shared EmailCellAdapter renders
 * each row, and its cycle position is kept across every screen instance. After most commands the
 * keystrokes are removed and the cache is cleared, so the next getInstanceFor call builds a fresh
 * screen.
 */
package org.taldeTra.email.client;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.CellFilter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.models.ModelLoader;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.icons.CompositeIcon;
import org.taldeTra.email.APIFactory;
import org.taldeTra.email.EmailFolder;
import org.taldeTra.email.EmailPK;
import org.taldeTra.email.EmailSummary;
import org.taldeTra.email.api.mailer.InfoSvcAccessor;
import org.taldeTra.email.mailer.MimeUtility;

/**
 * This class defines the Email listing screen which the user uses to view
 * the contents of an email folder. It allows him/her to select emails from
 * an email folder to act on. User commands are passed on to the screen
 * owner.
 */
final class EmailListingScreen extends BaseScreen implements MenuListener
{
    private final static boolean
        DEBUG = false;

    /**
     * Adapter id handed to the CellAdapter constructor by EmailCellAdapter.
     */
    private static final String CELL_ID = "EmailID";

    /**
     * Keys that getFolderName maps folder types to; queryInfoService puts the chosen key into the
     * facet string. EmailCellFilter compares rows against InfoSvcAccessor.getFolderName instead,
     * not against these keys.
     */
    private static final String
        FOLDER_NAME_INBOX   = "emailfolder.inbox.title",
        FOLDER_NAME_OUTBOX  = "emailfolder.outbox.title",
        FOLDER_NAME_DRAFTS  = "emailfolder.drafts.title",
        FOLDER_NAME_SENT    = "emailfolder.sent.title",
        FOLDER_NAME_OTHER   = "emailfolder.saved.title",
        FOLDER_NAME_TRASH   = "emailfolder.trash.title";

    /**
     * Cancel current screen. The folder is passed as an argument.
     */
    final static String CANCEL_CMD =
        "cancel";

    /**
     * The user has elected to select an email. An email iterator is
     * passed as an argument.
     */
    final static String SELECT_EMAIL_CMD =
        "select email";


    /**
     * The user has elected to edit an email. The email is passed
     * as an argument.
     */
     final static String EDIT_EMAIL_CMD =
         "edit email";

    /**
     * The user has elected to save an email. The email listing screen
     * passed as an argument.
     */
     final static String SAVE_EMAIL_CMD =
         "save email";

    /**
     * The user has elected to reply to an email. The email is passed
     * as an argument.
     */
     final static String REPLY_CMD =
         "reply";

    /**
     * The user has elected to reply to all an email. The email is passed
     * as an argument.
     */
     final static String REPLY_ALL_CMD =
         "reply all";

    /**
     * The user has elected to forward an email. The email is passed
     * as an argument.
     */
     final static String FORWARD_CMD =
         "forward";

    /**
     * The user has elected to delete an email. The email listing screen
     * passed as an argument.
     */
     final static String DELETE_EMAIL_CMD =
         "delete email";

    /**
     * The user has elected to delete all emails in folder. The email listing
     * screen passed as an argument.
     */
     final static String DELETE_FOLDER_CONTENTS_CMD =
         "delete all";

    /**
     * The user has elected to send an email. The selected email is
     * passed as an argument. This command is only available if
     * the outbox folder is active.
     */
     final static String SEND_EMAIL_CMD =
         "send email";

    /**
     * The user has elected to get an email. The selected email is
     * passed as an argument. This command is only available if
     * the inbox folder is active.
     */
     final static String GET_EMAIL_CMD =
         "get email";

    /**
     * The user has elected to compose a new message. The selected email
     * is passed as an argument.
     */
     final static String COMPOSE_EMAIL_CMD =
        "compose email";

    /**
     * Cycle Left through the various pieces of information describing each
     * email. This has no effect to the owner of this screen.
     */
    private final static String CYCLE_LEFT_CMD =
        "cycle left";

    /**
     * Cycle Right through the various pieces of information describing each
     * email. This has no effect to the owner of this screen.
     */
    private final static String CYCLE_RIGHT_CMD =
        "cycle right";


    /** These are the various menu tags. */
    private JMenuItem
        replyMI     = new JMenuItem(),
        replyAllMI  = new JMenuItem(),
        forwardMI   = new JMenuItem(),
        deleteMI    = new JMenuItem(),
        deleteAllMI = new JMenuItem(),
        saveMI      = new JMenuItem();

    /**
     * @return the cached email listing screen with the given data set;
     * it is created and initialized on first use.
     */
    public static EmailListingScreen getInstanceFor(ScreenOwner so,
            EmailFolder folder, EmailSummary defaultEmail,
            boolean serverConfig, boolean sendEnabled, boolean getEnabled,
            ServerCommunicationManager.ServerStatus status)
    {
        // Only one listing screen exists at a time. It is built and initialised on first use, for
        // another folder, or again after ActionImpl has cleared the cache. Later calls only swap in
        // new data through setData, so the menus and the InfoService query made by init() are not
        // rebuilt for them. The cache is set before setData and init run.
        if (null == cachedListingScreen || cachedListingScreen._folder.getType() != folder.getType()) {
            final EmailListingScreen ls =
                new EmailListingScreen(so);
            cachedListingScreen = ls;
            ls.setData(folder, defaultEmail, serverConfig, sendEnabled,
                getEnabled, status);
            ls.init();
        } else {
            // The reuse path still re-registers the four keystrokes, which replaces the earlier
            // bindings for the same keys, and resets the help key.
            cachedListingScreen.setData(folder, defaultEmail, serverConfig,
                    sendEnabled, getEnabled, status);
        }
        return cachedListingScreen;
    }

    /**
     * Private, so instances come only through getInstanceFor.
     */
    private EmailListingScreen(ScreenOwner so)
    {
        super(so);
    }

    /**
     * Static, so one cache is shared by all owners. ActionImpl sets it to null after commands that
     * discard the screen.
     */
    private static EmailListingScreen cachedListingScreen = null;

    /**
     * Runs on both paths of getInstanceFor. The three flags are read only by
     * initComponentsDeferred, so on the reuse path the new values are stored but have no effect
     * until a fresh screen is built. setHelpKeyFor throws IllegalStateException for an unknown
     * folder type after the fields are already assigned.
     */
    public void setData(EmailFolder folder, EmailSummary defaultEmail,
            boolean isServerConfigured, boolean isSendEnabled,
            boolean isGetEnabled, ServerCommunicationManager.ServerStatus status)
    {
        super.setData(status);
        this._folder            = folder;
        this._defaultEmail      = defaultEmail;
        this._serverReadyFlag       = isServerConfigured;
        this._sendConfiguredFlag    = isSendEnabled;
        this._downloadConfiguredFlag    = isGetEnabled;
        configureKeystrokes();
        setHelpKeyFor();
    }

    /** have we selected a valid email? */
    public boolean hasSelectedEmail()
    {
        // getSelectedIndex gives -1 when nothing is selected, which the first check catches; the
        // second check rejects an index past the current model size.
        final int selectedIdx = emailListWidget.getSelectedIndex();
        if (selectedIdx < 0)
            return false;
        return (selectedIdx < this.numEmails());
    }

    public int numEmails()
    {
        // _model is assigned only by queryInfoService, which runs on the event thread after the
        // deferred load, so this count depends on that load having happened.
        return _model.getSize();
    }

    public EmailIterator getEmailIterator()
    {
        // Builds a new iterator over the live list widget on each call, so it sees the selection
        // current at that moment.
        return new EmailIterator(emailListWidget);
    }

    /** @return null if cannot find Email in InfoService. */
    public EmailSummary getSelectedEmail()
    {
        EmailSummary selectedEmail = null;
        EmailIterator emailIterator = null;
        // Every failure from the iterator is swallowed and gives null, and ActionImpl passes that
        // null straight on to the owner.
        try {
            emailIterator = getEmailIterator();
            selectedEmail = emailIterator.getSelectedEmail();
        } catch (InformationServiceException infoEx) {
        } catch (IOException ex) {
        } catch (ClassNotFoundException cnfEx) {
        }
        return selectedEmail;
    }

    /**
     * This is a simple utility function which repaints the list view
     * of email. It does so by clearing the item at the selected index,
     * which forces the rendering to get new contents.
     */
    private void repaintEmailList()
    {
        final int selectedIdx = emailListWidget.getSelectedIndex();
        // Assumes the installed model is the ListCellDataModel produced by
        // ModelLoader.installModel.
        final ListCellDataModel model = (ListCellDataModel)_model;
        if ((selectedIdx < 0) || (selectedIdx >= model.getSize()))
            return;
        // Clearing the cell's cached data makes the adapter rebuild that row's text and icons on
        // repaint. Only the selected row is cleared, so a cycle change shows first on the selected
        // row.
        model.getCellDataItemAt(selectedIdx).clearData();
        emailListWidget.repaint();
    }

    /** Query the InfoService for the folder's emails and install the model. */
    private void queryInfoService(EmailFolder.FolderType type)
    {
        // Called only from the event-queue runnable in initComponentsDeferred. For INBOX the facet
        // becomes "message/vnd.taldetra.email;folder==emailfolder.inbox.title".
        final List facetsQuery = new ArrayList(1);
        final String folderName = getFolderName(type);
        facetsQuery.add(
            "message/vnd.taldetra.email;folder==" + folderName);
        // Combines the shared cell adapter, a filter for this folder type and the newest-first
        // comparator with the facet list.
        final InfoQuery queryDescription = new InfoQuery(
            CELL_ADAPTER,
            null,
            new EmailCellFilter(type),
            null,
            facetsQuery,
            null,
            EMAIL_COMPARATOR);
        // ModelLoader binds the model to the widget. setModel on the overridden JList then scans
        // for the default email even if the model is unchanged.
        _model = (ListModel) ModelLoader.installModel(queryDescription, emailListWidget);
        emailListWidget.setModel(_model);
    }

    private void init()
    {
        // Runs on the calling thread, so the frame has a title, icon, list and an empty menu bar
        // before the worker starts.
        initComponents();
        initDeferred();
    }

    private void initComponents()
    {
        // The folder name is localized first and then passed as the argument of the title
        // template.
        final EmailTheme THEME = EmailTheme.getInstance();
        setTitle(
            THEME.i18n(
                "emailclient.listscreen.title",
                i18n(_folder.getName())));
        setFrameIcon(selectIconFor(_folder));
        final JComponent mainPane = createMainPane();
        applyScreen(null, mainPane);

        // Installed empty here; configureMenuBar fills it later from the worker thread by way of
        // the event queue.
        final JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);
    }

    private void initDeferred()
    {
        // Building the menus off the calling thread keeps getInstanceFor from waiting on it; the
        // InfoService query itself is posted back to the event queue.
        final Thread initDeferredComponentsWorker = new Thread() {
            public void run()
            {
                initComponentsDeferred();
            }
        };
        initDeferredComponentsWorker.setPriority(Thread.NORM_PRIORITY);
        initDeferredComponentsWorker.start();
    }

    /**
     * Called each time the options menu opens, so item states follow the current email count and
     * sending setting. The first block sets all six by count. The second then overrides reply,
     * reply all and forward. Example: with 3 emails and sending not configured, delete, delete all
     * and save are enabled while reply, reply all and forward are disabled. Toggling placeholder
     * items that were never added has no visible effect.
     */
    public void menuSelected(MenuEvent event)
    {
        if (numEmails() == 0) {
            deleteMI.setEnabled(false);
            deleteAllMI.setEnabled(false);
            saveMI.setEnabled(false);
            replyMI.setEnabled(false);
            replyAllMI.setEnabled(false);
            forwardMI.setEnabled(false);
        } else {
            deleteMI.setEnabled(true);
            deleteAllMI.setEnabled(true);
            replyMI.setEnabled(true);
            replyAllMI.setEnabled(true);
            forwardMI.setEnabled(true);
            saveMI.setEnabled(true);
        }

        if ((numEmails() == 0)
             || (!APIFactory.getApplicationSettings().isConfiguredToSendEmails())){
            replyMI.setEnabled(false);
            replyAllMI.setEnabled(false);
            forwardMI.setEnabled(false);
        } else {
            replyMI.setEnabled(true);
            replyAllMI.setEnabled(true);
            forwardMI.setEnabled(true);
        }
    }
    public void menuDeselected(MenuEvent e) {}
    public void menuCanceled(MenuEvent e) {}

    /**
     * Called by {@link #initComponentsDeferred} in a worker thread
     * to fill out our menus.
     */
    private void configureMenuBar(boolean isServerConfigured,
            boolean isSendEnabled, boolean isGetEnabled)
    {
        // Runs on the worker thread. The JMenus are created here, but they are attached to the bar
        // only on the event thread.
        final Object folderType = _folder.getType();

        final JMenuBar menuBar = getJMenuBar();
        final JMenu left = createLeftMenu(folderType);
        final JMenu right =
            createRightMenu(
                    folderType,
                    isServerConfigured,
                    isSendEnabled,
                    isGetEnabled);

        // Makes menuSelected run whenever the options menu opens.
        right.addMenuListener(this);

        // Posted before the query runnable in initComponentsDeferred from the same thread, so the
        // menus are added before the list is loaded.
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                menuBar.add(left);
                menuBar.add(right);
            }
        });
    }

    /** Outbox and drafts emails are edited, all others are opened. */
    private JMenu createLeftMenu(Object folderType)
    {
        JMenu menu;
        // INBOX, SENT, OTHER and TRASH get the open entry, which sends SELECT_EMAIL_CMD.
        if ((folderType != EmailFolder.OUTBOX)
                && (folderType != EmailFolder.DRAFTS)) {
            menu = ScreenMenus.createSingleMenu(
                i18n("emailclient.openEmail.menutag"),
                SELECT_EMAIL_CMD, actionHandler);
        } else {
            menu = ScreenMenus.createSingleMenu(
                i18n("emailclient.editEmail.menutag"),
                EDIT_EMAIL_CMD, actionHandler);
        }
        return menu;
    }

    private JMenu createRightMenu(Object folderType,
            boolean isServerConfigured, boolean isSendEnabled,
            boolean isGetEnabled)
    {
        // Builds the options menu for the folder type. For OUTBOX the items are delete, delete
        // all, send, compose and help. For TRASH they are save, forward, delete, delete all,
        // compose and help.
        final JMenu menu = new JMenu(i18n("emailclient.options.menutag"));
        if ((folderType != EmailFolder.OUTBOX)
                && (folderType != EmailFolder.OTHER)) {
            // Not offered in OUTBOX or OTHER. The replaced field is what menuSelected toggles
            // later.
            saveMI = ScreenMenus.addMenuItem(menu,
                i18n("emailclient.saveEmail.menutag"),
                SAVE_EMAIL_CMD, actionHandler);
        }
        // Reply and reply all are only offered for INBOX and OTHER.
        final boolean canReply = (folderType == EmailFolder.INBOX)
            || (folderType == EmailFolder.OTHER);
        if (canReply) {
            replyMI = ScreenMenus.addMenuItem(menu,
                i18n("emailclient.replyTag.menutag"),
                REPLY_CMD, actionHandler);
        }
        if (canReply) {
            replyAllMI = ScreenMenus.addMenuItem(menu,
                i18n("emailclient.replyToAll.menutag"),
                REPLY_ALL_CMD, actionHandler);
        }
        // Forward is offered everywhere except OUTBOX and DRAFTS.
        if ((folderType != EmailFolder.OUTBOX)
                && (folderType != EmailFolder.DRAFTS)) {
            forwardMI = ScreenMenus.addMenuItem(menu,
                i18n("emailclient.forwardEmail.menutag"),
                FORWARD_CMD, actionHandler);
        }
        deleteMI = ScreenMenus.addMenuItem(menu,
            i18n("emailclient.deleteEmail.menutag"),
            DELETE_EMAIL_CMD, actionHandler);
        deleteAllMI = ScreenMenus.addMenuItem(menu,
            i18n("emailclient.deleteall.menutag"),
            DELETE_FOLDER_CONTENTS_CMD, actionHandler);

        final boolean isOutbox = (folderType == EmailFolder.OUTBOX);
        // Evaluated once when the menu is built. menuSelected does not revisit send or get, so a
        // later change in server activity or configuration leaves this state as built.
        final boolean canSend = isServerConfigured && isSendEnabled
            && !isTalkingToServer();
        // The send item is not kept in a field, so only its initial enabled state is ever set.
        if (isOutbox) {
            ScreenMenus.addMenuItem(menu,
                i18n("emailclient.sendEmail.menutag"),
                SEND_EMAIL_CMD, actionHandler).setEnabled(canSend);
        }
        final boolean isInbox = (folderType == EmailFolder.INBOX);
        final boolean canGet = isServerConfigured && isGetEnabled
            && !isTalkingToServer();
        if (isInbox) {
            ScreenMenus.addMenuItem(menu,
                i18n("emailclient.getemail.menutag"),
                GET_EMAIL_CMD, actionHandler).setEnabled(canGet);
        }
        // Composing is only handled when sending is configured
        if (isSendEnabled) {
            ScreenMenus.addMenuItem(menu,
                i18n("emailclient.compose.menutag"),
                COMPOSE_EMAIL_CMD, actionHandler);
        } else {
            ScreenMenus.addMenuItem(menu,
                i18n("emailclient.compose.menutag"),
                COMPOSE_EMAIL_CMD, null);
        }
        // The help command is matched literally as "help" in ActionImpl.
        ScreenMenus.addMenuItem(menu,
            i18n("emailclient.help.menutag"), "help", actionHandler);
        return menu;
    }

    private JComponent createMainPane()
    {
        // The list widget itself is the pane passed to applyScreen.
        return emailListWidget;
    }

    private void initComponentsDeferred()
    {
        // Runs on the worker thread and uses the flags stored by setData before init.
        configureMenuBar(
            _serverReadyFlag,
            _sendConfiguredFlag,
            _downloadConfiguredFlag);

        // The selection listener is added after the query, so the default-email selection made
        // while installing the model does not trigger repaintEmailList.
        EventQueue.invokeLater(new Runnable() {
            public void run()
            {
                queryInfoService(_folder.getType());
                emailListWidget.addListSelectionListener(
                        new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent event)
                    {
                        repaintEmailList();
                    }
                });
            }
        });
    }

    private void configureKeystrokes()
    {
        // Cancel and both cycle keys fire while focus is on the list or inside it. Select fires
        // only while the list itself has focus.
        emailListWidget.registerKeyboardAction(actionHandler,
            CANCEL_CMD, CANCEL_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        emailListWidget.registerKeyboardAction(actionHandler,
            SELECT_EMAIL_CMD, SELECT_KEY, JComponent.WHEN_FOCUSED);
        emailListWidget.registerKeyboardAction(actionHandler,
            CYCLE_LEFT_CMD, LEFT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        emailListWidget.registerKeyboardAction(actionHandler,
            CYCLE_RIGHT_CMD, RIGHT_KEY, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private void unconfigureKeystrokes()
    {
        // Removes the four bindings so that a screen dropped from the cache no longer reacts to
        // them.
        emailListWidget.unregisterKeyboardAction(CANCEL_KEY);
        emailListWidget.unregisterKeyboardAction(SELECT_KEY);
        emailListWidget.unregisterKeyboardAction(LEFT_KEY);
        emailListWidget.unregisterKeyboardAction(RIGHT_KEY);
    }

    /** Sorts emails by date, newest first. */
    private final static Comparator EMAIL_COMPARATOR =
        new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                final Handle emailHandle1 = (Handle)
                    ((ListCellDataItem)o1).getData();
                final Handle emailHandle2 = (Handle)
                    ((ListCellDataItem)o2).getData();
                try {
                    final long dtm1 = (new Long(
                        emailHandle1.getAttribute("dtm"))).longValue();
                    final long dtm2= (new Long(
                        emailHandle2.getAttribute("dtm"))).longValue();
                    final Long longDtm2 = new Long(dtm2);
                    return longDtm2.compareTo(new Long(dtm1));
                } catch (InformationServiceException infoEx) {
                    infoEx.printStackTrace();
                }
                return -1;
            }
        };

    /**
     * Used only by queryInfoService. Identity checks against the EmailFolder constants; any other
     * value throws with the type's toString as the message.
     */
    private String getFolderName(Object folderType)
    {
        String name;
        if (folderType == EmailFolder.INBOX) {
            name = FOLDER_NAME_INBOX;
        } else if (folderType == EmailFolder.OUTBOX) {
            name =  FOLDER_NAME_OUTBOX;
        } else if (folderType == EmailFolder.DRAFTS) {
            name =  FOLDER_NAME_DRAFTS;
        } else if (folderType == EmailFolder.SENT) {
            name =  FOLDER_NAME_SENT;
        } else if (folderType == EmailFolder.OTHER) {
            name =  FOLDER_NAME_OTHER;
        } else if (folderType == EmailFolder.TRASH) {
            name =  FOLDER_NAME_TRASH;
        } else {
            throw new IllegalStateException(folderType.toString());
        }
        return name;
    }

    /**
     * Only one instance exists (CELL_ADAPTER), so its cycle position is shared by every screen and
     * survives rebuilt screens.
     */
    private final static class EmailCellAdapter
        extends CellAdapter
    {
        /**
         * One position for each secondary-text case in appendSecondaryText (0 to 3).
         */
        private final static int NUM_CYCLE_POSTION = 4;
        private int _cyclePosition;

        public EmailCellAdapter()
        {
            super(EmailListingScreen.CELL_ID);
        }

        public void cycleLeft()
        {
            // Adding NUM_CYCLE_POSTION before the modulo keeps the result non-negative: from 0, (0
            // - 1 + 4) % 4 = 3.
            _cyclePosition = (_cyclePosition - 1
                + NUM_CYCLE_POSTION ) % NUM_CYCLE_POSTION;
        }

        public void cycleRight()
        {
            // Wraps from 3 back to 0.
            _cyclePosition = (_cyclePosition + 1)
                % NUM_CYCLE_POSTION;
        }

        public void getIcons(Object obj, Icon[] icons,
                boolean isExpanded, boolean isSelected)
        {
            // A null row, or a failed attribute read, returns without writing, leaving the icon
            // slots as the caller passed them.
            if (obj == null) {
                return;
            }
            boolean hasAttachments = false,
                    isRead = false;
            final Handle emailHandle = (Handle)obj;
            try {
                final String strAttachments =
                    emailHandle.getAttribute("has-attachments");
                final String strRead =
                    emailHandle.getAttribute("is-read");
                // Only the exact string "true" counts; a null or any other value leaves the flag
                // false.
                if ((strAttachments != null)
                    && (strAttachments.equals("true"))) {
                    hasAttachments = true;
                }
                if ((strRead != null) && strRead.equals("true")) {
                    isRead = true;
                }
            } catch (InformationServiceException infoEx) {
                return;
            }
            EmailTheme THEME = EmailTheme.getInstance();
            // The central icon puts the unread marker, or an empty icon once read, beside the
            // attachment marker horizontally. The final icon stacks that central icon vertically
            // with the theme's left icon.
            final Icon  leftIcon = THEME.LEFT_ICON,
                        attachmentIcon = THEME.ATTACHMENT_ICON,
                        unreadIcon = THEME.UNREAD_ICON,
                        secondaryIcon = hasAttachments
                            ? attachmentIcon : EMPTY_ICON,
                        centralIcon = CompositeIcon
                            .getCompositeIcon(isRead
                                    ? EMPTY_ICON : unreadIcon,
                                    secondaryIcon,
                                    CompositeIcon.HORIZONTAL),
                        finalIcon = CompositeIcon
                            .getCompositeIcon(
                                    centralIcon,
                                    leftIcon,
                                    CompositeIcon.VERTICAL);

            // Slots 0 and 2 get the stacked icon and slots 1 and 3 the central one, the same for
            // every row.
            icons[0] = finalIcon;
            icons[1] = centralIcon;
            icons[2] = finalIcon;
            icons[3] = centralIcon;
        }

        public void getRightIcons(Object obj, Icon[] icons,
                boolean isExpanded, boolean isSelected)
        {
            EmailTheme THEME = EmailTheme.getInstance();
            final Icon  rightIcon = THEME.RIGHT_ICON;
            // Same vertical stacking as getIcons, with an empty icon paired with the theme's right
            // icon.
            final Icon compositeIcon = CompositeIcon
                .getCompositeIcon(
                    EMPTY_ICON,
                    rightIcon,
                    CompositeIcon.VERTICAL);

            icons[0] = compositeIcon;
            icons[1] = NO_ICON;
            icons[2] = compositeIcon;
            icons[3] = NO_ICON;
        }

        public void getText(Object obj, String[] texts,
                boolean isExpanded, boolean isSelected)
        {
            if (obj == null) {
                return;
            }

            final Handle emailHandle = (Handle)obj;
            // The initial capacity is only a starting size; the buffer grows for longer subjects.
            final StringBuffer buffer = new StringBuffer(15);
            try {
                // Only the selected row gets the second line, which is why repaintEmailList clears
                // the selected cell's data.
                if (isSelected) {
                    appendPrimaryText(emailHandle, buffer);
                    appendSecondaryText(emailHandle, buffer);
                } else {
                    appendPrimaryText(emailHandle, buffer);
                }
            } catch (InformationServiceException infoEx) {
            }
            // All four text slots get the same string.
            texts[0] = buffer.toString();
            texts[1] = buffer.toString();
            texts[2] = buffer.toString();
            texts[3] = buffer.toString();
        }

        private void appendPrimaryText(Handle emailHandle,
                StringBuffer buffer) throws InformationServiceException
        {
            // The "name" attribute holds the subject. A null or blank value shows the localized
            // no-subject title; any other value is decoded through MimeUtility.getHeaderText.
            String subject = emailHandle.getAttribute("name");
            if ((subject == null)
                    || (subject.trim().length() == 0)) {
                subject =
                    EmailTheme.getInstance().i18n("emailclient.noSubject.title");
            } else {
                subject = MimeUtility.getHeaderText(subject);
            }
            buffer.append(subject);
        }

        private void appendSecondaryText(Handle emailHandle, StringBuffer buffer)
            throws InformationServiceException
        {
            final EmailTheme THEME = EmailTheme.getInstance();
            String text = null;
            // Case 0 is the localized size, 1 the other party, 2 the date and 3 the attachment
            // summary. A position outside 0 to 3 cannot come from cycleLeft or cycleRight.
            switch (_cyclePosition) {
            case 0:
                text = THEME.localizeBytes(
                    Integer.parseInt(
                        emailHandle.getAttribute("size")));
                break;
            case 1:
                final String folder = emailHandle.getAttribute("folder");
                // Substring checks on the folder attribute: rows from outbox, sent or draft
                // folders show the "to" address, and every other folder shows "from".
                if ((folder.indexOf("outbox") >= 0) ||
                    (folder.indexOf("sent") >= 0) ||
                    (folder.indexOf("draf") >= 0)) {
                    text = emailHandle.getAttribute("to");
                } else {
                    text = emailHandle.getAttribute("from");
                }
                break;
            case 2:
                final String time = emailHandle.getAttribute("dtm");
                // "dtm" is read as epoch milliseconds; a missing value gives empty text, so no
                // second line is added.
                if(time != null) {
                    text = THEME.l12nDat(new Date(Long.parseLong(time)));
                } else {
                    text = "";
                }
                break;
            case 3:
                final String num_attaches =
                    emailHandle.getAttribute("attachements-count");
                // The count picks a message key. For example "3" selects
                // emailclient.emailSummaryp.txt, with "3" as its argument; 0 and 1 have their own
                // keys.
                final int n = Integer.parseInt(num_attaches);
                String msg;
                if (n == 0) {
                    msg = "emailclient.emailSummary0.txt";
                } else if (n == 1) {
                    msg = "emailclient.emailSummary1.txt";
                } else {
                    msg = "emailclient.emailSummaryp.txt";
                }
                text = THEME.i18n(msg, num_attaches);
                break;
            default:
                throw new IllegalStateException("invalid pos: " + _cyclePosition);
            }
            // A newline and the text are appended only when the text is non-empty.
            if ((text != null) && (text.length() != 0)) {
                buffer.append("\n");
                buffer.append(text);
            }
        }
    }

    /**
     * Inner class, created once per query with the folder type being listed.
     */
    private final class EmailCellFilter
        implements CellFilter
    {
        private final String _folderName;

        public EmailCellFilter(EmailFolder.FolderType folderType)
        {
            this._folderName = InfoSvcAccessor.getFolderName(folderType);
        }

        public boolean include(Object obj)
        {
            final Handle fileHandle = (Handle)obj;
            try {
                final String folderA =
                    fileHandle.getAttribute("folder");
                // Keeps a row only when its "folder" attribute equals the accessor's name exactly.
                // A null folder attribute or a failed read excludes the row.
                if ((folderA != null) && folderA.equals(_folderName)) {
                    return true;
                }
            } catch (InformationServiceException infoEx) {
                infoEx.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Static and final, so all screens render through the same adapter and share its cycle
     * position.
     */
    private static final EmailCellAdapter CELL_ADAPTER = 
        new EmailCellAdapter();

    /**
     * JList subclass whose setModel avoids resetting an identical model but always scans for the
     * default email afterwards.
     */
    private final JList emailListWidget = new JList()
        {
            public void setModel(ListModel model)
            {
                if (model != this.getModel()) {
                    super.setModel(model);
                }
                scanForDefaultEmail();
            }
        };

    /**
     * Set by setData; the folder type decides menus, the help key and which folder is queried.
     */
    private EmailFolder _folder;
    private ListModel _model;
    private EmailSummary _defaultEmail;
    private boolean
        _serverReadyFlag,
        _sendConfiguredFlag,
        _downloadConfiguredFlag;

    /**
     * One handler per screen; it receives menu actions and keyboard actions.
     */
    private ActionListener actionHandler = new ActionImpl();

    private class ActionImpl implements ActionListener
    {
        /**
         * Cycle commands stay local and only refresh the selected row. Every other command goes to
         * the owner, and "ib_select" is treated as SELECT_EMAIL_CMD.
         */
        public void actionPerformed(ActionEvent e)
        {
            final String cmd = e.getActionCommand();

            if (cmd.equals(CYCLE_LEFT_CMD)) {
                CELL_ADAPTER.cycleLeft();
                repaintEmailList();
            } else if (cmd.equals(CYCLE_RIGHT_CMD)) {
                CELL_ADAPTER.cycleRight();
                repaintEmailList();
            } else {
                // Stays false for cancel, reply, reply all, forward, delete all, compose and any
                // unmatched command. After those the keystrokes are removed and the cache is
                // cleared, so the next getInstanceFor builds a new screen. The other commands keep
                // this screen cached.
                boolean doNotUnconfigureFlag = false;
                if (cmd.equals(CANCEL_CMD)) {
                    so.commandRequest(cmd, _folder);
                } else if (cmd.equals(SELECT_EMAIL_CMD)
                        || cmd.equals("ib_select")) {
                    doNotUnconfigureFlag = true;
                    so.commandRequest(
                        SELECT_EMAIL_CMD,
                        getEmailIterator());
                } else if (cmd.equals(EDIT_EMAIL_CMD)) {
                    doNotUnconfigureFlag = true;
                    so.commandRequest(
                        EDIT_EMAIL_CMD,
                        getSelectedEmail());
                } else if (cmd.equals(SAVE_EMAIL_CMD)) {
                    doNotUnconfigureFlag = true;
                    // Save, delete and delete all pass this screen itself, so the owner can query
                    // the selection and email count.
                    so.commandRequest(cmd, EmailListingScreen.this);
                } else if (cmd.equals(REPLY_CMD)) {
                    so.commandRequest(REPLY_CMD, getSelectedEmail());
                } else if (cmd.equals(REPLY_ALL_CMD)) {
                    so.commandRequest(REPLY_ALL_CMD, getSelectedEmail());
                } else if (cmd.equals(FORWARD_CMD)) {
                    so.commandRequest(FORWARD_CMD, getSelectedEmail());
                } else if (cmd.equals(DELETE_EMAIL_CMD)) {
                    doNotUnconfigureFlag = true;
                    so.commandRequest(DELETE_EMAIL_CMD, EmailListingScreen.this);
                } else if (cmd.equals(DELETE_FOLDER_CONTENTS_CMD)) {
                    so.commandRequest(DELETE_FOLDER_CONTENTS_CMD, EmailListingScreen.this);
                } else if (cmd.equals(SEND_EMAIL_CMD)) {
                    doNotUnconfigureFlag = true;
                    so.commandRequest(SEND_EMAIL_CMD, getSelectedEmail());
                } else if (cmd.equals(GET_EMAIL_CMD)) {
                    doNotUnconfigureFlag = true;
                    so.commandRequest(GET_EMAIL_CMD, getSelectedEmail());
                } else if (cmd.equals(COMPOSE_EMAIL_CMD)) {
                    so.commandRequest(COMPOSE_EMAIL_CMD, getSelectedEmail());
                } else if (cmd.equals("help")) {
                    doNotUnconfigureFlag = true;

                    Object obj = null;
                    so.commandRequest("help", obj);
                }
                if (!doNotUnconfigureFlag) {
                    unconfigureKeystrokes();
                    cachedListingScreen = null;
                }
            }
        }
    }

    private void setHelpKeyFor()
    {
        String buf = null;
        final Object folderType = _folder.getType();
        if (folderType == EmailFolder.INBOX) {
            buf = "emailclient.listscreen.inbox.helptxt";
        } else if (folderType == EmailFolder.OUTBOX) {
            buf = "emailclient.listscreen.outbox.helptxt";
        } else if (folderType == EmailFolder.DRAFTS) {
            buf = "emailclient.listscreen.drafts.helptxt";
        } else if (folderType == EmailFolder.SENT) {
            buf = "emailclient.listscreen.sent.helptxt";
        } else if (folderType == EmailFolder.OTHER) {
            buf = "emailclient.listscreen.saved.helptxt";
        } else if (folderType == EmailFolder.TRASH) {
            buf = "emailclient.listscreen.trash.helptxt";
        } else {
            throw new IllegalStateException();
        }

        setHelpKey(buf);
    }

    /** Select the default email in the list, if it is present. */
    private void scanForDefaultEmail()
    {
        if (this._defaultEmail != null) {
            // The model is read under the list's tree lock. Entries whose PK check throws are
            // counted and skipped, and the matched index is used as is. If there is no default
            // email, or no entry matches, the selection is left as it was.
            synchronized (emailListWidget.getTreeLock()) {
                // Each element is cast to Handle and matched through EmailPK.pointsAt. The loop
                // breaks on the first match, so the earliest matching row is selected.
                final ListModel model = emailListWidget.getModel();
                final int n = model.getSize();
                final EmailPK search = this._defaultEmail.getPK();
                int errorCount = 0;
                for (int i=0; i<n; i++) {
                    final Handle currentEntry = (Handle) 
                        model.getElementAt(i);
                    try {
                        if (search.pointsAt(currentEntry)) {
                            emailListWidget.setSelectedIndex(i);
                            break;
                        }
                    } catch (InformationServiceException ise) {
                        errorCount++;
                    }
                }
            }
        }
    }
}
