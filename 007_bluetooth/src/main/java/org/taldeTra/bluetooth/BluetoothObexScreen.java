/*
 * Lets the user pick a discovered Bluetooth device and push an OBEX object to it, showing a
 * BluetoothDiscoveryView under send, scan and help menus. init must run first: it stores the
 * connection id and the ObexTransferListener that the send path reads, then builds the menus and
 * initializes the view. Sending stops discovery and queues a worker on ThreadWorkerProxy that
 * pushes the listener's data through ObexSvc and records the returned connection id, which a later
 * cancel hands back to the commander.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothStateException;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.obex.ObexSvc;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class BluetoothObexScreen extends JInternalFrame
    implements ActionListener {

  public static final String OBEX_CANCEL = "obx_cancel_cmd"
  , OBEX_SEND = "send_cmd";

  private static final String CMD_SCAN = "scan_cmd";
  private static final String CMD_HELP = "help_cmd";

  //---[DATA MEMBERS]-----------------------------------------------------------
  private final ScreenOwner commander;

  private final BluetoothDiscoveryView view;

  /**
   * The container that the JXlet wants to display into.
   */
  private final Container xletContainer;

  /**
   * Volatile because the transfer worker overwrites it with the id from pushObject while the event
   * thread reads it on cancel.
   */
  private volatile int connection_id;

  private ObexTransferListener listener;

  //---[CONSTRUCTORS]-----------------------------------------------------------
  public BluetoothObexScreen(ScreenOwner commander, 
      Container xletContainer) {
    this.commander = commander;
    this.xletContainer = xletContainer;

    // Create the discovery view.
    view = new BluetoothDiscoveryView(true, true,
                                      1048576);

  }

  //---[PUBLIC METHODS]---------------------------------------------------------
  public void init(final int connection_id,
      final ObexTransferListener listener) {
    this.listener = listener;
    this.connection_id = connection_id;
    initComponents();
    view.init();
  }

  //---[ACTION LISTENER METHODS]------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    final String command = e.getActionCommand();
    // Cancel works in two stages: a press while discovery runs only stops the view, and a press
    // when it is idle reports the cancel with the current connection id.
    if (OBEX_CANCEL.equals(command)) {
      // If the view is running, stop it.
      if (view.isRunning()) {
        view.stop();
      } else {
        // Otherwise tell the commander that this screen has been canceled.
        commander.commandRequest(command, new Integer(connection_id));
      }
    } else if (OBEX_SEND.equals(command)) {
      // Get the selected service from the view.
      final int index = view.getSelectedIndex();
      // No selection (index -1) gives null, as does a null element, and then nothing is sent.
      final String service = index >= 0 ? (String)view.getModel().getElement(index) : null;

      if (null != service) {
        // Stop the view.
        view.stop();

        // Create a thread that updates the ObexNotifier and
        // pushes the object to the remote device.
        final ObexSvc obexsvc = (ObexSvc)
              TaldeTraPlatform.getService(ObexSvc.class);
        final String target = "bluetooth://" + service;
        final Thread transfer = new Thread() {
          public void run() {
            try {
              // The notifier is handed to the listener before pushObject; either exception ends
              // the transfer through listener.complete(2) and leaves connection_id unchanged.
              listener.setNotifier(view.getNotifier());
              connection_id = obexsvc.pushObject(target,
                  listener.getData(), listener);
            } catch (BluetoothStateException bse) {
              bse.printStackTrace();
              listener.complete(2);
            } catch (IOException ioe) {
              listener.complete(2);
            }
          }
        };

        // The worker is queued on the shared ThreadWorkerProxy rather than started directly.
        final ThreadWorkerProxy proxy = ThreadWorkerProxy.getInstance();
        proxy.add(transfer);
      }
    } else if (CMD_SCAN.equals(command)) {
      // Scan for devices, first make sure this view is not running, 
      // then set the list data and start the view.
      if (!view.isRunning()) {
        // Ignored while discovery runs; otherwise the list data is reset and the model cleared
        // before start, so results of an earlier scan do not remain.
        view.setListData(new String[1]);
        view.getModel().clear();
        view.start();
      }
    } else if (CMD_HELP.equals(command)) {
      final ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
      CommonHelpPane.displayHelp(xletContainer, bundle,
          "BluetoothManager", "ObexHelp");
    } else {
      // Unrecognised commands are only logged to stderr.
      System.err.println("got the event: " + e);
    }
  }

  /**
   * Method that initializes the screen components.
   */
  private void initComponents() {
    final ResourceBundle bundle = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
    setTitle(bundle.getString("AddSendTo"));
    setFrameIcon(getImage("bluetoothMgr.titlebar"));

    getContentPane().add(view, BorderLayout.CENTER);

    final JMenu option1 = ScreenMenus.createSingleMenu(
        bundle.getString("SendToDevice"), OBEX_SEND, this);

    final JMenu option2 = new JMenu(bundle.getString("Options"));
    ScreenMenus.addMenuItem(option2,
        bundle.getString("ScanDevice"), CMD_SCAN, this);
    ScreenMenus.addMenuItem(option2,
        bundle.getString("Help"), CMD_HELP, this);

    final JMenuBar menubar = ScreenMenus.createMenuBar(
                  new JMenu[] {option1, option2});

    setJMenuBar(menubar);
    // Registered on the frame itself, so Escape fires OBEX_CANCEL while any component inside the
    // frame has focus.
    registerKeyboardAction(this, OBEX_CANCEL,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  private final Icon getImage(String key) {
    final ThemeService service = (ThemeService)
          TaldeTraPlatform.getService(ThemeService.class);
    return (Icon) service.getThemeObject(key, Icon.class);
  }
}
