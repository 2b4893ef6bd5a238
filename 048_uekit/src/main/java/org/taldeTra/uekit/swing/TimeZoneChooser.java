/*
 * Shows a sorted list of display names built from the shared resource bundle and maps the selected
 * name back to the key prefix it came from. init reads the bundle through getTimeZoneAreaHashMap,
 * sorts the display names and fills a JList inside a scroll pane. Escape is forwarded to the
 * supplied ActionListener as CANCEL_CMD.
 */
package org.taldeTra.uekit.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

	public class TimeZoneChooser extends JComponent {


	public static final String TIMEZONE_CITY_SEPERATOR = "/";
          
    public static final String CANCEL_CMD = "TimeZoneChooser_cancel";
    public static final String VIEW_CMD = "TimeZoneChooser_view";
	public static final String SELECT_CMD = "TimeZoneChooser_select";
    
    private DefaultListModel timeZoneListModel;
    private JList timeZoneList;    
     
    private ActionListener actionListener;    
    private static final ResourceBundle resourceBundle	= ResourceBundle.getBundle("org/taldeTra/uekit/swing/resources");
	/**
	 * Display names in sorted order, as placed into the list model.
	 */
	private Object[]	timeZoneAreaKeys;
	/**
	 * Maps each display name to the key prefix it was read from; getSelectedTimeZone looks up the
	 * list selection here.
	 */
	private HashMap timeZoneAreaHashMap;


	/**
	* Creates a Time Zone Chooser component.  An ActionListener is given
	* to process actions associated with the Time Zone Chooser.
	*
	*@param actionListener listeners given events
	*/
    public TimeZoneChooser(ActionListener actionListener) {
        super();
        this.actionListener = actionListener;

        init();            
    }	
    
    public String getSelectedTimeZone()
    	{
    	// With no selection the lookup key is null; no null key is ever stored, so the result is
    	// null.
    	String timeZone = (String)timeZoneAreaHashMap.get(timeZoneList.getSelectedValue());
    	return timeZone;    	   	
    	}
	

	private void init() {

		setupActionKeystrokes();
       
		timeZoneListModel = new DefaultListModel();
		timeZoneAreaHashMap = getTimeZoneAreaHashMap();
        
        // TreeSet puts the display names in natural String order before they enter the model.
        timeZoneAreaKeys =  (new TreeSet(timeZoneAreaHashMap.keySet())).toArray();
        
		for(int i=0; i<timeZoneAreaKeys.length; i++)
			timeZoneListModel.addElement(timeZoneAreaKeys[i].toString());      
			
        timeZoneList = new JList(timeZoneListModel);
        setLayout(new BorderLayout());
        add(new JScrollPane(timeZoneList), BorderLayout.CENTER);
	}


	private void setupActionKeystrokes()
		{
        // Escape fires CANCEL_CMD on the caller's listener while focus is anywhere inside this
        // component.
        registerKeyboardAction(actionListener, CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}




    /**
     * For every bundle key that contains the separator after its first character, the text before
     * the separator becomes the prefix, and the bundle text for that prefix becomes the display
     * name. For example, a key Area/Name gives the prefix Area, shown as getString("Area").
     * Several keys with the same prefix collapse into one entry, and a prefix that has no bundle
     * entry makes getString throw MissingResourceException.
     */
    private HashMap getTimeZoneAreaHashMap()
    	{ 
    	    	
    	HashMap timeZoneAreaHashMap = new HashMap(50);
        
		Enumeration keys = resourceBundle.getKeys();
    	
        Object key = null;
        
        int count = 0;  
		while (keys.hasMoreElements()) {

			key = keys.nextElement();
			String field = key.toString();			
			int index = field.indexOf(TIMEZONE_CITY_SEPERATOR);
			// index > 0 leaves out keys without the separator and keys that start with it.
			if ( index > 0)
				{
				String city = field.substring(0, index);
				timeZoneAreaHashMap.put(resourceBundle.getString(city), city);
				count++;
				}
			}
		
    	return timeZoneAreaHashMap;
      }

    


	}
