package org.taldeTra.preferences;

import java.awt.EventQueue;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

/**
 * Preference settings Xlet
 */
public class PreferenceSettingsXlet implements Xlet, ScreenOwner, ContentHandler
{
  /** XletContext. */
  private XletContext xletContext;

  /** The boot screen index */
  public static final int XLET_BOOT_SCREEN = 0;

  /** The edit component tree screen index */
  public static final int EDIT_SCREEN = 1;

    /** The input menu/component screen index */
  public static final int INPUT_SCREEN = 2;

  /** Icon */
  public static final String TITLE_ICON = "preferences.titlebar";

  /** ScreenOwner boot command */
  public static final String BOOT_CMD = "boot";
  
  /** Retrieves settings for selcted mode */
  private Properties modeSettingsProp;

  /** A <code>ScreenState</code> instance. */
  private ScreenState screenState;
  
  /**
   * Bundle holding popup and label texts. Locale variants such as resources_en_GB override single
   * keys of the base bundle.
   */
  private ResourceBundle resourceBundle;
  /**
   * Settings handed to the screens: the element nodes under "Elements"
   * plus the phone mode properties.
   */
  private Map settings;
  /**
   * Loaded settings properties, keyed by their store name.
   */
  private Map propsMap;
  
  /**
   * Shared by all instances. It is filled by the first getImage call and reused afterwards.
   */
  private static Icon titleIcon;
  /**
   * Row selected on the edit screen before leaving it. It is restored when the tree screen is
   * shown again or rebuilt on boot.
   */
  private int prevIndex = 0;  

  /**
   * Outgoing caller id node label
   */
  final static String CALLER_ID_OUTGOING_NODELABEL = "CallerIDOutgoing";

  /**
   * Preference settings edit screen
   */
  protected PreferenceSettingsEditScreen cachedTreeScreen;

  
  /**
   * Constructor.
   */
  public PreferenceSettingsXlet()
  {
    resourceBundle = ResourceBundle.getBundle("org/taldeTra/preferences/resources");
    // load the settings of each store //
    Properties modelProperties = PreferenceSettingsLoader.loadSettings("org.taldeTra.misc");
	Properties phoneProperties = PreferenceSettingsLoader.loadSettings("net.taldeTra.misc");
	Properties localeProperties = PreferenceSettingsLoader.loadSettings("net.taldeTra.locale");
	Properties peopleProperties = PreferenceSettingsLoader.loadSettings("net.taldeTra.people");
	Properties impsProperties = PreferenceSettingsLoader.loadSettings("net.taldeTra.svc.imps");
	Properties themeProperties = PreferenceSettingsLoader.loadSettings("net.taldeTra.svc.theme");

	// Every store must be in this map before the store-backed makeNode runs, because that overload
	// looks its store up here.
	propsMap = new HashMap();
	propsMap.put("org.taldeTra.misc" , modelProperties);
	propsMap.put("net.taldeTra.misc", phoneProperties);
	propsMap.put("net.taldeTra.svc.imps", impsProperties);
    propsMap.put("net.taldeTra.locale", localeProperties);
    propsMap.put("net.taldeTra.people", peopleProperties);
    propsMap.put("net.taldeTra.svc.theme", themeProperties);
	
    // The "Elements" list is built once. startXlet adds the phone mode properties to this same map
    // before booting.
    settings = new HashMap();
	settings.put("Elements", createSettingsElementNodes());
  }


  /**
   * This method is called by the XletManager. This method must not return until the
   * Xlet is properly initialized.
   *
   * @param xCtx The XletContext of this Xlet.
   * @exception XletStateChangeException If the initialization has failed and the Xlet
   *                                    requires special handling.
   */
  public void initXlet(XletContext xCtx) throws XletStateChangeException 
  {
    // Kept for container lookups in handleContent and for notifyDestroyed on quit.
    this.xletContext = xCtx;

    try 
    {
      // The state starts at XLET_BOOT_SCREEN, so the first commandRequest is routed to
      // mainTransitions.
      screenState = 
        new ScreenState(xletContext, XLET_BOOT_SCREEN, 
                        PreferenceSettingsXlet.class);
    }
    catch(UnavailableContainerException e) 
    {
      // A missing container is fatal. It is rethrown as a state change failure with the original
      // cause attached.
      final XletStateChangeException xStateChangeEx =
        new XletStateChangeException("could not access xlet container");
      xStateChangeEx.initCause(e);
      throw xStateChangeEx;
    }
    
	
    // A registration failure is only logged, and initialisation still completes.
    try
    {
      registerContentHandler();
    } 
    catch(ContentException e1)
    {
      e1.printStackTrace();
    }
  }

