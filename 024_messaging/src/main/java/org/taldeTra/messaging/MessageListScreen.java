/*
 * Shows the messages of one folder and turns menu and button commands into actions, either passing
 * them to the commander as command strings with the selected handle or handling them here. The LSK
 * menu and the contents of the right-hand options menu depend on the current folder, and fields
 * keep the created menu items so their enabled state and labels can be changed later. When the
 * options menu is selected, updateMenus runs at once, and enableDisableMenuItems is queued on the
 * event queue, so it runs after that. Selected service-indication messages open in an inner
 * WapPushPane instead of going to the commander. The progressBar field is shared by init, send and
 * the progress methods, and stopping the bar clears it.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.message.MMSMultipartMessage;
import net.taldeTra.svc.message.ServiceIndicationMessage;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * This screen used for displaying Messages.
 *
 */

public class MessageListScreen extends AbstractMessageListScreen
                               implements MenuListener 
{
    // Commands passed to the commander
    public static final String MLS_VIEW_MSG = "mls_msg_view";
    /**
     * Public command strings sent to the commander, either with the selected handle or with null;
     * MLS_VIEW_FOLDERS and MLS_SI_DETAILS are also accepted as incoming action commands.
     */
    public static final String MLS_NEW_MSG = "mls_msg_new";
    public static final String MLS_OPEN_MSG = "mls_msg_open";
    public static final String MLS_VIEW_FOLDERS = "mls_sms_folders";
    public static final String MLS_REPLY = "mls_msg_reply";
    public static final String MLS_REPLY_ALL = "mls_msg_reply_all";
    public static final String MLS_FORWARD = "mls_forward";
    public static final String MLS_NEW_FROM_TEMPLATE = "mls_new_from_template";
    public static final String MLS_SI_DETAILS = "mls_si_details";

    // Intern command constants
    private static final String MLS_SEND_MSG = "mls_msg_send";
    private static final String MLS_SEND_MSGALL = "mls_msg_send_all";
    private static final String MLS_DELETE_MSGALL = "mls_msg_alldelete";
    private static final String MLS_HELP = "mls_help";
    private static final String MLS_MARK_READUNREAD = "mls_msg_mark_read_unread";
    /**
     * Move commands are sent as this prefix, a colon and a folder name, for example
     * "mls_msg_move:Work". actionPerformed matches them with indexOf(...) == 0, and
     * "mls_move_all:Work" does not start with "mls_msg_move", so the two move prefixes never catch
     * each other's commands.
     */
    private static final String MLS_MOVE_MSG = "mls_msg_move";
    private static final String MLS_MOVE_MSGALL = "mls_move_all";
    private static final String MLS_SI_BROWSER_LAUNCH = "mls_si_browser_launch";

    /**
     * Null until startProgress, setProgressBar or a progress worker sets it, and set back to null
     * by stopProgress, so the next start builds a new bar.
     */
    private MessagingProgressBar progressBar;

    // LSK and RSK menus
    private JMenu leftMenu;
    private JMenu messageMenu; // RSK
    
    /**
     * These items are kept after the menus are built, so enableDisableMenuItems and updateMenus
     * can change their enabled state and the read/unread label each time the options menu opens.
     */
    private JMenu composeMenu;
    private JMenuItem replyMenuItem;
    private JMenuItem replyAllMenuItem;
    private JMenuItem forwardMenuItem;
    private JMenuItem markReadUnreadMenuItem;
    private JMenu moveToMenu;
    private JMenu moveAllToMenu;

    private JMenuItem templateMenu;
    
    // Whether the LSK is disabled while the current folder contains no messages.
    private boolean disableLSKWhenFolderEmpty;

    public MessageListScreen(ScreenOwner owner, Container container) {
        this(owner, SystemMessageFolderModel.FOLDER_INBOX, container);
    }
    
    public MessageListScreen(ScreenOwner owner, MessageFolder mailBox, Container container) {
        super(owner, mailBox, container);
    }

    /**
     * A bar is started here only if one was set before init, for example through setProgressBar;
     * otherwise none is created.
     */
    public void init() {
        super.init();

        if (progressBar != null) {
            startProgress();
        }
    }

    /**
     * This method takes care of button and menu selection in the Message Screen.
     *
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
        // The superclass sees every event first, and this method then handles the commands it
        // knows. Unknown commands are only logged.
        super.actionPerformed(ev);
        String actionCommand = ev.getActionCommand();

        if("ib_select".equalsIgnoreCase(actionCommand)
           ||
           "mls_msg_open".equalsIgnoreCase(actionCommand)) {

            // With nothing selected, an open or select command does nothing. Drafts are reopened
            // for editing with MLS_OPEN_MSG. Messages in any other folder are marked as no longer
            // new and given the inbox folder if they have none, and only then are they passed on
            // with MLS_VIEW_MSG.
            Handle selectedHandle = getSelectedHandle(); 
            try {
                if (null != selectedHandle) {
                    MessageFolder  currentFolder = getCurrentFolder();
                    if ("message/vnd.taldetra.si".equals(selectedHandle.getType())) {
                        displayWapPushMessage(selectedHandle);
                    }
                    else {
                        String command;
                        if (SystemMessageFolderModel.FOLDER_DRAFTS.equals(currentFolder)) {
                            command = MLS_OPEN_MSG;
                        }
                        else {
                            command = MLS_VIEW_MSG;
                            selectedHandle.putAttribute("new", "false");
                            setNullFolderToInbox(selectedHandle);
                        }

                        commander.commandRequest(command, selectedHandle);    
                    }
                }
                
            } catch (InformationServiceException e) {
                System.err.println("MessageListScreen#actionPerformed(): " + e.getMessage());
            }

        }
        else if ("mls_list_cancel".equalsIgnoreCase(actionCommand)) {
            
            // "msg_scrn_cancel" below is passed on as this same command, so both ways of leaving
            // the screen reach the commander in the same way.
            commander.commandRequest("mls_list_cancel", null);
            
        } 
        else if(MLS_VIEW_FOLDERS.equals(actionCommand)) {

            // Message Folders
            commander.commandRequest(MLS_VIEW_FOLDERS, null);

        } 

        else if(MLS_SEND_MSG.equals(actionCommand)) {
            send();
        }
        else if(MLS_SEND_MSGALL.equals(actionCommand)) {

            sendAll();

        }

        else if (MLS_DELETE_MSGALL.equals(actionCommand)) {

            // Delete all messages
            deleteMsgPane(null, true);
        } 

        else if(MLS_NEW_MSG.equals(actionCommand)) {

            // New Message
            commander.commandRequest(MLS_NEW_MSG, null);

        } 
        else if ("msg_scrn_cancel".equals(actionCommand)) {
            // Exit this screen
            commander.commandRequest("mls_list_cancel", null);
        } 
        else if(MLS_HELP.equals(actionCommand)) {

            // Outbox gets its own help page, and every other folder, including user folders, gets
            // the mailbox help.
            if (getCurrentFolder().equals(SystemMessageFolderModel.FOLDER_OUTBOX)) {
                displayHelp("OutboxHelp");
            } 
            else {
                displayHelp("MailboxHelp");
            }
        } 
        else if (actionCommand.indexOf(MLS_MOVE_MSG) == 0) {
            // Strips the prefix and its colon. For example "mls_msg_move:Drafts" gives "Drafts",
            // which moveTo looks up with MessageFolderModel.findFolder.
            String folderName = actionCommand.substring(MLS_MOVE_MSG.length() + 1);
            // Move message(s) to another folder

            moveTo(folderName);
        }
        else if (actionCommand.indexOf(MLS_MOVE_MSGALL) == 0) {
            // Move all messages to another folder
            String folderName = actionCommand.substring(MLS_MOVE_MSGALL.length() + 1);
            moveAllTo(folderName);
        }
        else if (MLS_MARK_READUNREAD.equals(actionCommand)) {
            // toggleReadStatus returns at once when nothing is selected.
            toggleReadStatus(getSelectedHandle());
        }
        else if(MLS_FORWARD.equalsIgnoreCase(actionCommand)) {
            // Forward is passed on only when checkNotDRMProtected allows it. When it is refused,
            // that method has already shown the popup.
            if (checkNotDRMProtected()) {
                commander.commandRequest(MLS_FORWARD, getSelectedHandle());
            }
        }
        else if(MLS_REPLY.equalsIgnoreCase(actionCommand)) {
            commander.commandRequest(MLS_REPLY, getSelectedHandle());
        }
        else if(MLS_REPLY_ALL.equalsIgnoreCase(actionCommand)) {
            
            commander.commandRequest(MLS_REPLY_ALL, getSelectedHandle());
            
        }
        else if(MLS_NEW_FROM_TEMPLATE.equals(actionCommand)) {
            
            commander.commandRequest(MLS_NEW_FROM_TEMPLATE, null);
            
        }
        else if(MLS_SI_DETAILS.equals(actionCommand)) {
            commander.commandRequest(MLS_SI_DETAILS, getSelectedHandle());
        }
        else {
            System.err.println("MessageListScreen#actionPerformed(): " + actionCommand);
        }
        
    }        

    //Returns false if the selected multimedia message has at least one
    //forward-locked part, so that it must not be forwarded.
    private boolean checkNotDRMProtected() {
        // Forwarding is allowed when nothing is selected, when the type is SMS, or when the
        // message object cannot be read. An MMS multipart message is refused as soon as one part
        // handle has the storage bit with value 8 set. Parts whose handle lookup fails are
        // skipped, and any other message class is refused.
        Handle selectedHandle = getSelectedHandle();
        if (selectedHandle == null) {
            return true;
        }
        
        String type = selectedHandle.getType();
        if ((type != null) && 
            "message/vnd.taldetra.sms".equals(type)) {
            //SMS message, just return true
            return true;
        }

        Message message = null;
        try {
            message = (Message) selectedHandle.getTypedObject(Message.class);
        }
        catch (InformationServiceException e) {
            System.err.println("Failed getTypedObbject(Message.class)");
            e.printStackTrace();
            
            //Just return true to let the forward succeed.
            return true;
        }
        
        if (message instanceof MMSMultipartMessage) {
            MMSMultipartMessage msg = (MMSMultipartMessage)message;
            boolean drmProtected = false;
            // Example: attributes 12 (binary 1100) give 12 & 8 == 8, so the part is locked and the
            // loop stops. Attributes 4 give 0, so the next part is checked.
            MessagePart[] parts = msg.getMessageParts();
            for (int i = 0; i < parts.length; i++) {
                Handle h = null;
                try {
                    h = msg.getHandle(parts[i]);
                }
                catch (IOException ioe) {
                    System.err.println("Failed getHandle() call for part " + i);
                    ioe.printStackTrace();
                    
                    //Skip this part
                    continue;
                }
                
                // Storage attribute bit 8 marks forward-locked content
                if (h != null && ((h.getStorageAttributes() & 8) == 8)) {
                    drmProtected = true;
                    break;
                }
            }
            
            if (drmProtected) {
                PopupWindow.showPopupWindow(resources.getString("ForwardLockedMedia"));
                return false;
            }
            else {
                return true;
            }
        }
        else {
            System.err.println("Wrong class");
            new Throwable().printStackTrace();
            
            // Unexpected message class, just return false.
            return false;
        }
    }

    protected JMenu createLeftMenu() {
        JMenu menu;
        // In Outbox and Drafts the LSK needs a selected message, so it starts disabled when the
        // folder is empty and disableLSKWhenFolderEmpty lets later menu updates toggle it. In
        // other folders the LSK is New and stays enabled.
        MessageFolder  currentFolder = getCurrentFolder();
        if (currentFolder.equals(SystemMessageFolderModel.FOLDER_OUTBOX)) {
            
            // Send is presented by LSK
            menu =  ScreenMenus.createSingleMenu(resources.getString("Resend"), MLS_SEND_MSG, this);
            disableLSKWhenFolderEmpty = true;
            menu.setEnabled(getMessageCount() > 0);
            leftMenu = menu;
        } 
        else  if (currentFolder.equals(SystemMessageFolderModel.FOLDER_DRAFTS)) {   
            // Open is presented by LSK
            menu =  ScreenMenus.createSingleMenu(resources.getString("Open"), MLS_OPEN_MSG, this);
            disableLSKWhenFolderEmpty = true;
            menu.setEnabled(getMessageCount() > 0);
            leftMenu = menu;
        }
        else {
            // New is presented by LSK
            menu =  ScreenMenus.createSingleMenu(resources.getString("New"), MLS_NEW_MSG, this);
            disableLSKWhenFolderEmpty = false;
            leftMenu = menu;
        }
        return menu;
    }

    protected JMenu createRightMenu() {

        // Two menu listeners are added. This screen's menuSelected defers enableDisableMenuItems,
        // and the anonymous listener below updates the read/unread label and the notification
        // state at once for the current selection.
        JMenu menu = new JMenu(resources.getString("MessageOpts"));
        composeMenu = createComposeSubmenu();
        menu.add(composeMenu);

        messageMenu = createMessageSubmenu();
        menu.add(messageMenu);

        menu.addMenuListener(this);

        ScreenMenus.addMenuItem(menu, resources.getString("Mailboxes"), MLS_VIEW_FOLDERS, this);
        ScreenMenus.addMenuItem(menu, resources.getString("Help"),      MLS_HELP,   this);

        menu.addMenuListener(new MenuListener() {
                public void menuCanceled(MenuEvent ev) {}
                public void menuDeselected(MenuEvent ev) {}
                
                public void menuSelected(MenuEvent ev) {
                    updateMenus(getSelectedHandle());
                }
            });
        return menu;
    }

    private JMenu createComposeSubmenu() {
        MessageFolder currentFolder = getCurrentFolder();
        JMenu menu = new JMenu(resources.getString("ComposeMenu"));
        replyMenuItem = ScreenMenus.addMenuItem(menu, resources.getString("ReplyMenu"), MLS_REPLY,     this);
        replyAllMenuItem = ScreenMenus.addMenuItem(menu, resources.getString("ReplyAll"),  MLS_REPLY_ALL, this);
        forwardMenuItem = ScreenMenus.addMenuItem(menu, resources.getString("Forward"),  MLS_FORWARD,   this);
        templateMenu = ScreenMenus.addMenuItem(menu, resources.getString("NewFromTemplate"),  MLS_NEW_FROM_TEMPLATE,   this);
        // The template item follows whether either Templates query currently has results, and the
        // reply and forward items start disabled for an empty folder. Both are checked again each
        // time the menu opens.
        templateMenu.setEnabled(hasTemplates());
        if (currentFolder.getMessageCount() == 0) {
            replyMenuItem.setEnabled(false);
            replyAllMenuItem.setEnabled(false);
            forwardMenuItem.setEnabled(false);
        }
        
        return menu;
    }

    private JMenu createMessageSubmenu() {
        JMenu menu = new JMenu(resources.getString("MessageMenu"));
   
        moveToMenu = createMoveToMenu();
        menu.add(moveToMenu);

        moveAllToMenu = createMoveAllToMenu();
        menu.add(moveAllToMenu);
        
        // Send and SendAll appear only in the Outbox, because sendAll always sends from that
        // folder.
        if (getCurrentFolder().equals(SystemMessageFolderModel.FOLDER_OUTBOX)) {
            ScreenMenus.addMenuItem(menu, resources.getString("Send"), MLS_SEND_MSG, this);
            ScreenMenus.addMenuItem(menu, resources.getString("SendAll"), MLS_SEND_MSGALL, this);
        }

        ScreenMenus.addMenuItem(menu, resources.getString("Delete"),    "mls_msg_delete", this);
        ScreenMenus.addMenuItem(menu, resources.getString("DeleteAll"), MLS_DELETE_MSGALL, this);

        //Doesn't really matter which text you use here.  updateMenus will set it
        //appropriately 
        markReadUnreadMenuItem = ScreenMenus.addMenuItem(menu, "", MLS_MARK_READUNREAD, this);

        return menu;
    }

    private JMenu createMoveToMenu() {
        return 
            createMoveToMenuCommon(resources.getString("MoveToMenu"), 
                                   MLS_MOVE_MSG+":");
    } 

    private JMenu createMoveAllToMenu() {
        return 
            createMoveToMenuCommon(resources.getString("MoveAllToMenu"), 
                                   MLS_MOVE_MSGALL+":");
    } 

    /**
     * Builds one item per folder name, with the command commandBase plus the name. For example
     * base "mls_move_all:" and folder "Work" give "mls_move_all:Work". With no folders to offer,
     * the submenu is disabled.
     */
    private JMenu createMoveToMenuCommon(String menuDisplayString, 
                                         String commandBase) {
        JMenu menu = new JMenu(menuDisplayString);

        String [] list = getMoveToFolderNames();
        for (int i = 0, n = list.length; i < n; i++) {
            String folderName = list[i];
            String command = commandBase + folderName;
            ScreenMenus.addMenuItem(menu, folderName, command, this);
        } 
        
        if (list.length == 0) {
            menu.setEnabled(false);
        }
        else {
            menu.setEnabled(true);
        }

        return menu;
    } 

    protected void notifyModelChanged(int msgHandle) {
        //We do nothing in this implementation
    }
        

    /**
     * arg is whether the folder holds messages. An empty folder disables the message submenu, and
     * also the LSK in Outbox and Drafts. Reply, reply-all and forward are disabled with no
     * selection, for cell-broadcast or service-indication types, or for an empty folder. Otherwise
     * they are enabled, except for MMS notifications, which this method leaves unchanged.
     */
    private void enableDisableMenuItems(boolean arg) {
        createMoveToMenu();
        createMoveAllToMenu();
        messageMenu.setEnabled(arg);
        boolean disableCompose = false;
        if (disableLSKWhenFolderEmpty) {
            leftMenu.setEnabled(arg);
        }
        Handle handle = getSelectedHandle(); 
        //If top level message is cell broadcast or WAP push, don't allow it to be
        //forwarded or replied to.
        if ((handle == null) || handle.getType().equals("message/vnd.taldetra.cbs")
            || (!arg)
            || handle.getType().equals("message/vnd.taldetra.si")) {
            replyMenuItem.setEnabled(false);
            replyAllMenuItem.setEnabled(false);
            forwardMenuItem.setEnabled(false);
            disableCompose = true;
        }
        else { 
            if ((!MMSHelper.isNotification(handle))) {
                replyMenuItem.setEnabled(true);
                replyAllMenuItem.setEnabled(true);
                forwardMenuItem.setEnabled(true);
            }
        }
        
        // The compose submenu closes only when no reply action is possible and no template exists.
        // For example, an empty folder that has one SMS template keeps Compose open with only
        // NewFromTemplate enabled.
        if (disableCompose && (!hasTemplates())) {
            composeMenu.setEnabled(false);
        }
        else {
            composeMenu.setEnabled(true);
        }

        templateMenu.setEnabled(hasTemplates());
    }
    
    
    private String [] getMoveToFolderNames() {
        List list = new ArrayList();
        MessageFolder currentFolder = getCurrentFolder();

        // Inbox is offered only when the current folder is none of these six system folders, that
        // is, when viewing a user folder. Drafts is offered everywhere except in Drafts itself.
        boolean addInbox = (currentFolder.equals(SystemMessageFolderModel.FOLDER_OUTBOX) ||
                            currentFolder.equals(SystemMessageFolderModel.FOLDER_DRAFTS) ||
                            currentFolder.equals(SystemMessageFolderModel.FOLDER_INBOX) ||
                            currentFolder.equals(SystemMessageFolderModel.FOLDER_SMS) ||
                            currentFolder.equals(SystemMessageFolderModel.FOLDER_MMS) ||
                            currentFolder.equals(SystemMessageFolderModel.FOLDER_SIM));
        if (!addInbox) {
            list.add(SystemMessageFolderModel.FOLDER_INBOX.getDisplayName());
        }

        if (!(currentFolder.equals(SystemMessageFolderModel.FOLDER_DRAFTS))) {
            list.add(SystemMessageFolderModel.FOLDER_DRAFTS.getDisplayName());
        }

        int size = UserMessageFolderModel.getSize();
        for (int i = 0; i < size; i++) {
            // User folders are compared by trimmed display name, so the folder being viewed is
            // left out even if its name has extra spaces. Example: viewing user folder "Work" with
            // user folders "Work" and "Old" gives Inbox, Drafts, Old.
            if (currentFolder.getDisplayName().trim().equals
                (UserMessageFolderModel.getFolder(i).getDisplayName().trim())) {
                continue;
            }
            String name = UserMessageFolderModel.getFolder(i).getDisplayName();
            list.add(name);
        }

        return (String [])list.toArray(new String[list.size()]);
    }    


    private void moveTo(String destFolderCanonicalName)
    {
        MessageFolder destFolder = MessageFolderModel.findFolder(destFolderCanonicalName);

        Handle msgHandle = getSelectedHandle(); 

        // The store's folder is changed only if the handle was really removed from the shown list,
        // so a handle that is not listed is not moved.
        if (removeFromDisplayList(msgHandle) != null) {
            MessageStoreAccess.setFolder(msgHandle, destFolder);
        }
    } 

    private void moveAllTo(String destFolderCanonicalName)
    {
        MessageFolder destFolder = MessageFolderModel.findFolder(destFolderCanonicalName);

        // Moves every handle in the current list at once by the destination's internal name, while
        // single moves pass the folder object.
        MessageStoreAccess.moveMessages(getListHandles(), destFolder.getInternalName(), xletContainer);
    }

    /**
     * The label reads MarkRead when the "new" attribute is exactly "true", and MarkUnread
     * otherwise, including when the attribute is missing. MMS notifications have their reply and
     * forward items disabled, and enableDisableMenuItems does not turn them back on.
     */
    private void updateMenus(Handle msgHandle) {
        if (msgHandle == null) {
            return;
        }

        try {
            String key;
            if ("true".equals(msgHandle.getAttribute("new"))) {
                    key = "MarkRead";
            }
            else {
                key = "MarkUnread";
            }
            
            markReadUnreadMenuItem.setText(resources.getString(key));
        }
        catch (InformationServiceException e) {
            e.printStackTrace();
        }

        if (MMSHelper.isNotification(msgHandle)) {
            try {
                replyMenuItem.setEnabled(false);
                replyAllMenuItem.setEnabled(false);
                forwardMenuItem.setEnabled(false);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private void toggleReadStatus(Handle msgHandle) {
        if (msgHandle == null) {
            return;
        }
        
        try {
            String readStatus;
            // Only "true" counts as unread, so a missing or other value becomes "true". Toggling
            // an unmarked message therefore marks it unread.
            if ("true".equals(msgHandle.getAttribute("new"))) {
                readStatus = "false";
            }
            else {
                readStatus = "true";
            }
            
            msgHandle.putAttribute("new", readStatus);

            //Need to make sure folder is set
            setNullFolderToInbox(msgHandle);
        }
        catch (InformationServiceException e) {
            e.printStackTrace();
        }

    }

    private void setNullFolderToInbox(Handle msgHandle)
        throws InformationServiceException
    {
        // Handles with no "folder" attribute are put in the inbox. Handles that already have a
        // folder keep it.
        if (msgHandle.getAttribute("folder") == null) {
            MessageHelper.setFolder(msgHandle, SystemMessageFolderModel.FOLDER_INBOX);
        }
    }

    public void startProgress() {
        // Creates and attaches a bar on first use. Calling this again when a bar exists starts
        // that same bar again.
        if ( progressBar == null ) {
            setProgressBar( new MessagingProgressBar() );
        }
        progressBar.start();
    }

    public void setProgressBar(MessagingProgressBar progressBar) {
        this.progressBar = progressBar;
        // Every bar is attached to this screen's content pane, whether it is set from outside or
        // created here.
        progressBar.setContainer(getContentPane());
    }

    public void stopProgress() {

        if (progressBar != null) {
            progressBar.stop();
            progressBar = null;
        }
    }

    private void send() {
        // The send is handed to ThreadWorkerProxy as a Thread object, so sending does not run on
        // the calling thread. The progress bar is restarted even when nothing is selected.
        final Handle selectedHandle = getSelectedHandle(); 
        if (null != selectedHandle) {
            ThreadWorkerProxy.getInstance().add(new Thread() {
                    public void run() {
                        MessageCenter.getInstance().sendMessage(selectedHandle); 
                    }
                });
        }
        
        // Any bar still shown is stopped first on this thread. The new start is then only
        // scheduled on a worker thread.
        stopProgress();
        startProgressForThreeSecs();
    }    

    public void startProgressForThreeSecs() {
        // Runs on a worker thread. It uses the bar in the field at the time it runs, or creates
        // and attaches one, and sets the display time from settings before starting it, 3 unless
        // configured.
        MessageHelper.startWorkerThread(new java.lang.Runnable() {
                public void run() {
                    MessagingProgressBar bar = progressBar;
                    if (bar == null) {
                        bar = new MessagingProgressBar();
                        setProgressBar(bar);
                    }
                    final int duration = getProgressBarDuration();
                    bar.setMaxDisplayTime(duration);
                    bar.start();
                }
            });
    }
    
    /**
     * Reads "sendProgressBarDuration" from the "org.taldeTra.messaging" settings. A missing service
     * or property, or any exception including a non-numeric value, leaves 3. "5" gives 5. Parsed
     * values are used without a range check.
     */
    private int getProgressBarDuration() {
        int duration = 3;
        SettingsService sservice = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        
        if (sservice != null) {
            try {
                String strDuration = sservice.get("org.taldeTra.messaging").getProperty("sendProgressBarDuration");
                if (strDuration != null) {
                    duration = Integer.parseInt(strDuration);
                }
            }
            catch (Exception e) {
                // use default
                e.printStackTrace();
            }
        }
        return duration;
    }

    public static void sendAll() {
        // Static and independent of the screen: it always sends the system Outbox, whichever
        // folder is being shown.
        MessageCenter.sendAll(SystemMessageFolderModel.FOLDER_OUTBOX);
    }    

    public void menuCanceled(MenuEvent ev) {}
    public void menuDeselected(MenuEvent ev) {}
    
    public void menuSelected(MenuEvent ev) {
        // Update the enable state of the menu items later on the event queue
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    // The message count is read when the queued task runs, not when the menu event
                    // arrives.
                    enableDisableMenuItems(getMessageCount() > 0);
                }
            });
    }


    private void displayWapPushMessage(Handle msgHandle) 
        throws InformationServiceException
    {
        // The pane's constructor reads the handle's typed message, so an
        // InformationServiceException from that read goes to actionPerformed, which logs it.
        new WapPushPane(msgHandle).createInternalFrame(xletContainer, 
                                                       resources.getString("WAPPushTitle"));
    }

    /**
     * Returns true as soon as MMS or SMS templates are found. A failing query is logged and the
     * next query is still tried, so false means neither query succeeded with a non-empty result.
     */
    public static boolean hasTemplates() {
        InformationService infoService = 
            (InformationService)TaldeTraPlatform.getService(InformationService.class);
        try {
            if (infoService.getResultSet("message/vnd.taldetra.mms;folder==Templates").size() > 0) {
                return true;
            }
        }
        catch (InformationServiceException e) {
            e.printStackTrace();
        }
        
        try {
            if (infoService.getResultSet("message/vnd.taldetra.sms;folder==Templates").size() > 0) {
                return true;
            }
        }
        catch (InformationServiceException e) {
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * Shown for handles of type "message/vnd.taldetra.si". The typed object is cast to
     * ServiceIndicationMessage, so that type is assumed here.
     */
    private class WapPushPane extends JOptionPane 
        implements ActionListener 
    {
        /**
         * Handle used to mark the message read after Read; msg is the service-indication view of
         * the same handle and supplies the text, expiry and href.
         */
        private Handle msgHandle;
        private ServiceIndicationMessage msg;
        
        public WapPushPane(Handle msgHandle) 
            throws InformationServiceException
        {
            this.msgHandle = msgHandle;
            msg = (ServiceIndicationMessage) 
                msgHandle.getTypedObject(Message.class);
            // The option-pane settings are applied after msg is assigned, because both the message
            // text and the options read msg's expiry.
            super.setMessage(getWapPushMessageText());
            super.setMessageType(JOptionPane.PLAIN_MESSAGE);
            super.setOptionType(JOptionPane.DEFAULT_OPTION);
            super.setIcon(MessageHelper.getIcon("messaging.sms"));
            super.setOptions(createWapPushOptions());
        }
        
        private String getWapPushMessageText() {
            if (msg.isExpired()) {
                // Expired messages show the MessageExpired string placed directly before the
                // message text.
                return MessageScreen.resources.getString("MessageExpired") + msg.getText();
            }
            else {
                return msg.getText();
            }
        }

        private Object[] createWapPushOptions() {
            String done = MessageScreen.resources.getString("Done");
            JMenu rsk = createWapPushRSKMenu();
            // Two options: a plain Done string and the RSK menu, whose items deliver their
            // commands to listeners, not through the pane's return value.
            return new Object[] {done, rsk};
        }

        private JMenu createWapPushRSKMenu() {
            JMenu menu = new JMenu(MessageScreen.resources.getString("MessageOpts"));
            // Delete and Details are handled by the outer screen's actionPerformed, while Read is
            // handled by this pane. An expired message offers Delete in place of Read.
            if (msg.isExpired()) {
                ScreenMenus.addMenuItem(menu, MessageScreen.resources.getString("Delete"), 
                                        "mls_msg_delete", MessageListScreen.this);
            }
            else {
                ScreenMenus.addMenuItem(menu, MessageScreen.resources.getString("Read"),    
                                        MLS_SI_BROWSER_LAUNCH, this);
            }
            ScreenMenus.addMenuItem(menu, MessageScreen.resources.getString("Details"),    
                                    MLS_SI_DETAILS, MessageListScreen.this);
            return menu;
        }
        
        public void actionPerformed(ActionEvent ev) {
            String actionCommand = ev.getActionCommand();
            if (MLS_SI_BROWSER_LAUNCH.equals(actionCommand)) {
                // The browser launch, including its wait, finishes before the "new" flag is set to
                // "false", so a failed launch still marks the message read. An invalid href only
                // shows the error pane and does not stop that.
                launchBrowser();

                //After user selects Read, the message becomes "read"
                try {
                    msgHandle.putAttribute("new", "false");
                }
                catch (InformationServiceException e) {
                    e.printStackTrace();
                }
            }
            else {
                System.err.println("MessageListScreen.WapPushPane.actionPerformed() unexpected command " + ev.getActionCommand());
            }
        }

        private void launchBrowser() {
            try {
                ContentManager contentMgr = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
                URI uri = new URI(msg.getHref());
                // Blocks the calling thread until the launch reports completion. The wait loop
                // checks isCompleted again after each wake-up, and the launch's own failure is
                // only logged.
                TID tid = contentMgr.launch(uri, "browse", "application/vnd.taldetra.url");
                try {
                    synchronized (tid) {
                        while(!tid.isCompleted())
                            tid.wait();
                    }
                    Exception e = tid.getException();
                    if (e != null)
                        e.printStackTrace(System.err);
                }
                catch (InterruptedException ie2) {
                    ie2.printStackTrace(System.err);
                }
            }
            catch (URISyntaxException e1) {
                showErrorOptionPane(MessageScreen.resources.getString("InvalidWAPPushSIURL")
                                    + msg.getHref());
            }
        }
        
        private void showErrorOptionPane(String message) {
            // The error pane is built as an inner frame on the same xletContainer and with the
            // same title as the push pane.
            new JOptionPane(message, JOptionPane.ERROR_MESSAGE,
                            JOptionPane.DEFAULT_OPTION,
                            null,
                            new Object[] {null, MessageScreen.resources.getString("Done")})
                .createInternalFrame(xletContainer, MessageScreen.resources.getString("WAPPushTitle"));
        }
    }

    

}
