/*
 * Shows the message templates in an InfoBrowser, with a Compose menu on the left and an options
 * menu on the right for Preview, Rename, Delete and Help. Menu commands, the browser's select
 * event and the inherited Escape binding all arrive at actionPerformed. Compose, preview and
 * cancel go to the screen owner together with the selected handle. Rename and delete are handled
 * here through option panes that act once their value property changes: rename stores the text
 * field's contents as the handle's "name" attribute, and delete removes the handle and then
 * recomputes which menus are enabled.
 */
package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class MessageTemplatesScreen
        extends MessageScreen {

    // Commands
    public static final String MTS_COMPOSE_FROM_TEMPLATE = "mts_compose_from_template";
    public static final String MTS_PREVIEW_TEMPLATE = "mts_preview_template";
    private static final String MTS_RENAME_TEMPLATE = "mts_rename_template";
    private static final String MTS_DELETE_TEMPLATE = "mts_delete_template";
    private static final String MTS_HELP = "mts_help";

    // Menus 
    private JMenuItem previewMenuItem;
    private JMenuItem renameMenuItem;
    private JMenuItem deleteMenuItem;

    /**
     * Supplies the frame icon and title in initComponents, and the icon in the rename pane.
     */
    private MessageFolder FOLDER = SystemMessageFolderModel.FOLDER_TEMPLATES;
    private InfoBrowser infoBrowser = new InfoBrowser();
    private JMenu leftMenu;

    public MessageTemplatesScreen(ScreenOwner commander, Container container) {
        super(commander, container);
    }

    /**
     * The only setup step; nothing is built until it runs.
     */
    public void init() {
        initComponents();
    }

    protected void initComponents() {
        // Runs first because the inherited step sets a BorderLayout on the content pane and
        // registers the key bindings, so the browser added at the end lands in the centre region.
        super.initComponents();
        initInfoBrowser();

        JMenuBar menuBar = new JMenuBar();
        // Add the Compose menu item.  This is the first item.
        leftMenu = ScreenMenus.createSingleMenu(resources.getString("ComposeMenu"),
                                                MTS_COMPOSE_FROM_TEMPLATE, this);
        // This size-based state is provisional: createRightMenu ends in enableDisableMenuItems,
        // which resets it from MessageListScreen.hasTemplates.
        leftMenu.setEnabled(infoBrowser.getListModel().getSize() > 0);
        menuBar.add(leftMenu);
        // leftMenu must already be assigned here, since createRightMenu calls
        // enableDisableMenuItems, which dereferences it.
        menuBar.add(createRightMenu());
        setJMenuBar(menuBar);

        setFrameIcon(
            MessageHelper.getIcon(FOLDER.getFolderType().getIconResource()));
        setTitle(FOLDER.getDisplayName());
        getContentPane().add(infoBrowser);
    }

    private void initInfoBrowser() {
        infoBrowser.setEmptyMessage(resources.getString("NoTemplates"));
        TemplateListInfoQuery query = new TemplateListInfoQuery();
        infoBrowser.setQuery(query);
        infoBrowser.addSelectListener(this);
    }

    private JMenu createRightMenu() {
        JMenu rightMenu = new JMenu(resources.getString("MessageOpts"));

        // Add the Preview menu item.
        previewMenuItem =
                ScreenMenus.addMenuItem(rightMenu, resources.getString("Preview"),
                                        MTS_PREVIEW_TEMPLATE, this);
        rightMenu.add(previewMenuItem);

        // Add the Rename menu item with appropriate listener.
        renameMenuItem =
                ScreenMenus.addMenuItem(rightMenu, resources.getString("Rename"),
                                        MTS_RENAME_TEMPLATE, this);
        rightMenu.add(renameMenuItem);

        deleteMenuItem =
                ScreenMenus.addMenuItem(rightMenu, resources.getString("Delete"),
                                        MTS_DELETE_TEMPLATE, this);
        rightMenu.add(deleteMenuItem);

        // Add Help menu item.
        JMenu helpMenu =
            ScreenMenus.createSingleMenu(resources.getString("Help"), MTS_HELP, this);

        rightMenu.add(helpMenu);

        enableDisableMenuItems();

        return rightMenu;
    }

    /**
     * Enablement is taken from MessageListScreen.hasTemplates, not from the browser's list model.
     * It runs when the menus are built and again after a successful delete.
     */
    private void enableDisableMenuItems() {
        boolean hasTemplates = MessageListScreen.hasTemplates();
        leftMenu.setEnabled(hasTemplates);
        previewMenuItem.setEnabled(hasTemplates);
        renameMenuItem.setEnabled(hasTemplates);
        deleteMenuItem.setEnabled(hasTemplates);
    }

    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();

        if (SCREEN_CANCEL.equals(command)) {
            commander.commandRequest(SCREEN_CANCEL, null);
        } else if (MTS_HELP.equals(command)) {
            displayHelp("TemplatesHelp");
        } else {
            // Read once before branching and passed on unchanged, so the owner or the panes get
            // whatever the browser reports as selected.
            Handle selectedHandle = infoBrowser.getSelectedHandle();
            if (MTS_COMPOSE_FROM_TEMPLATE.equals(command) ||
                    "ib_select".equals(command)) {
                commander.commandRequest(MTS_COMPOSE_FROM_TEMPLATE, selectedHandle);
            } else if (MTS_PREVIEW_TEMPLATE.equals(command)) {
                commander.commandRequest(MTS_PREVIEW_TEMPLATE, selectedHandle);
            } else if (MTS_RENAME_TEMPLATE.equals(command)) {
                renameTemplate(selectedHandle);
            } else if (MTS_DELETE_TEMPLATE.equals(command)) {
                deleteTemplate(selectedHandle);
            } else {
                // Unrecognised commands are only printed; no state changes.
                System.err.println("MessageTemplatesScreen.actionPerformed():" +
                                   " unrecognized command " + command);
            }
        }
    }

    /**
     * Opens the rename pane; the two-argument overload below does the actual write once the user
     * confirms.
     */
    private void renameTemplate(final Handle templateHandle) {
        RenameTemplatePane renamePane = new RenameTemplatePane(templateHandle);
        renamePane.createInternalFrame(xletContainer, resources.getString("RenameTemplate"));
    }


    /**
     * Any text is stored as given, including an empty string. A failure is printed and shown.
     */
    private void renameTemplate(Handle templateHandle, String newName) {
        try {
            templateHandle.putAttribute("name", newName);
        } catch (InformationServiceException e) {
            e.printStackTrace();
            JOptionPane.showInternalMessageDialog(xletContainer, e.getMessage(),
                    resources.getString("RenameTemplate"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Unlike the rename pane, this one is parented to this frame rather than to xletContainer, and
     * its error dialog uses the same parent.
     */
    private void deleteTemplate(Handle templateHandle) {
        DeleteTemplateConfirmationPane pane = new DeleteTemplateConfirmationPane(templateHandle);
        pane.createInternalFrame(this, resources.getString("Delete"));
    }

    /**
     * Handle the value from the JOptionPane that offers whether or not to delete the template.
     */
    private class DeleteTemplateConfirmationPane
            extends JOptionPane
            implements PropertyChangeListener {

        /**
         * Each option string is kept so propertyChange can match the pane's value against it with
         * equals.
         */
        private final String deleteKey = resources.getString("Delete");
        private final String cancelKey = resources.getString("Cancel");

        private Handle templateHandle;

        DeleteTemplateConfirmationPane(Handle templateHandle) {
            super();
            this.templateHandle = templateHandle;

            setMessage(resources.getString("DeleteTemplateWarning"));
            setMessageType(JOptionPane.WARNING_MESSAGE);

            setOptions(new Object[] { deleteKey, cancelKey });

            // Listening only to VALUE_PROPERTY means the handler runs when an option is chosen or
            // the pane is dismissed. Any value other than deleteKey, such as Cancel, leaves the
            // template untouched.
            addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, this);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Uses the pane's current value, which matches the event's new value for this
            // property.
            Object value = this.getValue();
            // If we received an event for the Delete option
            if (deleteKey.equals(value)) {
                try {
                    templateHandle.remove();
                    // Menus are recomputed only when removal succeeds. On failure the exception
                    // text is shown in an error dialog titled with the Delete label.
                    enableDisableMenuItems();
                } catch (InformationServiceException e) {
                    e.printStackTrace();
                    JOptionPane.showInternalMessageDialog(MessageTemplatesScreen.this,
                            e.getMessage(), deleteKey, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Form the dialog box to capture the new input for the name of the particular template handle.
     */
    private class RenameTemplatePane
            extends JOptionPane
            implements PropertyChangeListener {

        private final String continueKey = resources.getString("Continue");
        private Handle templateHandle;
        /**
         * Created by makeMessage during construction and read in propertyChange, so it is set
         * before any value change can arrive.
         */
        private JTextField nameField;

        RenameTemplatePane(Handle templateHandle) {
            super();
            this.templateHandle = templateHandle;
            setMessage(makeMessage());

            setIcon(MessageHelper.getIcon(FOLDER.getFolderType().getIconResource()));

            setOptions(new Object[] { continueKey });
            addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, this);
        }

        private JTextField makeMessage() {
            String oldName;
            try {
                oldName = templateHandle.getAttribute("name");
            } catch (InformationServiceException e) {
                e.printStackTrace();
                // If the current name cannot be read, the field starts empty rather than the pane
                // failing.
                oldName = "";
            }
            nameField = new JTextField(oldName);
            ComponentType.setComponentType(nameField, 0);
            return nameField;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            Object value = this.getValue();
            // If we received an event for the Continue option
            if (continueKey.equals(value)) {
                String newName = nameField.getText();
                renameTemplate(templateHandle, newName);
            }
        }
    }

}
