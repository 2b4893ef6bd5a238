/*
 * Shows a TimeZoneChooser in an internal frame. On View, on the F3 key or on the chooser's select
 * command, it replaces itself in the shared container with a TimeZoneCityScreen for the selected
 * zone. The city screen reports to this frame: its cancel swaps this frame back in, while its set
 * and select commands, like anything unrecognised, go on to the listener given at construction.
 * Cancel from this frame's menu goes straight to that listener.
 */
package org.taldeTra.uekit.time;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.uekit.swing.TimeZoneChooser;

public class TimeZoneScreen extends JInternalFrame implements ActionListener 
{
    
    public static final String CANCEL_CMD = "TimeZoneChooser_cancel";
    public static final String VIEW_CMD = "TimeZoneChooser_view";
    public static final String SELECT_CMD = "TimeZoneChooser_select";
    
    private static final String RESOURCES = "org/taldeTra/uekit/time/resources";
    
    private ResourceBundle resourceBundle;
    
    private final TimeZoneChooser timeZone;
    private final ActionListener actionListener;
    /**
     * Replaced by a fresh screen on every view or select, and null until the first one.
     */
    private TimeZoneCityScreen timeZoneCityScreen;    
    private final Container xletContainer;
    
    public TimeZoneScreen(ActionListener actionListener, Container xletContainer)
    {
        this.actionListener = actionListener;
        this.xletContainer = xletContainer;
        // Created before init, which adds it to the content pane.
        this.timeZone = new TimeZoneChooser(this);
        this.init();
    }
    
    public TimeZoneCityScreen getTimeZoneCityScreen()
    {
        return this.timeZoneCityScreen;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        
        String cmd = event.getActionCommand();
        
	if (VIEW_CMD.equals(cmd) ||
            SELECT_CMD.equals(cmd)) 
        {
            
            // The city screen starts on the chooser's selected zone and reports back to this
            // frame.
            this.timeZoneCityScreen = new TimeZoneCityScreen(
                this.timeZone.getSelectedTimeZone(), this);
            transitionScreen(this, this.timeZoneCityScreen);
	}
	else if (CANCEL_CMD.equals(cmd)) 
        {
            // Reached when the chooser sends cancel to this frame. It is passed on as a new event
            // with the same source and ID.
            this.actionListener.actionPerformed(
                new ActionEvent(event.getSource(), event.getID(), CANCEL_CMD));
	}
        else if (TimeZoneCityScreen.CANCEL_CMD.equals(cmd))
        {
            // Only the city screen's cancel is handled here. Set and select are passed up instead,
            // and the receiver does that swap.
            transitionScreen(this.timeZoneCityScreen, this);
        }
        else if (TimeZoneCityScreen.SET_CMD.equals(cmd) ||
                 TimeZoneCityScreen.SELECT_CMD.equals(cmd)) 
        {
            this.actionListener.actionPerformed(event);
	}
        else 
        {
            this.actionListener.actionPerformed(event);
	}
        
    }
    
    private void init()
    {
        
	this.resourceBundle = ResourceBundle.getBundle(RESOURCES);	
        this.setTitle(this.resourceBundle.getString("SetTimeZone"));        
        // F3 leads to the same SELECT_CMD handling as View.
        this.registerKeyboardAction(this, SELECT_CMD, 
            KeyStroke.getKeyStroke(KeyEvent.VK_F3,0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        this.setupMenuBar();
	this.getContentPane().add(this.timeZone);
	
    }
    
    private void setupMenuBar()
    {

        JMenu viewMenu = 
            ScreenMenus.createSingleMenu(this.resourceBundle.getString("View"), VIEW_CMD, this);
	// Cancel goes to the listener directly, while View comes to this frame so it can open the city
	// screen.
	JMenu cancelMenu = 
            ScreenMenus.createSingleMenu(this.resourceBundle.getString("Cancel"), CANCEL_CMD, this.actionListener);

	// Build the menu bar
	setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { viewMenu, cancelMenu }));
        
    }

    /**
     * Same swap as in DateTimeScreen: add next, remove current, then show, repaint and select. A
     * veto is only printed.
     */
    private void transitionScreen(JInternalFrame current, JInternalFrame next) {
        this.xletContainer.add(next);
        this.xletContainer.remove(current);
        next.setVisible(true);
        next.repaint();
        try {
            next.setSelected(true);
        } catch (PropertyVetoException exc) {
            exc.printStackTrace();
        }        
    }
    
}
