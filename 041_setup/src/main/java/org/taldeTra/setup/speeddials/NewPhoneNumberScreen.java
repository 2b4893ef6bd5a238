/*
 * Shows a Swing internal frame for editing the phone number of one speed-dial entry, identified by
 * the node passed in. The constructor stores the owner and node and then builds the UI. The UI is
 * a number field prefilled from the node, a label with the contact name and a themed icon, a Done
 * menu, and an Options menu holding Browse, Delete and Help. Menu picks and the F3 and Escape keys
 * all arrive in actionPerformed. That method saves or deletes the number, pushing a changed
 * position-1 number to voicemail first, and records in the static flag whether the store changed.
 * It then hands the command and node back to the screen owner.
 */
package org.taldeTra.setup.speeddials;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.phone.CategorizedException;
import org.taldeTra.basickit.phone.NullPhoneReplyException;
import org.taldeTra.basickit.phone.PhoneErrorCodeException;
import org.taldeTra.basickit.phone.PhoneReplyException;
import org.taldeTra.basickit.phone.VoicemailUtils;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.helpers.SpeedDialsUtil;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class NewPhoneNumberScreen extends JInternalFrame implements ActionListener, MappedSendKeyHandler {

    public static final String CANCEL_CMD = "newNum_cancel";
    public static final String SELECT_CMD = "newNum_select";
    public static final String HELP_CMD = "newNum_help";
    public static final String OPTIONS_CMD = "newNum_option";
    public static final String BROWSE_CMD = "newNum_browse";
    public static final String DELETE_CMD = "newNum_delete";
    /**
     * Static, so one value is shared by every instance. It is set true only after a save or delete
     * is issued, and false when nothing changed or a voicemail update failed. Cancel, Browse and
     * Help leave it unchanged.
     */
    public static boolean UPDATED_SPEED_DIAL;
    private ScreenOwner screenowner;
    private JTextField numberField;
    private ResourceBundle resources;
    private SpeedDialEntryNode node;
    private JMenuItem deleteMenuItem;

    /**
     * The node is cast to SpeedDialEntryNode, so any other type throws ClassCastException. It must
     * also be non-null, because initComponents reads its position for the title.
     */
    public NewPhoneNumberScreen(ScreenOwner screenowner, Object node) {
        this.screenowner = screenowner;

        this.node = (SpeedDialEntryNode)node;

        initComponents();
    }

    /**
     * Initialization of UI components.
     */
    private void initComponents() {
        resources = ResourceBundle.getBundle("org/taldeTra/setup/speeddials/resources");

        // Top level panel
        JPanel panel = new JPanel(new GridBagLayout());

        // Phone number intro
        JLabel commentsLabel = new JLabel(resources.getString("PhoneNumber"));
        numberField = new JTextField();
        ComponentType.setComponentType(numberField, 3);
        numberField.setFocusable(true);
        if (node != null && node.getPhoneNumber()!= null)
            numberField.setText(node.getPhoneNumber());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.7;
        c.fill = GridBagConstraints.BOTH;
        panel.add(commentsLabel, c);

        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(numberField, c);

        JLabel iconView = new JLabel();
        if (node != null && node.getContactName() != null)
            iconView.setText(node.getContactName());
        if (node != null) {
            String iconName = node.getIcon();
            if (iconName != null) {
                // A name with no dot gets the "people." prefix, and "other" becomes "number"
                // first. So "home" becomes "people.home", "other" becomes "people.number", and
                // "a.png" is kept as is. The icon is set only if the theme service returns one.
                if (iconName.indexOf('.') == -1) {
                    if (iconName.equals("other"))
                        iconName = "number";
                    iconName = "people." + iconName;
                }
                if (getImage(iconName) != null)
                    iconView.setIcon(getImage(iconName));
            }
        }

        c.gridy = 2;
        c.fill = GridBagConstraints.NONE;
        panel.add(iconView, c);

        // Add the phone panel
        getContentPane().add(panel, BorderLayout.NORTH);

        // For position 2 the title is the SpeedDial resource text followed by " # 2".
        setTitle(resources.getString("SpeedDial") + " # " + node.getPosition());
        setupMenu();

        // Bind send & esc key to screen
        numberField.registerKeyboardAction(this, SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Both bindings apply while focus is inside numberField: F3 acts like Done and Escape
        // cancels.
        numberField.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Setup context menu
     */
    private void setupMenu() {
        JMenu done = ScreenMenus.createSingleMenu(resources.getString("Done"), SELECT_CMD, this);

        JMenu optionsMenu = ScreenMenus.createSingleMenu(resources.getString("Options"), OPTIONS_CMD, this);
        ScreenMenus.addMenuItem(optionsMenu, resources.getString("Browse"), BROWSE_CMD, this);
        // The item is kept in a field so the menu listener can enable or disable it each time the
        // menu opens.
        deleteMenuItem = ScreenMenus.addMenuItem(optionsMenu, resources.getString("Delete"), DELETE_CMD, this);
        ScreenMenus.addMenuItem(optionsMenu, resources.getString("Help"), HELP_CMD, this);

        optionsMenu.addMenuListener(new MenuListener() {

            public void menuCanceled(MenuEvent e) {
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuSelected(MenuEvent e) {
                // Delete is offered only when the field has text and the entry is not position 1,
                // so the voicemail slot cannot be deleted from here. This is re-evaluated on every
                // open.
                deleteMenuItem.setEnabled(numberField.getText().length() > 0 && node.getPosition() != 1);
            }
        });

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{done, optionsMenu}));
    }

    public void actionPerformed(ActionEvent e) {
        String actionCmd = e.getActionCommand();
        if (SELECT_CMD.equals(actionCmd)) {
            // A null stored number is treated as "". An empty field on an empty slot therefore
            // counts as unchanged and sets the flag false.
            String oldNum = (node.getPhoneNumber() == null ? "" : node.getPhoneNumber());
            String phoneNumber = (numberField.getText());
            if (!oldNum.equals(phoneNumber)) {
                // only update if the values have changed
                if (node.getPosition() == 1) {
                    // position 1 is the voice mail number, which is also stored on the phone
                    try {
                        // Position 1 is also written to voicemail under its current name. A
                        // failure here returns before the local store is touched, and before the
                        // owner is notified.
                        VoicemailUtils.setNumberAndName(phoneNumber, VoicemailUtils.getName());
                    } catch (NullPhoneReplyException e1) {
                        new PopupWindow(resources.getString("TimedOut"));
                        UPDATED_SPEED_DIAL = false;
                        return;
                    } catch (CategorizedException e1) {
                        // Category 0 means number too long, 1 name too long, 2 number too short.
                        // Any other category shows no popup but still aborts.
                        if (e1.getCategory() == 0)
                            new PopupWindow(resources.getString("VoiceMailNumberTooLong"));
                        else if (e1.getCategory() == 1)
                            new PopupWindow(resources.getString("VoiceMailNameTooLong"));
                        else if (e1.getCategory() == 2)
                            new PopupWindow(resources.getString("VoiceMailNumberTooShort"));
                        UPDATED_SPEED_DIAL = false;
                        return;
                    } catch (PhoneErrorCodeException e1) {
                        // An error code of -1, like any other PhoneReplyException below, falls
                        // through and the number is still saved locally.
                        if (e1.errorCode() != -1) {
                            new PopupWindow(resources.getString("FailedWithError") + e1.errorCode());
                            UPDATED_SPEED_DIAL = false;
                            return;
                        }
                    } catch (PhoneReplyException e1) {
                    }

                }
                // An emptied field deletes the entry instead of saving an empty number. In that
                // case the node keeps its old number.
                if (numberField.getText().length() > 0) {
                    node.setPhoneNumber(numberField.getText());
                    SpeedDialsUtil.saveSpeedDials(node.getPosition(), node.getPhoneNumber());
                } else
                    SpeedDialsUtil.deleteSpeedDials(node.getPosition());
                UPDATED_SPEED_DIAL = true;


            } else {
                // The string are the same so we had no change
                UPDATED_SPEED_DIAL = false;
            }
            // The owner is notified whether or not the number changed.
            screenowner.commandRequest(actionCmd, node); // pass back the value and the command
            return;
        } else if (CANCEL_CMD.equals(actionCmd)) {
            screenowner.commandRequest(actionCmd, node);
        } else if (BROWSE_CMD.equals(actionCmd)) {
            screenowner.commandRequest(actionCmd, node);
        } else if (DELETE_CMD.equals(actionCmd)) {
            // This checks the node's stored number, not the field's text. The node's number is not
            // cleared here.
            if (node.getPhoneNumber() != null) {
                SpeedDialsUtil.deleteSpeedDials(node.getPosition());
                UPDATED_SPEED_DIAL = true;
            } else {
                UPDATED_SPEED_DIAL = false;
            }
            screenowner.commandRequest(actionCmd, node);
        } else if (HELP_CMD.equals(actionCmd)) {
            processHelp();
        } else
            screenowner.commandRequest(actionCmd, node);
    }


    /*
     * Look up a themed icon by name.
     */
    private static final Icon getImage(String imageFileName) {
        // The service is looked up again on every call, and getImage is called twice per icon in
        // initComponents.
        ThemeService themeSvc = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        return (Icon) themeSvc.getThemeObject(imageFileName, Icon.class);
    }

    /*
     * Display help on this screen.
     */
    private void processHelp() {
        // Help is shown against this frame's parent, using this screen's resource bundle.
        CommonHelpPane.displayHelp(this.getParent(), resources, "SpeedDials", "HelpNewNumber");
    }

    public void handleSendKey() {
        // Dials whatever is currently typed, even if it has not been saved. An empty field shows
        // the DialError popup instead.
        String number = numberField.getText();
        if (number != null && number.length() > 0)
            SpeedDialsXlet.call(number);
        else
            new PopupWindow(resources.getString("DialError"));
    }
}
