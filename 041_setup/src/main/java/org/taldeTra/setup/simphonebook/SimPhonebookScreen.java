package org.taldeTra.setup.simphonebook;

import java.awt.EventQueue;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * This class performs Sim phonebook import or export actions and logs the progress
 *
 */
public class SimPhonebookScreen extends JInternalFrame implements ActionListener {

	private static final boolean DEBUG = false;
	
	// ActionEvent command constants
	public static final String CANCEL_CMD = "sim_Cancel";

	// Action types
	public static final int IMPORT = 2;
	/**
	 * These are screenType values; any value other than IMPORT is treated as export.
	 */
	public static final int EXPORT = 3;
	
	private ResourceBundle resourceBundle;
	private ScreenOwner screenOwner;

	protected int screenType;
    protected JProgressBar pbar;
	protected SimPhonebookExtLoader loader;
	private boolean cancelled;

	public SimPhonebookScreen(ScreenOwner owner, int screenType) {
		this.screenOwner = owner;
		this.screenType = screenType;
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/setup/simphonebook/resources");
		initComponents();
	}
	
	public void initComponents() {
		if (screenType == IMPORT) {
			setTitle(resourceBundle.getString("ImportfromSIM"));
		}
		else {
			setTitle(resourceBundle.getString("ExporttoSim"));
		}
        registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);

        pbar = new JProgressBar();
		pbar.setStringPainted(true);
		pbar.setIndeterminate(true);	
		setJMenuBar(ScreenMenus.createMenuBar(
						new JMenu[] {
							new JMenu(),
							createRightMenu()
				}));
		getContentPane().add(new JScrollPane(pbar), BorderLayout.NORTH);
		
		loader = new SimPhonebookExtLoader();
		
		// Creating this screen starts the work, once the screen is in place (after the event that
		// shows it), so the worker's progress updates never meet the screen being added.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				startImportExport();
			}
		});
	}
	
	protected void startImportExport() {
		// Spawn a thread to do the actual work
		Thread t = new Thread() {
			public void run() {
				if (screenType == IMPORT) {
					boolean result = false;
					result = loader.importFromSim(pbar);
					if (result) {
						showFinishedLater();
					}
					else {
						popupLater(resourceBundle.getString("LoadPhoneBookError"), 15);
						cancelLater();
					}
				}
				else {  // export
					int result = loader.exportToSim(pbar);
					// EXPORT_FAILED is reported to the user as too many contacts.
					if (result == SimPhonebookExtLoader.EXPORT_FAILED) {
						popupLater(resourceBundle.getString("TooManyContacts"), 15);
						cancelLater();
					}
					else if (result == SimPhonebookExtLoader.EXPORT_NULLEXCEPTION) {
						popupLater(resourceBundle.getString("SimPhonebookNotSupported"), PopupWindow.DEFAULT_WAIT);
						cancelLater();
					}
					else
						showFinishedLater();
				}
			}
		};
		t.start();
	}
	
	/** The outcome is shown on the event thread (the import or export runs on a thread of its own). */
	private void showFinishedLater() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (!cancelled)
					showFinishedScreen();
			}
		});
	}

	/** Back to the menu, on the event thread. */
	private void cancelLater() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (!cancelled)
					screenOwner.commandRequest(CANCEL_CMD, null);
			}
		});
	}

	/** Shows a popup on the event thread unless the user has cancelled. */
	private void popupLater(final String message, final int duration) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (!cancelled)
					new PopupWindow(message, duration);
			}
		});
	}

	protected void showFinishedScreen() {
		if (screenType == IMPORT) {
			new PopupWindow(resourceBundle.getString("SIMimportcomplete"), 5);
		}
		else {
			new PopupWindow(resourceBundle.getString("SIMexportcomplete"), 5);
		}
		// Every finishing path ends with CANCEL_CMD, which the owner answers with a fresh menu
		// screen.
		screenOwner.commandRequest(CANCEL_CMD, null);
	}
	
	/*
	 * Creates the Right (Cancel) Menu
	 */
	private JMenu createRightMenu() {
		return ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), CANCEL_CMD, this);
	}

	public void actionPerformed(ActionEvent event) {
		// Escape and the Cancel menu both arrive here. The worker thread is not stopped.
		if (event.getActionCommand().equals(CANCEL_CMD)) {
			cancelled = true;
			screenOwner.commandRequest(CANCEL_CMD, null);
		}
	}

}