  /**
   * This method is called by the XletManager. This method must not return until the
   * Xlet is active.
   *
   * @exception XletStateChangeException If the execution state prevents the Xlet
   *                                    from starting at this time, or fails to
   *                                    start properly into the active state.
   */
  public void startXlet() throws XletStateChangeException
  {
  	// Booting happens once. On later starts the existing tree screen is kept as it is.
  	if( cachedTreeScreen == null ) {
    	// Runs on the event thread because it builds Swing screens. Mode properties are reloaded
    	// on each boot so the Profiles entry shows the current mode.
    	EventQueue.invokeLater( new Runnable() {
    		public void run() {
    			modeSettingsProp = PreferenceSettingsLoader.loadSettings("net.taldeTra.svc.phone.mode");
    			settings.put("net.taldeTra.svc.phone.mode", modeSettingsProp);
    			commandRequest(BOOT_CMD, settings);
    		}
	    } );
  	}
  }

  /**
   * This method is called by the XletManager. This method must stop all service
   * provided by this xlet and must return immediately.
   */
  public void pauseXlet()
  {
  }

  /**
   * This method is called by the XletManager. The Xlet must release its resource
   * usage and enter the DESTROYED state.
   *
   * @param unconditional If true, the Xlet must simply get itself into a
   *                      state that the XletManager can remove it without fear
   *                      of any negative consequences / repercussions. This is
   *                      mainly to prevent indefinite blocks and mutex locks.
   * @exception XletStateChangeException The Xlet is not allowed to put in the DESTROYED
   *                                    state at this time.
   */
  public void destroyXlet(boolean unconditional) throws XletStateChangeException
  {
  }

  /**
   * A command has been issued.
   * @param  cmd  The command.
   * @param  data The data associated with the command.
   */
  public void commandRequest(String cmd, Object data) 
  {
    // The same command can lead to a different transition depending on the current screen.
    switch(screenState.getState()) 
    {
      case XLET_BOOT_SCREEN:
        mainTransitions(cmd, data);
        break;
    
      case EDIT_SCREEN:
        editTransitions(cmd, data);
        break;
    
      case INPUT_SCREEN:
        inputTransitions(cmd, data);
        break;
    
      default:
        // A state outside the three screen indexes cannot be handled and stops processing.
        throw new IllegalStateException("Invalid application state" + screenState);
    }
  }
  
  /**
   * The action state has been triggered.
   * @param cmd  The command.
   * @param data The data associated with the command.
   */
  private void mainTransitions(String cmd, Object data)
  {
	  if(BOOT_CMD.equals(cmd)) 
	    {
	  	  cachedTreeScreen = new PreferenceSettingsEditScreen(this, (Map)data);
	      screenState.changeState(EDIT_SCREEN, cachedTreeScreen, cmd, data );
	    }
	  else if("edit_cmd".equals(cmd)) 
	    {
	      cachedTreeScreen = new PreferenceSettingsEditScreen(this, (Map)data);
	      screenState.changeState(EDIT_SCREEN, cachedTreeScreen, cmd, data );
	    }
	  else if("cancel".equals(cmd)) 
      {
        doQuitCmd();
      }
      else if("input_cmd".equals(cmd)) {
      	// Saves the selected row so leaving the input view can restore it. A tree screen must
      	// already exist here.
      	prevIndex = cachedTreeScreen.getSelectedIndex();
        screenState.changeState(INPUT_SCREEN, new PreferenceSettingsInputView(this, (Map)data), cmd, data);
      }
	  else if("quit".equals(cmd))
      {
        doQuitCmd();
      }
	  else
      {
        ScreenState.unknownCmd(cmd);
      }
  }

  /**
   * The Edit state has been triggered.
   * @param cmd  The command.
   * @param data The data associated with the command.
   */
  private void editTransitions(String cmd, Object data)
  {
    if("edit_cmd".equals(cmd)) 
    {
      cachedTreeScreen = new PreferenceSettingsEditScreen(this, (Map)data);
      screenState.changeState(EDIT_SCREEN, cachedTreeScreen, cmd, data);
    }
    else if ("input_cmd".equals(cmd)) 
    {
    	prevIndex = cachedTreeScreen.getSelectedIndex();
        screenState.changeState(INPUT_SCREEN, new PreferenceSettingsInputView(this, (Map)data), cmd, data);
    }
    else if("quit".equals(cmd))
    {
      doQuitCmd();
    }
    else if("application".equals(cmd))
    {
    	// Remembers the row so a later boot command restores the selection.
    	prevIndex=cachedTreeScreen.getSelectedIndex();
    	// For this command the data is the chosen node, not the settings map.
    	PreferenceSettingsElementNode node = (PreferenceSettingsElementNode)data;
		launchApp(node.getLaunchID());
    }
    else if( BOOT_CMD.equals( cmd ) ) {
      cachedTreeScreen = new PreferenceSettingsEditScreen(this, (Map)data);
      // The rebuilt screen gets the remembered selection back.
      cachedTreeScreen.setSelectedIndex(prevIndex);
	  screenState.changeState(EDIT_SCREEN, cachedTreeScreen, cmd, data);
    }
    else
    {
      ScreenState.unknownCmd(cmd);
    }
  }

