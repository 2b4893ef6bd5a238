/*
 * Builds an internal frame with a local-time tab and a world-city tab, plus a left menu sending
 * the continue command and a right options menu. One static Swing timer ticks every second and
 * refreshes whichever tab is showing; on the city tab it also flips the selected city between time
 * and date every third tick. Commands either leave the screen by giving the city list to the
 * ScreenOwner, give it a WorldClockData for New and Edit, delete the selected city, or make the
 * selected zone the default and save it.
 */
package org.taldeTra.worldclock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

public class WorldClockScreen extends JInternalFrame implements ActionListener
{
	//------------------------------------------------------
	// private ivars

	/** delay a clock event every 1000 millisecond */
	private static int CLOCK_UPDATE_INTERVAL = 1000;

    // command string
	static final String CONTINUE_CMD = "continue";
    static final String CANCEL_CMD = "cancel";

	static final String OPTIONS_CMD = "options";
	static final String MENU_NEW_CMD = "new";
	static final String MENU_EDIT_CMD = "edit";
	static final String MENU_DELETE_CMD = "delete";
	static final String MENU_SET_CMD = "set";

	static final String DEFAULT_LOCAL = "local";
	static final String DEFAULT_INTL = "intl";
	
	// the parent object to call back to.
	private ScreenOwner screenOwner;

	// tabs for local and international time
	private JTabbedPane timeTabbedPane;

	// local time panel
	private LocalTimePanel localTimePanel;
	
	// international time panel
	private IntlTimePanel intlTimePanel;
	
    WorldClockScreen(ScreenOwner screenOwner, ArrayList list) {
		this(DEFAULT_LOCAL, screenOwner, list, 0);
    }

