package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.SizeExceededException;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.taldeTra.basickit.messaging.MessageAccess;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.basickit.swing.icons.CompositeIcon;

/**
 * This screen displays an MMS message and allows the user to cycle
 * through the slides. It also offers a menu item to examine all of the
 * attachments.
 */
public class MessageMMSViewerScreen extends AbstractMMSPlayerScreen implements MessageConstants {
    /// menu items
    public static final String MMS_PLAYER_DETAILS = "mms_player_details";
    /** reply to message*/
    public static final String MMS_PLAYER_REPLY = "mms_player_reply";
    /** call number*/
    public static final String MMS_PLAYER_CALL = "mms_player_call";
    /** save as template MenuItem*/
    public static final String MMS_PLAYER_SAVE_AS_TEMPLATE = "mms_player_save_as_template";
    /** view attachments MenuItem*/
    public static final String MMS_PLAYER_VIEW_ATTACHMENTS = "mms_player_view_attachments";
    /** Add sender to people MenuItem*/
    private static final String MMS_PLAYER_ADD_TO_PEOPLE = "mms_player_add_to_people";

    private static final String MMS_PLAYER_HELP = "mms_player_help";

    // item-level data
    private JMenu leftMenu;
    private JMenuItem addToPeopleMenuItem;
    private JMenuItem viewAttachmentsMenuItem;

    // instance data
    private String fromAddr;  // The from address


    /**
     * Creates a new message player screen
     * @param handle the handle of the message content
     * @param owner the screen owner, this screen
     * @param parent the owner's panel
     * @param mms the mms message to view
     */
    public MessageMMSViewerScreen(Handle handle, ScreenOwner owner, Container parent, MMSMultipartMessage mms) {
        super(handle, owner, parent, mms);
    }



    /**
     * Builds the base components at once, then finishes the menus, the title bar and playback on a
     * worker thread, so the screen can appear before the sender lookup and the attachment count
     * have run.
     */
    public void init() {
        initComponents();
        // completely initialize components in a seperate thread
        MessageHelper.startWorkerThread(new Runnable() {
            public void run() {
                initDeferred();
            }
        });
    }

    /**
     * The menus must exist before play(), because playerStateChanged relabels leftMenu and adjusts
     * the page items as soon as the player changes state.
     */
    private void initDeferred() {
        initComponentsDeferred();
        play();
    }


    // Overrides the standard menu bar (do we really need to do this)
    protected void initComponents() {
        super.initComponents();
        // Replaces the superclass menu bar with an empty one; the deferred step supplies the menus
        // later.
        this.setJMenuBar(new JMenuBar());
    }

    private void initComponentsDeferred() {
        leftMenu = new JMenu();
        addCommandMenu(leftMenu,playPauseCommandKeyStrings, this);
        try {
            // The sender's address is handed to Call and Add To People; the title shows the sender's
            // name.
            fromAddr = MessageAccess.getMessageSender( contentHandle );
        }
        catch (InformationServiceException e) {
            // If the lookup fails, the title is blank and the commands that use the sender receive
            // an empty string.
            fromAddr = "";
        }

        // This must run after fromAddr is set, because the Call item's enabled state is computed
        // from it once, while the menu is built.
        JMenu rightMenu = createRightMenu();

        Icon titleIcon = null;
        // The title gets the attachment badge only when the message has at least one part besides
        // the SMIL presentation.
        int attachmentCount = MMSPartsHelper.countNonSmilPresentationParts(mms);
        if(attachmentCount > 0) {
            titleIcon = CompositeIcon.getCompositeIcon(MessageHelper.getIcon("messaging.mms"),
                    MessageHelper.getIcon("email.attachment"),
                    CompositeIcon.HORIZONTAL);
        }
        else
            titleIcon = MessageHelper.getIcon("messaging.mms");

        setMenu(leftMenu, rightMenu);
        setupTitleBar(MessageHelper.getNameOrAddress(fromAddr), titleIcon);
    }

