/*
 * Connects the idle screen's view to phone keys, the Information Service summary and the dialer
 * services. The constructor loads the text bundle and the dialer proxy, makes sure a
 * PhoneKeyHandler exists and is enabled, and registers for summary changes. pause() and cleanup()
 * undo that registration, and unpause() repeats it. The refresh methods do nothing until setView
 * has supplied a view. Dialing requests go through screenOwner.commandRequest. The static
 * loadKeyAppDescriptors turns the four arrow-key mappings stored in settings into application
 * descriptors, saving default mappings when none are stored.
 */
package org.taldeTra.idle;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.InformationTypeListener;
import net.taldeTra.information.ResultCollection;
import net.taldeTra.os.Keyboard;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.phone.PhoneAudioReply;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.DialerScreenImpl;
import org.taldeTra.dialer.event.PhoneKeyController;
import org.taldeTra.dialer.event.PhoneKeyHandler;
import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.PhoneInitStatus;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.dialer.utils.SoundQueue;
import org.taldeTra.idle.event.GSMEventHandler;

/**
 * Summary changes reach this class through typeChanged, and it is installed as the key handler's
 * home listener so the handler can call back into dialing, speed dial and arrow-key handling.
 */
public class IdleController implements InformationTypeListener, PhoneKeyController {
       
    /** event name for Idle Screen mode changes */
    public static final String SCREEN_MODE_CHANGED = "Idle_ScreenMode_Change";

    protected static final int DEFAULT_VOLUME = 100;

    protected static final float DEFAULT_VOLUME_MULTIPLE = (float) 12.5;

    private SoundQueue ringPlayer;

    private ScreenOwner screenOwner;

    private PhoneKeyHandler phoneKeyHandler;

    /**
     * pause() reads this flag but does not reset it, so a false value keeps the key handler
     * enabled on every later pause until it is set back to true.
     */
    private boolean myPausePhoneKeyHandler_onNextPauseCall_flag = true;

    private PhoneServiceDialerProxy psDialerProxy;

    /**
     * Stays null before setView and after cleanup. The refresh methods and keysLock check for
     * null, but the emergency methods cast it to IdleScreenImpl directly.
     */
    private IdleScreen view;

    /**
     * Summary changes of this type trigger typeChanged, and its result set supplies the
     * new-message attributes that getMessageCount adds up.
     */
    private static final String SUMMARY_TYPE = "message/vnd.taldetra.summary";

    private ResourceBundle resources;
    
    private PhoneInitStatus phoneInitStatus;
    
    /**
     * Holds the last cell broadcast text. The getter turns null or empty into a single space.
     */
    private String cbMessage;
    
    public static final String SILENT_MODE = "silent";

    public static final String NORMAL_MODE = "normal";

    public static final String LOUD_MODE = "loud";

    public static final String VIBRATE_MODE = "vibrate";
    
    public static final String VIBRATE_RING_MODE = "vibrateAndRing";

    public static final String AIRPLANE_MODE = "airplane";

    public static final String USER_MODE = "user";
    
    public static final String HANDS_MODE = "hands";
    
    public static final String NAVIGATION_MODE = "Navigation";
    public static final String SHORTCUT_MODE = "Shortcut";
        
    /**
     * phoneKeyHandler may be null, in which case initController creates one that uses this
     * controller.
     */
    public IdleController(ScreenOwner screenOwner, PhoneKeyHandler phoneKeyHandler) {        
        this.phoneKeyHandler = phoneKeyHandler;
        this.screenOwner = screenOwner;
        initController();
    }

    /**
     * Refreshes the voicemail, missed-call and message counts. It only has an effect after
     * setView, because every refresh skips a null view.
     */
    public void startController() {
        setMessages();
    }

    /**
     * Storing the view and then calling typeChanged updates the message count right away. The
     * voicemail and missed-call counts wait for setMessages or startController.
     */
    public void setView(IdleScreen view) {
        this.view = view;
        typeChanged(SUMMARY_TYPE);
    }

