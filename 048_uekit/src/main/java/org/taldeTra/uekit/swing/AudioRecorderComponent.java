package org.taldeTra.uekit.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.amms.control.FormatControl;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Single shared recorder. Each getRecorder call rebinds it to the given parent and maximum length.
 */
public class AudioRecorderComponent 
{
	/* ------- MISC CONSTANTS --------- */
	private final ResourceBundle resources =
		ResourceBundle.getBundle("org/taldeTra/uekit/swing/resources");

	/** one second in milliseconds */
   private static final int ONE_SECOND = 1000;
    
	/** Determines whether output will be sent to the debug console */
    private static final boolean DEBUG = false;
    /* ---------- FIELDS ---------- */

	/** The Instance */
	private static AudioRecorderComponent recorder;
	
    /** The parent component relative to which the Dialog is to be positioned */
    private Component parentComponent;

	/** Maximum recording length in seconds */
	private int maximum;
	
	/** Dialog holder */
	private JInternalFrame internalFrame;
	
	/** Dialog */
	private JOptionPane optionPane;

	/** Progress bar showing recording progress */
	private JProgressBar progressBar;

	/** Label showing recording seconds */
	private JLabel progressLabel;

	/** Tick timer driving the <code>progressBar</code> and <code>progressLabel</code>*/
	private Timer timer;

	/** Message format for formatting <code>progressLabel</code> */
	private MessageFormat progressFmt;
	
	/** Player used to record audio */
	private Player player;
	
	/** Sets the location where the recording is to be saved */
	private RecordControl recordControl;
	
	/**
	 * Set by the timer when the time limit is hit, so close() shows the length warning once and
	 * then clears it.
	 */
	private boolean maxRecExceeded;
	
	/**
	 * File of the recording in progress. It is removed on error and only forgotten on a normal
	 * close.
	 */
	private Handle audioHandle;
	
	/** Whether initiallized */
	private boolean initialized;

	/* ---------- CONSTRUCTOR ---------- */
    
    /**
     * Creates a recorder that gets the maximum recording length from
     * the Settings Service
     */
    private AudioRecorderComponent(Component parentComponent) {
    	this.parentComponent = parentComponent;
    	maximum = getMaxTimeFromSettings();
	}

    /**
     * Creates a recorder that supports a maximum recording length.
     * @param maximum - the maximum recording length in seconds.
     */
    private AudioRecorderComponent(Component parentComponent, int maximum) {
    	this.parentComponent = parentComponent;
    	this.maximum = maximum;
	}

    /**
     * Gets the recorder that gets the maximum recording length from
     * the Settings Service.
     */
	public static AudioRecorderComponent getRecorder(Component parentComponent) {
		if (null == recorder) {
			recorder = new AudioRecorderComponent(parentComponent);
		} else {
	    	recorder.parentComponent = parentComponent;
    		// The limit is re-read on every call. The progress bar picks it up on the next
    		// initRecorder.
    		recorder.maximum = getMaxTimeFromSettings();
		}
		return recorder;
	}
	
    /**
     * Gets a recorder that supports a maximum recording length.
     * @param maximum - the maximum recording length in seconds.
     */
	public static AudioRecorderComponent getRecorder(Component parentComponent, 
													 int maximum) {
		if (null == recorder) {
			recorder = new AudioRecorderComponent(parentComponent, maximum);
		} else {
	    	recorder.parentComponent = parentComponent;
	    	recorder.maximum = maximum;
		}
		return recorder;
	}

    /* --------------- METHODS --------------- */

