/*
 * Shows the parts of one MMS message as a list of attachments and lets the user view, save or
 * import them. init first turns the message parts, minus the SMIL presentation part, into named
 * Attachment entries through AttachmentList, then builds the menus and the JList that displays
 * them. actionPerformed dispatches menu and key commands on the selected entry: viewing goes
 * through ContentType to the platform ContentManager, vCard and vCalendar parts are imported into
 * PIM lists, and other parts are saved under a name the user confirms. Imports and saves are
 * queued as threads on ThreadWorkerProxy and report the outcome with a popup. Each time the
 * options menu opens, a listener enables View and Save according to the selected part's MIME type.
 */
package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.wireless.messaging.MessagePart;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.message.MMSMultipartMessage;

import org.taldeTra.basickit.info.SupportedContentType;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
 * The constructor only stores the message; init must run before the screen is used, because
 * attachments, displayList and both menu fields stay null until then.
 */
public class MessageMMSAttachmentsScreen extends MessageScreen {
    /**
     * Action command strings shared by the menu items created in createRightMenu and the dispatch
     * in actionPerformed.
     */
    private static final String MMSATT_VIEW = "mms_attachment_view";
    private static final String MMSATT_SAVE = "mms_attachment_save";
    private static final String MMSATT_HELP = "mms+attachment_help";

    /**
     * Source of the listed parts, the target of file saves, and the message used to build handler
     * URIs.
     */
    private MMSMultipartMessage message;
    /**
     * Attachment objects in message part order, filled by init and copied into the list model by
     * makeDisplayList.
     */
    private List attachments;
    private JList displayList;
    /**
     * Kept as fields so EnableDisableMenuItemListener can enable or disable them each time the
     * menu opens.
     */
    private JMenu saveMenuItem;
    private JMenu viewMenuItem;

    public static final String MESSAGING_MMS_ICON = "messaging.mms";

    public MessageMMSAttachmentsScreen(ScreenOwner owner, Container container,
            MMSMultipartMessage message) {
        super(owner, container);
        this.message = message;
    }

    public void init() {
        // The attachment list must exist before initComponents runs, because makeDisplayList
        // builds its model from attachments.toArray(); reversing these two calls would fail on a
        // null list.
        this.attachments = getAttachments();

        initComponents();
    }

    private List getAttachments() {
        AttachmentList attachmentList = new AttachmentList();

        // A SMIL presentation part, if one is found, is left out of the list; the check compares
        // references, so only that exact part object is skipped.
        MessagePart smilPresentationPart = MMSPartsHelper.getSMILPresentationPart(message);
        MessagePart[] parts = message.getMessageParts();

        // A null parts array yields an empty list, and null entries inside the array are skipped.
        if (parts != null) {
            for (int i = 0; i < parts.length; i++)
                if ((smilPresentationPart == null || parts[i] != smilPresentationPart))
                		if(parts[i] != null) {
                			attachmentList.add(parts[i]);
				}
        }

        return attachmentList.getAttachments();
    }

    protected void initComponents() {
        super.initComponents();

        JMenuBar menuBar = new JMenuBar();
        // Done sends the same msg_scrn_cancel command that the Escape key sends from the list.
        menuBar.add(ScreenMenus.createSingleMenu(
                resources.getString("Done"), "msg_scrn_cancel", this));
        menuBar.add(createRightMenu());

        setJMenuBar(menuBar);
        setFrameIcon(MessageHelper.getIcon(MESSAGING_MMS_ICON));
        setTitle(resources.getString("Attachments"));
        // makeDisplayList also adds the list's scroll pane to the content pane, so this call fills
        // the screen as well as setting the field.
        this.displayList = makeDisplayList();
    }

    private JMenu createRightMenu() {
        // The options menu holds Save, View and Help; its menu listener recomputes which of Save
        // and View are enabled whenever the menu is opened.
        JMenu menu = new JMenu(resources.getString("MessageOpts"));

        this.saveMenuItem = ScreenMenus.createSingleMenu(
                resources.getString("Save"),
                MMSATT_SAVE, this);
        menu.add(this.saveMenuItem);
        this.viewMenuItem = ScreenMenus.createSingleMenu(
                resources.getString("View"),
                MMSATT_VIEW, this);
        menu.add(this.viewMenuItem);

        ScreenMenus.addMenuItem(menu, resources.getString("Help"), MMSATT_HELP, this);
        menu.addMenuListener(new EnableDisableMenuItemListener());

        return menu;
    }

