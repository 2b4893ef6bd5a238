/*
 * Shows the GSM operators reported by the phone service in a list and lets the user add one to the
 * preferred operators list. The constructor builds the list, menus and key bindings, then starts a
 * loader thread through the event queue. That thread queries the operators off the event thread
 * and posts each row back onto it. Selecting an operator runs the insert on another worker thread,
 * which writes the whole preferred list back to the service. On success or cancel, the owner gets
 * a commandRequest with the matching command. setPrefIndex decides where the insert lands, so it
 * should be called before a selection is made.
 */
package org.taldeTra.setup.phoneNetwork;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.phone.GSMOperatorsReply;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;

/**
 * Displays a list of available GSM networks for the user to choose.
 */
public class AvailableNetworksScreen extends JInternalFrame 
								implements ActionListener {

	/**
	 * Receives the select and cancel commands; on select, the chosen NetworkListCellData is passed
	 * along with the command.
	 */
	private ScreenOwner screenOwner;
	private final JList list;
	private final CellAdapter cellAdapter = new NetworkListCellDataAdapter();
	/**
	 * Given GsmaComparator, which orders items by their toString text.
	 */
	private final ListCellDataModel model =
					new ListCellDataModel(cellAdapter, new GsmaComparator());
	private final ResourceBundle resourceBundle = ResourceBundle.getBundle
					("org/taldeTra/setup/phoneNetwork/resources");
	public static final String AVAILABLENETWORKSCREEN_CANCEL_CMD =
					"availablenetworkscreen_cancel_cmd";
	public static final String AVAILABLENETWORKSCREEN_SELECT_CMD =
					"availablenetworkscreen_select_cmd";
	/**
	 * Position in the preferred list after which the new operator goes. It defaults to 0, so
	 * without setPrefIndex the operator is inserted at position 1.
	 */
	private int prefIndex;
	private String readingAvailable;
	
	public AvailableNetworksScreen(ScreenOwner screenOwner) {
		this.screenOwner = screenOwner;
		list = new JList(model);
		list.setFocusable(true);
		list.setEnabled(true);
		JScrollPane pane = new JScrollPane(list);
		getContentPane().add(pane);
		setupKeyStrokes();
		setTitle(resourceBundle.getString("AvailableNetworks"));
		setJMenuBar(ScreenMenus.createMenuBar
				(new JMenu[] {createLeftMenu(), createRightMenu()}));
		// the available operator list is read from the phone service in
		// another thread while a progress monitor is shown, once the caller has put this screen
		// in the desktop, where the monitor goes.
		final Thread loader = new Thread() {
			public void run() {
				loadOperatorBundle();
			}
		};
		EventQueue.invokeLater(new Runnable() { public void run() { loader.start(); }});
	}
	
	protected JMenu createLeftMenu() {
		return ScreenMenus.createSingleMenu(resourceBundle.getString("Add"), 
			AvailableNetworksScreen.AVAILABLENETWORKSCREEN_SELECT_CMD, this);
	}
	
	protected JMenu createRightMenu() {
	    return ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"),
			AvailableNetworksScreen.AVAILABLENETWORKSCREEN_CANCEL_CMD, this);
	}
	
	public void setPrefIndex(int prefIndex) {
		this.prefIndex = prefIndex;
	}
	
	/**
	 * Runs on the loader thread. Model and selection changes are posted with invokeLater, so they
	 * run on the event thread in the order they were queued.
	 */
	private void loadOperatorBundle() {
		
		readingAvailable = resourceBundle.getString("ReadingAvailable");
		ProgressChooserMonitor monitor =
				new ProgressChooserMonitor(this, "", readingAvailable, "", false);
		String operator;
		NetworkListCellData rowData;
		int added = 0;
		
		// Services
		ResourceBundle opi =
				PhoneUtils.getInstance().getPhoneService()
						.operatorsTableGetResourceBundleInstance();
		PhoneReply reply = PhoneUtils.getInstance().getOperatorList();
		// A null reply or any other reply type leaves added at zero, which leads to the
		// no-networks branch.
		if (reply != null && reply instanceof GSMOperatorsReply) {
			String [] operatorStrings = ((GSMOperatorsReply)reply).operators;
			for (int b = 0, iLen = operatorStrings.length; b < iLen; b++) {
				// Null and empty operator entries are skipped and not counted.
				if (operatorStrings[b] != null &&
						!operatorStrings[b].equals("")) {
					operator =
							PhoneUtils.getInstance().lookupOperatorResources
									(opi, operatorStrings[b]);
					rowData = new NetworkListCellData(operatorStrings[b], operator);
					// A final copy is needed because the anonymous Runnable can only capture final
					// locals.
					final NetworkListCellData row = rowData;
					EventQueue.invokeLater(new Runnable() {
						public void run() { model.addElement(row); }
					});
					added++;
				}
			}
		}
		if (added > 0) {
			// This is queued after every addElement runnable, so the model already holds rows when
			// index 0 is selected.
			EventQueue.invokeLater(new Runnable() {
				public void run() { list.setSelectedIndex(0); }
			});
			monitor.close();
		} else {
			monitor.close();
			list.clearSelection();
			String msg = resourceBundle.getString("NoAvailableNetworks");
			new PopupWindow(msg);
			// After the popup, cancel is sent through the event queue so the owner closes this
			// screen when nothing can be chosen.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					screenOwner.commandRequest(AVAILABLENETWORKSCREEN_CANCEL_CMD, null);
				}
			});			
		}
	}

	/**
	 * Escape is bound on both the frame and the list, and F3 on the list only. Both keys fire the
	 * same commands as the menus, through actionPerformed.
	 */
	public void setupKeyStrokes() {
		registerKeyboardAction 
				(this, AVAILABLENETWORKSCREEN_CANCEL_CMD,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		list.registerKeyboardAction 
				(this, AVAILABLENETWORKSCREEN_CANCEL_CMD, 
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		list.registerKeyboardAction 
				(this, AVAILABLENETWORKSCREEN_SELECT_CMD, 
				KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	public void actionPerformed(ActionEvent e) {
		final String cmd = e.getActionCommand();
		
		if (AVAILABLENETWORKSCREEN_SELECT_CMD.equals(cmd)) {
			// The selection is read on the event thread before the worker starts, so later clicks
			// cannot change which row is added.
			final NetworkListCellData selected =
					(NetworkListCellData)list.getSelectedValue();
			// The insert waits on the phone service, so it runs off the event thread. An error
			// message goes to an error pane; otherwise the owner is told from this worker thread.
			new Thread() {
				public void run() {
					String errMsg;
					if ((errMsg = addSelectedToPrefOperList(selected)) != null) {
						showErrorOptionPane(resourceBundle.getString("AddFromAvailableOperatorsFailed")
								+ "\n" + errMsg);
					} else {
						screenOwner.commandRequest(cmd, selected);
					}
				}
			}.start();
		} else if (AVAILABLENETWORKSCREEN_CANCEL_CMD.equals(cmd)) {
			screenOwner.commandRequest(cmd, null);
		}
	}
	
	/**
	 * Returns null on success, or otherwise the text to show. A null selection, a reply whose
	 * errorCode is not -1, and a null reply (treated as a timeout) each produce a message.
	 */
	private String addSelectedToPrefOperList(NetworkListCellData selected) {
		String errorMsg = null;
		if (selected != null) {
			String addingXXXToPrefNet = MessageFormat.format
					(resourceBundle.getString("AddingXXXToPreferredNetwork"),
					new String[] {selected.getNetworkNamePart1()});
			ProgressChooserMonitor monitor =
					new ProgressChooserMonitor(this, "", addingXXXToPrefNet, "", false);
			List operList = PhoneUtils.getInstance().getPreferredOperatorsList();
			// the new operator is inserted after the one at prefIndex.
			operList.add(Math.min(prefIndex + 1, operList.size()), selected.getNetworkNumber());
			System.out.println("Finally Adding operator with Id...-->"+selected.getNetworkNumber()+"<--");
			// The array is sized to the list, so toArray fills it without allocating another.
			String [] operArray = new String[operList.size()];
			operList.toArray(operArray);
			PhoneReply reply = PhoneUtils.getInstance().setPreferredOperators(operArray);
			if (reply != null) {
				int errorCode = reply.errorCode();
				if (errorCode != -1) {
					System.out.println("Phone error: " + errorCode + " " +
								reply.getErrorMsg());
					errorMsg = resourceBundle.getString("Error")
							+ ": " + reply.getErrorMsg();
				}
			} else {
				System.err.println("Phone service timed out.");
				errorMsg = resourceBundle.getString("TimedOut");
			}
			monitor.close();
		} else {
			errorMsg = resourceBundle.getString("NoNetworkToAdd"); 
		}
		return errorMsg;
	}

	/**
	 * Builds an error pane offering a Continue button and creates an internal frame for it on this
	 * screen's parent, titled with the Error string.
	 */
	private void showErrorOptionPane(String message) {
		JOptionPane op = new JOptionPane(message,
						JOptionPane.ERROR_MESSAGE,
						JOptionPane.DEFAULT_OPTION, null,
						new Object[]
								{resourceBundle.getString("Continue"), null});
		op.createInternalFrame(getParent(), resourceBundle.getString("Error"));
	}
	
	/**
	 * Orders items by case-sensitive lexicographic comparison of their toString text. Items that
	 * are not ListCellDataItem throw ClassCastException.
	 */
	private class GsmaComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			int retVal = 0;
			ListCellDataItem item1 = (ListCellDataItem)o1;
			ListCellDataItem item2 = (ListCellDataItem)o2;
			retVal = (item1.toString().compareTo(item2.toString()));
			return retVal;
		}
	}
	
	
}