  /**
   * The input state has been triggered.
   * @param cmd  The command.
   * @param data The data associated with the command.
   */
  private void inputTransitions(String cmd, Object data)
  {
    if("edit_cmd".equals(cmd)) 
    {
      if(cachedTreeScreen != null )
      {
    	cachedTreeScreen.setSelectedIndex(prevIndex);
      }
      // Returns to the cached tree screen rather than building a new one.
      screenState.changeState(EDIT_SCREEN, cachedTreeScreen, cmd, data );
    }
    else if("cancel".equals(cmd)) 
    {
      if(cachedTreeScreen != null) 
      {
        cachedTreeScreen.setSelectedIndex(prevIndex);
      }
      screenState.changeState(EDIT_SCREEN, cachedTreeScreen, cmd, data );
    }
    else if("quit".equals(cmd))
    {
      doQuitCmd();
    }
    else
    {
      ScreenState.unknownCmd(cmd);
    }
  }

  /**
   * Opens the application registered for the given launch id.
   */
  private void launchApp(String launchID) {	  
	  // The launch carries no TID. The node's launch id, a content type string, selects what is
	  // opened.
	  ContentManager contentel = (ContentManager)(TaldeTraPlatform.getService(ContentManager.class));
	  contentel.launch(null, "open", launchID);
  }
  
  /**
   * Quit command.
   */
  private void doQuitCmd() 
  {
    // Only asks the manager to destroy the xlet. destroyXlet does no cleanup.
    this.xletContext.notifyDestroyed();
  }

  /**
   * Creates the top-level settings element nodes
   */
  private ArrayList createSettingsElementNodes()
  {
    // The order of additions is the order of the top-level list.
    ArrayList list = new ArrayList(16);
    
    list.add(makeNode("CallForward", "application/vnd.taldetra.callmgmt"));
    // Profiles is the only entry tied to a store: its value is the "name" setting of the phone
    // mode store.
    PreferenceSettingsElementNode modesNode = makeNode("Profiles", "application/vnd.taldetra.phonemode");
    modesNode.setStoreKey("net.taldeTra.svc.phone.mode");
    modesNode.setSettingKey("name");
    modesNode.setProfiled("true");
    list.add(modesNode);
    list.add(makeNode("VoiceCalls", "application/vnd.taldetra.voicecalls"));
    list.add(makeNode("Networks", "application/vnd.taldetra.networks"));
    list.add(makeNode("PhoneSettings", "application/vnd.taldetra.phonesettings"));
    list.add(makeNode("Security",  "application/vnd.taldetra.security-launch"));
    list.add(makeNode("SetClock", "application/vnd.taldetra.setclock"));
    list.add(makeNode("Connectivity", "application/vnd.taldetra.connection"));
    list.add(makeNode("Applications", "application/vnd.taldetra.applications"));
    
    combineLocales(Locale.getAvailableLocales()); 
    
    list.add(makeNode("Setup", "application/vnd.taldetra.advancedsettings"));
    return list;
  }
  
