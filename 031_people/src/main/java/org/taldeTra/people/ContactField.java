/*
 * Ties one value of a PIM Contact to the Swing label and editor used to show and change it. The
 * value is located by field id, by index in that field's value list, by attribute bits and, for
 * name arrays, by element position. getEditor builds one of two editors on demand. Most fields get
 * an in-place text field whose focus listener records the text on focus gain and commits it on
 * focus loss. Some fields get a button that hands editing to SupportedContactFields; their setters
 * write or locate the value, then commit on a ThreadWorkerProxy worker and refresh the button on
 * the event thread. getFieldValue renders and caches the display text and may settle the index on
 * first read, while commit writes editor text back through setFieldValue only when it differs from
 * the text seen at focus gain.
 */
package org.taldeTra.people;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.imageio.ScaledImage;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.people.ContactInfo;
import org.taldeTra.basickit.people.PeopleAccess;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;

/**
 * Holds where one contact value lives plus its lazily built label and editor. An index of -1 means
 * no value slot is known yet; reads and writes fill it in later.
 */
public class ContactField {
    private static final boolean DEBUG = false;
    public static final boolean DEBUG_LABEL = false;
    private static final boolean DEBUG_SPEED_DIAL = false;
    
    /**
     * Shared by all instances; it supplies the label texts (keyed by labelText) and the "SD",
     * "Assigned" and "CannotSavePerson" strings. getString throws MissingResourceException for an
     * unknown key.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(
            "org/taldeTra/people/resources");
    
    /**
     * Turns the encoded handle strings stored in ringtone and photo values back into Handle
     * objects.
     */
    private InformationService infoService = (InformationService)
        TaldeTraPlatform.getService(InformationService.class);
    /**
     * Put on the label by getLabel when isPreferredAccessField reports true.
     */
    private Icon PREFERRED_ICON = PeopleXlet.getImage("people.preferred");
    
    /**
     * Serves as the resource key for the label text, as the name given to both editor components,
     * and as the result of getName and toString.
     */
    private String labelText;
    private ContactFieldLabel labelComp;
    /**
     * Resolved with Class.forName in getEditor, which also stores the resulting class in
     * editorCompClass.
     */
    private String editorClassName;
    private Class editorCompClass;
    /**
     * Exactly one of these two is used per instance: editorComp for in-place fields,
     * editorViewerComp (a JButton) for external-editor fields, as chosen by externalEditor.
     */
    private JComponent editorComp;
    private JComponent editorViewerComp;
    
    private SupportedContactFields scf;
    private Contact contact;
    /**
     * PIM field id; -1 marks the categories field, which has no field id of its own.
     */
    private int field = -1;
    /**
     * Attribute bit mask used both to write values and to pick which existing value belongs to
     * this field.
     */
    private int attr = -1;
    /**
     * Position in the field's value list; -1 until a read adopts a slot or a write creates one,
     * and set back to -1 when the value is removed.
     */
    private int index = -1;
    /**
     * Element of a string-array value (used for NAME parts); getFieldValue only reads it when it
     * is 0 to 4.
     */
    private int arrayIndex = -1;
    /**
     * Kept so removeFocusListener can detach the listener that getEditor added.
     */
    private FocusListener focusListener;
    /**
     * Cached display text; getFieldValue fills it (even with null) and setFieldValue clears it so
     * the next read re-renders from the contact.
     */
    private String fieldValue;
    private boolean editable = true;
    /**
     * Fixed in the constructor; it decides whether getEditor builds a button or a text field and
     * where setEditor stores a component.
     */
    private boolean externalEditor = false;
    
    /**
     * Text of the text field at its last focus gain; commit() compares against it, and it stays
     * null for button fields because they get no recording listener.
     */
    private String oldValue;
    
    /**
     * Created on first use by getThumbnailDimension.
     */
    private Dimension thumbnailDimension;
    
    private static final int THUMBNAIL_WIDTH = 64;
    private static final int THUMBNAIL_HEIGHT = 64;
    
    /**
     * Index -1 leaves the value slot to be found on first read or created on first write.
     */
    public ContactField(SupportedContactFields scf,
            Contact contact,
            int field,
            int attr,
            String labelText,
            String editorClassName
            ) {
        this(scf, contact, field, -1, attr, labelText, editorClassName);
    }
    
    /**
     * arrayIndex -1 is for fields whose values are not string arrays.
     */
    public ContactField(SupportedContactFields scf,
            Contact contact,
            int field,
            int index,
            int attr,
            String labelText,
            String editorClassName
            ) {
        this(scf, contact, field, index, attr, -1, labelText, editorClassName);
    }
    
