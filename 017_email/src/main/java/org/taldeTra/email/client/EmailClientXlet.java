/*
 * Runs an email client Xlet as a state machine. Every user command arrives through commandRequest,
 * which dispatches on the current screen state to a per-screen transition method. Those methods
 * call goTo helpers that build or reuse a screen frame and record the new state in screenState.
 * Shared fields carry context between screens: the selected folder and email, the email being
 * composed, which recipient list the next address choice fills, and the iterator taken from the
 * last listing. Slow mailbox work runs as worker threads handed to ThreadWorkerProxy, downloads
 * and sends are queued with ServerCommunicationManager, and dialog answers continue a transition
 * later through PropertyChangeListeners. Exit, whether asked for by the user or by the platform,
 * ends in a one-time cleanup that saves a pending draft and closes the APIs.
 */
package org.taldeTra.email.client;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.email.APIFactory;
import org.taldeTra.email.Email;
import org.taldeTra.email.EmailAddress;
import org.taldeTra.email.EmailAttachment;
import org.taldeTra.email.EmailException;
import org.taldeTra.email.EmailFolder;
import org.taldeTra.email.EmailFolderPK;
import org.taldeTra.email.EmailNotFoundException;
import org.taldeTra.email.EmailPK;
import org.taldeTra.email.EmailSearchResult;
import org.taldeTra.email.EmailSummary;
import org.taldeTra.email.FolderNotFoundException;
import org.taldeTra.email.LocalAPI;
import org.taldeTra.email.MutableEmail;
import org.taldeTra.email.OutOfSpaceException;
import org.taldeTra.email.RemoteAPI;
import org.taldeTra.email.SettingsAPI;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * The email client Xlet.
 */
public final class EmailClientXlet implements Xlet, ScreenOwner {

    public final static boolean DEBUG = false;

    // Transition `silent' flags: silently perform transition,  or report if a problem occurs.
    private final static boolean SILENT = true;
    /**
     * With SILENT, goToListEmailsScreen skips its null-folder and empty-folder checks, so it
     * always shows the listing and returns true; with NOT_SILENT it can refuse with a popup.
     */
    private final static boolean NOT_SILENT = false;

    /**
     * Handed to the recipient text popup as its command strings; the compose and manage-recipients
     * transitions both forward them to enterEmailAddressTransitions.
     */
    private static final String DONE_CMD = "1.6 done";
    private static final String PEOPLE_CMD = "1.6 people";

    // Screen states
    private final static int EMAIL_FOLDER_SCREEN = 0;
    /**
     * Values stored in screenState; commandRequest picks the transition method from them, and
     * destroyXlet refuses an unforced exit while the compose, recipients or details state is
     * current.
     */
    private final static int EMAIL_LISTING_SCREEN = 1;
    private final static int VIEW_EMAIL_SCREEN = 2;
    private final static int EMAIL_COMPOSE_SCREEN = 3;
    private final static int EMAIL_DETAILS_SCREEN = 4;
    private final static int SELECT_ADDR_SCREEN = 5;
    private final static int MANAGE_RECIPIENTS_SCREEN = 6;
    private final static int ENTER_EMAIL_ADDRESS_SCREEN = 7;

    /**
     * Shared by all instances and created on first use by the accessors below;
     * cleanupStateBeforeExit closes the local and remote ones.
     */
    private static LocalAPI localAPI = null;
    private static RemoteAPI remoteAPI = null;
    private static SettingsAPI settingsAPI = null;

    private XletContext xletContext;
    private Container xletContainer;
    private ScreenState screenState;
    /**
     * Context carried between screens. goToEmailFolderScreen clears selectedFolder, selectedEmail
     * and folderOpenedFlag every time it runs, after using the old folder to keep the folder
     * cursor in place.
     */
    private EmailFolder selectedFolder;
    private EmailSummary selectedEmail;
    /**
     * True once a folder listing has been requested; leaving the compose screen uses it to choose
     * between returning to the listing and returning to the folder screen.
     */
    private boolean folderOpenedFlag;
    /**
     * False when compose started with a new blank email, true when it opened an existing one;
     * selectAddrTransitions uses it to return to the compose screen or to the manage-recipients
     * screen after addresses are picked.
     */
    private boolean hasUserVisitedComposeScreen;

    /**
     * The email whose recipients or attachments the address and attachment screens change. When it
     * is null, selectAddrTransitions treats chosen addresses as contacts to save instead of
     * recipients to add.
     */
    private MutableEmail currentlyEditingEmail;
    /**
     * Iterator of the most recently shown listing screen, refreshed in goToListEmailsScreen. The
     * view screen's next and previous commands and the neighbour selection before a delete or save
     * all step it, so a listing must have been shown before those paths run.
     */
    private EmailIterator folderEmailIterator;

    // Possible values for `addressSelectionFor':
    private final static int AS4_TO = 1;
    private final static int AS4_CC = 2;
    private final static int AS4_BCC = 3;
    private final static int AS4_NONE = 4;
    /**
     * Which recipient list the next address choice fills. goToEnterEmailAddressScreen and the
     * select to, cc and bcc commands set it. selectAddrTransitions resets it to AS4_NONE after
     * use, and it throws IllegalStateException for a recipient choice made while the value is
     * AS4_NONE.
     */
    private int addressSelectionFor = AS4_NONE;

    /**
     * Shared empty result for an address popup whose text is null.
     */
    private final static EmailAddress[] NO_ADDRESSES = new EmailAddress[0];
    /**
     * Set at the end of cleanupStateBeforeExit, so a second call does nothing, whether it comes
     * from destroyXlet after exit() or from exit() after destroyXlet.
     */
    private boolean cleanupFlag = false;



    // Accessors to API implementations:

    private static LocalAPI getLocalAPI() {
        // Fetched from APIFactory on the first call and reused afterwards; the two accessors below
        // follow the same pattern.
        if (localAPI == null) {
            localAPI = APIFactory.getLocalAPI();
        }
        return localAPI;
    }

    private static RemoteAPI getRemoteAPI() {
        if (remoteAPI == null) {
            remoteAPI = APIFactory.getRemoteAPI();
        }
        return remoteAPI;
    }

    private static SettingsAPI getSettingsAPI() {
        if (settingsAPI == null) {
            settingsAPI = APIFactory.getApplicationSettings();
        }
        return settingsAPI;
    }



    // Xlet interface implementation:

