/*
 * Drives the change-PIN flow for PIN or PIN2: it builds a ChangePINPanel with a title and labels
 * formatted for the chosen PIN, a Save/Help menu bar and an Escape key for cancel. Save first
 * validates the input through the panel on the event thread, then calls changePIN on a new thread.
 * changePIN sends the request through PhoneAccessProxy and maps the reply's error code to a
 * success popup, a PUK message, a retries warning or a generic error. The owner must be a
 * SecurityXlet, since the icon, PUK messages and retry counts are reached through that cast.
 */
package org.taldeTra.setup.security;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.taldeTra.svc.phone.PhoneReply;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class ChangeSettingScreen extends JInternalFrame implements ActionListener {
    public static final int PIN_MODE = 0;
	public static final String CANCEL_CMD = "changeSettings_cancel";
	public static final String HELP_CMD = "help_cmd";
	public static final String SAVE_CMD = "save_cmd";
	public static final int CURRENT_INDEX = 0;
	public static final int NEW_INDEX = 1;
	public static final int REENTER_INDEX = 2;

	private ScreenOwner screenowner;
	private JPanel changePanel;
	private int currentMode;
	/**
	 * 1 selects the PIN labels and lock name, 2 the PIN2 ones; any other value, such as the -1
	 * from the two-argument constructor, selects neither.
	 */
	private int pinNumber = 0;

	private final ResourceBundle resources;

	public ChangeSettingScreen(ScreenOwner Screenowner, int mode) {
		// Passes -1 as the PIN number, which matches neither 1 nor 2, so the labels get an empty
		// type name and changePIN shows a network-timeout popup without calling the proxy's
		// changePIN.
		this(Screenowner, mode, -1);
	}
	
	public ChangeSettingScreen(ScreenOwner Screenowner, int mode, int pinNum) {
		this.screenowner = Screenowner;
		this.currentMode = mode;
		// The PIN number is kept only in PIN mode; in any other mode it stays 0.
		if (currentMode == PIN_MODE) {
			this.pinNumber = pinNum;
		}
		
		resources = ResourceBundle.getBundle("org/taldeTra/setup/security/resources");
		initComponents();
	}
	
	private void initComponents() {
		String[] txtDisplay = new String[3];
		String typename = ""; /* PIN or PIN2 */

		// Outside PIN mode no title is set and all three labels stay null.
		if (currentMode == PIN_MODE) {
			if (pinNumber == 1)
				typename = resources.getString("PIN");
			else if (pinNumber == 2)
				typename = resources.getString("PIN2");

			setTitle(MessageFormat.format(resources.getString("ChangePINX"),
										  new String [] {typename} ));

			txtDisplay[CURRENT_INDEX] = MessageFormat.format
				( resources.getString("CurrentPINX"),
				  new String[] { typename } );
			txtDisplay[NEW_INDEX] = MessageFormat.format
				( resources.getString("NewPINX"),
				  new String[] { typename } );
			txtDisplay[REENTER_INDEX] = MessageFormat.format
				( resources.getString("ReEnterNewPINX"),
				  new String[] { typename } );
}

		
		JMenu[] menus = new JMenu[] {
			ScreenMenus.createSingleMenu(resources.getString("Save"), SAVE_CMD, this),
			ScreenMenus.createSingleMenu(resources.getString("Help"), HELP_CMD, this)
		};
		
		setJMenuBar(ScreenMenus.createMenuBar(menus));
		// The panel gets this frame as parent for its warning panes and typename for its mismatch
		// message.
		changePanel = new ChangePINPanel(this, typename, txtDisplay);

		// A ScreenOwner that is not a SecurityXlet fails this cast during construction.
		setFrameIcon(((SecurityXlet)screenowner).getImage("security.titlebar"));
		initKeys();
		
		//pin layout.
		getContentPane().add(changePanel);
	}
	
	/**
	 * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work while focus is on any field inside the
	 * panel.
	 */
	private void initKeys() {
		changePanel.registerKeyboardAction(ChangeSettingScreen.this, 
										   CANCEL_CMD, 
										   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
                                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		if (SAVE_CMD.equals(actionCommand)) {
			if (currentMode == PIN_MODE) {
				// OnSelect shows its own warning and returns null on bad input, so nothing is sent
				// in that case.
				final String[] data = ((ChangePINPanel)changePanel).OnSelect(resources);
				if (data != null) {
					// The proxy call runs on a separate thread so the event thread is not held
					// during the phone request; each Save with valid input starts a new thread.
					Thread t = new Thread() {
							public void run() {
								changePIN(data[0], data[1]);
							}
						};
					
					t.setPriority(Thread.NORM_PRIORITY);
					t.start();
				} 
			} 
		} else if (HELP_CMD.equals(actionCommand)) {
			showHelp();
		} else if (CANCEL_CMD.equals(actionCommand)) {
			// Within this screen only the Escape binding sends CANCEL_CMD, because the menu bar
			// holds Save and Help.
			screenowner.commandRequest(actionCommand, null);
		}

	}

	/**
	 * Picks the lock name and retry-counter slot from pinNumber: 1 uses "sim lock" and slot 0, 2
	 * uses "sim_pin2" and slot 1. Runs on the thread started by actionPerformed.
	 */
	private void changePIN(String orig, String newPin) {
		PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();		
		final PhoneReply reply;
		String pinName = "";
		int retryCountIndex = 0;

		if (pinNumber == 1) {
			reply = proxy.changePIN(orig, newPin, "sim lock");
			pinName = resources.getString("PIN");
			retryCountIndex = 0;
		} else if (pinNumber == 2) {
			reply = proxy.changePIN(orig, newPin, "sim_pin2");
			pinName = resources.getString("PIN2");
			retryCountIndex = 1;
		} else {
			// Other PIN numbers make no request; the null reply leads to the network-timeout popup
			// at the end.
			reply = null;
		}
		
		if (reply != null) {
			int errorcode = reply.errorCode();
			// Error code -1 is the success value here: a success popup is shown and the reply is
			// handed to the owner.
			if (errorcode == -1) {
				new PopupWindow(MessageFormat.format(
										 resources.getString("ChangePINXSuccess"),
										 new String[] { pinName }),
								2);
				// Hand the result to the owner on the event dispatch thread.
				EventQueue.invokeLater(new Runnable() {
						public void run() {
							screenowner.commandRequest(SAVE_CMD, reply);
						}
					});

			} else if (errorcode != -1) {
				// Codes 12 and 18 both lead to the PUK message, 16 means the current PIN was
				// rejected, and any other code shows a generic error with the number appended;
				// code 5, for example, gives the formatted error text followed by "\nError code:
				// 5".
				switch (errorcode) {
				case 12:
				case 18:
					((SecurityXlet)screenowner).showPUKMessage(pinNumber, null);
					break;

				case 16:
					// The current PIN was rejected; report the remaining retries.
					Integer n = ((SecurityXlet)screenowner).getNumRetriesRemaining(retryCountIndex);
					// A null count is treated like a timeout, and 0 remaining sends the user to
					// the PUK message instead of a warning.
					if (n == null) {
						new PopupWindow(resources.getString("NETWORK_TIMEOUT"));
					} else if ((n != null) && (n.intValue() == 0)) {
						((SecurityXlet)screenowner).showPUKMessage(pinNumber, null);
					} else {
						String warningMsg;
						// One retry left uses a message with only the PIN name; otherwise the
						// count goes in as a second argument, so 3 remaining fills {pinName, "3"}.
						if (n.intValue() == 1) {
							warningMsg = MessageFormat.format
								(resources.getString(
														"IncorrectOldPINXXXHelp1"),
								 new String[] { pinName });
						} else {
							warningMsg = MessageFormat.format
								(resources.getString(
													"IncorrectOldPINXXXHelp"),
								 new String[] { pinName, String.valueOf(n) });
						}
						showWarningOptionPane(warningMsg);	
					}
					break;

				default:
					new PopupWindow(MessageFormat.format(
											 resources.getString("ChangePINXError"),
											 new String[] { pinName }) + 
									"\nError code: " + errorcode, 
									2);	
					break;
				}
			}
		} else {
			new PopupWindow(resources.getString("NETWORK_TIMEOUT"));
		}
	}

	private void showHelp() {
		String tag;
		tag = "HelpChangePassword";
		CommonHelpPane.displayHelp(this, resources, "Security", tag);
	}

	/**
	 * Unlike the panel's own warnings, this pane sits over this frame and its listener clears only
	 * the current-PIN field through resetForBadOldPassword.
	 */
	private void showWarningOptionPane(final String msg) {
		String back = resources.getString("Back");
		JOptionPane optionPane;
		optionPane = new JOptionPane(msg,
									 JOptionPane.WARNING_MESSAGE,
									 JOptionPane.DEFAULT_OPTION,
									 null,
									 new Object[] { back, null }
									 );
		
		optionPane.createInternalFrame(this, resources.getString("Warning"));
		
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() != null) {
					((ChangePINPanel)changePanel).resetForBadOldPassword();
				}
			}
		});
	}
}