    /**
     * Only stores the location; nothing is read from the contact until a getter or setter runs.
     */
    public ContactField(SupportedContactFields scf,
            Contact contact,
            int field,
            int index,
            int attr,
            int arrayIndex,
            String labelText,
            String editorClassName
            ) {
        this.scf = scf;
        this.contact = contact;
        this.field = field;
        this.index = index;
        this.attr = attr;
        this.arrayIndex = arrayIndex;
        this.labelText = labelText;
        this.editorClassName = editorClassName;
        
        // 16777220 is the ringtone field; -1 stands for the categories.
        if (field == Contact.ADDR ||
                field == Contact.BIRTHDAY ||
                field == 16777220 ||
                field == Contact.PHOTO_URL ||
                field == -1 ||
                field == 16777221
                ) {
            // These fields are edited on another screen, so getEditor gives them a button and the
            // matching setters write the value directly instead of reading a text field.
            externalEditor = true;
        }
    }
    
    /**
     * Gets the first date found in the Contact.
     */
    public Date getDate() {
        // Returns the first BIRTHDAY value whose attributes contain every bit of attr; with attr 0
        // any value matches because x & 0 == 0. If nothing matches, or the field is not BIRTHDAY,
        // the current time is returned, so the result is never null.
        Date date = null;
        if (field == Contact.BIRTHDAY) {
            int count = contact.countValues(field);
            for (int idx = 0; idx < count; idx++) {
                if ((contact.getAttributes(field, idx) & attr) == attr) {
                    date = new Date(contact.getDate(field, idx));
                    break;
                }
            }
        }
        
        if (date == null) {
            date = new Date();
        }
        return date;
    }    
    
    /**
     * Sets a date to this Contact. If an index is assigned, it alters the Date
     * at that index, else it adds the date to the next open index.
     */
    public void setDate(Date date) {
        if (field == Contact.BIRTHDAY) {
            // A known slot is overwritten; otherwise the date is appended and index becomes the
            // new last slot, e.g. 0 when the contact had no birthday.
            if (index > -1) {
                contact.setDate(field, index, attr, date.getTime());
            } else {
                contact.addDate(field, attr, date.getTime());
                index = (contact.countValues(field) - 1);
            }
            // Persisting happens on a worker thread, so this method returns before the contact is
            // committed.
            commitThenUpdateField();
        } else {
            System.out.println("ContactField#setDate(): WARNING: field "
                    + field  + " is not a DATE field");
        }
    }
    
    /**
     * Validates that the <code>address</code> is not null. If no index is
     * assigned, the index of the last address value is used before committing.
     */
    public void setAddress(String[] address) {
        if (address == null) {
            throw new IllegalArgumentException("Address is null");
         }

        if (field == Contact.ADDR) {
            // With no slot assigned, the last address slot is used: two stored addresses give
            // index 1, none gives -1.
            if (index == -1) {
                index = (contact.countValues(field) - 1);
            }
            // commit finds no text field here, so it compares getFieldValue's text with oldValue,
            // which is null for button fields; any non-blank text therefore counts as changed.
            commitThenUpdateField();
        } else {
            System.out.println("ContactField#setDate(): WARNING: field "
                    + field + " is not an ADDRESS field");
        }
    }
    
    /**
     * Validates that the <code>ringtone</code> is not null. If no index is
     * assigned, the index of the last ringtone value is used before committing.
     */
    public void setRingtone(Handle ringtone) {
        if (ringtone == null) {
            throw new IllegalArgumentException("Ringtone is null");
         }

        if (field == 16777220) {
            // Same slot selection as setAddress, applied to the field the constructor lists as the
            // ringtone field.
            if (index == -1) {
                index = (contact.countValues(field) - 1);
            }
            commitThenUpdateField();
        } else {
            System.out.println("ContactField#setDate(): WARNING: field "
                    + field + " is not a RINGTONE field");
        }
    }
    
