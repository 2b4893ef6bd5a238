/*
 * Shows and edits the local Bluetooth device's settings in an internal frame: its friendly name,
 * whether it is discoverable, its address and a text listing of its local profiles. The owner
 * builds the screen and then calls init, which fetches the LocalDevice once and passes it, or
 * null, to initComponents to fill every widget. After that, actionPerformed handles the menu,
 * Escape and combo box events. It writes the name and discoverable mode to the device or to
 * BluetoothSvc, and hands navigation back to the ScreenOwner through commandRequest.
 */
package org.taldeTra.bluetooth;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.bluetooth.BluetoothSvc;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class BluetoothPhoneScreen extends JInternalFrame implements ActionListener {

    /**
     * Command sent to the owner both for Escape and after Continue, so the owner sees the same
     * request either way.
     */
    public static final String BLT_CANCEL = "blt_cancel_cmd";


    private String CMD_CONTINU = "continu_cmd";
    private String CMD_HELP = "help_cmd";
    /**
     * Receives every navigation request this screen makes; it must be non-null before any event
     * fires.
     */
    private final ScreenOwner commander;
    private final Container xletContainer;
    private JTextField txt;
    /**
     * Index 0 is Off and 1 is On, matching the order of the modes array built in initComponents.
     */
    private JComboBox discoverabl;


    /**
     * Creates a new instance of BluetoothPhoneScreen
     * @param commander
     * @param xletContainer
     */
    public BluetoothPhoneScreen(ScreenOwner commander, Container xletContainer) {
        super();
        this.commander = commander;
        this.xletContainer = xletContainer;
    }

    /**
     * Initializes this screen's retrieved data accordingly.
     */
    public void init() {
        // A BluetoothStateException leaves ld null; initComponents then shows an empty name, Off
        // and an empty address instead of failing.
        LocalDevice ld;
        try {
            ld = LocalDevice.getLocalDevice();
        } catch (BluetoothStateException exc) {
            ld = null;
        }
        initComponents(ld);
    }


    // events
    public void actionPerformed(ActionEvent evt) {
        final String cmd = evt.getActionCommand();
        if (BLT_CANCEL.equals(cmd)) {
            commander.commandRequest(BLT_CANCEL, null);

        } else if (CMD_CONTINU.equals(cmd)) {
            // Saves the name only if it differs from the device's current name, then leaves
            // through the same request as Escape.
            validateFriendlyName();
            commander.commandRequest(BLT_CANCEL, null);

        } else if (CMD_HELP.equals(cmd)) {
            final ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
            CommonHelpPane.displayHelp(xletContainer, resources, "BluetoothManager", "PhoneHelp");

        } else if (evt.getSource() == discoverabl) {
            // Maps the combo index to a mode, so index 0 gives NOT_DISCOVERABLE and index 1 gives
            // GIAC.
            int mode = (0 == discoverabl.getSelectedIndex()) ? DiscoveryAgent.NOT_DISCOVERABLE :
                        DiscoveryAgent.GIAC;
            try {
                LocalDevice ld = LocalDevice.getLocalDevice();
                ld.getDiscoverable();
                ld.setDiscoverable( (DiscoveryAgent.GIAC == mode) ? DiscoveryAgent.GIAC : DiscoveryAgent.NOT_DISCOVERABLE );
            } catch (BluetoothStateException exc) {
                System.err.println("BluetoothPhoneScreen#actionPerformed(): " + exc.getMessage());
            }

        } else {
            // Pressing Enter in the name field ends up here, because a JTextField's action command
            // defaults to its text.
            System.err.println("BluetoothPhoneScreen#actionPerformed(): event: " + evt);
        }
    }

    // true swing stuff
    private void initComponents(LocalDevice ld) {
        final ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");

        // Looked up once here and used below to fill the profile description.
        final BluetoothSvc svc = (BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class);

        // Frame content pane
        final Container contentPane = getContentPane();

        // Layout managers
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Name
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        contentPane.add(Box.createVerticalStrut(5), gbc);
        gbc.gridy++;
        JLabel name;
        contentPane.add(name = new JLabel(resources.getString("ShortName") + ":"), gbc);
        name.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        name.setBorder(null);
        gbc.gridy++;
        contentPane.add(txt = new JTextField(null != ld ? ld.getFriendlyName() : ""), gbc);
        ComponentType.setComponentType(txt, 524288);
        txt.addActionListener(this);
        txt.setEditable(true);
        // Leaving the field writes its text to the service at once, so an edit is stored even if
        // Continue is never chosen.
        txt.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                try {
                    ((BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class)).setLocalFriendlyName(txt.getText());
                } catch (BluetoothStateException exc) {
                    System.err.println("BluetoothPhoneScreen#initComponents(): " + exc.getMessage());
                }
            }
        });

        // Discoverable
        Box tmpBox = Box.createHorizontalBox();
        tmpBox.setBorder(null);
        tmpBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        tmpBox.add(new JLabel(resources.getString("Discoverable") + ":"));
        final String[] modes = new String[] {resources.getString("Off"), resources.getString("On")};
        tmpBox.add(discoverabl = new JComboBox(modes));
        discoverabl.addActionListener(this);
        // The listener is already attached, so selecting index 1 here fires actionPerformed, which
        // sets the device to GIAC.
        if ( null != ld && ld.getDiscoverable() != DiscoveryAgent.NOT_DISCOVERABLE ) {
            discoverabl.setSelectedIndex(1); // on mode
        }
        gbc.gridy++;
        contentPane.add(tmpBox,gbc);
        
        // Address
        tmpBox = Box.createVerticalBox();
        tmpBox.setBorder(null);
        tmpBox.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        JLabel addrLbl = new JLabel(resources.getString("MacAddress") + ": ");
        addrLbl.setHorizontalAlignment(SwingConstants.LEFT);
        addrLbl.setHorizontalTextPosition(SwingConstants.LEFT);
        addrLbl.setBorder(null);
        tmpBox.add(addrLbl);
        final StringBuffer addresses = new StringBuffer(20);
        // no local device: show an empty address
        final char[] mac = null != ld ? ld.getBluetoothAddress().toCharArray() : new char[0];
        // Reads the address two characters at a time, so its length must be even; for example,
        // 001122334455 becomes 00:11:22:33:44:55, with no colon after the last pair.
        for (int i = 0; i < mac.length; i += 2) {
            addresses.append(mac[i]);
            addresses.append(mac[i+1]);
            if ((i +2) < mac.length) {
                addresses.append(":");
            }
        }
        JLabel macLbl = new JLabel(addresses.toString());
        macLbl.setBorder(null);
        macLbl.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        tmpBox.add(macLbl);
        gbc.gridy++;
        contentPane.add(tmpBox,gbc);

        // Separator
        gbc.gridy++;
        contentPane.add(new JSeparator(), gbc);

        JTextArea phoneDesc = new JTextArea(5, 24);
        phoneDesc.setWrapStyleWord(true);
        phoneDesc.setLineWrap(true);
        phoneDesc.setEditable(false);
        try {
            // If the service throws, the stack trace is printed and the description stays empty
            // while the rest of the screen still builds.
            phoneDesc.setText(BluetoothDiscoveryModel.spToString(svc.retrieveLocalProfiles(), resources));
        } catch (BluetoothStateException exc) {
            exc.printStackTrace();
        }
        gbc.gridy++;
        // Only this row has vertical weight and fills BOTH, so the scroll pane takes all leftover
        // height and the rows above keep their preferred size.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        contentPane.add(new JScrollPane(phoneDesc,
                                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), gbc);

        // Start menues
        setTitle(resources.getString("PhoneManager"));
        // Moves the caret back to the start so the profile text is shown from its first line after
        // setText.
        phoneDesc.setCaretPosition(0);
        JMenu contin = ScreenMenus.createSingleMenu(resources.getString("Contin"), CMD_CONTINU, this);
        JMenu help = ScreenMenus.createSingleMenu(resources.getString("Help"), CMD_HELP, this);
        setJMenuBar( ScreenMenus.createMenuBar( new JMenu[] {contin, help} ) );

        // Register keyboard actions.
        registerKeyboardAction(this,
                               BLT_CANCEL,
                               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // End menues
    }

    // stores the edited friendly name if it changed
    private void validateFriendlyName() {
        try {
            final LocalDevice ld = LocalDevice.getLocalDevice();
            // If the device cannot be obtained, nothing is stored and the exception is dropped.
            if (!txt.getText().equals(ld.getFriendlyName())) {
                ((BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class)).setLocalFriendlyName(txt.getText());
            }
        } catch (BluetoothStateException exc) {}
    }
}
