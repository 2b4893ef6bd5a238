package org.taldeTra.phone.call;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothConnectionException;
import javax.bluetooth.BluetoothStateException;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.PhoneAudioReply;
import net.taldeTra.svc.phone.PhoneCall;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.phone.home.CallStateMgr;
import org.taldeTra.phone.home.StartupXlet;
import org.taldeTra.phone.utils.PhoneServiceUtils;

/**
 * UI menu bar for the voice call screen.
 */
public class VoiceCallMenuBar implements ActionListener {

    // Constants:

    static final String ADD_HELD_TO_CONFERENCE_ACTION = "addHeldToConference";

    static final String AUDIO_MODE_ACTION = "audio_mode";

    static final String HANGUP_ALL_ACTION = "hangupAll";
    static final String HELP_ACTION = "help";

    static final String HOLD_ACTION = "hold";
    static final String MAKE_NEW_CALL_ACTION = "makeNewCall";
    static final String MENU_ACTION = "menu";
    static final String MUTE_ACTION = "mute";
    static final String PRIVATE_ACTION = "private";

    static final String REMOVE_ACTION = "remove";
    static final String VIEW_PERSON_ACTION = "viewPerson";

    private static final String MUTE_OFF_ICON = "phone.mute.off";

    private static final String MUTE_ON_ICON = "phone.mute.on";

    // Menu bar items:

    public JMenu myAudioMenu;
    public JMenuBar myJMenuBar;
    public JMenuItem myBluetoothAudioMenuItem;
    public JMenuItem myAddHeldToConferenceMenuItem;
    public JMenuItem myHangupAllMenuItem;
    public JMenuItem myHoldMenuItem;
    public JMenuItem myMakeNewCallMenuItem;
    public JMenuItem myMenuMenuItem;
    public JMenuItem myMuteMenuItem;
    public JMenuItem myNormalAudioMenuItem;
    public JMenuItem myPrivateMenuItem;
    public JMenuItem myRemoveMenuItem;

    public JMenuItem mySpeakerAudioMenuItem;
    public JMenuItem myViewPersonMenuItem;
    public ThemeService myThemeService;
    private static ResourceBundle ourResources;
    private boolean audioMenuIsDisplayed = false;
    private BluetoothSvc myBluetoothSvc;

    // Help window:

    private JOptionPane helpOptionPane;

    private boolean isBluetoothCapable;

    private boolean myConfigureForSingleCallFlag;

    private boolean myCurrentMuteValue;

    private PhoneServiceUtils myPhoneServiceUtils;

    private boolean rightMenuIsDisplayed = false;

    private StartupXlet myStartupXlet;

    private String myHangupMenuItemLabel;
    private String myHangupAllMenuItemLabel;
    private String myHangupHeldMenuItemLabel;
    private String myHoldMenuItemLabel;
    private String mySwapHoldMenuItemLabel;
    private String myUnholdMenuItemLabel;

    private VoiceCallMenuHandler myVoiceCallMenuHandler;

    private VoiceCallScreen myVoiceCallScreen;

    private boolean myVoiceCallHelpPaneIsDisplayed = false;

    /**
     * Creates the menu bar. The Private and Remove entries are added only when not configured for single calls.
     */

    public VoiceCallMenuBar(StartupXlet startupXlet, boolean configureForSingleCallFlag, VoiceCallScreen voiceCallScreen) {
        myStartupXlet = startupXlet;
        myVoiceCallScreen = voiceCallScreen;
        myConfigureForSingleCallFlag = configureForSingleCallFlag;
        myPhoneServiceUtils = PhoneServiceUtils.getInstance();
        myBluetoothSvc = (BluetoothSvc) TaldeTraPlatform
                .getService(BluetoothSvc.class);

        // The bundle is static, so it is loaded on the first construction and reused afterwards.
        // It must be set before initMenuBar, which reads every label from it.
        if (ourResources == null) {
            ourResources = StartupXlet.getResources();
        }
        // Must run after myBluetoothSvc is assigned, because initMenuBar reads the Bluetooth state
        // to choose the layout.
        initMenuBar();
    }

