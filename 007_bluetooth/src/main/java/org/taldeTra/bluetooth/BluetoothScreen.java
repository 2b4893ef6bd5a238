package org.taldeTra.bluetooth;

import java.awt.Container;
import java.util.ResourceBundle;

import org.taldeTra.uekit.swing.CommonHelpPane;

public class BluetoothScreen {


    // utility
    /**
     * Action helper.
     * Those screen will be displayed only if they are visible.
     * This "helper" class and method allows them to have the CONTEXT_HELP available.
     */
    final static void displayHelp(Container xletContainer, ResourceBundle resources, String topic) {
        // The title always comes from the fixed "HelpTitle" key. Only topic selects the help text.
        CommonHelpPane.displayHelp(xletContainer, resources, "HelpTitle", topic);
    }

}
