/*
 * Provides the abstract idle (home) screen: it lays out the network, date/time, cell-broadcast and
 * call-forwarding indicators, the home and lock menus, and reacts to menu commands and keys.
 * initComponents builds the panels on a background runner thread, and restOfStartScreen,
 * restOfClean and waitForCompletedInit block on the screen's monitor until that thread clears
 * runner and calls notifyAll. Key locking is a two-step unlock driven by handleArrowKey and
 * processUnlockCommands, with a 5-second lockTimer that resets to step one. Profile changes are
 * stored through SettingsService and then applied to the radio on a separate thread. Subclasses
 * supply the apps and status panels and the labels and buttons they hold.
 */
package org.taldeTra.idle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.bluetooth.BluetoothStateException;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.os.Keyboard;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.bluetooth.BluetoothSvc;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.phone.GSMStateChangeEvent;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;
import net.taldeTra.svc.settings.NoSuchProfileException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupClosedListener;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.MappedRecordKeyListener;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.MappedSendKeyListener;
import org.taldeTra.dialer.event.PhoneKeyHandler;
import org.taldeTra.dialer.event.PhoneSettingsListener;
import org.taldeTra.dialer.log.CallLogMgr;
import org.taldeTra.dialer.utils.DateLabel;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;
import org.taldeTra.idle.event.GSMEventHandler;

/**
 * Subclasses must implement createAppsPanel and createStatusPanel; they are called from the runner
 * thread in initComponents, after loadIcons, so theme icons are already loaded there.
 */
public abstract class IdleScreenImpl extends MappedSendKeyHandlerScreen implements ActionListener, IdleScreen {
	
	public final static String HOME_CMD = "idle_home_cmd";
    public static final String IA_DIALING_NUMBER_CMD = "ia_dialing_number";
    public static final String IA_SPEED_DIAL_CMD = "ia_speed_dial";
    public static final String ROAMING = "Roaming";
    
    private static final String LOCK_CMD = "lock_cmd";
    static final String UNLOCK_CMD = "unlock_cmd";
    static final String UNLOCK2_CMD = "unlock2_cmd";

    private static final String ACTIVE_APPS_CMD = "active_apps_cmd";
    private static final String BLUETOOTH_CMD = "bluetooth_cmd";
    private static final String CALL_LOG_CMD = "calllog_cmd";
    private static final String VOICEMAIL_CMD = "voicemail_cmd";
    public static final String IA_HELP_CMD = "help_cmd";
    public final static String CUSTOMIZE_CMD = "idle_customize_cmd";
    public final static String TO_BACK_CMD = "idle_app_toBack_cmd";
    
    protected final static String MISSED_CALL_BTN = "MissedCallButton";
    protected final static String VOICE_MAIL_BTN = "VoiceMailButton";
    protected final static String MESSAGES_BTN = "MessagesButton";

    private final static String SILENT_CMD = "Silent_cmd";
    private final static String VIBRATE_CMD = "Vibrate_cmd";
    private final static String VIBRATE_RING_CMD = "VibrateRing_cmd";
    private final static String NORMAL_CMD = "Normal_cmd";
    private final static String LOUD_CMD = "Loud_cmd";
    private final static String AIRPLANE_CMD = "Airplane_cmd";
    private final static String MY_PROFILE_CMD = "MyProfile_cmd";
    private final static String FLIGHT_ON_CMD = "FLIGHT_ON";
    private final static String FLIGHT_OFF_CMD = "FLIGHT_OFF";

    //navigation and shortcut modes
    private final static String MODE_NAV_CMD = "NAV_CMD";
    private final static String MODE_SHORT_CMD = "SHORT_CMD";

    /**
     * Static cache of the application manager, shared by every instance; it is looked up on first
     * need in setupMenu or actionPerformed and retried while it is still null.
     */
    private static AppMgr ourAppMgr = null;

    protected static final String BRAND_ICON_THEME_NAME = "idle.opLogo";
    protected Icon brandIcon;
    protected JLabel voicemailLabel;
    protected JLabel missedCallLabel;
    protected JLabel messagesLabel;
    private NetworkLabel nwLabel1;
    private JLabel nwLabel2;
    DateLabel dateLabel;
    DateLabel timeLabel;
    DateTimeLabel dateTimeLabel;

    protected Icon voicemailIcon;
    protected Icon missedCallIcon;
    protected Icon messagesIcon;
    protected Icon allCallsForwardedIcon;
    protected AppButton voicemailBtn;
    protected AppButton missedCallBtn;
    protected AppButton messagesBtn;

    protected Icon vmCheckIcon;
    protected JLabel vmCheckLabel;

    protected ResourceBundle resources;

    protected Container xletContainer;
    protected ScreenOwner screenOwner;
    protected IdleController idleController;

    public final static String IDLE_SCREEN = "net.taldeTra.swing.JInternalFrame.wallpaper";
    protected MappedRecordKeyListener myMappedRecordKeyListener;

    /**
     * Timer for the unlock sequence; it is created on the first unlock step and restarted on later
     * first steps, so one instance is reused.
     */
    Timer lockTimer;
    /**
     * True between the first unlock step and either the second step or the lockTimer expiry;
     * handleArrowKey uses it to decide which soft key it expects.
     */
    boolean unlock1State;
    /**
     * The screen's own lock flag; it is kept in step with the key handler's lock in lockKeys,
     * processUnlockCommands and keysLock, and initComponents reads it to choose the lock or home
     * menu.
     */
    private boolean keyLocked;

    private Timer emDialTimer;
    JOptionPane emDialAlertPane;
    private ActionListener emerActionListener;
    private JLabel cbLabel;
    private JLabel allCallsForwardedLabel;

    private final static int MAX_NW_NAME_LENGTH = 20;
    private final static int NW_TIMER_INTERVAL = 3000;
    /**
     * Timer that alternates the second network line; setIdleScreenNetworkText stops it and sets it
     * to null on every call, and pause and resume stop or restart it when present.
     */
    private Timer nwNameTimer;
    /**
     * Set while the unlock-help popup is open, so repeated wrong keys during a lock do not stack
     * popups.
     */
    private boolean lockHelpPopupShowing;

    private JMenuBar homeMenuBar;
    private JMenuBar lockMenuBar;
    private JMenu leftLockMenu;
    private JMenu rightLockMenu;
    
    /**
     * Background init thread; it is non-null only while initComponents is still building, and it
     * is set to null under the screen monitor once the build ends, which is the signal the waiting
     * methods check.
     */
    Thread runner;
    