    /**
     * Must be called before any menu opens or any item is chosen. The menu listeners and the
     * action threads call the handler without a null check.
     */
    public void setController(VoiceCallMenuHandler voiceCallMenuHandler) {
        myVoiceCallMenuHandler = voiceCallMenuHandler;
    }

    /**
     * Initialize and assemble menu.
     */

    private void initMenuBar() {
        myThemeService = (ThemeService) TaldeTraPlatform
                .getService(ThemeService.class);

        // Decided once per menu bar. A later change in Bluetooth state does not switch between the
        // two layouts built below.
        isBluetoothCapable = myBluetoothSvc.getBluetoothState() != 3;
        JMenu optionsMenu = new JMenu(ourResources.getString("Options"));

        // If running on device with Bluetooth support, list Audio menu to the left of top-level menu.
        // Otherwise, simply list "Mute" to the left, and toggle speakerphone by selecting it from the Options sub menu.

        JMenu audioMenu;
        if (isBluetoothCapable) {
            audioMenu = myAudioMenu = getAudioMenu();
            // Add Mute menu item to Options menu.
            myMuteMenuItem = addMenuItem(optionsMenu, "Mute", MUTE_ACTION);
        } else {
            // The cast below requires createSingleMenu to return a JMenu. The mute entry then
            // serves as the whole left top-level menu.
            myMuteMenuItem = ScreenMenus.createSingleMenu("", MUTE_ACTION, this);
            audioMenu = (JMenu) myMuteMenuItem;

            // Add Speaker phone menu item to Options menu.
            mySpeakerAudioMenuItem = new JCheckBoxMenuItem(ourResources.getString("Speaker"));
            mySpeakerAudioMenuItem.setActionCommand(AUDIO_MODE_ACTION);
            mySpeakerAudioMenuItem.addActionListener(this);
            optionsMenu.add(mySpeakerAudioMenuItem);
        }

        // Adjust mute menu entry and associated mute icon based on current mute state.

        setMuteMenuItem(myPhoneServiceUtils.isMuteEnabled());

        // Add remaining entries to Options menu:
        myHoldMenuItem = addMenuItem(optionsMenu, "Hold", HOLD_ACTION);

        myMakeNewCallMenuItem = addMenuItem(optionsMenu, "MakeNewCall", MAKE_NEW_CALL_ACTION);

        myMenuMenuItem = addMenuItem(optionsMenu, "Menu", MENU_ACTION);

        myAddHeldToConferenceMenuItem = addMenuItem(optionsMenu, "Conference", ADD_HELD_TO_CONFERENCE_ACTION);

        // In single-call configuration these two fields stay null.
        if (!myConfigureForSingleCallFlag) {
            myPrivateMenuItem = addMenuItem(optionsMenu, "Private", PRIVATE_ACTION);
            myRemoveMenuItem = addMenuItem(optionsMenu, "Remove", REMOVE_ACTION);
        }

        myHangupAllMenuItem = addMenuItem(optionsMenu, "HangUpAll", HANGUP_ALL_ACTION);

        addMenuItem(optionsMenu, "Help", HELP_ACTION);

        // String resources used to adjust menu item content based on call state.

        myHoldMenuItemLabel = ourResources.getString("Hold");
        mySwapHoldMenuItemLabel = ourResources.getString("SwapHold");
        myUnholdMenuItemLabel = ourResources.getString("Unhold");
        myHangupMenuItemLabel = ourResources.getString("HangUp");
        myHangupHeldMenuItemLabel = ourResources.getString("HangUpHeld");
        myHangupAllMenuItemLabel = ourResources.getString("HangUpAll");
        // Use ScreenMenus to do actual menu bar assembly.

        myJMenuBar = ScreenMenus.createMenuBar(new JMenu[]{audioMenu, optionsMenu});

        // Track whether the Options menu is displayed.

        optionsMenu.addMenuListener(new MenuListener() {

            // Runs each time Options opens, so labels and enablement reflect the call state at
            // that moment.
            public void menuSelected(MenuEvent evt) {
                rightMenuIsDisplayed = true;
                noteThatRightMenuIsNowVisible();
            }

            public void menuDeselected(MenuEvent evt) {
                rightMenuIsDisplayed = false;
            }

            public void menuCanceled(MenuEvent evt) {
            }
        });
    }