    public IdleScreen getView() {
        return view;
    }
    
    public void setPhoneInitStatus(PhoneInitStatus phoneInitStatus) {
    	this.phoneInitStatus = phoneInitStatus;
    }
    
    public PhoneInitStatus getPhoneInitStatus() {
    	return phoneInitStatus;
    }
    
    public void setCellBroadcastMessage(String msg) {
    	this.cbMessage = msg;
    }
    
    public String getCellBroadcastMessage() {
    	// The space is written back to the field, so later calls also return " " until
    	// setCellBroadcastMessage stores real text.
    	if (cbMessage == null || cbMessage.length() == 0) {
    		cbMessage = " ";
    	}
    	return cbMessage;
    }
    
    
    public PhoneKeyHandler getKeyHandler() {
    	return phoneKeyHandler;
    }

    /**
     * Initialize properties from Idle resource bundle. Instantiate PhoneKeyHandler
     * if needed, set handler's home listener, enable handler, and register as
     * type listener for the summary type.
     */
    private void initController() {
        // The bundle supplies the popup texts used by dialVoicemail and displayModePopup.
        // getBundle throws MissingResourceException if the bundle cannot be found.
        resources = ResourceBundle.getBundle("org/taldeTra/idle/resources");

        psDialerProxy = PhoneServiceDialerProxy.getInstance();

        if (phoneKeyHandler == null) {
            phoneKeyHandler = new PhoneKeyHandler(this);
        }
        // The key handler reports back to this controller, which is why cleanup and pause clear
        // this listener again with null.
        phoneKeyHandler.setHomeListener(this);
        phoneKeyHandler.enableHandler();

        InformationService is = (InformationService) TaldeTraPlatform
                .getService(InformationService.class);
        // Until this registration, summary changes do not reach typeChanged. unpause repeats it
        // after a pause.
        is.addTypeListener(SUMMARY_TYPE, this);
    }

    /**
     * See also <code>pause()</code>.
     *
     * @see org.taldeTra.idle.IdleController#pause()
     */
    public void unpause() {
        // Does the same as initController, but without reloading resources or the proxy. It does
        // not restore a view dropped by cleanup.
        if (phoneKeyHandler == null) {
            phoneKeyHandler = new PhoneKeyHandler(this);
        }
        phoneKeyHandler.setHomeListener(this);
        phoneKeyHandler.enableHandler();

        InformationService is = (InformationService) TaldeTraPlatform
                .getService(InformationService.class);
        is.addTypeListener(SUMMARY_TYPE, this);
    }

    /**
     * Call refreshVoicemailIndicator(), refreshCallLogData(), and
     * refreshNewMessages() to change Voicemail and Calllog view display data
     * and refresh new messages indicator text.
     */
    public void setMessages() {
        refreshVoicemailIndicator();
        refreshCallLogData();
        refreshNewMessages();
    }

    /**
     * Called by PhoneKeyHandler when numbers are being dialed. Requests the
     * Dialer Screen unless it is already the current screen.
     * 
     * @param pkh
     *            PhoneKeyHandler
     */
    public void dialingNumbers(PhoneKeyHandler pkh) {
        // Assumes the screen owner is an IdleXlet; any other owner makes this cast throw
        // ClassCastException. The command is skipped when the dialer screen is already showing.
        if (!(((IdleXlet) screenOwner).getCurrentScreen() instanceof DialerScreenImpl)) {
            screenOwner.commandRequest("ia_dialing_number", null);
        }
    }

    /**
     * Disable PhoneKeyHandler, drop the view and stop listening for summary
     * changes.
     * 
     * @see org.taldeTra.idle.IdleController#pause()
     */
    public void cleanup() {
        // The handler is disabled here even when the pause flag is false, unlike in pause().
        phoneKeyHandler.disableHandler();
        view = null;

        InformationService is = (InformationService) TaldeTraPlatform
                .getService(InformationService.class);
        is.removeTypeListener(SUMMARY_TYPE, this);
        phoneKeyHandler.setHomeListener(null);
    }

