/*
 * Wraps a TimeZoneCityChooser, started on a given time zone ID, in an internal frame whose Set and
 * Cancel menu items send their commands straight to the supplied listener. Commands the chooser
 * sends to this frame are passed on to that listener too, and the picked zone is read back through
 * getTimeZone.
 */
package org.taldeTra.uekit.time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.uekit.swing.TimeZoneCityChooser;

public class TimeZoneCityScreen extends JInternalFrame implements ActionListener 
{
    
    public static final String CANCEL_CMD = "TimeZoneCityChooser_cancel";
    public static final String SET_CMD = "TimeZoneCityChooser_set";
    public static final String SELECT_CMD = "TimeZoneCityChooser_select";
    
    private static final String RESOURCES = "org/taldeTra/uekit/time/resources";

    private ResourceBundle resourceBundle;
    
    private ActionListener actionListener;
    private TimeZoneCityChooser timeZoneCity;
    
    public TimeZoneCityScreen(String timeZoneID, ActionListener actionListener)
    {   
        this.actionListener = actionListener;
        // Built before init because init adds it to the content pane.
        this.timeZoneCity = new TimeZoneCityChooser(timeZoneID, this);
        this.init();
    }
    
    public void actionPerformed(ActionEvent event)
    {
        String cmd = event.getActionCommand();
        
        if (SET_CMD.equals(cmd) ||
            SELECT_CMD.equals(cmd)) 
        {
            this.actionListener.actionPerformed(event);
        }
	else if (CANCEL_CMD.equals(cmd)) 
        {
            // The cancel command is sent on as a new event that keeps the original source and ID.
            this.actionListener.actionPerformed(
                new ActionEvent(event.getSource(), event.getID(), CANCEL_CMD));
	}
	else if (!CANCEL_CMD.equals(cmd)) 
        {
            // Any other command is forwarded unchanged as well, so every command reaching this
            // frame ends up at the listener.
            this.actionListener.actionPerformed(event);
	}
        
    }     
    
    public TimeZone getTimeZone()
    {
        return this.timeZoneCity.getTimeZone();
    }
    
    private void init()
    {
        
        this.resourceBundle = ResourceBundle.getBundle(RESOURCES);	
	this.setTitle(this.resourceBundle.getString("SetTimeZone"));
        this.setupMenuBar();
	this.getContentPane().add(this.timeZoneCity);
    }
    
    private void setupMenuBar()
    {
	// Setup the menu labels
	JMenu setMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Set"), SET_CMD, this.actionListener);
	// The menu items target the listener rather than this frame, so their commands skip
	// actionPerformed here.
	JMenu cancelMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), CANCEL_CMD, this.actionListener);

	// Build the menu bar
	setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { setMenu, cancelMenu }));
        
    }    

}
