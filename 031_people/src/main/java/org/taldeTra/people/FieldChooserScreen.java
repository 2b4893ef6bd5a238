/*
 * Shows every supported contact field by its localized label in a list inside an internal frame,
 * so the user can pick one field to add. init builds the list from SupportedContactFields and the
 * resource bundle, and keeps visibleLabelMap to turn each shown label back into its resource key.
 * F3, Escape and the Add menu all arrive at actionPerformed, which reports ADD_CMD with the field
 * key, or FIELD_CHOOSER_CANCEL_CMD, to the ScreenOwner. Labels listed in fieldsInUse are drawn in
 * colour and ignored when chosen. The voice tag field is refused once the PIM contact list already
 * holds maxVoiceTags voice tag values.
 */
package org.taldeTra.people;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.me.pim.Contact;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Implements MappedSendKeyHandler so that the send key reaches handleSendKey, and ActionListener
 * so that menu items and key bindings reach actionPerformed.
 */
public class FieldChooserScreen extends JInternalFrame implements MappedSendKeyHandler, ActionListener {
    // Private Constants   ....................................................
    private static final boolean DEBUG = false;
    /**
     * Supplies the list labels and the title, menu and popup strings; getBundle throws
     * MissingResourceException when the class loads if the bundle is absent.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/people/resources");
    // Private Data   .........................................................
    private JList allFieldsList;
    private JScrollPane scrollPane;
    /**
     * Holds the shown label of the last choice, not its key; it is null after a cancel, and
     * voiceTagLimitReached reads it.
     */
    private String selectedField = null;

    // TODO:  Set this depending on memory available to the phone???
    private static final int maxVoiceTags = 50; 
    /**
     * Recomputed only when the voice tag field is chosen and the contact list opens; if opening
     * fails, the count from the previous check stays in use.
     */
    private int totalVoiceTagCount = 0; 
    
    private static final String FIELD_CHOOSER_TITLEBAR_ICON = "people.titlebar";

    /**
     * ADD_CMD serves both as the menu command and as the command passed to the owner when a choice
     * is accepted.
     */
    public static final String ADD_CMD = "field_chooser_add";
    public static final String FIELD_CHOOSER_SELECT_CMD = "field_chooser_select";
    public static final String FIELD_CHOOSER_CANCEL_CMD = "field_chooser_cancel";

    /**
     * Matched against shown labels, not resource keys, by inUse.
     */
    private java.util.List fieldsInUse;
    private ScreenOwner screenOwner;

    /**
     * Maps each shown label to its resource key; if two keys give the same label, the later row's
     * key replaces the earlier one.
     */
    private HashMap visibleLabelMap = new HashMap();

    /**
     * Constructs a new instance of FieldChooserScreen
     */
    public FieldChooserScreen(ScreenOwner owner, java.util.List fieldsInUse) {
        screenOwner = owner;
        this.fieldsInUse = fieldsInUse;
        init();
    }

    /**
     * Initializes the field chooser screen, including the display widgets and menu bar.
     */
    private void init() {
        java.util.List fields = new ArrayList();
        for (int i = 0; i < SupportedContactFields.supportedFields.length; i++) {
            // Column 2 of each supportedFields row is the resource key; getString throws
            // MissingResourceException if the bundle lacks that key.
            String key = (String) SupportedContactFields.supportedFields[i][2];
            String fieldName = resourceBundle.getString(key);
            fields.add(fieldName);
            visibleLabelMap.put(fieldName, key);
        }
        
        // The list shows labels in supportedFields row order.
        ListCellDataModel model = new ListCellDataModel(new FieldChooserCellAdapter(), null, fields.toArray());
        allFieldsList = new JList(model);
        allFieldsList.putClientProperty("net.taldeTra.swing.listcell.CellAttributeTags",new Boolean(true));
        scrollPane = new JScrollPane(allFieldsList);
        // Keeps the scroll bar out of focus traversal, so focus stays on the list.
        scrollPane.getVerticalScrollBar().setFocusable(false);
        getContentPane().add(scrollPane);

        setDefaultMenuBar();

        setupKeyStrokes();

        Icon image = PeopleXlet.getImage(FIELD_CHOOSER_TITLEBAR_ICON);
        if (image != null) {
            setFrameIcon(image);
        }
        setTitle(resourceBundle.getString("AddField"));
    }

