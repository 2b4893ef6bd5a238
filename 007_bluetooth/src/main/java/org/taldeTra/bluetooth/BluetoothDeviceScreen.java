/*
 * Lists the paired Bluetooth devices in an internal frame and turns menu and key commands into
 * actions on the selected device. init builds the components and then starts retrieval.
 * startRetrieval asks the discovery agent for the devices on a background thread and reads their
 * friendly names. It then rebuilds the list model on the event thread and stores the device array
 * in devlist. actionPerformed and the Options menu listener both index devlist with the list's
 * selected row, so the rows and the array must stay in the same order. Cancel, add and details
 * requests go to the ScreenOwner; remove, trust and audio actions go through the platform
 * BluetoothSvc.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Screen listing the known Bluetooth devices.
 */
public class BluetoothDeviceScreen extends JInternalFrame implements ActionListener
{
    /**
     * Private commands are handled inside this screen. The public BLT_ commands are passed on to
     * the screen owner, and CMD_SELECT is turned into BLT_DETAILS.
     */
    final private static String CMD_REMOVE = "remove_cmd";
    final private static String CMD_TRUSTED = "trusted_cmd";
    final private static String CMD_AUDIO = "audiochannel_cmd";
    /**
     * This item is enabled only when the Options menu opens on a selected device that has the
     * audio service class while no headset is connected.
     */
    private JMenuItem audiochannel;
    final private static String CMD_HELP = "help_cmd";
    final private static String CMD_SELECT = "select_cmd";
    /**
     * Receives the cancel, add and details requests. Details requests carry the selected
     * RemoteDevice.
     */
    final private ScreenOwner commander;
    /**
     * The label is rewritten each time the Options menu opens, to show the trust state of the
     * selected device.
     */
    private JMenuItem trustedInd;
    /**
     * Devices in the same order as the list rows. The field stays null until a retrieval finds at
     * least one device. It is written only on the event thread.
     */
    private RemoteDevice[] devlist = null;
    /**
     * Details menu, which stays disabled until a retrieval returns devices.
     */
    private JMenu leftMenu;
    /**
     * The list of Bluetooth devices.
     */
    final private JList lister;
    /**
     * Parent container for the help pane.
     */
    final private Container xletContainer;
    /**
     * Add-device command.
     */
    public static final String BLT_ADD = "blt_add_dvc";
    /**
     * Cancellation command.
     */
    public static final String BLT_CANCEL = "blt_cancel_dvc";
    /**
     * Detailled information command.
     */
    public static final String BLT_DETAILS = "blt_details_dvc";

    /**
     * Creates a new instance of BluetoothDeviceScreen class.
     *
     * @param scr the screen owner
     * @param cn the Xlet container
     */
    public BluetoothDeviceScreen(ScreenOwner scr, Container cn)
    {
        commander = scr;
        lister = new JList();
        xletContainer = cn;
    }

    /**
     * Initializes this screen.
     */
    @SuppressWarnings("unchecked")
    public void init()
    {
        // The order matters: retrieval later enables leftMenu, which exists only after
        // initComponents has run.
        initComponents();
        startRetrieval();
    }

