package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * The screen that show the list of message in the SIM
 * folder.  It is the same as regular folder except for
 * the menu and behavior of the list items.
 */
public class SIMMessageListScreen extends AbstractMessageListScreen {

    // Menu items that need to be enable/disable based on states.
    JMenu deleteMenu;

    /*
     * @see org.taldeTra.messaging.AbstractMessageListScreen#AbstractMessageListScreen
     */
    public SIMMessageListScreen(ScreenOwner owner, Container container) {
        super(owner, SystemMessageFolderModel.FOLDER_SIM, container);
    }

    /**
     * The alert is queued with invokeLater, so it is shown after events already pending on the
     * event thread, once the list screen is set up.
     */
    public void init() {
        super.init();

        // Show Error Alert
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                showAlert();
            }
        });

    }

    /**
     * This shows an error pane with a single localized Continue option, opened as an internal
     * frame inside xletContainer.
     */
    private void showAlert() {
        String errorMessage = resources.getString("SIMFullMessage");
        String okButtonText = resources.getString("Continue");

        JOptionPane pane = new JOptionPane(errorMessage,
                                           JOptionPane.ERROR_MESSAGE,
                                           JOptionPane.DEFAULT_OPTION,
                                           null,
                                           new Object[] { okButtonText } );
        pane.createInternalFrame(xletContainer, resources.getString("SIMFullTitle"));
    }

    public void actionPerformed(ActionEvent ae) {
        // Every command goes to the base class first. Only cancel is then handled here, and
        // anything else reaching the next lines is logged.
        super.actionPerformed(ae); // Let the base class handle its common commands first

        String command = ae.getActionCommand();

        if ("msg_scrn_cancel".equals(command) || "mls_list_cancel".equals(command)) {
            commander.commandRequest("msg_scrn_cancel", null);
            return;
        }

        // Report any other command
        System.err.println("SIMMessageListScreen#actionPerformed(): " + command);
    }

    /*
     * @see org.taldeTra.messaging.AbstractMessageListScreen#createLeftMenu()
     */
    protected JMenu createLeftMenu() {
        // Continue issues the same cancel command that actionPerformed forwards to the commander
        // to close the screen.
        return ScreenMenus.createSingleMenu(resources.getString("Continue"), "msg_scrn_cancel", this);
    }

    /*
     * @see org.taldeTra.messaging.AbstractMessageListScreen#createRightMenu()
     *
     * Cache some of menu items that need to be enable/disable based on states.
     */
    protected JMenu createRightMenu() {
        // The field is kept so notifyModelChanged can enable or disable Delete later.
        deleteMenu = ScreenMenus.createSingleMenu(resources.getString("Delete"), "mls_msg_delete", this);
        return deleteMenu;
    }

    /*
     * @see org.taldeTra.messaging.AbstractMessageListScreen#notifyModelChanged(int)
     *
     * Enable/disable the delete menu item based whether or not there are messages to act on.
     */
    protected void notifyModelChanged(final int messageCount) {
        // The update waits for initializationMonitor to finish, then moves to the event thread to
        // touch the Swing menu. A count of zero disables Delete.
        MessageHelper.runWhenMonitorDone(initializationMonitor, new Runnable() {
            public void run() {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        enableDisableMenuItems(messageCount > 0);
                    }
                });
            }
        });
    }

    private void enableDisableMenuItems(boolean enable) {
        deleteMenu.setEnabled(enable);
    }
}