    public void setPhoneKeyHandler(PhoneKeyHandler pkh) {
        phoneKeyHandler = pkh;
    }

    /**
     * Allow control of allowing/disallowing PhoneKeyHandler to pause
     * PhoneKeyHandler. The default value of this control is <code>true</code>.
     * 
     * @see org.taldeTra.idle.IdleController#pause()
     */
    public void pausePhoneKeyHandler_onNextPauseCall(
            boolean allowPhoneKeyHandlerPauseOnNextCall) {
        myPausePhoneKeyHandler_onNextPauseCall_flag = allowPhoneKeyHandlerPauseOnNextCall;
    }

    /**
     * See also <code>unpause()</code>. When IdleController sends itself into
     * a paused state, it removes itself as a listener from PhoneKeyHandler, and
     * InformationService.
     * 
     * @see org.taldeTra.idle.IdleController#unpause()
     */
    public void pause() {
        // The handler stays enabled when the flag is false. The listener removal below happens
        // either way.
        if (myPausePhoneKeyHandler_onNextPauseCall_flag) {
            phoneKeyHandler.disableHandler();
        }

        InformationService is = (InformationService) TaldeTraPlatform
                .getService(InformationService.class);
        is.removeTypeListener(SUMMARY_TYPE, this);
        phoneKeyHandler.setHomeListener(null);
    }

    /**
     * Only the OK key (CASE_STATE_CHANGE) while keys are locked unlocks them. Any other key, even
     * while locked, goes to the view.
     */
    public void handleArrowKey(int keyCode) {
    	//Unlock Keys, if the key handler is currently locked and the OK key (the case state change code) is pressed.
    	if (phoneKeyHandler.isKeyLocked() && keyCode == PhoneKeyHandler.CASE_STATE_CHANGE) {
    		Keyboard.unlock();
    		keysLock(false);
    	} else {
    		// Keys are dropped silently while no view is set.
    		if (view!=null){
    			view.handleArrowKey(keyCode);
    		}   		    		
    	}        
    }

    /**
     * Shows an emergency alert. If the number specified is not null,
     * the keyboard is unlocked and locked again if the key handler is locked.
     * 
     * @param number
     * phone number to dial.
     */
     public void showEmergencyDialAlert(final String number)
     {
     	// With a number, the keyboard ends locked only if the handler reports a key lock and is
     	// left unlocked otherwise. With null, the lock state is not touched.
     	if (number != null)
     	{
     		Keyboard.unlock();
     		if (getKeyHandler().isKeyLocked())
     			Keyboard.lock();
     	}
     	// The alert runs on the AWT event thread because it changes Swing UI. number may be null
     	// here.
     	EventQueue.invokeLater(new Runnable(){public void run(){((IdleScreenImpl) view).showEmergencyAlert(number);}});
     }
     
     /**
     * Dials an emergency number
     * 
      * @param emNumber
      * the emergency number to dial.
      */
     public void
      dialEmergencyNumber(final String emNumber)
     {
     	// Unlocking happens at once on the calling thread. Stopping the timer, clearing the view's
     	// lock state and the dial request follow later on the event thread, in that order.
     	Keyboard.unlock();
     	EventQueue.invokeLater(new Runnable(){public void run(){
     		((IdleScreenImpl)view).stopEmergencyDialTimer();
     		keysLock(false);
     		screenOwner.commandRequest("ia_speed_dial",emNumber);
     	}});
     }
     
