package org.taldeTra.drm_ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**Screen to display while waiting for the content rights response object from the DRM Agent.
 * Notify user of current state, and allow them "Cancel" and delete the retrieved content.
 */

public class WaitForRightsScreen extends JInternalFrame implements ActionListener {

	/*
	*** Main Methods ***
	*/

	WaitForRightsScreen(Object dataObject, ScreenOwner screenOwner) {
		this.screenOwner = screenOwner;
		// Any data object that is not a URI fails here with ClassCastException.
		this.uriData = (URI) dataObject;
		initComponents();
	}

	/**Initialize the UI. */
	void initComponents () {
		setTitle(DRMUIXlet.resourceBundle.getString("title_waitforrights"));
		setFrameIcon( (Icon)
				((ThemeService) TaldeTraPlatform.getService(ThemeService.class))
				.getThemeObject(DRMUIXlet.drmIcon, Icon.class));

		// panel holding the message text and a progress indicator
		pane=new JPanel();
		// The panel stacks the message, a 5-pixel gap, and then a progress bar that animates with
		// no known end.
		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

		JTextArea text = new JTextArea(DRMUIXlet.resourceBundle.getString("waitforrights_text") );
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(false);
		text.setOpaque(false);
		pane.add(text);
		pane.add(Box.createVerticalStrut(5));
		JProgressBar ip = new JProgressBar();
		ip.setIndeterminate(true);
		pane.add(ip);

		// A single grid cell with no fill keeps the panel at its preferred size, centered in the
		// frame.
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.gridx=0;
		c.gridy=0;
		c.weightx=1.0F;
		getContentPane().add(pane, c);

		createMenuBar();

		setupKeyStrokes();

		String maxWaitStr = null;
		// The attribute value is used as milliseconds, the unit of Swing Timer delays. A null URI
		// skips the lookup and keeps the current timeout.
		if (uriData != null) maxWaitStr = DRMUIXlet.getAttrFromURI(uriData, "vnd.taldetra.drm.sepdelMaxWait");
		if (maxWaitStr!=null) {
			try {
				// KEYWAIT_TIMEOUT is static, so a parsed value carries over to later screens. When
				// the attribute is absent, the previous value is kept rather than reset to 10000.
				KEYWAIT_TIMEOUT = Integer.valueOf(maxWaitStr).intValue();
			} catch (NumberFormatException nfe) {
				KEYWAIT_TIMEOUT = 10000;
				System.out.println("NumberFormatException reading vnd.taldetra.drm.sepdelMaxWait value.. going with default of "+KEYWAIT_TIMEOUT);
			}
		}
		else System.out.println("No vnd.taldetra.drm.sepdelMaxWait value.. going with default of "+KEYWAIT_TIMEOUT);

		// Each screen builds its own timer, reporting to its owner and URI; the static field keeps
		// the newest, and the one it replaces is stopped.
		if (timer!=null) {
			timer.stop();
		}
		// Swing timers repeat by default, so "timeout" is requested every interval until the
		// timer is stopped.
		timer = new Timer(KEYWAIT_TIMEOUT,
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						screenOwner.commandRequest("timeout", uriData);
					}
				}
		);
		timer.start();

	}

	static int KEYWAIT_TIMEOUT = 10000;


	/*
	*** Top level menu bar ***
	*/

	static final String OPEN_CMD="open", CANCEL_CMD="cancel";

	void createMenuBar() {
		setJMenuBar( ScreenMenus.createMenuBar( new JMenu[]{createLeftMenu(), createRightMenu()} ) );
	}

	final JMenu createLeftMenu() {
		// An empty menu fills the left slot so that Cancel stays on the right soft key.
		JMenu left = new JMenu();

		return left;
	}

	final JMenu createRightMenu() {
		return ScreenMenus.createSingleMenu(DRMUIXlet.resourceBundle.getString("cancel"), CANCEL_CMD, this);
	}

	/**Listener for the menu bar items.
	 * Notification of what menu item to execute is passed to a main module for processing.
	 * @param event The event object being sent.
	 */
	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		try {
			// Cancel, which Escape also sends, asks before deleting. "timeout" stops the shared
			// timer before forwarding, and any other command goes to the owner unchanged.
			if ( CANCEL_CMD.equals(actionCommand) ) {
				DRMUIXlet.verifyDeleteThenOptionallyExit(uriData);
			} else if ("timeout".equals(actionCommand)) {
				timer.stop();
				screenOwner.commandRequest(actionCommand, uriData);
			} else {
				screenOwner.commandRequest(actionCommand, uriData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**Set up hotkeys for this screen. */
	void setupKeyStrokes() {
		// supply custom "Escape" key action
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}


	private ScreenOwner screenOwner;
	private JPanel pane;
	private URI uriData;

	/**
	 * The timer is public and shared by all instances, so other code can stop or restart it.
	 */
	static public Timer timer;

}