	/**
	 * Creates the progress Dialog
	 */
	private void initRecorder() {			
		// closeRecordPane clears this flag, so every recording after a close rebuilds the dialog
		// and the timer.
		if (initialized) {
			return;
		}		
		
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setBorderPainted(true);
		progressBar.setMinimum(0);
		// The bar counts in seconds, from 0 up to the maximum.
		progressBar.setMaximum(maximum);
		progressBar.setString("");
		
		JPanel panel = new JPanel(new BorderLayout());
		progressFmt = new MessageFormat(resources.getString("SecondCount"));
	  	String initText = progressFmt.format(new String[] {"0"});	  	
	  	progressLabel = new JLabel(initText, SwingConstants.CENTER);		  
		
		Icon recorderIcon = (Icon) ((ThemeService)TaldeTraPlatform.getService(ThemeService.class))
                    .getThemeObject("notes.microphone", Icon.class);

		panel.add(new JLabel(recorderIcon), BorderLayout.NORTH);
		panel.add(progressLabel, BorderLayout.CENTER);
		panel.add(progressBar, BorderLayout.SOUTH);
		
		optionPane = new JOptionPane(panel,
									 JOptionPane.PLAIN_MESSAGE,
									 JOptionPane.DEFAULT_OPTION,
									 null,
									 new Object[] {null, null});	
		internalFrame = optionPane.createInternalFrame(parentComponent, resources.getString("RecordingTitle"));
		try 
		{
			// A player closed by the error listener or by destroy() is dropped here, so a fresh
			// capture player gets created.
			boolean closed = false;
			// See if it's already been created and that it's still open
			if (player != null) {
				synchronized (player) {
					if (player.getState() == Player.CLOSED) {
						closed = true;
					}
				}
			}
			if (closed) {
				player = null;
				recordControl = null;
			}
			
			if (player == null)
			{
				player = Manager.createPlayer("capture://audio");
				// The listener is added before realize() so that errors raised while realizing are
				// handled too.
				addPlayerListener();
				player.realize();
			}

			if (recordControl == null)
				recordControl = (RecordControl)player.getControl(RecordControl.class.getName());

			createTimer();
			// Stays false if any exception occurred, so the next record() tries setup again.
			initialized = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

    /**
     * Add a <code>PlayerListener</code> to the player
     */
	private void addPlayerListener() {
		player.addPlayerListener(new PlayerListener() 
		{
			public void playerUpdate(Player player, String event, Object eventData) {
				// On any error the recording is committed and the player closed. The partial file
				// is then deleted and an error popup shown.
				if ("error".equals(event) || "recordError".equals(event)) {
					try {
						// Locks the field, not the callback parameter, matching the lock used by
						// record() and close().
						synchronized (AudioRecorderComponent.this.player) {
							if (AudioRecorderComponent.this.player.getState() != Player.CLOSED) {
								recordControl.stopRecord();
								recordControl.commit();
								AudioRecorderComponent.this.player.stop();
								AudioRecorderComponent.this.player.close();
							}
						}
						AudioRecorderComponent.this.player = null;
						recordControl = null;
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (MediaException e2) {
						e2.printStackTrace();
					}

					try {
						if (audioHandle != null) {
							audioHandle.remove();
							audioHandle = null;
						}
					} catch (InformationServiceException e) {
						System.err.println("Cannot remove audio file handle");
					}			
					new PopupWindow(resources.getString("RecordAudioError"), 2);
									
				}
			}
		});
	}

    /**
     * Starts the record controller and the timer.
     * @return Returns the <code>Handle</code> of the audio file being recorded, or null on error.
     */
	public Handle record() 
    {     
		if (!initialized) {
			initRecorder();
		}		
		Player p = player;
		if (!initialized || p == null) {
			cleanupGuiOnError();
			return null;
		}
		synchronized (p) {
			// The player may have been closed by an error since setup. In that case the dialog is
			// torn down and no file is created.
			if (p.getState() == Player.CLOSED) {
				cleanupGuiOnError();
				return null;
			}
		}
		
		internalFrame.setClosable(true);
		KeyStroke ks;
		optionPane.resetKeyboardActions();
		internalFrame.resetKeyboardActions();
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		boolean failed = false;

		try 
		{
			String name = getNextAudioFileName();
			// set the recording metadata
			FormatControl formatControl =
			    (FormatControl)p.getControl(FormatControl.class.getName());
			// Metadata is set only when the player supports FormatControl.
			if (!(formatControl == null)) {
			    formatControl.setMetadata("Title", name);
			    formatControl.setMetadata("Author", "AudioRecorderComponent");
			    formatControl.setMetadata("Copyright", "Copyright (c) 2006 Example Corp.");
			    formatControl.setMetadata("Description", resources.getString("AudioCaptureDescription"));
			    formatControl.setMetadata("Rating", "A+");
			    formatControl.setMetadata("Version", "2.5");
			}
			
			// Create an audio file of the recording
			Properties props = new Properties();
			props.setProperty("name", name);
			
    		// The file entry is created first because its URI becomes the record location.
    		audioHandle = ((InformationService) TaldeTraPlatform.getService(InformationService.class))
			                           .create("audio/amr", 2, props);
			String locator = audioHandle.getURI();
			// The state is checked again under the lock because an error may have closed the
			// player during file creation. cleanupGuiOnError then deletes the new file.
			synchronized (p) {
				if (player != p || p.getState() == Player.CLOSED) {
					internalFrame.setClosable(false);
					optionPane.unregisterKeyboardAction(ks);
					internalFrame.unregisterKeyboardAction(ks);
					cleanupGuiOnError();
					return null;
				}
				recordControl.setRecordLocation(locator);
				recordControl.startRecord();
				
				p.start();

				// The timer starts last, so the count begins once recording is running.
				timer.start();
			}			
			
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		} catch (MediaException e) {
			e.printStackTrace();
			failed = true;
		} catch (InformationServiceException e) {
			e.printStackTrace();
			failed = true;
		}
		internalFrame.setClosable(false);
		optionPane.unregisterKeyboardAction(ks);
		internalFrame.unregisterKeyboardAction(ks);
		if (failed) {
			cleanupGuiOnError();
			return null;
		}

		return audioHandle;
	}

	/**
	 * The recorded audio file name.
	 */
	private String getNextAudioFileName() {
		// format the date and time in user's locale
		DateFormat df1 = DateFormat.getDateInstance(DateFormat.SHORT);
		DateFormat df2 = DateFormat.getTimeInstance(DateFormat.SHORT);
		MessageFormat identfmt = new MessageFormat(resources.getString("VoiceNoteName"));
		Date d = new Date();
		// Pattern argument {0} is the short-format date and {1} the short-format time, both in the
		// default locale.
		return identfmt.format(new String[] {df1.format(d), df2.format(d)});
	}
	
	/**
	 * Creates a Timer that updates the progress Dialog
	 */
	private void createTimer() {
		timer = new Timer (ONE_SECOND, new ActionListener() 
		{
			// Action gets called every ONE_SECOND.
			int counter = 0;

			public void actionPerformed(ActionEvent act) 
			{				
				// The bar shows the value before the increment and the label the value after it.
				// On the first tick the bar is 0 and the label says 1.
				progressBar.setValue(counter++);
				
				String done = progressFmt.format(new String[] {Integer.toString(counter)});
				progressLabel.setText(done);

				// With a maximum of 30, this fires on the 31st tick, roughly 31 seconds in.
				if (counter > maximum) {
					maxRecExceeded = true;
					close();
				}
			}
		});
	}

    /**
     * Closes the audio source record and the progress Dialog.
     */
	public void close() {

		// Stopped first so no tick can call close() again while closing.
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		
		try {
			boolean closed = false;
			// Commits only while the player is still open. A closed player means recording failed,
			// so error cleanup runs instead of a normal close.
			if (recordControl != null) {	
				if (player != null) {
					synchronized (player) {
						if (player.getState() != Player.CLOSED) {
							recordControl.stopRecord();
							recordControl.commit();
						} else {
							closed = true;
						}
					}
				}
			}
			if (closed) {
				cleanupGuiOnError();
				return;
			}
		} catch (IOException e) {	
			e.printStackTrace();
			cleanupGuiOnError();
			return;
		}	
		
		// The player stays realized for reuse and only destroy() closes it.
		closeRecordPane();

		if (maxRecExceeded) {
			new PopupWindow(resources.getString("RecordLengthWarning"));
			maxRecExceeded = false;
		}
		// The handle is forgotten but the file is kept, since record() already gave it to the
		// caller.
		audioHandle = null;
	}

	/**
	 * Removes the progress Dialog.
	 */
    private void cleanupGuiOnError() {
    	if (timer != null) {
    		timer.stop();
    		timer = null;
    	}
		closeRecordPane();
    	try {
    		if (audioHandle != null) {
    			audioHandle.remove();
    			audioHandle = null;
    		}
	    	
    	} catch (InformationServiceException e) {
			System.err.println("Cannot remove audio file handle");
		}			
    	// The player is closed (a no-op when an error closed it already) and dropped, so the next
    	// initRecorder creates a new one.
    	if (player != null) {
    		player.close();
    	}
    	player = null;
    	recordControl = null;
		new PopupWindow(resources.getString("RecordAudioError"), 2);	    	
    }

    /**
     * Close the InternalFrame for the Dialog.
     */
	private void closeRecordPane() {// so we don't try to close twice

		if (internalFrame != null) {
			internalFrame.setVisible(false);
			internalFrame.dispose();
			internalFrame = null;
			optionPane = null;
			progressBar = null;
			progressLabel = null;
			progressFmt = null;
		}
		// Reset even when the frame was already gone, so the next record() always rebuilds the
		// dialog.
		initialized = false;
	}

    /**
     * Cleans up resources.
     */
	public void destroy() {		
		recordControl = null;
		if (player != null) {
			synchronized (player) {
				if (player.getState() != Player.CLOSED) {
					player.close();
				}
			}
			player = null;
			recordControl = null;
		}
	}

    /**
     * Gets the maximum recording length from the Settings Service.
     */
    private static int getMaxTimeFromSettings() {
    	//default = 30 seconds
    	int maxTime = 30;
    	SettingsService settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
 
    	try {
    		// The 30 second default survives when the "org.taldeTra.misc" settings group or its
    		// value is missing or unreadable.
    		Properties props = settingsService.get("org.taldeTra.misc");
			maxTime = Integer.parseInt(props.getProperty("maxAudioRecTime"));
		} catch (NoSuchSettingsException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return maxTime;
	}
}
