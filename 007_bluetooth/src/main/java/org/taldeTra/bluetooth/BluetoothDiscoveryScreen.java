/*
 * Shows a window that lists nearby Bluetooth devices found by an embedded discovery view and lets
 * the user pair with one. Menu picks and the Escape key all arrive in actionPerformed. It reads
 * the view's selection and running state, then stops or restarts scanning, shows help, starts
 * pairing, or hands the cancel to the owning screen. Pairing runs on its own thread and reports a
 * failure with a popup.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.BluetoothStateException;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * This screen implements device discovery for bluetooth devices.
 */
@SuppressWarnings("serial")
public class BluetoothDiscoveryScreen extends JInternalFrame implements ActionListener {

	public static final String	BLT_CANCEL	= "blt_cancel_cmd";
  private static final String	CMD_ADD			= "add_cmd";
	private static final String	CMD_SCAN		= "scan_cmd";
  private static final String	CMD_HELP		= "help_cmd";
  
	private final ScreenOwner		commander;
	private final BluetoothDiscoveryView view;
	private final Container xletContainer;

  /**
   * Constructor.
   */
	public BluetoothDiscoveryScreen(ScreenOwner commander, Container xletContainer) {
		this.commander = commander;
		this.xletContainer = xletContainer;
		// No preknown devices are loaded, paired devices are not filtered out, and the service
		// mask is zero.
		this.view = new BluetoothDiscoveryView(false, false, 0);
	}
  
  /**
   * Builds the components and starts the discovery view.
   */
	public void init() {
		// The frame is assembled first; the view's init then creates its list and progress bar and
		// starts discovery. init must run before any command is handled, because isRunning and
		// getSelectedIndex read those parts.
		initComponents();
		this.view.init();
	}
  
  /**
   * User has picked an option from the jmenu.
   */
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (BLT_CANCEL.equals(cmd)) {
			// A scan counts as running while the view's progress bar is indeterminate. So the
			// first Escape stops the scan, and a later one passes the cancel up to the owner.
			if (true == this.view.isRunning()) {
				this.view.stop();
			} else {
					commander.commandRequest(cmd, null);					
			}
		} else if (CMD_ADD.equals(cmd)) {
			// getSelectedIndex gives -1 when nothing is chosen. That maps to null, so no pairing
			// starts.
			int p = this.view.getSelectedIndex();
			String rdev = p >= 0 ? (String)this.view.getModel().getElement(p) : null;
			if (null != rdev) {
				this.view.stop();
				// pairDevice runs off the event thread, so the popup can show while pairing
				// proceeds; DoPairing reports failures itself.
				Thread run = new Thread(new DoPairing(rdev));
				ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
				run.start();
				new PopupWindow(resources.getString("BluetoothPairingStart"), 3);
			}
		} else if (CMD_SCAN.equals(cmd)) {
			if (false == this.view.isRunning()) {
				// The list is first given a throwaway one-entry array in place of the device
				// model, and the model is then emptied, so old results disappear before the new
				// scan. deviceDiscovered later sets the model back on the list.
				this.view.setListData(new String[1]);
				this.view.getModel().clear();
				this.view.start();				
			}
		} else if (CMD_HELP.equals(cmd)) {
			ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
			CommonHelpPane.displayHelp(this.xletContainer, resources, "BluetoothManager", "DiscoveryHelp");		
		} else {
			System.err.println("got the event: " + e);
		}
	}

	private void initComponents() {
		ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
		this.setTitle(res.getString("AddDiscoverable"));
		this.setFrameIcon(getImage("bluetoothMgr.titlebar"));
		this.getContentPane().add(this.view, BorderLayout.CENTER);
		JMenu mnuDefs[] = { ScreenMenus.createSingleMenu(res.getString("AddDevice"), CMD_ADD, this),
												new JMenu(res.getString("Options")) };
		ScreenMenus.addMenuItem(mnuDefs[1], res.getString("ScanDevice"), CMD_SCAN, this);
		ScreenMenus.addMenuItem(mnuDefs[1], res.getString("Help"), CMD_HELP, this);
		this.setJMenuBar(ScreenMenus.createMenuBar(mnuDefs));
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape fire while focus sits in the device list
		// inside this frame.
		this.registerKeyboardAction(this, BLT_CANCEL, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * gets image from theme svc
	 */
	private final javax.swing.Icon getImage(String id) {
		// The theme object is requested as an Icon.
		return (javax.swing.Icon)((net.taldeTra.svc.theme.ThemeService)TaldeTraPlatform.getService(
					net.taldeTra.svc.theme.ThemeService.class))
				.getThemeObject(id, javax.swing.Icon.class);
	}

  /**
   * This just tries to pair with a specific device identified by @a rdev.
   */
	private final class DoPairing implements Runnable {
		
		private final String rdev;
		
		public DoPairing(String rdev) {
			this.rdev = rdev;
		}

		@Override
		public void run() {
			boolean done = false;
			try {
				net.taldeTra.svc.bluetooth.BluetoothSvc svc = 
					((net.taldeTra.svc.bluetooth.BluetoothSvc)TaldeTraPlatform.
							getService(net.taldeTra.svc.bluetooth.BluetoothSvc.class));
				svc.pairDevice(this.rdev);
				// done is set only after pairDevice returns normally. So the finally block shows
				// the failure popup for both caught Bluetooth exceptions and also for any
				// unchecked exception, which still propagates out of run.
				done = true ;
			} catch (BluetoothStateException e) {
				System.err.println("BluetoothDiscoveryScreen#DoPairing(): " + e.getMessage());
				e.printStackTrace();
			} catch (BluetoothConnectionException e) {
				System.err.println("BluetoothDiscoveryScreen#DoPairing(): " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (!done) {
					ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
					new PopupWindow(resources.getString("BluetoothPairingFailed"), 5);
				}
			}
		}
	}

}