     public void dialVoicemail()
     {
     	final String vmNumber = psDialerProxy.getVMNumber();
     	// A null or whitespace-only voicemail number shows a popup instead of dialing. Otherwise
     	// the speed-dial command is sent with that number.
     	if(vmNumber==null || vmNumber.trim().length()==0)
     		new PopupWindow(resources.getString("noVoicemailNumber"));
     	else
     		EventQueue.invokeLater(new Runnable(){public void run(){screenOwner.commandRequest("ia_speed_dial", vmNumber);}});
     }

    /**
     * Dial speedDialKey Number that is stored by the Phone Profile.
     * The # key toggles between silent and the previous profile.
     */
    public void handleSpeedDial(final int speedDialKey) {
    	// The # key flips between silent and the profile stored before it. It does nothing in
    	// airplane mode or when no view is set.
    	if (speedDialKey==KeyEvent.VK_NUMBER_SIGN) {
    		// Traces: from "loud" it switches to silent. From "silent" with a stored previous
    		// profile of "loud", it restores loud. A previous profile of "airplane", or no
    		// previous profile at all, gives normal.
    		String modeSetting = PhoneSettingsListener.getModeSettings().getProperty("name");
    		
    		// It doesn't make sense to include this behavior if the phone is currently in airplane
    		// mode -- do nothing in this case
    		if (view!=null && !AIRPLANE_MODE.equals(modeSetting)) {
    			
    			String newProfile;
    			
    			if (SILENT_MODE.equals(modeSetting)) {
    				//we're silent so let's restore the previous profile
    				Properties previous = PhoneSettingsListener.getPreviousProfileSettings();
    				if (previous!=null) {
    					newProfile = previous.getProperty("name");
    					if(HANDS_MODE.equals(newProfile)){
    						// The hands-free profile comes back only if a headset is connected. A
    						// null audio status or no headset gives normal instead.
    						PhoneAudioReply audioStatus = (PhoneAudioReply) psDialerProxy.getAudioStatus();
    						newProfile= (audioStatus==null || !audioStatus.headsetConnected) ? NORMAL_MODE : newProfile;
    					}else if (AIRPLANE_MODE.equals(newProfile)) {
     						newProfile=NORMAL_MODE;
     					}
    				} else {
    					// there's a problem, just set the profile to normal mode
    					newProfile = NORMAL_MODE;
    				}
    			} else {
    				newProfile = SILENT_MODE;
				}
    			
    			// The popup appears only when the view reports that the profile change succeeded.
    			if ( ((IdleScreenImpl)view).setProfile(newProfile) ){
    				displayModePopup(newProfile);
    			}
    		}
    	}
    	else {
    		// Keys without a stored speed-dial number do nothing. A number found here is dialed on
    		// the event thread.
    		final String num = psDialerProxy.getSpeedDialPhoneNumber(speedDialKey); 
    		if(num==null)
    			return;
    		
    		EventQueue.invokeLater(new Runnable(){public void run(){screenOwner.commandRequest("ia_speed_dial", num);}});
    	}
    }

    /**
     * Query GSM network status and set voicemail indicator per the report.
     */
    public void refreshVoicemailIndicator() {
        if (view != null) {
        	GSMEventHandler eventHandler = GSMEventHandler.getInstance();
        	if (eventHandler != null) {
        		int numMessages = eventHandler.getCurrentVMStatus();
        		// A negative status leaves the current voicemail text as it is, so 0 is shown but
        		// an unknown value is not.
        		if (numMessages >= 0) {
        			view.setVoiceMessagesText(numMessages);
        		}
        	}
        }
    }

    public void refreshCallLogData() {
        if (view != null) {
            // The count comes straight from CallLogMgr each time, so there is no cached value to
            // keep in sync.
            int numMissed = CallLogMgr.getNumMissed();
            view.setMissedCallText(numMissed);
        }
    }

    /**
     * Updates the view's new messages count from the Information Service
     * summary.
     */
    public void refreshNewMessages() {
        if (view != null) {
            view.setMessagesText(getMessageCount());
        }
    }

