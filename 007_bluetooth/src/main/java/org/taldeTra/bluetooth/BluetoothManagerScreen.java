/*
 * Shows a Bluetooth manager list with three rows (a radio toggle, a device manager entry and a
 * phone manager entry) and turns list choices and keys into commands for its ScreenOwner. init
 * starts a background thread that loads texts and icons into two list models and reads the radio
 * state, then finishes the Swing setup on the event thread. Which model is shown follows the
 * static currentState flag, which the ToothStarter worker updates after a successful state change.
 * While the radio is off only the toggle row can be acted on; device and phone commands are
 * forwarded only while it is on.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothStateException;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class BluetoothManagerScreen extends JInternalFrame
    implements ActionListener {

  /**
   * commander event to show the phone manager screen.
   */
  public static final String BLT_MANAGER_PHONE  = "blt_phone_mngr";
  /**
   * commander event to show the device manager screen.
   */
  public static final String BLT_MANAGER_DEVICE = "blt_device_mngr";
  /**
   * commander event to cancel the manager screen.
   */
  public static final String BLT_CANCEL         = "blt_cancel_mngr";

  /**
   * local commander event to show the help for the manager screen.
   */
  private static final String CMD_HELP = "blt_help_mngr";

  /**
   * local commander event to command the selected option.
   */
  private static final String BLT_SELECT = "blt_cmd_mngr";

  /**
   * local commander event to turn the bluetooth radio on or off.
   */
  private static final String BLT_MANAGER_ONOFF = "blt_onoff_mngr";

  //---[DATA MEMBERS]-----------------------------------------------------------

  private final JMenu leftMenu;

  /**
   * The JList which shows the manager options.
   */
  private final JList listComponent;

  /**
   * The option rows: two icon keys, the text resource key and the command.
   */
  private final String [][] optionsOn = {
    {"bluetoothMgr.menu.mu", "bluetoothMgr.menu.mu", "TurnOn", BLT_MANAGER_ONOFF},
    {"bluetoothMgr.myDevices", "bluetoothMgr.myDevices", "MyDevice", BLT_MANAGER_DEVICE},
    {"device.handset", "device.handset", "PhoneManager", BLT_MANAGER_PHONE}
  };
  /**
   * Despite the names, optionsOn carries the "TurnOn" label and is shown while the radio is off,
   * and this array carries "TurnOff" and is shown while it is on; column 3 is the same in both
   * arrays, so commanderHandler can read a selected row's command from optionsOn whichever model
   * is displayed.
   */
  private final String [][] optionsOff = {
    {"bluetoothMgr.menu.mu", "bluetoothMgr.menu.mu", "TurnOff", BLT_MANAGER_ONOFF},
    {"bluetoothMgr.myDevices", "bluetoothMgr.myDevices", "MyDevice", BLT_MANAGER_DEVICE},
    {"device.handset", "device.handset", "PhoneManager", BLT_MANAGER_PHONE}
  };

  /**
   * The commanded in charge of handling all the events from this screen.
   */
  private final ScreenOwner commander;

  /**
   * The container that the JXlet wants to display into.
   */
  private final Container xletContainer;
  //---[JLIST CELL DATA MODELS]-------------------------------------------------
  private final ListCellDataModel lcdmOn;
  /**
   * Filled once by the builder thread, lcdmOn from optionsOn and lcdmOff from optionsOff, row for
   * row in the same order.
   */
  private final ListCellDataModel lcdmOff;

  /**
   * Static, so every instance of this screen shares one radio state; it is written only on the
   * event thread, from the initial state read and after a successful toggle.
   */
  private static boolean currentState = false;

  //---[CONSTRUCTORS]-----------------------------------------------------------
  public BluetoothManagerScreen(ScreenOwner commander, 
      Container xletContainer) {
    this.commander = commander;
    this.xletContainer = xletContainer;
    // The menu starts with a temporary label; its localized Select text is set once the builder
    // thread has loaded the bundle.
    this.leftMenu = ScreenMenus.createSingleMenu(
          "<no button>", BLT_SELECT, this);

    this.listComponent = new JList();
    this.lcdmOn = new ListCellDataModel();
    this.lcdmOff = new ListCellDataModel();
  }

  //---[PUBLIC METHODS]---------------------------------------------------------
  public void init() {
    // Each call starts a new builder thread that appends all rows to both models again.
    initComponents();
  }

  //---[ACTION LISTENER METHODS]------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    final String command = e.getActionCommand();
    // Cancel and help are handled here; every other command, including F3 select and the toggle
    // row, goes through commanderHandler, and only a non-null result is forwarded.
    if (command.equals(BLT_CANCEL)) {
      commander.commandRequest(BLT_CANCEL, null);
    } else if (CMD_HELP.equals(command)) {
      final ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
      CommonHelpPane.displayHelp(xletContainer, bundle,
          "BluetoothManager", "ManagerHelp");
    } else {
      final String blt_command = commanderHandler(command);
      if (null != blt_command) {
        commander.commandRequest(blt_command, null);
      }
    }
  }

  /**
   * Method that initializes the screen components.
   */
  protected void initComponents() {
    // A blank title and an empty menu bar are set at once so the frame can appear before the
    // builder thread finishes; title, icon and menus are filled in later on the event thread.
    setTitle(" ");

    final JMenuBar menubar = new JMenuBar();
    setJMenuBar(menubar);

    // Build the list and the menus in a separate thread.
    final Thread jlistBuilder = new Thread() {
      public void run() {
        final ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");

        for (int i = 0; i < optionsOn.length; ++i) {
          final String rawText = bundle.getString(optionsOn[i][2]);
          final ListCellDataItem lcdi = new ListCellDataItem(rawText, rawText);

          final Icon offImg = getImage(optionsOn[i][0]);
          final Icon selImg = getImage(optionsOn[i][1]);
          // Both icon keys of every row are equal, so all four icon slots receive the same themed
          // icon.
          lcdi.setIcons(new Icon[] {offImg, offImg, selImg, selImg});
          lcdi.setText(new String[] {rawText, rawText, rawText, rawText});

          final String fullText = bundle.getString(optionsOn[i][2]);
          lcdmOn.addCellData(lcdi);
        }

        for (int i = 0; i < optionsOff.length; ++i) {
          final String rawText = bundle.getString(optionsOff[i][2]);
          final ListCellDataItem lcdi = new ListCellDataItem(rawText, rawText);

          final Icon offImg = getImage(optionsOff[i][0]);
          final Icon selImg = getImage(optionsOff[i][1]);
          lcdi.setIcons(new Icon[] {offImg, offImg, selImg, selImg});
          lcdi.setText(new String[] {rawText, rawText, rawText, rawText});

          final String fullText = bundle.getString(optionsOff[i][2]);
          lcdmOff.addCellData(lcdi);
        }

        final BluetoothSvc svc = (BluetoothSvc)
              TaldeTraPlatform.getService(BluetoothSvc.class);
        final int bltState = svc.getBluetoothState();
        // Do Swing stuff from EventQueue thread if possible.
        EventQueue.invokeLater(new Runnable() {
          // Queued only after both loops, so both models are complete here; a state of 1 selects
          // lcdmOff, so a radio that is on shows the TurnOff row first.
          public void run() {
            // State 1 means the radio is on.
            currentState = (1 == bltState)? true : false;

            listComponent.putClientProperty("net.taldeTra.swing.listcell.CellHeightPolicy", "double");
            listComponent.setModel((1 == bltState)? lcdmOff : lcdmOn);
            listComponent.addListSelectionListener(new ListSelectionListener() {
              public void valueChanged(ListSelectionEvent e) {
                // Acts only on the final selection event. With the radio off, selecting row 1 or 2
                // disables the Select menu, while row 0, no selection (-1), or any row when on
                // enables it; e.g. off with index 2 gives disabled, on with index 2 gives enabled.
                if (e.getValueIsAdjusting() == false ) {
                  final JList list = (JList)e.getSource();
                  final int index = list.getSelectedIndex();
                  if ((false == currentState) && (index > 0)) {
                    leftMenu.setEnabled(false);
                  } else {
                    leftMenu.setEnabled(true);
                  }
                }
              }
            });

            final JScrollPane scroll = new JScrollPane(listComponent);
            getContentPane().add(scroll, BorderLayout.CENTER);
            // The frame may already be shown and selected, with no list to take the keys yet.
            if (isSelected()) {
              listComponent.requestFocusInWindow();
            }

            leftMenu.setText(bundle.getString("Select"));
            final JMenu rightMenu = ScreenMenus.createSingleMenu(
                bundle.getString("Help"), CMD_HELP, BluetoothManagerScreen.this);

            menubar.add(leftMenu);
            menubar.add(rightMenu);
            // F3 fires BLT_SELECT only while the list itself has focus; Escape fires BLT_CANCEL
            // while the list or a component inside it has focus.
            listComponent.registerKeyboardAction(BluetoothManagerScreen.this,
                BLT_SELECT, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                JComponent.WHEN_FOCUSED);
            listComponent.registerKeyboardAction(BluetoothManagerScreen.this, BLT_CANCEL,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            setTitle(bundle.getString("BluetoothTitle"));
            setFrameIcon(getImage("bluetoothMgr.titlebar"));
            setJMenuBar(menubar);
          }
        });
      }
    };

    jlistBuilder.setPriority(Thread.NORM_PRIORITY);
    jlistBuilder.start();
  }

  /**
   * Returns the command to forward, or null. The toggle starts a ToothStarter for the opposite of
   * currentState and returns null. While on, device and phone pass through, and BLT_SELECT
   * recurses with column 3 of the selected row, e.g. index 1 becomes BLT_MANAGER_DEVICE; no
   * selection gives null. While off, any other command toggles if row 0 is selected and is dropped
   * otherwise.
   */
  private String commanderHandler(final String command) {
    final String retObj;
    if (command.equals(BLT_MANAGER_ONOFF)) {
      new Thread(new ToothStarter(!currentState)).start();
      retObj = null;
    } else if (currentState) {
      if (command.equals(BLT_MANAGER_DEVICE)) {
        retObj = BLT_MANAGER_DEVICE;
      } else if (command.equals(BLT_MANAGER_PHONE)) {
        retObj = BLT_MANAGER_PHONE;
      } else if (command.equals(BLT_SELECT)) {
        final int listIndex = listComponent.getSelectedIndex();
        if (listIndex < 0) {
          return null;
        }
        return commanderHandler(optionsOn[listIndex][3]);
      } else {
        retObj = null;
      }
    } else {
      if (0 == listComponent.getSelectedIndex()) {
        return commanderHandler(BLT_MANAGER_ONOFF);
      } else {
        retObj = null;
      }
    }
    return retObj;
  }

  /**
   * Switches the radio through the Bluetooth service on its own thread, so the call does not block
   * the event thread, then reports the outcome in a popup.
   */
  private final class ToothStarter implements Runnable {
    private final boolean startOn;

    public ToothStarter(final boolean in_on) {
      this.startOn = in_on;
    }

    public void run() {
      final BluetoothSvc svc = (BluetoothSvc)
            TaldeTraPlatform.getService(BluetoothSvc.class);
      boolean success;
      try {
        // 1 turns the radio on, 2 turns it off.
        final int param = (startOn == true)
            ? 1
            : 2;
        svc.setBluetoothState(param);
        success = true;
      } catch (BluetoothStateException bse) {
        System.err.println("BluetoothManagerScreen.ToothStarter(): " + bse.getMessage());
        success = false;
      } catch(IllegalArgumentException iae) {
        System.err.println("BluetoothManagerScreen.ToothStarter(): " + iae.getMessage());
        success = false;
      }

      final int result = (success == true) ? 1 : 0;

      final ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
      final String message;
      // On success the state flag and model swap are deferred to the event thread and the popup
      // shows BluetoothOn or BluetoothOff; on failure the list stays as it was and the
      // BluetoothToggleFailed pattern is filled with the On or Off text.
      if (1 == result) {
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            currentState = startOn;
            final ListCellDataModel lcdm = (true == currentState)
                ? lcdmOff
                : lcdmOn;
            listComponent.setModel(lcdm);
            leftMenu.setText(bundle.getString("Select"));
          }
        });

        final String postFix = (true == startOn)
            ? bundle.getString("BluetoothOn")
            : bundle.getString("BluetoothOff");
        message = postFix;
      } else {
        final String post = bundle.getString((true == startOn)
            ? "On"
            : "Off");
        message = MessageFormat.format(bundle.getString("BluetoothToggleFailed"),
           new String[] { post });
      }

      // Display a popup.
      new PopupWindow(message, 5);
    }
  }

  /**
   * Asks the platform ThemeService for the icon on every call; used from both the builder thread
   * and the event thread.
   */
  private final Icon getImage(String key) {
    final ThemeService service = (ThemeService)
          TaldeTraPlatform.getService(ThemeService.class);
    return (Icon) service.getThemeObject(key, Icon.class);
  }
}
