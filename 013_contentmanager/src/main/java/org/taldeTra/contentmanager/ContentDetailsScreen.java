/*
 * Builds a read-only text page that describes one content item and shows it in an internal frame
 * with a Back menu and a Go To Site menu. The constructor lays out the menus and an empty text
 * pane, then starts a background thread. That thread queries the handle, a media player for
 * metadata and duration, the theme and the DRM helper, and appends localized label and value lines
 * to a buffer. Only once the buffer is complete does it hand the text, the frame title and the
 * right menu's enabled state to the event thread. The same pass records the last link found in
 * URLString, which Go To Site launches through the platform content manager; Back and Escape both
 * ask the screen owner to cancel.
 */
package org.taldeTra.contentmanager;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.MetaDataControl;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.drm.oma.Content;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeServiceException;

import org.taldeTra.basickit.drm.DRMRightsHelper;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 *         Screen showing the details of a content item (name, date, type,
 *         location, size, theme and digital rights information).
 */
public class ContentDetailsScreen extends JInternalFrame implements
        ActionListener, ContentMgrConstants {

    /**
     * Loaded in initComponents before the background thread starts, so fillDetails and
     * getFileExtension can look up every label and the NoInfo fallback.
     */
    private ResourceBundle resourceBundle = null;

    // 60 * 1024
    private static final int MAX_DETAILS_IMAGE_SIZE = 61440;

    // Action Commands
    public static final String
            BACK_CMD = "content_details_back",
            GOTO_SITE_CMD = "content_details_gotoSite",
            CANCEL_CMD = "content_details_cancel";

// Client Properties
    private static final String ACTIVE_TEXT = "net.taldeTra.swing.activetext.url";

    // The EXIF date format
    private static final String EXIF_DATE_FORMAT = "yyyy:MM:dd HH:mm:ss";
    private static final String JPEG_MIME_TYPE = "image/jpeg";

    /**
     * Receives CANCEL_CMD when the user leaves this screen by Back or Escape.
     */
    private ScreenOwner screenOwner;

    private JMenu rightMenu;    // right menu - needed to enable/disable goto website

    /**
     * Holds the whole details text as one string, replaced in a single setText call once the
     * background pass finishes.
     */
    private JTextPane textComponent;

    /**
     * Link opened by Go To Site. It is written on the background thread, and the menu that reads
     * it stays disabled until that thread has finished and found a non-empty link.
     */
    private String URLString;

    public ContentDetailsScreen(ScreenOwner owner, final Handle handle, final int fileType) {

        screenOwner = owner;
        // Must run before the thread is started, because fillDetails uses resourceBundle,
        // textComponent and rightMenu.
        initComponents();

        // The lookups (player prefetch, image decoding, information-service calls) run off the
        // event thread so the frame can appear at once with empty text.
        new Thread() {
            public void run() {
                fillDetails(handle, fileType);
            }
        }.start();
    }

    protected void initComponents() {

        resourceBundle = ResourceBundle.getBundle(
                "org/taldeTra/contentmanager/resources");

        // Building the menu bar calls createRightMenu, which assigns rightMenu; the setEnabled
        // call below depends on this having happened first.
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{
            createLeftMenu(),
            createRightMenu()
        })
        );

        textComponent = new JTextPane();

        JScrollPane picturePanel = new JScrollPane(textComponent,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        getContentPane().add(picturePanel);

        textComponent.setBorder(null);
        textComponent.setEditable(false);
        textComponent.setOpaque(false);
        textComponent.setFocusable(true);
        textComponent.putClientProperty(ACTIVE_TEXT, Boolean.TRUE);
        picturePanel.setBorder(null);

        // Escape sends CANCEL_CMD to actionPerformed while focus is anywhere inside the frame,
        // taking the same exit path as Back.
        registerKeyboardAction(this, CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        SimpleAttributeSet set = new SimpleAttributeSet();
        set.addAttribute(StyleConstants.Underline, Boolean.TRUE);

        // Go To Site starts disabled and is enabled only if fillDetails finds a theme URL, a
        // content URI or a rights issuer.
        rightMenu.setEnabled(false);

        // clear the text field to start anew
        textComponent.setText("");
    }

    /**
     * Collects the details of the content and shows them on the event thread.
     *
     * @param handle the content handle
     * @param fileType the content type
     */
    private void fillDetails(Handle handle, int fileType) {

        final StringBuffer textBuffer = new StringBuffer();
        final StringBuffer titleBuffer = new StringBuffer();

        String unknustring = resourceBundle.getString("NoInfo");
        boolean enabled = false;
        URLString = "";
        Theme theme = null;
        Player playerForMeta = null;
        Object playerForRate = null;
        long mediaDuration = 0;

        try {
            // theme content
            if(fileType == CONTENT_TYPE_THEMES) {
                // The theme is fetched only for theme content; every later theme section is keyed
                // on theme being non-null rather than on fileType.
                theme = (Theme) handle.getTypedObject(
                    Theme.class);
            }

            // To get the title/author for a media file, & get the duration of
            // Audio/Media files

            try {
                // Any failure, for example on content no player can handle, is swallowed and
                // leaves playerForMeta null, which skips title, author and duration.
                playerForMeta = Manager.createPlayer(handle.getURI());
            } catch (Exception e) {}

            String titlestring = null;
            String artiststring = null;

            if(null != playerForMeta) {
                try {
                    // Prefetching moves the player far enough that its duration and controls can
                    // be queried; on MediaException the duration stays 0 and no Length line is
                    // written.
                    playerForMeta.prefetch();
                    mediaDuration = playerForMeta.getDuration();
                } catch(MediaException me) {}

                try {
                    MetaDataControl metadata;
                    // MMAPI resolves this short control name within its control package; a null
                    // result simply means the player offers no metadata.
                    metadata = (MetaDataControl) playerForMeta.
                        getControl("MetaDataControl");
                    if(null != metadata) {
                        try {
                            titlestring = metadata.getKeyValue("title");
                            if(titlestring != null) {
                                titlestring = titlestring.trim();
                            }
                        } catch(IllegalArgumentException ex) { /* ok */ }
                        try {
                            artiststring = metadata.getKeyValue("author");
                            if(artiststring != null) {
                                artiststring = artiststring.trim();
                            }
                        } catch(IllegalArgumentException ex) { /* ok */ }

                        try {
                            String rateString = metadata.getKeyValue("date");
                            if(rateString != null) {
                                rateString = rateString.trim();
                            }
                        } catch(IllegalArgumentException ex) { /* ok */ }
                    }
                } catch(IllegalStateException ie) { /* ok */ }
                // The player is only used for probing, so it is released as soon as the metadata
                // has been read.
                playerForMeta.close();
            }

            // When the media has no usable title, the handle's name attribute is used instead,
            // trimmed the same way.
            if(titlestring == null || titlestring.length() == 0) {
                titlestring = handle.getAttribute("name");
                if(titlestring != null) {
                    titlestring = titlestring.trim();
                }
            }

            // Handle filename
            if(titlestring != null && !(titlestring.length() == 0)) {
                // titleBuffer receives the chosen title and is copied straight into the Name line.
                titleBuffer.append(titlestring);
                textBuffer.append(resourceBundle.getString("Name"));
                textBuffer.append(titleBuffer.toString() + "\n");
            }
            // Handle artist
            if(artiststring != null && !(artiststring.length() == 0)) {
                textBuffer.append(resourceBundle.getString("Author"));
                textBuffer.append(artiststring + "\n");
            }
            // Handle file date
            textBuffer.append(resourceBundle.getString("Date"));
            // The attribute is parsed as milliseconds since the epoch and formatted with the
            // default locale's short date and time styles; when it is absent, the NoInfo text is
            // shown.
            String lastModifiedDate = handle.getAttribute("modified_time");
            if(lastModifiedDate != null) {
                Date date = new Date(Long.parseLong(lastModifiedDate));
                DateFormat dateFormatter = DateFormat.getDateTimeInstance(
                        DateFormat.SHORT, DateFormat.SHORT);
                String formattedDate = dateFormatter.format(date);
                textBuffer.append(formattedDate + "\n");
            } else {
                textBuffer.append(unknustring + "\n");
            }

            // For SVC_Theme files, set theme details
            if(null != theme) {

                try {
                    if(theme.isInstalled()) {
                        textBuffer.append(resourceBundle.getString("DetailsTitle"));
                        textBuffer.append(theme.getAttribute("title") + "\n");
                    }
                } catch(ThemeServiceException te) { }

                // Vendor
                textBuffer.append(resourceBundle.getString("Vendor"));
                textBuffer.append(theme.getAttribute("vendor") + "\n");
                // Version
                textBuffer.append(resourceBundle.getString("Version"));
                textBuffer.append(theme.getAttribute("version") + "\n");
                // Web URL
                URLString = theme.getAttribute("infoUrl");
                // Requires more than one character, so an empty or single-character infoUrl
                // neither adds a Web line nor enables Go To Site.
                if(URLString != null && URLString.length() > 1) {
                    textBuffer.append(resourceBundle.getString("Web"));
                    textBuffer.append(URLString);
                    textBuffer.append(" \n");
                    enabled = true;
                }
            }

            // File Type
            textBuffer.append(resourceBundle.getString("FileType"));

            String fileext = getFileExtension(handle, fileType);
            textBuffer.append(fileext + "\n");

            // Storage Location
            textBuffer.append(resourceBundle.getString("Location"));
            int storageLocation = handle.getStorageAttributes();
            // Tests the STORAGE_CARD bit mask; any handle without that bit is reported as on the
            // handset.
            if((storageLocation & Handle.STORAGE_CARD) == Handle.STORAGE_CARD) {
                textBuffer.append(resourceBundle.getString("RemovableCard"));
            } else {
                textBuffer.append(resourceBundle.getString("Handset"));
            }
            // Status
            if((storageLocation & 0x10000) == 0x10000) {
                textBuffer.append(", " + resourceBundle.getString("ReadOnly"));
            }
            textBuffer.append("\n");

            // Add Info (length, dimensions, size) here
            // Length
            if(mediaDuration > 0) {
                int durationMinutes = 0;
                int durationHours = 0;

                // duration is in microseconds
                int durationSeconds = (int) (mediaDuration / 1000000);

                // MMAPI durations are in microseconds, and values of 0 or less are never shown.
                // For example, 3,725,000,000 µs gives 3725 s, which becomes 62 min 5 s and then 1
                // h 2 min 5 s, printed as 01:02:05.
                if(durationSeconds >= 60) {
                    durationMinutes = durationSeconds / 60;
                    durationSeconds = durationSeconds % 60;

                    if(durationMinutes >= 60) {
                        durationHours = durationMinutes / 60;
                        durationMinutes = durationMinutes % 60;
                    }
                }
                DecimalFormat decimalFormat = new DecimalFormat("00");
                textBuffer.append(resourceBundle.getString("Length"));
                textBuffer.append(decimalFormat.format(durationHours));
                textBuffer.append(":");
                textBuffer.append(decimalFormat.format(durationMinutes));
                textBuffer.append(":");
                textBuffer.append(decimalFormat.format(durationSeconds));
                textBuffer.append("\n");
            }
            // Size
            textBuffer.append(resourceBundle.getString("FileSize"));
            String sizeStr = null; // optional attribute //
            sizeStr = handle.getAttribute("size");
            // The displayed size comes from InfoAdapter with NoInfo as its fallback; sizeStr is
            // read separately only to decide below whether a picture is small enough to decode.
            textBuffer.append(InfoAdapter.getFormattedFileSize(handle,
                    resourceBundle.getString("NoInfo")));
            textBuffer.append("\n");

            // Image Dimensions
            if(fileType == CONTENT_TYPE_PICTURES) {

                textBuffer.append(resourceBundle.getString("Dimensions"));

                String dimString = unknustring;

                BufferedImage img = null;
                // Pictures are decoded only when the size attribute is present, non-empty and at
                // most MAX_DETAILS_IMAGE_SIZE. Otherwise, or when decoding returns null, throws,
                // or runs out of memory, the dimensions read NoInfo.
                if(null != sizeStr) {
                    if(sizeStr.length() > 0 &&
                            Integer.parseInt(sizeStr) <= MAX_DETAILS_IMAGE_SIZE) {
                        try {
                            URL imgURL = new URL(handle.getURI());
                            img = ImageIO.read(imgURL);
                            if (null != img) {
                                int width = img.getWidth();
                                int height = img.getHeight();
                                dimString = width + " x " + height;
                                // Only the width and height are kept, so the decoded image is
                                // released straight away.
                                img = null;
                            }
                        } catch(Exception ex) { /* can ignore */
                        } catch(OutOfMemoryError ose) { /* can ignore */
                        }
                    } // end if, size <= limit
                } // endif null sizeStr
                textBuffer.append(dimString + "\n");
            }

            // Description
            if(null != theme) {
                textBuffer.append(resourceBundle.getString("Description"));
                textBuffer.append(theme.getAttribute("description") + "\n");
            }

            // oma1 digital rights
            Content rights = DRMRightsHelper.getDRMContent(handle);

            // The whole Digital Rights section appears only for content the DRM helper returns
            // rights for.
            if(null != rights) {
                // Digital rights header
                textBuffer.append(resourceBundle.getString("DigitalRightsInfo") + "\n");

                // Rights
                textBuffer.append(resourceBundle.getString("Rights"));
                if(DRMRightsHelper.haveRightsExpired(rights, fileType)) {
                    textBuffer.append(resourceBundle.getString("RightsExpired") + "\n");
                } else {
                    String rightInfo = DRMRightsHelper.getRightsDesciption(
                            rights, fileType);
                    textBuffer.append(rightInfo);
                    // An empty rights description is replaced by the NoInfo line, so the Rights
                    // label never stands alone.
                    if(rightInfo.length() == 0) {
                        textBuffer.append(unknustring + "\n");
                    }
                }

                // Content URI
                String value = handle.getAttribute("ContentURI");
                // Links found later override earlier ones in URLString: the theme infoUrl is
                // replaced by a ContentURI longer than one character, and both are replaced by any
                // non-empty Rights-Issuer.
                if(value != null && value.length() > 1) {
                    textBuffer.append(resourceBundle.getString("ContentURI"));
                    textBuffer.append(value);
                    textBuffer.append(" \n");
                    URLString = value;
                    enabled = true;
                }
                // Rights Issuer
                textBuffer.append(resourceBundle.getString("Rights-Issuer"));
                value = handle.getAttribute("Rights-Issuer");
                // Unlike ContentURI, the Rights-Issuer line is always written, with NoInfo when
                // the attribute is missing or empty.
                if(value != null && !(value.length() == 0)) {
                    URLString = value;
                    enabled = true;
                } else {
                    value = unknustring;
                }
                textBuffer.append(value + " \n");
                // Content Vendor
                textBuffer.append(resourceBundle.getString("Vendor"));
                value = handle.getAttribute("Content-Vendor");
                if(value == null || value.length() == 0) {
                    value = unknustring;
                }
                textBuffer.append(value + "\n");
            } // end if

        } catch(InformationServiceException ir) {
            // The buffer is not cleared on failure, so whatever lines were built before the
            // information-service error are still displayed below.
            ir.getStackTrace();
        }

        // For themes, the frame title prefers the theme's title attribute, then the handle name,
        // then the handle URI if reading the name fails. For other content it is the name, and ""
        // if reading it fails.
        String title = "";
        try {
            if(null != theme) {
                title = theme.getAttribute("title");
                if(title == null) {
                    try {
                        title = handle.getAttribute("name");
                    } catch(InformationServiceException ex) {
                        title = handle.getURI();
                    }
                }
            } else {
                title = handle.getAttribute("name");
            }
            if(title != null) {
                title = title.trim();
            }
        } catch(InformationServiceException ex) { }

        final String nameTitle = title;
        final boolean enableRightMenu = enabled;

        // Swing components may be touched only on the event thread, so all results are captured in
        // final locals and applied together here.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setTitle(nameTitle);
                // Every details frame uses the same generic file icon, whatever the content type.
                Icon fileicon = ContentUtil.getIcon("file.generic");
                setFrameIcon(fileicon);
                textComponent.setText(textBuffer.toString());
                rightMenu.setEnabled(enableRightMenu);
                // ensure top of page is visible
                textComponent.setCaretPosition(0);
            } // end run()
        });

    }

    // String describing the file type of the content
    private String getFileExtension(Handle h, int fileType) {

        // Content types not listed in the switch keep this NoInfo text.
        String extension = resourceBundle.getString("NoInfo");

        switch(fileType) {
            case CONTENT_TYPE_AUDIO:
            case CONTENT_TYPE_PICTURES:
            case CONTENT_TYPE_VIDEO:
            case CONTENT_TYPE_RINGTONES:
                // derived from the MIME subtype
                String type = h.getType();
                // Media types use the MIME subtype. For example, "audio/mpeg" maps to the MP3
                // label, "image/vnd.wap.wbmp" to the WBMP label, and "image/png" gives "png". A
                // type with no slash keeps NoInfo.
                int slashIndex = type.lastIndexOf('/');
                if(slashIndex >= 0) {
                    if(type.startsWith("audio") &&
                            (type.substring(slashIndex + 1).trim().equals("mpeg"))) {
                        extension = resourceBundle.getString("MP3");
                    } else if(type.startsWith("image") &&
                            (type.substring(slashIndex + 1).trim().equals("vnd.wap.wbmp"))) {
                        extension = resourceBundle.getString("WBMP");
                    } else {
                        extension = type.substring(slashIndex + 1);
                    }
                }
                break;
            case CONTENT_TYPE_TEXT_NOTES:
                // Non-media types get a fixed extension string that is not localized.
                extension = "txt";
                break;
            case CONTENT_TYPE_VOICE_NOTES:
                extension = "amr";
                break;
            case CONTENT_TYPE_BACKUPS:
                extension = "Backup";
                break;
            case CONTENT_TYPE_THEMES:
                extension = "sjt";
                break;
            case CONTENT_TYPE_APP_INSTALLER:
                extension = "jad";
                break;
            case CONTENT_TYPE_APPLICATION:
                extension = "jnlp";
                break;
            default:
                break;
        }

        return extension;
    }


    protected JMenu createLeftMenu() {
        // Back carries BACK_CMD, which actionPerformed treats the same as Escape.
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Back"), BACK_CMD, this);
    }

    protected JMenu createRightMenu() {
        // The menu is kept in rightMenu so its enabled state can follow whether a link was found.
        rightMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("GoToSite"), GOTO_SITE_CMD, this);
        return rightMenu;
    }

    public void actionPerformed(ActionEvent ev) {

        String cmdName = ev.getActionCommand();

        // Go To Site launches URLString through the platform ContentManager service with the
        // "browse" action and the URL MIME type.
        if(cmdName.equals(GOTO_SITE_CMD)) {

            ((ContentManager) TaldeTraPlatform.getService(
                     ContentManager.class)).launch(
                    URI.create(URLString), "browse",
                    "application/vnd.taldetra.url");
        } else if(cmdName.equals(CANCEL_CMD) ||
                cmdName.equals(BACK_CMD)) {
            // Both Back and Escape report CANCEL_CMD to the owner, which decides how the screen is
            // dismissed.
            screenOwner.commandRequest(CANCEL_CMD, null);
        }
    }

}