    private JList makeDisplayList() {
        ListCellDataModel dm = new ListCellDataModel(
                new MessageMMSAttachmentAdapter(),
                null, attachments.toArray());

        JList list = new JList();
        list.setModel(dm);

        JScrollPane scp = new JScrollPane(list);

        // F3 sends the select command, which actionPerformed treats like View, and Escape sends
        // the cancel command; WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes both keys work while the
        // list has focus.
        list.registerKeyboardAction(this, "msg_scrn_select",
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        list.registerKeyboardAction(this, "msg_scrn_cancel",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        getContentPane().add(scp, BorderLayout.CENTER);

        return list;
    }

    protected void setTitle() {
        setTitle(resources.getString("Attachments"));
    }

    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // F3 and the View menu item share this path; with no selection nothing happens.
        if (cmd.equals("msg_scrn_select") || cmd.equals(MMSATT_VIEW)) {
            if (getSelectedMessagePart() != null) {
                launchContentHandler(getSelectedMessagePart());
            }
        } else if (cmd.equals("msg_scrn_cancel")) {
            // Closing is handed to the commander with no extra data.
            commander.commandRequest(cmd, null);
        } else if (cmd.equals(MMSATT_SAVE)) {
            // Save branches on the part's MIME type in saveAttachment(Attachment); with no
            // selection nothing happens.
            Attachment a = getSelectedAttachment();
            if (a != null)
                saveAttachment(a);
        } else if (cmd.equals(MMSATT_HELP)) {
            displayHelp("MessageAttachmentsHelp");
        } else {
            // Any other command is only logged to standard error.
            System.err.println("MessageMMSAttachmentScreen.actionPerformed(): unexpected command "
                    + cmd);
        }

    }

    /**
     * Returns null when no row is selected, and the menu listener relies on that to disable both
     * items.
     */
    private MessagePart getSelectedMessagePart() {
        MessagePart messagePart = null;

        if (getSelectedAttachment() != null) {
            messagePart = getSelectedAttachment().messagePart;
        }

        return messagePart;
    }

    private Attachment getSelectedAttachment() {
        // The list model holds the Attachment objects built by AttachmentList, so the selected
        // value is cast back to Attachment.
        return (Attachment) this.displayList.getSelectedValue();
    }

    private void launchContentHandler(MessagePart p) {
        // The first ContentType whose prefix matches is used; an unmatched MIME type does nothing,
        // and a launch that throws prints its stack trace and shows the ViewContentError warning.
        ContentType ct = ContentType.getContentType(p.getMIMEType());
        if (ct != null) {
            try {
                ct.launchHandler(message, p);
            } catch (Exception e) {
                e.printStackTrace();
                displayWarning("ViewContentError");
            }
        }
    }

    private void saveAttachment(Attachment attachment) {
        MessagePart p = attachment.messagePart;
        String contentType = p.getMIMEType();

        // vCard and vCalendar parts go to the PIM confirmation dialog; every other type goes to
        // the file name dialog, prefilled with the attachment's display name.
        if (contentType.equals("text/x-vcard") || contentType.equals("text/x-vcalendar")) {
            saveToPIM(p, attachment.name);
        } else {
            saveAttachment(p, attachment.name);
        }
    }

    private void saveToPIM(MessagePart p, String itemName) {
        new SaveToPIMPane(p, itemName).createInternalFrame(this, resources.getString("AddItem"));
    }

    /**
     * Confirmation dialog with Add and Cancel options; choosing Add starts the import that matches
     * the part's MIME type.
     */
    private class SaveToPIMPane extends JOptionPane implements PropertyChangeListener {
        private MessagePart messagePart;
        private String add;
        private String cancel;

        public SaveToPIMPane(MessagePart messagePart, String itemName) {
            this.messagePart = messagePart;

            add = resources.getString("Add");
            cancel = resources.getString("Cancel");
            setOptions(new Object[] {
                    add,
                    cancel
            });

            String contentType = this.messagePart.getMIMEType();

            StringBuffer messageText = new StringBuffer();

            // The message text is the warning string, the item name, then ToPeople or ToCalendar;
            // for example a part named card.vcf produces the warning, then card.vcf, then the
            // ToPeople string.
            messageText.append(resources.getString("SaveToPIMWarning")).append(" ");
            messageText.append(itemName).append(" ");

            if (contentType.equals("text/x-vcard")) {
                messageText.append(resources.getString("ToPeople"));
                setMessage(messageText.toString());
            } else if (contentType.equals("text/x-vcalendar")) {
                messageText.append(resources.getString("ToCalendar"));
                setMessage(messageText.toString());
            }

            setMessageType(WARNING_MESSAGE);
            // JOptionPane sets its value property when an option is chosen, so this listener runs
            // once the user presses Add or Cancel.
            addPropertyChangeListener(VALUE_PROPERTY, this);
        }

        public void propertyChange(PropertyChangeEvent e) {
            Object selectedValue = getValue();

            // Cancel, or any value other than the Add string, leaves the PIM untouched.
            if (add.equals(selectedValue)) {
                String contentType = messagePart.getMIMEType();

                if (contentType.equals("text/x-vcard")) {
                    saveVcard(messagePart);
                } else if (contentType.equals("text/x-vcalendar")) {
                    saveVcal(messagePart);
                }
            }
        }
    }

    private void saveVcard(MessagePart messagePart) {
        // The import is queued as a Thread on ThreadWorkerProxy; each parsed item is imported into
        // the contact list and committed on its own, then AttachmentSaved pops up, while a parse
        // or PIM error shows SaveFailed instead.
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                try {
                    PIMItem pimItems[] = getPIMItems(messagePart);
                    ContactList cl = (ContactList) getPIMList(PIM.CONTACT_LIST);
                    for (int i = 0; i < pimItems.length; ++i) {
                        Contact c = null;
                        if (pimItems[i] instanceof Contact) {
                            c = (Contact) pimItems[i];
                        }
                        cl.importContact(c).commit();
                    }

                    popupMessage("AttachmentSaved");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    popupMessage("SaveFailed");
                } catch (PIMException e) {
                    e.printStackTrace();
                    popupMessage("SaveFailed");
                }
            }
        });
    }

    /**
     * Same flow as saveVcard, importing into the event list instead of the contact list. Items
     * that are not events, such as a to-do, are not imported.
     */
    private void saveVcal(MessagePart messagePart) {
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                try {
                    PIMItem pimItems[] = getPIMItems(messagePart);
                    EventList el = (EventList) getPIMList(PIM.EVENT_LIST);
                    for (int i = 0; i < pimItems.length; ++i) {
                        Event e = null;
                        if (pimItems[i] instanceof Event) {
                            e = (Event) pimItems[i];
                            // Each event is committed as soon as it is imported, so events
                            // committed before a later PIMException stay saved even though
                            // SaveFailed is shown.
                            el.importEvent(e).commit();
                        }
                    }

                    popupMessage("AttachmentSaved");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    popupMessage("SaveFailed");
                } catch (PIMException e) {
                    e.printStackTrace();
                    popupMessage("SaveFailed");
                }
            }
        });
    }

    private PIMItem[] getPIMItems(MessagePart messagePart)
            throws PIMException, UnsupportedEncodingException {

        // The part's declared encoding is passed to fromSerialFormat as the character encoding,
        // which raises UnsupportedEncodingException when that encoding is not supported.
        String encoding = messagePart.getEncoding();
        InputStream is = messagePart.getContentAsStream();
        return PIM.getInstance().fromSerialFormat(is, encoding);
    }

    private PIMList getPIMList(int listType) throws PIMException {
        // Lists are opened write-only, because items are only added to them here.
        return PIM.getInstance().openPIMList(listType, PIM.WRITE_ONLY);
    }

    /**
     * File save dialog whose message is an editable text field; choosing Save passes the current
     * field text to saveAttachmentAs.
     */
    private class SaveAttachmentPane extends JOptionPane implements PropertyChangeListener {
        private MessagePart messagePart;
        private String save;
        private String cancel;
        private JTextField nameField;

        public SaveAttachmentPane(MessagePart messagePart, String attachmentFileName) {
            this.messagePart = messagePart;

            save = resources.getString("Save");
            cancel = resources.getString("Cancel");

            setOptions(new Object[] {
                    save,
                    cancel
            });

            // The field starts with the attachment's display name, and its text is read only when
            // the user presses Save, so edits made before that are kept.
            nameField = new JTextField(attachmentFileName);
            setMessage(nameField);

            setIcon(MessageHelper.getIcon(MESSAGING_MMS_ICON));

            addPropertyChangeListener(VALUE_PROPERTY, this);
        }

        public void propertyChange(PropertyChangeEvent e) {
            Object selectedValue = getValue();

            if (save.equals(selectedValue)) {
                String inputName = nameField.getText();
                saveAttachmentAs(messagePart, inputName);
            }
        }
    };

    private void saveAttachment(final MessagePart messagePart, final String inName) {
        new SaveAttachmentPane(messagePart, inName).createInternalFrame(this,
                resources.getString("SaveAttachmentAs"));
    }

    private void saveAttachmentAs(final MessagePart messagePart, final String inName) {
        // message.save writes the part under the chosen name on a worker thread; an
        // IllegalArgumentException or an IOException shows SaveFailed, and success shows
        // AttachmentSaved.
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                try {
                    message.save(messagePart, inName);
                    popupMessage("AttachmentSaved");
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                    popupMessage("SaveFailed");
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    popupMessage("SaveFailed");
                }
            }
        });
    }

    private void popupMessage(String messageTextKey) {
        // The key is looked up in the screen's resources before display, so callers pass resource
        // keys rather than text.
        PopupWindow.showPopupWindow(resources.getString(messageTextKey));
    }

    /**
     * Turns message parts into Attachment entries with display names, keeping one counter per
     * known content type so that unnamed parts can be numbered.
     */
    private class AttachmentList {
        private class ContentTypeCounter {
            public ContentType contentType;
            public int instanceCount;

            public ContentTypeCounter(ContentType contentType) {
                this.contentType = contentType;
                this.instanceCount = 0;
            }
        }

        private List contentTypeCounters;
        private List attachmentList;

        public AttachmentList() {
            this.contentTypeCounters = new ArrayList();
            this.attachmentList = new ArrayList();
        }

        public void add(MessagePart messagePart) {
            // The counter goes up for every part of a known type, even one that has a content
            // location; for example, an image with a location followed by an image without one
            // names the second image with the Picture type name followed by 2.
            ContentTypeCounter contentTypeCounter =
                    getContentTypeCounter(messagePart.getMIMEType());
            if (contentTypeCounter != null) {
                ++contentTypeCounter.instanceCount;
            }

            Attachment attachment = new Attachment(messagePart);

            String contentLocation = messagePart.getContentLocation();
            // A null or blank content location falls back to the type name plus count, or to the
            // UnknownContent string when the MIME type matches no ContentType.
            if (contentLocation == null || contentLocation.trim().equals("")) {
                if (contentTypeCounter != null) {
                    contentLocation = contentTypeCounter.contentType.getTypeName() + " "
                            + contentTypeCounter.instanceCount;
                } else {
                    contentLocation = resources.getString("UnknownContent");
                }
            }

            try {
                // Percent escapes in the location are decoded, so my%20photo.jpg is shown as my
                // photo.jpg; if UTF-8 is not supported, the undecoded text is used.
                attachment.name = URLDecoder.decode(contentLocation, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                attachment.name = contentLocation;
            }

            this.attachmentList.add(attachment);
        }

        public List getAttachments() {
            return this.attachmentList;
        }

        /**
         * Returns null for a null or unrecognised MIME type, in which case the part is neither
         * counted nor numbered.
         */
        private ContentTypeCounter getContentTypeCounter(String mimeType) {
            ContentTypeCounter contentTypeCounter = null;

            ContentType contentType = ContentType.getContentType(mimeType);
            if (contentType != null) {
                contentTypeCounter = getContentTypeCounter(contentType);
            }

            return contentTypeCounter;
        }

        /**
         * Counters are created on first use and stored, so each ContentType has at most one
         * counter per AttachmentList.
         */
        private ContentTypeCounter getContentTypeCounter(ContentType contentType) {
            ContentTypeCounter contentTypeCounter = findCounter(contentType);

            if (contentTypeCounter == null) {
                contentTypeCounter = new ContentTypeCounter(contentType);
                contentTypeCounters.add(contentTypeCounter);
            }

            return contentTypeCounter;
        }

        /**
         * Linear search by equals; ContentType does not override equals, so this matches the
         * identical constant, which is always one of the fixed static instances.
         */
        private ContentTypeCounter findCounter(ContentType contentType) {
            ContentTypeCounter result = null;

            Iterator it = contentTypeCounters.iterator();
            while (result == null && it.hasNext()) {
                ContentTypeCounter contentTypeCounter = (ContentTypeCounter) it.next();
                if (contentTypeCounter.contentType.equals(contentType)) {
                    result = contentTypeCounter;
                }
            }

            return result;
        }
    };

    private class MessageMMSAttachmentAdapter extends InfoAdapter {

        public void getIcons(Object item, Icon[] icons, boolean complete_info, boolean isSelected) {

            Attachment mpie = (Attachment) item;
            Icon sz = getIconFromMimeType(mpie.messagePart.getMIMEType());

            // The same MIME-derived icon is placed in all four icon slots, so the row looks the
            // same whether or not it is selected.
            icons[3] = sz;
            icons[2] = sz;
            icons[1] = sz;
            icons[0] = sz;
        }

        public void getText(Object item, String[] text, boolean complete_info, boolean isSelected) {

            Attachment mpie = (Attachment) item;
            MessagePart ma = mpie.messagePart;

            // Selected rows fill slots 0 and 1 with the name, plus the size on a second line when
            // it is not empty; other rows fill slots 2 and 3 with the name only.
            if (isSelected) {
                String t = mpie.name;
                String sz = getPartSize(ma);

                if (sz != null && !"".equals(sz))
                    t = t + "\n" + sz;

                text[1] = t;
                text[0] = t;
            } else {
                String t = mpie.name;
                text[3] = t;
                text[2] = t;
            }
        }

        private String getPartSize(MessagePart ma) {
            // The part length is a byte count, formatted for display by MessageHelper.
            return MessageHelper.byteCountToKBString(ma.getLength());
        }
    }

    /**
     * Pairs a message part with its display name; name is set by AttachmentList.add after
     * construction.
     */
    private class Attachment {
        public MessagePart messagePart;

        public String name;

        public Attachment(MessagePart messagePart) {
            this.messagePart = messagePart;
        }
    }

    /**
     * Fixed table of MIME prefixes, each paired with a resource key for its display name and an
     * optional handler launch command; entries without a command cannot be viewed.
     */
    private static class ContentType {
        private static final ContentType CONTENT_AUDIO =
                new ContentType("audio/", "Music", "open");
        private static final ContentType CONTENT_PICTURE =
                new ContentType("image/", "Picture", "open");
        private static final ContentType CONTENT_VIDEO =
                new ContentType("video/", "Video", "open");
        private static final ContentType CONTENT_TEXT =
                new ContentType("text/plain", "Text", "open");
        private static final ContentType CONTENT_VOICE_NOTE =
                new ContentType("audio/amr", "VoiceNote", "open");
        private static final ContentType CONTENT_RING_TONE =
                new ContentType("audio/x-tone-seq", "RingTone", "open");
        private static final ContentType CONTENT_THEME =
                new ContentType("application/vnd.taldetra.theme", "Theme");
        private static final ContentType CONTENT_BACKUP =
                new ContentType("application/vnd.taldetra.backup", "Backup");
        private static final ContentType CONTENT_APPLICATION =
                new ContentType("application/x-java-jnlp-file", "Application");
        private static final ContentType CONTENT_APPLICATION_INSTALLER =
                new ContentType("text/vnd.sun.j2me.app-descriptor", "ApplicationInstaller", "open");
        private static final ContentType CONTENT_PERSON =
                new ContentType("text/x-vcard", "Person");
        private static final ContentType CONTENT_EVENT =
                new ContentType("text/x-vcalendar", "Event");

        /**
         * Order matters because getContentType stops at the first entry whose prefix matches.
         */
        private static final ContentType[] CONTENT_TYPES = new ContentType[] {
                CONTENT_AUDIO,
                CONTENT_PICTURE,
                CONTENT_VIDEO,
                CONTENT_TEXT,
                CONTENT_VOICE_NOTE,
                CONTENT_RING_TONE,
                CONTENT_THEME,
                CONTENT_BACKUP,
                CONTENT_APPLICATION,
                CONTENT_APPLICATION_INSTALLER,
                CONTENT_PERSON,
                CONTENT_EVENT
        };

        private String mimePrefix;
        private String typeNameKey;

        private String handlerLaunchCommand;

        private ContentType(String mimePrefix, String typeNameKey) {
            this(mimePrefix, typeNameKey, null);
        }

        private ContentType(String mimePrefix, String typeNameKey, String handlerLaunchCommand) {
            this.mimePrefix = mimePrefix;
            this.typeNameKey = typeNameKey;
            this.handlerLaunchCommand = handlerLaunchCommand;
        }

        public String getTypeName() {
            return MessageCommonTransitions.getResourceBundle().getString(typeNameKey);
        }

        /**
         * Returns the first entry whose prefix the MIME type starts with; for example image/png
         * gives CONTENT_PICTURE, and text/x-vcard does not start with text/plain, so it reaches
         * CONTENT_PERSON. A null MIME type gives null.
         */
        public static ContentType getContentType(String mimeType) {
            ContentType ct = null;

            if (mimeType != null) {
                for (int i = 0; ct == null && i < CONTENT_TYPES.length; ++i) {
                    ContentType tempCT = CONTENT_TYPES[i];
                    if (tempCT.mimeTypeMatches(mimeType))
                        ct = tempCT;
                }
            }

            return ct;
        }

        /**
         * Unlike getContentType, this checks every matching entry and returns true if any of them
         * has a launch command; text/x-vcard matches only CONTENT_PERSON, which has none, so it
         * returns false.
         */
        public static boolean handlerExistsFor(String mimeType) {
            if (mimeType != null) {
                for (int i = 0; i < CONTENT_TYPES.length; ++i) {
                    ContentType tempCT = CONTENT_TYPES[i];
                    if (tempCT.mimeTypeMatches(mimeType) && tempCT.hasHandler())
                        return true;
                }
            }

            return false;
        }

        /**
         * Whether a type can be saved is decided by SupportedContentType, not by this table.
         */
        public static boolean canBeSaved(String mimeType) {
            return SupportedContentType.canBeSaved(mimeType);
        }

        private boolean mimeTypeMatches(String mimeType) {
            // A plain case-sensitive prefix test, so image/ matches every image subtype.
            return mimeType.startsWith(this.mimePrefix);
        }

        public boolean hasHandler() {
            return this.handlerLaunchCommand != null;
        }

        public void launchHandler(MMSMultipartMessage message, MessagePart messagePart)
                throws IOException, URISyntaxException {

            // Types without a launch command return silently, so callers see no error for them.
            if (this.handlerLaunchCommand != null) {
                URI uri = getUri(message, messagePart);
                String contentType = messagePart.getMIMEType();

                ContentManager service =
                        (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
                service.launch(uri, this.handlerLaunchCommand, contentType);
            }
        }

        private URI getUri(MMSMultipartMessage message, MessagePart messagePart)
                throws IOException, URISyntaxException {
            // The handle's URI string must parse as a java.net.URI, otherwise URISyntaxException
            // reaches launchContentHandler.
            String uriName = MessageHelper.getMessagePartHandle(message, messagePart).getURI();
            return new URI(uriName);
        }
    }

    private class EnableDisableMenuItemListener implements MenuListener {
        public void menuCanceled(MenuEvent e) {
        }

        public void menuDeselected(MenuEvent e) {
        }

        public void menuSelected(MenuEvent e) {
            // Runs each time the options menu opens, so the enabled states follow the row that is
            // selected at that moment.
            MessagePart selectedPart = getSelectedMessagePart();
            if (selectedPart == null) {
                // nothing selected: neither view nor save applies
                viewMenuItem.setEnabled(false);
                saveMenuItem.setEnabled(false);
                return;
            }
            String mimeType = selectedPart.getMIMEType();
            boolean hasHandler = ContentType.handlerExistsFor(mimeType);
            // View is enabled when some matching ContentType has a handler command, and Save
            // depends on SupportedContentType.canBeSaved.
            viewMenuItem.setEnabled(hasHandler);
            saveMenuItem.setEnabled(ContentType.canBeSaved(mimeType));
        }
    };
}
