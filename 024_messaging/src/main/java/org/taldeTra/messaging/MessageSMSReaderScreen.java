/*
 * Shows one stored text message read-only. init reads the message and its sender from the handle,
 * then builds menus that depend on whether the handle's type marks a cell broadcast. It builds the
 * text and queues its pane onto the content pane on the event thread. actionPerformed turns each
 * menu command into a commander request, a helper call, a template-save pane, a delete pane or
 * help.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.messaging.MessageAccess;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * Shows a text message (SMS or cell broadcast): its sender, date and text.
 * A cell broadcast can't be answered, so it has no Reply.
 */
public class MessageSMSReaderScreen extends MessageScreen {

    /**
     * These command strings are given to the menu items and matched again in actionPerformed.
     */
    private static final String READER_REPLY = "sms_reader_reply";
    private static final String READER_DIAL = "sms_reader_dial";
    private static final String READER_DETAILS = "sms_reader_details";
    private static final String READER_CANCEL = "sms_reader_cancel";
    private static final String READER_ADD_TO_PEOPLE = "sms_reader_add_to_people";
    private static final String READER_SAVE_AS_TEMPLATE = "sms_reader_save_as_template";
    private static final String READER_DELETE = "sms_reader_delete";
    private static final String READER_HELP = "sms_reader_help";

    private final Handle handle;
    /**
     * Fixed at construction from the handle's type; a broadcast gets Done instead of Reply and has
     * no Call or Add to people.
     */
    private final boolean broadcast;
    /**
     * Stays null if reading the handle fails; the text pane and its date line allow for that.
     */
    private TextMessage textMessage;
    private String sender;

    public MessageSMSReaderScreen(ScreenOwner owner, Handle handle, Container container) {
        super(owner, container);
        this.handle = handle;
        broadcast = "message/vnd.taldetra.cbs".equals(handle.getType());
    }

    public void init() {
        initComponents();
        setJMenuBar(new JMenuBar());
        try {
            textMessage = (TextMessage) handle.getTypedObject(Message.class);
            sender = MessageAccess.getMessageSender(handle);
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        setFrameIcon(MessageHelper.getIcon(broadcast ? "messaging.broadcast" : "messaging.sms"));
        setTitle(MessageHelper.getNameOrAddress(sender));
        JMenu left = broadcast
                ? ScreenMenus.createSingleMenu(resources.getString("Done"), READER_CANCEL, this)
                : ScreenMenus.createSingleMenu(resources.getString("ReplyMenu"), READER_REPLY, this);
        JMenu options = new JMenu(resources.getString("MessageOpts"));
        if (!broadcast) {
            // Call is enabled only when a sender exists and it is not an e-mail address.
            ScreenMenus.addMenuItem(options, resources.getString("Call"), READER_DIAL, this)
                    .setEnabled(sender != null && !MessageHelper.isEmailAddress(sender));
            // Add to people is offered only while the sender is unknown.
            ScreenMenus.addMenuItem(options, resources.getString("AddToPeople"), READER_ADD_TO_PEOPLE, this)
                    .setEnabled(!MessageAccess.isMessageSenderKnown(handle));
        }
        ScreenMenus.addMenuItem(options, resources.getString("Details"), READER_DETAILS, this);
        ScreenMenus.addMenuItem(options, resources.getString("SaveAsTemplate"), READER_SAVE_AS_TEMPLATE, this);
        ScreenMenus.addMenuItem(options, resources.getString("Delete"), READER_DELETE, this);
        ScreenMenus.addMenuItem(options, resources.getString("Help"), READER_HELP, this);
        setMenu(left, options);

        final JTextPane text = new JTextPane();
        text.setEditable(false);
        Date date = textMessage == null ? null : textMessage.getTimestamp();
        // Text layout: sender line, a date line when there is a timestamp, a blank line, then the
        // payload.
        text.setText(MessageHelper.getNameOrAddress(sender) + "\n"
                + (date == null ? "" : DateFormat.getDateTimeInstance().format(date) + "\n")
                + "\n" + (textMessage == null || textMessage.getPayloadText() == null ? "" : textMessage.getPayloadText()));
        // Keeps the view scrolled to the top of the text.
        text.setCaretPosition(0);
        // The pane is added on the event thread, then the screen is invalidated and focus goes to
        // the text.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                getContentPane().add(new JScrollPane(text));
                invalidate();
                text.requestFocusInWindow();
            }
        });
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Both the screen-level cancel and the reader's Done close the screen through the same
        // READER_CANCEL request.
        if (SCREEN_CANCEL.equals(command) || READER_CANCEL.equals(command)) {
            commander.commandRequest(READER_CANCEL, null);
        } else if (READER_REPLY.equals(command) || READER_DETAILS.equals(command)) {
            // Reply and Details pass the message handle on to the commander.
            commander.commandRequest(command, handle);
        } else if (READER_DIAL.equals(command)) {
            // Dialling passes the sender without its protocol part.
            commander.commandRequest(command, MessageHelper.stripProtocol(sender));
        } else if (READER_ADD_TO_PEOPLE.equals(command)) {
            MessageHelper.openPeopleContentHandler(sender);
        } else if (READER_SAVE_AS_TEMPLATE.equals(command)) {
            new SaveTemplatePane() {
                protected void saveAsTemplate(final String name) {
                    // The template is built and saved on a worker thread, in the templates folder
                    // as an sms, under the name the user gave.
                    ThreadWorkerProxy.getInstance().add(new Thread() {
                        public void run() {
                            MessageCenter.saveMessage(MessageFactory.makeTemplate(textMessage), name, "sms",
                                    SystemMessageFolderModel.FOLDER_TEMPLATES);
                        }
                    });
                }
            }.createInternalFrame(this, resources.getString("NewTemplate"));
        } else if (READER_DELETE.equals(command)) {
            // READER_CANCEL is passed as the follow-up command for the delete pane.
            deleteMsgPane(handle, READER_CANCEL);
        } else if (READER_HELP.equals(command)) {
            displayHelp("SMSReaderHelp");
        }
    }
}
