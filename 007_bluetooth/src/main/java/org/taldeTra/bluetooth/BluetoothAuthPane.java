/*
 * Shows a Bluetooth connection-authorisation prompt and passes the user's answer on. The owner
 * constructs the pane with the link details, then calls init to get an internal frame whose
 * message is built from names fetched through BluetoothSvc. The frame's Accept, Reject and Escape
 * actions arrive at actionPerformed. There the answer goes to BluetoothSvc.authorisationResponse
 * for the same address and connection ID, and then the owner is sent AUTH_ACCEPT or AUTH_CANCEL
 * with the stored TID.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothStateException;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class BluetoothAuthPane
    extends JPanel
    implements ActionListener
{
    /**
     * Commands sent to the ScreenOwner after the answer has gone to the service; AUTH_CANCEL is
     * also sent when the response fails and on a property change.
     */
    public static final String AUTH_ACCEPT = "blt_accept_auth";
    public static final String AUTH_CANCEL = "blt_cancel_auth";
    /**
     * Handed back to the owner with each command from actionPerformed.
     */
    private final TID tid;
    /**
     * True for an incoming request, which selects the AcceptInConnect text and the device-name
     * lookup; false selects AcceptOutConnect with only the service name.
     */
    private final boolean auth_in;
    /**
     * Together with rdev_addr, identifies the link in every BluetoothSvc call made here.
     */
    private final int connectionID;
    private final String rdev_addr;
    private final ScreenOwner scrn;


    public BluetoothAuthPane(final ScreenOwner scrn,
                             final boolean auth_in,
                             final TID tid,
                             final String rdev_addr,
                             final int connectionID)
    {
        super(new BorderLayout());
        this.auth_in = auth_in;
        this.connectionID = connectionID;
        this.rdev_addr = rdev_addr;
        this.scrn = scrn;
        this.tid = tid;
    }


    /**
     * Builds the prompt and returns it as an internal frame with Accept and Reject menus as the
     * options. If the service throws BluetoothStateException, the AcceptInConnect text is used with
     * "Unknown" for both arguments.
     */
    public JInternalFrame init(final Container c)
    {
        String jm;
        String name_s=null;
        final ResourceBundle resources=
            ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
        try {
            final BluetoothSvc btsvc=(BluetoothSvc)
                TaldeTraPlatform.getService(BluetoothSvc.class);
            // The device name is looked up only for incoming requests, because the outgoing text
            // takes just the service name; a null cached name becomes the Unknown text.
            if ( auth_in )
            {
                name_s = btsvc.retrieveCachedDeviceName(this.rdev_addr,
                                                        this.connectionID);
                if ( null==name_s )
                {
                    name_s=resources.getString("Unknown");
                }
            }

            String svc_s = btsvc.retrieveServiceName(this.rdev_addr,
                                                     this.connectionID);
            if ( null==svc_s )
            {
                svc_s=resources.getString("Unknown");
            }

            // The incoming text gets the device name as argument {0} and the service name as {1};
            // the outgoing text gets the service name as {0}.
            if ( auth_in ) {
                jm = MessageFormat.format(resources.getString("AcceptInConnect"),
                                          new Object [] { name_s,svc_s });
            }
            else {
                jm = MessageFormat.format(resources.getString("AcceptOutConnect"),
                                          new Object [] { svc_s });
            }
        }
        catch (BluetoothStateException bse) {
            String unk=resources.getString("Unknown");
            jm = MessageFormat.format(resources.getString("AcceptInConnect"),
                                      new Object [] { unk,unk });
        }

        // The command strings "accept" and "reject" are the ones actionPerformed tests for, and
        // this pane is passed as their listener.
        final JMenu jm_accept=
            ScreenMenus.createSingleMenu(resources.getString("Accept"),"accept",this);
        final JMenu jm_reject=
            ScreenMenus.createSingleMenu(resources.getString("Reject"),"reject",this);

        final JOptionPane jop = new JOptionPane(jm,
                                                JOptionPane.PLAIN_MESSAGE,
                                                JOptionPane.DEFAULT_OPTION,
                                                null,
                                                new Object [] { jm_accept,jm_reject });
        // The frame is built before the Escape binding is added to the option pane, and it is
        // returned for the caller to show in container c.
        final JInternalFrame jif = jop.createInternalFrame(c,resources.getString("ConnRequest"));
        // Escape fires "reject" at actionPerformed, so the request is rejected as from the
        // Reject menu.
        jop.registerKeyboardAction(this,
                               "reject",
                               KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                               JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        return jif;
    }


    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e)
    {
        final String cmd = e.getActionCommand();
        try {
            BluetoothSvc btsvc =
                (BluetoothSvc)TaldeTraPlatform.getService(BluetoothSvc.class);

            // The service hears the answer before the owner is told, so the owner reacts only
            // after the response has been sent. Any other command is ignored.
            if ("accept".equals(cmd)) {
                btsvc.authorisationResponse(this.rdev_addr, this.connectionID, true);
                scrn.commandRequest(AUTH_ACCEPT, this.tid);
            }
            else if ( "reject".equals(cmd) ) {
                btsvc.authorisationResponse(this.rdev_addr, this.connectionID, false);
                scrn.commandRequest(AUTH_CANCEL, this.tid);
            }
        }
        catch (BluetoothStateException btse)
        {
            scrn.commandRequest(AUTH_CANCEL, this.tid);
            btse.printStackTrace();
        }
    }


    public void propertyChange(PropertyChangeEvent pce)
    {
        // Unlike actionPerformed, this passes a null TID and sends no answer to the service.
        scrn.commandRequest(AUTH_CANCEL, null);
    }
}