    private JMenu getAudioMenu() {
        // Use a radio button group to allow only one item to be selected at a time.

        myAudioMenu = new JMenu(ourResources.getString("Audio"));
        // All three radio items send AUDIO_MODE_ACTION, so setAudioMode tells them apart only by
        // which one is selected.
        ButtonGroup group = new ButtonGroup();
        myNormalAudioMenuItem = addRadioMenuItem(myAudioMenu, "AudioNormal", AUDIO_MODE_ACTION, group);
        mySpeakerAudioMenuItem = addRadioMenuItem(myAudioMenu, "AudioSpeaker", AUDIO_MODE_ACTION, group);
        myBluetoothAudioMenuItem = addRadioMenuItem(myAudioMenu, "AudioBluetooth", AUDIO_MODE_ACTION, group);

        // The Bluetooth item is only shown while the menu is open and Bluetooth audio is available.
        myAudioMenu.remove(myBluetoothAudioMenuItem);

        // Track whether the Audio menu is displayed.
        myAudioMenu.addMenuListener(new MenuListener() {

            public void menuSelected(MenuEvent evt) {
                audioMenuIsDisplayed = true;
                noteThatAudioMenuisNowVisible();
            }

            public void menuDeselected(MenuEvent evt) {
                // Removed on every close so the next open adds it back only when the Bluetooth
                // audio check allows it.
                myAudioMenu.remove(myBluetoothAudioMenuItem);
                audioMenuIsDisplayed = false;
            }

            public void menuCanceled(MenuEvent evt) {
            }
        });
        return myAudioMenu;
    }

    /**
     * Rebuilds the hold, hang-up and new-call entries from CallStateMgr, then tells the handler.
     * It is called on every open of Options.
     */
    protected void noteThatRightMenuIsNowVisible() {
        // Refresh selected state of speaker audio menu item.
        // Adjust hold- and hangup-related menu items, depending on status of calls.

        if (!isBluetoothCapable) {
            // Only the check-box layout needs this. In the Bluetooth layout the Audio menu
            // refreshes its own selection when it opens.
            mySpeakerAudioMenuItem.setSelected(myPhoneServiceUtils.isSpeakerPhoneEnabled());
        }
        // Is there an active call and/or a held call?

        PhoneCall activeCall = CallStateMgr.getActiveCall();
        PhoneCall heldCall = CallStateMgr.getHeldCall();
        boolean hasActiveCall = activeCall != null;
        // Hold label: held and active gives SwapHold, held only gives Unhold, no held call gives
        // Hold.
        boolean hasHeldCall = heldCall != null;

        // Set appropriate label on Hold menu item.

        myHoldMenuItem.setText(hasHeldCall
                // Held call exists. Is there an active call?
                ? hasActiveCall
                // Both active call and held call exist. Swap held and active parties.
                ? mySwapHoldMenuItemLabel
                // Active call doesn't exist, but held call does. Take call off hold.
                : myUnholdMenuItemLabel
                // No held call. Hold call.
                : myHoldMenuItemLabel);

        // Set appropriate label on HangUp menu item.
        // Base label choice on whether held call is multiparty one.  If there isn't one, base it on active call being multiparty.

        myHangupAllMenuItem.setText(hasHeldCall
                // Held call exists.  Is there an active call?
                ? hasActiveCall
                // Both active call and held call exist. Prepare to hang up all callers.
                ? myHangupAllMenuItemLabel
                // Active call doesn't exist, but held call does. Are there several callers or just one?
                : heldCall.multiparty()
                // There are several callers waiting on hold. Prepare to hang up on all of them.
                ? myHangupAllMenuItemLabel
                // There's just one held caller. Prepare to hang up on it.
                : myHangupHeldMenuItemLabel
                // No held call.  Are there several callers or just one?
                : hasActiveCall && activeCall.multiparty()
                // There are several callers on the line. Prepare to hang up on all of them.
                ? myHangupAllMenuItemLabel
                // There's just one unheld caller left. Prepare to hang up on it.
                : myHangupMenuItemLabel);

        // If there's an active call, only allow making a new call when there is no held call.
        if (hasActiveCall) {
            // Together with the else branch, New Call is enabled exactly when one of the two calls
            // exists. Both or neither disables it.
            myMakeNewCallMenuItem.setEnabled(!hasHeldCall);
        }
        // If there isn't an active call, can only make new calls when there's an existing, held call.
        else {
            myMakeNewCallMenuItem.setEnabled(hasHeldCall);
        }
        // The handler is notified only after all entries are updated.
        myVoiceCallMenuHandler.noteThatMenuIsNowVisible();
    }