    /**
     * Only the eight listed modes show a popup, and any other name shows nothing. Each popup gets
     * the same second argument, 2.
     */
    private void displayModePopup(String mode) {
        if (mode.equals(SILENT_MODE))
            new PopupWindow(resources.getString("SilentProfileActivated"),
                    2);
        else if (mode.equals(NORMAL_MODE))
            new PopupWindow(resources.getString("NormalProfileActivated"),
                    2);
        else if (mode.equals(LOUD_MODE))
            new PopupWindow(resources.getString("LoudProfileActivated"),
                    2);
        else if (mode.equals(VIBRATE_MODE))
            new PopupWindow(resources.getString("VibrateProfileActivated"),
                    2);
        else if (mode.equals(VIBRATE_RING_MODE))
            new PopupWindow(resources.getString("VibrateAndRingProfileActivated"),
                    2);
        else if (mode.equals(AIRPLANE_MODE))
            new PopupWindow(resources.getString("AirplaneProfileActivated"),
                    2);
        else if (mode.equals(USER_MODE))
            new PopupWindow(resources.getString("MyProfileActivated"),
                    2);
        else if (mode.equals(HANDS_MODE)) {
            new PopupWindow(resources.getString("HandsfreeProfileActivated"),
                    2);
        }    
    }

    /**
     * Adds up four summary attributes. For example, SMS 2, MMS 1, CBS 0 and SI 4 give 7. With no
     * handle, every attribute reads "0" and the total is 0. Only InformationServiceException is
     * caught, and the count then keeps whatever was added before the failure. Integer.parseInt
     * failures are not caught here.
     */
    private int getMessageCount() {
        int messageCount = 0;
        SummaryObject so = new SummaryObject();

        try {
            InformationService is = (InformationService) TaldeTraPlatform
                    .getService(InformationService.class);
            is.getResultSet(SUMMARY_TYPE, so);
            messageCount = Integer.parseInt(so.getSummaryAttribute("newSMSMessages"));
            messageCount += Integer.parseInt(so.getSummaryAttribute("newMMSMessages"));
            messageCount += Integer.parseInt(so.getSummaryAttribute("newCBSMessages"));
            messageCount += Integer.parseInt(so.getSummaryAttribute("newSIMessages"));
        } catch (InformationServiceException e) {
            e.printStackTrace();
        }
        return messageCount;
    }

    /**
     * Types other than the summary type are ignored, even if the service delivers them.
     */
    public void typeChanged(String type) {
        if (SUMMARY_TYPE.equals(type)) {
            refreshNewMessages();
        }
    }

    /**
     * The player is created on first use and reused after that, so stopRingPlayer has nothing to
     * stop before this has been called.
     */
    protected SoundQueue getRingPlayer() {
        if (ringPlayer == null) {
            ringPlayer = new SoundQueue(-1, -1);
        }
        return ringPlayer;
    }

    protected void stopRingPlayer() {
        if (ringPlayer != null) {
            ringPlayer.stop();
        }
    }

    /**
     * "75" gives 75, while a non-numeric or null string gives -1, because Integer.parseInt throws
     * NumberFormatException for both.
     */
    protected int convertVolume(String settingsVolume) {
        int volume;
        try {
            volume = Integer.parseInt(settingsVolume);
        } catch (NumberFormatException nfe) {
            volume = -1;
        }

        return volume;
    }

