package org.taldeTra.messaging;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Defines the base screen functionality for the unified messaging application items.
 */
public abstract class MessageScreen
        extends JInternalFrame
        implements ActionListener {

    /**
     * Action command sent to this screen by the F3 binding in initComponents.
     */
    protected static final String SCREEN_CANCEL = "msg_scrn_cancel";
    /**
     * Action command sent to this screen by the Escape binding in initComponents.
     */
    protected static final String SCREEN_SELECT = "msg_scrn_select";

    private static final String APP_NAME = "Messaging";

    /**
     * Settings group that holds the delete-warning switch read by isDeleteWarningEnabled.
     */
    private static final String PHONE_PREFERENCES = "org.taldeTra.misc";
    /**
     * The warning is on only when the stored value equals this string. It is also the default, so
     * an absent property leaves the warning on.
     */
    private static final String DELETE_WARNING_ENABLED = "On";
    private static final String DELETE_MESSAGE_WARNING_PROPERTY = "msgdeletewng";

    /** The controlling xlet for the user interface. */
    protected final ScreenOwner commander;

    /** The container for this screen. */
    protected final Container xletContainer;

    /** The resource bundle for locale preferences. */
    protected static final ResourceBundle resources = MessageCommonTransitions.getResourceBundle();

    /**
     * Can be null; applyScreen checks for that before adding it.
     */
    private final ProgressWidget progressWidget = ProgressWidget.getProgressWidget();

    public static final String MESSAGING_TITLEBAR_ICON = "messaging.titlebar";

    /**
     * Construct the screen with the specified controlling object or screen container.
     * @param commander controlling object that responds to commands
     * @param xletContainer the screen for this panel of the Menu xlet
     * @throws IllegalArgumentException if the container is <code>null</code>
     */
    protected MessageScreen(ScreenOwner commander, Container xletContainer) {
        // Help, warning and delete dialogs are all parented on this container, so a null one is
        // refused up front. The commander is not checked.
        if (null == xletContainer) {
            throw new IllegalArgumentException("MessageScreen cannot have a \"null\" container");
        }
        this.commander = commander;
        this.xletContainer = xletContainer;
    }

    public void setupTitleBar(String title, Icon icon) {
        setFrameIcon(icon);
        setTitle(title);
    }
    
    /**
     * Handle most of the common Screen functions associated with activation.
     */
    public abstract void init();

    /**
     * Set up an instance of the screen.
     */
    protected void initComponents() {
        // Sets the BorderLayout before subclasses add their own components to the content pane.
        applyScreen();

        // While focus is anywhere inside this frame, F3 and Escape reach this screen's
        // actionPerformed as SCREEN_SELECT and SCREEN_CANCEL.
        registerKeyboardAction(this, SCREEN_SELECT,
                               KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        registerKeyboardAction(this, SCREEN_CANCEL,
                               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Add the specified menu property to the given menu, then set the action command and specify a
     * listener.  No submenus or menu items are created in this variant of the method.
     * @param mnu menu that is the target for the added option
     * @param menuKey menu option name to be retrieved from the resources
     * @param listener listener for the menu option event(s)
     */
    protected final void addCommandMenu(JMenu mnu,
                                        String menuKey,
                                        ActionListener listener) {
        // Clears items from any earlier call, so the menu ends up with a title and no items.
        mnu.removeAll();
        mnu.setText(resources.getString(menuKey));
        // The command is the resource key, not the localized text, so listeners compare against
        // keys.
        mnu.setActionCommand(menuKey);
        mnu.addActionListener(listener);
    }

    /**
     * Add the specified menu property to the given menu, then set the action command and specify a
     * listener.  No submenu or menu items are created in this variant.  The <code>menuKeys</code>
     * array must have two fields.  The first field is the title of the menu item, and the second
     * field is the actual menu key.  If the menu key is <code>null</code>, then the menu item will
     * be disabled.
     * @param mnu menu that is the target for the added option
     * @param menuKeys menu name and option name to be retrieved from the resources
     * @param listener listener for the menu option event(s)
     * @pre menuKeys.length == 1
     */
    protected final void addCommandMenu(JMenu mnu,
                                        String[][] menuKeys,
                                        ActionListener listener) {
        // Only the first row of menuKeys is read; any further rows are ignored.
        mnu.removeAll();
        mnu.setText(resources.getString(menuKeys[0][0]));
	// A null key disables the menu and attaches no listener. The title key then stands in as the
	// action command.
	if (null != menuKeys[0][1]) {
	    mnu.setActionCommand(menuKeys[0][1]);
	    mnu.addActionListener(listener);
	} else {
	    mnu.setActionCommand(menuKeys[0][0]);
	    mnu.setEnabled(false);
	}
    }

    /**
     * Add the specified menu item(s) to the given menu and set the action command and listener.
     * This variant assumes that the menu items are not grayed out (disabled).
     * @param mnu menu that is the target for the added options
     * @param option menu option name to be retrieved from the resources
     * @param menuKeys array of menu item keys
     * @param listener listener for the menu option event(s)
     */
    protected final void addPopupMenu(JMenu mnu,
                                      String option,
                                      String[] menuKeys,
                                      ActionListener listener) {
        mnu.removeAll();
        mnu.setText(resources.getString(option));
        // An empty menuKeys array leaves a titled menu with no items.
        for (int ix = 0; ix < menuKeys.length; ix++) {
            // Each key is looked up as the item label and also used unchanged as its action
            // command.
            JMenuItem item = new JMenuItem(resources.getString(menuKeys[ix]));
            item.setActionCommand(menuKeys[ix]);
            item.addActionListener(listener);
            mnu.add(item);
        }
    }

    /**
     * Add the specified menu item(s) to the given menu and set the action command and listener.
     * The <code>menuKeys</code> array must have two fields, where the first field is the
     * title of the menu item, and the second field is the actual menu key.  If the menu key is
     * <code>null</code>, then the menu item will be disabled.
     * @param mnu menu that is the target for the added options
     * @param option menu option name to be retrieved from the resources
     * @param menuKeys array of menu item keys
     * @param listener listener for the menu option event(s)
     * @pre menuKeys[x].length == 2, where 0 <= x < menuKeys.length
     */
    protected final void addPopupMenu(JMenu mnu,
                                      String option,
                                      String[][] menuKeys,
                                      ActionListener listener) {
        mnu.removeAll();
        mnu.setText(resources.getString(option));
        for (int ix = 0; ix < menuKeys.length; ix++) {
            JMenuItem item = new JMenuItem(resources.getString(menuKeys[ix][0]));
	    // Same null rule per row: the item is disabled, has no listener, and carries its title key
	    // as the command.
	    if (null != menuKeys[ix][1]) {
		item.setActionCommand(menuKeys[ix][1]);
		item.addActionListener(listener);
	    } else {
		item.setActionCommand(menuKeys[ix][0]);
		item.setEnabled(false);
	    }
            mnu.add(item);
        }
    }

    /**
     * Use the <code>CommonHelpPane</code> to display help information in a dialog box.
     */
    protected final void displayHelp(String key) {
        CommonHelpPane.displayHelp(xletContainer, resources, APP_NAME, key);
    }

    /**
     * Display a dialog box to the user with a specified error/warning message.
     * @param key the resource key for which the value should be displayed
     */
    protected final void displayWarning(String key) {
        displayWarningMessage(resources.getString(key));
    }

    /**
     * Display a dialog box to the user with a specified error/warning message.
     * @param msg the message string that the user should see
     */
    protected final void displayWarningMessage(String msg) {
        // When the container is hidden, no dialog is shown and the message is dropped.
        if (xletContainer.isVisible()) {
            String continueKey = resources.getString("Continue");
            new JOptionPane(msg,
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.DEFAULT_OPTION,
                            null,
                            new Object[] { null, continueKey })
                    .createInternalFrame(xletContainer, resources.getString("SMSWarningTitle"));
        }
    }

    /**
     * Add the specified menu(s) to the JMenu bar.
     * @param mnu1 menu which displays on the left of the menu bar, if any
     * @param mnu2 menu which displays on the right of the menu bar, if any
     */
    protected void setMenu(final JMenu mnu1, final JMenu mnu2) {
        // The bar is fetched now, but both menus are added later on the event thread, left then
        // right. They are not yet present when this method returns.
        final JMenuBar mb = getJMenuBar();
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (null == mb) {
                    return;
                }
                if (null != mnu1) {
                    mb.add(mnu1);
                }
                if (null != mnu2) {
                    mb.add(mnu2);
                }
            }
        });
    }

    /**
     * Make an initialized <code>JLabel</code> for the new screen.
     * @return the initialized label object
     */
    protected JLabel makeLoadingLabel() {
        JLabel label = new JLabel(resources.getString("Loading"));
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        return label;
    }

    /**
     * A delete handler to support both simple and bulk deletion.  The <code>selectedHandle</code>
     * is the message to be deleted.
     * @param selectedHandle the handle for the selected message
     * @param finalCommand the command value to use when responding to the screen owner
     */
    protected void deleteMsgPane(final Handle selectedHandle, final String finalCommand) {
        // A null handle shows no dialog and sends no command to the commander.
        if (selectedHandle == null) {
            return;
        }
        // With the warning off, the single-handle delete runs on the calling thread and the
        // commander is told straight away.
        if (!isDeleteWarningEnabled()) {
            MessageStoreAccess.deleteMessages(new Handle[]{selectedHandle}, xletContainer, null);
            commander.commandRequest(finalCommand, null);
            return;
        }
        final String deleteKey = resources.getString("Delete");
        String cancelKey = resources.getString("Cancel");
        // Stays null if the name cannot be read, and MessageFormat then inserts the text "null".
        String msgName = null;
        try {
            msgName = selectedHandle.getAttribute("name");
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        final String warningText =
                MessageFormat.format(resources.getString("DeleteWng"), new String[] { msgName });
        JOptionPane pane = new JOptionPane(warningText,
                                           JOptionPane.WARNING_MESSAGE,
                                           JOptionPane.DEFAULT_OPTION,
                                           null,
                                           new Object[] { deleteKey, cancelKey });
        pane.createInternalFrame(xletContainer, resources.getString("Delete"));
        pane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                // Identity comparison works because the pane reports the same String instance that
                // was passed in its options array. The commander receives finalCommand on the
                // value change, whether or not Delete was chosen.
                if (!JOptionPane.VALUE_PROPERTY.equals(event.getPropertyName()))
                    return;
                if (deleteKey == event.getNewValue())
                    MessageStoreAccess.deleteMessages(new Handle[]{selectedHandle},
                                                      xletContainer, null);
                commander.commandRequest(finalCommand, null);
            }
        });
    }

    /**
     * Defaults to true. The warning stays on if the settings service is unavailable or the
     * settings group is missing.
     */
    private boolean isDeleteWarningEnabled() {
        boolean warningEnabled = true;
        SettingsService settingsService = (SettingsService) TaldeTraPlatform.getService(
            SettingsService.class);
        if (settingsService != null) {
            try {
                // Any stored value other than "On" turns the warning off; a missing property
                // counts as "On".
                warningEnabled = settingsService.get(PHONE_PREFERENCES).getProperty(
                        DELETE_MESSAGE_WARNING_PROPERTY, DELETE_WARNING_ENABLED)
                        .equals(DELETE_WARNING_ENABLED);
            } catch (NoSuchSettingsException e) {
                e.printStackTrace();
            }
        }
        return warningEnabled;
    }

    /**
     * Add the progress bar to the content pane for display.
     */
    protected void applyScreen() {
        Container dock = getContentPane();
        dock.setLayout(new BorderLayout());
        // The progress bar is added only while a download is in progress.
        if (null != progressWidget && MessagingXlet.isDownload) {
            dock.add(progressWidget, BorderLayout.SOUTH);
        }
    }

    /**
     * At the completion of the task, the progress bar may be removed from the parent container.
     * Do so here.
     * @pre applyScreen was called previously
     */
    protected void removeProgress() {
        Container dock = getContentPane();
        // While a download is still running, the progress bar is kept on screen.
        if (null != progressWidget && !MessagingXlet.isDownload) {
            dock.remove(progressWidget);
        }
    }
}