    private JMenu createRightMenu() {
        JMenu rightMenu = new JMenu(resources.getString("MessageOpts"));

        rightMenu.addMenuListener(new MenuListener() {
            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuSelected(MenuEvent e) {
                // This is re-evaluated each time the menu opens, because the sender may be added
                // to people after the screen was built.
                addToPeopleMenuItem.setEnabled(!MessageAccess.isMessageSenderKnown(contentHandle));
                adjustPageMenuItems();
            }
        });

        ScreenMenus.addMenuItem(rightMenu, resources.getString("ReplyMenu"), MMS_PLAYER_REPLY, this);
        ScreenMenus.addMenuItem(rightMenu, resources.getString("Call"), MMS_PLAYER_CALL, this)
                .setEnabled(!MessageHelper.isEmailAddress(fromAddr));

        /// deal with page menu items
        rightMenu.add(createPageMenu());

        addToPeopleMenuItem = ScreenMenus.addMenuItem(rightMenu, resources.getString("AddToPeople"), MMS_PLAYER_ADD_TO_PEOPLE, this);
        viewAttachmentsMenuItem = ScreenMenus.addMenuItem(rightMenu, resources.getString("ViewAttachments"), MMS_PLAYER_VIEW_ATTACHMENTS, this);
        // The part count below needs the fully loaded message. If the thread is interrupted, the
        // wait ends and the count is taken anyway.
        try {
            // the thread that loads the MMS might not be done yet!
            if (null != MessageMMSViewerScreen.this.initPlayerThread)
                MessageMMSViewerScreen.this.initPlayerThread.join();
        } catch (InterruptedException e) {
        }

        boolean attachmentsAvailable = (MMSPartsHelper.getNonSMILPartCount(mms) > 0);
        viewAttachmentsMenuItem.setEnabled(attachmentsAvailable);
        rightMenu.add(
                ScreenMenus.createSingleMenu(resources.getString("Details"), MMS_PLAYER_DETAILS, this));
        ScreenMenus.addMenuItem(rightMenu, resources.getString("SaveAsTemplate"), MMS_PLAYER_SAVE_AS_TEMPLATE, this);
        ScreenMenus.addMenuItem(rightMenu, resources.getString("Help"), MMS_PLAYER_HELP, this);
        return rightMenu;
    }


    /**
     * The superclass sees every event first. Commands not listed here get no further handling.
     */
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        String command = e.getActionCommand();
        if (MMS_PLAYER_DETAILS.equals(command)) {
            commander.commandRequest(command, contentHandle);
        } else if (MMS_PLAYER_REPLY.equals(command)) {
            commander.commandRequest(command, contentHandle);
        } else if (MMS_PLAYER_CALL.equals(command)) {
            // Call passes the sender address, while Details and Reply pass the message handle.
            commander.commandRequest(command, fromAddr);
        } else if ("eol".equals(command)) {
            // "eol" closes the screen through the cancel command.
            commander.commandRequest("msg_scrn_cancel", null);
        } else if (MMS_PLAYER_ADD_TO_PEOPLE.equals(command)) {
            MessageHelper.openPeopleContentHandler(fromAddr);
        } else if (MMS_PLAYER_HELP.equals(command)) {
            displayHelp("MMSPlayerHelp");
        } else if (MMS_PLAYER_SAVE_AS_TEMPLATE.equals(command)) {
            saveAsTemplate();
        } else if (MMS_PLAYER_VIEW_ATTACHMENTS.equals(command)) {
            commander.commandRequest(command, mms);
        }

    } // end actionPerformed

    /**
     * Keeps the play/pause label and the page items in step with the player.
     */
    protected void playerStateChanged() {
        setPlayPauseLabel();
        adjustPageMenuItems();
    }

    private void setPlayPauseLabel() {
        setPlayPauseMenuLabel(leftMenu);
    }

    /**
     * Displays a dialog requesting the name and description of a new template.
     */
    private void saveAsTemplate() {
        new TemplateNamePane().createInternalFrame(this, resources.getString("NewTemplate"));
    }

    public void addNotify() {
        super.addNotify();
        repaint();
    }

    private class TemplateNamePane extends SaveTemplatePane {
        @Override
        protected void saveAsTemplate(final String templateName) {
            /// do this work in a thread
            ThreadWorkerProxy.getInstance().add(new Thread() {
                public void run() {
                    try {
                        MultipartMessage template = MessageFactory.makeTemplate(mms);
                        MessageCenter.getInstance().saveMessageToFolder(template, templateName, "mms", SystemMessageFolderModel.FOLDER_TEMPLATES);
                    } catch (SizeExceededException e) {
                        e.printStackTrace();
                        PopupWindow.showPopupWindow(resources.getString("MessageSizeExceeded"));
                    } catch (IOException ie) {
                        ie.printStackTrace();
                        PopupWindow.showPopupWindow(resources.getString("CannotSaveMessage"));
                    }
                }
            });
        }
    }
}
