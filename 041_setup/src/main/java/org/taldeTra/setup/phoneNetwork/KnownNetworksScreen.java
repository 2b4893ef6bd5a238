/*
 * Shows the network operators read from the phone service's operators resource bundle and lets the
 * user add one to the preferred operator list. The constructor builds the hidden list, menus and
 * key bindings, then starts a loader thread that builds "operator,key" strings, sorts them and
 * posts one row per entry to the model on the event thread. Choosing Add runs
 * addSelectedToPrefOperList on a new thread, and the result either shows an error dialog or goes
 * to the screen owner through commandRequest. Call setPrefIndex before Add, because the new number
 * is inserted right after that position.
 */
package org.taldeTra.setup.phoneNetwork;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;

public class KnownNetworksScreen extends JInternalFrame
				implements ActionListener {
	private ScreenOwner screenOwner;
	private final JList list;
	/**
	 * The model keeps its rows ordered by GsmaComparator, so the display order does not depend on
	 * the order in which the loader adds rows.
	 */
	private final ListCellDataModel model = 
		new ListCellDataModel(
				new NetworkListCellDataAdapter(),
				new GsmaComparator());
	private final ResourceBundle resourceBundle = 
		ResourceBundle.getBundle("org/taldeTra/setup/phoneNetwork/resources");


	/**
	 * Orders items by the plain String order of their toString text, so it is case-sensitive.
	 */
	private class GsmaComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			ListCellDataItem item1 = (ListCellDataItem)o1;
			ListCellDataItem item2 = (ListCellDataItem)o2;
			String text1 = item1.toString();
			String text2 = item2.toString();
			return text1.compareTo(text2);
		}
	}
	
	public final static String KNOWNNETWORKSCREEN_CANCEL_CMD = "knownnetworkscreen_cancel_cmd";
	public final static String KNOWNNETWORKSCREEN_SELECT_CMD = "knownnetworkscreen_select_cmd";
	/**
	 * The preferred-list position the new operator follows. It defaults to 0, which inserts after
	 * the first entry.
	 */
	private int prefIndex;

	public KnownNetworksScreen(ScreenOwner so) {
		super();
		this.screenOwner = so;
		// setup the list
		list = new JList(model);
		list.setFocusable(true);
		list.setEnabled(true);
		// Stays hidden until loadOperatorMap finishes and makes it visible.
		list.setVisible(false);
		JScrollPane scrollPane = new JScrollPane(list);
		this.getContentPane().add(scrollPane);

		setupKeyStrokes();
		// Set the screen title
		this.setTitle(resourceBundle.getString("KnownNetworks"));
		JMenu menu1 = createLeftMenu();
		JMenu menu2 = createRightMenu();
		JMenu [] menus = new JMenu[] { menu1, menu2 };
		JMenuBar bar = ScreenMenus.createMenuBar(menus);
		this.setJMenuBar(bar);
		// Load the operator map in the background, once the caller has put this screen in the
		// desktop, where its progress monitor goes
		final Thread loader = new Thread() {
			public void run() {
				loadOperatorMap();
			}
		};
		EventQueue.invokeLater(new Runnable() { public void run() { loader.start(); }});
	}
	
	protected JMenu createLeftMenu() {
		JMenu menu1 = 
			ScreenMenus.createSingleMenu(
				resourceBundle.getString("Add"), 
				KNOWNNETWORKSCREEN_SELECT_CMD,
				this);
		return menu1;
	}
	
	protected JMenu createRightMenu() {
		JMenu menu2 = 
			ScreenMenus.createSingleMenu(
				resourceBundle.getString("Cancel"), 
				KNOWNNETWORKSCREEN_CANCEL_CMD,
				this);
		return menu2;
	}
	
	public void setPrefIndex(int index) {
		prefIndex = index;
	}
	
	private void loadOperatorMap() {
		final String loadingMsg =
			resourceBundle.getString("ReadingKnown");
		// The range starts at 0..1 and is widened to the entry count once the keys are read. Both
		// delays are zero so the monitor can appear at once.
		ProgressChooserMonitor monitor = 
			new ProgressChooserMonitor(
				this,
				"",
				loadingMsg,
				"", 
				0, 
				1, 
				false);
		monitor.setProgress(0);
		monitor.setMillisToDecideToPopup(0);
		monitor.setMillisToPopup(0);
		ResourceBundle operatorRB = PhoneUtils.getInstance().getPhoneService().operatorsTableGetResourceBundleInstance();
		Enumeration opr = operatorRB.getKeys();
		ArrayList names = new ArrayList();
		int i = 0;
		int added = 0;
		{
			// A second monitor shown only while the bundle keys are read. It is closed before the
			// per-entry pass starts.
			ProgressChooserMonitor cnt = 
				new ProgressChooserMonitor(
					this,
					"",
					loadingMsg,
					"", 
					false);
			while(opr.hasMoreElements()) {
				String key = (String)opr.nextElement();
				// Each entry is stored as "operator,key", which the loop below splits at the last
				// comma.
				String operator =  PhoneUtils.getInstance().lookupOperatorResources(operatorRB, key);
				names.add(operator + "," + key);
            }
			cnt.close();
			monitor.setMaximum(names.size());
			monitor.setProgress(0);
		}
		// The sort works on the whole string, so entries are ordered by operator text first.
		Collections.sort(names);
		for (int index = 0; index < names.size(); index++) {
			try {
				StringBuffer bufferString = new StringBuffer(names.get(index).toString());
				// Splits at the last comma. "Alpha,12345" gives lastIndex 5, name "12345" and
				// code "Alpha". Name becomes the network number and code the network name.
				int lastIndex = bufferString.lastIndexOf(",");
				// Entries whose last comma sits at index 0 or 1 are dropped.
				if (lastIndex > 1) {
					String name = bufferString.substring(lastIndex+1);
					String code = bufferString.substring(0,lastIndex);
					final NetworkListCellData row = new NetworkListCellData(name, code);
					// This runs on the loader thread, so the model is changed only from the event
					// thread.
					EventQueue.invokeLater(new Runnable() {
						public void run() { model.addElement(row); }
					});
					added++;
				}
			} catch (StringIndexOutOfBoundsException sex) {
			} catch (ArrayIndexOutOfBoundsException aex) {}
			// Progress goes from 0 to size-1, so it never quite reaches the maximum.
			monitor.setProgress(index);
		}
		// With no usable entries the screen asks its owner to cancel instead of showing an empty
		// list.
		if (added > 0) {
			EventQueue.invokeLater(new Runnable() {
				public void run() { list.setSelectedIndex(0); }
			});
			monitor.close();
		} else {
			monitor.close();
			list.clearSelection();
			final String errorMsg =
				resourceBundle.getString("NoKnownNetworks");
			PopupWindow window = new PopupWindow(errorMsg);
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						screenOwner.commandRequest(KNOWNNETWORKSCREEN_CANCEL_CMD, null);
					}
				}
			);
		}
		list.setVisible(true);
	}

	/**
	 * Escape on the frame or the list sends the cancel command, and F3 on the list sends select.
	 * Both reach actionPerformed.
	 */
	public void setupKeyStrokes() {
		this.registerKeyboardAction(this, KNOWNNETWORKSCREEN_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		list.registerKeyboardAction(this, KNOWNNETWORKSCREEN_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		list.registerKeyboardAction(this, KNOWNNETWORKSCREEN_SELECT_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/**
	 * Select runs on its own thread because adding calls the phone service behind a progress
	 * monitor. Cancel is forwarded at once with no payload.
	 */
	public void actionPerformed(ActionEvent ev) {
		String command = ev.getActionCommand();
		if (KNOWNNETWORKSCREEN_SELECT_CMD.equals(command)) {
			// This is null when nothing is selected, and addSelectedToPrefOperList then returns
			// the NoNetworkToAdd text.
			final NetworkListCellData selected = (NetworkListCellData)list.getSelectedValue();
			new Thread() {
				public void run() {
					String errorMsg = null;
					if ((errorMsg=addSelectedToPrefOperList(selected)) != null) {
						showErrorOptionPane(
							resourceBundle.getString("AddFromKnownOperatorsFailed") + "\n" + errorMsg);
					} else {
						screenOwner.commandRequest(command, selected);
					}
				}
			}.start();
		} else if (KNOWNNETWORKSCREEN_CANCEL_CMD.equals(command)) {
			screenOwner.commandRequest(command, null);
		}
	}

	/**
	 * Returns null on success, or a localized error text when nothing is selected, the service
	 * returns an error, or no reply arrives.
	 */
	private String addSelectedToPrefOperList(NetworkListCellData selected) {
		String bufferString = null;
		if (selected != null) {
			final String errorMsg = 
				MessageFormat.format(
						resourceBundle.getString("AddingXXXToPreferredNetwork"), 
						new String[] { selected.getNetworkNamePart1() });
			
			ProgressChooserMonitor cnt = 
				new ProgressChooserMonitor(
					this,
					"",
					errorMsg,
					"",
					false);
			try {
			List selectedOperators = 
				PhoneUtils.getInstance().getPreferredOperatorsList();
			// With prefIndex 2 and five operators, the number lands at position 3 and the later
			// ones shift down. If prefIndex+1 exceeds the size, List.add throws
			// IndexOutOfBoundsException.
			selectedOperators.add(prefIndex + 1, selected.getNetworkNumber());
			System.out.println("Finally Adding operator with Id...-->" + selected.getNetworkNumber() + "<--");
			String [] operators = new String[selectedOperators.size()];
			selectedOperators.toArray(operators);
			PhoneReply reply = PhoneUtils.getInstance().setPreferredOperators(operators);
			if (reply != null) {
				int errorCode = reply.errorCode();
				// An error code of -1 is treated as success. Any other value turns the reply's
				// message into the returned error.
				if (errorCode != -1) {
					System.out.println("Phone error: " + errorCode + " " + reply.getErrorMsg());
					bufferString = resourceBundle.getString("Error") + ": " + reply.getErrorMsg();
				}
			} else {
				System.err.println("Phone service timed out.");
				bufferString = resourceBundle.getString("TimedOut");
			}
			
			} finally {
			cnt.close();
			}
		} else {
			bufferString = resourceBundle.getString("NoNetworkToAdd");
		}
		return bufferString;
	}
	
	/**
	 * Shows an error dialog with a single Continue choice, as an internal frame inside this
	 * screen's parent.
	 */
	private void showErrorOptionPane(String errorMsg) {
		JOptionPane optionPane = new JOptionPane(errorMsg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
            new Object[] { resourceBundle.getString("Continue"), null });
        optionPane.createInternalFrame(this.getParent(), resourceBundle.getString("Error"));
	}
	

}
