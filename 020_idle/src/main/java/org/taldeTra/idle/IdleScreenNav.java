/*
 * Builds a navigable idle screen with two areas: a middle area and a bottom row of five
 * application buttons with a tooltip line above them. The middle area holds either a date button
 * or a miniapp named in settings. handleArrowKey routes each key through two pieces of shared
 * state, curPanel (middle or bottom) and currentAppBtn (the highlighted button index): left and
 * right cycle the buttons, up and down move between the areas, and F3 activates the focused item.
 * The miniapp name is read from and written to the settings service under one group, and
 * getMiniAppSetting accepts only names the miniapp factory lists. pause, resume and restOfClean
 * pause, restart or reload, and destroy the miniapp, and resume and restOfClean lock the screen
 * object while doing so. Count updates from the base class refresh the tooltip only when the
 * changed button is the highlighted one.
 */
package org.taldeTra.idle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.miniapp.MiniApp;
import org.taldeTra.miniapp.MiniAppException;
import org.taldeTra.simToolkit.SimToolkit;

/**
 * Idle screen with a navigable button panel and an optional miniapp.
 * @see IdleController
 */

public class IdleScreenNav extends IdleScreenImpl {
    /**
     * Command id sent to the screen owner when the date button is selected; the argument is a Date
     * created at that moment.
     */
    public static final String IA_DATE_TIME_CMD = "ia_date_time_cmd";

    /**
     * Serves both as the settings group name and, with ".miniapp" appended, as the property key
     * holding the chosen miniapp, so getMiniAppSetting and saveMiniAppSetting must keep using the
     * same pair.
     */
    private static String MINI_APP_KEY = "org.taldetra.idle.navigation";
    /**
     * Command sent to the screen owner after setSimToolkitMessage saves the SIM toolkit miniapp as
     * the new setting.
     */
    public static String CHANGE_MINIAPP = "IdleNav_ChangeMiniapp";
    /**
     * Setting value meaning the middle area shows the date button instead of a miniapp; it is also
     * the fallback for a missing or unlisted setting.
     */
    public static final String NO_MINI_APP = "MiniApp-None";

    // Application icons
    private Icon fifthButtonAppIcon;
    private Icon peopleAppIcon;


    // Strings for tool tips on app buttons that don't have text.
    private static String PEOPLE = "PeopleButton";
    /**
     * These names double as the button names that setTooltipText matches to pick a tooltip
     * resource.
     */
    private static String FIFTH_BUTTON = "FifthButton";

    private static final String FIFTH_BUTTON_LAUNCH_URI = "sb:///org_taldeTra_browser/bundle.jnlp";
    /**
     * Theme object key that loadIcons looks up for the fifth button's icon.
     */
    private static final String FIFTH_BUTTON_ICON_RSRC_NAME = "browser.titlebar";
    /**
     * Resource key that setTooltipText reads when the fifth button is highlighted.
     */
    private static final String FIFTH_BUTTON_TOOLTIP_RSRC_NAME = "LaunchWeb";

    /**
     * Null whenever no miniapp is loaded: the setting is NO_MINI_APP, the factory gave none, or
     * setSimToolkitMessage or restOfClean has dropped it.
     */
    private MiniApp miniApp;

    private JPanel buttonPanel;
    private JPanel statusPanel;
    private AppButton peopleBtn;
    private AppButton fifthBtn;
    private DateButton dateButton;

    /**
     * Created in createAppsPanel and reused by resume to host a miniapp loaded later; resume loads
     * nothing while it is null.
     */
    private JPanel miniAppPanel;

    private static int MIDDLE_PANEL = 0;
    private static int BOTTOM_PANEL = 1;
    /**
     * Which area holds navigation: MIDDLE_PANEL for the miniapp or date button, BOTTOM_PANEL for
     * the button row, where the screen starts.
     */
    private int curPanel = BOTTOM_PANEL;

    private JLabel tooltipLabel;

    private static final boolean VOICEMAIL_BUTTON_THEN_MESSAGES = false;