    /**
     * Validates that the <code>photo</code> is not null. If this photo has an
     * index assigned, it will update that index. Else it will add the photo
     * to the first open index in the array.
     */    
    public void setPhoto(final Handle photo) {
        if (photo == null) {
            throw new IllegalArgumentException("Image is null");
         }

        if (field == Contact.PHOTO_URL) {
            // First the last existing slot is tried; when countValues is 0 the index stays -1 and
            // the branch below appends.
            if (index == -1) {
                index = (contact.countValues(field) - 1);
            }
            if (index == -1) {
                // The photo is stored as the handle's URI string; getFieldValue later turns it
                // back into the handle's name for display.
                contact.addString(field, attr, photo.getURI());
                index = 0;
            } else {
                contact.setString(field, index, attr, photo.getURI());
            }
            
            // Like commitThenUpdateField, but the icon comes from the handle passed in rather than
            // from a fresh lookup; the UI update is posted with invokeLater because Swing
            // components must be touched on the event thread.
            ThreadWorkerProxy.getInstance().add(new Thread() {
                public void run() {
                    try {
                        commit();
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                JButton editor = (JButton) getEditor();
                                editor.setText(getFieldValue());
                                editor.setIcon(loadThumbnailIcon(photo));
                                editor.revalidate();
                                editor.requestFocusInWindow();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            System.out.println("ContactField#setDate(): WARNING: field "
                    + field + " is not a PHOTO_URL field");
        }
    }
    
    
    /**
     * Reads the handle as an InputStream and scales it to the 64 by 64 thumbnail size. Returns
     * null for a null handle, a read or lookup failure, or a null scaled image; the stream is
     * closed in finally and close errors are ignored.
     */
    private Icon loadThumbnailIcon(Handle handle) {
        ImageIcon photoIcon = null;
        InputStream is = null;
        BufferedImage scaledImage;
        
        if (handle != null) {
            try {
                is = (InputStream) handle.getTypedObject(InputStream.class);
                scaledImage = ScaledImage.read(is, getThumbnailDimension(), true);
                if (scaledImage != null) {
                    photoIcon = new ImageIcon(scaledImage);
                }
            } catch (InformationServiceException ex) {
                System.out.println("WARNING: Could not lazy load scaled icon: "
                        + ex.getMessage());
            } catch (IOException ex) {
                System.out.println("WARNING: Could not lazy load scaled icon: "
                        + ex.getMessage());
            } finally {
                try {
                    if (is != null) {
                         is.close();
                    }
                } catch (IOException closeEx) { }
            }
        }
        return photoIcon;
    }
    
    /**
     * Built once per instance and then reused.
     */
    private Dimension getThumbnailDimension() {
        if (thumbnailDimension == null) {
            thumbnailDimension = new Dimension(THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        }
        return thumbnailDimension;
    }
    
    /**
     * Add a new category to this Contact. If no categories are supported simply 
     * return, otherwise check the max number of categories that are supported. 
     * If this Contact already has the number of categories equal to the number 
     * supported, then simply return. If the category is supported add it, else
     * return. Setting the max number of categories to zero, means no categories
     * are supported.
     *
     * @param category String representing the category to be added.
     */
    public void addCategory(String category) {
        // A null category is ignored without any message.
        if (category == null) {
            return;
        }
        
        if (field == -1) {
            try {
                // In the PIM API, 0 means the list supports no categories and -1 means there is no
                // limit.
                int maxCategories = contact.maxCategories();
                if (maxCategories != 0) {
                    int numCategoriesAssigned =
                            contact.getCategories().length;
                    
                    // The category must already be defined on the contact's list, matched by
                    // exact, case-sensitive equals.
                    String [] supportedCategories =
                            ((ContactList) contact.getPIMList()).getCategories();
                    
                    int size = supportedCategories.length;
                    boolean isSupported = false;
                    for (int idx = 0; idx < size; idx++) {
                        if (category.equals(supportedCategories[idx])) {
                            isSupported = true;
                            break;
                        }
                    }
                    
                    // Example: with maxCategories 3 and 3 already assigned, nothing is added and
                    // nothing is committed; with -1 any defined category is added.
                    if (isSupported && (maxCategories == -1 ||
                            (maxCategories > 0 &&
                            (numCategoriesAssigned < maxCategories)))) {
                        contact.addToCategory(category);
                        commitThenUpdateField();
                    } 
                }
            } catch (PIMException ex) {
                System.out.println("ContactField#addCategory(): ERROR setting category = "
                        + category);
                ex.printStackTrace();
            }
            
        } else {
            System.out.println("ContactField#addCategory(): WARNING: field "
                    + field + " is not a CATEGORY field");
        }
    }
    
    
    /**
     * Shared by setDate, setAddress, setRingtone and addCategory. It casts getEditor's result to
     * JButton, which matches the component getEditor builds for external-editor fields. The button
     * text is re-read after commit so that it shows the newly written value.
     */
    private void commitThenUpdateField() {
        ThreadWorkerProxy.getInstance().add(new Thread() {
            public void run() {
                try {
                    commit();
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            JButton editor = (JButton) getEditor();
                            editor.setText(getFieldValue());
                            editor.revalidate();
                            editor.requestFocusInWindow();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    
    public boolean isExternalEditor() {
        return externalEditor;
    }
    
    public Contact getContact() {
        return contact;
    }
    
    public boolean isName() {
        return field == Contact.NAME;
    }
    
    public boolean isAddress() {
        return field == Contact.ADDR;
    }
    
    /**
     * Only an in-place text field with non-blank text counts as valid; button fields and fields
     * without an editor yet report false.
     */
    public boolean isValid() {
        if (editorComp != null && editorComp instanceof JTextField) {
            return isValid(((JTextField)editorComp).getText());
        }
        
        // This is an External Editor.
        return false;
    }
    
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    public boolean isEditable() {
        return editable;
    }
    
    /**
     * Controls the ability of a <code>ContactField</code> to allow the
     * delete command to be enabled.
     */
    public boolean canDelete() {
        // The NAME field cannot be deleted; every other field can.
        return field != Contact.NAME;
    }    
    
    public boolean isPhoneNumber() {
        // Besides the TEL field id, this needs non-blank text in the text field, so a TEL field
        // whose editor is not built yet reports false.
        return field == Contact.TEL && isValid();
    }
    
    public boolean isEmail() {
        return field == Contact.EMAIL && isValid();
    }
    
    /**
     * Like isPhoneNumber, this depends on isValid and so on non-blank text in a text field.
     */
    public boolean isTypeable() {
        // e.g. Address, Phone
        return (field == Contact.ADDR ||
                    field == Contact.TEL) && isValid();
    }
    
    /**
     * Tests if this field holds the preferred access value of the
     * <code>Contact</code>.
     * @return True if this instance of <code>ContactField</code> holds the
     * preferred access value, false otherwise.
     */
    public boolean isPreferredAccessField() {
        // Compares against the cached fieldValue, so the answer is false until getFieldValue has
        // filled that cache. There are two ways to match the contact's preferred value: the same
        // index with an equal value, or a preferred entry at index 0 with the same attr and an
        // equal value.
        if (field == Contact.TEL ||
                field == Contact.EMAIL) {
            
            // Get the value from the actual PAP field.
            ContactInfo ci = PeopleAccess.getPreferredAccessValue(contact);
            
            // Only a preferred entry from this same field id can match.
            if (ci.getField() == field) {
                
                // If the correct index matches then simply make sure the value is the same.
                if (ci.getIndex() == index &&
                        ci.getValue() != null &&
                        ci.getValue().equals(fieldValue)) {
                    
                    // Make sure the correct attribute is set.
                    int preferredAttr = ci.getAttribute();
                    // Side effect: attr adopts the preferred entry's attribute when it is
                    // non-negative and differs, e.g. attr 4 becomes 12 if the preferred entry
                    // carries 12; later writes then use it.
                    if (preferredAttr >= 0 && preferredAttr != attr) {
                        attr = preferredAttr;
                    }
                    return true;
 
                // If this index is 0 & the attribute matches check the value.
                } else if (ci.getIndex() == 0 &&
                        ci.getAttribute() == attr &&
                        ci.getValue() != null &&
                        ci.getValue().equals(fieldValue)) {
                    return true;
                }
            }
        }
        return false;
    }
     
    public void setLabel(ContactFieldLabel labelComp) {
        this.labelComp = labelComp;
    }
    
    /**
     * The component goes to whichever slot getEditor would fill for this field, so getEditor
     * returns it instead of building a new one.
     */
    public void setEditor(JComponent editorComp) {
        if (isExternalEditor()) {
            this.editorViewerComp = editorComp;
        } else {
            this.editorComp = editorComp;
        }
    }
    
    /**
     * Built once; later calls return the same label even if the speed dial or preferred state has
     * changed since.
     */
    public ContactFieldLabel getLabel() {
        if (labelComp != null) {
            return labelComp;
        }
        
        // labelText is the resource key, so a missing key throws here.
        setLabel(new ContactFieldLabel(
                resourceBundle.getString(labelText)));
        
        // Get the speed dial index.
        if (isPhoneNumber()) {
            // getSpeedDialIndex returns 1 to 9 or -1, so only a real match adds the "SD" resource
            // text followed by that digit.
            int sdIndex = getSpeedDialIndex(getFieldValue());
            if (sdIndex > 0 && sdIndex < 10) {
                labelComp.setSpeedDial(
                        resourceBundle.getString("SD") + sdIndex);
            }
        }
                
        if (isPreferredAccessField()) {
            labelComp.setPreferredIcon(PREFERRED_ICON);
        }
        
        return labelComp;
    }

    
    /**
     * Looks up the passed in <code>value</code> among the Speed Dial entries.
     * @param value the value to test.
     * @return the index for the correct speed dial entry, else -1.
     */
    private int getSpeedDialIndex(String value) {
        // Checks SPEED_DIAL_1 through SPEED_DIAL_9 in order and returns the first whose non-blank
        // value equals the given value exactly, e.g. 4 when only SPEED_DIAL_4 matches. A null
        // value never matches because equals(null) is false.
        Properties props = SpeedDialsUtil.getProperties();
        String keyValue = "SPEED_DIAL_";
        
        for (int idx = 1; idx < 10; idx++) {
            String key = keyValue + idx;
            if (props.containsKey(key)) {
                String value2 = props.getProperty(key);
                if (isValid(value2) && value2.equals(value)) {
                    return idx;
                }
            }
        }
        return -1;
    }
    
    
    /**
     * Matches either editor slot, so it also works for button fields.
     */
    public boolean isEditor(JComponent c) {
        if (c == null) {
            return false;
        }
        return c.equals(editorComp) || c.equals(editorViewerComp);
    }
    
    /**
     * Does not build anything: it returns the button if one exists, else the text field, else null
     * before getEditor has run.
     */
    public JComponent getVisibleEditor() {
        JComponent editor = null;
        if (editorViewerComp != null) {
            editor = editorViewerComp;
        } else if (editorComp != null) {
            editor = editorComp;
        }
        
        return editor;
    }

    public Class getEditorCompClass() {
        return editorCompClass;
    }
    
    /**
     * Returns the cached component for this field's mode; otherwise it loads editorClassName and
     * builds one. Class loading or instantiation failures are printed and give null.
     */
    public JComponent getEditor() {
        try {
            if (isExternalEditor()) {
                if (editorViewerComp != null) {
                    return editorViewerComp;
                }
            } else {
                if (editorComp != null) {
                    return editorComp;
                }
            }
            editorCompClass = Class.forName(editorClassName);
            // Read before either component is built, so the new component starts with the stored
            // value.
            String value = getFieldValue();
            
            if (editorCompClass == null || isExternalEditor()) {
                editorViewerComp =
                        (JComponent) Class.forName("javax.swing.JButton").newInstance();
                if (editorViewerComp instanceof JButton) {
                    final JButton viewerComp = (JButton) editorViewerComp;
                    
                    viewerComp.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            final JButton button = (JButton) ae.getSource();
                            // Runs the external editor off the event thread. The button's name is
                            // passed to PersonDetailsScreen.setFocusComponentName before the
                            // button is handed to scf.launchExternalEditor.
                            new Thread() {
                                { setPriority(Thread.NORM_PRIORITY); }
                                public void run() {
                                    PersonDetailsScreen.setFocusComponentName(editorViewerComp.getName());
                                    scf.launchExternalEditor(button);
                                }
                            }.start();
                        }
                    });
                    
                    // No-op focus listener.
                    viewerComp.addFocusListener(new FocusListener() {
                        // Both callbacks are empty, so focus changes on the button never commit
                        // anything; its values are persisted by the setters.
                        public void focusGained(FocusEvent fe) {
                        }
                        public void focusLost(FocusEvent fe) {
                        }
                    });
                    
                    // Both editor kinds are named after labelText, the same string getName
                    // returns.
                    viewerComp.setName(getName());
                    viewerComp.setText(value);
                    
                    // Add the icon if need be.
                    if (field == Contact.PHOTO_URL) {
                        // Only the first photo value gets an icon. If its handle cannot be
                        // resolved the button is returned early, without an icon and without the
                        // left alignment set below.
                        if (contact.countValues(field) > 0) {
                            String encodedHandleString = contact.getString(field, 0);
                            Handle photo = null;
                            try {
                                photo = infoService.getHandle(encodedHandleString);
                            } catch (InformationServiceException ex) {
                                return editorViewerComp;
                            }
                            viewerComp.setIcon(loadThumbnailIcon(photo));
                        }
                    }
                    
                    viewerComp.setHorizontalAlignment(SwingConstants.LEFT);
                }
                
                return editorViewerComp;
                
            } else {
                JComponent editor = (JComponent) editorCompClass.newInstance();
                // Filled before it is the field's editor: the focus-loss commit of the editor it
                // replaces runs on a worker thread, and an empty text there would delete the value.
                if (editor instanceof JTextField) {
                    ((JTextField) editor).setText(value);
                }
                // From here on getEditor returns this cached component.
                editorComp = editor;
                
                editorComp.setName(getName());
                // Each field gets a component type for the platform's input handling and a default
                // input mode: TEL numeric, NOTE predictive, other fields text.
                if (field == Contact.TEL) {
                    ComponentType.setComponentType(editorComp, 3);
                    DefaultInputMode.setDefaultInputMode(editorComp, DefaultInputMode.NUMERIC);
                } else if (field == Contact.EMAIL || field == Contact.TITLE ||
                           field == Contact.ORG || field == Contact.NOTE) {
                    if (field == Contact.EMAIL) {
                        ComponentType.setComponentType(editorComp, 1);
                    } else {
                        ComponentType.setComponentType(editorComp, 0);
                    }
                    // Ask IXC to alter the default input mode to PREDICTIVE.
                    if (field == Contact.NOTE) {
                        DefaultInputMode.setDefaultInputMode(editorComp,
                                DefaultInputMode.PREDICTIVE);
                    } else {
                        DefaultInputMode.setDefaultInputMode(editorComp,
                                DefaultInputMode.TEXT);
                    }
                } else if (field == Contact.NAME) {
                    ComponentType.setComponentType(editorComp, 1048576);
                    DefaultInputMode.setDefaultInputMode(editorComp, DefaultInputMode.TEXT);
                } else {
                    ComponentType.setComponentType(editorComp, 0);
                    DefaultInputMode.setDefaultInputMode(editorComp, DefaultInputMode.TEXT);
                }
                
                // Only text fields are made editable and get the listener that commits on focus
                // loss; any other editor class is returned without one.
                if (editorComp instanceof JTextField) {
                    JTextField tf = (JTextField) editorComp;
                    tf.setEditable(true);
                    focusListener = new myFocusListener();
                    tf.addFocusListener(focusListener);
                }
                return editorComp;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return null;
    }
    
    public int getField() {
        return field;
    }
    
    public int getAttr() {
        return attr;
    }
    
    public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public int getArrayIndex() {
        return arrayIndex;
    }
    
    public String getName() {
        return labelText;
    }
    
    public String toString() {
        return labelText;
    }
        
    /**
     * Returns null without a contact. The cache is used only for supported field ids; the
     * categories field (-1) is not a list field, so its text is rebuilt on every call.
     */
    public String getFieldValue() {
        if (contact == null) {
            return null;
        }
        if (fieldValue != null &&
                contact.getPIMList().isSupportedField(field)) {
            return fieldValue;
        }
        
        String value = null;
        if (contact.getPIMList().isSupportedField(field)) {
            if (contact.getPIMList() != null) {
                int numFields = contact.countValues(field);
                
                // When adding fields of the same attribute, there becomes
                // a need to set index appropriately....
                if (index == -1 && numFields > 0) {
                    // The last slot is adopted only if its attributes equal attr exactly; e.g.
                    // with three TEL values whose last has attr, index becomes 2.
                    int maybeIndex = numFields - 1;
                    if (contact.getAttributes(field, maybeIndex) == attr) {
                        index = maybeIndex;
                    }
                }
                
                // Without a slot or any values the result stays null and is still cached below.
                if (index >= 0 && numFields > 0) {
                    int type = contact.getPIMList().getFieldDataType(field);
                    switch (type) {
                        case PIMItem.BINARY:
                            byte[] binary = contact.getBinary(field, index);
                            if ((binary != null) && (binary.length > 0)) {
                                // Stored bytes show as the "Assigned" text only for this one field
                                // id; binary values of other fields give null.
                                if (field == 16777221) {
                                    value = resourceBundle.getString("Assigned");
                                }
                            }
                            break;
                        case PIMItem.DATE:
                            // Formatted with MEDIUM style in the default locale.
                            Date date = new Date(contact.getDate(field, index));
                            if (date != null) {
                                value = DateFormat.getDateInstance(
                                        DateFormat.MEDIUM).format(date);
                            }
                            break;
                        case PIMItem.STRING:
                            value = contact.getString(field, index);
                            if (isValid(value)) {
                                // Ringtone and photo values hold encoded handle strings, so the
                                // handle's "name" attribute is shown instead; a failed lookup
                                // shows null.
                                if (field == 16777220 ||
                                        field == Contact.PHOTO_URL) {
                                    value = getHandleName(value);
                                }
                            } else {
                                value = null;
                            }
                            break;
                        case PIMItem.STRING_ARRAY:
                            // Addresses are chosen by exact attribute match in getPersonAddress,
                            // not by index; other arrays show the element at arrayIndex, with
                            // blank elements shown as null.
                            if (isAddress()) {
                                value = getPersonAddress(
                                        Locale.getDefault());
                            } else {
                                String [] fullName = contact.getStringArray(field, index);
                                if (fullName != null &&
                                        (arrayIndex >= 0 &&
                                            arrayIndex < 5)) {
                                    value = fullName[arrayIndex];
                                    if (!isValid(value)) {
                                        value = null;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        } else {
            // Categories are shown as a comma separated list.
            StringBuffer buffer = new StringBuffer();
            // E.g. categories {"Family", "Work"} give "Family, Work"; no categories give null.
            String [] categories = contact.getCategories();
            for (int idx = 0; idx < categories.length; idx++) {
                if (idx > 0) {
                    buffer.append(", ");
                }
                buffer.append(categories[idx]);
            }
            if (buffer.length() > 0) {
                value = buffer.toString();
            }
        }
        // Cached even when null.
        fieldValue = value;
        return value;
    }
    
    /**
     * Copies editor text into the contact without committing it; commit calls this and then
     * contact.commit. Only STRING values and NAME arrays are written here, because other types are
     * set by their own setters.
     */
    private void setFieldValue() {
        fieldValue = null;
        if (field != -1) {
            if (contact.getPIMList() != null) {
                int type = contact.getPIMList().getFieldDataType(field);
                switch (type) {
                    case PIMItem.STRING:
                        // Needs a text field; fields edited through a button change nothing here.
                        if (editorComp instanceof JTextField) {
                            String value = ((JTextField)editorComp).getText();
                            if (!isValid(value)) {
                                value = null;
                            }
                            
                            int attribute = attr;
                            // With a known slot a value is overwritten, or removed when blank;
                            // with no slot, only a non-blank value is appended.
                            if (index >= 0) {
                                // Keep the preferred attribute if this phone number or
                                // email address sits at the preferred index.
                                if (((field == Contact.TEL)  || (field == Contact.EMAIL)) &&
                                        contact.getPreferredIndex(field) == index) {
                                    attribute = attr | 0x80;
                                }
                                
                                // Blank text removes the value. scf.updateFieldIndexes is called
                                // before removal while the index still names the value, and index
                                // is then reset to -1.
                                if (value != null) {
                                    contact.setString(field, index, attribute, value);
                                } else {
                                    // We need to check if a phone number or email address is being
                                    // removed to make sure it is not the PAP if so need to remove from
                                    // the preferred index.
                                    scf.updateFieldIndexes(field, index);
                                    contact.removeValue(field, index);
                                    index = -1;
                                }
                                
                            } else {
                                if (value != null) {
                                    contact.addString(field, attr, value);
                                    // The appended value sits last, so index becomes countValues -
                                    // 1, e.g. 0 for the first value.
                                    index = contact.countValues(field) - 1;
                                }
                            }
                        }
                        break;
                    case PIMItem.STRING_ARRAY:
                        if (isName()) {
                            String [] fullName = null;
                            int length = contact.countValues(field);
                            // Name parts always go into the last NAME value, replacing whatever
                            // index held before; index becomes -1 when there is none.
                            index = (contact.countValues(field) - 1);
                            if (length > 0) {
                                fullName = contact.getStringArray(field, index);
                                try {
                                    // A bad arrayIndex or a non-text editor is printed and
                                    // skipped, and the array is still written back.
                                    fullName[arrayIndex] =
                                            ((JTextField)editorComp).getText();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                contact.setStringArray(field, index, attr, fullName);
                            } else {
                                // Sized five so that arrayIndex stays within bounds.
                                fullName = new String[5];
                                fullName[arrayIndex] =
                                        ((JTextField)editorComp).getText();
                                contact.addStringArray(field, attr, fullName);
                                index = contact.countValues(field) - 1;
                            }
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * A listener exists only after getEditor built a text field, so editorComp is set whenever
     * this removes it.
     */
    public void removeFocusListener() {
        if (focusListener != null) {
            editorComp.removeFocusListener(focusListener);
        }
    }
    
    /**
     * Uses the text from the last focus gain, which stays null for button fields, so any non-blank
     * value counts as changed.
     */
    public boolean commit() {
        return commit(oldValue);
    }

    /**
     * Compares with the given value of the last focus gain: a focus loss passes the one it ended,
     * since the keys may come back (setting oldValue again) before its worker runs.
     */
    private boolean commit(String oldValue) {
        // Returns true when nothing needed saving; false only after a PIMException, which also
        // opens a PopupWindow with the "CannotSavePerson" text and 5.
        boolean success = false;
        try {
            String value = null;
            // Text fields supply their live text; button fields supply the rendered display value.
            if (editorComp instanceof JTextField) {
                value = ((JTextField)editorComp).getText();
            } else {
                value = getFieldValue();
            }
            
            if (!isValid(value)) {
                value = null;
            }
            
            // The contact is written only on a real change, so focusing and leaving a field
            // without edits causes no write.
            if (valueChanged(oldValue, value)) {
                setFieldValue();
                contact.commit();
            }
            success = true;
        } catch (PIMException ex) {
            new PopupWindow(resourceBundle.getString(
                    "CannotSavePerson"), 5);
            ex.printStackTrace();
        }
        return success;
    }
        
    /**
     * Non-null and not only whitespace; e.g. "  " is invalid while " a " is valid.
     */
    private boolean isValid(String value) {
        return (value != null && value.trim().length() > 0);
    }
    
    /**
     * Resolves the encoded handle and returns its "name" attribute.
     */
    private String getHandleName(String encodedHandle) {
        // Any failure while resolving the handle or reading its attribute gives null.
        String name = null;
        if (isValid(encodedHandle)) {
            try {
                Handle handle = infoService.getHandle(encodedHandle);
                name = handle.getAttribute("name");
            } catch (Exception ex) {
                name = null;
            }
        }
        return name;
    }
    
    
    /**
     * Requires at least seven elements; null ones count as blank. Joins
     * elements 6, 4, 3, 1, 2, 0, 5 in that order with single spaces, skipping blanks, and returns
     * null when all are blank.
     */
    private String getChineseAddress(String [] address) {
        // Example: element 6 "A", element 4 "B" and all others blank give "A B".
        String str1 = (address[6] == null) ? "" : address[6].trim();
        String str2 = (address[4] == null) ? "" : address[4].trim();
        String str3 = (address[3] == null) ? "" : address[3].trim();
        String str4 = (address[1] == null) ? "" : address[1].trim();
        String str5 = (address[2] == null) ? "" : address[2].trim();
        String str6 = (address[0] == null) ? "" : address[0].trim();
        String str7 = (address[5] == null) ? "" : address[5].trim();
        
        boolean isValid1 = isValid(str1);
        boolean isValid2 = isValid(str2);
        boolean isValid3 = isValid(str3);
        boolean isValid4 = isValid(str4);
        boolean isValid5 = isValid(str5);
        boolean isValid6 = isValid(str6);
        boolean isValid7 = isValid(str7);
        
        if (isValid1 || isValid2 || isValid3 ||
                isValid4 || isValid5 || isValid6 ||
                isValid7) {
            StringBuffer buffer = new StringBuffer();
            
            if (isValid1) {
                buffer.append(str1);
            }
            
            if (isValid2) {
                if (buffer.length() > 0) {
                    buffer.append(" " + str2);
                } else {
                    buffer.append(str2);
                }
            }
            
            if (isValid3) {
                if (buffer.length() > 0) {
                    buffer.append(" " + str3);
                } else {
                    buffer.append(str3);
                }
            }
            
            if (isValid4) {
                if (buffer.length() > 0) {
                    buffer.append(" " + str4);
                } else {
                    buffer.append(str4);
                }
            }
            
            if (isValid5) {
                if (buffer.length() > 0) {
                    buffer.append(" " + str5);
                } else {
                    buffer.append(str5);
                }
            }
            
            if (isValid6) {
                if (buffer.length() > 0) {
                    buffer.append(" " + str6);
                } else {
                    buffer.append(str6);
                }
            }
            
            if (isValid7) {
                if (buffer.length() > 0) {
                    buffer.append(" " + str7);
                } else {
                    buffer.append(str7);
                }
            }
            
            if (buffer.length() > 0) {
                return buffer.toString();
            }
        }
        
        return null;
    }
    
    
    /**
     * Uses the first ADDR value whose attributes equal attr exactly and returns null if none does.
     * Only the locale's language decides the layout: Chinese uses getChineseAddress, any other
     * language the Western order below.
     */
    private String getPersonAddress(Locale locale) {
        String [] address = null;
        int length = contact.countValues(field);
        
        for (int idx = 0; idx < length; idx++) {
            if (contact.getAttributes(field, idx) == attr) {
                address = contact.getStringArray(field, idx);
                break;
            }
        }
        
        if (address == null) {
            return null;
        }
        
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return getChineseAddress(address);
        } else {
            // Example: [0]="Box 1", [2]="12 Main St", [3]="Springfield", [4]="IL", [5]="62701",
            // [6]="USA" with [1] blank gives "12 Main St Box 1 Springfield, IL 62701 USA".
            String str2 = (address[2] == null) ? "" : address[2].trim();
            String str1 = (address[1] == null) ? "" : address[1].trim();
            String str0 = (address[0] == null) ? "" : address[0].trim();
            String str3 = (address[3] == null) ? "" : address[3].trim();
            String str4 = (address[4] == null) ? "" : address[4].trim();
            String str5 = (address[5] == null) ? "" : address[5].trim();
            String str6 = (address[6] == null) ? "" : address[6].trim();
            
            boolean isValid2 = isValid(str2);
            boolean isValid1 = isValid(str1);
            boolean isValid0 = isValid(str0);
            boolean isValid3 = isValid(str3);
            boolean isValid4 = isValid(str4);
            boolean isValid5 = isValid(str5);
            boolean isValid6 = isValid(str6);
            
            if (isValid2 || isValid1 || isValid0 ||
                    isValid3 || isValid4 ||
                    isValid5 || isValid6) {
                StringBuffer buffer = new StringBuffer();
                
                // Street-level parts come first in the order 2, 1, 0, joined with single spaces
                // over whichever are non-blank.
                if (isValid2 && isValid1 && isValid0) {
                    buffer.append(str2 + " " + str1 + " " + str0);
                } else if (isValid2 && isValid1) {
                    buffer.append(str2 + " " + str1);
                } else if (isValid2 && isValid0) {
                    buffer.append(str2 + " " + str0);
                } else if (isValid1 && isValid0) {
                    buffer.append(str1 + " " + str0);
                } else if (isValid2) {
                    buffer.append(str2);
                } else if (isValid1) {
                    buffer.append(str1);
                } else if (isValid0) {
                    buffer.append(str0);
                }
                
                // The separator is added only when both the street group and the 3 to 5 group have
                // text.
                if ((isValid2 || isValid1 || isValid0) &&
                        (isValid3 || isValid4 || isValid5)) {
                    buffer.append(" ");
                }
                
                // The comma appears only between elements 3 and 4; element 5 follows with a space.
                if (isValid3 && isValid4 && isValid5) {
                    buffer.append(str3 + ", " + str4 + " " + str5);
                } else if (isValid3 && isValid4) {
                    buffer.append(str3 + ", " + str4);
                } else if (isValid3 && isValid5) {
                    buffer.append(str3 + " " + str5);
                } else if (isValid4 && isValid5) {
                    buffer.append(str4 + " " + str5);
                } else if (isValid3) {
                    buffer.append(str3);
                } else if (isValid4) {
                    buffer.append(str4);
                } else if (isValid5) {
                    buffer.append(str5);
                }
                
                if (isValid6) {
                    buffer.append(" ");
                    buffer.append(str6);
                }
                
                if (buffer.length() > 0) {
                    return buffer.toString();
                }
            }
        }
        return null;
    }
    
    /**
     * Null and blank count as the same value, and the comparison is not trimmed: "a" to "" is a
     * change, null to "  " is not, and " a" to "a" is.
     */
    private boolean valueChanged(String oldValue, String newValue) {
        if (!isValid(oldValue) && !isValid(newValue)) {
            return false;
        } else if ((isValid(oldValue) && isValid(newValue) && !oldValue.equals(newValue)) ||
                (!isValid(oldValue) && isValid(newValue)) ||
                (isValid(oldValue) && !isValid(newValue))) {
            return true;
        }
        return false;
    }
    
     /**
      * Added only to text fields built by getEditor; it reads and writes the enclosing instance's
      * oldValue.
      */
     private class myFocusListener implements FocusListener {
         public void focusGained(FocusEvent fe) {
            JTextField tf = (JTextField) fe.getSource();
            // This text becomes the baseline the next focus loss compares against.
            oldValue = tf.getText();
        }
        
        public void focusLost(FocusEvent fe) {
            // Copied now because a later focus gain may overwrite oldValue before the worker runs
            // commit.
            final String gained = oldValue;
            ThreadWorkerProxy.getInstance().add(new Thread() {
                public void run() {
                    try {
                        commit(gained);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
}