    /**
     * The client properties mark this frame as the idle screen and select the alert volume stream
     * for volume keys; the three collaborators are only stored here, and the UI is built later by
     * initComponents.
     */
    public IdleScreenImpl(ScreenOwner screenOwner, IdleController idleController, Container xletContainer) {
      putClientProperty(IDLE_SCREEN, Boolean.TRUE);
      putClientProperty("net.taldetra.volumeControl", "net.taldetra.volume.alert");
      this.screenOwner = screenOwner;
      this.idleController = idleController;
      this.xletContainer = xletContainer;
   }
   
   public IdleController getController() {
       return idleController;
   }

   /**
    * Must run after initComponents has started runner: the new thread waits for the build to
    * finish and then starts the date and time labels, resumes the controller and installs the
    * record-key listener.
    */
   public void restOfStartScreen() 
   {
      // This runs after the constructor in a separate thread to 
      // avoid blocking the Swing thread
      // This is used for initialization tasks that should not block GUI responesiveness
      Thread t = new Thread (new Runnable() {
      	public void run() 
      	{
      		// Wait until the main init() thread is completed before filling in the rest of the GUI as the
      		// main init() thread must be initialized before operating fully on its data.
      		synchronized(IdleScreenImpl.this)
      		{
      			// Checking runner and waiting while holding the same monitor that runner takes to
      			// clear itself means the notifyAll cannot be missed: if the build already
      			// finished, runner is null and no wait happens.
      			try{ if(null != runner) IdleScreenImpl.this.wait();}catch(InterruptedException e){e.printStackTrace();}	
      			dateLabel.start();
      			timeLabel.start();
      		
	         // A screen already cleaned (replaced) has no controller left and is not resumed.
	         if(idleController != null) 
	         {
		         resume();
		         
		         Window w = SwingUtilities.getWindowAncestor(getContentPane());
		         myMappedRecordKeyListener = MappedRecordKeyListener.addRecordKeyListener(w, IdleScreenImpl.this);         
	         }
      		}
	         // Runs after the build, so the network labels exist and the synchronized method does
	         // not return early.
	         setIdleScreenNetworkText();      	
      	}
      });
      
      t.setPriority(Thread.NORM_PRIORITY);
      t.start();
   }
   
   /**
    * The empty home menu bar is installed at once so the frame has a bar before the runner thread
    * fills it; all other building happens off the calling thread.
    */
   protected void initComponents()
   {
      setTitle(null);
      getContentPane().setLayout(new BorderLayout());
      
     homeMenuBar = new JMenuBar();

      setJMenuBar(homeMenuBar);

      // The resource bundle may already be loaded by setLockForAppButtons, so it is loaded only
      // when still null; the panels must be built after loadIcons because they use the icons.
      runner = new Thread (new Runnable() {
         public void run() 
         {
        	 if (resources == null)
        		 resources = ResourceBundle.getBundle("org/taldeTra/idle/resources");
        	 loadIcons();
    		 JPanel statusPanel = createStatusPanel();
    		 getContentPane().add(statusPanel, BorderLayout.SOUTH);
    		    
    		 JPanel topPanel = createTopPanel();
    		 getContentPane().add(topPanel, BorderLayout.NORTH);
    		    
    		 JPanel appsPanel = createAppsPanel();
    		 getContentPane().add(appsPanel, BorderLayout.CENTER);
    		 ComponentType.setComponentType(appsPanel, 3);
    		    
    		 //Add set up menu
    		 if(keyLocked)	setLockForAppButtons(true);
    		 else			setupMenu();
    		    
    		 // Waking waiters and clearing runner inside one synchronized block ensures that a
    		 // thread entering a wait check afterwards sees null and does not block.
    		 synchronized(IdleScreenImpl.this)
    		 {
    			 IdleScreenImpl.this.notifyAll();
    			 runner = null;
    		 }
         }
      });
      
      runner.setPriority(Thread.NORM_PRIORITY);
      runner.start();
            
   }
   
   private JComponent createDateTimePanel()
   {
	  dateLabel = new DateLabel(DateFormat.getDateInstance(DateFormat.MEDIUM));
	  timeLabel = new DateLabel(DateFormat.getTimeInstance(DateFormat.SHORT));
	  Font font = FontResources.getDateTimeFont();
	  dateLabel.setFont(font);
	  timeLabel.setFont(font);
	  dateLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
	  timeLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
	  timeLabel.setHorizontalAlignment(SwingConstants.TRAILING);
	  dateLabel.setHorizontalAlignment(SwingConstants.TRAILING);
	  
	  return null;
   }
   
   protected abstract JPanel createAppsPanel();
  
   protected abstract JPanel createStatusPanel();
   
   protected void loadIcons() {
      ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
      brandIcon = (Icon) ts.getThemeObject(BRAND_ICON_THEME_NAME, Icon.class);
      voicemailIcon = (Icon) ts.getThemeObject("idle.voiceMail", Icon.class);
      missedCallIcon = (Icon) ts.getThemeObject("phone.titlebar.missed", Icon.class);
      messagesIcon = (Icon) ts.getThemeObject("idle.unreadMsgs", Icon.class);
      vmCheckIcon = (Icon) ts.getThemeObject("idle.hasVoicemail", Icon.class);
      allCallsForwardedIcon = (Icon) ts.getThemeObject("idle.allcallsForwarded", Icon.class);
   }

   /**
    * createDateTimePanel must run first because it creates dateLabel and timeLabel, which are
    * added to the rows below.
    */
   protected JPanel createTopPanel() {
      JPanel topPanel = new JPanel();
      topPanel.setFocusable(false);
      topPanel.setLayout(new BorderLayout());

      createDateTimePanel();

      // Initial cell-broadcast text comes from the controller; later updates arrive through
      // setCellBroadcastMessage.
      cbLabel = new JLabel(idleController.getCellBroadcastMessage(),SwingConstants.LEFT);
      cbLabel.setFont(FontResources.getCellBroadcastMsgFont());
      cbLabel.setFocusable(false);

      // Add "All Calls Forward Active" indicator
      allCallsForwardedLabel = new JLabel();
      allCallsForwardedLabel.setFocusable(false);
      PhoneSvc phoneService = PhoneServiceDialerProxy.getPhoneService();
      // The forwarding icon is set from the current GSM state once, and PhoneEventListener keeps
      // it up to date after registration.
      if (phoneService.getGSMState().getAllCallsForwarded())
      	 allCallsForwardedLabel.setIcon(allCallsForwardedIcon);
      phoneService.registerEventListener(16,
                                         new PhoneEventListener());
	  
	  nwLabel1 = new NetworkLabel(resources);
	  nwLabel1.setFont(FontResources.getDisplayStringOneFont());
	  nwLabel1.setFocusable(false);
	  
      nwLabel2 = new JLabel(" ");
      nwLabel2.setFont(FontResources.getDisplayStringTwoFont());
      nwLabel2.setFocusable(false);      
      
      // Layout is three rows: network line one with the date, network line two with the time, then
      // the cell-broadcast text with the forwarding icon on the right.
      JPanel datePanel = new JPanel();
      datePanel.setLayout(new BorderLayout());
      datePanel.add(nwLabel1, BorderLayout.WEST);
      datePanel.add(dateLabel, BorderLayout.EAST);
      
      JPanel timePanel = new JPanel();
      timePanel.setLayout(new BorderLayout());
      timePanel.add(nwLabel2, BorderLayout.WEST);
      timePanel.add(timeLabel, BorderLayout.EAST);
      
      topPanel.add(datePanel, BorderLayout.NORTH);
      topPanel.add(timePanel, BorderLayout.CENTER);

      JPanel cbPanel = new JPanel();
      cbPanel.setLayout(new BorderLayout());
      cbPanel.add(cbLabel, BorderLayout.CENTER);
      cbPanel.add(allCallsForwardedLabel, BorderLayout.EAST);
      topPanel.add(cbPanel, BorderLayout.SOUTH);
      
      // Each label is started only when it exists; dateTimeLabel is never assigned in this class,
      // so it depends on a subclass.
      if(dateTimeLabel != null) dateTimeLabel.start();
      if(dateLabel != null) dateLabel.start();
      if(timeLabel != null) timeLabel.start();
      setIdleScreenNetworkText();
      return topPanel;
   }