    /**
     * Returns four entries in the order right, left, up, down. "||bundle" entries are looked up by
     * the bundle after the two bars. Entries of the form "profiles|type|bundle" become a
     * MenuGroupAppDescriptor unless both profiles and type are empty. Null entries stay null.
     */
    public static TaldeTraAppDescriptor[] loadKeyAppDescriptors() {
        String[] accessors = { "||sb:///org_taldeTra_messaging/bundle1.jnlp", // RIGHT
                "||sb:///org_taldeTra_media/bundle.jnlp", // LEFT
                "||sb:///org_taldeTra_calendar/bundle1.jnlp", // UP
                "open|application/vnd.taldetra.menu|sb:///org_taldeTra_people/bundle1.jnlp", // DOWN
        };
        Properties keys = new Properties();
        SettingsService ss = (SettingsService) TaldeTraPlatform
                .getService(SettingsService.class);
        try {
            // If the stored setting exists but lacks a key, that slot becomes null and so does its
            // descriptor.
            keys = ss.get("org.taldetra.idle.keyMappings");
            String settingsRight = keys
                    .getProperty("org.taldetra.idle.keyMappings.right");
            String settingsLeft = keys.getProperty("org.taldetra.idle.keyMappings.left");
            String settingsUp = keys.getProperty("org.taldetra.idle.keyMappings.up");
            String settingsDown = keys
                    .getProperty("org.taldetra.idle.keyMappings.down");
            accessors = new String[] { settingsRight, settingsLeft, settingsUp,
                    settingsDown };
        } catch (NoSuchSettingsException e) {
            // Writing the built-in defaults back into settings means later calls read them from
            // there.
            keys.put("org.taldetra.idle.keyMappings.right", accessors[0]);
            keys.put("org.taldetra.idle.keyMappings.left", accessors[1]);
            keys.put("org.taldetra.idle.keyMappings.up", accessors[2]);
            keys.put("org.taldetra.idle.keyMappings.down", accessors[3]);
            ss.put("org.taldetra.idle.keyMappings", keys);
        }

        TaldeTraAppDescriptor[] keyApps = new TaldeTraAppDescriptor[accessors.length];
        TaldeTraAppDescriptor ad;
        AppMgr appMgr = (AppMgr) TaldeTraPlatform
                .getService(AppMgr.class);
        for (int i = 0; i < accessors.length; i++) {
            final String accessor = accessors[i];
            if (accessor == null) {
                ad = null;
            } else if (accessor.startsWith("||")) {
                // We found a stored accessor property
                String bundle = accessor.substring(2);
                ad = appMgr.lookupDesc(bundle);
            } else {
                // tokenize profiles|type|bundle
                StringTokenizer st = new StringTokenizer(accessor, "|");
                String profiles = st.nextToken();
                String typeName = st.nextToken();
                String bundle = st.nextToken();
                boolean isSpecial = profiles.length() == 0
                        && typeName.length() == 0;
                if (isSpecial) {
                    ad = appMgr.lookupDesc(bundle);
                } else {
                    ad = new MenuGroupAppDescriptor(profiles, typeName, bundle);
                }
            }
            keyApps[i] = ad;
        }

        return keyApps;
    }
    
    /**
     * Keeps only the first handle the service adds and ignores the rest and the field names.
     * getMessageCount reads attributes from that handle.
     */
    private class SummaryObject implements ResultCollection {
        private Handle summaryHandle = null;

        public void add(Handle handle, String[] fieldNames) {
            if (summaryHandle == null) {
                summaryHandle = handle;
            }
        }

        public String getSummaryAttribute(String attributeName)
                throws InformationServiceException {
            if (summaryHandle == null) {
                // Without a handle this "0" lets Integer.parseInt succeed, so an empty summary
                // counts as no messages.
                return "0"; // Return 0 by default
            } else {

                return summaryHandle.getAttribute(attributeName);
            }
        }
    }

	public void
		keysLock(boolean keylocked)
	{
		// Passes the lock state to the view's IdleScreenImpl, or does nothing when no view is set.
		if(view != null){
			((IdleScreenImpl)view).keysLock(keylocked);
		}
	}
	
	/**
	 * Pauses the key listeners of the idle screen.
	 */
	public void pauseInitialDialingScreensListeners(){
		// Does nothing when no view is set.
		if(view != null){
			view.pauseKeyListeners();
		}
	}


}
