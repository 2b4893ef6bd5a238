/*
 * Keeps a MessageMMSItem as the model behind a Swing form whose body area shows only the text of
 * the current page. saveMessageText copies that area back into the page, so page switches and the
 * methods that hand out the whole message call it first. loadMessage replaces the model from a
 * stored MMS or text message, queues the button and page refresh on the event thread, then marks
 * the loading monitor done. Media and attachment changes end in mediaChanged, which saves the text
 * and redraws the page on the event thread. Times cross this API in seconds but are stored in
 * milliseconds, with INDEFINITE_DURATION passed through unchanged.
 */
package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.message.MMSMultipartMessage;

/**
 * The composer's editor: the recipients button, the subject, the text of the
 * page shown and a list of that page's media and of the message's
 * attachments, over a MessageMMSItem. Pages are numbered from 1; times are
 * given in seconds (-1 for as long as possible) and kept in milliseconds.
 */
public class MessageEditorView extends AbstractEditorView implements MessageConstants {

    /**
     * Shared by the form's labels and by Entry.toString.
     */
    private static final ResourceBundle resources = MessageCommonTransitions.getResourceBundle();

    /**
     * Starts as one empty page; loadMessage replaces it with the loaded message.
     */
    private MessageMMSItem item = new MessageMMSItem();
    /**
     * Kept between 1 and getPageCount() by setCurrentPage and deletePage.
     */
    private int currentPage = 1;
    /**
     * Stays null until addRecipient or setRecipients runs; getAddressCount counts null as zero
     * recipients.
     */
    private RecipientListModel recipients;
    /**
     * Replaced at the start of each typed loadMessage, so it is null until the first load.
     */
    private CompletionMonitor loadingMonitor;
    private JMenu sendMenu;

    private final JButton recipientsButton = new JButton();
    private final JTextField subjectField = new JTextField();
    private final JTextArea bodyArea = new JTextArea(5, 20);
    private final JLabel pageLabel = new JLabel();
    /**
     * Cleared and refilled by showPage each time the page is redrawn.
     */
    private final DefaultListModel itemsModel = new DefaultListModel();
    private final JList itemsList = new JList(itemsModel);

    /** One row of the item list: a medium of the page (by its content type) or an attachment. */
    private static class Entry {
        /**
         * CONTENT_TYPE_UNKNOWN marks an attachment; any other value is a medium of the page shown.
         */
        final int contentType;
        final Handle handle;

        Entry(int contentType, Handle handle) {
            this.contentType = contentType;
            this.handle = handle;
        }

        public String toString() {
            String name = null;
            try {
                // If reading the name fails, name stays null and the row shows only its kind.
                name = handle.getAttribute("name");
            } catch (InformationServiceException e) {
            }
            String[] kinds = { "Picture", "AudioMenu", "Video", "Vibration" };
            // contentType - 1 indexes kinds, so every media type used here must be 1 to 4, mapping
            // to Picture, AudioMenu, Video and Vibration in that order.
            String kind = contentType == CONTENT_TYPE_UNKNOWN ? "Attachments" : kinds[contentType - 1];
            // For example, a picture whose name attribute is cat.jpg shows as the Picture resource
            // text, then ": cat.jpg".
            return resources.getString(kind) + (name == null ? "" : ": " + name);
        }
    }

    public void setupTitleBar(JInternalFrame window) {
        // With a null window nothing is set up.
        if (window != null) {
            setupTitleBar(window, resources.getString("NewMessage"), getImage("messaging.titlebar"));
        }
    }

    public void init(JInternalFrame window) {
        setupTitleBar(window);
    }

    /** Builds the form; it may run off the event thread, before the form is shown. */
    public void initComponentsDeferred() {
        form.setLayout(new BorderLayout());
        JPanel fields = new JPanel();
        fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
        fields.add(recipientsButton);
        fields.add(new JLabel(resources.getString("Subject:")));
        fields.add(subjectField);
        fields.add(pageLabel);
        form.add(fields, BorderLayout.NORTH);
        bodyArea.setLineWrap(true);
        bodyArea.setWrapStyleWord(true);
        form.add(new JScrollPane(bodyArea), BorderLayout.CENTER);
        itemsList.setVisibleRowCount(3);
        form.add(new JScrollPane(itemsList), BorderLayout.SOUTH);
        // Arrow keys chain the fields: recipients button, then subject, then body, then the item
        // list.
        addFieldMoves(subjectField, recipientsButton, bodyArea);
        addFieldMoves(bodyArea, subjectField, itemsList);
        // Fills the button label and the page text from whatever the model holds at build time.
        updateRecipientsButton();
        showPage();
    }

