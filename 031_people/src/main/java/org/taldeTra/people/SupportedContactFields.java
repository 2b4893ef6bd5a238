/*
 * Builds and maintains the editable rows of a person-details panel for one javax.microedition.pim
 * Contact, and keeps the contact's stored data in step when rows are removed. A static table,
 * supportedFields, maps each pair of field and attribute (or name part) to a row name and an
 * editor class name, and its row order decides where each row is inserted on screen. populatePanel
 * must run first: it stores the panel and fills it from the contact's populated values, a default
 * set of rows, or a saved list of earlier rows. The visibleContactFields list records each row
 * accepted by addFieldToPanel, and every lookup, update and removal method scans it to match panel
 * components back to their ContactField. External editors are built here and handed to the screen
 * owner through the event queue.
 */
package org.taldeTra.people;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.time.DateTimeScreen;

public class SupportedContactFields {
    private static final boolean DEBUG = false;
    /**
     * Localized row titles, keyed by the row names in column 2 of supportedFields and loaded once
     * in the static block.
     */
    private static ResourceBundle resourceBundle;
    public static final String PREFIX_NAME = "PrefixName";
    public static final String FIRST_NAME = "FirstName";
    public static final String MIDDLE_NAME = "MiddleName";
    public static final String LAST_NAME = "LastName";
    public static final String SUFFIX_NAME = "SuffixName";
    public static final String TITLE = "Title";
    public static final String COMPANY = "Company";
    public static final String WORK_ADDRESS = "WorkAddress";
    public static final String HOME_ADDRESS = "HomeAddress";
    public static final String OTHER_ADDRESS = "OtherAddress";
    public static final String MOBILE_NUMBER = "MobileNumber";
    public static final String WORK_NUMBER = "WorkNumber";
    public static final String HOME_NUMBER = "HomeNumber";
    public static final String OTHER_NUMBER = "OtherNumber";
    public static final String WORK_EMAIL = "WorkEmail";
    public static final String HOME_EMAIL = "HomeEmail";
    public static final String OTHER_EMAIL = "OtherEmail";
    public static final String CHAT = "Chat";
    public static final String FAX = "Fax";
    public static final String PAGER = "Pager";
    public static final String URL = "URL";
    public static final String BIRTHDAY = "Birthday";
    public static final String RINGTONE = "RingTone";
    public static final String VOICETAG = "VoiceTag";
    public static final String CATEGORY = "Category";
    public static final String PICTURE = "Picture";
    public static final String NOTES = "Notes";
    /**
     * These editor class names repeat the strings held in column 3 of supportedFields.
     */
    public static final String INLINE_EDITOR = "javax.swing.JTextField";
    public static final String EXTERNAL_EDITOR = "javax.swing.JButton";
    public static final String ADDRESS_EDITOR = "org.taldeTra.people.AddressEditorScreen";
    public static final String DATE_CHOOSER = "org.taldeTra.uekit.time.DateTimeScreen";
    public static final String VOICE_RECORDER = "org.taldeTra.people.VoiceTagScreen";
    public static final String CATEGORY_CHOOSER = "org.taldeTra.people.CategoryChooserScreen";
    public static final String PICTURE_CHOOSER = "org.taldeTra.people.PictureChooserScreen";
    public static final String RINGTONE_CHOOSER = "org.taldeTra.people.RingtoneChooserScreen";
    /**
     * Column indexes into a supportedFields row: field id, attribute (the part index for the name
     * field), row name and editor class name. The methods below index the rows with the literals 0
     * to 3 rather than these constants.
     */
    public static final int FIELD = 0;
    public static final int ATTR = 1;
    public static final int LABEL = 2;
    public static final int EDITOR = 3;
    /**
     * Pseudo field id of the category row, which is not a Contact field; removeField and
     * updateCategoryField test for -1 directly.
     */
    public static final int CATEGORY_FIELD = -1;
    public static final Object[][] supportedFields;
    private static final int[][] defaultSupportedFields;
    private static final int[][] accessFields;
    public static int ALL_TEL_ATTRS;
    public static int ALL_EMAIL_ATTRS;
    private static final int[] speedDialKeyCodes;
    /**
     * Rows in insertion order, one ContactField each. Every find and update method scans this list
     * and stops at the first match.
     */
    private List visibleContactFields;
    /**
     * Rows to rebuild on the next populatePanel; getFieldsForContact uses it once and then clears
     * it.
     */
    private List previouslyVisibleContactFields;
    private String requestFocusCompName;
    private int requestFocusField;
    private int requestFocusIndex;
    private Contact contact;
    private PersonDetailsScreen screen;
    private JPanel panel;
    private boolean isFaxAdded;

    /**
     * The contact is read from the screen only here, so if the screen later holds a different
     * contact, this instance does not see it.
     */
    public SupportedContactFields(final PersonDetailsScreen screen) {
        this.visibleContactFields = new ArrayList();
        this.previouslyVisibleContactFields = null;
        this.requestFocusCompName = null;
        this.requestFocusField = -1;
        this.requestFocusIndex = -1;
        this.contact = null;
        this.screen = null;
        this.panel = null;
        this.screen = screen;
        this.contact = screen.getContact();
    }

    /**
     * Stores the field and value index of the row that should receive focus; the -1 defaults set
     * in the constructor mean no request.
     */
    public void setFocusComponent(final int requestFocusField, final int requestFocusIndex) {
        this.requestFocusField = requestFocusField;
        this.requestFocusIndex = requestFocusIndex;
    }

    public void setFocusComponent(final String requestFocusCompName) {
        this.requestFocusCompName = requestFocusCompName;
    }