	WorldClockScreen(String view, ScreenOwner screenOwner, ArrayList list, int zoneIndex) {
		this.screenOwner = screenOwner;

        this.initComponents(list);

		// For the city view, the zone is selected before switching to tab 1, so the tab listener
		// then resets the cycle and refreshes an already selected city; an out-of-range index is
		// ignored. For the local view, no change event fires because the first tab added is
		// already selected, so the options menu stays disabled as created.
		if (view == null || DEFAULT_LOCAL.equals(view)) {
			this.timeTabbedPane.setSelectedIndex(0);
		} else {
			this.intlTimePanel.setSelectedZoneIndex(zoneIndex);
			this.timeTabbedPane.setSelectedIndex(1);
		}

		// The timer field is static, so building a screen stops any timer a previous screen
		// started before replacing it.
		if(timer!=null) {
			timer.stop();
			timer = null;
		}
		
		//Create a timer.
		timer = new Timer(CLOCK_UPDATE_INTERVAL, new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (timeTabbedPane.getSelectedIndex() == 0) { //local time pane
					localTimePanel.updateTimeTick();
				} else { //international time pane
					intlTimePanel.updateTimeTick();

					// cycle to the next option based on timer interval
					_dateTimeCycleNum = (_dateTimeCycleNum + 1) % NUM_CYCLE;
					if (_dateTimeCycleNum == 0 ) {
						intlTimePanel.cycleDateTime();
					}
				}
			}
		});

		timer.start();
    }

    /**
    * Create all GUI components
    */
    void initComponents(ArrayList list) {
		setTitle(WorldClockXlet.resourceBundle.getString("title_worldClock"));
        
		ThemeService tservice = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        Icon windowIcon = (Icon)tservice.getThemeObject(WorldClockXlet.worldClockIcon, Icon.class);
        setFrameIcon(windowIcon);

		/*
		 * tabbed pane with two panels for local and international time
		 */
        
		timeTabbedPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

		localTimePanel = new LocalTimePanel();
		intlTimePanel  = new IntlTimePanel();
		intlTimePanel.setZoneIdList(list);
		
		timeTabbedPane.addTab(WorldClockXlet.resourceBundle.getString("LocalTab"), localTimePanel);
		timeTabbedPane.addTab(WorldClockXlet.resourceBundle.getString("IntlTab"), intlTimePanel);

		this.getContentPane().add(timeTabbedPane);

		JMenuBar mb = ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(), createRightMenu() });
		this.setJMenuBar(mb);

        this.setupKeyStrokes();
		
		/*
		 * update the menu state based on the changes on international tab as
		 * well as date/time cycle setting
		 */
		timeTabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// options menu is enabled on the international tab only
				updateMenuState();				
				
				if (timeTabbedPane.getSelectedIndex() == 0) { // local time pane
					localTimePanel.updateTimeTick();
				} else { // international time pane
					// Entering the city tab resets both the tick counter and the adapter cycle, so
					// the time shows first for a full three ticks.
					_dateTimeCycleNum = 0;
					intlTimePanel.resetCycle();
					// move focus into the city list
					intlTimePanel.requestInternalFocus();
					intlTimePanel.updateTimeTick();
				}
			}
		});
    }

	private void updateMenuState() {
		int index = timeTabbedPane.getSelectedIndex();
		JMenuBar menuBar = this.getJMenuBar();
		if (menuBar != null) {
			// The menu at bar position 1 is treated as the options menu; on the local tab it is
			// disabled entirely.
			JMenu menu = menuBar.getMenu(1);
			if (index == 0) {
				menu.setEnabled(false);
			} else {
				menu.setEnabled(true);
				boolean isActive = intlTimePanel.getCityCount() > 0 ? true : false;
				// The loop starts at 1, so the first item, New, stays enabled with no cities,
				// while Edit, Delete and Set need at least one.
				for (int i = 1; i < menu.getItemCount(); i++) {
					menu.getItem(i).setEnabled(isActive);
				}
			}
		}
	}

	final JMenu createLeftMenu() {
		return ScreenMenus.createSingleMenu(WorldClockXlet.resourceBundle.getString(CONTINUE_CMD), CONTINUE_CMD, this);
	}

	final JMenu createRightMenu() {
		JMenu optionMenu = new JMenu(WorldClockXlet.resourceBundle.getString(OPTIONS_CMD));
		ScreenMenus.addMenuItem(optionMenu, WorldClockXlet.resourceBundle.getString(MENU_NEW_CMD),    String.valueOf(MENU_NEW_CMD), this);
		ScreenMenus.addMenuItem(optionMenu, WorldClockXlet.resourceBundle.getString(MENU_EDIT_CMD),   String.valueOf(MENU_EDIT_CMD), this);
		ScreenMenus.addMenuItem(optionMenu, WorldClockXlet.resourceBundle.getString(MENU_DELETE_CMD), String.valueOf(MENU_DELETE_CMD), this);
		ScreenMenus.addMenuItem(optionMenu, WorldClockXlet.resourceBundle.getString(MENU_SET_CMD),    String.valueOf(MENU_SET_CMD), this);
		// Starts disabled because the local tab is selected first; updateMenuState enables it on
		// the city tab.
		optionMenu.setEnabled(false);
		return optionMenu;
	}

    /**
    * Here do the following:
    * 1. identify the actionEvent; 2. call back the parent class
    */
    public void actionPerformed(ActionEvent ae) {
		String actionCommand = ae.getActionCommand();

		// special handling: leave the screen to platform
        if (CANCEL_CMD.equals(actionCommand) || CONTINUE_CMD.equals(actionCommand)) {
			// Leaving stops and drops the shared timer before handing the owner the zone ID list,
			// which is null when empty.
			if (timer != null) {
				timer.stop();
				timer = null;
			}
			screenOwner.commandRequest(actionCommand, intlTimePanel.getZoneIdList());
			return;
        }

		if (MENU_NEW_CMD.equals(actionCommand) || MENU_EDIT_CMD.equals(actionCommand)) {
			// The selected index is 0 when nothing is selected; New sends INSERT_MODE and Edit
			// sends EDIT_MODE.
			screenOwner.commandRequest(actionCommand,
					new WorldClockData(intlTimePanel.getZoneIdList(), intlTimePanel.getSelectedZoneIndex(),
							MENU_NEW_CMD.equals(actionCommand) ? WorldClockData.INSERT_MODE : WorldClockData.EDIT_MODE));
		} else 
		if (MENU_SET_CMD.equals(actionCommand)) {
			setLocalTimeZoneSettings();
			// Switching to tab 0 makes the tab listener refresh the local panel at once, which
			// reads the default zone just changed.
			timeTabbedPane.setSelectedIndex(0);
		} else if (MENU_DELETE_CMD.equals(actionCommand)) {
			intlTimePanel.removeCurrentZone();
			// Refreshing the menus after removal disables Edit, Delete and Set once the last city
			// is gone.
			updateMenuState();
			intlTimePanel.requestInternalFocus();
		} else {
            System.err.println("WorldClockScreen#actionPerformed(): event: "+actionCommand);
		}
    }

    /**
    * Setup keyboard event handlers
    */
    private void setupKeyStrokes()
    {
		// Escape within the frame's focused subtree sends CANCEL_CMD to actionPerformed, taking
		// the same exit path as continue.
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    }

    public IntlTimePanel getITPanel() {
        return( this.intlTimePanel );
    }

	private void setLocalTimeZoneSettings() {
		// update Local time setting
		TimeZone.setDefault(TimeZone.getTimeZone(intlTimePanel.getSelectedZoneId()));

		SettingsService svc = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
		Properties ps;
		try {
			// A missing settings entry starts a fresh Properties. Otherwise the stored keys are
			// kept and only the timezone key is overwritten before the whole set is written back.
			ps = svc.get(PHONEPREFS_STORE_KEY);
		}
		catch (NoSuchSettingsException xs) {
			ps = new Properties();
		}
		ps.setProperty(TIMEZONE_SETTING_KEY, intlTimePanel.getSelectedZoneId());
		svc.put(PHONEPREFS_STORE_KEY, ps);
	}

    //------------------------------------------------------
    // ivars
    private int _dateTimeCycleNum;
	private static final int NUM_CYCLE = 3;
	private static final String TIMEZONE_SETTING_KEY = "timezone";
	private static final String PHONEPREFS_STORE_KEY = "net.taldeTra.locale";

	private static Timer timer;
}
