/*
 * Asks the user for a Bluetooth PIN in an internal frame and reports the answer to a ScreenOwner.
 * The owner calls init with a value that is placed into the localized PINMsg text, and
 * initComponents lays out a password field above that message with Ok and Cancel menus. Menu
 * Cancel and Escape both reach the owner as BLT_CANCEL, and Ok sends BLT_VALIDATE with the entered
 * PIN as a String.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class BluetoothPinScreen extends JInternalFrame implements ActionListener {
    /**
     * Request sent to the owner for both the Cancel menu and the Escape key.
     */
    public static final String BLT_CANCEL = "blt_cancel";
    /**
     * Request sent with the typed PIN as its data object.
     */
    public static final String BLT_VALIDATE = "blt_pinreq";

    private final ScreenOwner commander;
    private JPasswordField pinField;

    private static final String OK_CMD = "cmd_ok";
    private static final String CANCEL_CMD = "cmd_cancel";


    /**
     * Creates a new instance of BluetoothPinScreen
     * @param commander
     * @param xletContainer
     */
    public BluetoothPinScreen(ScreenOwner commander, Container xletContainer) {
        super();
        this.commander = commander;
    }

    /**
     * Initializes this screen's retrieved data accordingly.
     * @param res
     */
    public void init(String res) {
        // res is not a PIN entered by the user but the value formatted into the message; for
        // example, a PINMsg of "Enter {0}" with res "1234" shows "Enter 1234".
        initComponents(res);
    }


    // events
    public void actionPerformed(ActionEvent evt) {
        final String cmd = evt.getActionCommand();
        // The Cancel menu command is renamed to BLT_CANCEL, while Escape already carries
        // BLT_CANCEL and is passed on unchanged.
        if (CANCEL_CMD.equals(cmd)) {
            commander.commandRequest(BLT_CANCEL, null);
        } else if (BLT_CANCEL.equals(cmd)) {
            commander.commandRequest(cmd, null);
        } else if (OK_CMD.equals(cmd)) {
            // Builds a String from the field's char array, so an empty field sends an empty
            // string, not null.
            commander.commandRequest(BLT_VALIDATE, new String(pinField.getPassword()));
        }
    }

    // true swing stuff
    private void initComponents(String pin) {
        final ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");

        setTitle(resources.getString("PINChooser"));
        JPanel pnl = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        pnl.setLayout(gbl);

        String msg = MessageFormat.format(resources.getString("PINMsg"), pin);
        JTextArea ta = new JTextArea(msg, 3, 20);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        ta.setEditable(false);
        // The message cannot take focus, which keeps focus in the PIN field and inside this frame,
        // where the Escape binding applies.
        ta.setFocusable(false);
        ta.setOpaque(false);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        // Pin
        pinField = new JPasswordField(8);
        ComponentType.setComponentType(pinField, 2);
        pinField.setHorizontalAlignment(SwingConstants.LEFT);
        pnl.add(pinField, gbc);

        // The message goes in row 1 below the field, and its vertical weight lets it take the
        // extra height.
        gbc.gridy = 1;
        gbc.weighty = 0.5;
        gbc.fill = GridBagConstraints.BOTH;
        pnl.add(ta, gbc);

        // layout
        getContentPane().add(pnl, BorderLayout.CENTER);

        // menus !!
        final JMenu ok = ScreenMenus.createSingleMenu(resources.getString("Ok"), OK_CMD, this);
        final JMenu cancel = ScreenMenus.createSingleMenu(resources.getString("Cancel"), CANCEL_CMD, this);
        setJMenuBar( ScreenMenus.createMenuBar( new JMenu[] {ok, cancel} ) );

        // Register keyboard actions.
        registerKeyboardAction(this,
                               BLT_CANCEL,
                               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);


    }
}