    /**
     * The idle screen implementation has five possible buttons to go within
     * its status/button panel.  Starting from the left most button, these
     * indexes are defined:
     * <code>
     * 0. Missed calls
     * 1. Messages
     * 2. Voicemail
     * 3. People
     * 4. Launch web
     * </code>
     */
    private static final int MISSED_CALLS_BTN_INDEX = 0;
    /**
     * These indexes follow the left-to-right order built in layoutStatusPanelComponents, where
     * messages come before voicemail, so the left and right arrows move in visual order.
     */
    private static final int VOICE_MSGS_BTN_INDEX = 2;
    private static final int MSGS_BTN_INDEX = 1;
    private static final int PEOPLE_BTN_INDEX = 3;
    private static final int FIFTH_BTN_INDEX = 4;

    /**
     * Index of the highlighted row button, meaningful while curPanel is BOTTOM_PANEL;
     * handleArrowKey keeps it within 0 to 4.
     */
    private int currentAppBtn = MISSED_CALLS_BTN_INDEX;


    /**
     * Construct an IdleScreenNav intance.
     *
     * @param screenOwner ScreenOwner that will be handling results.
     * @param idleController IdleController instance that created this screen.
     * @param rootPane container the screen is placed in.
     */
    public IdleScreenNav(ScreenOwner screenOwner, IdleController idleController,
            Container rootPane) {
        super(screenOwner, idleController, rootPane);
        initComponents();
    }

    protected void initComponents() {
        super.initComponents();
    }

