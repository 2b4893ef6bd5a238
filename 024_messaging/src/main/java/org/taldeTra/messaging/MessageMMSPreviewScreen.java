package org.taldeTra.messaging;

import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import net.taldeTra.information.Handle;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/** MMS preview player screen */  
public class MessageMMSPreviewScreen
    extends SMILFilePlayerScreen
{      
    private static final String MMS_VIEWER_HELP = "mms_viewer_help";

    private static final String MMS_VIEWER_OPTS = "mms_viewer_opts";
        
    private JMenu leftMenu;

    /** Builds a new viewer screen for MMS playback */
    public MessageMMSPreviewScreen(Handle h, ScreenOwner owner, Container screenHolder) {
        super(h, owner, screenHolder);
    }
 
    public void init() {
    	// Menus must exist before the player starts, because player state changes update leftMenu
    	// labels.
    	initComponents();
    	startPlayer();    	
    } 
    
    /** Initializes this frame's component, extending parent class component init by commands menus. */
    protected void initComponents() {
        super.initComponents();

        JMenuBar mb = new JMenuBar();
        leftMenu = new JMenu();
        mb.add(leftMenu);        
        addCommandMenu(leftMenu, playPauseCommandKeyStrings, this);
        mb.add(createRightMenu());
        setJMenuBar(mb);
    }
    
    /** Returns right-side menu. */
    private JMenu createRightMenu() 
    {
    	JMenu optionsMenu = ScreenMenus.createSingleMenu(resources.getString("MessageOpts"), MessageMMSPreviewScreen.MMS_VIEWER_OPTS, this);
        optionsMenu.add(createPageMenu());
        optionsMenu.add(ScreenMenus.createSingleMenu(resources.getString("Help"), MessageMMSPreviewScreen.MMS_VIEWER_HELP, this));
        return optionsMenu;
    }    
    
    /// For action performing
    public void actionPerformed(ActionEvent e) 
    {
    	// The superclass handles the event first; the checks below only add help and page-menu
    	// handling.
    	super.actionPerformed(e);
    	String ax = e.getActionCommand();    	
    	
        if(MMS_VIEWER_HELP.equals(ax))
            displayHelp("MMSPreviewHelp");         
        else if(MMS_VIEWER_OPTS.equals(ax))
        	adjustPageMenuItems();
    }
    
    /** Handle player state changes */ 
    protected void playerStateChanged()
    {
    	// The play or pause label and the page items are both refreshed on each player state
    	// change.
    	setPlayPauseLabel();
        adjustPageMenuItems();
    }
    
    /** Sets label of play toggle item based on model state. */
    private void setPlayPauseLabel() {
        setPlayPauseMenuLabel(leftMenu);
    }

}