    /**
     * Update audio-related menu items immediately prior to menu's rendering.
     */

    private void noteThatAudioMenuisNowVisible() {
        // 1 keeps Bluetooth disabled and out of the menu. 2 shows it enabled, with selection
        // following speakerphone. 3 selects it. Any other value leaves the previous selection as
        // it was.
        switch (myBluetoothSvc.freeAudioIsConnected()) {
            case 1:
                // Base responses on whether speaker phone is enabled.
                // Keep Bluetooth greyed out, since not available.
                myBluetoothAudioMenuItem.setEnabled(false);
                if (myPhoneServiceUtils.isSpeakerPhoneEnabled()) {
                    mySpeakerAudioMenuItem.setSelected(true);
                } else {
                    myNormalAudioMenuItem.setSelected(true);
                }
                break;
            case 2:
                // Base responses on whether speaker phone is enabled.
                myAudioMenu.add(myBluetoothAudioMenuItem);
                myBluetoothAudioMenuItem.setEnabled(true);
                if (myPhoneServiceUtils.isSpeakerPhoneEnabled()) {
                    mySpeakerAudioMenuItem.setSelected(true);
                } else {
                    myNormalAudioMenuItem.setSelected(true);
                }
                break;
            case 3:
                // Base response on fact that Bluetooth is enabled.
                myAudioMenu.add(myBluetoothAudioMenuItem);
                myBluetoothAudioMenuItem.setEnabled(true);
                myBluetoothAudioMenuItem.setSelected(true);
                break;
        }
    }

    /**
     * Set when help opens. Cleared when the help pane's value property changes.
     */
    boolean myVoiceCallHelpPaneIsDisplayed() {
        return myVoiceCallHelpPaneIsDisplayed;
    }

    /**
     * True while either the Options menu or the Audio menu is open.
     */
    public boolean isMenuDisplayed() {
        return rightMenuIsDisplayed || audioMenuIsDisplayed;
    }

    // -------------- helper methods for adding menu items ---------------------

    private JMenuItem addMenuItem(JMenu menu, String text, String actionCommand) {
        // text is a resource key, not a label. An unknown key makes ResourceBundle.getString throw
        // MissingResourceException.
        return ScreenMenus.addMenuItem(menu, ourResources.getString(text), actionCommand, this);
    }

    private JRadioButtonMenuItem addRadioMenuItem(JMenu menu, String text, String actionCommand, ButtonGroup group) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(ourResources.getString(text));
        group.add(item);
        item.setActionCommand(actionCommand);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Process menu item selection.
     */