  /**
   * Joins locale names with "*". For example, {en_GB, de_DE} gives "en_GB*de_DE", and an empty
   * array gives "".
   */
  private static String combineLocales( Locale[] locales ) {
	StringBuffer buff = new StringBuffer("");  	
	for( int i=0; i < locales.length; i++ ) {
		if(i>0) buff.append("*");
		buff.append( locales[i].toString() );
	}
	return buff.toString();
  }
  /**
   * Top-level entries are "app" nodes: selecting one launches its launch id instead of editing a
   * value.
   */
  static PreferenceSettingsElementNode makeNode( String label, String launchID ) {
  	PreferenceSettingsElementNode node = new PreferenceSettingsElementNode();
  	node.setLabel(label);
  	node.setType("app");
  	node.setLaunchID(launchID);  	
    return node;
  }
  /**
   * storeKey must be a key of propsMap, or the lookup below throws NullPointerException. The label
   * serves as both resource key and property name.
   */
  private PreferenceSettingsElementNode makeNode(String storeKey, String label, String type, String helpKey, String defaultVal, boolean isSelectGet, String values) {
  	PreferenceSettingsElementNode node = new PreferenceSettingsElementNode();

    node.setStoreKey(storeKey);
    node.setResourceKey(label);
    node.setRequired(isSelectGet);
    node.setType(type);
    node.setHelpKey(helpKey);
	node.setEnumValues(values);
    String propKeyName = label;
    node.setSettingKey(propKeyName);

    // A stored value wins. defaultVal is used only when the store has no entry for the key.
    String splPropValue = ((Properties)propsMap.get(storeKey)).getProperty(propKeyName);
    if (splPropValue == null)
    	node.setCurrentValue(defaultVal);
    else
    	node.setCurrentValue(splPropValue);

    return node;
  }
  
  
  /**
   * The key is used only on the first call. Later calls return the cached icon whatever key they
   * pass.
   */
  static final Icon getImage(String key) {
	if( titleIcon == null ) {
	  ThemeService themeService = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
 	  titleIcon = (Icon)themeService.getThemeObject(key, Icon.class);
    }
	return titleIcon;
  }

	/**
	 * Registers this xlet so content can be delivered to it through handleContent.
	 */
	private void registerContentHandler() throws ContentException 
	{
		HandlerRegistrar hReg = (HandlerRegistrar)(TaldeTraPlatform
			.getService(HandlerRegistrar.class));
		hReg.register(this);
	}

	/**
	 * A null handle only raises the window. Otherwise the handle text is treated as a mode name or
	 * a node key.
	 */
	public void handleContent(TID tid, URI contentHandle, String contentType, String mimeType) 
	{
		if (contentHandle != null) 
		{
			final String nodeKey = contentHandle.toString();
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						// Mode names are matched ignoring case. They are the same keys used for
						// the profile labels in the resources bundle.
						boolean toggleMode = nodeKey.equalsIgnoreCase("normal") ||
											 nodeKey.equalsIgnoreCase("silent") ||
											 nodeKey.equalsIgnoreCase("vibrate") ||
											 nodeKey.equalsIgnoreCase("vibrateAndRing") ||
											 nodeKey.equalsIgnoreCase("loud") ||
											 nodeKey.equalsIgnoreCase("airplane") ||
											 nodeKey.equalsIgnoreCase("user") ||
											 nodeKey.equalsIgnoreCase("hands");
											 
						if ( toggleMode )
						{
							// The radio call waits for a phone reply, so it runs on its own thread
							// to keep the event thread free.
							Thread t = new Thread() {
								public void run() {
									setRadioPowerState(nodeKey);
								}
							};
							
							t.setPriority(Thread.NORM_PRIORITY);
							t.start();
						}
						else
						{
							try 
							{
								// Any handle that is not a mode name just raises the window.
								SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
							}
							catch (UnavailableContainerException e1) 
							{
								e1.printStackTrace();
							}
						}
					}
				});
		} 
		else 
		{
			try 
			{
				SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
			} 
			catch (UnavailableContainerException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private void setRadioPowerState(String state)
	{
		PhoneReply reply = null;
		
		// Airplane turns the radio off, falling back to "service_only" when "radio_off" is not
		// among the supported states. Every other mode turns the radio on.
		if ( state.equalsIgnoreCase("airplane") )
		{
			List states = Arrays.asList(PhoneServiceDialerProxy.getInstance().getRadioPowerStatesSupported().getPayloadArray());
				
			if ( states.contains("radio_off") )
			{
				reply = PhoneServiceDialerProxy.getInstance().setRadioPowerState("radio_off", null, null);
			}
			else
			{
				reply = PhoneServiceDialerProxy.getInstance().setRadioPowerState("service_only", null, null);
			}
		}
		else 
		{
			reply = PhoneServiceDialerProxy.getInstance().setRadioPowerState("radio_on", null, null);
		}
		
		// Post error if necessary.
		
		if ( reply == null )
		{
			// A missing reply is shown as a timeout.
			new PopupWindow(resourceBundle.getString("TimedOut"), 4);
			return;
		}
		else
		{
			int errorCode = reply.errorCode();
			
			// Codes -1 and 10 count as success and show no popup.
			if ( errorCode != -1 && errorCode != 10 )
			{
				// The reply's message fills the {0} slot of the bundle pattern.
				String msg = MessageFormat.format(resourceBundle.getString("RadioStateChangeFailureXXX"), new String[] { reply.getErrorMsg() });
				new PopupWindow(msg, 4);
			}
		}
	}
}
