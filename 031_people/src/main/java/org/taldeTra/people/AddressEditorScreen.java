package org.taldeTra.people;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.microedition.pim.PIMException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;

/**
Editor screen for street addresses, which includes the address parts:
    <UL>
    <LI>street</LI>
    <LI>extra street line</LI>
    <LI>PO box</LI>
    <LI>locality (city)</LI>
    <LI>region (state)</LI>
    <LI>postal code</LI>
    <LI>country</LI>
    </UL>

<p>The screen offers the following menu option(s):
    <UL>
    <LI><B>DONE</B> -- causes the data the user has entered on the screen
    to be saved to the database, and returns the user to the owning
    screen.</LI>
    <LI><B>CANCEL</B> -- causes the data the user might have potentially
    entered on this screen to be ignored, and returns the user to the
    owning screen.</LI>
    </UL>
*/
public class AddressEditorScreen extends AbstractContactEditor
        implements ActionListener
{
    private static final boolean DEBUG = false;

    private static final String STREET_LABEL = "Street";
    private static final String STREET2_LABEL = "Street2";
    private static final String POBOX_LABEL = "POBox";
    private static final String CITY_LABEL = "City";
    private static final String STATE_LABEL = "State";
    private static final String ZIPCODE_LABEL = "ZipPostcode";
    private static final String COUNTRY_LABEL = "Country";

    /**
    The icon file used for this specific screen -- used in the title bar to
    accompany and augment the PlainText of the screen.
    */
    private static final String ADDRESS_EDITOR_TITLEBAR_ICON =
            "people.titlebar";

    public static final String DONE_CMD = "address_editor_done";
    public static final String CANCEL_CMD = "address_editor_cancel";

    //indices into the address string array, in the order of addressLabels
    private final int[] addressFields = {
        2,
        1,
        0,
        3,
        4,
        5,
        6
    };

    /**
     * Position i pairs a label with addressFields[i] and fieldEditors[i]. For example,
     * STREET_LABEL at 0 edits array element 2, and POBOX_LABEL at 2 edits element 0. The labels
     * are resource keys, not display text.
     */
    private final String[] addressLabels = {
        STREET_LABEL,
        STREET2_LABEL,
        POBOX_LABEL,
        CITY_LABEL,
        STATE_LABEL,
        ZIPCODE_LABEL,
        COUNTRY_LABEL
    };

    private JTextField[] fieldEditors;

    private ScrollableJPanel panel;
    private JScrollPane scrollPane;
    private String[] addressArray;

    /**
    Constructor.

    @param screenOwner
    The instance that owns/was responsible for creating this instance.
    @param contactField
    The contact field that this editor is to manipulate.
    */
    public AddressEditorScreen(ScreenOwner screenOwner,
            ContactField contactField)
    {
        // init() runs here and not in the superclass constructor. addressFields and addressLabels
        // are initialized only after super() returns, and populatePanel also needs contact, field
        // and attr set by super().
        super(screenOwner, contactField);
        init();
    }

    /**
    {@inheritDoc}
    */
    protected void init() {
        panel = new ScrollableJPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // The size 7 must match the length of addressFields and addressLabels. populatePanel fills
        // one editor per entry.
        fieldEditors = new JTextField[7];

        // panel must already exist, because populatePanel returns without doing anything while
        // panel is null.
        populatePanel();

        scrollPane = new JScrollPane(panel);
        panel.setScrollPane(scrollPane);
        // The scroll bar is not focusable, so focus moves only between the text fields.
        scrollPane.getVerticalScrollBar().setFocusable(false);

        this.getContentPane().add(scrollPane);

        // Done goes on the left softkey and Cancel on the right.
        setDefaultMenuBar(new String[] {DONE_CMD, resourceBundle.getString("Done")},
                new String[] {CANCEL_CMD, resourceBundle.getString("Cancel")});
        setupKeyStrokes();

        //grab the icon that represents our screen, which is used in the
        //title bar.  If the titlebar icon isn't found, we'll simply not set
        //the titlebar icon.
        Icon image = PeopleXlet.getImage(ADDRESS_EDITOR_TITLEBAR_ICON);
        if (image != null) {
            this.setFrameIcon(image);
        }

        setTitle(resourceBundle.getString("EditAddress"));
    }

    /**
    Set up the keystroke that fires off the DONE menu action.
    */
    public void setupKeyStrokes() {
        // Escape is bound to DONE, not CANCEL, so leaving with Escape saves the entries the same
        // way the Done softkey does.
        registerKeyboardAction(this, DONE_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
    {@inheritDoc}
    */
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();

        if (CANCEL_CMD.equals(command)) {
            // Cancel never touches the contact. Only processSave writes to it.
            screenOwner.commandRequest(CANCEL_CMD, null);
        } else if (DONE_CMD.equals(command))
        {
            // The save and commit run on a worker thread. The owner is told DONE back on the event
            // thread, and only when the save succeeded; on failure the screen stays open with the
            // entries intact.
            ThreadWorkerProxy.getInstance().add(new Thread() {
                public void run() {

                    //process save steps
                    if (processSave()) {
                        EventQueue.invokeLater(
                                new Runnable() {
                            public void run() {
                                // The owner gets the contact and the attribute boxed as an
                                // Integer.
                                screenOwner.commandRequest(
                                    DONE_CMD,
                                    new Object[] {contact, new Integer(attr)});
                            }
                        });
                    }
                } //run()
            });
        }
    }

    /**
    Puts the current data related to the current label into the various text
    fields on the UI.
    */
    public void populatePanel() {
        if (panel == null) {
            return;
        }

        // With an index set, takes the value at that index. Otherwise takes the first value whose
        // attributes equal attr exactly; a value carrying extra attribute bits does not match.
        int count = contact.countValues(field);
        for (int i = 0; i < count; i++) {
            if (index > -1 ? i == index : contact.getAttributes(field, i) == attr) {
                addressArray = contact.getStringArray(field, i);
                break;
            }
        }

        // With no matching value, a blank array is used, sized by the list for this field. Every
        // element is null, so the text fields start empty. The size must be at least 7, because
        // addressFields reaches index 6.
        if (addressArray == null) {
            addressArray = new String[
                    contact.getPIMList().stringArraySize(field)];
        }

        for (int i = 0; i < addressFields.length; i++) {
            JLabel label = new JLabel(
                    resourceBundle.getString(addressLabels[i]));
            panel.add(label);

            JTextField tf = new JTextField(addressArray[addressFields[i]]);
            ComponentType.setComponentType(tf,
                    1048576);
            DefaultInputMode.setDefaultInputMode(tf,
                    DefaultInputMode.TEXT);
            fieldEditors[i] = tf;
            panel.add(tf);

            label.setLabelFor(tf);
        }

        // The glue takes up spare height, so the label and field rows stay packed at the top.
        panel.add(Box.createVerticalGlue());
    }

    /**
    Processes the data, saving it out to the database.

    @return
    True if the save was accepted by the database, a validation failure (an
    invalid value) could return false.
    */
    private boolean processSave() {
        String val;
        boolean anyValid = false;

        //clear the invalid entries of the addressArray
        for (int i = 0; i < addressArray.length; i++) {
            // Blank or whitespace-only stored elements become null, including any beyond the seven
            // edited ones. Non-blank ones are kept as they are, untrimmed.
            if (!isValid(addressArray[i])) {
                addressArray[i] = null;
            }
        }

        //re-fill addressArray from the input field editors
        for (int i = 0; i < addressFields.length; i++) {
            // Entries are trimmed, and blank ones become null. For example, "  Main St " is stored
            // as "Main St", and "   " is stored as null.
            val = fieldEditors[i].getText();
            if (!isValid(val)) {
                val = null;
            } else {
                val = val.trim();
            }
            addressArray[addressFields[i]] = val;
        }

        // A single non-blank element is enough, even one outside the seven edited slots.
        for (int i = 0; i < addressArray.length; i++) {
            if (isValid(addressArray[i])) {
                anyValid = true;
            }
        }

        if (anyValid) {
            // index -1, the default, adds a new value. Any other index replaces the value at that
            // index.
            if (index > -1) {
                contact.setStringArray(field, index, attr, addressArray);
            } else {
                contact.addStringArray(field, attr, addressArray);
                index = contact.countValues(field) - 1;
            }

            try {
                // The contact is already changed in memory before commit. If commit fails, a popup
                // is shown and false keeps the screen open.
                contact.commit();
            } catch (PIMException e) {
                new PopupWindow(
                        resourceBundle.getString("CannotSavePerson"),
                        5);
                e.printStackTrace();
                anyValid = false;
            }
        } else {
            // When every element is blank, nothing is written to the contact and the screen stays
            // open.
            new PopupWindow(resourceBundle.getString("AddressEmpty"),
                    5);
        }
        return anyValid;
    }

    /**
    Checks to see if a particular value is valid.

    @param value
    The value to check.
    @return
    True if the value is valid.
    */
    private boolean isValid(String value) {
        // null, empty and whitespace-only strings are invalid.
        return ((value != null) && (value.trim().length() > 0));
    }
} //class
