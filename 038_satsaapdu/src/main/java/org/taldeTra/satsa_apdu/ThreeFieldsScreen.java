package org.taldeTra.satsa_apdu;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * This screen allows user to unblock a PIN or change a PIN.
 *
 */
public class ThreeFieldsScreen extends JInternalFrame
        implements java.awt.event.ActionListener {

    private ScreenOwner screenowner;
    //arguments passed in by the owner; also carries the entered values back
    Map argmap;
    /**
     * Declared as JPanel, but actionPerformed casts it to ThreeFieldsPanel, so it must always hold
     * a ThreeFieldsPanel.
     */
    private JPanel changePanel;

    //one panel handles both unblocking and changing PINs

    public static final int UNBLOCK_INDEX = 0;
    /**
     * These indices fix both the label order passed to the panel and the order of the values read
     * back from OnSelect, so both sides must use the same order.
     */
    public static final int NEW_PIN_INDEX = 1;
    public static final int REENTER_PIN_INDEX = 2;

    private final ResourceBundle resources;

    /**
     * Create three-field screen panel
     * @param formalArgs object cast to a Map holding "pinId" and "type"
     */
    public ThreeFieldsScreen(ScreenOwner owner,
            Object formalArgs) {
        //we need screenowner to send triggers back to screen logic
        screenowner = owner;

        // Looked up for the default locale. Keys missing from a locale class fall back to the base
        // resources class.
        resources = java.util.ResourceBundle.getBundle("org/taldeTra/satsa_apdu/resources");

        initComponents(formalArgs);
    }

    /**
     * populate changePanel
     */
    private void initComponents(Object formalArgs) {

        // A null or non-Map argument fails here or on the first get. "pinId" must be an Integer
        // and "type" a String, or the casts below throw.
        argmap = (Map) formalArgs;
        //identify purpose of argumentset
        Integer pinId = (Integer) argmap.get("pinId");
        String type = (java.lang.String) argmap.get("type");
        String[] labelTable = new String[3];

        String leftRightText = "";

        String selectKey = "";
        String warningText = "";

        // Only "unblockPIN" and "changePIN" set the title, the select key and the first label. Any
        // other type leaves them unset.
        if ("unblockPIN".equals(type)) {
            // The PIN id is appended to the title text, e.g. "Unblock Security PIN #" with pinId 3
            // gives "Unblock Security PIN #3".
            setTitle(resources.getString("UnblockPINTitle") + pinId);
            selectKey = "UnblockKey";
            // Labels pass through MessageFormat, so a single quote in any translation must be
            // doubled to appear.
            labelTable[UNBLOCK_INDEX] = MessageFormat.format(resources.getString("UnblockPINLabel"), new String[]{warningText});
        } else if ("changePIN".equals(type)) {
            setTitle(resources.getString("ChangePINTitle") + pinId);
            selectKey = "ChangeKey";
            labelTable[UNBLOCK_INDEX] = MessageFormat.format(resources.getString("ChangePINLabel"), new String[]{warningText});
        }


        labelTable[NEW_PIN_INDEX] = MessageFormat.format(resources.getString("NewPINLabel"), new String[]{warningText});
        labelTable[REENTER_PIN_INDEX] = MessageFormat.format(resources.getString("ReEnterNewPINLabel"), new String[]{warningText});

        // This command string must match the one registered in initKeys and tested in
        // actionPerformed.
        JMenu selectMenu = ScreenMenus.createSingleMenu(resources.getString(selectKey), "getPIN_select", this);
        JMenu cancelMenu =
                ScreenMenus.createSingleMenu(resources.getString("CancelKey"), //"Cancel" menu
                "getPIN_cancel",
                this);

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{selectMenu, cancelMenu}));

        //text box widgets used to enter the three values
        changePanel = new ThreeFieldsPanel(this, leftRightText, labelTable);
        
        // Must run after changePanel is created, because it registers the keys on that panel.
        initKeys();

        getContentPane().add(changePanel);
    }

    

    //F3 selects and Escape cancels while focus is inside the panel
    private void initKeys() {

        changePanel.registerKeyboardAction(this,
                "getPIN_select",
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
                );

        changePanel.registerKeyboardAction(this,
                "getPIN_cancel",
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
                );

    }

    //this method is called when screen menu is clicked (or function key pressed)
    @Override
    public void actionPerformed(java.awt.event.ActionEvent ae) {
        String event = ae.getActionCommand();
        

        if ("getPIN_select".equals(event)) {
            
            //read the values entered in the panel
            String[] strValues = ((ThreeFieldsPanel) changePanel).OnSelect(resources);
            if (strValues == null) {
                return; // the panel has shown what is wrong; the fields stay for another try
            }

            // Writes into the owner's own map. "code" gets the first field for both types. The
            // re-entered value at index 2 is not passed on.
            argmap.put("code", strValues[UNBLOCK_INDEX]);
            argmap.put("newPin", strValues[NEW_PIN_INDEX]);
            //that's enough to complete the Command
            screenowner.commandRequest(event, argmap);

            
        } else if ("getPIN_cancel".equals(event)) {

            //return to previous menu item screen
            screenowner.commandRequest(event, argmap);
        }

    }

}
