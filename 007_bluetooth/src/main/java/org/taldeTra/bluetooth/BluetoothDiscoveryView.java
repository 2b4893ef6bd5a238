package org.taldeTra.bluetooth;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.taldeTra.TaldeTraPlatform;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * This is a pretty special view--which is typically inserted into a screen.
 */
class BluetoothDiscoveryView extends JPanel implements ActionListener, net.taldeTra.svc.bluetooth.DeviceDiscoveryListener, Notifier {

	private JList list; /**< list part of the view		 */
	private JProgressBar progress; /**< progress bar, shows indefinitely when running */
	private final BluetoothDiscoveryModel devices; /**< model of the devices						 */
	private boolean showPaired = false; /**< whether previously known devices are loaded first */
	private boolean filterPaired = false;
	/**
	 * 0 means no service-class filter. Otherwise a preknown device is kept only if its service
	 * classes share a bit with the mask: mask 0x0C with classes 0x04 gives 0x04, so it is kept;
	 * classes 0x10 gives 0, so it is dropped.
	 */
	private int svcMask = 0;
	
	/**
	 * Constructs a view.
	 */
	public BluetoothDiscoveryView() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.devices = new BluetoothDiscoveryModel();
	}
	
	/**
	 * Retrieves the list of pre-known devices.
	 */
	private void loadPaired() {
		// Called on the discovery thread before the search starts.
		net.taldeTra.svc.bluetooth.BluetoothSvc svc = 
				((net.taldeTra.svc.bluetooth.BluetoothSvc)TaldeTraPlatform.
				getService(net.taldeTra.svc.bluetooth.BluetoothSvc.class));
		RemoteDevice[] devs = null;
		try {
			devs = LocalDevice.getLocalDevice().getDiscoveryAgent().retrieveDevices(DiscoveryAgent.PREKNOWN);
		} catch (BluetoothStateException e) {
			// If the preknown list can't be read, nothing is added and the list simply gets the
			// current model.
			devs = null ;
			e.printStackTrace();
		}
		if ((null != devs) && (0 != devs.length)) {
			String[] dlabels = new String[devs.length];
			for (int i=0 ; i<devs.length ; i++) {
				// An IOException from the class or name lookup skips only that device. Devices
				// rejected by the mask leave their dlabels slot null.
				try {
					if ((0 != this.svcMask) && (0 != (this.svcMask & svc.retrieveDeviceClass(devs[i].getBluetoothAddress()).getServiceClasses()))) {
						dlabels[i] = devs[i].getFriendlyName(false);
						this.devices.add(devs[i].getBluetoothAddress());
						this.devices.addName(dlabels[i]);
					} else if (0 == this.svcMask) {
						dlabels[i] = devs[i].getFriendlyName(false);
						this.devices.add(devs[i].getBluetoothAddress());
						this.devices.addName(dlabels[i]);
					}
				} catch (IOException e1) {
					System.err.println("BluetoothDevicesScreen#startRetrieval(): " + e1.getMessage());
				}
			}
		}
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				list.setModel(devices);
			}
		});
	}
	
	/**
	 * Constructor.
	 * @param filterPaired if True, devices that are already paired will never show up.
	 * @param svcMask if not 0, then can be used to filter the services that the device must provide
	 */
	public BluetoothDiscoveryView(boolean showPaired, boolean filterPaired, int svcMask) {
		this();
		this.showPaired = showPaired;
		this.filterPaired = filterPaired;
		this.svcMask = svcMask;
	}
	
	/**
	 * Accessor.
	 */
	public BluetoothDiscoveryModel getModel() {
		return this.devices;
	}
	
	/**
	 * Allows the component to fire intialization tasks.
	 */
	public void init() {
		this.initComponents();
		this.start();
	}
	
	public void start() {
		this.startDiscovery();
	}
	
	public void stop() {
		try {
			((net.taldeTra.svc.bluetooth.BluetoothSvc)TaldeTraPlatform.
					getService(net.taldeTra.svc.bluetooth.BluetoothSvc.class)).deviceDiscoveryCancel(this);
		} catch (BluetoothStateException e1) {
			System.err.println("BluetoothDiscoveryView#stop(): cannot cancel inquiry: " + e1.getMessage());
		} finally {
			// Cleared even when cancelling fails, so isRunning() reports stopped afterwards.
			this.progress.setIndeterminate(false);			    				
		}
	}
	
	/**
	 * Part of the interface--so we'll delegate back to ourselves.
	 */
	public Notifier getNotifier() {
		return this;
	}
	
	/**
	 * Get item count.
	 */
	public int getCount() {
		// The Notifier item count is kept as the progress bar maximum.
		return this.progress.getMaximum();
	}
	
	/**
	 * Set item count.
	 */
	public void setCount(int count) {
		this.progress.setMaximum(count);
	}
	
	/**
	 * Set value.
	 */
	public void setValue(int value) {
		this.progress.setValue(value);
	}
	
	/**
	 * @a true if progress bar is in an indefinite state -> discovering
	 */
	public boolean isRunning() {
		// The running state lives only in the progress bar. startDiscovery sets it, and stop or
		// completion clears it.
		return this.progress.isIndeterminate();
	}
	
	/**
	 * Helper method.
	 */
	public void setListData(Object[] data) {
		this.list.setListData(data);
	}
	
	/**
	 * Helper method.
	 */
	public int getSelectedIndex() {
		return this.list.getSelectedIndex();
	}
	
	/**
	 * Performs the appropriate action for the supplied command type.
	 */
	public void actionPerformed(ActionEvent e) {
		// Ignore extra messages.
		e.getActionCommand();
	}
	
	/**
	 * Discovery callback.
	 */
	public void deviceDiscovered(final String btAddr, String btFName, javax.bluetooth.DeviceClass deviceClass, int transmitPower) {
		ResourceBundle resources = ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
		// A null friendly name becomes the localized placeholder, and an empty one becomes a
		// single space.
		if (null == btFName) btFName = resources.getString("NoFriendlyName");
		else if (btFName.equals("")) btFName = " ";
		// The model is updated on the discovery callback thread. Only the list refresh is moved to
		// the event thread.
		this.devices.add(btAddr);
		this.devices.addName(btFName);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Re-setting the model would drop the selection, so the index read beforehand is
				// restored.
				int p = list.getSelectedIndex() ;
				list.setModel(devices);
				list.setSelectedIndex(p);
			}
		});
	}

	public void rssiUpdate(String btAddr, int rssi) {
		// Do nothing.
	}

	public void servicesDiscovered(int transId, ServiceRecord[] svcRecords) {
		// Do nothing.
	}

	public void serviceSearchCompleted(int transId, int respCode) {
		// Do nothing.
	}

	public void deviceDiscoveryCompleted(final int discType) {
		// Only a completion type of 1 clears the indicator. Any other value leaves the scan shown
		// as running.
		if (discType == 1) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
	    		progress.setIndeterminate(false);
				}
			});
		}
	}
	
	/**
	 * Called by the init() method so that components are initialized.
	 */
	private void initComponents() {
		this.list = new JList();
		int v = ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
		int h = ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER;
		JScrollPane scroller = new JScrollPane(this.list, v, h);
		this.add(scroller);
		this.add(this.progress = new JProgressBar());
	}
	
	/**
	 * Retrieves the devices prev paired, if requested.  Then actually
	 * starts the current round of discovery.
	 */
	private void startDiscovery() {
		final ResourceBundle resources = 
			ResourceBundle.getBundle("org/taldeTra/bluetooth/resources");
		// First, get previously known devices if requested.
		Thread run = new Thread() {
			public void run() {
				if (showPaired) loadPaired();
				try {
					((net.taldeTra.svc.bluetooth.BluetoothSvc)TaldeTraPlatform.getService(net.taldeTra.svc.bluetooth.BluetoothSvc.class)).
							deviceDiscoveryStart(BluetoothDiscoveryView.this, filterPaired, svcMask);			    					    			
				} catch (BluetoothStateException e1) {
					// When discovery can't start, the indicator is reset and any preknown devices
					// already loaded are shown, with the first one selected.
					new PopupWindow(resources.getString("BluetoothNotEnabled"));
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							progress.setIndeterminate(false);
							list.setModel(devices);
							if (devices.getSize() > 0) {
								list.setSelectedIndex(0);
							}
						}
					});
				}
			}
		};
		run.start();
		// This is set after start(). When called on the event thread, the failure handler's
		// invokeLater runs only after this line, so its reset is not overwritten.
		this.progress.setIndeterminate(true);
	}
}