    /**
   * Maps actions (non-text entry keys like arrow keys, backspace, enter, escape, etc.)
   * to method calls for this particular screen.
   */
    public void setupKeyStrokes() {
        // Setup handling for F3 for "select" / add
        scrollPane.registerKeyboardAction(this,FIELD_CHOOSER_SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Each key is bound on both the scroll pane and the frame, so it works wherever focus sits
        // inside the frame.
        this.registerKeyboardAction(this, FIELD_CHOOSER_SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Setup handling for ESCape
        scrollPane.registerKeyboardAction(this,FIELD_CHOOSER_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.registerKeyboardAction(this, FIELD_CHOOSER_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Launches the idle screen when the send key is pressed.
     */
    public void handleSendKey() {
        ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
        // Without a ContentManager service the key does nothing.
        if (cm != null) {
            URI contentURI = URI.create("");
            cm.launch(contentURI, "open", "application/vnd.taldetra.idle");
        }
    }

    /**
     * Handle action command requests, whether from a menu or other source.
     */
    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        if (FIELD_CHOOSER_CANCEL_CMD.equals(cmd)) {
            // Cleared first so that getSelectedField returns null after a cancel.
            selectedField = null;
            screenOwner.commandRequest(FIELD_CHOOSER_CANCEL_CMD, selectedField);
        }
        else if (FIELD_CHOOSER_SELECT_CMD.equals(cmd) || ADD_CMD.equals(cmd)) {
            // With no selection this is null: inUse returns false, voiceTagLimitReached returns
            // false, and the owner then gets ADD_CMD with a null key.
            selectedField = (String) allFieldsList.getSelectedValue();
            // Choosing a field that is already in use does nothing and tells the owner nothing.
            if (!inUse(selectedField)) {
                if( ! voiceTagLimitReached() ) {
                    screenOwner.commandRequest(ADD_CMD, visibleLabelMap.get(selectedField));
                }
                else {
                    // On refusal only a popup with the bundle message is shown; the owner is not
                    // told.
                    PopupWindow pw = new PopupWindow(resourceBundle.getString("VoiceTagCountExceeded"));
                }
            }
        }
    }

    /**
     * Returns true only for the voice tag field, and only after counting voice tag values over all
     * contacts.
     */
    private boolean voiceTagLimitReached() {

        String fieldKey = (String) visibleLabelMap.get(selectedField);
        if( fieldKey != null && fieldKey.equals("VoiceTag") ) {
            Enumeration contacts = null;
            ContactList contactList = null;

            try {
                // Opened read-only for counting; a PIMException leaves contacts null, which skips
                // the recount.
                contactList = (ContactList) PIM.getInstance().openPIMList(
                    PIM.CONTACT_LIST,
                    PIM.READ_ONLY);
                contacts = contactList.items();
            }
            catch (PIMException pimX) {
                pimX.printStackTrace();
            }

            if(contacts != null) {
                // Reset before summing so that repeated checks do not add to each other.
                totalVoiceTagCount = 0;
                while(contacts.hasMoreElements()) {
                    Contact cont = (Contact) contacts.nextElement();
                    // 16777221 is the field id of the voice tag field
                    totalVoiceTagCount += cont.countValues(16777221);
                }
            }
            // The list is closed even when reading its items failed.
            if (contactList != null) {
                try {
                    contactList.close();
                }
                catch (PIMException closeX) {
                    closeX.printStackTrace();
                }
            }
            // The limit is reached once the count is 50, so a count of exactly 50 refuses the
            // add.
            return (totalVoiceTagCount >= maxVoiceTags);
        }
        // No other field has a limit.
        return false;
    }

    /**
     * Returns the shown label, not the key passed to the owner.
     */
    public String getSelectedField() {
        return selectedField;
    }

    /**
     * Sets the default menu bar based on the results of createLeftMenu and createRightMenu
     */
    private void setDefaultMenuBar() {
        JMenu leftMenu = createLeftMenu();
        JMenu rightMenu = createRightMenu();
        // The Add command goes on the left and an empty menu on the right.
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] {leftMenu, rightMenu });
        setJMenuBar(menuBar);
    }

    /**
     * Creates the left menu holding the Add command.
     */
    protected JMenu createLeftMenu() {
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Add"), ADD_CMD, this);
    }

    /**
     * Returns an empty menu; subclasses can override it to add items.
     */
    protected JMenu createRightMenu() {
        return new JMenu();
    }

    /**
     * Scans the list with String.equals; a null field counts as not in use.
     */
    private boolean inUse(String field) {
        if (field == null) {
            return false;
        }
        Iterator it = fieldsInUse.iterator();
        while (it.hasNext()) {
            if (field.equals((String) it.next())) {
                return true;
            }
        }
        return false;
    }

    // Supplies the field list text, coloring fields already in use, and blank icons.
    private class FieldChooserCellAdapter extends net.taldeTra.models.CellAdapter {
        public FieldChooserCellAdapter() {
            super(FieldChooserCellAdapter.class.getName());
        }

        public void getText(Object value,
            String [] textForMode,
            boolean isSelected,
            boolean hasFocus) {
            String title = null;

            title = (String) value;
            java.lang.String formattedVal = title;
            if (inUse(title)) {
                // Labels already in use are wrapped in colour markup so they look different in the
                // list.
                formattedVal = "<color=c>" + formattedVal + "</color>";
            }

            // All four mode slots get the same text, so selection and focus do not change the
            // displayed text.
            textForMode[3] = formattedVal;
            textForMode[2] = formattedVal;
            textForMode[1] = formattedVal;
            textForMode[0] = formattedVal;
        }

        public void getIcons(Object value,
            Icon [] iconForMode,
            boolean isSelected,
            boolean hasFocus) {
            // No mode shows an icon.
            iconForMode[3] = net.taldeTra.models.CellAdapter.NO_ICON;
            iconForMode[2] = net.taldeTra.models.CellAdapter.NO_ICON;
            iconForMode[1] = net.taldeTra.models.CellAdapter.NO_ICON;
            iconForMode[0] = net.taldeTra.models.CellAdapter.NO_ICON;
        }
    }
}