    /**
     * Callback called when choice has been made.
     *
     * @param evt the event fired
     */
    @SuppressWarnings("unchecked")
    public void actionPerformed(final ActionEvent evt)
    {
        String cmd = evt.getActionCommand();
        // Resolves the device once for all commands. The result is null before any devices are
        // loaded or when no row is selected. For example, with three devices and row 2 selected,
        // it is devlist[2].
        RemoteDevice theDev = null != devlist && lister.getSelectedIndex() >= 0 ? devlist[lister.getSelectedIndex()] : null;
        // Cancel.
        if (BLT_CANCEL.equals(cmd))
        {
            commander.commandRequest(cmd, null);
        }
        // Add discoverable.
        else if (BLT_ADD.equals(cmd))
        {
            commander.commandRequest(cmd, null);
        }
        else if (CMD_SELECT.equals(cmd))
        {
            // Details for the current device.
            if (null != theDev)
            {
                // F3 on the list is sent on as a details request. Without a selection nothing
                // happens.
                commander.commandRequest(BLT_DETAILS, theDev);
            }
        }
        // Details for the selected device.
        else if (BLT_DETAILS.equals(cmd))
        {
            // Details for the current device.
            if (null != theDev)
            {
                commander.commandRequest(cmd, theDev);
            }
        }
        else if (CMD_REMOVE.equals(cmd))
        {
            BluetoothSvc blt = (BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class);
            try {
                if (null != theDev) {
                    // The service is asked to unpair the device, and the list is reloaded after
                    // the attempt.
                    blt.removePairedDevice(theDev);
                }
            } catch (BluetoothStateException e) {
                e.printStackTrace();
            } finally {
                // Reload runs after success, failure, or no selection at all, so the rows and
                // devlist are rebuilt together and the old selection index may now point at a
                // different device.
                startRetrieval();
            }
        }
        else if (CMD_TRUSTED.equals(cmd))
        {
            BluetoothSvc blt = (BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class);
            try {
                if (null != theDev) {
                    // Flips the current trust flag. The Options label shows the new state the next
                    // time the menu opens.
                    blt.setTrusted(theDev, !theDev.isTrustedDevice());
                }
            } catch (BluetoothStateException e) {
                e.printStackTrace();
                // On failure, the exception text is shown in a popup as well as printed.
                new PopupWindow(e.toString(), 4);
            }
        }
        else if(CMD_AUDIO.equals(cmd)){
            // The audio connection runs on its own thread so the event thread does not wait on the
            // connection attempt.
            Thread thr = new Thread(new Runnable() {

                public void run() {
                    ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
                    BluetoothSvc blt = (BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class);
                    try {
                        if (null != theDev) {
                            blt.freeAudioConnect(theDev.getBluetoothAddress());
                        }
                    } catch (BluetoothConnectionException e) {
                        // Every status reaches the default branch, so any connection failure shows
                        // the same localized message.
                        switch (e.getStatus()) {
                            default :
                                new PopupWindow(resources.getString("FailedConnection"), 4);
                                break;
                        }

                    }
                }
            });
            thr.setPriority(Thread.NORM_PRIORITY);
            thr.start();
        }
        else if (CMD_HELP.equals(cmd))
        {
            ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
            // Shows the devices help page from the bundle inside the container given to the
            // constructor.
            CommonHelpPane.displayHelp(this.xletContainer, resources, "BluetoothManager", "DevicesHelp");
        }
    }