    public final void initXlet(XletContext xletContext) throws XletStateChangeException {
        this.xletContext = xletContext;
        try {
            xletContainer = xletContext.getContainer();
            // The state machine starts in the folder-screen state before any frame exists, so the
            // first command is handled by emailFolderTransitions.
            screenState = new ScreenState(xletContext, EMAIL_FOLDER_SCREEN, EmailClientXlet.class);
        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException("No container for xlet context while creating a SelectScreen");
        }
        // The first screen is built later on the AWT event thread through the normal command path,
        // so initXlet returns without waiting for the folders to load.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                commandRequest("init email folders", null);
            }
        });
    }

    public final void startXlet() {
    }

    public final void pauseXlet() {
    }

    public final void destroyXlet(boolean force) throws XletStateChangeException {
        // An unforced destroy is refused while an email is being composed, its recipients or
        // details are shown, or worker threads are still running. Throwing
        // XletStateChangeException keeps the Xlet alive instead of losing that work.
        if (!force &&
                ((screenState.getState() == EMAIL_COMPOSE_SCREEN) ||
                 (screenState.getState() == MANAGE_RECIPIENTS_SCREEN) ||
                 (screenState.getState() == EMAIL_DETAILS_SCREEN) ||
                 (!ThreadWorkerProxy.getInstance().isEmpty()))) {
            throw new XletStateChangeException(this.getClass().getName() + ": cannot exit");
        }
        try {
            // The finally block runs the cleanup even when the container is unavailable and the
            // exception is thrown.
            xletContext.getContainer().removeAll();
        } catch (UnavailableContainerException e) {
            throw new XletStateChangeException("MessagingXlet#destroyXlet(): no container");
        } finally {
            cleanupStateBeforeExit();
        }
    }



    // Xlet state transitions.

    // Exit from the Xlet.
    private void exit() {
        // Cleanup runs off the calling thread once the workers are done; the cleanup flag stops a
        // later destroyXlet from repeating it.
        waitForWorkersCleanUpAndExit(new Runnable() {
            public void run() {
                cleanupStateBeforeExit();
            }
        });
    }

    // Synchronizes with any ongoing worker threads (receive/send/etc. email threads that
    // might currently be running), performs cleanup (closing local and remote APIs), then
    // lets worker threads finish, then ends the Xlet.  Returns immediately.
    private void waitForWorkersCleanUpAndExit(final Runnable cleanup) {
        // With no workers queued, cleanup and notifyDestroyed run at once on a new thread, so the
        // caller is not blocked while the APIs close.
        if (ThreadWorkerProxy.getInstance().isEmpty()) {
            new Thread() {
                public void run() {
                    cleanup.run();
                    xletContext.notifyDestroyed();
                 }
            }.start();
        } else {  // communication is still happening in another thread
            Window w = null;
            try {
                w = SwingUtilities.getWindowAncestor(xletContext.getContainer());
                // The window is sent behind the others so the client drops out of view while the
                // join below waits for the workers.
                w.toBack();
            } catch (UnavailableContainerException e) {
                // Should never happen
            } finally {
                new Thread() {
                    public void run() {
                        try {
                            // An interrupt ends the wait early, and cleanup and destruction go
                            // ahead anyway.
                            ThreadWorkerProxy.getInstance().join();
                         }
                        catch (InterruptedException e) {
                        }
                        cleanup.run();
                        xletContext.notifyDestroyed();
                    }
                }.start();
            }
        }
    }

    /**
     * Synchronized on the xlet, so calls never overlap with each other or with the saveDraft and
     * sendEmail blocks that lock the same object. A command string means different things on
     * different screens: for example, "cancel" on the listing goes to the folder screen, but on
     * the view screen it goes back to the listing. A state with no case throws
     * IllegalStateException.
     */
    public final synchronized void commandRequest(String cmd, Object data) {
        switch (screenState.getState()) {
            case EMAIL_FOLDER_SCREEN:
                emailFolderTransitions(cmd, data);
                break;
            case EMAIL_LISTING_SCREEN:
                emailListingTransitions(cmd, data);
                break;
            case EMAIL_COMPOSE_SCREEN:
                emailComposeTransitions(cmd, data);
                break;
            case MANAGE_RECIPIENTS_SCREEN:
                manageRecipientsTransitions(cmd, data);
                break;
            case SELECT_ADDR_SCREEN:
                selectAddrTransitions(cmd, data);
                break;
            case VIEW_EMAIL_SCREEN:
                viewEmailTransitions(cmd, data);
                break;
            case EMAIL_DETAILS_SCREEN:
                emailDetailsTransitions(cmd, data);
                break;
            case ENTER_EMAIL_ADDRESS_SCREEN:
                enterEmailAddressTransitions(cmd, data);
                break;
            default:
                throw new IllegalStateException("Invalid application state " + screenState);
        }
    }

    private void emailFolderTransitions(String cmd, final Object data) {

        // Sent once by initXlet. The folder screen is built on a separate thread, and afterwards a
        // warning is shown if sending or receiving is not configured.
        if (cmd.equals("init email folders")) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    goToEmailFolderScreen(cmd, data);
                    checkAndReportCurrentConfiguration();
                }
            });
            t.setPriority(Thread.NORM_PRIORITY);
            t.start();
        } else if (cmd.equals("exit app")) {
            exit();

        } else if (cmd.equals("compose")) {
            goToComposeEmailScreen(cmd, null);

        } else if (cmd.equals("get email")) {
            // Queues an inbox download, then an outbox send marked as not user-requested, then a
            // server sync, and then sets EmailFolderScreen.isAfterSychupServer.
            receiveEmails();
            sendEmails(false);
            synchWithServer();
            EmailFolderScreen.isAfterSychupServer = true;
        } else if (cmd.equals("select folder")) {
            // The folder is kept only if the listing opens; the non-silent check refuses, and the
            // selection is undone, when data was null.
            selectedFolder = (EmailFolder)data;
            selectedEmail = null;
            if (!goToListEmailsScreen(cmd, data, NOT_SILENT)) {
                selectedFolder = null;
            }

        } else if (cmd.equals("cancel download")) {
            // Stops server communication and redraws the folder screen with the cursor on the
            // folder passed in.
            selectedFolder = (EmailFolder)data;
            selectedEmail = null;
            ServerCommunicationManager.getInstance().abort();
            goToEmailFolderScreen(cmd, data);

        } else if (cmd.equals("reload")) {
            // The cursor folder is read from the screen itself so the redraw keeps it; any other
            // data leaves the previous selection in place.
            if (data instanceof EmailFolderScreen) {
                selectedFolder = ((EmailFolderScreen)data).getSelectedFolder();
            }
            goToEmailFolderScreen(cmd, data);

        } else if (cmd.equals("help")) {
            goToHelpScreenFor((EmailFolderScreen) screenState.getCurrentScreen());

        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void emailListingTransitions(String cmd, Object data) {
        final EmailTheme theme = EmailTheme.getInstance();
        if (cmd.equals("cancel")) {
            selectedEmail = null;
            folderOpenedFlag = false;
            goToEmailFolderScreen(cmd, data);

        } else if (cmd.equals("select email")) {
            // data is the listing's iterator. If reading the selected email fails, the error is
            // reported and selectedEmail keeps its old value; if the view cannot open, the listing
            // is shown again silently.
            final EmailIterator email = (EmailIterator)data;
            try {
                selectedEmail = email.getSelectedEmail();
            } catch (InformationServiceException e) {
                reportIOExceptionFor(e);
            } catch (IOException e) {
                reportIOExceptionFor(e);

            } catch (ClassNotFoundException e) {
                reportIOExceptionFor(e);
            }
            if (!goToViewEmailScreen(cmd, selectedFolder, selectedEmail)) {
                goToListEmailsScreen(cmd, data, SILENT);
            }

        } else if (cmd.equals("edit email")) {
            // Edit draft email.
            selectedEmail = (EmailSummary)data;
            // A draft that is not downloaded is not opened directly. fetchAndUpdateEmailFor asks
            // first, and its listener opens the compose screen on a yes answer and otherwise shows
            // the listing again. A downloaded draft opens straight away as an editable
            // MutableEmail copy.
            final Email email = fetchEmailFor(selectedEmail);
            if (null != email) {
                if (fetchAndUpdateEmailFor(email, selectedEmail.getPK(), new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent ev) {
                        if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName()) &&
                                JOptionPane.YES_OPTION == ((Integer) ev.getNewValue()).intValue()) {
                            goToComposeEmailScreen(cmd, new MutableEmail(email));
                        } else {
                            goToListEmailsScreen(cmd, data, SILENT);
                        }
                    }
                })) {
                    goToComposeEmailScreen(cmd, new MutableEmail(email));
                }
            } else {
                goToListEmailsScreen(cmd, data, SILENT);
            }

        } else if (cmd.equals("save email")) {
            // Moves the selected email to the OTHER folder. The iterator steps to a neighbour
            // first, so selectedEmail names an adjacent email after the move. If the listing then
            // reports no emails, the folder is closed and the folder screen is shown.
            final EmailListingScreen ls = (EmailListingScreen)data;
            final EmailSummary emailToSave = ls.getSelectedEmail();
            if (emailToSave == null) {
                new PopupWindow(theme.ERROR_NO_EMAIL_SELECTED_TXT);
                return;
            }
            // Select an adjacent email in case saveSpecifiedEmail() succeeds:
            if (!folderEmailIterator.selectNext()) {
                folderEmailIterator.selectPrevious();
            }
            selectedEmail = ls.getSelectedEmail();
            if (!saveSpecifiedEmail(selectedFolder, emailToSave)) {
                return;
            }
            if (ls.numEmails() == 0) {
                folderOpenedFlag = false;
                goToEmailFolderScreen(cmd, data);
            } else {
                goToListEmailsScreen(cmd, data, NOT_SILENT);
            }

        } else if (cmd.equals("reply")) {
            selectedEmail = (EmailSummary)data;
            goToReplyEmailScreen(cmd, selectedEmail);

        } else if (cmd.equals("reply all")) {
            selectedEmail = (EmailSummary)data;
            goToReplyAllEmailScreen(cmd, selectedEmail);

        } else if (cmd.equals("forward")) {
            selectedEmail = (EmailSummary)data;
            // The full email is needed for its body and attachments; a read failure or a missing
            // email shows a popup and leaves the listing as it is.
            Email email;
            try {
                email = getLocalAPI().getEmail(selectedEmail);
            } catch (IOException e) {
                reportIOExceptionFor(e);
                return;
            } catch (EmailNotFoundException e) {
                new PopupWindow(theme.ERROR_EMAILNOTFOUND_TXT);
                return;
            }
            goToForwardEmailScreen(cmd, email);

        } else if (cmd.equals("delete email")) {
            // Deletion runs in the listener, after a yes answer or at once when delete
            // confirmations are switched off. There the iterator steps to a neighbour, deleteEmail
            // queues a worker, and numEmails then chooses between the folder screen and the
            // listing.
            final EmailListingScreen listing = (EmailListingScreen) data;
            selectedEmail = listing.getSelectedEmail();
            if (selectedEmail == null) {
                new PopupWindow(theme.ERROR_NO_EMAIL_SELECTED_TXT);
                return;
            }
            confirmDeleteDialog((theme.i18n("emailclient.confirmDelete.question")),
                    new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent ev) {
                            if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName()) &&
                                    JOptionPane.YES_OPTION == ((Integer) ev.getNewValue()).intValue()) {
                                EmailSummary emailToDelete = selectedEmail;
                                // Select an adjacent email in case deleteEmail() succeeds:
                                if (!folderEmailIterator.selectNext()) {
                                    folderEmailIterator.selectPrevious();
                                }
                                selectedEmail = listing.getSelectedEmail();
                                deleteEmail(selectedFolder, emailToDelete);
                                if (listing.numEmails() == 0) {
                                    selectedEmail = null;
                                    goToEmailFolderScreen(cmd, data);
                                } else {
                                    goToListEmailsScreen(cmd, data, NOT_SILENT);
                                }
                            }
                        }
                    });

        } else if (cmd.equals("delete all")) {
            // After a yes answer, a worker empties the folder and the folder screen is rebuilt
            // with forceRefresh set.
            final EmailListingScreen listing = (EmailListingScreen) data;
            confirmDeleteDialog(theme.i18n("emailclient.confirmDeleteAll.question"),
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent ev) {
                        if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName()) &&
                                JOptionPane.YES_OPTION == ((Integer) ev.getNewValue()).intValue()) {
                            selectedEmail = listing.getSelectedEmail();
                            deleteFolderContents(selectedFolder);
                            goToEmailFolderScreen(cmd, data, true);
                        }
                    }
                });

        } else if (cmd.equals("send email")) {
            // Queues a user-requested send of the whole outbox and leaves the listing shown.
            selectedEmail = (EmailSummary)data;
            sendEmails(true);

        } else if (cmd.equals("get email")) {
            selectedEmail = (EmailSummary)data;
            receiveEmails();

        } else if (cmd.equals("compose email")) {
            selectedEmail = (EmailSummary)data;
            // A null email starts a blank compose, which also opens the To address popup.
            goToComposeEmailScreen(cmd, null);

        } else if (cmd.equals("reload")) {
            // If the listing cannot be shown again, the folder screen is shown instead.
            selectedEmail = ((EmailListingScreen)data).getSelectedEmail();
            if (!goToListEmailsScreen(cmd, data, SILENT)) {
                goToEmailFolderScreen(cmd, data);
            }

        } else if (cmd.equals("help")) {
            goToHelpScreenFor((EmailListingScreen) screenState.getCurrentScreen());

        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    /**
     * Runs as a worker thread. With deleteOnDownload off, the inbox and OTHER folders have their
     * matched emails moved to the trash folder. Any other folder, and every folder when the
     * setting is on, is emptied outright. A missing folder and I/O or email failures become
     * popups.
     */
    private void deleteFolderContents(final EmailFolder folder) {
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                try {
                    EmailFolder.FolderType type = folder.getType();
                    if (!getSettingsAPI().deleteOnDownload()
                            && (type == EmailFolder.INBOX || type == EmailFolder.OTHER)) {
                        EmailSearchResult results = getLocalAPI().getEmailsInFolder(folder, null, 1000);
                        EmailFolder trash = getLocalAPI().selectFolder(EmailFolder.TRASH);
                        EmailSummary[] emails = results.getMatchedEmails();
                        getLocalAPI().moveEmail(emails, trash);
                    } else {
                        getLocalAPI().removeAllEmailsFromFolder(folder);
                    }
                    new PopupWindow(EmailTheme.getInstance().i18n("emailclient.allEmailsInFolderDeleted.msg"));
                } catch (FolderNotFoundException e) {
                    final EmailTheme theme = EmailTheme.getInstance();
                    new PopupWindow(theme.ERROR_EMAILNOTFOUND_TXT);
                } catch (EmailException e) {
                    reportIOExceptionFor(e);
                } catch (IOException e) {
                    reportIOExceptionFor(e);
                }
            }
        });
    }

    private void emailComposeTransitions(final String cmd, Object data) {
        final EmailTheme theme = EmailTheme.getInstance();
        if (cmd.equals("recipients")) {
            MutableEmail email = (MutableEmail)data;
            currentlyEditingEmail = email;
            goToManageRecipientsScreen(cmd, email);

        } else if (cmd.equals("save draft")) {
            // A non-blank email is saved on a worker thread while navigation goes on at once. The
            // listing is reopened only when a folder was open and the cached selectedFolder
            // reports emails; otherwise, or if the listing refuses, the folder screen is shown. A
            // blank email is discarded without saving.
            final MutableEmail email = (MutableEmail)data;
            if (!email.isBlank()) {
                ThreadWorkerProxy.getInstance().add(new Thread() {
                    public void run() {
                         saveDraft(email);
                    }
                });
                if (folderOpenedFlag && selectedFolder.getNumEmails() != 0) {
                    if (!goToListEmailsScreen(cmd, email, NOT_SILENT)) {
                        folderOpenedFlag = false;
                        goToEmailFolderScreen(cmd, email);
                    }
                } else {
                    goToEmailFolderScreen(cmd, email);
                }
            } else {
                if (!folderOpenedFlag) {
                    goToEmailFolderScreen(cmd, email);
                } else {
                    if (!goToListEmailsScreen(cmd, email, SILENT)) {
                        selectedEmail = null;
                        folderOpenedFlag = false;
                        goToEmailFolderScreen(cmd, email);
                    }
                }
            }
            // Editing ends whichever screen is shown next.
            currentlyEditingEmail = null;

        } else if (cmd.equals("send_email")) {
            // With no To address, an error pane is shown instead of sending. A value equal to
            // YES_OPTION opens the To entry popup, and any other value sends the email as it is.
            // Every other readiness result sends at once.
            final MutableEmail email = (MutableEmail)data;
            // 1: the email has no recipients
            if (email.isEmailReady() == 1) {
                JOptionPane pane = new JOptionPane(theme.i18n("emailclient.noRecipients.error"),
                        JOptionPane.ERROR_MESSAGE);
                pane.createInternalFrame(xletContainer, theme.i18n("emailclient.alert.title"));
                pane.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent ev) {
                       if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName()) &&
                              JOptionPane.YES_OPTION == ((Integer) ev.getNewValue()).intValue()) {
                            goToEnterEmailAddressScreen(AS4_TO, "");
                       } else if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName())) {
                            sendEmail(cmd, email);
                       }
                    }
                });
            } else {
                sendEmail(cmd, email);
            }

        } else if (cmd.equals("cancel")) {
            final MutableEmail email = (MutableEmail)data;
            // The pane's value decides the exit. YES_OPTION (0) saves a draft. CANCEL_OPTION
            // keeps composing. Any other value discards the email and leaves.
            JOptionPane pane = new JOptionPane(theme.i18n("emailclient.canceComposeScreen.question"),
                    JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
            pane.createInternalFrame(xletContainer, theme.i18n("emailclient.alert.title"));
            pane.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent ev) {
                  if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName())) {
                      // The YES branch re-enters this method with "save draft", so it saves and
                      // navigates exactly as that command does.
                      int result = ((Integer) ev.getNewValue()).intValue();
                      if (JOptionPane.YES_OPTION == result) {
                        emailComposeTransitions("save draft", email);
                       } else if (JOptionPane.CANCEL_OPTION == result) {
                           // User doesn't want to leave the compose screen yet.
                           goToComposeEmailScreen(cmd, email);
                       } else {
                           if (!folderOpenedFlag) {
                               goToEmailFolderScreen(cmd, email);
                           } else {
                               if (!goToListEmailsScreen(cmd, email, SILENT)) {
                                   selectedEmail = null;   // list empty, or error
                                   folderOpenedFlag = false;
                                   goToEmailFolderScreen(cmd, email);
                               }
                           }
                       }
                       currentlyEditingEmail = null;
                  }
               }
           });
        } else if (cmd.equals("select recipients")) {
            // If no recipients show the manage recipients screen.
            MutableEmail email = (MutableEmail)data;
            // An email that already has a To address only becomes the email being edited, and no
            // screen changes.
            currentlyEditingEmail = email;
            if (email.getTo().size() == 0) {
                goToManageRecipientsScreen(cmd, email);
            }

        } else if (cmd.equals("type recipients")) {
            // If no recipients show the enter 'to' address screen.
            MutableEmail email = (MutableEmail)data;
            currentlyEditingEmail = email;
            if (email.getTo().size() == 0) {
                goToEnterEmailAddressScreen(AS4_TO, "");
            }

        } else if (cmd.equals("add_attachment")) {
            // Records the email so the later "attachment selected" callback, which carries only
            // the chosen content, knows where to add it.
            currentlyEditingEmail = (MutableEmail)data;
            goToContentMenuScreen();

        } else if (cmd.startsWith("remove_attachment")) {
            final MutableEmail email = (MutableEmail)data;
            int n;
            try {
                // The index follows the command prefix: "remove_attachment2" gives n = 2, which
                // picks the third attachment in the set's iteration order. A non-numeric suffix
                // shows the I/O error popup, and an index outside 0 to size-1 is ignored.
                n = Integer.parseInt(cmd.substring(("remove_attachment").length()));
            } catch (NumberFormatException e) {
                new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
                return;
            }
            final Set attachments = email.getAttachments();
            final int len = attachments.size();
            if (n < 0 || n >= len) {
                return;
            }
            // Get the desired attachment.
            final Iterator iterator = attachments.iterator();
            // The loop stops with the iterator just past attachment n, so iterator.remove() in the
            // listener removes exactly that attachment.
            int i = 0;
            EmailAttachment attachment = null;
            while (iterator.hasNext()) {
                attachment = (EmailAttachment) iterator.next();
                if (i == n) {
                    break;
                }
                i++;
            }
            // Confirm deletion.
            confirmDeleteDialog(theme.i18n("emailclient.confirmDeleteAttachment.question", attachment.getName()),
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent ev) {
                      if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName()) &&
                          JOptionPane.YES_OPTION == ((Integer) ev.getNewValue()).intValue()) {
                          // Remove the attachment from this email, refresh the screen
                          iterator.remove();
                          goToComposeEmailScreen(cmd, email);
                      }
                    }
                });

        } else if (cmd.equals("email_details")) {
            // Only records the email; this command shows no screen here.
            currentlyEditingEmail = (MutableEmail)data;

        } else if (cmd.equals("attachment selected")) {
            // Content selector widget callback.
            if (data == null) {
                return;
            }
            // data is the chosen Handle. Its URI, type and the name and size attributes build a
            // new attachment. A malformed URI, a failed attribute read or a non-numeric size shows
            // the I/O error popup and adds nothing. The attachment goes to currentlyEditingEmail,
            // which add_attachment set.
            Handle handle = (Handle)data;
            URI uri;
            try {
                uri = new URI(handle.getURI());
            } catch (URISyntaxException e) {
                new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
                return;
            }
            String mimeType = handle.getType();
            String filename, sizeStr;
            try {
                filename = handle.getAttribute("name");
                sizeStr = handle.getAttribute("size");
            } catch (InformationServiceException e) {
                new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
                return;
            }
            int size;
            try {
                size = Integer.parseInt(sizeStr);
            } catch (NumberFormatException e) {
                new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
                return;
            }
            EmailAttachment attachment = new EmailAttachment(filename, uri, mimeType, size, true, false);
            MutableEmail email = currentlyEditingEmail;
            Set attachments = email.getAttachments();
            attachments.add(attachment);
           new PopupWindow(theme.i18n("emailclient.fileAttached.statement"));
            goToComposeEmailScreen(cmd, email);

        } else if (cmd.equals("reload")) {
            goToComposeEmailScreen(cmd, ((EmailComposeScreen)data).getData());

        } else if (cmd.equals("help")) {
            goToHelpScreenFor((EmailComposeScreen) screenState.getCurrentScreen());

        } else if (cmd.equals(DONE_CMD) || cmd.equals(PEOPLE_CMD)) {
            // The recipient popup's commands arrive here while the compose screen is still
            // current.
            enterEmailAddressTransitions(cmd, data);
        } else {
            ScreenState.unknownCmd(cmd);
        }
    }


    private void emailDetailsTransitions(String cmd, Object data) {
        if (cmd.equals("cancel")) {
            // With no email being edited, the details came from the view screen and data is the
            // viewed Email.
            if (currentlyEditingEmail == null) {
                goToViewEmailScreen(cmd, selectedFolder, (Email) data);
            } else {
                goToComposeEmailScreen(cmd, currentlyEditingEmail);
                currentlyEditingEmail = null;
            }

        } else if (cmd.equals("help")) {
            goToHelpScreenFor((EmailDetailsScreen) screenState.getCurrentScreen());

        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void viewEmailTransitions(String cmd, Object data) {
        final EmailTheme theme = EmailTheme.getInstance();
        if (cmd.equals("cancel")) {
            goToListEmailsScreen(cmd, data, NOT_SILENT);

        } else if (cmd.equals("delete_email")) {
            // Follows the same confirmation flow as the listing, but the neighbour is read back
            // from the iterator, and a read failure only prints its trace before the delete goes
            // ahead. The folder screen is chosen only when selectedFolder is null.
            selectedEmail = ((ViewEmailScreen)data).getSelectedEmail().getEmailSummary();
            if (selectedEmail == null) {
                new PopupWindow(theme.ERROR_NO_EMAIL_SELECTED_TXT);
                return;
            }
            confirmDeleteDialog((EmailTheme.getInstance().i18n("emailclient.confirmDelete.question")),
                    new PropertyChangeListener() {
                        public void propertyChange(PropertyChangeEvent ev) {
                            if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName()) &&
                                    JOptionPane.YES_OPTION == ((Integer) ev.getNewValue()).intValue()) {
                                EmailSummary emailToDelete = selectedEmail;
                                // Select an adjacent email in case deleteEmail() succeeds:
                                if (!folderEmailIterator.selectNext()) {
                                    folderEmailIterator.selectPrevious();
                                }
                                try {
                                    selectedEmail = folderEmailIterator.getSelectedEmail();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                deleteEmail(selectedFolder, emailToDelete);
                                if (selectedFolder == null) {
                                    goToEmailFolderScreen(cmd, data);
                                } else {
                                    goToListEmailsScreen(cmd, data, NOT_SILENT);
                                }
                            }
                        }
                    });

        } else if (cmd.equals("email_details")) {
            currentlyEditingEmail = null;
            goToEmailDetailsScreen(cmd, (Email)data);

        } else if (cmd.equals("forward_email")) {
            goToForwardEmailScreen(cmd, (Email)data);

        } else if (cmd.equals("next_email")) {
            // After a successful step, an InformationServiceException or ClassNotFoundException
            // shows a popup and the view reopens with the previous selectedEmail. An IOException
            // is reported and the screen stays as it is.
            if (!folderEmailIterator.hasNext()) {
                new PopupWindow(theme.i18n("emailclient.noNextEmail.error"));
            } else {
                folderEmailIterator.selectNext();
                try {
                    selectedEmail = folderEmailIterator.getSelectedEmail();
                } catch (InformationServiceException e) {
                    new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
                } catch (IOException e) {
                    reportIOExceptionFor(e);
                    return;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
                }
                goToViewEmailScreen(cmd, selectedFolder, selectedEmail);
            }

        } else if (cmd.equals("prev_email")) {
            // Mirrors next_email in the other direction.
            if (!folderEmailIterator.hasPrevious()) {
                new PopupWindow(theme.i18n("emailclient.noPrevEmail.error"));
            } else {
                folderEmailIterator.selectPrevious();
                try {
                    selectedEmail = folderEmailIterator.getSelectedEmail();
                } catch (InformationServiceException e) {
                    new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
                } catch (IOException e) {
                    reportIOExceptionFor(e);
                    return;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
                }
                goToViewEmailScreen(cmd, selectedFolder, selectedEmail);
            }

        } else if (cmd.equals("save_email")) {
            EmailSearchResult results;
            try {
                // The folder is listed before saving so the saved email's position is known.
                // Afterwards the view moves to the email that followed it, or preceded it at the end.
                results = getLocalAPI().getEmailsInFolder(selectedFolder, null, 1000);
            } catch (IOException e) {
                reportIOExceptionFor(e);
                return;
            }
            EmailSummary[] emails = results.getMatchedEmails();
            // findEmailByPK needs a non-null selectedEmail; the index refers to the list read
            // before the move.
            final int savedEmailIndex = findEmailByPK(emails, selectedEmail);
            if (!saveSpecifiedEmail(selectedFolder, selectedEmail)) {
                return;
            }
            final int len = emails.length;
            // Example: in a folder of 5 emails with the saved one at index 2, n = 3; at index 4, n
            // = 5 is past the end, so n = 3. A one-email folder, or a saved email missing from the
            // list (index -1), returns to the folder screen.
            if (len == 1 || savedEmailIndex < 0 || savedEmailIndex > len) {
                // in listing screen after 'save_email', none-to-view:
                folderOpenedFlag = false;
                selectedEmail = null;
                goToEmailFolderScreen(cmd, data);
            } else {
                int n = savedEmailIndex + 1;
                // If at the end of the list, select the previous email.
                if (n >= len) {
                    n = savedEmailIndex - 1;
                }
                selectedEmail = emails[n];
                goToViewEmailScreen(cmd, selectedFolder, selectedEmail);
            }

        } else if (cmd.equals("save attachment")) {
            // Only attachments that are downloaded and not yet saved are passed to saveAttachment.
            // A single false result turns the final popup into the unsupported-type warning, but
            // the remaining attachments are still tried. The email is then read again, so the view
            // is rebuilt from the stored copy.
            Email email = (Email)data;
            EmailSummary emailSummary = email.getEmailSummary();
            Iterator iterator = email.getAttachments().iterator();
            try {
                boolean atLeastOneErrorOccurred = false;
                while (iterator.hasNext()) {
                    EmailAttachment attachment = (EmailAttachment) iterator.next();
                    if (!attachment.isEmailSaved() && attachment.isAttachementDownloaded()) {
                        if (!getLocalAPI().saveAttachment(emailSummary, attachment)) {
                            atLeastOneErrorOccurred = true;
                        }
                    }
                }
                if (atLeastOneErrorOccurred) {
                    new PopupWindow(theme.i18n("emailclient.unsupportedMimeType.warn"));
                } else {
                    new PopupWindow(theme.i18n("emailclient.attachmentsSaved.msg"));
                }
                // Resync with email folder, view updated email:
                selectedEmail = getLocalAPI().getEmail(emailSummary).getEmailSummary();
                goToViewEmailScreen(cmd, selectedFolder, selectedEmail);

            } catch (EmailException e) {
                new PopupWindow(theme.ERROR_IOEXCEPTION_TXT);
            } catch (IOException e) {
                reportIOExceptionFor(e);
            }
	    
	} else if (cmd.equals("save person")) {
            Email email = (Email)data;
            // Collects the sender, To, CC and BCC in that order without duplicates. They are
            // offered on the select screen with no select-all option, and a choice there saves
            // contacts when no email is being edited.
            Set emailAddresses = new LinkedHashSet(1);
            if (email.getFrom() != null) {
                emailAddresses.add(email.getFrom());
            }
            emailAddresses.addAll(email.getTo());
            emailAddresses.addAll(email.getCC());
            emailAddresses.addAll(email.getBCC());
	    
            goToSelectEmailAddressScreen(cmd, data,
                    (EmailAddress[]) emailAddresses.toArray(new EmailAddress[emailAddresses.size()]),
                    false);

        } else if (cmd.equals("reply_to_all")) {
            Email email = (Email)data;
            selectedEmail = email.getEmailSummary();
            goToReplyAllEmailScreen(cmd, email);

        } else if (cmd.equals("reply_to_email")) {
            Email email = (Email)data;
            selectedEmail = email.getEmailSummary();
            goToReplyEmailScreen(cmd, email);

        } else if (cmd.equals("edit email")) {
            Email email = (Email)data;
            selectedEmail = email.getEmailSummary();

            if (email != null) {
                // Opens an editable copy of the viewed email on the compose screen.
                goToComposeEmailScreen(cmd, new MutableEmail(email));
            }

        } else if (cmd.equals("reload")) {
            // The view is rebuilt from the email the screen is currently showing.
            ViewEmailScreen veScreen = (ViewEmailScreen)data;
            goToViewEmailScreen(cmd, selectedFolder, veScreen.getSelectedEmail());

        } else if (cmd.equals("help")) {
            goToHelpScreenFor((ViewEmailScreen) screenState.getCurrentScreen());

        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private void selectAddrTransitions(String cmd, Object data) {
        // Select email address screen gives the user a choice of existing email address entries.
        if (cmd.equals("select email") || cmd.equals("select all emails")) {
            // The two modes depend on currentlyEditingEmail. Null means the addresses came from
            // the view screen's save person, so they are stored as contacts and the view screen
            // reopens. Otherwise they are appended to the list chosen by addressSelectionFor.
            EmailAddress[] addresses = (EmailAddress[])data;
            if (currentlyEditingEmail == null) {  // adding this contact to address book
                try {
                    getLocalAPI().saveContacts(addresses);
                } catch (IOException e) {
                    reportIOExceptionFor(e);
                    return;
                }
                EmailTheme theme = EmailTheme.getInstance();
                if (addresses.length == 1) {
                   new PopupWindow(theme.i18n("emailclient.newContactSaved.msg"));
                } else {
                   new PopupWindow(theme.i18n("emailclient.newContactsSaved.msg"));
                }
                // go back to previous email view screen
                goToViewEmailScreen(cmd, selectedFolder, selectedEmail);
            } else {  // adding recipient for this email
                // data is the same array as addresses; Arrays.asList wraps it for addAll.
                List moreAddresses = Arrays.asList((EmailAddress[])data);
                switch (addressSelectionFor) {
                    case AS4_TO:  currentlyEditingEmail.getTo().addAll(moreAddresses);  break;
                    case AS4_CC:  currentlyEditingEmail.getCC().addAll(moreAddresses);  break;
                    case AS4_BCC: currentlyEditingEmail.getBCC().addAll(moreAddresses); break;
                    default: throw new IllegalStateException("code: " + addressSelectionFor);
                }
                // A blank email started from compose goes back to compose; an email opened from
                // existing content goes back to the recipients screen.
                if (hasUserVisitedComposeScreen) {
                    goToManageRecipientsScreen(cmd, currentlyEditingEmail);
                } else {
                    goToComposeEmailScreen(cmd, currentlyEditingEmail);
                }
                addressSelectionFor = AS4_NONE;
            }

        } else if (cmd.equals("back")) {  // user cancelled screen
            // Without an email being edited, the select screen was opened from the view screen, so
            // that screen reopens.
            if (currentlyEditingEmail == null) {
                goToViewEmailScreen(cmd, selectedFolder, selectedEmail);
            } else {
                goToComposeEmailScreen(cmd, currentlyEditingEmail);
                currentlyEditingEmail = null;
            }

        } else if (cmd.equals("help")) {
            goToHelpScreenFor((SelectEmailScreen) screenState.getCurrentScreen());

        } else {
            ScreenState.unknownCmd(cmd);
        }
    }
    
    private void manageRecipientsTransitions(String cmd, Object data) {
        if (cmd.equals(DONE_CMD) || cmd.equals(PEOPLE_CMD)) {
            enterEmailAddressTransitions(cmd, data);

        } else if (cmd.equals("select to")) {
            MutableEmail email = (MutableEmail)data;
            // Each select command records the target list before the screen opens. The select
            // screen offers only contacts that are not already in To, CC or BCC.
            addressSelectionFor = AS4_TO;
            currentlyEditingEmail = email;
            goToSelectEmailAddressScreen(cmd, email);

        } else if (cmd.equals("enter to")) {
            // The enter commands leave addressSelectionFor to goToEnterEmailAddressScreen, which
            // sets it from its code argument.
            currentlyEditingEmail = (MutableEmail)data;
            goToEnterEmailAddressScreen(AS4_TO, "");

        } else if (cmd.equals("select cc")) {
            MutableEmail email = (MutableEmail)data;
            addressSelectionFor = AS4_CC;
            currentlyEditingEmail = email;
            goToSelectEmailAddressScreen(cmd, email);
            
        } else if (cmd.equals("enter cc")) {
            currentlyEditingEmail = (MutableEmail)data;
            goToEnterEmailAddressScreen(AS4_CC, "");
	    
        } else if (cmd.equals("select bcc")) {
            MutableEmail email = (MutableEmail)data;
            addressSelectionFor = AS4_BCC;
            currentlyEditingEmail = email;
            goToSelectEmailAddressScreen(cmd, email);
            
        } else if (cmd.equals("enter bcc")) {
            currentlyEditingEmail = (MutableEmail)data;
            goToEnterEmailAddressScreen(AS4_BCC, "");

        } else if (cmd.equals("exit")) {
            goToComposeEmailScreen(cmd, (MutableEmail)data);

        } else if (cmd.equals("remove")) {
            // The address is dropped from all three lists, so one listed in both To and CC
            // disappears from both.
            currentlyEditingEmail.getTo().remove(data);
            currentlyEditingEmail.getCC().remove(data);
            currentlyEditingEmail.getBCC().remove(data);
            goToManageRecipientsScreen(cmd, currentlyEditingEmail);

        } else if (cmd.equals("reload")) {
            goToManageRecipientsScreen(cmd, ((ManageRecipientsScreen)data).getSelectedEmail());

        } else if (cmd.equals("help")) {
            goToHelpScreenFor((ManageRecipientsScreen) screenState.getCurrentScreen());

        } else {
            ScreenState.unknownCmd(cmd);
        }
    }

    private boolean enterEmailAddressTransitions(String cmd, Object data) {
        // Enter email address screen allows the user to enter new addresses to
        // email; several addresses may be separated by ',' or ';'.
        EmailAddress[] addresses;
        // DONE text is split on commas and semicolons and each token is trimmed, so "one, two;
        // three" gives three tokens. The first invalid token reopens the popup with the whole text
        // and returns false, and null text gives no addresses. The result goes through the "select
        // email" path, which needs addressSelectionFor set when an email is being edited.
        if (cmd.equals(DONE_CMD)) {
            String emailsText = (String)data;
            if (emailsText == null) {
                addresses = NO_ADDRESSES;
            } else {
                StringTokenizer st = new StringTokenizer(emailsText, ",;");
                List list = new ArrayList(3);
                while (st.hasMoreTokens()) {
                    String email = st.nextToken().trim();
                    if (!EmailAddress.isValid(email)) {
                        goToEnterEmailAddressScreen(addressSelectionFor, emailsText);
                        new PopupWindow(EmailTheme.getInstance().ERROR_INVALID_EMAIL_ADDRESS_TXT);
                        return false;
                    }
                    list.add(new EmailAddress(email));
                }
                addresses = (EmailAddress[]) list.toArray(new EmailAddress[list.size()]);
            }
        } else if (cmd.equals(PEOPLE_CMD)) {
            // User selected People: go back to ManageRecipientsScreen.
            goToManageRecipientsScreen(cmd, currentlyEditingEmail);
            return true;
        } else {
            // Any command other than DONE or PEOPLE passes an empty address array on.
            addresses = new EmailAddress[0];
        }
        selectAddrTransitions("select email", addresses);
        return true;
    }
    
    // Navigates to email folder screen.
    private boolean goToEmailFolderScreen(String cmd, Object data) {
        return goToEmailFolderScreen(cmd, data, false);
    }

    private boolean goToEmailFolderScreen(String cmd, Object data, boolean forceRefresh) {
        // Returns false only when no folder list is available. The cursor stays on the previously
        // selected folder, matched by primary key, or on the first folder. The selection and
        // folderOpenedFlag are then cleared, because the folder screen has no open folder.
        EmailFolder[] folders = getLocalAPI().getEmailFolders();
        int folderIndex = 0;
        if (null == folders) {
            reportIOExceptionFor(new IOException("invalid folders I/O"));
            return false;
        }
        if (selectedFolder != null) {
           EmailFolderPK pk = selectedFolder.getPK();
           for (int i = 0, len = folders.length; i < len; i++) {
                  if (folders[i].getPK().equals(pk)) {
                      folderIndex = i;
                      break;
                  }
           }
        }
        selectedFolder = null;
        selectedEmail = null;
        folderOpenedFlag = false;
        JInternalFrame iFrame = EmailFolderScreen.getInstanceFor(this, folders, folderIndex, getSettingsAPI().isConfiguredToSendEmails(),
                true, ServerCommunicationManager.getInstance().getStatus(), forceRefresh);
        // getInstanceFor can return the frame already shown; then the state is not changed again
        // and the frame is only made visible. The other goTo methods follow the same pattern.
        if (screenState.getCurrentScreen() != iFrame) {
            screenState.changeState(EMAIL_FOLDER_SCREEN, iFrame, cmd, data);
         } else {
            iFrame.setVisible(true);
         }
        return true;
    }

    private boolean goToListEmailsScreen(String cmd, Object data, boolean isSilent) {
        // folderOpenedFlag is set even when the checks below refuse.
        folderOpenedFlag = true;
        return goToListEmailsScreen(cmd, data, 0, isSilent);
    }

    private boolean goToListEmailsScreen(String cmd, Object data,
            int firstEmailScreenIndex, boolean isSilent) {
        // Only NOT_SILENT checks anything. A null folder refuses with a popup and returns false,
        // while an empty folder warns but still opens the listing, so true comes back in every
        // other case.
        if (!isSilent) {
            final EmailTheme theme = EmailTheme.getInstance();
            if (selectedFolder == null) {
                new PopupWindow(theme.ERROR_NO_FOLDER_SELECTED_TXT);
                return false;
            }
            if (selectedFolder.getNumEmails() == 0) {
                // Although we're changing to a blank screen, report the error, so the
                // user knows what happened.
                new PopupWindow(theme.ERROR_NO_EMAILS_IN_FOLDER_TXT);
            }
        }
        goToListEmailsScreen(cmd, data);
        return true;
    }

    private void goToListEmailsScreen(String cmd, Object data) {
        boolean isFolderListing = true;
        boolean isConfiguredToSendEmails = getSettingsAPI().isConfiguredToSendEmails();
        boolean isConfiguredToReceiveEmails = getSettingsAPI().isConfiguredToReceiveEmails();
        JInternalFrame iFrame = EmailListingScreen.getInstanceFor(this, selectedFolder, selectedEmail,
               isFolderListing, isConfiguredToSendEmails, isConfiguredToReceiveEmails,
               ServerCommunicationManager.getInstance().getStatus());
        if (screenState.getCurrentScreen() != iFrame) {
            screenState.changeState(EMAIL_LISTING_SCREEN, iFrame, cmd, data);
        } else {
            iFrame.setVisible(true);
        }
        // The iterator is read after the listing is built, because the view and delete transitions
        // step this same object.
        folderEmailIterator = ((EmailListingScreen)iFrame).getEmailIterator();
    }

    private boolean goToViewEmailScreen(String cmd, EmailFolder folder, EmailSummary selectedEmail) {
        if (folder == null) {
            new PopupWindow(EmailTheme.getInstance().ERROR_NO_FOLDER_SELECTED_TXT);
            return false;
        }
        if (selectedEmail == null) {
            new PopupWindow(EmailTheme.getInstance().ERROR_NO_EMAIL_SELECTED_TXT);
            return false;
        }
        // A summary whose full email is not downloaded yields false. Either a popup says it is
        // already queued, or the user is asked, and a yes answer queues its download with
        // ServerCommunicationManager. A downloaded email goes on to the Email overload.
        final EmailSummary emailSummary = selectedEmail;
        Email email = fetchEmailFor(emailSummary);
        if (null != email) {
            if (!fetchAndUpdateEmailFor(email, emailSummary.getPK(), new PropertyChangeListener() {
                 public void propertyChange(PropertyChangeEvent ev) {
                   if (JOptionPane.VALUE_PROPERTY.equals(ev.getPropertyName()) &&
                       JOptionPane.YES_OPTION == ((Integer) ev.getNewValue()).intValue()) {
                           ServerCommunicationManager.getInstance().requestDownload(emailSummary);
                    }
                 }
            })) {
                return false;
            }
            return goToViewEmailScreen(cmd, folder, email);
        }
        return false;       
    }

    private boolean goToViewEmailScreen(String cmd, EmailFolder folder, Email email) {
        if (folder == null) {
            new PopupWindow(EmailTheme.getInstance().ERROR_NO_FOLDER_SELECTED_TXT);
            return false;
        }
        if (email == null) {
            new PopupWindow(EmailTheme.getInstance().ERROR_NO_EMAIL_SELECTED_TXT);
            return false;
        }
        // Set selected email to read.
        if (!email.hasBeenRead()) {
            // The unread email is copied into a MutableEmail, marked read and wrapped in a new
            // Email, so the object passed in is not changed; the screen and the recorded state get
            // the copy.
            MutableEmail clone = new MutableEmail(email);
            clone.setEmailReadStatus(true);
            email = new Email(clone);
        }
        // The screen is built for selectedFolder, not the folder argument, and its next and
        // previous controls come from folderEmailIterator, which must be non-null.
        JInternalFrame iFrame = ViewEmailScreen.getInstanceFor(this, selectedFolder, email,
                folderEmailIterator.hasNext(), folderEmailIterator.hasPrevious(),
                ServerCommunicationManager.getInstance().getStatus());
        if (screenState.getCurrentScreen() != iFrame) {
            screenState.changeState(VIEW_EMAIL_SCREEN, iFrame, cmd, email);
        } else {
            iFrame.setVisible(true);
        }
        return true;
    }

    private void goToComposeEmailScreen(String cmd, MutableEmail data) {
        // A null email starts a blank one, and after the compose screen is shown the To popup
        // opens straight away. Any given email marks the compose screen as visited.
        if (data == null) {
            data = new MutableEmail();
            hasUserVisitedComposeScreen = false;
        } else {
            hasUserVisitedComposeScreen = true;
        }
        currentlyEditingEmail = data;
        JInternalFrame iFrame = EmailComposeScreen.getInstanceFor(this, data, getSettingsAPI().isConfiguredToSendEmails(),
                ServerCommunicationManager.getInstance().getStatus());
        if (screenState.getCurrentScreen() != iFrame) {
            screenState.changeState(EMAIL_COMPOSE_SCREEN, iFrame, cmd, data);
        } else {
            iFrame.setVisible(true);
        }
        if (!hasUserVisitedComposeScreen) {
            goToEnterEmailAddressScreen(AS4_TO, "");
        }
    }

    private boolean goToEmailDetailsScreen(String cmd, Email email) {
        if (email == null) {
            new PopupWindow(EmailTheme.getInstance().ERROR_NO_EMAIL_SELECTED_TXT);
            return false;
        }
        // Always changes state, whether or not the details frame was already shown.
        screenState.changeState(EMAIL_DETAILS_SCREEN,
                EmailDetailsScreen.getInstanceFor(this, email,
                ServerCommunicationManager.getInstance().getStatus()),
                cmd, email);
        return true;
    }

    private boolean goToSelectEmailAddressScreen(String cmd, MutableEmail email) {
        try {
            return goToSelectEmailAddressScreen(cmd, email, getAllUnusedContacts(email), true);
        } catch (IOException e) {
            reportIOExceptionFor(e);
            return false;
        }
    }

    private boolean goToSelectEmailAddressScreen(String cmd, Object data,
            EmailAddress[] emails, boolean showSelectAll) {
        // A null or empty list shows the no-addresses popup and keeps the current screen.
        if (emails == null || emails.length == 0) {
            new PopupWindow(EmailTheme.getInstance().ERROR_NO_ADDRESSES_TXT);
            return false;
        }
        screenState.changeState(SELECT_ADDR_SCREEN,
                SelectEmailScreen.getInstanceFor(this, emails, showSelectAll,
                ServerCommunicationManager.getInstance().getStatus()), cmd, data);
        return true;
    }
    
    // Shows the enter recipients screen as a popup chooser.
    private void goToEnterEmailAddressScreen(int addressSelectionForCode, String editText) {
        // addressSelectionFor is set first so the later DONE command knows which list to fill;
        // codes other than To, CC and BCC throw IllegalStateException.
        addressSelectionFor = addressSelectionForCode;
        final EmailTheme theme = EmailTheme.getInstance();
        Icon icon;
        String recipientTypeStr;
        switch (addressSelectionForCode) {
           case AS4_TO:
              icon = EmailTheme.getInstance().TO_ICON;
              recipientTypeStr = "emailclient.to.label";
              break;
           case AS4_CC:
              icon = EmailTheme.getInstance().CC_ICON;
              recipientTypeStr = "emailclient.cc.label";
              break;
           case AS4_BCC:
              icon = EmailTheme.getInstance().BCC_ICON;
              recipientTypeStr = "emailclient.bcc.label";
              break;
           default:
              throw new IllegalStateException("addressSelectionFor: " + addressSelectionForCode);
        }
        String promptText = theme.i18n(recipientTypeStr);
        String doneCmd = "emailclient.done.menutag";
        String peopleCmd = "emailclient.people.menutag";
        String doneCmdStr = DONE_CMD;
        String peopleCmdStr = PEOPLE_CMD;

        final String doneText = theme.i18n(doneCmd);
        final String peopleText = theme.i18n(peopleCmd);
        // The popup is shown over the xlet container without changing screenState, so its DONE and
        // PEOPLE commands reach the transition method of whichever screen was current.
        SimpleTextChooserScreen.showAsPopup(this, xletContainer, icon,
                theme.i18n("emailclient.eas.title"), promptText,
                editText,
                1,
                doneText,
                peopleText,
                doneCmdStr,
                peopleCmdStr
                );
    }

    private void goToManageRecipientsScreen(String cmd, MutableEmail email) {
        // Records the email so that "remove" and the popup's PEOPLE command work on it.
        currentlyEditingEmail = email;
        screenState.changeState(MANAGE_RECIPIENTS_SCREEN,
                ManageRecipientsScreen.getInstanceFor(this, email,
                ServerCommunicationManager.getInstance().getStatus()),
                cmd, email);
    }

    private void goToContentMenuScreen() {
        // The chooser is given this xlet and the command "attachment selected", which
        // emailComposeTransitions handles.
        new ContentChooser(ContentChooser.DEFAULT_ATTACHMENTS, xletContainer,
                this, "attachment selected").displayWidget();
    }

    private void goToHelpScreenFor(final BaseScreen currentScreen) {
        final EmailTheme theme = EmailTheme.getInstance();
        // Help is displayed over the current screen's parent container.
        CommonHelpPane.displayHelp(currentScreen.getParent(),
                theme.HELP_TITLE_TXT, currentScreen.getHelpTxt(theme));
    }

    public void goToForwardEmailScreen(String cmd, Email email) {
        // Builds a new email with the subject prefixed once by "FW: ", the user's address as
        // sender, and the original body after two blank lines. It also gets a copy of the
        // attachment set trimmed to the size limit. It opens on the recipients screen because it
        // has no To address yet.
        MutableEmail forward = new MutableEmail();
        forward.setSubject(prefixSubject("FW: ", email.getSubject()));
        forward.setFrom(getSettingsAPI().getUserEmailAddress());
        forward.setMessage("\n\n" + email.getMessage());
        LinkedHashSet attachments = new LinkedHashSet(email.getAttachments());
        if (cullAttachmentsToSize(attachments)) {
            new PopupWindow(EmailTheme.getInstance().i18n("emailclient.forwardExceedsSize.warn"));
        }
        forward.setAttachments(attachments);
        goToManageRecipientsScreen(cmd, forward);
    }

    private boolean goToReplyEmailScreen(String cmd, EmailSummary selectedEmail) {
        Email email;
        try {
            email = getLocalAPI().getEmail(selectedEmail);
        } catch (IOException e) {
            reportIOExceptionFor(e);
            return false;
        } catch (EmailNotFoundException e) {
            new PopupWindow(EmailTheme.getInstance().ERROR_EMAILNOTFOUND_TXT);
            return false;
        }
        // A null email returns false without a popup.
        if (email == null) {
            return false;
        }
        return goToReplyEmailScreen(cmd, email);
    }

    private boolean goToReplyEmailScreen(String cmd, Email selectedEmail) {
        MutableEmail reply = new MutableEmail();
        // The reply goes only to the original sender, and the original body is quoted only when
        // the settings say so.
        Set tos = new LinkedHashSet(10);
        tos.add(selectedEmail.getFrom());
        reply.setSubject(prefixSubject("Re: ", selectedEmail.getSubject()));
        reply.setFrom(getSettingsAPI().getUserEmailAddress());
        reply.setTo(tos);
        if (getSettingsAPI().includeOriginalMessage()) {
             reply.setMessage("\n\n" + selectedEmail.getMessage());
        } else {
             reply.setMessage("");
        }
        goToComposeEmailScreen(cmd, reply);
        return true;
    }

    private void goToReplyAllEmailScreen(String cmd, EmailSummary selectedEmail) {
        try {
            Email email = getLocalAPI().getEmail(selectedEmail);
            // A null email or a null To list is reported the same way as a missing email.
            if (null != email && null != email.getTo()) {
                goToReplyAllEmailScreen(cmd, email);
                return;
            }
        } catch (IOException e) {
            reportIOExceptionFor(e);
            return;
        } catch (EmailNotFoundException e) {
        }
        new PopupWindow(EmailTheme.getInstance().ERROR_EMAILNOTFOUND_TXT);
    }

    private void goToReplyAllEmailScreen(String cmd, Email selectedEmail) {
        MutableEmail reply = new MutableEmail();
        EmailAddress mailbox = getSettingsAPI().getUserEmailAddress();
        // Example: from A, To {me, B}, CC {me, C} gives To {B, A} and CC {C}, because the user's
        // own address is removed from both and the sender is appended after the original To
        // entries.
        Set tos = new LinkedHashSet(selectedEmail.getTo());
        tos.add(selectedEmail.getFrom());
        tos.remove(mailbox);
        reply.setSubject(prefixSubject("Re: ", selectedEmail.getSubject()));
        reply.setFrom(getSettingsAPI().getUserEmailAddress());
        reply.setTo(tos);
        Set ccs = new LinkedHashSet(selectedEmail.getCC());
        ccs.remove(mailbox);
        reply.setCC(ccs);
        if (getSettingsAPI().includeOriginalMessage()) {
             reply.setMessage("\n\n" + selectedEmail.getMessage());
        } else {
             reply.setMessage("");
        }
        goToComposeEmailScreen(cmd, reply);
    }

    private Email saveEmailToFolder(EmailFolder.FolderType folderType, String errorInfo, MutableEmail email)
            throws EmailException, IOException {
        boolean savedDraft = false;
        // An email with a primary key is removed from the selected folder first, so saving an
        // edited draft replaces its stored copy. savedDraft becomes true as soon as that removal
        // is tried. A missing target folder or lack of space shows a popup and returns null; other
        // failures propagate to the caller.
        if (null != selectedFolder && null != email.getPK()) {
            try {
                savedDraft = true;
                getLocalAPI().removeEmailFromFolder(selectedFolder, email.getPK(), false);
            } catch (EmailNotFoundException e) {
                // Not in the selected folder, just adding
            }
        }
        final EmailFolder folder = getLocalAPI().selectFolder(folderType);
        if (null == folder) {
            new PopupWindow(errorInfo);
            return null;
        }
        try {
            // Clone the attachments unless the email came from the selected folder
            Email newEmail = new Email(email);
            if (!savedDraft) {
                newEmail.cloneAttachments();
            }
            Email e = getLocalAPI().addEmailToFolder(newEmail, folder);
            return e;
        } catch (OutOfSpaceException e) {
            new PopupWindow(EmailTheme.getInstance().ERROR_OUT_OF_SPACE_TXT);
            return null;
        }
    }

    private EmailAddress[] getAllUnusedContacts(MutableEmail email) throws IOException {
        // Contacts keep their address-book order, and any already in To, CC or BCC are dropped.
        Set contacts = new LinkedHashSet();
        contacts.addAll(Arrays.asList(getLocalAPI().getContacts().getAddresses()));
        contacts.removeAll(email.getTo());
        contacts.removeAll(email.getCC());
        contacts.removeAll(email.getBCC());
        return (EmailAddress[]) contacts.toArray(new EmailAddress[contacts.size()]);
    }

    private void synchWithServer() {
        ServerCommunicationManager smm = ServerCommunicationManager.getInstance();
        smm.requestSynch();
        
    }
    private void sendEmails(boolean manuallyRequestSend) {
        // Queues a send from the outbox, with sent emails going to the sent folder; the flag marks
        // whether the user asked for the send.
        ServerCommunicationManager smm = ServerCommunicationManager.getInstance();
        try {
            EmailFolder outbox = getLocalAPI().selectFolder(EmailFolder.OUTBOX);
            EmailFolder sent = getLocalAPI().selectFolder(EmailFolder.SENT);
            smm.requestSend(outbox, sent, manuallyRequestSend);
        } catch (FolderNotFoundException e) {
            new PopupWindow(EmailTheme.getInstance().ERROR_FOLDERNOTFOUND_TXT);
        } catch (IOException e) {
            reportIOExceptionFor(e);
        }
    }

    private void receiveEmails() {
        ServerCommunicationManager smm = ServerCommunicationManager.getInstance();
        try {
            // Queues a download into the inbox folder; failures to find it or read it become
            // popups.
            final EmailFolder folder = getLocalAPI().selectFolder(EmailFolder.INBOX);
            smm.requestDownload(folder);
        } catch (IOException e) {
            reportIOExceptionFor(e);
        } catch (FolderNotFoundException e) {
            new PopupWindow(EmailTheme.getInstance().ERROR_FOLDERNOTFOUND_TXT);
        }
    }

    private boolean fetchAndUpdateEmailFor(Email email, EmailPK pk, PropertyChangeListener yesListener) {
        // Returns true only for a downloaded email. Otherwise it shows a queued notice or asks
        // whether to download, returns false, and leaves the follow-up to yesListener.
        if (!email.isEmailDownloaded()) {
            EmailTheme theme = EmailTheme.getInstance();
            if (ServerCommunicationManager.getInstance().isQueued(pk)) {
                new PopupWindow(theme.i18n("emailclient.emailAlreadyQueued.txt"));
            } else {
                confirmDialog(theme.i18n("emailclient.downloadBigEmail.question"), yesListener);
            }
            return false;
        }
        return true;        
    }

    private Email fetchEmailFor(EmailSummary summary) {
        try {
            // Returns null after showing a popup when the email cannot be read or is missing.
            return getLocalAPI().getEmail(summary);
        } catch (IOException e) {
            reportIOExceptionFor(e);
        } catch (EmailNotFoundException e) {
            new PopupWindow(EmailTheme.getInstance().ERROR_EMAILNOTFOUND_TXT);
        }
        return null;
    }

    private static String prefixSubject(String prefix, String subject) {
        // Examples with "Re: ": null gives "Re: ", "  RE: hi " gives "RE: hi" because the match
        // ignores case after trimming, and "hi" gives "Re: hi".
        if (subject == null) {
            return prefix;
        }
        subject = subject.trim();
        if (subject.toLowerCase().startsWith(prefix.toLowerCase())) {
            return subject;
        }
        return prefix + subject;
    }

    private void deleteEmail(final EmailFolder folder, final EmailSummary toDelete) {
        final EmailTheme theme = EmailTheme.getInstance();
        // Runs as a worker thread, so callers navigate before the deletion has finished; the
        // folder type and summary are captured before the thread starts.
        final EmailFolder.FolderType folderType = folder.getType();
        final EmailSummary summary = toDelete;
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                try {
                    // If delete on download then just remove from current folder
                    if ((folderType == EmailFolder.INBOX || folderType == EmailFolder.OTHER)
                             && !getSettingsAPI().deleteOnDownload()) {
                           // never delete, save to trash
                        EmailFolder trash = getLocalAPI().selectFolder(EmailFolder.TRASH);
                        // Failures in the remove are only printed; failures in the move are
                        // reported. The outer catches report failures in finding the trash
                        // folder or reading the email.
                        Email email = getLocalAPI().getEmail(summary);
                        try {
                             getLocalAPI().moveEmail(email, folder, trash);
                             new PopupWindow(theme.i18n("emailclient.emailDeleted.msg"));
                        } catch (EmailNotFoundException e) {
                            new PopupWindow(theme.ERROR_EMAILNOTFOUND_TXT);
                        } catch (IOException e) {
                            reportIOExceptionFor(e);
                       } catch (EmailException e) {
                            reportIOExceptionFor(e);
                        }
                    } else {
                        try {
                            getLocalAPI().removeEmailFromFolder(folder, summary.getPK(), true);
                            new PopupWindow(theme.i18n("emailclient.emailDeleted.msg"));
                        } catch (EmailNotFoundException e) {
                            e.printStackTrace();
                      } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (EmailNotFoundException e) {
                    new PopupWindow(EmailTheme.getInstance().ERROR_EMAILNOTFOUND_TXT);
                } catch (EmailException e) {
                    reportIOExceptionFor(e);
                } catch (IOException e) {
                    reportIOExceptionFor(e);
                }
            }
        });
    }
    
    private boolean saveSpecifiedEmail(EmailFolder inFolder, EmailSummary emailSummary) {
        // Emails already in the saved folder are not saved again.
        if (inFolder.getType() == EmailFolder.OTHER) {
            return false;
        }
        final EmailTheme theme = EmailTheme.getInstance();
        try {
            // The email is moved out of selectedFolder, not inFolder, into the OTHER folder. Every
            // failure shows a popup and returns false, and success shows a confirmation.
            Email email = getLocalAPI().getEmail(emailSummary);
            final EmailFolder keepFolder = getLocalAPI().selectFolder(EmailFolder.OTHER);
            getLocalAPI().moveEmail(email, selectedFolder, keepFolder);
        } catch (IOException e) {
            reportIOExceptionFor(e);
            return false;
        } catch (EmailNotFoundException e) {
            new PopupWindow(theme.ERROR_EMAILNOTFOUND_TXT);
            return false;
        } catch (FolderNotFoundException e) {
            new PopupWindow(theme.ERROR_FOLDERNOTFOUND_TXT);
            return false;
        } catch (EmailException e) {
            new PopupWindow(theme.ERROR_EMAILNOTFOUND_TXT);
            return false;
        }
       new PopupWindow(theme.i18n("emailclient.listscreen.msg"));
        return true;
    }


    private synchronized void cleanupStateBeforeExit() {
        // Synchronized and guarded by cleanupFlag, so exit() and destroyXlet together run it only
        // once. A non-blank email on the compose screen is saved as a draft, with any failure
        // ignored. Then the local and remote APIs are closed and server communication is shut
        // down.
        if (cleanupFlag) {
            // already did some!
            return;
        }
        if (screenState.getState() == EMAIL_COMPOSE_SCREEN) {
            MutableEmail data = ((EmailComposeScreen) screenState.getCurrentScreen()).getData();
            if (!data.isBlank()) {
                try {
                    saveEmailToFolder(EmailFolder.DRAFTS,
                             EmailTheme.getInstance().ERROR_NO_DRAFT_FOLDER_TXT, data);
                } catch (Exception e) {
                }
            }
        }
        try {
            getLocalAPI().close();
            getRemoteAPI().close();
        } catch (IOException e) {
        } catch (EmailException e) {
        }
        ServerCommunicationManager.getInstance().abortAndShutdown();
        cleanupFlag = true;
    }

    private static final int findEmailByPK(EmailSummary[] emails, EmailSummary selectedEmail) {
        // Linear search by primary key; returns -1 when no email matches.
        EmailPK pk = selectedEmail.getPK();
        for (int   i = 0, len = emails.length;  i < len;  i++) {
            if (emails[i].getPK().equals(pk)) {
                return i;
            }
        }
        return -1;
    }

    private void checkAndReportCurrentConfiguration() {
        String key = null;
        // Shows at most one warning; a missing send configuration is reported in preference to a
        // missing receive configuration.
        if (!getSettingsAPI().isConfiguredToSendEmails()) {
            key = "emailclient.sendNC.warn";
        }
        else if (!getSettingsAPI().isConfiguredToReceiveEmails()) {
            key = "emailclient.receiveNC.warn";
        }
        if (key != null) {
           new PopupWindow(EmailTheme.getInstance().i18n(key));
         }
    }

    private void confirmDeleteDialog(String question, final PropertyChangeListener listener) {
        // In the no-confirmation case the listener runs synchronously on the calling thread with a
        // made-up YES value, so the deletion starts before this method returns.
        if (getSettingsAPI().showConfirmDeleteDialog()) {
                confirmDialog(question, listener);
        } else {
            // No confirmation wanted: proceed as if the user answered yes.
            listener.propertyChange(new PropertyChangeEvent(this, JOptionPane.VALUE_PROPERTY, null,
                    Integer.valueOf(JOptionPane.YES_OPTION)));
        }
    }

    private void confirmDialog(String question, final PropertyChangeListener listener) {
        EmailTheme theme = EmailTheme.getInstance();
        // A yes/no warning pane inside the xlet container. The listener sees every property change
        // of the pane, which is why each listener here checks for VALUE_PROPERTY.
        JOptionPane pane = new JOptionPane(
                question,
                JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
        pane.createInternalFrame(xletContainer, theme.i18n("emailclient.alert.title"));
        pane.addPropertyChangeListener(listener);
    }

    private static boolean cullAttachmentsToSize(Set attachements) {
        // Drops attachments from the front of the set's iteration order until the total fits.
        // Example: a limit of 100 and sizes 60, 50 and 30 total 140, so removing the 60 leaves 80
        // and the method returns true. It returns false when nothing had to be removed.
        int maxSize = getSettingsAPI().maxTotalEmailSizeInBytes();
        int size = sumAttachmentsSize(attachements);
        if (size > maxSize) {
            while (size > maxSize && attachements.size() > 0) {
                Iterator iterator = attachements.iterator();
                EmailAttachment remove = (EmailAttachment) iterator.next();
                size -= remove.getSizeInBytes();
                iterator.remove();
            }
            return true;
        }
        return false;
    }

    private static int sumAttachmentsSize(Set attachements) {
        // Adds the sizes as an int, in the same units as maxTotalEmailSizeInBytes.
        int size = 0;
        for (Iterator iterator = attachements.iterator(); iterator.hasNext();) {
            EmailAttachment attachment = (EmailAttachment) iterator.next();
            size += attachment.getSizeInBytes();
        }
        return size;
    }

    // Shows an error popup describing the given exception.
    public static void reportIOExceptionFor(Throwable e) {
        String errorInfo;
        final EmailTheme theme = EmailTheme.getInstance();
        // Unknown host and no route get their own texts. The network manager failure is matched by
        // class name, so this class needs no compile-time reference to it. Null and every other
        // exception get the generic I/O text.
        if (e instanceof UnknownHostException) {
            errorInfo = theme.ERROR_UNKNOWN_HOST_TXT;
        } else if (e instanceof NoRouteToHostException) {
            errorInfo = theme.i18n("emailclient.noRouteToHost.error");
        } else if (e != null &&
                e.getClass().getName().equals("com.taldeTra.svc.networkmanager.NetworkManagerException")) {
            errorInfo = theme.ERROR_NETWORK_TXT;
        } else {
            errorInfo = theme.ERROR_IOEXCEPTION_TXT;
        }
        new PopupWindow(errorInfo);
    }

    private void saveDraft(final MutableEmail email) {
        // Runs on a worker thread. A null result means a popup has already been shown. After a
        // successful save, selectedFolder is re-read under the xlet lock, the same lock
        // commandRequest holds, so the cached folder reflects the new draft.
        final EmailTheme theme = EmailTheme.getInstance();
        try {
            Email e = saveEmailToFolder(EmailFolder.DRAFTS,
                   theme.ERROR_NO_DRAFT_FOLDER_TXT, email);
            if (null == e) return;
            synchronized (this) {
                if (selectedFolder != null) {
                    // in case email in the currently selected folder has changed on disk:
                    selectedFolder = getLocalAPI().selectFolder(selectedFolder.getType());
                }
            }
            new PopupWindow(theme.i18n("emailclient.savedDraft.txt"));
        } catch (IOException ex) {
            reportIOExceptionFor(ex);
            return;
        } catch (FolderNotFoundException ex) {
            new PopupWindow(theme.ERROR_FOLDERNOTFOUND_TXT);
            return;
        } catch (EmailException ex) {
            new PopupWindow(theme.ERROR_EMAILNOTFOUND_TXT);
            return;
        }
    }

    private void sendEmail(final String cmd, final MutableEmail email) {
        final EmailTheme theme = EmailTheme.getInstance();
        // The email is first stored in the outbox on a worker thread. Only if that succeeds are
        // navigation scheduled on the event thread and a user-requested send of the whole outbox
        // queued.
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                try {
                    //save a copy the email and send
                    Email savedEmail = saveEmailToFolder(EmailFolder.OUTBOX,
                            theme.ERROR_NO_OUTBOX_FOLDER_TXT, email);
                    if (null == savedEmail) return;
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                if (selectedFolder != null) {
                                    // in case email in the currently selected folder has changed on disk:
                                    selectedFolder =
                                        getLocalAPI().selectFolder(selectedFolder.getType());
                                }
                                // 'folderOpenedFlag' is true if a folder listing was open
                                // before composing.
                                if (folderOpenedFlag && selectedFolder.getNumEmails() != 0) {
                                    // Go back to email listing screen, but if it's EMPTY go to folder screen
                                    if (!goToListEmailsScreen(cmd, email, SILENT)) {
                                        selectedEmail = null;
                                        folderOpenedFlag = false;
                                        goToEmailFolderScreen(cmd, email);
                                    }
                                } else {
                                    // Go back to folder screen
                                    selectedEmail = null;
                                    folderOpenedFlag = false;
                                    goToEmailFolderScreen(cmd, email);
                                }
                            } catch (FolderNotFoundException e2) {
                                e2.printStackTrace();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                    sendEmails(true);
                } catch (FolderNotFoundException e) {
                    new PopupWindow(theme.ERROR_FOLDERNOTFOUND_TXT);
                } catch (EmailException e) {
                    new PopupWindow(theme.ERROR_EMAILNOTFOUND_TXT);
                } catch (IOException e) {
                    reportIOExceptionFor(e);
                     return;
                } finally {
                    // done editing email
                    synchronized (EmailClientXlet.this) {
                        // Cleared only if it still refers to this email, so a compose session
                        // started in the meantime keeps its own email.
                        if (currentlyEditingEmail == email) {
                            currentlyEditingEmail = null;
                        }
                    }
                }
            }
        });
    }
}
