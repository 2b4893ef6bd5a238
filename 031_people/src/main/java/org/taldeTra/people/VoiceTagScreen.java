/*
 * Records a voice tag for a contact. The screen shows a prompt naming the contact, and on Start it
 * opens an internal option frame with a progress bar while a capture player trains. Player events
 * drive the flow. "started" launches a training thread and the shared progress timer, and
 * "partially trained" asks for another recording. "fully trained" reads the tag bytes from the
 * player's control, stores them in the contact and hands control back to the screen owner. Errors
 * are reported by setting the option pane's value; its listener then calls resetState, which
 * closes and recreates the player.
 */
package org.taldeTra.people;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.pim.Contact;
import javax.microedition.pim.PIMException;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.media.control.VoiceTagControl;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Serves as both the menu and key command listener and the player listener for the single capture
 * player it owns.
 */
public class VoiceTagScreen extends AbstractContactEditor implements
		ActionListener, PlayerListener {

	private static final boolean DEBUG = false;

	/** this is the resource file containing the menu-items, labels, etc. */
	private static ResourceBundle resourceBundle = ResourceBundle
			.getBundle("org/taldeTra/people/resources");

	/**
	 * The service is looked up once per screen.
	 */
	private InformationService infoService = (InformationService) TaldeTraPlatform
			.getService(InformationService.class);

	/** commandRequest command-String to cancel voice-tagging */
	public static final String CANCEL_CMD = "voice_tag_cancel";

	/** commandRequest command-String to continue un-fettered from this screen */
	public static final String CONTINUE_CMD = "voice_tag_continue";

	/** Frame command-String when the user requests to start voice-tagging */
	private static final String CMD_START = "cmd_start";

	/** Frame command-String when the user cancels voice-tagging */
	private static final String CMD_CANCEL = "cmd_cancel";

	/** JOptionPane value requesting that the voice-tagging state be reset */
	private static final Integer RESET_STATE = new Integer(100);

	/** JOptionPane value indicating that voice-tagging is "partially trained" */
	private static final Integer PARTIALLY_TRAINED = new Integer(101);

	/** JOptionPane value indicating that voice-tagging is "fully trained" */
	private static final Integer FULLY_TRAINED = new Integer(102);

	/** JOptionPane value indicating that voice-tagging generated an exception */
	private static final Integer MEDIA_EXCEPTION = new Integer(103);

	/** how long (in seconds) we train */
	private static final int DEFAULT_TRAIN_TIME = 3;

	/**
	 * The capture player; resetState closes it and assigns a new one, so this reference changes
	 * during the screen's life and is locked on while it is swapped.
	 */
	private Player vtp;

	/**
	 * Set in init only when the contact has a value in the looked-up field; otherwise it stays
	 * null and the prompts are formatted with null.
	 */
	private String personName = null;

	/**
	 * Recreated on each Start; its value is the signal channel, since setting one of the Integer
	 * constants fires its property listener.
	 */
	private JOptionPane watcher = null;

	/**
	 * Null means the next Start uses the first-attempt title; resetState sets it back to null, so
	 * a retry after a failure shows that title again.
	 */
	private JInternalFrame watcherIFrame = null;

	private JTextArea messageArea = null;

	/**
	 * since the vtp.start needs to be re-called once voice-tagging is
	 * completed, and there is no way to check current state, we hold it here
	 */
	private String voicePlayerState = "closed";

	/**
	 * Static, so it is shared by all instances; it is set once resetState has torn down, so later
	 * property changes and further resetState calls skip the teardown, and it is cleared when
	 * training starts again.
	 */
	private static boolean tagAborted;

	/**
	 * One progress watch, sized for 3000 ms, is shared by every screen.
	 */
	private static final TagWatch tagger = new TagWatch(3000);

	/**
	 * Fails with MediaException or IOException if the capture player cannot be created.
	 */
	public VoiceTagScreen(ScreenOwner screenOwner, ContactField contactField)
			throws MediaException, IOException {

		super(screenOwner, contactField);

		// Because tagger is static, a running timer means a recording is already in progress, so a
		// second screen is refused.
		if (tagger.ticker.isRunning()) {
			throw new IllegalStateException("VoiceTagScreen: already running");
		}

		vtp = Manager.createPlayer("capture://voicetag");
		this.init();
	}

	/**
	 * Builds the prompt area and the Start and Cancel menus; Escape sends the same cancel command
	 * as the menu.
	 */
	protected void init() {
		setTitle(resourceBundle.getString("VoiceTagTitle"));

		String promptMsg = null;
		// The display name comes from the information service, using a handle string stored in the
		// contact; on a lookup or URI failure the error is printed and the prompt stays null,
		// leaving the message area empty.
		try {
			if (0 < contact.countValues(16777216)) {
				personName = infoService.getHandle(
						contact.getString(16777216, 0))
						.getAttribute("name");
				promptMsg = MessageFormat.format(resourceBundle
						.getString("VoiceTagMsg"), new String[] { personName });
			}
		} catch (InformationServiceException ise) {
			System.out
					.println("VoiceTagScreen#init(): ERROR - " + ise.getMessage());
			ise.printStackTrace();
		} catch (URISyntaxException ue) {
			System.out
					.println("VoiceTagScreen#init(): ERROR - " + ue.getMessage());
			ue.printStackTrace();
		}
		messageArea = new JTextArea(promptMsg, 10, 20);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);
		messageArea.setEditable(false);
		messageArea.setFocusable(false);
		messageArea.setOpaque(false);
		getContentPane().add(messageArea, BorderLayout.CENTER);

		JMenu start = ScreenMenus.createSingleMenu(resourceBundle
				.getString("Start"), CMD_START, this);
		JMenu cancel = ScreenMenus.createSingleMenu(resourceBundle
				.getString("Cancel"), CMD_CANCEL, this);

		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { start, cancel }));
		registerKeyboardAction(this, CMD_CANCEL, KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Dispatches the two menu commands; any other command is ignored.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		String cmd = actionEvent.getActionCommand();
		if (CMD_CANCEL.equals(cmd))
		/* turn-off playing and close the vtp down, then call the screenOwner */
		{
			try {
				// The finally stops the timer and tells the owner to cancel even if closing the
				// player throws; an IllegalStateException is then only printed.
				try {
					vtp.removePlayerListener(this);
					vtp.close();
				} finally {
					tagger.stop();
					screenOwner.commandRequest(CANCEL_CMD, null);
				}
			} catch (IllegalStateException e) {
				System.out
						.println("VoiceTagScreen#actionPerformed(): [" + e.getMessage() + "]");
			}
		} else if (CMD_START.equals(cmd))
				{
			try {

				/* setup the screen for the voice-taggery */
				watcher = new JOptionPane("", JOptionPane.PLAIN_MESSAGE,
						JOptionPane.CLOSED_OPTION, null, new Object[] { null,
								null });
				// The shared progress panel becomes the pane's message, so the same panel is
				// placed in each new frame.
				watcher.setMessage(tagger.getPanel());
				// A null frame means this is the first attempt since construction or the last
				// reset, which selects the title.
				if (watcherIFrame == null) {
					watcherIFrame = watcher
							.createInternalFrame(this, resourceBundle
									.getString("RecordName"));
				} else {
					watcherIFrame = watcher.createInternalFrame(this,
							resourceBundle.getString("RecordNameAgain"));
				}
				// Each property change re-checks the value: -1 (JOptionPane.CLOSED_OPTION),
				// RESET_STATE or MEDIA_EXCEPTION triggers resetState, while PARTIALLY_TRAINED and
				// FULLY_TRAINED do not. The identity comparisons match because setValue is given
				// these same constant objects.
				watcher.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						if (!tagAborted) {
							Object val = watcher.getValue();
							if (null != val && val instanceof Integer
									&& (((Integer) val).intValue() == -1
											|| val == RESET_STATE
											|| val == MEDIA_EXCEPTION))
								resetState();
						}
					}
				});

				/* start the machine according to the current player state */
				if (voicePlayerState == "closed") {
					// A fresh player gets the listener before start so its "started" event, which
					// launches training, is received; a "stopped" player already has the listener
					// and raises "started" again.
					vtp.addPlayerListener(this);
					vtp.start();
				} else if (voicePlayerState == "stopped") {
					// we've done this thang, go with the flow
					vtp.start();
				} else if (voicePlayerState == "started") {
					// voice-player is already started, just train again
					tagAborted = false;
					// An already-started player sends no new event, so training and the timer are
					// launched directly.
					train().start();
					tagger.start();
				}
			} catch (IllegalStateException e) {
				System.out
						.println("VoiceTagScreen#actionPerformed(): [" + e.getMessage() + "]");
			} catch (MediaException e) {
				// the player could not be started, tell the user and reset
				new PopupWindow(resourceBundle.getString("VoiceTagRecordingFailed"), 3);
				// Clearing the flag first lets the listener fired by setValue run resetState's
				// full teardown.
				tagAborted = false;
				watcher.setValue(MEDIA_EXCEPTION);
			}
		}
	}

	/**
	 * Restores the prompt, detaches the listener, marks the tag aborted and stops the timer once
	 * per abort; closing and recreating the player happens on every call.
	 */
	private void resetState() {
		if (!tagAborted) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					messageArea.setText(MessageFormat.format(resourceBundle
							.getString("VoiceTagMsg"),
							new String[] { personName }));
				}
			});

			try {
				vtp.removePlayerListener(this);
			} catch (IllegalStateException ise) {
				String emsg = ise.getMessage();
				System.err
						.println("VoiceTagScreen.resetState IllegalStateException errorMsg='"
								+ emsg + "'");
				// A message ending in "Already Closed" is tolerated because the player may already
				// be closed; any other IllegalStateException is rethrown.
				if (!emsg.endsWith("Already Closed"))
					throw ise;
			}

			watcherIFrame = null;
			tagAborted = true;
			tagger.stop();
		}

		// If creating the new player fails, the field stays null and voicePlayerState keeps its
		// old value.
		synchronized (vtp) {
			vtp.close();
			vtp = null;

			/*
			 * vtp.close invalidates vtp, so reallocate here (after all, we'd
			 * like to be able to use it going-forward)
			 */
			try {
				vtp = Manager.createPlayer("capture://voicetag");
				// Resetting to "closed" makes the next Start attach the listener to the new
				// player.
				voicePlayerState = "closed";
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reacts to player events by their string names; unrecognised events are ignored.
	 */
	public void playerUpdate(final Player player, String event, Object eventData) {
		if (event.equals("error")) {
			String errorMsg;
			try {
				// The event data is tried as a resource key for a localized message; an unknown
				// key falls back to the generic failure text.
				errorMsg = resourceBundle.getString((String) eventData);
			} catch (MissingResourceException ex) {
				errorMsg = resourceBundle.getString("VoiceTagRecordingFailed");
			}
			new PopupWindow(errorMsg, 3);

			EventQueue.invokeLater(new Runnable() {
				public void run() {
					messageArea.setText(MessageFormat.format(resourceBundle
							.getString("VoiceTagMsg"),
							new String[] { personName }));
				}
			});
			// RESET_STATE makes the pane's listener rebuild the player.
			watcher.setValue(RESET_STATE);
		} else if (event.equals("partially trained")) {
			// The player stays started after a partial result, so the next Start trains again
			// directly.
			tagger.stop();
			watcher.setValue(PARTIALLY_TRAINED);

			EventQueue.invokeLater(new Runnable() {
				public void run() {
					messageArea.setText(MessageFormat.format(resourceBundle
							.getString("VoiceTagMsg2"),
							new String[] { personName }));
				}
			});
		} else if (event.equals("fully trained")) {
			tagger.stop();
			watcher.setValue(FULLY_TRAINED);
			// Marking "stopped" means a later Start calls start without adding the listener again.
			voicePlayerState = "stopped";

			/* setup for async post-success/fail logic */
			String fmt = null;
			String msg = null;
			Contact tocont = null;

			try {
				VoiceTagControl vtc = (VoiceTagControl) vtp
						.getControl("VoiceTagControl");
				byte[] vtagz = vtc.getTag();
				try {
					// An index of 0 or more replaces the value at that index; -1 appends a new
					// binary value, and commit writes the change.
					if (index > -1) {
						contact.setBinary(field, index, attr, vtagz, 0, vtagz.length);
					} else {
						contact.addBinary(field, attr, vtagz, 0,
								vtagz.length);
					}
					contact.commit();

					fmt = MessageFormat.format(resourceBundle
							.getString("VoiceTagConfirmation"),
							new String[] { personName });
					new PopupWindow(fmt, 3);
					msg = CONTINUE_CMD;
					tocont = contact;
				} catch (PIMException e) {
					System.out
							.println("VoiceTagScreen#playerUpdate(): ERROR updating contact VOICE_TAG field");
					e.printStackTrace();
					msg = CANCEL_CMD;
					tocont = null;
				} finally {
					// The player is closed whether or not the commit succeeded. The owner is then
					// notified on the event thread: CONTINUE_CMD with the contact after success,
					// or CANCEL_CMD with null after a PIMException.
					vtp.close();
					final String finalmsg = msg;
					final Contact finaltocont = tocont;
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							screenOwner.commandRequest(finalmsg, finaltocont);
						}
					});

				}
			} catch (MediaException e) {
				String mel = e.getMessage();
				/* all voice-tagging and speakerRecognizer exceptions are declared
				 * as IOExceptions. As such, they are namespace mapped to MediaExceptions,
				 * effectively, those of embedded IOExceptions are the voice-taggery errors. Promote.. */
				String errorMsg = mel;
				// For example, "java.io.IOException: ... no matches were found" maps to the
				// resource keyed "no matches were found". Other wrapped messages are tried whole
				// as a key, and messages without the prefix are shown after the "VoiceNotSet" text
				// and a newline.
				if (mel.startsWith("java.io.IOException:")) {
					if (mel.endsWith("no matches were found")) {
						errorMsg = resourceBundle
								.getString("no matches were found");
					} else if (mel.endsWith("too many matches found")) {
						errorMsg = resourceBundle
								.getString("too many matches found");
					} else if (mel.endsWith("very similar to existing tag")) {
						errorMsg = resourceBundle
								.getString("very similar to existing tag");
					} else if (mel.endsWith("voice recordings too dissimilar")) {
						errorMsg = resourceBundle
								.getString("voice recordings too dissimilar");
					} else {
						try {
							errorMsg = resourceBundle.getString(mel);
						} catch (MissingResourceException ex) {
							errorMsg = resourceBundle.getString("VoiceTagRecordingFailed");
						}
					}
				} else {
					errorMsg = resourceBundle.getString("VoiceNotSet")
							+ ":" + '\n' + mel;
				}

				new PopupWindow(errorMsg, 3);

				EventQueue.invokeLater(new Runnable() {
					public void run() {
						messageArea.setText(MessageFormat.format(resourceBundle
								.getString("VoiceTagMsg"),
								new String[] { personName }));
					}
				});
				watcher.setValue(RESET_STATE);
			}
		} else if (event.equals("started")) {
			tagAborted = false;
			voicePlayerState = "started";
			// Training runs on its own thread while the timer advances the bar on the event
			// thread.
			train().start();
			tagger.start();
		} else if (event.equals("stopped")) {
			voicePlayerState = "stopped";
		}
	}

	/**
	 * Returns an unstarted thread for the caller to start; a training failure shows a popup and
	 * sets MEDIA_EXCEPTION, which the pane's listener treats as a reset.
	 */
	private Thread train() {
		return new Thread(new Runnable() {
			public void run() {
				VoiceTagControl vtc = (VoiceTagControl) vtp
						.getControl("VoiceTagControl");
				try {
					vtc.train(DEFAULT_TRAIN_TIME);
				} catch (MediaException e) {
					new PopupWindow(resourceBundle.getString("VoiceTagRecordingFailed"), 3);
					watcher.setValue(MEDIA_EXCEPTION);
				}
			}
		});
	}

	/**
	 * Holds the prompt and progress bar shown inside the option frame; its timer adds one step to
	 * the bar on each tick.
	 */
	private static class TagWatch implements ActionListener {

		private final JPanel optionPanel = new JPanel(new BorderLayout());

		private final Timer ticker;

		private final JProgressBar pbar;

		private final JTextArea ta;
		
		private final int step;

		public TagWatch(int finishms) {
			// With 3000 ms the step is 250 ms, so the bar reaches its maximum of 3000 after 12
			// ticks. The integer division truncates: 1000 ms would give 83, ending at 996.
			step = finishms/12;
			ticker = new Timer(step, this);
			ta = new JTextArea(resourceBundle.getString("PleaseStateName"));
			JScrollPane sp = new JScrollPane(ta,
					JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			ta.setWrapStyleWord(true);
			ta.setEditable(false);
			ta.setLineWrap(true);
			ta.setOpaque(false);
			sp.setBorder(null);
			ta.setBorder(null);

			optionPanel.add(ta, BorderLayout.CENTER);
			optionPanel.add(pbar = new JProgressBar(), BorderLayout.SOUTH);
			// Shows whole seconds, so 3000 ms is labelled "3" plus the abbreviation.
			pbar.setString(Integer.toString(finishms / 1000)
					+ resourceBundle.getString("SecondsAbbrev"));
			pbar.setStringPainted(true);
			pbar.setMaximum(finishms);
		}

		public JPanel getPanel() {
			return optionPanel;
		}

		/**
		 * The value keeps growing on each tick until stop; the bar's default model clamps it at
		 * the maximum.
		 */
		public void actionPerformed(ActionEvent e) {
			int current = pbar.getValue();
			pbar.setValue(current + step);
		}

		/**
		 * The bar is reset only when the timer is idle, so a repeated start does not restart the
		 * progress.
		 */
		public void start() {
			if (!ticker.isRunning()) {
				pbar.setValue(0);
				ticker.start();
			}
		}

		public void stop() {
			ticker.stop();
		}

		public void setMessage(String s) {
			ta.setText(s);
		}
	}
}