    public void actionPerformed(ActionEvent evt) {

        // Help builds UI, so it stays on the calling thread. Every other command goes to a new
        // thread so service calls do not block the menu.
        String cmd = evt.getActionCommand();
        if (HELP_ACTION.equals(cmd)) {
            myVoiceCallMenuHandler.displayFirstTab();
            // Set before the pane is shown, so the flag is already true while help is being
            // displayed.
            myVoiceCallHelpPaneIsDisplayed = true;
            // Display context-sensitive help for current screen.
            helpOptionPane = myStartupXlet.displayHelp("VoiceCallScreenHelp");
            helpOptionPane.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent anEvent) {
                    if (JOptionPane.VALUE_PROPERTY.equals(anEvent.getPropertyName())) {
                        myVoiceCallHelpPaneIsDisplayed = false;
                    }
                }
            });
            // All other choices are service requests of some sort; run them on a worker thread.
        } else {
            // One thread per selection. Two quick selections can run concurrently, in no fixed
            // order.
            new Thread() {

                {
                    this.setPriority(Thread.NORM_PRIORITY);
                }

                @Override
                public void run() {
                    // A command matching none of these branches does nothing.
                    if (MUTE_ACTION.equals(cmd)) {
                        toggleMute();
                    } else if (AUDIO_MODE_ACTION.equals(cmd)) {
                        setAudioMode();
                    } else if (HOLD_ACTION.equals(cmd)) {
                        myVoiceCallMenuHandler.displayFirstTab();
                        myVoiceCallMenuHandler.holdOrSwapHold();
                    } else if (MAKE_NEW_CALL_ACTION.equals(cmd)) {
                        myVoiceCallMenuHandler.displayFirstTab();
                        myVoiceCallMenuHandler.makeNewCall();
                    } else if (MENU_ACTION.equals(cmd)) {
                        ContentManager contentMgr = (ContentManager) TaldeTraPlatform
                                .getService(ContentManager.class);
                        contentMgr.launch(URI.create(""), "open", "application/vnd.taldetra.menu");
                    } else if (PRIVATE_ACTION.equals(cmd)) {
                        myVoiceCallMenuHandler.makeCallPrivate();
                    } else if (REMOVE_ACTION.equals(cmd)) {
                        myVoiceCallMenuHandler.removeParty();
                    } else if (ADD_HELD_TO_CONFERENCE_ACTION.equals(cmd)) {
                        myVoiceCallMenuHandler.displayFirstTab();
                        myVoiceCallMenuHandler.addHeldToCall();
                    } else if (VIEW_PERSON_ACTION.equals(cmd)) {
                        myVoiceCallMenuHandler.displayFirstTab();
                        myVoiceCallMenuHandler.viewPerson();
                    } else if (HANGUP_ALL_ACTION.equals(cmd)) {
                        myVoiceCallMenuHandler.hangupAll();
                    }
                }
            }.start();
        }
    }

    /**
     * Toggles from myCurrentMuteValue, the last state shown by the menu, not from a fresh service
     * query. The menu update is queued to the event thread because this runs on a worker thread.
     */
    private void toggleMute() {
        final boolean mute = !myCurrentMuteValue;
        PhoneServiceUtils.getInstance().setMute(mute);
        // Set mute flag and update menu item on the event thread.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                setMuteMenuItem(mute);
            }
        });
    }

    /**
     * Reads the radio selection when the thread runs. By then the chosen item is already selected.
     */
    private void setAudioMode() {
        if (isBluetoothCapable) {
            // Set audio mode in a separate thread.
            new Thread() {

                {
                    this.setPriority(Thread.NORM_PRIORITY);
                }

                @Override
                public void run() {
                    // Are we trying to activate Bluetooth audio mode?
                    if (myBluetoothAudioMenuItem.isSelected()) {
                        // Record whether we were running in speakerphone mode prior to making this change.
                        // If so, make sure that we turn it off prior to changing to Bluetooth audio mode.
                        boolean restoreSpeakerPhone = myPhoneServiceUtils.isSpeakerPhoneEnabled();
                        // Speakerphone goes off before switching to Bluetooth. If the switch fails
                        // it is turned back on, so a failed attempt keeps the earlier mode.
                        if (restoreSpeakerPhone) {
                            setSpeakerMode(false);
                        }

                        if (!freeBluetoothAudioCtl(true)) {
                            new PopupWindow(ourResources.getString("BluetoothFailed"));
                            if (restoreSpeakerPhone) {
                                setSpeakerMode(true);
                            }
                        }
                    } else {
                        // Are we currently in Bluetooth audio mode?
                        if (myBluetoothSvc.freeAudioIsConnected() == 3) {
                            // Yes. We're turning it off.  Turn off Bluetooth control, then turn speaker phone on or off, depending on current mode menu selection.
                            if (!freeBluetoothAudioCtl(false)) {
                                new PopupWindow(ourResources.getString("BluetoothFailed"));
                            } else {
                                setSpeakerMode();
                            }
                        } else {
                            setSpeakerMode();
                        }
                    }
                }
            }.start();
        } else {
            setSpeakerMode();
        }
    }

    private void setSpeakerMode() {
        // In the radio layout, choosing Normal leaves the speaker item unselected, which gives
        // false and mode 1.
        setSpeakerMode(mySpeakerAudioMenuItem.isSelected());
    }

    private void setSpeakerMode(boolean speakerOn) {
        // 2 selects speakerphone mode, 1 normal mode.
        int audioMode = speakerOn
                ? 2
                : 1;
        // The change counts only if a reply arrives and reports the requested mode. Otherwise one
        // popup is shown and nothing is retried.
        PhoneAudioReply reply = (PhoneAudioReply) PhoneServiceUtils.getInstance().setMode(audioMode);

        // Did we make requested change?

        if (reply == null || audioMode != reply.mode) {
            new PopupWindow(ourResources.getString("SpeakerFailed"));
        }
    }

    /**
     * Records the state used by the next toggle. In the Bluetooth layout mute appears as a title
     * bar icon only while muted. The other layout shows an on or off icon on the mute menu.
     */
    public void setMuteMenuItem(boolean muted) {
        myCurrentMuteValue = muted;
        myMuteMenuItem.setText(ourResources.getString(muted
                ? "Unmute"
                : "Mute"));
        if (isBluetoothCapable) {
            JRootPane rootPane = myVoiceCallScreen.getRootPane();
            Icon[] icons = muted
                    ? new Icon[]{(Icon) myThemeService
                            .getThemeObject(MUTE_ON_ICON, Icon.class)}
                    : null;
            // A null array removes the mute icon from the title bar.
            rootPane.putClientProperty("net.taldeTra.swing.titlebarIcons", icons);
        } else {
            Icon muteIcon = (Icon) myThemeService
                    .getThemeObject(muted
                                    ? MUTE_ON_ICON
                                    : MUTE_OFF_ICON,
                            Icon.class);
            myMuteMenuItem.setIcon(muteIcon);
        }
    }

    /**
     * Re-reads mute state from the phone service on a new thread and updates the entry and icon to
     * match.
     */
    public void syncMuteKey() {
        new Thread() {

            {
                this.setPriority(Thread.NORM_PRIORITY);
            }

            @Override
            public void run() {
                final boolean muted = myPhoneServiceUtils.isMuteEnabled();
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        setMuteMenuItem(muted);
                    }
                });
            }
        }.start();
    }

    JOptionPane getHelpOptionPane() {
        return helpOptionPane;
    }

    private boolean freeBluetoothAudioCtl(boolean turnOn) {
        // Read on every call, so changing the debug level takes effect for the next request.
        final boolean debugOn = StartupXlet.dynamicDebug.getLevel() > 0;
        try {
            if (debugOn) {
                System.err.println("===== Before making bluetooth call to change audio =====");
            }
            // Returns true only if the call completes without either checked Bluetooth exception.
            // Other exceptions propagate. The closing debug line prints on every path.
            myBluetoothSvc.freeAudioAudioCtl(turnOn);
            return true;
        } catch (BluetoothStateException e) {
            if (debugOn) {
                e.printStackTrace();
            }
        } catch (BluetoothConnectionException e) {
            if (debugOn) {
                e.printStackTrace();
            }
        } finally {
            if (debugOn) {
                System.err.println("===== After making bluetooth call to change audio =====");
            }
        }
        return false;
    }
}