    /** Up at the first line and Down at the last line move to the field above or below. */
    private void addFieldMoves(final JTextComponent field, final java.awt.Component above, final java.awt.Component below) {
        field.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // When neither test holds, the listener does nothing and the key reaches the field
                // as usual.
                if (caretAtTop(field, e)) {
                    above.requestFocusInWindow();
                } else if (caretAtBottom(field, e)) {
                    below.requestFocusInWindow();
                }
            }
        });
    }

    public JButton getRecipientsButton() {
        return recipientsButton;
    }

    public void setSendMenu(JMenu menu) {
        sendMenu = menu;
    }

    public CompletionMonitor getLoadingMonitor() {
        return loadingMonitor;
    }

    // ---- model and loading

    public MessageItem getMessage() {
        return getMessageMMSItem();
    }

    public MessageMMSItem getMessageMMSItem() {
        // Saving first makes the returned model hold the text typed so far on the current page.
        saveMessageText();
        return item;
    }

    /** A one-page copy of the message with this page, for its preview. */
    public MessageMMSItem getMessage(int page) {
        saveMessageText();
        // The copy constructor copies that page and the priority, sender visibility and colour,
        // but not the message's attachments.
        return new MessageMMSItem(item, page);
    }

    public void loadMessage(Handle message, int type) {
        try {
            // If the typed object can't be read, the error is printed and nothing is loaded; the
            // monitor is not replaced.
            loadMessage((Message) message.getTypedObject(Message.class), type);
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
    }

    /** type: 0 a draft (its recipients too), 1 a forwarded message, 2 a template. */
    public void loadMessage(Message message, int type) {
        // Created before loading, and finished in the finally block, so waiters are released even
        // when loading throws.
        loadingMonitor = new CompletionMonitor();
        try {
            if (message instanceof MMSMultipartMessage) {
                MMSMultipartMessage mms = (MMSMultipartMessage) message;
                item = new RecoveredMessageMMSItem(mms, type);
                setSubject(mms.getSubject());
                if (type == 0) {
                    // Index k + 1 gives the recipient kind: To is 1, Cc is 2, Bcc is 3.
                    String[] kinds = { ADDRESS_TYPE_TO, ADDRESS_TYPE_CC, ADDRESS_TYPE_BCC };
                    for (int k = 0; k < kinds.length; k++) {
                        String[] addresses = MessageHelper.stripProtocol(mms.getAddresses(kinds[k]));
                        // A kind with no addresses returns null and is skipped.
                        for (int i = 0; addresses != null && i < addresses.length; i++) {
                            addRecipient(new RecipientEntry(k + 1, addresses[i]));
                        }
                    }
                }
            } else if (message instanceof TextMessage) {
                item = new MessageMMSItem();
                item.setText(((TextMessage) message).getPayloadText(), 1);
                // The sender address is added only for a draft, and only when something is left
                // after the protocol is stripped.
                if (type == 0 && message.getAddress() != null && MessageHelper.stripProtocol(message.getAddress()).length() > 0) {
                    addRecipient(new RecipientEntry(1, MessageHelper.stripProtocol(message.getAddress())));
                }
            }
        } catch (Exception e) {
            // Any failure is printed; the finally block still resets the page and refreshes the
            // form.
            e.printStackTrace();
        } finally {
            // The new model is shown from its first page.
            currentPage = 1;
            // The button and page refresh run later on the event thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    updateRecipientsButton();
                    showPage();
                }
            });
            // Set right after queueing, so the monitor can report done before the queued refresh
            // has run.
            loadingMonitor.setDone();
        }
    }

    private void setSubject(final String subject) {
        // A null subject becomes an empty field.
        subjectField.setText(subject == null ? "" : subject);
    }

    private void addRecipient(RecipientEntry entry) {
        if (recipients == null) {
            // Created on the first added recipient.
            recipients = new RecipientListModel();
        }
        recipients.addRecipient(entry);
    }

    /** Puts this text in the page shown. */
    public void setPayload(String payload) {
        bodyArea.setText(payload);
        // Stores the new text in the current page at once, so the model matches the area.
        saveMessageText();
    }

    /** Puts this text before the text of the page shown. */
    public void addPreamble(String text) {
        // The new text comes first, then pre, then the old body; the result is saved into the
        // current page.
        bodyArea.setText(text + pre + bodyArea.getText());
        saveMessageText();
    }

    /** Keeps the text being edited in the page shown. */
    public void saveMessageText() {
        // Overwrites the page's text, even with an empty string.
        item.setText(bodyArea.getText(), currentPage);
    }

    /** Bytes the message takes: subject, texts, media and attachments. */
    public int getInputMessageSize() {
        // MessageMMSItem.getSize counts UTF-8 text bytes plus each medium's size attribute (0 if
        // missing or not a number); the subject's UTF-8 bytes are added. For example, subject "Hi"
        // (2 bytes) and text "é" (2 bytes) give 4.
        return getMessageMMSItem().getSize() + getSubject().getBytes(StandardCharsets.UTF_8).length;
    }

    // ---- recipients

    public RecipientListModel getRecipients() {
        return recipients;
    }

    public void setRecipients(RecipientListModel model) {
        recipients = model;
        // The button label changes only when the queued task runs on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                updateRecipientsButton();
            }
        });
    }

    /** (null, false) clears the recipients. */
    public void setRecipients(RecipientListModel model, boolean keep) {
        setRecipients(keep || model != null ? model : null);
    }

    private void updateRecipientsButton() {
        StringBuffer text = new StringBuffer();
        // Each recipient shows its name, or its address when there is no name; for example, a
        // nameless 123 and a nameless 456 give "To: 123, 456".
        for (int i = 0; i < getAddressCount(); i++) {
            RecipientEntry entry = (RecipientEntry) recipients.getElementAt(i);
            text.append(i > 0 ? ", " : "").append(entry.getName() != null ? entry.getName() : entry.getAddress());
        }
        // With no recipients, the button shows the NoRecipientsLabel text.
        recipientsButton.setText(text.length() == 0 ? resources.getString("NoRecipientsLabel")
                : resources.getString("To") + ": " + text);
    }

    public int getAddressCount() {
        return recipients == null ? 0 : recipients.getSize();
    }

    public String getAddress(int index) {
        // Index must be below getAddressCount(); recipients must already exist.
        return ((RecipientEntry) recipients.getElementAt(index)).getAddress();
    }

    public boolean messageHasNoEmailAddresses() {
        // Also true when there are no recipients.
        for (int i = 0; i < getAddressCount(); i++) {
            if (MessageHelper.isEmailAddress(getAddress(i))) {
                return false;
            }
        }
        return true;
    }

    // ---- text

    public String getSubject() {
        return subjectField.getText() == null ? "" : subjectField.getText();
    }

    public int getSubjectLength() {
        return getSubject().length();
    }

    /** The text of all pages. */
    public String getMessageBodyText() {
        // Saves first, then joins the non-null texts of all pages with newlines.
        return (String) getMessageMMSItem().getContent();
    }

    public int getMessageBodyTextLength() {
        return getMessageBodyText().length();
    }

    /** The length of the text as one SMS: the subject and the body on a line of its own. */
    public int getMessageTextLength() {
        String subject = getSubject().trim();
        // Only the trimmed subject decides whether the subject is counted, but its untrimmed
        // length is added: subject " Hi" and body "abc" give 3 + 1 + 3 = 7, and an all-space
        // subject counts only the body.
        return subject.length() == 0 ? getMessageBodyTextLength() : getSubjectLength() + 1 + getMessageBodyTextLength();
    }

    public String getText(int page) {
        saveMessageText();
        // Page is 1-based; it saves first, so the current page returns what was typed.
        return item.getPage(page).getText();
    }

    // ---- pages and timing

    private MMSPage page() {
        return item.getPage(currentPage);
    }

    public int getPageCount() {
        return item.getPageCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        saveMessageText();
        // Clamped into range: page 0 becomes 1, and page 9 of 3 becomes 3.
        currentPage = Math.max(1, Math.min(page, getPageCount()));
        showPage();
    }

    /** Adds an empty page after the one shown and shows it. */
    public void insertNewPage() {
        saveMessageText();
        // The empty page goes right after the current one: on page 2 of 3, it becomes page 3 and
        // the old page 3 becomes page 4.
        item.insertPage(currentPage + 1);
        setCurrentPage(currentPage + 1);
    }

    /** Deletes the page shown; the last page is kept (emptied). */
    public void deletePage() {
        // Text on a removed page is discarded, so it is not saved first.
        if (getPageCount() > 1) {
            item.removePage(currentPage);
        } else {
            item.setText("", currentPage);
            page().setPicture(null);
            page().setVideo(null);
            page().setSound(null);
            page().setVibrate(false);
            page().clearPageTiming();
            page().clearItemTiming();
            bodyArea.setText("");
        }
        // After removing the last page, for example page 3 of 3, the view moves back to the new
        // last page, 2.
        currentPage = Math.min(currentPage, getPageCount());
        showPage();
    }

    /** Shows the page's text, its media and the attachments. */
    private void showPage() {
        // Overwrites the body area with the stored text, so callers must save the typed text first
        // or it is lost.
        bodyArea.setText(page().getText() == null ? "" : page().getText());
        pageLabel.setText(resources.getString("PageMenu") + " " + currentPage + "/" + getPageCount());
        // Rows are ordered picture, sound, video, vibration, then the message's attachments, which
        // show on every page.
        itemsModel.clear();
        addEntry(CONTENT_TYPE_IMAGE, page().getPicture());
        addEntry(CONTENT_TYPE_AUDIO, page().getSound());
        addEntry(CONTENT_TYPE_VIDEO, page().getVideo());
        addEntry(CONTENT_TYPE_VIBRATION, page().getVibration());
        Handle[] attachments = item.getAttachments();
        for (int i = 0; i < attachments.length; i++) {
            addEntry(CONTENT_TYPE_UNKNOWN, attachments[i]);
        }
        SMILColor color = item.getBackgroundColor();
        // Without a chosen colour, the default MMS background is used, and its matching foreground
        // colour is used too.
        bodyArea.setBackground((color == null ? SMILColor.DEFAULT_MMS_BG : color).color);
        bodyArea.setForeground((color == null ? SMILColor.DEFAULT_MMS_BG : color).getForegroundColor());
    }

    private void addEntry(int contentType, Handle handle) {
        if (handle != null) {
            itemsModel.addElement(new Entry(contentType, handle));
        }
    }

    private void mediaChanged() {
        saveMessageText();
        // On the event thread the page is redrawn at once; otherwise the redraw is queued there.
        if (EventQueue.isDispatchThread()) {
            showPage();
        } else {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    showPage();
                }
            });
        }
    }

    public boolean hasTiming(int page) {
        // Page is 1-based; true if the page has either page or item timing.
        return item.getPage(page).hasPageTiming() || item.getPage(page).hasItemTiming();
    }

    public boolean hasPageTiming() {
        return page().hasPageTiming();
    }

    public int getPageDuration() {
        return toSeconds(page().getTime());
    }

    public void setPageDuration(int seconds) {
        page().setTime(toMillis(seconds));
    }

    public void clearPageTiming() {
        page().clearPageTiming();
    }

    public boolean hasItemTiming() {
        return page().hasItemTiming();
    }

    public void clearItemTiming() {
        page().clearItemTiming();
    }

    public boolean hasTextItemTiming() {
        return page().hasTextItemTiming();
    }

    public int getTextStartTime() {
        return toSeconds(page().getTextBegin());
    }

    public int getTextDuration() {
        return toSeconds(page().getTextDuration());
    }

    public void setTextItemTiming(int start, int duration) {
        saveMessageText();
        page().setTextItemTiming(toMillis(start), toMillis(duration));
    }

    public boolean hasAudioItemTiming() {
        return page().hasAudioItemTiming();
    }

    public int getAudioStartTime() {
        return toSeconds(page().getSoundBegin());
    }

    public int getAudioDuration() {
        return toSeconds(page().getSoundDuration());
    }

    public boolean getAudioLoop() {
        return page().getSoundLoop();
    }

    public void setAudioItemTiming(int start, int duration, boolean loop) {
        page().setAudioItemTiming(toMillis(start), toMillis(duration), loop);
    }

    private static int toSeconds(int millis) {
        // Integer division drops the remainder, so 2500 ms becomes 2 seconds; INDEFINITE_DURATION
        // passes unchanged.
        return millis == INDEFINITE_DURATION ? INDEFINITE_DURATION : millis / 1000;
    }

    private static int toMillis(int seconds) {
        // For example, 3 seconds becomes 3000 ms; values above about 2.1 million seconds overflow
        // int.
        return seconds == INDEFINITE_DURATION ? INDEFINITE_DURATION : seconds * 1000;
    }

    /** What the user is on: the text, a medium of the list, or nothing. */
    public int getSelectedContentType() {
        // Focus in the body wins over any selection in the item list.
        if (bodyArea.isFocusOwner()) {
            return CONTENT_TYPE_TEXT;
        }
        Entry entry = (Entry) itemsList.getSelectedValue();
        // With nothing selected, the result is NO_CONTENT_IN_FOCUS.
        return entry == null ? NO_CONTENT_IN_FOCUS : entry.contentType;
    }

    // ---- media and attachments

    public Handle getPicture() {
        return page().getPicture();
    }

    public Handle getVideo() {
        return page().getVideo();
    }

    public Handle getSound() {
        return page().getSound();
    }

    public Handle getPicture(int page) {
        return item.getPage(page).getPicture();
    }

    public Handle getVideo(int page) {
        return item.getPage(page).getVideo();
    }

    public Handle getSound(int page) {
        return item.getPage(page).getSound();
    }

    public boolean getVibrate(int page) {
        return item.getPage(page).getVibrate();
    }

    public Handle getVibration(int page) {
        return item.getPage(page).getVibration();
    }

    public void insertPicture(Handle picture) {
        page().setPicture(picture);
        mediaChanged();
    }

    public void insertVideo(Handle video) {
        page().setVideo(video);
        mediaChanged();
    }

    public void insertSound(Handle sound) {
        page().setSound(sound);
        mediaChanged();
    }

    public void insertVibrate() {
        page().setVibrate(true);
        mediaChanged();
    }

    public void removeVibrateMedia() {
        page().setVibrate(false);
        mediaChanged();
    }

    public void removeAllVisualMedia() {
        page().setPicture(null);
        page().setVideo(null);
        mediaChanged();
    }

    public void removeAllAudioMedia() {
        page().setSound(null);
        page().setVibrate(false);
        mediaChanged();
    }

    public void insertAttachment(Handle attachment) {
        // Attachments belong to the whole message, not to a page.
        item.addAttachment(attachment);
        mediaChanged();
    }

    public Handle[] getNonInlineAttachments() {
        return item.getAttachments();
    }

    public boolean messageHasInlineAttachment() {
        // Walks the pages 1-based and stops at the first one with an attachment.
        for (int i = 1; i <= getPageCount(); i++) {
            if (item.getPage(i).hasAttachment()) {
                return true;
            }
        }
        return false;
    }

    public boolean messageHasNonInlineAttachment() {
        return item.getAttachments().length > 0;
    }

    /** The medium or attachment chosen in the list, or null. */
    public Handle getSelectedAttachment() {
        Entry entry = (Entry) itemsList.getSelectedValue();
        return entry == null ? null : entry.handle;
    }

    /** Takes the chosen medium or attachment out of the message. */
    public void removeItem() {
        Entry entry = (Entry) itemsList.getSelectedValue();
        if (entry == null) {
            return;
        }
        // Page media come from the current page's rows, so they are cleared on that page; any
        // other row is an attachment, removed from the message by its handle.
        switch (entry.contentType) {
        case CONTENT_TYPE_IMAGE:
            page().setPicture(null);
            break;
        case CONTENT_TYPE_AUDIO:
            page().setSound(null);
            break;
        case CONTENT_TYPE_VIDEO:
            page().setVideo(null);
            break;
        case CONTENT_TYPE_VIBRATION:
            page().setVibrate(false);
            break;
        default:
            item.removeAttachment(entry.handle);
        }
        mediaChanged();
    }

    // ---- options and content IDs

    public int getSenderVisibility() {
        return item.getSenderVisibility();
    }

    public void setSenderVisibility(int visibility) {
        item.setSenderVisibility(visibility);
    }

    public int getMessagePriority() {
        return item.getPriority();
    }

    public void setMessagePriority(int priority) {
        item.setPriority(priority);
    }

    public SMILColor getBackgroundColor() {
        return item.getBackgroundColor();
    }

    public void setBackgroundColor(SMILColor color) {
        item.setBackgroundColor(color);
        // Redraws so the body area picks up the new colours.
        mediaChanged();
    }

    /** The content ID of the text of the page with this index (from 0). */
    public String getContentID(int pageIndex) {
        // MessageMMSItem builds "text" plus the index, so page 1 has the ID text0.
        return item.getContentID(pageIndex);
    }

    public String getContentID(Handle media, int index) {
        // An attachment gives "attachment" plus index, a vibration gives "vibration" plus index,
        // and any other medium gives its type's part before '/', so image/png with index 2 gives
        // image2.
        return item.getContentID(media, index);
    }
}
