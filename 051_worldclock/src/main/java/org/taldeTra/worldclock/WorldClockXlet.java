package org.taldeTra.worldclock;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;
import org.taldeTra.uekit.swing.TimeZoneCityChooser;
import org.taldeTra.uekit.time.TimeZoneCityScreen;
import org.taldeTra.uekit.time.TimeZoneScreen;

/**
* There can be only three types of screens on the display at any 
* point of time: WorldClock (for calculations), and TimeZoneChooser 
* and TimeZoneCityChooser (for modifying the clock list)
* 
*/
public class WorldClockXlet extends java.lang.Object implements javax.microedition.xlet.Xlet,
ScreenOwner, ActionListener 
{
  /** Name of the boot command. */
  public static final String BOOT_CMD = "boot";
  
  /** No screen is associated with this state. */
  public static final int XLET_BOOT_NO_SCREEN = 0;
  
  /** World Clock screen. */
  public static final int WORLDCLOCK_SCREEN = 1;
  
  /** TimeZoneChooser screen. */
  public static final int TIMEZONE_SCREEN = 2;
  
  /** TaldeTra Settings Service key for world clock screen. */
  private static final String WORLDCLOCK_STORE_KEY = "org.taldeTra.worldclock";
 
  /** Initial size of the array list storing the timezones to display. */
  private static final int INIT_LIST_SIZE = 10;
  
  /** The Xlet context that's handed over to this Xlet. */
  private XletContext xletContext;
  
  /** Xlet container that's obtained from the context. */
  private Container xletContainer;
  
  /** Current screen state of this Xlet. */
  private ScreenState screenState;
  
  /** Data object used for transferring data between screens. */
  private WorldClockData clkData;
  
  /** Resource bundle for the world clock strings. */
  static ResourceBundle resourceBundle;
  
  /** Resource bundle for the shared uekit strings. */
  static ResourceBundle resourceBundleTZ;

  /** The city key of the time-zone bundle for each zone ID (uekit's timezones.properties, reversed). */
  private static final Properties ZONE_CITIES = new Properties();

  /** The display name of a zone: its city in the time-zone bundle, else the zone's own name. */
  static String getZoneName(String zoneId) {
    synchronized (ZONE_CITIES) {
      if (ZONE_CITIES.isEmpty()) {
        Properties zoneIds = new Properties();
        try (InputStream in = TimeZoneCityChooser.class.getResourceAsStream("timezones.properties")) {
          zoneIds.load(in);
        } catch (IOException e) {
          e.printStackTrace();
        }
        for (Enumeration keys = zoneIds.propertyNames(); keys.hasMoreElements();) {
          String key = (String) keys.nextElement();
          ZONE_CITIES.setProperty(zoneIds.getProperty(key), key);
        }
      }
    }
    String city = ZONE_CITIES.getProperty(zoneId);
    return city != null ? resourceBundleTZ.getString(city) : TimeZone.getTimeZone(zoneId).getDisplayName();
  }
  
  /** World clock icon. */
  static String worldClockIcon = "worldclock.titlebar";

  
  // From interface javax.microedition.xlet.Xlet.
  
  /**
   * See interface definition comments.
   * 
   * @param context        Xlet context provided to this Xlet.
   * 
   * @throws XletStateChangeException
   *    - if Xlet wants to refuse initalization.
   */
  public void initXlet(XletContext context) 
  throws XletStateChangeException
  {
    xletContext = context;
    
    try
    {
	    xletContainer = xletContext.getContainer();
	    
	    // Start in the boot state, with no screen shown.
	    screenState = new ScreenState(xletContext, XLET_BOOT_NO_SCREEN, 
	        WorldClockXlet.class);
    }
    catch (UnavailableContainerException uce)
    {
      // A missing container refuses initialization, so the bundles below are not loaded and no
      // boot command is queued.
      throw new XletStateChangeException("could not access xlet container", uce);
    }
    
    // Static bundles are replaced on every initXlet and are read elsewhere in the package.
    resourceBundle = ResourceBundle.getBundle("org/taldeTra/worldclock/resources");
    resourceBundleTZ = ResourceBundle.getBundle("org/taldeTra/uekit/swing/resources");
    
    // Issue the boot command on the event dispatch thread.
    EventQueue.invokeLater(new Runnable()
    {
      public void run()
      {
        // Runs after initXlet has returned, on the event dispatch thread; commandRequest is
        // synchronized on this xlet.
        commandRequest(BOOT_CMD, null);
      }
    });
  }
  
  
  /**
   * See interface definition comments.
   * 
   * @throws XletStateChangeException
   *    - if Xlet wants to refuse starting state.
   */
  public void startXlet() throws XletStateChangeException
  {
	  // Do nothing.
  }
  
    
  /**
   * See interface definition comments.
   */
  public void pauseXlet()
  {
	  // Do nothing.
  }
  
     
  /**
   * See interface definition comments.
   * 
   * @param unconditional  whether the destruction is unconditional
   * 
   * @throws XletStateChangeException
   *    - if Xlet wants to refuse destruction.
   */
  public void destroyXlet(boolean unconditional) 
  throws XletStateChangeException
  {
	  // Do nothing.
  }
  
  
  /**
   * Returns the TaldeTra xlet container in which this xlet is running.
   * 
   * @return               xlet container for this xlet.
   */
  Container getXletContainer()
  {
    return xletContainer;
  }
  
  
  /**
   * Issues a command to the Xlet. The command is handled according
   * to the current screen state.
   * 
   * @param cmd            command name to the target object; the 
   *                       target object must implement this command
   * @param data           command data to be transferred to the Xlet
   */
  public synchronized void commandRequest(String cmd, Object data)
  {
    // Only boot and WORLDCLOCK_SCREEN take commands here; in TIMEZONE_SCREEN a command throws, and
    // the way back is actionPerformed.
    switch (screenState.getState())
    {
      case XLET_BOOT_NO_SCREEN: 
          bootTransition(cmd, data);
          break;

      case WORLDCLOCK_SCREEN: 
          setWorldClockTransitions(cmd, data);
          break;

      default: 
          throw new IllegalStateException("Invalid application state" +
            screenState);
    }
  }

    
    // Private methods.
    
    /**
     * Handles the transitions from boot state.
     * 
     * @param cmd            a valid command name
     * @param data           data for this command
     */
    private void bootTransition(String cmd, Object data)
    {
      // Any other command in the boot state goes to ScreenState.unknownCmd and no screen is shown.
      if (BOOT_CMD.equals(cmd))
      {
    	ArrayList timeZoneList = new ArrayList(INIT_LIST_SIZE);

      	// Restore values from settings service, if any.
      	SettingsService theSettings = 
      		(SettingsService)TaldeTraPlatform.getService(SettingsService.class);
      	Properties storedZoneListProp;
        try
        {
          // Having no stored settings is treated the same as an empty list.
          storedZoneListProp = theSettings.get(WORLDCLOCK_STORE_KEY);
        }
        catch (NoSuchSettingsException nsse)
        {
          storedZoneListProp = new Properties();
        }
      	Enumeration keys = storedZoneListProp.propertyNames();
      	String zoneStr;
      	int listIndex = 0;
      	
      	// The stored list uses keys "0" to "n-1". One key is consumed per index found, so a gap
      	// empties the list. With keys {"0","2"}, index 0 is read, index 1 is missing, and boot
      	// shows an empty list.
      	while (keys.hasMoreElements())
      	{
      	  // Retrieve by index.
      	  if ((zoneStr = storedZoneListProp.getProperty(String.valueOf(listIndex))) != null)
      	  {
            timeZoneList.add(zoneStr);
            keys.nextElement();
            listIndex++;
      	  }
      	  else
   		  {
   		    // List removed up to this index. Prune.
   		    clearZoneListProp(storedZoneListProp);
   		    timeZoneList.clear();
   		    break;
   		  }
      	}
      	
        screenState.changeState(WORLDCLOCK_SCREEN, 
              new WorldClockScreen(this, timeZoneList),
              cmd, data);
      }
      else
      {
        ScreenState.unknownCmd(cmd);
      }
    }

    
    /**
     * Handles the transitions from the set world clocks state.
     * Note that transitions to the xlet exit state is handled
     * directly here, as it does not involve another screen of
     * the xlet.
     *
     * @param cmd            a valid command name
     * @param data           data for this command
     */
    private void setWorldClockTransitions(String cmd, Object data)
    {
      try
      {
	      // Both commands save data as the stored list and exit. data must be an ArrayList or
	      // null, and null stores an empty list.
	      if ("continue".equals(cmd) ||
	          "cancel".equals(cmd))
	      {
	        updateWorldClock((ArrayList)data);
	        // This is the private notify-only method, not the lifecycle destroyXlet.
	        destroyXlet(); 
	      }
	      else if ("new".equals(cmd) || "edit".equals(cmd))
	      {
	        // Cleared so a list from an earlier new or edit is never reused when data is null.
	        clkData = null;
	        TimeZoneScreen tzScr;
	      	if (data != null)
	      	{
	      	  // For new and edit, data must be a WorldClockData or null.
	      	  clkData = (WorldClockData)data;
	      	}
	      	tzScr = new TimeZoneScreen(this,
	      		this.xletContext.getContainer());
	      	// The screen returns to WORLDCLOCK_SCREEN only in actionPerformed.
	      	screenState.changeState(TIMEZONE_SCREEN, tzScr, null, null);
	      }
      }
      catch (UnavailableContainerException uce)
      {
        // The failure is only logged; the state and the shown screen stay as they were.
        System.err.println("WorldClockXlet#setClockTransitions(): " + uce.getMessage());
      }
    }
    
    
    /**
     * Destroys this xlet by notifying the context that it has
     * been destroyed.
     */
    private void destroyXlet()
    { 
      // This is null only if initXlet never ran.
      if (xletContext != null)
      {
        xletContext.notifyDestroyed();
      }
    }


    // From interface java.awt.event.ActionListener.
    
    /**
     * The only action events that the listener wants to listen
     * to comes from the two TimeZoneChoosers, producing either 
     * no new time zone to add or one new time zone to add.
     * 
     * @param e              an event to handle
     */
    public void actionPerformed(ActionEvent e)
    {
      String cmd = e.getActionCommand();

      if ("TimeZoneChooser_cancel".equals(cmd) ||
          "TimeZoneCityChooser_set".equals(cmd) ||
          "TimeZoneCityChooser_select".equals(cmd))
  	  {
  	    // The default is index 0 and mode 0, so the first pick is inserted at the front.
  	    if (clkData == null || clkData.getList() == null)
  	    {
  	      // No world clock data was handed over; start with an empty list.
  	      clkData = null;
  	      clkData = new WorldClockData(new ArrayList(INIT_LIST_SIZE), 0, 0);
  	    }
  	    
  	    ArrayList timeZoneList = clkData.getList();
  	    int currentIndex = clkData.getIndex();
  	    WorldClockScreen worldClockScr;
  	    
  	    // Cancel returns to the world clock with the list and index unchanged.
  	    if (!"TimeZoneChooser_cancel".equals(cmd))
  	    {
  	      /*
  	    	* Get the TimeZone selected by the user and
  	    	* add the corresponding timezone to the list.
  	    	*/
  	      TimeZoneScreen timeZoneScr = (TimeZoneScreen)screenState.getCurrentScreen();
  	      TimeZoneCityScreen timeZoneCityScr = timeZoneScr.getTimeZoneCityScreen();
  	      // The city screen is shown before its time zone is read.
  	      screenState.changeState(TIMEZONE_SCREEN, timeZoneCityScr, cmd, null);

  	      String timeZoneStr = timeZoneCityScr.getTimeZone().getID();
  	      // A zone already in the list is never added twice; its position becomes the current
  	      // index.
  	      if (!timeZoneList.contains(timeZoneStr))
  	      {
  		   /*
  		    * Modification of world clocks (mode 1):
  		    * remove the timezone previously at this index.
  		    */
  		   if (clkData.getMode() == 1)
  		   {
  		    // This needs currentIndex < size, otherwise IndexOutOfBoundsException.
  		    timeZoneList.remove(currentIndex);
  		   }
  		   // This needs 0 <= currentIndex <= size.
  		   timeZoneList.add(currentIndex, timeZoneStr);
  	      }
  	      else
  	      {
  	    	// Get the current index to the item on the list.
  	    	currentIndex = timeZoneList.indexOf(timeZoneStr);
  	      }
  	    }

  	    worldClockScr = new WorldClockScreen("intl", this, timeZoneList, currentIndex);
  	    screenState.changeState(WORLDCLOCK_SCREEN, worldClockScr, cmd, null);
  	    // Focus is requested only after changeState has put the screen in place.
  	    worldClockScr.getITPanel().requestInternalFocus();
  	  }
    }
  
  
  /**
   * Removes all entries from the given properties list.
   * 
   * @param props        List to clear
   */
  private void clearZoneListProp(Properties props)
  {
	// propertyNames enumerates a separate table of names, so removing from props inside this loop
	// does not disturb it.
	Enumeration keys = props.propertyNames();
	while (keys.hasMoreElements())
	{
	  props.remove(keys.nextElement());
	}
  }
  
  
  /**
   * Replaces the persistent world clock data with the given
   * list of timezones.
   * 
   * @param timeZoneList        List of world clocks
   */
  private void updateWorldClock(ArrayList timeZoneList)
  {
    SettingsService theSettings = 
		(SettingsService)TaldeTraPlatform.getService(SettingsService.class);
	Properties timeZoneListProp;
	try
	{
	  // The existing entry is fetched and cleared, so every key under this store key is dropped,
	  // including ones that are not indices.
	  timeZoneListProp = theSettings.get(WORLDCLOCK_STORE_KEY);
	}
	catch (NoSuchSettingsException nsse)
	{
	  timeZoneListProp = new Properties();
	}
	// Clear all previous entries.
	clearZoneListProp(timeZoneListProp);
		
	if (timeZoneList != null)
	{
	  for (int i = 0; i < timeZoneList.size(); i++)
      {
        // Keys "0" to "n-1" follow list order, as bootTransition reads them back; [A,B] stores
        // "0"=A and "1"=B.
        timeZoneListProp.setProperty(String.valueOf(i), (String)timeZoneList.get(i));
      }
	}
		
	theSettings.put(WORLDCLOCK_STORE_KEY, timeZoneListProp);
  }
}
