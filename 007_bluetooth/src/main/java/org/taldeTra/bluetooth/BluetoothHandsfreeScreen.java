/*
 * Shows a window listing nearby Bluetooth devices from an embedded discovery view, with a Connect
 * menu and an Options menu holding Details and Help. Menu picks and Escape arrive in
 * actionPerformed. Escape stops a running scan or else passes the cancel to the owner, and Help
 * opens the handsfree help page. Connect and Details only print the command to standard error.
 */
package org.taldeTra.bluetooth;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

@SuppressWarnings("serial")
public class BluetoothHandsfreeScreen extends JInternalFrame implements ActionListener {

	public static final String	BLT_CANCEL	= "blt_cancel_cmd";
  private static final String	CMD_CONNECT	= "connect_cmd";
  private static final String	CMD_DETAILS	= "details_cmd";
	private static final String	CMD_HELP		= "help_cmd";
  
	private final Container xletContainer;
  private final ScreenOwner		commander;
	private final BluetoothDiscoveryView view;

	public BluetoothHandsfreeScreen(ScreenOwner commander, Container xletContainer) {
		this.commander = commander;
		this.xletContainer = xletContainer;
		// No preknown devices are loaded, paired devices are not filtered out, and the service
		// mask is zero.
		this.view = new BluetoothDiscoveryView(false, false, 0);
	}
  
	public void init() {
		// The frame is assembled first; the view's init then builds its list and progress bar and
		// starts discovery. The command handling below reads those parts.
		initComponents();
		this.view.init();
	}
  
	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (BLT_CANCEL.equals(cmd)) {
			// The view reports a scan as running while its progress bar is indeterminate.
			if (true == this.view.isRunning()) {
				this.view.stop();
			} else {
					commander.commandRequest(cmd, null);					
			}
		} else if (CMD_CONNECT.equals(cmd)) {
			int p = this.view.getSelectedIndex();
			String rdev = (String)this.view.getModel().getElement(p);
			if (null != rdev) {
				// For a selected device this only logs the command; no connection is attempted
				// here.
				System.err.println("BluetoothHandsfreeScreen#actionPerformed(): " + cmd);
			}

		} else if (CMD_DETAILS.equals(cmd)) {
			System.err.println("BluetoothHandsfreeScreen#actionPerformed(): " + cmd);
		} else if (CMD_HELP.equals(cmd)) {
			ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
			CommonHelpPane.displayHelp(this.xletContainer, resources, "BluetoothManager", "HandsfreeHelp");		
		} else {
			System.err.println("got the event: " + e);
		}
	}

	private void initComponents() {
		ResourceBundle res = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
		this.setTitle(res.getString("HandsfreeDevices"));
		this.setFrameIcon(getImage("bluetoothMgr.titlebar"));
		this.getContentPane().add(this.view, BorderLayout.CENTER);
		JMenu mnuDefs[] = { ScreenMenus.createSingleMenu(res.getString("ConnConnect"), CMD_CONNECT, this),
							          new JMenu(res.getString("Options")) };
		ScreenMenus.addMenuItem(mnuDefs[1], res.getString("Details"), CMD_DETAILS, this);
		ScreenMenus.addMenuItem(mnuDefs[1], res.getString("Help"), CMD_HELP, this);
		this.setJMenuBar(ScreenMenus.createMenuBar(mnuDefs));
		// Escape is handled while any component inside this frame has focus, including the device
		// list.
		this.registerKeyboardAction(this, BLT_CANCEL, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * gets image from theme svc
	 */
	private final javax.swing.Icon getImage(String id) {
		return (javax.swing.Icon)((net.taldeTra.svc.theme.ThemeService)TaldeTraPlatform.getService(
				net.taldeTra.svc.theme.ThemeService.class))
				.getThemeObject(id, javax.swing.Icon.class);
	}
}