    /**
     * Retrieves Bluetooth devices and displays them.
     */
    @SuppressWarnings("unchecked")
    public void startRetrieval()
    {
    	// Discovery lookup and name reads run off the event thread because both may wait on the
    	// Bluetooth stack.
    	new Thread(){

        public void run(){
            RemoteDevice[] devs = null;

            try
            {
                // PREKNOWN asks for devices the local stack already knows. JSR-82 returns null
                // when there are none, and the null check below handles that case.
                devs = LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(DiscoveryAgent.PREKNOWN);
            }
            catch (BluetoothStateException e)
            {
                e.printStackTrace();
            }
            // A final copy is needed so the event-thread runnable can read the result.
            final RemoteDevice[] df = devs;
            final String[] names;

            // With null or no devices, names stays null and the model below is left empty.
            if ((null != df) && (0 != df.length))
            {
                names = new String[df.length];

                for (int z = 0; z < df.length; z++)
                {
                    try
                    {
                        // Passing false lets the stack return a cached name instead of always
                        // querying the device. On IOException, the slot stays null and that row
                        // gets a null text.
                        names[z] = df[z].getFriendlyName(false);
                    }
                    catch (IOException iox)
                    {
                        System.err.println("BluetoothDevicesScreen#startRetrieval(): " + iox.getMessage());
                    }
                }
            }
            else
            {
                names = null;
            }
            // Model, devlist and menu changes are made on the event thread, in this order.
            EventQueue.invokeLater(new Runnable(){ public void run() {
                // Scratch arrays are reused for every row. Each row still gets its own new
                // four-element array built from them.
                Icon[] ico = new Icon[2];
                Icon[] ico1 = new Icon[2];

                ListCellDataModel datumList = new ListCellDataModel();

                BluetoothSvc blt = (BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class);

                if (null != names)
                {
                    for (int z = 0; z < names.length; z++)
                    {
                        String txt = names[z];
                        ListCellDataItem cd = new ListCellDataItem(txt, txt);
                        if (null != df && null != df[z])
                        {
                            try {
                                // Fills both slots of ico with the icon for the device's major
                                // class. A lookup failure falls back to the generic icon.
                                getImage(blt.retrieveDeviceClass(df[z].getBluetoothAddress()), ico);
                                ico1[0] = ico[0];
                                ico1[1] = ico[1];
                            } catch (BluetoothStateException e) {
                                // Class unknown: use the generic icon.
                                ico[0] = getImage("bluetoothMgr.other");
                                ico[1] = ico[0];
                                ico1[0] = ico[1];
                                ico1[1] = ico1[0];
                            }
                        }
                        else{
                            ico[0] = getImage("bluetoothMgr.other");
                            ico[1] = ico[0];
                            ico1[0] = ico[1];
                            ico1[1] = ico1[0];
                        }
                        // Each row carries four icon slots and four text slots, built from two
                        // identical icons and the same name.
                        cd.setIcons(new Icon[] { ico[0], ico[1], ico1[0], ico1[1] });
                        cd.setText(new String[] { txt, txt, txt, txt });
                        datumList.addCellData(cd);
                    }
                }

                // The new model replaces the old one, so the rows are rebuilt on every retrieval.
                lister.setModel(datumList);

                // Assigned after the model so that row index z always matches devlist[z].
                devlist = df;

                // An empty array is turned into null, so the commands and the menu listener treat
                // it as having no devices.
                if ((null != df) && (0 == df.length))
                {
                    devlist = null;
                }
                // The menu is only ever enabled here. A later retrieval with no devices leaves it
                // in its previous state.
                if (null != devlist)
                {
                    leftMenu.setEnabled(true);
                }
            } });
        }
    }.start();//end thread

    }