   /**
    * Sets up main menu that appears at bottom of Idle when its in an unlocked state
    */
   protected void setupMenu() {
      // Menus are built only once; on later calls, such as after an unlock, the existing home bar
      // is just reinstalled in place of the lock bar.
      if (homeMenuBar.getMenuCount() == 0) {
		   JMenu menu = ScreenMenus.createSingleMenu(resources.getString("Menu"),
		                                             HOME_CMD, this);
		
		   JMenu optionsMenu = new JMenu(resources.getString("Options"));
		   // The Lock item appears only when the form-factor system property is "bar" or "slider".
		   String cmdName = System.getProperty("com.taldeTra.hw.formfactor");
		   
		   if(cmdName.equals("bar") || cmdName.equals("slider")) {
		       //add a lock item into the options menu
		       ScreenMenus.addMenuItem(optionsMenu,
		                               resources.getString("Lock"),
		                               LOCK_CMD,
		                               this);
		   }
		   
		   optionsMenu.add(createProfileMenu());
		   
		   if (ourAppMgr == null)
		   	  ourAppMgr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);
		   if (ourAppMgr != null)
		   {
		      TaldeTraAppDescriptor activeAppsDesc = ourAppMgr.lookupDesc("sb:///org_taldeTra_active_apps_demo/bundle.jnlp");
	          // Active Apps is listed only when its descriptor is found and is not a component;
	          // actionPerformed repeats the same check before launching.
	          if ((activeAppsDesc != null) && (!activeAppsDesc.isComponent()))
		         ScreenMenus.addMenuItem(optionsMenu,
		   	                             resources.getString("ActiveApps"),
		   	                             ACTIVE_APPS_CMD,
		   	                             this);
		   }
		   
		   ScreenMenus.addMenuItem(optionsMenu,
		                           resources.getString("Bluetooth"),
		                           BLUETOOTH_CMD,
		                           this);
		
		   ScreenMenus.addMenuItem(optionsMenu,
		                           resources.getString("Calllog"),
		                           CALL_LOG_CMD,
		                           this);
		
		   ScreenMenus.addMenuItem(optionsMenu,
		                           resources.getString("Voicemail"),
		                           VOICEMAIL_CMD,
		                           this);
		
		   ScreenMenus.addMenuItem(optionsMenu,
		                           resources.getString("Customize"),
		                           CUSTOMIZE_CMD,
		                           this);
		
		   ScreenMenus.addMenuItem(optionsMenu,
		                           resources.getString("FlightMode"),
		                           FLIGHT_ON_CMD,
		                           this);
		   // Navigation menu
		   optionsMenu.add(createNavMenu());
		   
		   ScreenMenus.addMenuItem(optionsMenu,
		                           resources.getString("Help"),
		                           IA_HELP_CMD,
		                           this);
		   
		   homeMenuBar.add(menu);
		   homeMenuBar.add(optionsMenu);
      } else
    	  setJMenuBar(homeMenuBar);
   }

   private JMenu createNavMenu() {
      JMenu navMenu = new JMenu(resources.getString("Mode"));

      JMenuItem navigation = ScreenMenus.createSingleMenu(
                          resources.getString("Navigation"),
                          MODE_NAV_CMD, this);
      navMenu.add(navigation);
   
      JMenuItem shortcut = ScreenMenus.createSingleMenu(
                          resources.getString("Shortcut"),
                          MODE_SHORT_CMD, this);
      navMenu.add(shortcut);

      return navMenu;
   }

   private JMenu createProfileMenu() {
      JMenu profileMenu = new JMenu(resources.getString("Profile"));
      JMenuItem next = null;

      next = ScreenMenus.createSingleMenu(resources.getString("Silent"),
                                          SILENT_CMD, this);
      profileMenu.add(next);

      next = ScreenMenus.createSingleMenu(resources.getString("Vibrate"),
                                          VIBRATE_CMD, this);
      profileMenu.add(next);

      next = ScreenMenus.createSingleMenu(resources.getString("VibrateRing"),
                                          VIBRATE_RING_CMD, this);
      profileMenu.add(next);

      next = ScreenMenus.createSingleMenu(resources.getString("Normal"),
                                          NORMAL_CMD, this);
      profileMenu.add(next);

      next = ScreenMenus.createSingleMenu(resources.getString("Loud"),
                                          LOUD_CMD, this);
      profileMenu.add(next);

      next = ScreenMenus.createSingleMenu(resources.getString("MyProfile"),
                                          MY_PROFILE_CMD, this);
      profileMenu.add(next);
      
      return profileMenu;
   }

   /**
    * Always reports the key as consumed. The record key is swallowed outright; Send dials only
    * when the superclass did not handle it and the keys are unlocked; the short record key
    * launches the camera app.
    */
   public boolean handleKey(int modifiers, int keyCode) {
      if (keyCode == MappedRecordKeyListener.VK_THAT_REPRESENTS_RECORD)
         return true;

      if (false == super.handleKey(modifiers, keyCode)) {
         if (keyCode == MappedSendKeyListener.VK_THAT_REPRESENTS_SEND) {
            if (!keyLocked) {
               return handleSendKeyInTheDefaultWay();
            }
         } else if(keyCode == MappedRecordKeyListener.VK_THAT_REPRESENTS_SHORT_RECORD) {
      	 MappedSendKeyHandlerScreen.launchApp("sb:///org_taldeTra_camera_app/bundle.jnlp");
      	}
      }
      
      return true;
   }

   
   /**
    * Dispatches menu and soft-key commands by their action-command string; unknown commands do
    * nothing.
    */
   public void actionPerformed(ActionEvent event) {
      String cmd = event.getActionCommand();

      if (HOME_CMD.equals(cmd)) {
    	  ContentManager newCm = (ContentManager)TaldeTraPlatform.getService(ContentManager.class);
         newCm.launch(URI.create(""), "open", "application/vnd.taldetra.menu");
      } else if (CALL_LOG_CMD.equals(cmd)) {
         CallLogMgr.displayCallLog("application/vnd.taldetra.all-calls");
      } else if (ACTIVE_APPS_CMD.equals(cmd)) {
         if (ourAppMgr == null)
   	  	    ourAppMgr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);
         if (ourAppMgr != null) {
            TaldeTraAppDescriptor activeAppsDesc = ourAppMgr.lookupDesc("sb:///org_taldeTra_active_apps_demo/bundle.jnlp");
            if ((activeAppsDesc != null) && (!activeAppsDesc.isComponent()))
   	        ourAppMgr.launch(activeAppsDesc);
         }
      } else if (VOICEMAIL_CMD.equals(cmd)) {
		  idleController.dialVoicemail();
		} else if (IA_HELP_CMD.equals(cmd)) {
	 	  showHelp();
		} else if (SILENT_CMD.equals(cmd)) {
	  	  setProfile("silent");
		} else if (VIBRATE_CMD.equals(cmd)) {
	  	  setProfile("vibrate");
		} else if (VIBRATE_RING_CMD.equals(cmd)) {
	  	  setProfile("vibrateAndRing");
		} else if (NORMAL_CMD.equals(cmd)) {
	  	  setProfile("normal");
		} else if (LOUD_CMD.equals(cmd)) {
	  	  setProfile("loud");
		} else if (FLIGHT_ON_CMD.equals(cmd)) {
	  	  // The flight item toggles the profile. For example, from "loud" it stores lastMode
	  	  // "loud" and switches to "airplane"; pressed again, it reads lastMode and switches back
	  	  // to "loud".
	  	  if (!getCurrentProfile().equals("airplane")) {
	  	     setLastMode(getCurrentProfile());
		     setProfile("airplane");
			 new PopupWindow(resources.getString("FlightModeOn"),
	                	 	 2);
	  	  } else {
		     setProfile(getLastMode());
			 new PopupWindow(resources.getString("FlightModeOff"),
					 	 	 2);
	  	  }
		} else if (FLIGHT_OFF_CMD.equals(cmd)) {
	  	  setProfile(getLastMode());
		} else if (AIRPLANE_CMD.equals(cmd)) {
	  	  setProfile("airplane");
		} else if (MY_PROFILE_CMD.equals(cmd)) {
	  	  setProfile("user");
		} else if(CUSTOMIZE_CMD.equals(cmd)) {
		  // Customize is forwarded to the screen owner rather than handled here.
		  screenOwner.commandRequest(cmd, null);
		} else if(LOCK_CMD.equals(cmd)) {
		  lockKeys();
		} else if(BLUETOOTH_CMD.equals(cmd)) {
		  // Bluetooth toggling runs on its own thread so the service call and popup do not block
		  // the event dispatcher.
		  new Thread(new ToothStarter()).start();
		} else if(MODE_NAV_CMD.equals(cmd)) {
		  setNavMode("Navigation");
		} else if(MODE_SHORT_CMD.equals(cmd)) {
		  setNavMode("Shortcut");
		} else if(UNLOCK_CMD.equals(cmd) || UNLOCK2_CMD.equals(cmd)) {
		  // A soft key pressed by its key has reached handleArrowKey already; its step check
		  // lets each unlock step run once.
		  handleArrowKey(UNLOCK_CMD.equals(cmd) ? 112 : 115);
		}
	   
     }//EO actionPerformed()
   
   /**
    * Flips the Bluetooth state and shows a popup with the outcome. The service's current state 1
    * leads to a request for 2; any other value leads to a request for 1.
    */
   private static final class ToothStarter implements Runnable {
      public void run() {
      int ok = 1;
         BluetoothSvc tooth = (BluetoothSvc)
            TaldeTraPlatform.getService(BluetoothSvc.class);

         // toggle: 1 is on, 2 is off
         int stateSetting =
            (1 != tooth.getBluetoothState()
               ? 1 : 2);

         // ok stays 1 only when setBluetoothState throws neither exception, and only then is the
         // On or Off message chosen from the requested state.
         try {
			tooth.setBluetoothState(stateSetting);
		} catch(BluetoothStateException bsxe) {
            ok = 0;
	        System.err.println("IdleScreenImpl.ToothStarter(): bsxe[" + bsxe.getMessage()
		    + ':' + stateSetting + "]");
         } catch(IllegalArgumentException iaex) {
            ok = 0;
            System.err.println("IdleScreenImpl.ToothStarter(): iaex[" + iaex.getMessage()
              + ':' + stateSetting + "]");
         }
	     ResourceBundle r = ResourceBundle.getBundle("org/taldeTra/idle/resources");
	     String msg;
	   	
         if (1 == ok)
            msg = (1 == stateSetting
                   ? r.getString("BluetoothOn")
	               : r.getString("BluetoothOff"));
		 else
            msg = r.getString("BluetoothToggleFailed");
		      
	     new PopupWindow(msg);
      }
   }

   /**
    * Locks the screen flag, the device keyboard and the controller's key handler, then swaps in
    * the lock menu.
    */
   public void lockKeys() {
	   keyLocked = true;
	   Keyboard.lock();
	   idleController.getKeyHandler().setKeyLock(true);
	   setLockForAppButtons(true);
   }
   
   /**
    * Both steps run under the screen monitor. The first step shows the second-step soft key and
    * starts or restarts the 5-second timer; the second step clears every lock and restores the
    * home menu.
    */
   void processUnlockCommands(String cmd) {
	   synchronized(this) {
	     
	      // Menu visibility is changed through invokeLater because this can be called off the
	      // event dispatch thread.
	      if (UNLOCK_CMD.equals(cmd)) {
	    	 //Swap out lock menu
	    	 EventQueue.invokeLater(new Runnable() {
	    		public void run() {
	    			leftLockMenu.setVisible(false);
	    			rightLockMenu.setVisible(true);	    			
	    		}});
	         new PopupWindow(resources.getString("Unlock2Msg"), 2);
		     if (lockTimer == null) {
		    	 lockTimer = new Timer(5000, new LockListener());
		    	 lockTimer.setInitialDelay(5000);
		         lockTimer.start();
		     }
		     else
		     {
		    	 lockTimer.setInitialDelay(5000); // first event should be at the five seconds
		    	 lockTimer.restart();
		     }
		     unlock1State = true;
		     
	   	  } else if (UNLOCK2_CMD.equals(cmd)) {
		     // Relies on lockTimer created by the first step; handleArrowKey only sends
		     // UNLOCK2_CMD while unlock1State is true, which is set after the timer exists.
		     lockTimer.stop();
		     idleController.getKeyHandler().setKeyLock(false);
		     keyLocked = false;
		     setLockForAppButtons(false);
		     Keyboard.unlock();
		     
		     // After unlocking, a paused idle xlet is sent to the back; otherwise an app recorded
		     // as auto-locked is launched and that record cleared so it launches only once.
		     if (IdleXlet.getPausedState()) {
		    	screenOwner.commandRequest(TO_BACK_CMD, null);
		     }
		     else if (IdleXlet.getAutolocked() != null) {
		    	launchApp(IdleXlet.getAutolocked());
		    	IdleXlet.setAutolocked(null);
		     }
	     }
      }
   }
   
   /**
    * On the timer's first firing while running, it stops the timer and restores the step-one menu,
    * so the second soft key must be pressed within 5 seconds of the first.
    */
   private class LockListener implements ActionListener {
	   public void actionPerformed(ActionEvent event) {
		  String str = event.getActionCommand();
	      synchronized(this) {
	    	 // The running check comes first, so the command string is only compared when the
	    	 // timer has stopped.
	    	 if(!lockTimer.isRunning() && (true == str.equals(UNLOCK_CMD) || true == str.equals(UNLOCK2_CMD))) {
	    		processUnlockCommands(str);
	    		return;
	    	 }
	    	 if (lockTimer.isRunning()) {
	    		 lockTimer.stop();
		         leftLockMenu.setVisible(true);
		         rightLockMenu.setVisible(false);
		         unlock1State = false;
	    	 }
	      }
	   }
   }

   /**
    * Syncs the screen with an external lock state. If the handler is locked and an unlock is
    * requested, the handler and menu unlock; if only the screen flag is still set, just the flag
    * is cleared; a lock request acts only when keyLocked is already true.
    */
   public void keysLock(boolean isLocked) {
       if (lockTimer != null && lockTimer.isRunning())
		   lockTimer.stop();

	   if (!isLocked && idleController.getKeyHandler().isKeyLocked()) {
           //unlock screen
		   idleController.getKeyHandler().setKeyLock(isLocked);
           setLockForAppButtons(false);
       }
       else if (!isLocked && !idleController.getKeyHandler().isKeyLocked() && keyLocked) {
    	   //unlock handler
           keyLocked = false; //should have been unlocked earlier
       }
       else if (isLocked && keyLocked) {
    	   //lock screen/handler
    	   Keyboard.lock();
           idleController.getKeyHandler().setKeyLock(isLocked);
           setLockForAppButtons(true);
       }
   }

   //create menu for lock state
   public void setLockForAppButtons(final boolean l) {
       // Synchronizes on the screen; the lock menus are created with the screen as their action
       // listener, so their clicks return through actionPerformed.
       synchronized(this) {
    	 if(l == true) {
            // The lock bar is built lazily once and reused; the bundle may be loaded here first if
            // locking happens before the runner thread loads it.
            if(lockMenuBar == null) {
               if(resources == null) resources = ResourceBundle.getBundle("org/taldeTra/idle/resources");
               String unlockString = resources.getString("Unlock");
               leftLockMenu = ScreenMenus.createSingleMenu(unlockString, IdleScreenImpl.UNLOCK_CMD, this);
               unlockString = resources.getString("Unlock2");
               rightLockMenu = ScreenMenus.createSingleMenu(unlockString, IdleScreenImpl.UNLOCK2_CMD, this);
               lockMenuBar = new JMenuBar();
               lockMenuBar.add(leftLockMenu);
               lockMenuBar.add(rightLockMenu);
            }
            
			// Each lock starts at step one: the right (second-step) menu is hidden and the left
			// one shown.
			EventQueue.invokeLater(new Runnable() {
			    public void run() {
			       setJMenuBar(lockMenuBar);
			       rightLockMenu.setVisible(false);
			       leftLockMenu.setVisible(true);
			    }});
    	 } else {
    		 // Unlocking reinstalls the home bar through setupMenu on the event thread.
    		 EventQueue.invokeLater(new Runnable() {
    			 public void run() {
    				 setupMenu();
    			 }});
    	 }
        }
  }
   
   /**
    * Reads lastMode from the "org.taldeTra.idle" settings set; if reading fails or the key is
    * absent, "normal" is returned.
    */
   private String getLastMode() {
	  String mode = null;
	  Properties p = null;
	   
	  SettingsService _settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
	  try {
    	 p = _settingsService.get("org.taldeTra.idle");
      } catch(Exception e) {
   	     System.out.println("No Settings");
   	     p = new Properties();
      }
	  mode = p.getProperty("lastMode");
	  if (mode == null)
		 mode = "normal";
		   
	  return mode;
   }
   
   protected void setLastMode(String lastmode) {
	  Properties p;
	  SettingsService _settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
	  try {
    	 p = _settingsService.get("org.taldeTra.idle");
      } catch(Exception e) {
   	     System.out.println("No Settings");
   	     p = new Properties();
      }
	  // This is a read-modify-write of the whole "org.taldeTra.idle" settings set, so other keys
	  // such as "idle_mode" are kept. If the read fails, a fresh set is written holding only this
	  // key.
	  p.setProperty("lastMode", lastmode);
	  _settingsService.put("org.taldeTra.idle", p);
   }
   
   /**
    * Same read-modify-write as setLastMode, storing the "idle_mode" key with "Navigation" or
    * "Shortcut".
    */
   protected void setNavMode(String mode) {
      Properties p;

      SettingsService _settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
      try {
         p = _settingsService.get("org.taldeTra.idle");
      } catch(Exception e) {
         System.out.println("No Settings");
         p = new Properties();
      }
      p.setProperty("idle_mode", mode);
      _settingsService.put("org.taldeTra.idle", p);
   }

   /**
    * The active profile name comes from the phone mode settings; any exception or a missing name
    * yields "normal".
    */
   protected String getCurrentProfile() {
	  String profile = null;
	  SettingsService _settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
	  try {  
		 profile = PhoneSettingsListener.getModeSettings().getProperty("name");
	  } catch (Exception e) {
		 e.printStackTrace();
	  }
		  
	  if (profile == null) 
		 profile = "normal";
		  
	  return profile;
   }
   
   /**
    * Returns true only when a profile switch was requested, that is when the current name is
    * missing or differs; an unknown profile prints the stack trace and returns false.
    */
   protected boolean setProfile(final String profileName) {
	  boolean result = false;
	  SettingsService _settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);

	  try {
	     String currentProfile = PhoneSettingsListener.getModeSettings().getProperty("name");;
	     if (currentProfile == null || !currentProfile.equals(profileName)) {
	    	 _settingsService.setActiveProfile("net.taldeTra.svc.phone.mode", profileName);
	    	 result = true;
	         // The radio change runs on a new thread because setRadioPowerState waits for a phone
	         // reply and may show popups.
	         new Thread() {{ setPriority(Thread.NORM_PRIORITY); }
	    	 	public void run() {
		    	 	setRadioPowerState(profileName);	    	 
	         }}.start();
	     }
	  } catch (NoSuchProfileException npe) {
	     npe.printStackTrace();
	  }       
	  
	  return result;
   }//EO setProfile()

   /**
    * Maps the profile to a radio state: "airplane" (in any letter case) asks for "radio_off" when
    * the phone lists it as supported, otherwise "service_only"; every other profile asks for
    * "radio_on".
    */
   void setRadioPowerState(final String profileName) {
       PhoneReply pr;
	   if(profileName.equalsIgnoreCase("airplane")) {
           if ((Arrays.asList(PhoneServiceDialerProxy.getInstance().getRadioPowerStatesSupported().getPayloadArray())).contains("radio_off")) {
  	    	   pr = PhoneServiceDialerProxy.getInstance().setRadioPowerState("radio_off",null,null);
           }
  	       else {
  	    	   pr = PhoneServiceDialerProxy.getInstance().setRadioPowerState("service_only",null,null);
  	       }
       } else {
           pr = PhoneServiceDialerProxy.getInstance().setRadioPowerState("radio_on", null, null);
       }
	   
	   // A null reply is reported as a timeout; a reply whose error code is not -1, 10 or 32 shows
	   // its error message in the failure text.
	   if(pr == null) {
		   new PopupWindow(resources.getString("TimedOut"), 4);
	   } else if (pr instanceof PhoneReply) {
	   	   int errorCode = pr.errorCode();
           if(errorCode != -1
				&& errorCode != 10
				&& errorCode != 32) {
	   		   String errorMsg = MessageFormat.format (resources.getString("RadioStateChangeFailureXXX"),
	                                                   new String[] {pr.getErrorMsg()});
			   new PopupWindow(errorMsg, 4);
		   }// EO IF radio power state set wasn't successful
	    }// EO IF radio power state return payload is a PhoneReply
	}//EO setRadioPowerState

	/**
	 * Shows the voicemail check icon for any positive count and removes it for zero or negative
	 * counts; vmCheckLabel must have been created by a subclass.
	 */
	public void setVoiceMessagesText(int numMessages) {
		if(numMessages > 0) {
			vmCheckLabel.setIcon(vmCheckIcon);
		} else {
			vmCheckLabel.setIcon(null);
		}
	}

	/**
	 * Positive counts are shown as numbers and zero as a single space; negative counts leave the
	 * label unchanged, as does a missing label.
	 */
	public void setMissedCallText(int nbrMissedCalls) {

		if(missedCallLabel != null) {
			if(nbrMissedCalls > 0) {
				missedCallLabel.setText(String.valueOf(nbrMissedCalls));
			} else if(nbrMissedCalls == 0) {
				missedCallLabel.setText(" ");
			}
		}

	}

	public void setMessagesText(int numMessages) {
		if(messagesLabel != null) {
			if(numMessages > 0) {
				messagesLabel.setText(String.valueOf(numMessages));
			} else if(numMessages == 0) {
				messagesLabel.setText(" ");
			}
		}
	}

	/**
	 * Rebuilds both network lines. The order of checks is: no SIM, then radio not on, then the
	 * names reported by GSMEventHandler. It returns immediately if the labels are not yet built.
	 */
	public synchronized void setIdleScreenNetworkText() {
		// make sure we have done initComponents before getting here
		while(nwLabel1 == null || nwLabel2 == null)
			return;

		nwLabel1.setText("");
		nwLabel2.setText("");

		String currentProfile = null;
		currentProfile = PhoneSettingsListener.getModeSettings().getProperty("name");

		// if the SIM card is NOT inserted
		if(!PhoneServiceDialerProxy.getInstance().isSIMinserted()) {
			// Without a SIM, line one says so and line two shows emergency-only when the radio
			// state is 1, or flight mode for the airplane profile.
			nwLabel1.setText( resources.getString("NoSIMLabel") );
			if (GSMEventHandler.getInstance().getRadioPowerState() == 1)
				nwLabel2.setText( resources.getString("EmergencyCallsOnly") );
			else if ("airplane".equalsIgnoreCase(currentProfile))
				nwLabel2.setText( resources.getString("FlightMode") );
			return;
		}

		// if the radio is not on
		if( GSMEventHandler.createInstance(this.screenOwner).getRadioPowerState() != 1 ) {
			// With the radio not in state 1, line one shows no network and line two shows flight
			// mode only under the airplane profile.
			nwLabel1.setText( resources.getString("NoNetwork") );
			if ("airplane".equalsIgnoreCase(currentProfile))
				nwLabel2.setText( resources.getString("FlightMode") );
			return;
		}

      String networkName = "";
      String networkName2 = "";
      String iccID = "";
      int registrationStatus = 0;
      if (GSMEventHandler.getInstance() != null) {
         networkName = GSMEventHandler.getInstance().getIdleDisplayStringOne();
         networkName2 = GSMEventHandler.getInstance().getIdleDisplayStringTwo();
         registrationStatus = GSMEventHandler.getInstance().getRegistrationStatus();
         GSMEventHandler.getInstance().getCurrentOperatorName();
      }
        
      //do translation of "Searching", "No Network", if necessary
      String roaming = null;
      // The else binds to the registration-status test, so "Searching" or "NoNetwork" with status
      // 3 sets line two to emergency-only and leaves line one as raw text; with any other status
      // the raw text is localized.
      if(networkName != null)
         if(networkName.equals("Searching") || networkName.equals("NoNetwork"))
         if(registrationStatus == 3) 
            networkName2 = resources.getString("EmergencyCallsOnly");
         else
            networkName = localizeDisplayString(networkName);
      boolean roamingOn = false;
      //timer is alive?
      if(nwNameTimer != null) {
         // Any scrolling started by setNetworkNameScrollingText is cancelled on each refresh.
         nwNameTimer.stop();
         nwNameTimer = null;
      }
      // Status 5 replaces line two with the localized Roaming text, overriding the names read
      // earlier.
      if(registrationStatus == 5)
         networkName2 = localizeDisplayString(ROAMING);
      // When line two is emergency-only, line one stays blank rather than showing the search text.
      if(networkName2.equals(resources.getString("EmergencyCallsOnly")))
      {
    	  // If emergency calls only is displayed as the network status, do not show "Searching"
      }
      else
    	  nwLabel1.setText(networkName);
      // Line two is filled only when it differs from line one, so an identical name is not shown
      // twice.
      if(!networkName2.equals(networkName) && !roamingOn)
         nwLabel2.setText(networkName2);
      
	  // The NetworkLabel's own timer runs only while line one shows the localized "Searching"
	  // text, and is cleaned otherwise.
	  if( nwLabel1.getText().equals(localizeDisplayString("Searching")))
	      nwLabel1.startTimer();
	  else
	      nwLabel1.cleanTimer();
	}

	/**
	 * Starts one 3-second timer that swaps line two between the two strings; if line two holds
	 * something else it shows the first string. It does nothing while a timer already exists.
	 */
	private void setNetworkNameScrollingText(final String one, final String two) {
		if(nwNameTimer == null) {
			nwNameTimer = new Timer(NW_TIMER_INTERVAL, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String item;
					//change display text if in scroll mode
					String currentText = nwLabel2.getText();
					if(currentText.equals(one)) item = two;
					else if(currentText.equals(two)) item = one;
					else item = one;
					nwLabel2.setText(item);
				}
			});
			nwNameTimer.start();
		}
	}
	
	/**
	 * Only "Roaming", "Searching" and "NoNetwork" are looked up in the bundle; other strings,
	 * null, or a missing key come back unchanged.
	 */
	private String localizeDisplayString(String string) {
	        String localizedStr = string;
	        if(localizedStr != null &&
	        	 (localizedStr.equals(ROAMING) || localizedStr.equals("Searching") ||
	        		localizedStr.equals("NoNetwork")) ) {
	        	try {
			        localizedStr = resources.getString(string);
	            }
	            catch(MissingResourceException mre) {
	            }
	        }
		return localizedStr;
	}//EO localizedDisplayString
		
	/**
	 * cbLabel exists only after createTopPanel has run.
	 */
	public void setCellBroadcastMessage(String cbMsg) {
		cbLabel.setText(cbMsg);
	}
	
	/**
	 * Waits for the init thread before stopping labels; clearing idleController tells a pending
	 * restOfStartScreen not to resume this screen.
	 */
	public void restOfClean() {
		waitForCompletedInit();
		dateLabel.clean();
		timeLabel.clean();

		idleController.cleanup();
		idleController = null;
		if(null != myMappedRecordKeyListener) {
			myMappedRecordKeyListener.removeKeyListener();
			myMappedRecordKeyListener = null;
		}
	}

	public void showHelp()
	{
	}
	
	protected void showHelp(String page) {
		screenOwner.commandRequest(IA_HELP_CMD, page);
	}

   public void setPhoneKeyHandler(PhoneKeyHandler phk) {
      idleController.setPhoneKeyHandler(phk);
   }

   /**
    * Stops each clock and network timer that exists; key listeners are paused separately by
    * pauseKeyListeners.
    */
   public void pause()
   {
      if (dateLabel != null) dateLabel.stop();
      if (timeLabel != null) timeLabel.stop();
      if (dateTimeLabel != null) dateTimeLabel.stop();
      if(nwNameTimer != null) nwNameTimer.stop();
   }

 	/**
 	 * The clocks, controller and superclass resume only after the init thread has finished; before
 	 * that, restOfStartScreen performs the resume itself.
 	 */
 	public void resume()
 	{
 		if(nwNameTimer != null) nwNameTimer.restart();

 		if (runner == null)
 		{
 	 		dateLabel.start();
 	 		timeLabel.start();
 	        idleController.startController();
 	        idleController.unpause();
 	        super.resume();
 		}
 	}

 	public void resume(PhoneKeyHandler phk) {
 		setPhoneKeyHandler(phk);
 		resume();
 	}

   /**
    * The superclass key listeners pause before the controller; resumeKeyListeners undoes both
    * through resume.
    */
   public void pauseKeyListeners()
   {
      super.pause();
      idleController.pause();
   }

   public void resumeKeyListeners()
   {
      resume();
   }

   protected void setTooltipText(String str) {
   }
	
	/**
	 * The voice tag is a handle string. A handle whose preferred access is "email" is ignored, as
	 * is an empty or missing preferred number; otherwise the number is sent to the screen owner as
	 * a speed-dial command.
	 */
	protected void dialNumberForVoiceTag(Object voiceTag) {
	    String str = (String)voiceTag;
	    InformationService infoSvc = (InformationService)
	        TaldeTraPlatform.getService(InformationService.class);
	    Handle handle = null;

	    try {
	        handle = infoSvc.getHandle(str);
	        String attrib = "PREFERRED_ACCESS";
	        if("email".equals(handle.getAttribute(attrib)))
	            return;//do nothing if preferred access is email
	        String dialStr = handle.getAttribute("PREFERRED_NUMBER");
	        if (null != dialStr && dialStr.length() > 0) {
		  	   screenOwner.commandRequest(IA_SPEED_DIAL_CMD,
		                                      dialStr);
	        }
	    } catch (InformationServiceException ise) {
		   ise.printStackTrace();
	    } catch (URISyntaxException urise) {
		   urise.printStackTrace();
	    }
	}
	
	/**
	 * Acts only while the key handler is locked. In step one, LSK advances and any other key shows
	 * the unlock help popup; in step two, only RSK completes the unlock.
	 */
	public void handleArrowKey(int keyCode) {
      if(idleController.getKeyHandler().isKeyLocked() == true) {
         if(unlock1State == false) {
            if(keyCode == PhoneKeyHandler.LSK)
               processUnlockCommands(UNLOCK_CMD);
            else if(!lockHelpPopupShowing) {
               // The flag is reset by the popup's close callback, so only one help popup is
               // visible at a time.
               lockHelpPopupShowing = true;
               new PopupWindow(resources.getString("Unlock12Msg"),
                               2,
                               new PopupClosedListener() {
            	   							public void popupClosed() {
            	   			                 lockHelpPopupShowing = false;
            	   						}});
            }
         }
         else if(unlock1State == true) {
            if(keyCode == PhoneKeyHandler.RSK) {
               unlock1State = false;
               processUnlockCommands(UNLOCK2_CMD);
            }
         }
      }
   }

   /**
    * A null phone reference closes any alert and resets the emergency buffer. Otherwise a warning
    * pane showing the number is opened, and a 5-second timer closes it, replacing any earlier
    * timer.
    */
   public void showEmergencyAlert(String phoneRef) {
		// Without a phone reference just clean up and return.
		if(phoneRef == null) {
         stopAndClearEmergencyDialResources();
		   return;
		}
		
		final ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
   	JLabel emDialLabel = new JLabel(phoneRef, SwingConstants.CENTER);
   	Font f = FontResources.getThemeFont("font.dial", ts);
   	if(f != null)
   	    emDialLabel.setFont(f);
   	// The two null options give the pane no usable buttons, so it is closed by the timer or by
   	// stopEmergencyDialTimer.
   	emDialAlertPane = new JOptionPane(emDialLabel,
   		                               JOptionPane.WARNING_MESSAGE,
   		                               JOptionPane.DEFAULT_OPTION, null,
   		                               new Object[] {null, null});

   	emDialAlertPane.createInternalFrame(xletContainer,
   		                                 resources.getString("EmergencyDialWarning"));
            
      emerActionListener = new ActionListener() {
      	public void actionPerformed(ActionEvent event) {
      	   stopAndClearEmergencyDialResources();
      	}
      };
      // Start the dialog-close timer
      if (emDialTimer != null) emDialTimer.stop();
      emDialTimer = new Timer(5000, emerActionListener);
      emDialTimer.setInitialDelay(5000);
      emDialTimer.start();
   }

   public void stopEmergencyDialTimer() {
      stopAndClearEmergencyDialResources();
   }
   
	/**
	 * Called from the alert timer and from stopEmergencyDialTimer; it removes the listener and
	 * stops the timer before closing the pane, so a repeat firing cannot run it again.
	 */
	void stopAndClearEmergencyDialResources() {
      idleController.getKeyHandler().resetLockEmergencyBuffer();
      if (emDialTimer != null) {
         emDialTimer.removeActionListener(emerActionListener);
         emDialTimer.stop();
         emDialTimer = null;
      }
      // The pane is copied to a final local so the event-thread task closes the alert that existed
      // at this call.
      final JOptionPane pane = emDialAlertPane;
      if (pane != null)
      EventQueue.invokeLater(new Runnable() {
	      public void run() {
	         // Setting the value on the pane closes its internal frame, as a button press would.
	         pane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
	      }});
   }

	/**
	 * Same monitor-and-runner check as restOfStartScreen; it returns at once when init has already
	 * finished.
	 */
	void waitForCompletedInit()
	{
		synchronized(this)
		{
		    try{ if(null != runner) wait();}catch(InterruptedException e){e.printStackTrace();}	
		}
	}
	
	/**
	 * Trims only when the label has been laid out (width above 0); otherwise the full name is set.
	 * For example, on a 240-pixel-wide screen the limit is 120 pixels: characters are removed from
	 * the end until the text fits, then "..." is appended.
	 */
	public void trimNetworkName(final String nwname) {
	   String currentNetName = nwname;
	   if(nwLabel1.getWidth() > 0) {
	      boolean trimName = false;
	      while(nwLabel1.strWidth(currentNetName) > Toolkit.getDefaultToolkit().getScreenSize().width / 2) {
		      currentNetName = currentNetName.substring(0, currentNetName.length() - 1);
		      trimName = true;
	      }
	      if(trimName)
	         currentNetName += "...";
	   }
	   nwLabel1.setText(currentNetName);
	}
	
	/**
	 * Registered in createTopPanel; it reacts only to GSM state events whose changed value is 15,
	 * showing or clearing the forwarding icon to match the event.
	 */
	private class PhoneEventListener extends PhoneSvcEventListener {
	    public void processEvent(PhoneEvent status) {
        if (status instanceof GSMStateChangeEvent) {
        GSMStateChangeEvent gsmEvent = (GSMStateChangeEvent)status;
            if (gsmEvent.getChangedValue() == 15) {
      	       if (gsmEvent.getAllCallsForwarded())
      	          allCallsForwardedLabel.setIcon(allCallsForwardedIcon);
      	       else
      		      allCallsForwardedLabel.setIcon(null);
      	    }
         }
      }
   }

   /**
    * Flat icon button used by subclasses for the apps area; it is not focusable itself, and
    * callers show focus by calling updateFocus.
    */
   protected final class AppButton extends JButton {
      
      private String name;
      private Border transparentBorder;
      private Border focusBorder;
      private Insets overridingInsets;
      
      /** For launch buttons */
      public AppButton(final String appName, Icon icon, String name) {
         this.name = name;
         init(icon);
         addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               MappedSendKeyHandlerScreen.launchApp(appName);
            }
         });
      }
      
      public AppButton(Icon icon, String name) {
         this.name = name;
         init(icon);
      }
      
      /**
       * The transparent border copies the bevel's insets, so switching between focus and no focus
       * changes the look without resizing the button.
       */
      private void init(Icon icon) {
         overridingInsets = null;
         setContentAreaFilled(false);
         setIcon(icon);
         ThemeService ts = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
         focusBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                                            (Color)ts.getThemeObject("color.focus-a", Color.class),
                                            (Color)ts.getThemeObject("color.focus-b", Color.class));

         Insets insets = focusBorder.getBorderInsets(this);
         transparentBorder = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
         
         setBorder(transparentBorder);
         setHorizontalAlignment(SwingConstants.CENTER);
         setFocusable(false);
      }
      
      public String getName() {
         return name;
      }
      
      /**
       * The tooltip text goes through the outer setTooltipText, which does nothing in this class
       * unless a subclass overrides it.
       */
      public void updateFocus(boolean isFocusOwner) {
         if (isFocusOwner) {
            setBorder(focusBorder);
            setTooltipText(name);
         } else {
            setBorder(transparentBorder);
            setTooltipText(" ");
         }
      }
      
      public void setInsets(Insets insets) {
         overridingInsets = insets;
      }
      
      /**
       * Insets set through setInsets replace the border-derived ones; null restores normal
       * behaviour.
       */
      public Insets getInsets() {
         if (overridingInsets == null)
            return super.getInsets();
         
         return overridingInsets;
      }
      
      /**
       * Following the Swing contract, a supplied Insets object is filled in and returned instead
       * of allocating a new one; with no supplied object, the stored insets themselves are
       * returned.
       */
      public Insets getInsets(Insets insets) {
         if (overridingInsets == null)
            return super.getInsets(insets);
         
         if (insets == null)
            return overridingInsets;
         
         insets.bottom = overridingInsets.bottom;
         insets.top = overridingInsets.top;
         insets.left = overridingInsets.left;
         insets.right = overridingInsets.right;
         return insets;
      }
      
   }

}
