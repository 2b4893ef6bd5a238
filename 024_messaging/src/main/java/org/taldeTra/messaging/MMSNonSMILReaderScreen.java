/*
 * Shows a multipart MMS that is read without SMIL, under the sender's name or address as its
 * title, with an options menu and a More key for the attachments. init puts the subject first,
 * then each text/plain part as wrapped read-only text and each image part as an icon, in message
 * order; parts of any other type are left out. The finished body is attached to the content pane
 * later, on the event thread. actionPerformed turns each menu command into a commander request and
 * passes the handle, the sender address or the whole message, whichever that command needs.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.UnsupportedEncodingException;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.information.Handle;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Shows an MMS that has no SMIL presentation (or one that can't be played):
 * its subject, then its text parts and pictures in order. More lists all
 * its parts.
 */
public class MMSNonSMILReaderScreen extends MessageScreen {

    private static final String READER_REPLY = "mms_reader_reply";
    private static final String READER_DIAL = "mms_reader_dial";
    private static final String READER_DETAILS = "mms_reader_details";
    private static final String READER_ATTACHMENTS = "mms_reader_view_attachments";
    private static final String READER_CANCEL = "mms_reader_cancel";
    private static final String READER_DELETE = "mms_reader_delete";
    private static final String READER_HELP = "mms_reader_help";

    private final Handle handle;
    private final MMSMultipartMessage message;

    public MMSNonSMILReaderScreen(ScreenOwner owner, Container container, Handle handle, MMSMultipartMessage message) {
        super(owner, container);
        this.handle = handle;
        this.message = message;
    }

    public void init() {
        initComponents();
        setJMenuBar(new JMenuBar());
        String sender = MessageHelper.stripProtocol(message.getFromAddress());
        setFrameIcon(MessageHelper.getIcon("messaging.mms"));
        setTitle(MessageHelper.getNameOrAddress(sender));
        JMenu options = new JMenu(resources.getString("MessageOpts"));
        ScreenMenus.addMenuItem(options, resources.getString("ReplyMenu"), READER_REPLY, this);
        // Call is enabled only when the stripped sender is not null and is not an email address.
        ScreenMenus.addMenuItem(options, resources.getString("Call"), READER_DIAL, this)
                .setEnabled(sender != null && !MessageHelper.isEmailAddress(sender));
        ScreenMenus.addMenuItem(options, resources.getString("Details"), READER_DETAILS, this);
        ScreenMenus.addMenuItem(options, resources.getString("Delete"), READER_DELETE, this);
        ScreenMenus.addMenuItem(options, resources.getString("Help"), READER_HELP, this);
        // More is a one-item menu that sends READER_ATTACHMENTS, and the options menu is passed as
        // the second menu.
        setMenu(ScreenMenus.createSingleMenu(resources.getString("More"), READER_ATTACHMENTS, this), options);

        final JPanel body = new JPanel();
        body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
        // A subject label is added for any non-null subject, so an empty subject still shows the
        // label with nothing after it.
        if (message.getSubject() != null) {
            body.add(new JLabel(resources.getString("Subject:") + " " + message.getSubject()));
        }
        MessagePart[] parts = message.getMessageParts();
        for (int i = 0; i < parts.length; i++) {
            String type = parts[i].getMIMEType();
            // startsWith also matches types that carry parameters, such as "text/plain;
            // charset=utf-8", while text/html and other text types are skipped.
            if (type.startsWith("text/plain")) {
                JTextArea text = new JTextArea(textOf(parts[i]));
                text.setLineWrap(true);
                text.setWrapStyleWord(true);
                text.setEditable(false);
                body.add(text);
            } else if (type.startsWith("image/")) {
                body.add(new JLabel(new ImageIcon(parts[i].getContent())));
            }
        }
        // The panel is built on the calling thread, but adding its scroll pane, invalidating and
        // requesting focus are queued as one Runnable on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                JScrollPane scroll = new JScrollPane(body);
                getContentPane().add(scroll);
                invalidate();
                scroll.requestFocusInWindow();
            }
        });
    }

    /**
     * Decodes the bytes with the part's encoding name, or with UTF-8 when it has none; an encoding
     * name the JVM doesn't support falls back to the platform default charset.
     */
    private static String textOf(MessagePart part) {
        try {
            return new String(part.getContent(), part.getEncoding() == null ? "UTF-8" : part.getEncoding());
        } catch (UnsupportedEncodingException e) {
            return new String(part.getContent());
        }
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // The screen's generic cancel and the reader's own cancel both reach the owner as
        // READER_CANCEL, with no argument.
        if (SCREEN_CANCEL.equals(command) || READER_CANCEL.equals(command)) {
            commander.commandRequest(READER_CANCEL, null);
        } else if (READER_REPLY.equals(command) || READER_DETAILS.equals(command)) {
            commander.commandRequest(command, handle);
        } else if (READER_DIAL.equals(command)) {
            // Dial sends the stripped sender address, the same string the Call item's enabled
            // check looked at.
            commander.commandRequest(command, MessageHelper.stripProtocol(message.getFromAddress()));
        } else if (READER_ATTACHMENTS.equals(command)) {
            commander.commandRequest(command, message);
        } else if (READER_DELETE.equals(command)) {
            deleteMsgPane(handle, READER_CANCEL);
        } else if (READER_HELP.equals(command)) {
            displayHelp("MMSReaderHelp");
        }
    }
}
