/*
 * Shows a full-screen alert for either an alarm or a calendar event reminder, chosen by the mime
 * type passed in the wired data map. The constructor takes the uri and mime type out of that map
 * and resolves the uri through InformationService into an AlarmObject or an Event. It then calls
 * init, which builds the menus and panel and starts sound and vibration. Because the menus and
 * panels read that object, init must run after it is resolved. actionPerformed stops any playback,
 * then snoozes or dismisses, and finally hands every command to the ScreenOwner.
 */
package org.taldeTra.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.media.MediaException;
import javax.microedition.pim.Event;
import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.AudioCue;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.dialer.utils.SoundQueue;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class AlarmAlertScreen extends JInternalFrame implements
		ActionListener {
	
	/**
	 * Client property key that init sets to TRUE on this frame.
	 */
	private static final String SWING_SET_ALARM_ICON = "net.taldeTra.swing.setAlarmIcon";

	private static final String YES = "Yes";
	private static final String IS_SILENT_MODE = "isSilentMode";
	private static final String NET_TALDETRA_SVC_PHONE_MODE = "net.taldeTra.svc.phone.mode";
	
	public final static String CANCEL_CMD = "AlarmAlertScreen_dismiss";
	public final static String SNOOZE_CMD = "AlarmAlertScreen_snooze";
	public final static String HELP_CMD = "AlarmAlertScreen_help";
	public final static String DONE_CMD = "AlarmAlertScreen_done";
	public final static String OPTIONS_CMD = "AlarmAlertScreen_options";

	public final static String ALARM_NAME = "Alarm_";

	private final static int  VOLUME_LEVEL = 100;
	/**
	 * Snooze length in minutes, used when the settings give no snoozeTime that parses as an
	 * integer.
	 */
	private final static int SNOOZE_PERIOD = 11 ;
	
	private static final String RING_SOUND_VIBRATE_URI = "sb:///org_taldeTra_phone/lib/vibrate-only.mid";
	private static final String RESOURCES = "org/taldeTra/calendar/resources";

	private static final String ALARM_VIBRATE_ON = "On";
	private static final String URI_KEY = "uri";
	private static final String MIME_TYPE_KEY = "mimeType";
	private static final String ALARM_MIME_TYPE = "application/x-alarm";
	private static final String CALENDAR_MIME_TYPE = "text/x-vcalendar";
	private static final String REMINDER_MIME_TYPE = "application/vnd.taldeTra.calendar-alarm";
	
	private static final String MEDIUM_FONT = "font.user";
	private static final String PHONE_PREFERENCE = "org.taldeTra.calendar";
	private static final String ALARM_SOUND_PREFERENCE_KEY = "reminderSound";
	private static final String DEFAULT_OR_NONE_KEY = "defaultOrNone";
	/**
	 * Built once at class load from a system property; if that property is unset, string
	 * concatenation appends the text "null".
	 */
	private static final String DEFAULT_REMINDER_URI = "sb:///org_taldeTra_uekit/lib/audio/" + System.getProperty("org.taldeTra.uekit.default_reminder");
	private static final String DEFAULT = System.getProperty("org.taldeTra.uekit.default_reminder");
	private static final String AUDIO_MIDI = "audio/mpeg";
  /**
   * Held per alert screen. It records which player the last playRingTone on this screen
   * started, so stopRingTone stops the right one.
   */
  private boolean isThemeAlarmSound = true;
    
  private ScreenOwner screenOwner;
	private ResourceBundle resourceBundle;
	private AlarmObject alarm;
	private Event event;

	private SoundQueue vibratePlayer;
	private SoundQueue ringPlayer;
	private AudioCue audiocue;

	private JPanel alertPanel;
	private String mimeType;
	private Color blackColor;
	private ThemeService themeService;
	/**
	 * Both durations are in seconds and are multiplied by 1000 before being handed to playVibrate
	 * or playRingTone.
	 */
	private final static int VIBRATE_SECONDS = 5;
	private final static int PLAY_DURATION = 3;
	

	/**
	 * The map must hold both keys: a null mimeType throws on equals. Any other mime type leaves
	 * alarm and event null and adds no title, panel or sound, and setupMenu takes its Done/Options
	 * branch.
	 */
	public AlarmAlertScreen(Map wiredData, ScreenOwner screenOwner) {
		this.screenOwner = screenOwner;
		resourceBundle = ResourceBundle.getBundle(RESOURCES);

		String uri = (String)wiredData.get(URI_KEY);
		// Both entries are removed from the caller's map, so the same map passed again would lack
		// them.
		wiredData.remove(URI_KEY);

		//Set the mimeType var.
		mimeType = (String)wiredData.get(MIME_TYPE_KEY);
		wiredData.remove(MIME_TYPE_KEY);
		
		if (mimeType.equals(ALARM_MIME_TYPE)) {
			setAlarmForURI(uri);
			setTitle(resourceBundle.getString("Alarm"));
		} else if (mimeType.equals(REMINDER_MIME_TYPE)) {
			setTitle(resourceBundle.getString("Reminder"));
			setReminderForURI(uri);
		}
		
		init();
	}

	private void init() {
		// The escape binding and the menu both dispatch to this frame's actionPerformed.
		setupActionKeystrokes();
		themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
		// blackColor must be fetched before either panel is built, because both use it for the
		// text border.
		blackColor = (Color)themeService.getThemeObject("color.black", Color.class);

    putClientProperty(SWING_SET_ALARM_ICON, Boolean.TRUE);
		// setupMenu reads event for the share uri, so the constructor's resolution of the uri has
		// to come first.
		setupMenu();

		if (mimeType.equals(ALARM_MIME_TYPE)) {
			alertPanel = getAlarmPanel();
			
			JScrollPane scrollPane = new JScrollPane(alertPanel);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			// The alarm panel sits at NORTH with scroll bars as needed, while the reminder panel
			// below fills CENTER.
			getContentPane().add(scrollPane, BorderLayout.NORTH);
			
			
		} else if (mimeType.equals(REMINDER_MIME_TYPE)) {
			alertPanel = getReminderPanel();
			JScrollPane scrollPane = new JScrollPane(alertPanel);
			getContentPane().add(scrollPane, BorderLayout.CENTER);
		}

		// Sound and vibration start only after the whole UI is built.
		if (mimeType.equals(ALARM_MIME_TYPE) )
			playAlarm();
		else if (mimeType.equals(REMINDER_MIME_TYPE) )
			playReminder();

	}

	private void setupMenu() {

		// Alarms get Dismiss and Snooze; everything else gets Done and Options. Done sends
		// CANCEL_CMD, so it takes the same dismiss path in actionPerformed.
		if (mimeType.equals(ALARM_MIME_TYPE)){
			// make the "Dismiss" screen parent menu item
			JMenu dismissMenu = ScreenMenus.createSingleMenu(resourceBundle
					.getString("Dismiss"), CANCEL_CMD, this);


			// make the "Snooze" page screen parent menu item
			JMenu snoozeMenu = ScreenMenus.createSingleMenu(resourceBundle
					.getString("Snooze"), SNOOZE_CMD, this);

			JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] { dismissMenu, snoozeMenu });

			this.setJMenuBar(menuBar);
		} else {
			// make the "Done" screen parent menu item
			JMenu doneMenu = ScreenMenus.createSingleMenu(resourceBundle
					.getString("Done"), CANCEL_CMD, this);

			// make the "Options" page screen parent menu item
			JMenu optionsMenu = ScreenMenus.createSingleMenu(resourceBundle
					.getString("Options"), OPTIONS_CMD, this);

			ShareMenu shareMenu = ShareMenuFactory.getMenu(CALENDAR_MIME_TYPE);
			optionsMenu.add(shareMenu);
			// The share uri is set only when the event has at least one value in field 16777216;
			// otherwise the share menu keeps no uri.
			if (null != event && 0 < event.countValues(16777216)) {
				shareMenu.setUri(event.getString(16777216, 0));
			}

			// add all the menu items to the "Options" menu
			// Help
			ScreenMenus.addMenuItem(optionsMenu, resourceBundle
					.getString("Help"), HELP_CMD, this);


			JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] { doneMenu, optionsMenu });

			this.setJMenuBar(menuBar);

		}

	}
	
	private void setupActionKeystrokes() {
		// Escape acts like Dismiss or Done whenever focus is anywhere inside this frame.
		registerKeyboardAction(this, AlarmAlertScreen.CANCEL_CMD, KeyStroke
				.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	private JPanel getAlarmPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;

		JLabel descLabel = new JLabel(resourceBundle.getString("Subject"));
		panel.add(descLabel, c);
		// GridBagLayout copies the constraints on add, so these changes affect only the text area,
		// which goes on row 1 and fills both ways.
		c.gridy = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;

		// check if it is a quick alarm
		String description = "";
		// Quick alarms show the localized quick-alarm text instead of their own description.
		if (alarm.isQuickAlarm()) {
			description = resourceBundle.getString("QuickAlarm");
		} else {
			description = alarm.getDescription();
		}

		JTextArea descText = new JTextArea(description);
		Border border = BorderFactory.createLineBorder(blackColor, 2);
		descText.setBorder(border);
		descText.setWrapStyleWord(true);
		descText.setLineWrap(true);
		descText.setEditable(false);
		// The description is read-only and disabled, so it cannot take focus or edits.
		descText.setEnabled(false);
		panel.add(descText, c);

		return panel;
	}
	
	

	/**
	 * Lays out a grid with the summary in row 0 and the start time in row 1. An empty label with a
	 * 120-pixel bottom inset sits in column 2 of row 1.
	 */
	private JPanel getReminderPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;



		Font mediumFont = (Font) ((ThemeService) TaldeTraPlatform
				.getService(ThemeService.class)).getThemeObject(MEDIUM_FONT,
				Font.class);
		
		JLabel descLabel = new JLabel(resourceBundle.getString("Summary"));
		descLabel.setFont(mediumFont);
		addComponentWithConstraint(panel, descLabel, c, 0, 0, 1, 1,
				0, 1, 0, 1);

		String summary = "";
		// An event without a summary shows an empty text area.
		if (0 < event.countValues(Event.SUMMARY)) {
			summary = event.getString(Event.SUMMARY, 0);
		}

		JTextArea descText = new JTextArea(summary);
		Border border = BorderFactory.createLineBorder(blackColor, 2);
		descText.setBorder(border);
		descText.setWrapStyleWord(true);
		descText.setLineWrap(true);
		descText.setEditable(false);
		descText.setEnabled(false);
		descText.setFont(mediumFont);
		addComponentWithConstraint(panel, descText, c, 1, 0, 1, 1,
				0, 1, 0, 1);

		JLabel startTimeLabel = new JLabel(resourceBundle
				.getString("StartTime"));
		startTimeLabel.setFont(mediumFont);
		addComponentWithConstraint(panel, startTimeLabel, c, 0, 1, 1, 1,
				15, 1, 0, 1);

		JLabel startTime = new JLabel();
		// d stays 0 when START has no value, and the time label stays empty for any d of 0 or
		// less.
		long d = 0;
		if (0 < event.countValues(Event.START)) {
			d = event.getDate(Event.START, 0);
		}
		if (0 < d) {
			startTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT)
					.format(new Date(d)));
		}
		startTime.setFont(mediumFont);
		addComponentWithConstraint(panel, startTime, c, 1, 1, 1, 1,
				15, 1, 0, 1);
		
		JLabel moreInfoLabel = new JLabel();
		moreInfoLabel.setText("");
		addComponentWithConstraint(panel, moreInfoLabel, c, 2, 1, 1, 1,
				15, 1, 120, 1);

		return panel;
	}
	
	/**
	 * Mutates the shared constraints object. anchor, fill and weights set earlier on c carry over
	 * to every later component.
	 */
	private void addComponentWithConstraint(JPanel panel, Component component,
			GridBagConstraints c, int x, int y, int width, int height,
			int top, int left, int bottom, int right) {
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		c.gridheight = height;
		c.insets = new Insets(top, left, bottom, right);
		panel.add(component, c);
	}

	/**
	 * vibratePlayer is assigned inside the new thread, so it is null until that thread runs, and
	 * stopVibrate skips a null player. A MediaException becomes a CalendarException thrown on that
	 * thread, not to the caller.
	 */
	private void playVibrate(final int duration) {
		new Thread() {
			public void run()  {
				vibratePlayer = new SoundQueue(duration, -1);
				vibratePlayer.setVolume(VOLUME_LEVEL);
				try {
					vibratePlayer.add(RING_SOUND_VIBRATE_URI);
				} catch (MediaException e) {
					throw new CalendarException(e.getMessage(), e);
				}
			}
		}.start();
	}

	/**
	 * Tries to resolve soundUri to an information handle and keeps only whether that succeeded. A
	 * null, malformed or unknown uri falls back to the theme's "sound.alarm" cue. A resolvable uri
	 * is played through a new SoundQueue, and duration applies only to that path.
	 */
	private void playRingTone(String soundUri, final int duration) {

		try {
			boolean handleIsNull = true; 

			if (null != soundUri) {
				try { 
					((InformationService) TaldeTraPlatform.getService(InformationService.class)).getHandle(soundUri);
					handleIsNull = false;
				} catch (URISyntaxException e) {
					handleIsNull = true;  // soundUri is invalid
				} catch (InformationServiceException e) {
          handleIsNull = true;  // soundUri isn't a handle
        }
			}

			if (handleIsNull) {
			  isThemeAlarmSound = true;
	      audiocue = (AudioCue)themeService.getThemeObject("sound.alarm", AudioCue.class);
	      audiocue.play();
		  } else {
		    isThemeAlarmSound = false;
		    ringPlayer = new SoundQueue(duration, -1);
		    ringPlayer.add(soundUri);
		  }
		} catch (MediaException e) {
			throw new CalendarException(e.getMessage(), e);
		}

	}

	/**
	 * Help only opens help. Snooze and cancel first stop vibration and ring, then do their work.
	 * Every command, Options included, is then forwarded to the screen owner with a null argument.
	 */
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		if (HELP_CMD.equals(command)) {
			processHelp();
		} else if (SNOOZE_CMD.equals(command)) {
			stopVibrate();
			stopRingTone();
			processSnooze();
		} else if (CANCEL_CMD.equals(command)) {
			stopVibrate();
			stopRingTone();
			// For reminders alarm is null, so clearAlarm runs only for alarms, and the null check
			// below covers the reminder case.
			if (mimeType.equals(ALARM_MIME_TYPE))
				alarm.clearAlarm();
			if (null != alarm && 0 != alarm.getParentAlarmId()) {
				// alarm is a snoozed copy of another alarm, delete it.
				alarm.deleteAlarm();
			}
		}
		screenOwner.commandRequest(command, null);
	}

	private void stopRingTone() {
		// The flag written by playRingTone chooses which player to stop; if that player was never
		// created, nothing is stopped.
		if (null != ringPlayer && !isThemeAlarmSound) {
			ringPlayer.stop();
		} else if(null != audiocue && isThemeAlarmSound){
			try {
				audiocue.stop();
			} catch (MediaException e) {
				throw new CalendarException(e.getMessage(), e);
			}
		}
	}


	private void stopVibrate() {
		if (null != vibratePlayer)
			vibratePlayer.stop();
	}

	private void processHelp() {
		CommonHelpPane.displayHelp(getParent(), resourceBundle, "Calendar", "HelpForEventRemainderAlert");
	}

	/**
	 * Reads snoozeTime from the calendar settings. Missing settings, a missing property (parseInt
	 * of null) or a non-number fall back to 11. Adding minutes with set relies on lenient calendar
	 * fields: at 10:55 with 11 minutes, MINUTE becomes 66 and normalizes to 11:06. Seconds carry
	 * over from now.
	 */
	private void processSnooze() {
		SettingsService ss = (SettingsService) TaldeTraPlatform
				.getService(SettingsService.class);
		int snoozeTime = SNOOZE_PERIOD;
		try {
			Properties properties = ss
					.get(PHONE_PREFERENCE);
			snoozeTime = Integer.parseInt(properties
					.getProperty("snoozeTime"));
		} catch (NoSuchSettingsException e) {
			// Take a default value
			snoozeTime = SNOOZE_PERIOD;
		} catch (NumberFormatException nfe) {
			// Take a default value
			snoozeTime = SNOOZE_PERIOD;
		}
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + snoozeTime);
		//If alarm is already a snoozed copy, move it; otherwise create a copy
		if (0 != alarm.getParentAlarmId()) {
			alarm.setDate(calendar.getTime());
			alarm.saveAlarm();
		} else {
			AlarmObject alarmObj = new AlarmObject();
			alarmObj.setParentAlarmId(alarm.getAlarmId());
			alarmObj.setDate(calendar.getTime());
			alarmObj.setSoundUri(alarm.getSoundUri());
			alarmObj.setDescription(alarm.getDescription());
			alarmObj.setVibrator(alarm.getVibrator());
			alarmObj.setActive(alarm.getActive());
			alarmObj.setQuickAlarm(alarm.isQuickAlarm());
			alarmObj.saveAlarm();
		}
	}

	/**
	 * Lookup failures become CalendarException, so the constructor fails rather than showing an
	 * empty alert.
	 */
	private void setAlarmForURI(String alarmUri) {
		try {
			alarm = AlarmObject
					.getAlarmObject(((InformationService) TaldeTraPlatform
							.getService(InformationService.class)).getHandle(alarmUri));
		} catch (URISyntaxException e) {
			throw new CalendarException(e.getMessage(), e);
		} catch (InformationServiceException e) {
			throw new CalendarException(e.getMessage(), e);
		}
	}

	private void setReminderForURI(String eventUri) {
		try {
			event = (Event)
					((InformationService) TaldeTraPlatform
							.getService(InformationService.class)).getHandle(eventUri).getTypedObject(Event.class);
		} catch (URISyntaxException e) {
			throw new CalendarException(e.getMessage(), e);
		} catch (InformationServiceException e) {
			throw new CalendarException(e.getMessage(), e);
		}
	}

	private void playAlarm() {
		// Vibration runs only when the trimmed vibrator value is exactly "On".
		if(true == alarm.getVibrator().trim().equals(ALARM_VIBRATE_ON)){
			playVibrate(VIBRATE_SECONDS * 1000);
		}
		if(alarm.getSoundUri() != null){
			// A sound uri equal to the localized "Default" string means "use the settings
			// default". A null sound uri plays nothing.
			if (alarm.getSoundUri().equals(resourceBundle
					.getString("Default"))) {
				playRingTone(getDefaultAlarmSound(), PLAY_DURATION * 1000);
			}else{
				String soundUrl = alarm.getSoundUri();
				playRingTone(soundUrl, PLAY_DURATION * 1000);
			}
		}		
	}
	
	private void playReminder() {
		//play vibrate only if the event has a value in field 16777220 and Vibrate On/Off is Yes
		boolean isAttendee = (0 < event.countValues(16777220));
		// instance() is called, with its result unused, before the static getModeSettings is read.
		PhoneSettingsListener.instance();
		String vibrateOnOff = PhoneSettingsListener.getModeSettings().getProperty("vibrate_on_off");
		boolean isVibrate = (null != vibrateOnOff && vibrateOnOff.equals("Yes"));
		
		// Vibration needs both a value in field 16777220 and the mode setting "vibrate_on_off"
		// equal to "Yes"; silent mode does not stop it.
		if (isAttendee && isVibrate) {
			playVibrate(PLAY_DURATION * 1000);
		}
		String eventSoundUri = null;
		if (0 < event.countValues(16777218)) {
			eventSoundUri = event.getString(16777218, 0);
		}	
		// A missing or blank event sound falls back to the settings default. That default can be
		// null when set to "none", in which case nothing rings, as also happens in silent mode.
		if (null == eventSoundUri || eventSoundUri.trim().length() == 0) {
			eventSoundUri = getDefaultAlarmSound();
		}
		if (null != eventSoundUri && !isSilentMode())
			playRingTone(eventSoundUri, PLAY_DURATION * 1000);

	}
	
	/**
	 * Returns null when defaultOrNone is "none". When reminderSound is unset and defaultOrNone is
	 * "default", it returns the built-in reminder uri. Otherwise it returns reminderSound as
	 * stored, which is null if both properties are absent. Missing settings raise
	 * CalendarException.
	 */
	private String getDefaultAlarmSound() {
		String soundUri = "";
		String defaultOrNone = "default";

		SettingsService ss = (SettingsService) TaldeTraPlatform
				.getService(SettingsService.class);
		Properties properties = null;
		try {
			properties = ss.get(PHONE_PREFERENCE);
		} catch (NoSuchSettingsException e) {
			throw new CalendarException(e.getMessage(), e);
		}

		if (properties != null) {
			soundUri = properties.getProperty(ALARM_SOUND_PREFERENCE_KEY);
			defaultOrNone = properties.getProperty(DEFAULT_OR_NONE_KEY);
		}

		if ("none".equals(defaultOrNone)) {
			soundUri = null;
		} else if (soundUri == null && "default".equals(defaultOrNone)) {
			// Default setting.
			soundUri = getDefaultReminderURI();
		}
		return soundUri;
	}

	/**
	 * True only when the phone-mode settings hold isSilentMode equal to "Yes"; missing settings
	 * print a trace and give false.
	 */
	private boolean isSilentMode() {
		boolean isSilentMode = false;
		SettingsService ss = (SettingsService) TaldeTraPlatform
				.getService(SettingsService.class);
		try {
			Properties properties = ss.get( NET_TALDETRA_SVC_PHONE_MODE );
			String silentOrNot = properties.getProperty(IS_SILENT_MODE);
			if (YES.equals(silentOrNot))
				isSilentMode = true;
		} catch (NoSuchSettingsException e) {
			e.printStackTrace();
		}

		return isSilentMode;
	}
	
	/**
	 * Finds a stored audio entry whose name equals the default reminder name. If none exists, it
	 * creates a hidden entry and copies the bundled audio into it. Returns that entry's uri, or
	 * null when none was found or created; exceptions are only printed.
	 */
	private String getDefaultReminderURI() {
		InformationService informationService = (InformationService) TaldeTraPlatform.getService(InformationService.class);
		Handle rc = null;
		String defaultURI = "";
		
		try {
			// Look at the result set to see if the default reminder already exists
			Collection c = informationService.getResultSet(AUDIO_MIDI);
			java.util.Iterator iter = c.iterator();
			while(iter.hasNext()) {
				Tuple t = (Tuple)iter.next();
				rc = t.getHandle();
				if (rc.getAttribute("name").equals(DEFAULT)) {
					break;
				} else {
					// rc is reset on every mismatch, so after the loop it is non-null only on a
					// name match.
					rc = null;
				}
			}
						
			if (null == rc) {
				// If the default reminder does not exist, create it.
				URL remoteDefaultReminderURL = null;
				URLConnection remoteDefaultReminderConnection = null;
				BufferedInputStream remoteDefaultReminderInputStream = null;
				remoteDefaultReminderURL = new java.net.URL(DEFAULT_REMINDER_URI);
				remoteDefaultReminderConnection = remoteDefaultReminderURL
						.openConnection();
				remoteDefaultReminderInputStream = new BufferedInputStream(remoteDefaultReminderConnection
						.getInputStream());
				try {
					Properties p = new Properties();
					p.put("name", DEFAULT);
					p.put("hidden", Boolean.TRUE.toString());
					rc = informationService.create(AUDIO_MIDI, 2, p);
				
					// Need to write its contents
					OutputStream out_stream = (OutputStream) rc.getTypedObject(OutputStream.class);
					if (null != out_stream)	{
						// copy the audio data byte for byte
						BufferedOutputStream writer = new BufferedOutputStream(out_stream);
						try {
							int read;
							// Copies one byte at a time until read returns -1; the buffers on both
							// sides keep this from hitting the streams per byte.
							do {
								read = remoteDefaultReminderInputStream.read();
								if (read != -1) {
									writer.write(read);
								}
							} while (read != -1);
							// Closing the writer flushes its buffer into out_stream before the
							// finally closes out_stream itself.
							writer.close();
						} finally {
							out_stream.close();
						}
					}
				} finally {
					remoteDefaultReminderInputStream.close();
				}
			}
			String name = rc.getAttribute("name");			
		} catch (IllegalArgumentException ile) {
			ile.printStackTrace();
		} catch (InformationServiceException ise) {
			ise.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// An entry created before a failed copy still has its uri returned here.
		return null == rc ? null : rc.getURI();
	}
	
}