    /**
     * Creates the graphical components of the interface.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        // The menu listener below also reads this bundle.
        ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");

        setTitle(resources.getString("BluetoothDevices"));
        setFrameIcon(getImage("bluetoothMgr.titlebar"));

        // Texts for the empty and loading states are attached to the list as client properties
        // under platform keys.
        lister.putClientProperty("net.taldeTra.swing.JList.empty", resources.getString("NoDeviceFound"));
        lister.putClientProperty("net.taldeTra.swing.JList.loading", resources.getString("RetrievingDevices"));

        Box box = Box.createVerticalBox();
        box.add(new JScrollPane(lister, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
        this.getContentPane().add(box, BorderLayout.CENTER);

          // Starts disabled, because no device can be selected before the first retrieval
          // succeeds.
          leftMenu = ScreenMenus.createSingleMenu(resources.getString("Details"), BLT_DETAILS, this);
        leftMenu.setEnabled(false);
        JMenu rightMenu = new JMenu(resources.getString("Options"));
        ScreenMenus.addMenuItem(rightMenu, resources.getString("AddDiscoverable"), BLT_ADD, this);
        // The item starts with the not-trusted label and is relabelled by the menu listener.
        trustedInd = ScreenMenus.addMenuItem(rightMenu, resources.getString("DeviceNotTrusted"), CMD_TRUSTED, this);
        audiochannel = ScreenMenus.addMenuItem(rightMenu, resources.getString("ConnectAudio"), CMD_AUDIO, this);
        ScreenMenus.addMenuItem(rightMenu, resources.getString("DeviceRemove"), CMD_REMOVE, this);
        ScreenMenus.addMenuItem(rightMenu, resources.getString("Help"), CMD_HELP, this);

        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { leftMenu, rightMenu }));

        // F3 works only while the list has focus. Escape cancels from any focused component inside
        // this frame.
        lister.registerKeyboardAction(this, CMD_SELECT, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
            JComponent.WHEN_FOCUSED);
        registerKeyboardAction(this, BLT_CANCEL, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Trust label and audio availability are recomputed each time Options opens, so they
        // follow the current selection.
        rightMenu.addMenuListener(new MenuListener() {

            public void menuSelected(MenuEvent e) {
                if (null != devlist && lister.getSelectedIndex() >= 0) {
                    RemoteDevice dvc = devlist[lister.getSelectedIndex()];
                    String msg = dvc.isTrustedDevice() ? resources.getString("DeviceTrusted") : resources.getString("DeviceNotTrusted");
                    trustedInd.setText(msg);
                    BluetoothSvc blt = (BluetoothSvc) TaldeTraPlatform.getService(BluetoothSvc.class);
                    boolean isVoiceSupported = false;
                    try {
                        // If the class lookup fails, isVoiceSupported stays false and the audio
                        // item is disabled.
                        isVoiceSupported = isAudioDevice(blt.retrieveDeviceClass(dvc.getBluetoothAddress()));

                    } catch (BluetoothStateException ex) {
                        ex.printStackTrace();
                    }

                    // 1 means no headset is connected.
                    boolean isAudioNotConnected = blt.freeAudioIsConnected()==1;
                    // Without a selection, the else branch resets only the label and leaves this
                    // item's enabled state unchanged.
                    audiochannel.setEnabled( isVoiceSupported && isAudioNotConnected );
                } else {
                    trustedInd.setText(resources.getString("DeviceNotTrusted"));
                }
            }

            public void menuCanceled(MenuEvent e) {
                
            }

            public void menuDeselected(MenuEvent e) {
                
            }
        });
    }

    // Gets an image.
    private final Icon getImage(String key)
    {
        // Looks up a theme object by key and casts it to Icon.
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class))
                .getThemeObject(key, Icon.class);
    }

    private final boolean isAudioDevice(DeviceClass theDev)
    {
        
        // The service classes come back as a bitmask.
        int val = theDev.getServiceClasses();
        // Audio service class bit.
        boolean audio = ((val & 0x200000) != 0);
        if (audio) {
            return true;
        }
        return false;

    }



    // Gets an image.
    private final void getImage(DeviceClass theDev, Icon[] ico)
    {
        ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);

        // Major classes use the shifted Bluetooth values, for example 0x400 for audio/video. LAN
        // and any unlisted class both get the generic icon, and both slots always hold the same
        // icon.
        switch( theDev.getMajorDeviceClass() )
        {
            case 0x400: // audio/video
                ico[0] = ico[1] = (Icon) ts.getThemeObject("bluetoothMgr.headset", Icon.class);
                break;
            case 0x100: // computer
                ico[0] = ico[1] = (Icon) ts.getThemeObject("bluetoothMgr.computer", Icon.class);
                break;
            case 0x200: // phone
                ico[0] = ico[1] = (Icon) ts.getThemeObject("bluetoothMgr.phone", Icon.class);
                break;
            case 0x300: // LAN / network access point
                ico[0] = ico[1] = (Icon) ts.getThemeObject("bluetoothMgr.other", Icon.class);
                break;
            default:
                ico[0] = ico[1] = (Icon) ts.getThemeObject("bluetoothMgr.other", Icon.class);
                System.out.println("\n\n\n\n COMPUTER \n\n\n\n");
                break;
        }
    }

}