    /*
     *  (non-Javadoc)
     * @see org.taldeTra.idle.IdleScreenImpl#createAppsPanel()
     */
    protected JPanel createAppsPanel() {
        // The panel is kept in a field so resume can load a miniapp into it later, even when this
        // call shows the date button.
        miniAppPanel = new JPanel();
        miniAppPanel.setSize(new Dimension(176, 108));

        String miniAppToLoad = getMiniAppSetting();
        if (miniAppToLoad.equals(NO_MINI_APP)) {
            // Without a mini app the panel shows the date and time; selecting them opens the
            // date/time screen.
            dateButton = new DateButton(DateFormat.getDateInstance(DateFormat.MEDIUM), DateFormat.getTimeInstance(DateFormat.SHORT));
            dateButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    screenOwner.commandRequest(IA_DATE_TIME_CMD, new Date());
                }});
            // restOfClean calls the matching stop.
            dateButton.start();
            miniAppPanel.add(dateButton);
            return miniAppPanel;
        }
        // The factory builds the miniapp inside miniAppPanel; a null result leaves the panel
        // empty, because initAndStartMiniApp ignores it.
        miniApp = MiniAppFactory.getInstance().getMiniApp(miniAppToLoad, miniAppPanel);

        initAndStartMiniApp();
        return miniAppPanel;
    }

    /**
     * Initializes, starts, then registers a listener. When the miniapp fires an event while it has
     * no first component, the listener moves focus to missed calls in the button row.
     */
    private void initAndStartMiniApp() {
        if (miniApp != null) {
            try {
                miniApp.initMiniApp();
                miniApp.startMiniApp();

                miniApp.setListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (miniApp.getFirstComponent() == null) {
                            // This runs on the AWT thread.
                            EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    // The check skips re-highlighting when focus is already in the
                                    // button row.
                                    if (curPanel != BOTTOM_PANEL) {
                                        curPanel = BOTTOM_PANEL;
                                        currentAppBtn = 0;
                                        setFocusInStatusPanel(true);
                                    }
                                }
                            });
                        }
                    }
                });
            }catch (MiniAppException mae) {
                // Assume the miniapp cannot be loaded
                System.err.println("Cannot launch minapp! Resetting to none for miniapps");
                mae.printStackTrace();
            }
        }
    }

    private String getMiniAppSetting() {
        String miniApp = NO_MINI_APP;
        SettingsService ss = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        try {
            Properties p = ss.get(MINI_APP_KEY);
            // The stored value is used, or NO_MINI_APP when the group lacks the key; a value that
            // is not among the factory's miniapps becomes NO_MINI_APP.
            miniApp = p.getProperty(MINI_APP_KEY + ".miniapp", NO_MINI_APP);
        }
        catch (NoSuchSettingsException e) {
            // A missing group is created holding NO_MINI_APP, so later reads and
            // saveMiniAppSetting find it; the factory check is skipped because the result is that
            // value.
            Properties p = new Properties();
            p.put(MINI_APP_KEY + ".miniapp", miniApp);
            ss.put(MINI_APP_KEY, p);
            return miniApp;
        }
        if (!miniApp.equals(NO_MINI_APP)) {
            boolean authorized = false;
            // Each descriptor's source string is compared with the stored value; a saved URI is
            // accepted only if some listed descriptor has exactly that source.
            List miniApps = MiniAppFactory.getInstance().getMiniApps();
            // A null list leaves authorized false, so any stored miniapp falls back to
            // NO_MINI_APP.
            if (miniApps != null) {
                for (int i = 0; i < miniApps.size(); i++) {
                    TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor) miniApps.get(i);
                    if (desc.getDescriptorSource().equals(miniApp)) {
                        authorized = true;
                        break;
                    }
                }
            }
            if (!authorized) {
                miniApp = NO_MINI_APP;
            }
        }
        return miniApp;

    }

    /*
     *  (non-Javadoc)
     * @see org.taldeTra.idle.IdleScreenImpl#createStatusPanel()
     */
    protected JPanel createStatusPanel() {
        // The components must exist before the layout step adds them to buttonPanel, so these two
        // calls keep this order.
        createStatusPanelComponents();
        layoutStatusPanelComponents();
        return statusPanel;
    }

    protected JPanel createStatusPanelComponents() {
        buttonPanel = new JPanel();
        missedCallLabel = new JLabel("", SwingConstants.TRAILING);
        // This keeps the label adjacent to the button.
        missedCallLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        missedCallBtn = new AppButton(missedCallIcon, "MissedCallButton");
        missedCallBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
		        CallLogMgr.displayCallLog("application/vnd.taldetra.missed-calls");
		    }
        });
        vmCheckLabel = new JLabel();
        // Sizing the label to the check icon reserves its space even while no icon is set;
        // setTooltipText reads the icon's presence as voicemail waiting.
        vmCheckLabel.setPreferredSize(new Dimension(vmCheckIcon.getIconWidth(),
                vmCheckIcon.getIconHeight()));
        vmCheckLabel.setFocusable(false);
        vmCheckLabel.setOpaque(false);
        voicemailBtn = new AppButton(voicemailIcon, "VoiceMailButton");
        voicemailBtn.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e) {
        	    idleController.dialVoicemail();
            }});
        messagesLabel = new JLabel("", SwingConstants.TRAILING);
        // This keeps the label adjacent to the button.
        messagesLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        // Built with a launch URI and given no listener here, unlike the missed-call, voicemail
        // and people buttons.
        messagesBtn = new AppButton("sb:///org_taldeTra_messaging/bundle1.jnlp",
                messagesIcon, "MessagesButton");
        peopleBtn = new AppButton(peopleAppIcon, PEOPLE);

         peopleBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
				ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);
	            // Launches the people bundle through the content manager with the "open" action.
	            cm.launch(URI.create("sb:///org_taldeTra_people/bundle1.jnlp"), "open", "application/vnd.taldetra.menu");
	        }});

        fifthBtn = new AppButton(FIFTH_BUTTON_LAUNCH_URI, fifthButtonAppIcon, FIFTH_BUTTON);

        tooltipLabel = new JLabel("", SwingConstants.CENTER);
        Font controlFont = FontResources.getThemeFont("font.control", (ThemeService) TaldeTraPlatform.getService(ThemeService.class));
        tooltipLabel.setFont(controlFont);

        // Group buttons into status panel.
        statusPanel = new JPanel (new BorderLayout());
        statusPanel.setFocusable(false);
        statusPanel.add(tooltipLabel, BorderLayout.NORTH);
        statusPanel.add(buttonPanel, BorderLayout.SOUTH);
        // Only the height matters here, since BorderLayout gives a NORTH child the container's
        // full width; the height is the font size plus two, e.g. 14 for a 12-point font.
        tooltipLabel.setPreferredSize(new Dimension((int)buttonPanel.getSize().getWidth(), controlFont.getSize() + 2));


        // buttonPanel is focusable so handleArrowKey can move keyboard focus to it; which button
        // looks selected is set separately through setFocusInStatusPanel.
        buttonPanel.setFocusable(true);
        buttonPanel.putClientProperty("net.taldeTra.keytone", "on");
        return statusPanel;
    }

    /*
     *  (non-Javadoc)
     * @see org.taldeTra.idle.IdleScreenImpl#layoutStatusPanelComponents()
     */
    protected void layoutStatusPanelComponents() {

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // Typically, if a button defines a left/right inset of N pixels, half of the
        // separation between a button and its neighbors is N pixels.  But for
        // buttons in this panel, that looks too big.  This calls reduces each
        // button's insets by 1 pixel to let them be closer together.
        //
        removeOnePixelFromLeftAndRightInset(missedCallBtn);
        removeOnePixelFromLeftAndRightInset(voicemailBtn);
        removeOnePixelFromLeftAndRightInset(messagesBtn);
        removeOnePixelFromLeftAndRightInset(peopleBtn);
        removeOnePixelFromLeftAndRightInset(fifthBtn);

        // Adds missed calls, messages, voicemail, people and fifth, in that order, matching
        // indexes 0 to 4. Each count or check label sits just left of its button, and the glue
        // spreads spare width between the groups.
        buttonPanel.add(Box.createHorizontalStrut(2));
        buttonPanel.add(missedCallLabel);
        buttonPanel.add(missedCallBtn);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(messagesLabel);
        buttonPanel.add(messagesBtn);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(vmCheckLabel);
        buttonPanel.add(voicemailBtn);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(peopleBtn);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(fifthBtn);

        missedCallBtn.requestFocusInWindow();
        // Highlights the button at currentAppBtn, which is missed calls at first.
        setFocusInStatusPanel(true);
    }
    /**
     * Change button's left and right insets to be one less than
     * the existing values.
     *
     * @param b the button whose insets will be changed.
     */
    private void removeOnePixelFromLeftAndRightInset(AppButton b) {

        // For example, insets of 4 on each side become 3, which narrows each gap between neighbors
        // by 2 pixels.
        Insets i = b.getInsets();
        b.setInsets(new Insets(i.top, i.left - 1, i.bottom, i.right - 1));
    }


    /* update focus for the button panel
     */
    private void setFocusInStatusPanel(boolean focusGained) {

        // The null checks make this call harmless before createStatusPanelComponents has built the
        // buttons, and an index outside 0 to 4 changes nothing.
        switch (currentAppBtn){
            case MISSED_CALLS_BTN_INDEX:
                if (missedCallBtn != null)
                    missedCallBtn.updateFocus(focusGained);
                break;
            case MSGS_BTN_INDEX:
                if (messagesBtn != null)
                	messagesBtn.updateFocus(focusGained);
                break;
            case VOICE_MSGS_BTN_INDEX:
                if (voicemailBtn != null)
                	voicemailBtn.updateFocus(focusGained);
                break;
            case PEOPLE_BTN_INDEX:
                if (peopleBtn != null)
                	peopleBtn.updateFocus(focusGained);
                break;
            case FIFTH_BTN_INDEX:
                if (fifthBtn != null)
                	fifthBtn.updateFocus(focusGained);
                break;
        }
    }

    protected void setTooltipText(String name){
        // A null or unknown name leaves this empty, so the tooltip line is cleared.
        String toolTipText = "";
        if (name != null) {
            if (name.equals("MissedCallButton")) {
                String countStr = missedCallLabel.getText();
                // A count label of "" or " " means none, "1" picks the singular string, and any
                // other text, e.g. "3", is passed as argument {0} to the plural pattern.
                if (countStr.equals("") || countStr.equals(" "))
                    toolTipText = resources.getString("NoMissedCalls");
                else if (countStr.equals("1"))
                    toolTipText = resources.getString("OneMissedCall");
                else
                    toolTipText = MessageFormat.format(
                            resources.getString("nMissedCalls"), countStr);
            }
            else if (name.equals("VoiceMailButton")) {
                // A set check icon means voicemail is waiting.
                if (vmCheckLabel.getIcon() != null) {
                    toolTipText = resources.getString("VoiceMsgs");
                }
                else
                    toolTipText = resources.getString("NoVoicemail");
            }
            else if (name.equals("MessagesButton")) {
                String countStr = messagesLabel.getText();
                // Same count rules as for missed calls.
                if (countStr.equals("") || countStr.equals(" "))
                    toolTipText = resources.getString("NoMessages");
                else if (countStr.equals("1"))
                    toolTipText = resources.getString("OneNewMessage");
                else
                    toolTipText = MessageFormat.format(
                            resources.getString("nNewMessages"), countStr);
            }
            else if (name.equals(PEOPLE)) {
                toolTipText = resources.getString("LaunchPeople");
            }
            else if (name.equals(FIFTH_BUTTON)) {
                toolTipText = resources.getString(FIFTH_BUTTON_TOOLTIP_RSRC_NAME);
            }
        }
        tooltipLabel.setText(toolTipText);
    }

    /**
     * Display help for this screen's status portion.
     */
    public void showHelp() {
        showHelp(resources.getString("HelpIdleNavigation"));
    }

    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();

        if ("idle_customize_cmd".equals(cmd)) {
            // Carries the current miniapp object, which is null while the date button is shown.
            screenOwner.commandRequest(cmd, miniApp);
        }
        else{
            super.actionPerformed(ae);
        }
    }


    /**
     * Saves the miniApp SEtting for the Idle Screen
     *
     * @param miniApp Main miniapp that was selected for Idle.
     */
    private void saveMiniAppSetting(String miniApp) {
        // Updates the existing group when there is one, otherwise creates it; either way the whole
        // Properties group is put back.
        SettingsService ss = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
        try {
            Properties p = ss.get(MINI_APP_KEY);
            p.put(MINI_APP_KEY + ".miniapp", miniApp);
            ss.put(MINI_APP_KEY, p);
        }
        catch (NoSuchSettingsException e) {
            Properties p = new Properties();
            p.put(MINI_APP_KEY + ".miniapp", miniApp);
            ss.put(MINI_APP_KEY, p);
        }
    }

    public void setSimToolkitMessage(final String msg) {
        waitForCompletedInit();

        // A running SIM toolkit miniapp only receives the text; any other miniapp is torn down,
        // and the SIM toolkit one is saved as the setting.
        if (miniApp instanceof SimToolkit) {
            ((SimToolkit)miniApp).setSIMToolkitMessage(msg);
        }
        else{
            if (miniApp != null) {
                try {
                    miniApp.destroyMiniApp();
                    miniApp.setListener(null);
                    miniApp = null;
                } catch (MiniAppException e) {
                    e.printStackTrace();
                }
            }

            // The saved value still passes getMiniAppSetting's factory check when resume loads a
            // miniapp.
            saveMiniAppSetting("sb:///org_taldeTra_simtoolkit_miniapp/bundle.jnlp");
            // miniApp is null here unless destroyMiniApp threw, so the screen owner usually
            // receives a null argument.
            screenOwner.commandRequest(CHANGE_MINIAPP, miniApp);
        }
    }

    public void setVoiceMessagesText(int msgCount)
    {
        super.setVoiceMessagesText(msgCount);
        // The tooltip is refreshed only when voicemail is the highlighted row button, so a count
        // change never overwrites another button's tooltip.
        if (currentAppBtn == VOICE_MSGS_BTN_INDEX && curPanel == BOTTOM_PANEL) {
            setTooltipText(voicemailBtn.getName());
        }
    }

    public void setMissedCallText(int msgCount){
        super.setMissedCallText(msgCount);
        // Same rule for the missed-call button.
        if (currentAppBtn == MISSED_CALLS_BTN_INDEX && curPanel == BOTTOM_PANEL) {
            setTooltipText(missedCallBtn.getName());
        }
    }

    public void setMessagesText(int msgCount){
        super.setMessagesText(msgCount);
        // Same rule for the messages button.
        if (currentAppBtn == MSGS_BTN_INDEX && curPanel == BOTTOM_PANEL) {
            setTooltipText(messagesBtn.getName());
        }
    }

    /*
     *  (non-Javadoc)
     * @see org.taldeTra.idle.IdleScreenImpl#loadIcons()
     */
    protected void loadIcons() {
        // Base icons load first; the two icons fetched here must exist before
        // createStatusPanelComponents builds the people and fifth buttons from them.
        super.loadIcons();

        // Loads globally known resources.
        ThemeService themeSvc = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        fifthButtonAppIcon = (Icon)themeSvc.getThemeObject(
            IdleScreenNav.FIFTH_BUTTON_ICON_RSRC_NAME,
            Icon.class);
        peopleAppIcon = (Icon)themeSvc.getThemeObject(
            "people.titlebar",
            Icon.class);
    }

    /*
     *  (non-Javadoc)
     * @see org.taldeTra.idle.IdleScreenImpl#pause()
     */
    public void pause() {
        super.pause();
        super.pauseKeyListeners();
        if (miniApp != null) {
            try {
                // A failing miniapp pause is only printed.
                miniApp.pauseMiniApp();
            }
            catch (MiniAppException e) {
                e.printStackTrace();
            }
        }
    }

    public void resume() {
        // Holds the same lock as restOfClean, so reloading and destroying the miniapp cannot
        // interleave.
        synchronized (this){
            super.resume();
            if (miniApp != null) {
                try {
                    // A miniapp with no first component is not restarted; focus returns to the
                    // button row unless it is already there.
                    if (miniApp.getFirstComponent() == null) {
                        if (curPanel != BOTTOM_PANEL) {
                            curPanel = BOTTOM_PANEL;
                            currentAppBtn = 0;
                            setFocusInStatusPanel(true);
                        }
                    } else {
                        miniApp.startMiniApp();
                    }
                } catch (MiniAppException e) {
                    e.printStackTrace();
                }
            }
            else {
                // With no miniapp, the setting is read again, so a miniapp dropped by restOfClean
                // or replaced by setSimToolkitMessage is loaded here.
                String miniAppToLoad = getMiniAppSetting();
                if (!miniAppToLoad.equals(NO_MINI_APP) && miniAppPanel != null) {
                    miniApp = MiniAppFactory.getInstance().getMiniApp(miniAppToLoad, miniAppPanel);
                    initAndStartMiniApp();
                }
            }
        }
    }

    public void handleArrowKey(int keyCode) {
        // A locked keypad sends every key to the base class and skips the two-area navigation
        // below.
        if (idleController.getKeyHandler().isKeyLocked()) {
            super.handleArrowKey(keyCode);
            return;
        }

        if (keyCode == KeyEvent.VK_DOWN) {
            if (curPanel == MIDDLE_PANEL) {
                if (miniApp != null) {
                    // A false return means the miniapp did not take the key, so focus leaves it
                    // for missed calls in the button row.
                    if (!miniApp.handleArrowKey(keyCode)){
                        curPanel = BOTTOM_PANEL;
                        currentAppBtn = MISSED_CALLS_BTN_INDEX;
                        setFocusInStatusPanel(true);
                    }
                }
                else {
                    // With no minapps, simply move into the buttons
                    curPanel = BOTTOM_PANEL;
                    currentAppBtn = MISSED_CALLS_BTN_INDEX;
                    setFocusInStatusPanel(true);
                    buttonPanel.requestFocusInWindow();
                }
            }
            else if (curPanel == BOTTOM_PANEL) {
                // If miniapp was not started, no focus wrap around
                if (miniApp != null) {
                    // Only a miniapp with a first component can take focus; while the date button
                    // is shown, down from the row does nothing, unlike up.
                    if (miniApp.getFirstComponent() != null) {
                        curPanel = MIDDLE_PANEL;
                        setFocusInStatusPanel(false);
                        miniApp.handleArrowKey(keyCode);
                    }
                }
            }
        }
        else if (keyCode == KeyEvent.VK_UP) {
            if (curPanel == MIDDLE_PANEL) {
                if (miniApp != null) {
                    if (!miniApp.handleArrowKey(keyCode)){
                        curPanel = BOTTOM_PANEL;
                        currentAppBtn = MISSED_CALLS_BTN_INDEX;
                        setFocusInStatusPanel(true);
                    }
                }
                else {
                    // With no miniapps, simply move into the buttons
                    currentAppBtn = MISSED_CALLS_BTN_INDEX;
                    curPanel = BOTTOM_PANEL;
                    setFocusInStatusPanel(true);
                    buttonPanel.requestFocusInWindow();
                }
            }
            else if (curPanel == BOTTOM_PANEL) {
                // Cursor is not moved if the miniapp was not loaded
                if (miniApp != null) {
                    if (miniApp.getFirstComponent() != null) {
                        curPanel = MIDDLE_PANEL;
                        setFocusInStatusPanel(false);
                        miniApp.handleArrowKey(keyCode);
                    }
                }
                else if (dateButton != null) {
                    // Up from the row also reaches the date button and gives it keyboard focus.
                    curPanel = MIDDLE_PANEL;
                    setFocusInStatusPanel(false);
                    dateButton.requestFocusInWindow();
                }
            }
        }
        else if (keyCode == KeyEvent.VK_RIGHT) {
            if (curPanel == MIDDLE_PANEL) {
                if (miniApp != null) {
                    miniApp.handleArrowKey(keyCode);
                }
            }
            else if (curPanel == BOTTOM_PANEL) {
                setFocusInStatusPanel(false);
                // Right wraps from the fifth button (4) back to missed calls (0); the old button
                // is unhighlighted before the index changes.
                if (currentAppBtn < FIFTH_BTN_INDEX)
                    currentAppBtn++;
                else
                    currentAppBtn = MISSED_CALLS_BTN_INDEX;
                curPanel = BOTTOM_PANEL;
                setFocusInStatusPanel(true);
            }
        }
        else if (keyCode == KeyEvent.VK_LEFT){
            if (curPanel == MIDDLE_PANEL) {
                if (miniApp != null) {
                    miniApp.handleArrowKey(keyCode);
                }
            }
            else if (curPanel == BOTTOM_PANEL) {
                setFocusInStatusPanel(false);
                // Left wraps from 0 to 4, e.g. left on missed calls highlights the fifth button.
                if (currentAppBtn > MISSED_CALLS_BTN_INDEX)
                    currentAppBtn--;
                else
                    currentAppBtn = FIFTH_BTN_INDEX;
                curPanel = BOTTOM_PANEL;
                setFocusInStatusPanel(true);
            }
        }
        else if (keyCode == KeyEvent.VK_F3) {
            // F3 activates the focused item: the miniapp receives the key, the date button is
            // clicked, or the highlighted row button is clicked.
            if (curPanel == MIDDLE_PANEL) {
                if (miniApp != null) {
                    miniApp.handleArrowKey(keyCode);
                }
                else if (dateButton != null) {
                    dateButton.doClick();
                }
            }
            else if (curPanel == BOTTOM_PANEL) {
                switch (currentAppBtn) {
                    case MISSED_CALLS_BTN_INDEX:
                        missedCallBtn.doClick();
                        break;
                    case MSGS_BTN_INDEX:
                        messagesBtn.doClick();
                        break;
                    case VOICE_MSGS_BTN_INDEX:
                        voicemailBtn.doClick();
                        break;
                    case PEOPLE_BTN_INDEX:
                        peopleBtn.doClick();
                        break;
                    case FIFTH_BTN_INDEX:
                        fifthBtn.doClick();
                        break;
                }
            }
        }
        else if (keyCode == KeyEvent.VK_ESCAPE) {
            // Escape reaches only a miniapp in the middle area and is otherwise ignored.
            if (curPanel == MIDDLE_PANEL && miniApp != null) {
                miniApp.handleArrowKey(keyCode);
            }
        }
    }

    public void restOfClean() {
        synchronized (this){
            // Shares the resume lock; stops the date button, then destroys the miniapp and empties
            // its panel.
            super.restOfClean();
            if (null != dateButton) dateButton.stop();
            if (null != miniApp) {
                try {
                    miniApp.destroyMiniApp();
                    miniAppPanel.removeAll();
                } catch (MiniAppException e) {
                    e.printStackTrace();    }
                    // These two lines run even when destroyMiniApp throws, so the field is always
                    // cleared, though removeAll is then skipped.
                    miniApp.setListener(null);
                    miniApp = null;
            }
        }
    }
}
