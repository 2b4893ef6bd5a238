/*
 * Shows the cities of one time zone area in a scrollable, sorted list and turns the selected city
 * into a TimeZone. The constructor runs init, which binds Escape and F3 to commands sent to the
 * supplied listener. It then scans the shared resource bundle for keys under "area/" and maps each
 * localized city name to its bundle key. getTimeZone resolves the selected name back through that
 * map and then through the class-wide timezones.properties table.
 */
package org.taldeTra.uekit.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class TimeZoneCityChooser extends JComponent {
	/**
	 * These are the action commands the listener receives, but only CANCEL_CMD and SELECT_CMD are
	 * bound to keys in this class.
	 */
	public static final String CANCEL_CMD = "TimeZoneCityChooser_cancel";
	public static final String SET_CMD = "TimeZoneCityChooser_set";
	public static final String SELECT_CMD = "TimeZoneCityChooser_select";
	public static final String CUSTOM_PREFIX = "Etc";
	private ActionListener actionListener;
	private DefaultListModel timeZoneCityListModel;
	private JList timeZoneCityList;
	private String timeZoneAreaName;
	private static final ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/uekit/swing/resources"); // language specific class
	private Object[] timeZoneCityNames;
	/**
	 * Filled once in init. If two keys of an area share a display name, only the key enumerated
	 * last is kept.
	 */
	private HashMap timeZoneCityHashMap; // key=City name, value=zone name

	public TimeZoneCityChooser(String inTimeZoneAreaName, ActionListener inActionListener) {
		timeZoneAreaName = inTimeZoneAreaName;
		actionListener = inActionListener;
		init();
	}
	/**
	 * Needs a selection first: with none, the map lookup yields null and toString throws
	 * NullPointerException. The bundle key, e.g. "Europe/France", is mapped to its zone ID
	 * (timezones.properties), e.g. "Europe/Paris".
	 */
	public TimeZone getTimeZone() {
		String retTimeZoneName = null;
		retTimeZoneName = timeZoneCityHashMap.get(timeZoneCityList.getSelectedValue()).toString();
		// A bundle key that is absent from timezones.properties is used as the zone ID itself, and
		// TimeZone.getTimeZone returns GMT for an ID it does not recognise.
		return TimeZone.getTimeZone(ZONE_IDS.getProperty(retTimeZoneName, retTimeZoneName));
	}

	/**
	 * Shared by all instances and loaded once, by the static block below, from the file beside
	 * this class.
	 */
	private static final Properties ZONE_IDS = new Properties();
	static {
		try (InputStream in = TimeZoneCityChooser.class.getResourceAsStream("timezones.properties")) {
			ZONE_IDS.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		setupActionKeystrokes();
		timeZoneCityListModel = new DefaultListModel();
		// list the cities of the area, sorted by display name
		timeZoneCityHashMap = getTimeZoneCityHashMap(timeZoneAreaName);
		// TreeSet orders names by String natural order, so uppercase letters sort before lowercase
		// and "Berlin" precedes "Paris".
		timeZoneCityNames =  (new TreeSet(timeZoneCityHashMap.keySet())).toArray();
		for (int i=0; i<timeZoneCityNames.length; i++) {
			timeZoneCityListModel.addElement(timeZoneCityNames[i].toString());
		}
		timeZoneCityList = new JList(timeZoneCityListModel);
		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(timeZoneCityList), BorderLayout.CENTER);
	}
	private void setupActionKeystrokes() {
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys fire whenever focus is inside this
		// component, such as on the list.
		registerKeyboardAction(actionListener, CANCEL_CMD,
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(actionListener, SELECT_CMD,
			KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	private HashMap getTimeZoneCityHashMap(String aAreaName) {
		// aAreaName refers to continent names
		HashMap retHashMap = new HashMap(50);
		Enumeration bundleKeys = resourceBundle.getKeys();
		Object bundleKey = null;
		String bundleKeyString = null;
		while (bundleKeys.hasMoreElements()) {
			bundleKey = bundleKeys.nextElement();
			bundleKeyString = bundleKey.toString();
			// The trailing slash means area "Asia" matches "Asia/Tokyo" but not a key of another
			// area whose name merely starts with "Asia".
			if (bundleKeyString.startsWith(aAreaName+"/")) {
				// keys are the city display names, values are the bundle keys
				retHashMap.put(resourceBundle.getString(bundleKeyString), bundleKeyString);
			}
		}
		return retHashMap;
	}

}
