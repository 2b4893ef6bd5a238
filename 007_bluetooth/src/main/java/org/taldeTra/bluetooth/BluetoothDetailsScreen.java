/*
 * Shows the details of one remote Bluetooth device and lets the user rename it. init takes the
 * device and builds an editable friendly-name field, a read-only trusted check box and a
 * Continue/Help menu bar. The field's text is written through BluetoothSvc.setRemoteFriendlyName
 * each time the field loses focus, and again on Continue. Continue and Escape both end by posting
 * BLT_CANCEL to the owner, while Help opens a help pane in the container.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.RemoteDevice;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class BluetoothDetailsScreen
    extends JInternalFrame
    implements ActionListener
{
    /**
     * Command sent to the owner to close this screen; it is also the command that Escape fires at
     * this frame.
     */
    public static final String BLT_CANCEL= "blt_dtl_cancel";
    private String CMD_CONTINU= "continu_cmd";
    private String CMD_HELP= "help_cmd";


    private final ScreenOwner commander;
    private final Container xletContainer;
    /**
     * Set by init and used by the save on Continue; textField is set by initComponents, so init
     * must run before any action arrives.
     */
    private RemoteDevice device;
    private JTextField textField;


    public BluetoothDetailsScreen(final ScreenOwner commander,
                                  final Container xletContainer)
    {
        this.commander= commander;
        this.xletContainer= xletContainer;
    }


    public void init(final Object param)
    {
        // Any param that is not a RemoteDevice fails here with a ClassCastException.
        this.device= (RemoteDevice) param;
        initComponents(this.device);
    }


    public void actionPerformed(final ActionEvent actionEvent)
    {
        final String actionCommand= actionEvent.getActionCommand();

        // Escape and Continue share the closing path; only Continue saves the name first.
        if ( BLT_CANCEL.equals(actionCommand) || CMD_CONTINU.equals(actionCommand) )
        {
            if ( CMD_CONTINU.equals(actionCommand) )
            {
                try {
                    final BluetoothSvc btsvc=
                        (BluetoothSvc)TaldeTraPlatform.getService(BluetoothSvc.class);
                    btsvc.setRemoteFriendlyName(device,this.textField.getText());
                }
                catch (BluetoothStateException bse)
                {
                    System.err.println("BluetoothPhoneScreen#initComponents(): "+bse.getMessage());
                }
            }

            // The close request is posted to the event queue, so it runs after the current event
            // has been handled.
            EventQueue.invokeLater(new Runnable() { public void run() {commander.commandRequest(BLT_CANCEL, null);}});
        }
        else if ( CMD_HELP.equals(actionCommand) )
        {
            final ResourceBundle resources;

            resources= ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");

            // The help is shown inside the application container, using the DetailsHelp entry of
            // the BluetoothManager section.
            CommonHelpPane.displayHelp(this.xletContainer, resources, "BluetoothManager", "DetailsHelp");
        }
    }


    private void initComponents(final RemoteDevice rdev)
    {
        final ResourceBundle resources=
            ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
        final Box box=
            Box.createVerticalBox();

        box.setAlignmentX(0.0f);
        box.setBorder(null);

        final JLabel jl;
        box.add(jl= new JLabel(resources.getString("DeviceName") + ":"));
        jl.setAlignmentX(0.0f);
        jl.setBorder(null);

        String nm= null;
        final JTextField txt= this.textField= new JTextField();

        ComponentType.setComponentType(txt,524288);

        // With no device or an unreadable name the field starts empty; the finally block sets the
        // text and adds the field in every case. getFriendlyName(false) may return a cached name
        // rather than asking the device.
        try {
            nm= ( null!=rdev ? rdev.getFriendlyName(false) : "" );
        } catch (final IOException ioe) {
            nm= "";
        } finally {
            txt.setText(nm);
            box.add(txt);
        }

        final BluetoothSvc btsvc= (BluetoothSvc)TaldeTraPlatform.getService(BluetoothSvc.class);
        // No action command is set on the field, so Enter reaches actionPerformed with the field's
        // text as the command.
        txt.addActionListener(this);
        txt.setEditable(true);
        // Each time focus leaves the field, its current text is written as the friendly name, so
        // edits are saved even without Continue.
        txt.addFocusListener(new FocusAdapter()
            {
                public void focusLost(final FocusEvent evt)
                {
                    try {
                        btsvc.setRemoteFriendlyName(rdev, txt.getText());
                    }
                    catch (BluetoothStateException bse)
                    {
                        System.err.println("BluetoothPhoneScreen#initComponents(): "+bse.getMessage());
                    }
                }
            });

        final JCheckBox cbox;
        box.add( cbox= new JCheckBox(resources.getString("DeviceIsTrusted")) );
        cbox.setBorder(null);
        cbox.setAlignmentX(0.0f);
        cbox.setSelected(rdev.isTrustedDevice());
        // The check box only mirrors the device's trusted state and cannot be changed here.
        cbox.setEnabled(false);

        // The strut pads the box by half the screen height; for example, a 720-pixel-high screen
        // gives 360 pixels.
        box.add( Box.createVerticalStrut(Toolkit.getDefaultToolkit().getScreenSize().height >> 1) );

        // An empty or unreadable name falls back to the BluetoothDetails text as the title.
        setTitle(( null==nm || nm.equals("") ) ? resources.getString("BluetoothDetails") : nm);
        setFrameIcon(getImage("bluetoothMgr.titlebar"));
        getContentPane().add(box,BorderLayout.CENTER);

        final JMenu jm_continue= ScreenMenus.createSingleMenu(resources.getString("Contin"),CMD_CONTINU,this);
        final JMenu jm_help= ScreenMenus.createSingleMenu(resources.getString("Help"), CMD_HELP, this);

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu [] {jm_continue, jm_help}));
        // Escape is bound on the whole frame and fires while any child has focus.
        registerKeyboardAction(this,
                               BLT_CANCEL,
                               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }


    /**
     * Same theme lookup as the blank screen: the service is fetched on each call and the object
     * for the id is cast to Icon.
     */
    private final Icon getImage(final String image_id)
    {
        final ThemeService theme= (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)theme.getThemeObject(image_id,Icon.class);
    }
}