    /**
     * Finds the row whose editor is the given component, using ContactField.isEditor, and returns
     * null when no visible row claims it. The per-component queries further down rely on this, so
     * a component not placed through addFieldToPanel makes them answer false or null.
     */
    public ContactField findContactField(final JComponent component) {
        Object next = null;
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            next = iterator.next();
            if (((ContactField)next).isEditor(component)) {
                return (ContactField)next;
            }
        }
        return null;
    }

    /**
     * Matches on the exact field id and value index. After a value is removed, updateFieldIndexes
     * must already have shifted the later indexes for those rows to be found.
     */
    public ContactField findContactField(final int field, final int index) {
        Object next = null;
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            next = iterator.next();
            final int field2 = ((ContactField)next).getField();
            final int index2 = ((ContactField)next).getIndex();
            if (field2 == field && index2 == index) {
                return (ContactField)next;
            }
        }
        return null;
    }

    /**
     * Used by addDefaultFieldsToPanel to decide whether a default row is already shown. Example: a
     * visible mobile row whose attribute carries 0x80 together with the mobile bit still matches a
     * lookup for the plain mobile bit, because 0x80 is cleared before the comparison.
     */
    public ContactField findContactFieldWithAttr(final int field, final int attr) {
        ContactField contactField = null;
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            final ContactField contactField2 = (ContactField)iterator.next();
            final int field2 = contactField2.getField();
            final int index = contactField2.getIndex();
            int attr2 = -1;
            // For the name field, the value index stands in for the attribute. The default {NAME,
            // 0} is therefore satisfied by any visible part of the first stored name value.
            if (field == Contact.NAME) {
                attr2 = index;
            }
            else {
                attr2 = contactField2.getAttr();
                if ((attr2 & 0x80) == 0x80) {
                    attr2 &= 0xFFFFFF7F;
                }
            }
            if (field2 == field && attr2 == attr) {
                contactField = contactField2;
                break;
            }
        }
        return contactField;
    }

    /**
     * Matches by row name such as "WorkEmail"; a null name returns null without scanning.
     */
    public ContactField findContactField(final String s) {
        Object next = null;
        if (s != null) {
            final Iterator<Object> iterator = this.visibleContactFields.iterator();
            while (iterator.hasNext()) {
                next = iterator.next();
                final String name = ((ContactField)next).getName();
                if (name != null && name.equals(s)) {
                    return (ContactField)next;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first visible row that reports itself as the preferred access field. When none
     * does, the loop runs to the end and the last visible row is returned, so null comes back only
     * for an empty list.
     */
    public ContactField findPreferredField() {
        ContactField contactField = null;
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            contactField = (ContactField)iterator.next();
            if (contactField.isPreferredAccessField()) {
                break;
            }
        }
        return contactField;
    }

    /**
     * Creates a row from its name, as addFieldToList does when a field is added by name. The first
     * supportedFields row with that name wins. Name rows use the longer constructor with index -1,
     * 0 and the part index from column 1; other rows use the six-argument constructor, which takes
     * no value index. Null is returned when there is no contact or no row has that name.
     */
    public ContactField createContactField(final String name) {
        ContactField contactField = null;
        if (this.contact != null) {
            for (int i = 0; i < SupportedContactFields.supportedFields.length; ++i) {
                final Object[] array = SupportedContactFields.supportedFields[i];
                if (array[2] != null && name.equals(array[2])) {
                    if (((Integer)array[0]).intValue() != Contact.NAME) {
                        return new ContactField(this, this.contact, (int)array[0], (int)array[1], (String)array[2], (String)array[3]);
                    }
                    return new ContactField(this, this.contact, (int)array[0], -1, 0, (int)array[1], (String)array[2], (String)array[3]);
                }
            }
        }
        return contactField;
    }

    /**
     * Takes effect only at the next populatePanel, and only when the contact holds values for
     * field 16777216.
     */
    public void setPreviousFields(final List previouslyVisibleContactFields) {
        this.previouslyVisibleContactFields = previouslyVisibleContactFields;
    }

    /**
     * Delegates with value index -1; addDefaultFieldsToPanel uses this form for rows that have no
     * stored value.
     */
    public ContactField createContactField(final int field, final int attr) {
        return this.createContactField(field, -1, attr, this.contact);
    }

    public ContactField createContactField(final int field, final int index, final int attr) {
        return this.createContactField(field, index, attr, this.contact);
    }

    /**
     * Maps a stored value's attributes to one supportedFields row and builds a row for it. Null is
     * returned when the contact is null or no row has exactly that field and cleaned attribute, so
     * a value whose attributes combine bits that no single row lists gets no row.
     */
    public ContactField createContactField(final int field, final int index, int attr, final Contact contact) {
        ContactField contactField = null;
        boolean preferred = false;
        if (contact != null) {
            // the preferred bit is ignored for the lookup and restored on the created field
            if (attr != -1 && (attr & 0x80) == 0x80) {
                attr &= 0xFFFFFF7F;
                preferred = true;
            }
            // Bit 0x1000000 is also cleared before matching and is not restored on the created
            // field.
            if (attr != -1 && (attr & 0x1000000) == 0x1000000) {
                attr &= 0xFEFFFFFF;
            }
            // Any attribute with bit 0x4 collapses to exactly 4, so that value joins the Fax row
            // whatever other bits it carries. Example: attributes 0x84 become 0x04 once the
            // preferred bit is cleared, match the Fax row, and the created field gets 0x84 back.
            if (attr != -1 && (attr & 0x4) == 0x4) {
                attr = 4;
            }
            for (int i = 0; i < SupportedContactFields.supportedFields.length; ++i) {
                final Object[] array = SupportedContactFields.supportedFields[i];
                // An attribute of -1 skips all three bit steps, so createContactField(-1, -1)
                // lands on the category row.
                if (array[0] != null && field == (int)array[0] && array[1] != null && attr == (int)array[1]) {
                    if (preferred) {
                        attr |= 0x80;
                    }
                    // Name rows use the longer constructor with 0 in the fifth position, where
                    // createNameContactField passes the attribute and then the part index.
                    if (field == Contact.NAME) {
                        return new ContactField(this, contact, field, index, 0, attr, (String)array[2], (String)array[3]);
                    }
                    return new ContactField(this, contact, field, index, attr, (String)array[2], (String)array[3]);
                }
            }
        }
        else {
            System.out.println("*** SupportedContactFields#createContactField(): contact is null, this is not good ***");
        }
        return contactField;
    }

    /**
     * In this three-argument form the second argument becomes the attribute and the third the name
     * part, with value index -1.
     */
    public ContactField createNameContactField(final int field, final int attr, final int arrayIndex) {
        return this.createNameContactField(field, -1, attr, arrayIndex);
    }

    public ContactField createNameContactField(final int field, final int index, final int attr, final int arrayIndex) {
        return this.createNameContactField(field, index, attr, arrayIndex, this.contact);
    }

    /**
     * Builds the row for one part of a name value. When the contact has name values, only the
     * first stored array (value 0) is read, whatever index is passed, and the part must be
     * non-blank or null is returned. When it has none, the row is built with index -1, so an empty
     * default name part can still be shown. Example: an array whose given part holds "Ann" and
     * whose prefix part is blank yields a row for the given part and null for the prefix.
     */
    public ContactField createNameContactField(final int field, final int index, final int attr, final int arrayIndex, final Contact contact) {
        ContactField contactField = null;
        if (contact != null) {
            for (int i = 0; i < SupportedContactFields.supportedFields.length; ++i) {
                final Object[] array = SupportedContactFields.supportedFields[i];
                if (array[0] != null) {
                    final int intValue = (int)array[0];
                    final int intValue2 = (int)array[1];
                    if (field == intValue) {
                        if (contact.countValues(field) > 0) {
                            final String[] stringArray = contact.getStringArray(field, 0);
                            if (arrayIndex == intValue2 && isValid(stringArray[arrayIndex])) {
                                return new ContactField(this, contact, field, index, attr, arrayIndex, (String)array[2], (String)array[3]);
                            }
                            continue;
                        }
                        else {
                            if (arrayIndex != intValue2) {
                                continue;
                            }
                            return new ContactField(this, contact, field, -1, attr, arrayIndex, (String)array[2], (String)array[3]);
                        }
                    }
                }
            }
        }
        return contactField;
    }

    /**
     * Chooses the rows for the current contact and always returns true. If the contact holds
     * values for field 16777216, saved rows are rebuilt when any were set; otherwise populated
     * rows are shown when validData finds real data, or else the contact is removed from its list
     * and only the defaults are shown. Without such values, populated rows are shown and any
     * missing default rows are added after them.
     */
    private boolean getFieldsForContact(final GridBagLayout gridBagLayout, final GridBagConstraints gridBagConstraints) {
        final boolean b = this.contact.countValues(16777216) > 0;
        final int[] fields = this.contact.getFields();
        if (b) {
            if (this.previouslyVisibleContactFields != null) {
                final Iterator<ContactField> iterator = this.previouslyVisibleContactFields.iterator();
                while (iterator.hasNext()) {
                    final ContactField contactField = iterator.next();
                    if (contactField != null) {
                        // Label and editor are cleared before re-adding; addFieldToPanel then asks
                        // the field for them again and skips it if either comes back null.
                        contactField.setLabel(null);
                        contactField.setEditor(null);
                        this.addFieldToPanel(contactField, gridBagLayout, gridBagConstraints);
                    }
                }
                // Cleared so that the saved rows are rebuilt only once.
                this.previouslyVisibleContactFields = null;
            }
            else if (validData(fields)) {
                this.addPopulatedFieldsToPanel(fields, gridBagLayout, gridBagConstraints);
            }
            else {
                // The contact has no usable data, so it is removed from its PIM list. A failure is
                // only logged, and the default rows are shown either way.
                try {
                    ((ContactList)this.contact.getPIMList()).removeContact(this.contact);
                }
                catch (PIMException pimException) {
                    System.out.println("SupportedContactFields#getFieldsForContact()...");
                    pimException.printStackTrace();
                }
                this.addDefaultFieldsToPanel(gridBagLayout, gridBagConstraints);
            }
        }
        else {
            this.addPopulatedFieldsToPanel(fields, gridBagLayout, gridBagConstraints);
            this.addDefaultFieldsToPanel(gridBagLayout, gridBagConstraints);
        }
        return true;
    }

    /**
     * Adds each default row that findContactFieldWithAttr does not find among the visible rows, so
     * a populated contact receives only the defaults it lacks. The name entry {NAME, 0} is built
     * with createNameContactField(field, 0, 0): attribute 0, part 0 and value index -1.
     */
    private void addDefaultFieldsToPanel(final GridBagLayout gridBagLayout, final GridBagConstraints gridBagConstraints) {
        for (int i = 0; i < SupportedContactFields.defaultSupportedFields.length; ++i) {
            final int[] array = SupportedContactFields.defaultSupportedFields[i];
            final int field = array[0];
            final int attr = array[1];
            if (this.findContactFieldWithAttr(field, attr) == null) {
                ContactField contactField;
                if (field == Contact.NAME) {
                    contactField = this.createNameContactField(field, 0, attr);
                }
                else {
                    contactField = this.createContactField(field, attr);
                }
                if (contactField != null) {
                    this.addFieldToPanel(contactField, gridBagLayout, gridBagConstraints);
                }
            }
        }
    }

    /**
     * Applies the same rule as validData, which takes only the field ids from the given contact
     * and still counts values on this instance's contact.
     */
    public boolean contactHasValidData(final Contact contact) {
        return contact != null && validData(contact.getFields());
    }

    /**
     * True when some field has values and appears in supportedFields. NAME and ADDR count only if
     * some element of their first value's string array is non-blank, so a contact holding nothing
     * but an empty name is not valid. Example: fields {NAME} with every part blank gives false,
     * while adding a non-empty TEL value gives true.
     */
    private boolean validData(final int[] fields) {
        for (int length = fields.length, i = 0; i < length; ++i) {
            final int field = fields[i];
            if (this.contact.countValues(field) > 0) {
                for (int length2 = SupportedContactFields.supportedFields.length, j = 0; j < length2; ++j) {
                    if (field == (int)SupportedContactFields.supportedFields[j][0]) {
                        if (field != Contact.NAME && field != Contact.ADDR) {
                            return true;
                        }
                        if (this.contact.countValues(field) > 0) {
                            final String[] stringArray = this.contact.getStringArray(field, 0);
                            for (int length3 = stringArray.length, k = 0; k < length3; ++k) {
                                if (isValid(stringArray[k])) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds one row per stored value and skips UID, REVISION and field 16777216. Attributes are
     * read per value, so two TEL values with different attributes become different rows. The
     * category row is added once, and only when the contact belongs to at least one category.
     */
    private void addPopulatedFieldsToPanel(final int[] fields, final GridBagLayout gridBagLayout, final GridBagConstraints gridBagConstraints) {
        ContactField contactField = null;
        for (int length = fields.length, i = 0; i < length; ++i) {
            final int field = fields[i];
            if (field != Contact.UID && field != 16777216 && field != Contact.REVISION) {
                for (int countValues = this.contact.countValues(field), j = 0; j < countValues; ++j) {
                    final int attributes = this.contact.getAttributes(field, j);
                    if (field == Contact.NAME) {
                        // Each name value j is offered as parts 0 to 4, which
                        // createNameContactField checks against the first stored name array; only
                        // non-blank parts that match a supportedFields name row produce rows.
                        for (int k = 0; k < 5; ++k) {
                            contactField = this.createNameContactField(field, j, attributes, k);
                            if (contactField != null) {
                                this.addFieldToPanel(contactField, gridBagLayout, gridBagConstraints);
                            }
                        }
                    }
                    else {
                        contactField = this.createContactField(field, j, attributes);
                        if (contactField != null) {
                            this.addFieldToPanel(contactField, gridBagLayout, gridBagConstraints);
                        }
                    }
                }
            }
        }
        if (this.contact.getCategories().length > 0) {
            final ContactField contactField2 = this.createContactField(-1, -1);
            if (contactField2 != null) {
                this.addFieldToPanel(contactField2, gridBagLayout, gridBagConstraints);
            }
        }
    }

    /**
     * Returns the position of the named row in supportedFields, or -1 when the name is unknown or
     * there is no contact; addFieldToPanel uses it to keep the on-screen order.
     */
    private int getSupportedFieldIndex(final String name) {
        int index = -1;
        if (this.contact != null) {
            for (int i = 0; i < SupportedContactFields.supportedFields.length; ++i) {
                final Object[] array = SupportedContactFields.supportedFields[i];
                if (array[2] != null && name.equals(array[2])) {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * Places one row's label and editor in the panel in supportedFields order and records the row
     * as visible. Rows already visible (by ContactField equality), extra fax rows, rows lacking a
     * label or editor, and names unknown to supportedFields are dropped without being recorded.
     */
    private void addFieldToPanel(final ContactField contactField, final GridBagLayout gridBagLayout, final GridBagConstraints gridBagConstraints) {
        if (this.visibleContactFields.contains(contactField)) {
            return;
        }
        final int attr = contactField.getAttr();
        final int field = contactField.getField();
        if (field == Contact.TEL) {
            // Only the first fax number (bit 0x4 on the TEL field, the Fax row) gets a row. The flag
            // is never cleared for this instance.
            if (this.isFaxAdded & attr > 0 && (attr & 0x4) == 0x4) {
                return;
            }
            if (attr > 0 && (attr & 0x4) == 0x4) {
                this.isFaxAdded = true;
            }
        }
        final JComponent visibleEditor = contactField.getEditor();
        final ContactFieldLabel label = contactField.getLabel();
        if (null == label || null == visibleEditor) {
            System.out.println("    skipping invalid contact field...");
            return;
        }
        // Limits the editor's maximum height to its preferred height while keeping its current
        // maximum width.
        visibleEditor.setMaximumSize(new Dimension(visibleEditor.getMaximumSize().width, visibleEditor.getPreferredSize().height));
        label.getLeftLabel().setLabelFor(visibleEditor);
        // The editor takes the row name, which getSupportedFieldIndex then looks up in
        // supportedFields.
        visibleEditor.setName(contactField.getName());
        final int supportedFieldIndex = this.getSupportedFieldIndex(visibleEditor.getName());
        if (supportedFieldIndex >= 0) {
            Object next = null;
            int highestIndex = -1;
            Object previousEditor = null;
            // find the editor of the visible field that precedes this one in supportedFields order
            final Iterator<Object> iterator = this.visibleContactFields.iterator();
            while (iterator.hasNext()) {
                next = iterator.next();
                if (next != null) {
                    final int supportedFieldIndex2 = this.getSupportedFieldIndex(((ContactField)next).getName());
                    if (highestIndex > supportedFieldIndex2 || supportedFieldIndex < supportedFieldIndex2) {
                        continue;
                    }
                    highestIndex = supportedFieldIndex2;
                    previousEditor = ((ContactField)next).getVisibleEditor();
                }
            }
            if (previousEditor != null) {
                // The label and editor are inserted directly after the preceding editor. If that
                // editor is not a JTextField or JButton child of the panel, nothing is inserted,
                // yet the row is still recorded as visible below.
                for (int i = 0; i < this.panel.getComponentCount(); ++i) {
                    final Component component = this.panel.getComponent(i);
                    if ((component instanceof JTextField || component instanceof JButton) && previousEditor.equals(component)) {
                        gridBagLayout.setConstraints(label, gridBagConstraints);
                        this.panel.add(label, ++i);
                        gridBagLayout.setConstraints(visibleEditor, gridBagConstraints);
                        this.panel.add(visibleEditor, ++i);
                        break;
                    }
                }
            }
            else {
                // No earlier row is visible, so this row goes to the top of the panel.
                gridBagLayout.setConstraints(label, gridBagConstraints);
                this.panel.add(label, 0);
                gridBagLayout.setConstraints(visibleEditor, gridBagConstraints);
                this.panel.add(visibleEditor, 1);
            }
            this.visibleContactFields.add(contactField);
        }
    }

    /**
     * Must run before addFieldToList or removeField, which both use the stored panel. The vertical
     * glue is appended after the first batch of rows; later rows are inserted at index 0 or
     * directly after an existing editor, so they always stay above it.
     */
    public void populatePanel(final JPanel panel, final GridBagLayout gridBagLayout, final GridBagConstraints gridBagConstraints) {
        if (panel == null) {
            return;
        }
        this.panel = panel;
        if (this.getFieldsForContact(gridBagLayout, gridBagConstraints)) {
            panel.add(Box.createVerticalGlue());
        }
    }

    /**
     * Removes the row whose editor is the component, then deletes the matching data and commits.
     * Returns false when no row matches or the PIM store fails; by then the row has already left
     * the screen and the visible list.
     */
    public boolean removeField(final JComponent component) {
        final ContactField cf = this.findContactField(component);
        if (cf == null) {
            return false;
        }
        // Swing components are changed on the event dispatch thread. Off that thread,
        // invokeAndWait blocks until the removal is done, and an interruption or failure there is
        // only logged.
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        SupportedContactFields.this.panelRemoveLabelAndEditorFromView(cf);
                    }
                });
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            catch (InvocationTargetException ex2) {
                ex2.printStackTrace();
            }
        }
        else {
            this.panelRemoveLabelAndEditorFromView(cf);
        }
        this.visibleContactFields.remove(cf);
        try {
            final int field = cf.getField();
            final int index = cf.getIndex();
            final Contact contact = cf.getContact();
            // For data types other than 5, the whole value at the index is removed. For type 5 the
            // value is read as a string array: the row's part is blanked and written back with the
            // row's attributes, or, when the part index is out of range (for example -1), the
            // whole value is removed. Other visible rows keep their indexes; updateFieldIndexes is
            // what shifts them.
            if (field != -1) {
                if (contact.getPIMList().getFieldDataType(field) != 5) {
                    contact.removeValue(field, index);
                    contact.commit();
                }
                else {
                    final String[] stringArray = contact.getStringArray(field, index);
                    final int arrayIndex = cf.getArrayIndex();
                    if (arrayIndex >= 0 && arrayIndex < stringArray.length) {
                        stringArray[arrayIndex] = "";
                        contact.setStringArray(field, index, cf.getAttr(), stringArray);
                    }
                    else {
                        contact.removeValue(field, index);
                    }
                    contact.commit();
                }
            }
            else {
                // The category row stands for all categories, so the contact is removed from every
                // one; commit runs only when there was at least one.
                final String[] categories = contact.getCategories();
                for (int i = 0; i < categories.length; ++i) {
                    contact.removeFromCategory(categories[i]);
                }
                if (categories.length > 0) {
                    contact.commit();
                }
            }
            return true;
        }
        catch (PIMException ex3) {
            System.out.println("SupportedContactFields#removeField(JComponent): error removing field " + cf.getName());
            ex3.printStackTrace();
            return false;
        }
    }

    /**
     * Removes the label and the visible editor; callers must be on the event dispatch thread.
     */
    private void panelRemoveLabelAndEditorFromView(final ContactField contactField) {
        this.panel.remove(contactField.getLabel());
        this.panel.remove(contactField.getVisibleEditor());
    }

    /**
     * Returns the editor class that ContactField reports for the row, or null when no visible row
     * owns the component.
     */
    public Class findChooserClass(final JComponent component) {
        final ContactField contactField = this.findContactField(component);
        return (contactField != null) ? contactField.getEditorCompClass() : null;
    }

    /**
     * This query and the ones that follow answer false for a component that belongs to no visible
     * row.
     */
    public boolean isEditable(final JComponent component) {
        final ContactField contactField = this.findContactField(component);
        return contactField != null && contactField.isEditable();
    }

    public boolean isExternalEditor(final JComponent component) {
        final ContactField contactField = this.findContactField(component);
        return contactField != null && contactField.isExternalEditor();
    }

    public boolean canDelete(final JComponent component) {
        final ContactField contactField = this.findContactField(component);
        return contactField != null && contactField.canDelete();
    }

    public boolean isPhoneNumber(final JComponent component) {
        final ContactField contactField = this.findContactField(component);
        return contactField != null && contactField.isPhoneNumber();
    }

    public boolean isEmail(final JComponent component) {
        final ContactField contactField = this.findContactField(component);
        return contactField != null && contactField.isEmail();
    }

    public boolean isTypeable(final JComponent component) {
        final ContactField contactField = this.findContactField(component);
        return contactField != null && contactField.isTypeable();
    }

    /**
     * Creates a row by name and places it. The returned row may still be missing from the panel if
     * addFieldToPanel dropped it, for example as a second fax row or a row already visible.
     */
    public ContactField addFieldToList(final String s, final GridBagLayout gridBagLayout, final GridBagConstraints gridBagConstraints) {
        final ContactField contactField = this.createContactField(s);
        if (contactField != null) {
            this.addFieldToPanel(contactField, gridBagLayout, gridBagConstraints);
        }
        return contactField;
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes affects every lookup
     * here.
     */
    public List getFieldsInUse() {
        return this.visibleContactFields;
    }

    /**
     * Localized titles of the visible rows, in list order; a row name missing from the bundle
     * makes getString throw MissingResourceException.
     */
    public List getFieldNamesInUse() {
        final List<String> list = new ArrayList<String>();
        ContactField next = null;
        final Iterator<ContactField> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            next = iterator.next();
            if (next != null) {
                list.add(SupportedContactFields.resourceBundle.getString(next.getName()));
            }
        }
        return list;
    }

    /**
     * Builds the chooser for the row that owns the component and asks the screen owner, on the
     * event queue, to show it with the "person_details_screen_edit_field" command. Classes whose
     * direct superclass is AbstractContactEditor are built by reflection with (ScreenOwner,
     * ContactField); DateTimeScreen and CategoryChooserScreen are built directly; any other class
     * returns with no message. Construction failures are caught and logged.
     */
    public void launchExternalEditor(final JComponent component) {
        final ContactField cf = this.findContactField(component);
        try {
            JInternalFrame editor = null;
            final Class editorCompClass = this.findChooserClass(component);
            if (editorCompClass != null) {
                if (editorCompClass.getSuperclass().equals(AbstractContactEditor.class)) {
                    editor = (AbstractContactEditor)editorCompClass.getDeclaredConstructor(ScreenOwner.class, ContactField.class).newInstance(this.screen.getScreenOwner(), cf);
                }
                else if (editorCompClass.equals(DateTimeScreen.class)) {
                    // The date picker opens on the row's current date.
                    editor = new DateTimeScreen(cf.getDate(), false, true, this.screen.getScreenOwner(), this.screen.getScreenContainer());
                }
                else {
                    if (!editorCompClass.equals(CategoryChooserScreen.class)) {
                        return;
                    }
                    editor = new CategoryChooserScreen(this.screen.getScreenOwner(), cf.getContact(), SupportedContactFields.resourceBundle);
                }
                final JInternalFrame finalChooser = editor;
                // The chooser is built on the calling thread; only the request to show it is
                // queued.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        final ScreenOwner screenOwner = SupportedContactFields.this.screen.getScreenOwner();
                        screenOwner.commandRequest("person_details_screen_edit_field", (Object)finalChooser);
                    }
                });
            }
            else {
                System.out.println("SupportedContactFields#launchExternalEditor(): could not locate editor for " + component.getName());
            }
        }
        catch (Exception ex) {
            System.out.println("SupportedContactFields#launchExternalEditor(): error constructing editor " + component.getName());
            ex.printStackTrace();
        }
    }

    /**
     * Only the first visible Birthday row is updated. Nothing happens when none is shown;
     * the same holds for the other update methods.
     */
    public void updateDateField(final Date date) {
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            final ContactField contactField = (ContactField)iterator.next();
            if (contactField.getField() == Contact.BIRTHDAY) {
                contactField.setDate(date);
                break;
            }
        }
    }

    /**
     * The attribute must equal the row's attribute exactly, preferred bit included, or no row is
     * updated.
     */
    public void updateAddressField(final String[] address, final int attr) {
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            final ContactField contactField = (ContactField)iterator.next();
            if (contactField.getField() == Contact.ADDR && contactField.getAttr() == attr) {
                contactField.setAddress(address);
                break;
            }
        }
    }

    public void updatePhotoField(final Handle photo) {
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            final ContactField contactField = (ContactField)iterator.next();
            if (contactField.getField() == Contact.PHOTO_URL) {
                contactField.setPhoto(photo);
                break;
            }
        }
    }

    /**
     * 16777220 is the field id of the Ringtone row in supportedFields.
     */
    public void updateRingtoneField(final Handle ringtone) {
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            final ContactField contactField = (ContactField)iterator.next();
            if (contactField.getField() == 16777220) {
                contactField.setRingtone(ringtone);
                break;
            }
        }
    }

    /**
     * Only the first category row is updated, and addCategory runs on a thread queued through
     * ThreadWorkerProxy, so this method may return before the category has been added.
     */
    public void updateCategoryField(final String category) {
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            final ContactField final_cf = (ContactField)iterator.next();
            if (final_cf.getField() == -1) {
                ThreadWorkerProxy.getInstance().add(new Thread() {
                    @Override
                    public void run() {
                        final_cf.addCategory(category);
                    }
                });
                break;
            }
        }
    }

    public static String getValidAccess(final Handle handle) {
        return getValidAccess(handle, true);
    }

    /**
     * Returns the first non-blank phone number or email of the handle's contact, trying
     * accessFields rows in order and, within a row, values in stored order. A value qualifies when
     * its attributes contain every bit of the row's attribute; ATTR_NONE is 0, so any value of
     * that field qualifies, and any non-blank phone number is therefore found before any email.
     * Returns null when the handle is null, when nothing qualifies, or when an exception is
     * logged.
     */
    public static String getValidAccess(final Handle handle, final boolean flag) {
        String s = null;
        boolean isPhone = false;
        if (handle != null) {
            try {
                final Contact contact = (Contact)handle.getTypedObject(Contact.class);
                for (int i = 0; i < SupportedContactFields.accessFields.length; ++i) {
                    final int[] array = SupportedContactFields.accessFields[i];
                    final int field = array[0];
                    final int attr = array[1];
                    final int countValues = contact.countValues(field);
                    for (int index = 0; index < countValues; ++index) {
                        if ((contact.getAttributes(field, index) & attr) == attr) {
                            s = contact.getString(field, index);
                            if (s != null && s.trim().length() > 0) {
                                if (field != Contact.TEL) {
                                    isPhone = false;
                                    return s;
                                }
                                isPhone = true;
                                return s;
                            }
                            s = null;
                        }
                    }
                }
            }
            catch (Exception ex) {
                System.out.println("SupportedContactFields#getValidAccess(): ERROR: " + ex.getMessage());
                ex.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Prints every field of the contact with its values to standard output, grouped by the data
     * type that the contact's PIM list reports.
     */
    public void dumpAllData(final Contact contact) {
        if (contact == null) {
            System.out.println("\n***** DUMP ALL DATA -- CONTACT IS NULL *****\n");
            return;
        }
        System.out.println("\n***** DUMP ALL DATA FOR CONTACT *****");
        for (final int i : contact.getFields()) {
            final int countValues = contact.countValues(i);
            final int fieldDataType = contact.getPIMList().getFieldDataType(i);
            switch (fieldDataType) {
                case PIMItem.BINARY: {
                    System.out.println("  processing BINARY field = " + i + "(" + countValues + ")...");
                    break;
                }
                case PIMItem.BOOLEAN: {
                    System.out.println("  processing BOOLEAN field = " + i + "(" + countValues + ")...");
                    break;
                }
                case PIMItem.DATE: {
                    System.out.println("  processing DATE field = " + i + "(" + countValues + ")...");
                    break;
                }
                case PIMItem.INT: {
                    System.out.println("  processing INT field = " + i + "(" + countValues + ")...");
                    break;
                }
                case PIMItem.STRING: {
                    System.out.println("  processing STRING field = " + i + "(" + countValues + ")...");
                    break;
                }
                case PIMItem.STRING_ARRAY: {
                    System.out.println("  processing STRING_ARRAY field = " + i + "(" + countValues + ")...");
                    break;
                }
            }
            for (int j = 0; j < countValues; ++j) {
                final int attributes = contact.getAttributes(i, j);
                switch (fieldDataType) {
                    case PIMItem.BINARY: {
                        // A binary value prints through string concatenation, which gives the
                        // array's default text rather than its bytes.
                        System.out.println("    value[" + j + ", " + attributes + "] = \"" + contact.getBinary(i, j) + "\"");
                        break;
                    }
                    case PIMItem.BOOLEAN: {
                        System.out.println("    value[" + j + ", " + attributes + "] = \"" + contact.getBoolean(i, j) + "\"");
                        break;
                    }
                    case PIMItem.DATE: {
                        final long date = contact.getDate(i, j);
                        System.out.println("    value[" + j + ", " + attributes + "] = \"" + new Date(date) + "\"");
                        break;
                    }
                    case PIMItem.INT: {
                        System.out.println("    value[" + j + ", " + attributes + "] = \"" + contact.getInt(i, j) + "\"");
                        break;
                    }
                    case PIMItem.STRING: {
                        System.out.println("    value[" + j + ", " + attributes + "] = \"" + contact.getString(i, j) + "\"");
                        break;
                    }
                    case PIMItem.STRING_ARRAY: {
                        final String[] stringArray = contact.getStringArray(i, j);
                        System.out.println("    attr = " + attributes);
                        for (int length2 = stringArray.length, k = 0; k < length2; ++k) {
                            System.out.println("    value[" + k + "] = \"" + stringArray[k] + "\"");
                        }
                        break;
                    }
                }
            }
        }
        System.out.println("***** END OF DATA FOR CONTACT *****\n");
    }

    /**
     * Keeps value indexes in step after value removedIndex of a field is deleted from the contact.
     * Example: rows at indexes 0, 1 and 2 with 1 removed leave the row at 2 renumbered to 1, while
     * rows at or below removedIndex keep their indexes.
     */
    public void updateFieldIndexes(final int field, final int removedIndex) {
        final Iterator<Object> iterator = this.visibleContactFields.iterator();
        while (iterator.hasNext()) {
            final ContactField contactField = (ContactField)iterator.next();
            final int field2 = contactField.getField();
            final int index = contactField.getIndex();
            if (field2 == field && index > removedIndex) {
                contactField.setIndex(index - 1);
            }
        }
    }

    /**
     * Non-null and not all whitespace; name and address parts are checked with this.
     */
    private boolean isValid(final String s) {
        return s != null && s.trim().length() > 0;
    }

    static {
        SupportedContactFields.resourceBundle = ResourceBundle.getBundle("org/taldeTra/people/resources");
        // Columns are field, attribute (the part index for the name field), name and editor class
        // name. Row order sets the on-screen order, and names must stay distinct for
        // getSupportedFieldIndex.
        supportedFields = new Object[][] { { new Integer(Contact.NAME), new Integer(Contact.NAME_PREFIX), SupportedContactFields.PREFIX_NAME, "javax.swing.JTextField" }, { new Integer(Contact.NAME), new Integer(Contact.NAME_GIVEN), SupportedContactFields.FIRST_NAME, "javax.swing.JTextField" }, { new Integer(Contact.NAME), new Integer(Contact.NAME_OTHER), SupportedContactFields.MIDDLE_NAME, "javax.swing.JTextField" }, { new Integer(Contact.NAME), new Integer(Contact.NAME_FAMILY), SupportedContactFields.LAST_NAME, "javax.swing.JTextField" }, { new Integer(Contact.NAME), new Integer(Contact.NAME_SUFFIX), SupportedContactFields.SUFFIX_NAME, "javax.swing.JTextField" }, { new Integer(Contact.TITLE), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.TITLE, "javax.swing.JTextField" }, { new Integer(Contact.ORG), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.COMPANY, "javax.swing.JTextField" }, { new Integer(Contact.ADDR), new Integer(Contact.ATTR_WORK), SupportedContactFields.WORK_ADDRESS, "org.taldeTra.people.AddressEditorScreen" }, { new Integer(Contact.ADDR), new Integer(Contact.ATTR_HOME), SupportedContactFields.HOME_ADDRESS, "org.taldeTra.people.AddressEditorScreen" }, { new Integer(Contact.ADDR), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.OTHER_ADDRESS, "org.taldeTra.people.AddressEditorScreen" }, { new Integer(Contact.TEL), new Integer(Contact.ATTR_MOBILE), SupportedContactFields.MOBILE_NUMBER, "javax.swing.JTextField" }, { new Integer(Contact.TEL), new Integer(Contact.ATTR_WORK), SupportedContactFields.WORK_NUMBER, "javax.swing.JTextField" }, { new Integer(Contact.TEL), new Integer(Contact.ATTR_HOME), SupportedContactFields.HOME_NUMBER, "javax.swing.JTextField" }, { new Integer(Contact.TEL), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.OTHER_NUMBER, "javax.swing.JTextField" }, { new Integer(Contact.EMAIL), new Integer(Contact.ATTR_WORK), SupportedContactFields.WORK_EMAIL, "javax.swing.JTextField" }, { new Integer(Contact.EMAIL), new Integer(Contact.ATTR_HOME), SupportedContactFields.HOME_EMAIL, "javax.swing.JTextField" }, { new Integer(Contact.EMAIL), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.OTHER_EMAIL, "javax.swing.JTextField" }, { new Integer(Contact.TEL), new Integer(Contact.ATTR_FAX), SupportedContactFields.FAX, "javax.swing.JTextField" }, { new Integer(Contact.TEL), new Integer(Contact.ATTR_PAGER), SupportedContactFields.PAGER, "javax.swing.JTextField" }, { new Integer(Contact.URL), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.URL, "javax.swing.JTextField" }, { new Integer(Contact.BIRTHDAY), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.BIRTHDAY, "org.taldeTra.uekit.time.DateTimeScreen" }, { new Integer(16777220), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.RINGTONE, "org.taldeTra.people.RingtoneChooserScreen" }, { new Integer(16777221), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.VOICETAG, "org.taldeTra.people.VoiceTagScreen" }, { new Integer(-1), new Integer(-1), SupportedContactFields.CATEGORY, "org.taldeTra.people.CategoryChooserScreen" }, { new Integer(Contact.PHOTO_URL), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.PICTURE, "org.taldeTra.people.PictureChooserScreen" }, { new Integer(Contact.NOTE), new Integer(PIMItem.ATTR_NONE), SupportedContactFields.NOTES, "javax.swing.JTextField" } };
        // Rows offered on every panel when not already shown: name part 0, mobile, home and work
        // phone, field 16777220 and photo.
        defaultSupportedFields = new int[][] { { Contact.NAME, 0 }, { Contact.TEL, Contact.ATTR_MOBILE }, { Contact.TEL, Contact.ATTR_HOME }, { Contact.TEL, Contact.ATTR_WORK }, { 16777220, PIMItem.ATTR_NONE }, { Contact.PHOTO_URL, PIMItem.ATTR_NONE } };
        // Search order for getValidAccess: phone rows for mobile, work, home and no attribute,
        // then email for work, home and no attribute, then fax and pager.
        accessFields = new int[][] { { Contact.TEL, Contact.ATTR_MOBILE }, { Contact.TEL, Contact.ATTR_WORK }, { Contact.TEL, Contact.ATTR_HOME }, { Contact.TEL, PIMItem.ATTR_NONE }, { Contact.EMAIL, Contact.ATTR_WORK }, { Contact.EMAIL, Contact.ATTR_HOME }, { Contact.EMAIL, PIMItem.ATTR_NONE }, { Contact.TEL, Contact.ATTR_FAX }, { Contact.TEL, Contact.ATTR_PAGER } };
        SupportedContactFields.ALL_TEL_ATTRS = 16777948;
        SupportedContactFields.ALL_EMAIL_ATTRS = 648;
        speedDialKeyCodes = new int[] { 49, 50, 51, 52, 53, 54, 55, 56, 57 };
    }
}
