package org.taldeTra.about;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * The internal frame for the more about detail screen.
 *
 */
public class MoreAboutScreen extends JInternalFrame implements ActionListener
{
    /* menu items */
    static final String CONTINUE_CMD = "continue"; // closes the about app
    /**
     * The owner treats this the same as "continue", and both end the xlet.
     */
    static final String CANCEL_CMD = "cancel"; // do the same thing as continue in effect
    static final String SELECT_CMD = "select";
    static final String HELP_CMD = "help"; //useful help information card

    private ScreenOwner screenOwner;

    /**
     * The data argument is accepted but not read.
     */
    MoreAboutScreen( Object data, ScreenOwner screenOwner )
    {
        this.screenOwner = screenOwner;

	initComponents();
    }

    void initComponents()
    {
        /* set title of internal frame */
	setTitle( AboutXlet.resourceBundle.getString( "title_more_about" ) );

        final ThemeService t = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
        /* set the icon on internal frame */
        setFrameIcon((Icon)t.getThemeObject(AboutXlet.aboutIcon, Icon.class));

        // Only the base bundle defines "more_info_message", so every locale shows that text.
        final JTextArea text = new JTextArea(AboutXlet.resourceBundle.getString( "more_info_message" ));

        // The text is display only. Wrapping on word boundaries keeps the long single-paragraph
        // message readable without horizontal scrolling.
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);

        // Add the scroll pane.
        final JScrollPane scrollPane = new JScrollPane(text);
        getContentPane().add(scrollPane);

	/* create a menu bar */
	createMenuBar();

        /* setup key strokes - particularly the cancel key */
        setupKeyStrokes();
    }

    /**
     * This method creates a menu bar containing left and right 
     * soft keys and adds it to the internal frame. 
     */    
    void createMenuBar()
    {
	JMenu left_menu = createLeftMenu();
	JMenu right_menu = createRightMenu();

	setJMenuBar( ScreenMenus.createMenuBar( new JMenu[]{ left_menu, right_menu } ) );
    }

    /** 
     * Returns the "continue" menu.
     *
     * @return The "continue" menu.
     */    
    final JMenu createLeftMenu()
    {    
	return ScreenMenus.createSingleMenu( AboutXlet.resourceBundle.getString( "continue" ), CONTINUE_CMD, this );
    }

    /** 
     * Returns the "help" menu.
     *
     * @return The "help" menu.
     */    
    final JMenu createRightMenu()
    {    
	return ScreenMenus.createSingleMenu( AboutXlet.resourceBundle.getString( "help" ), HELP_CMD, this );
    }

    /** 
     * This method is called when a menu item is clicked.
     *
     * @param ev The event carrying the command name associated with the menu item.     
     */   
    public void actionPerformed(ActionEvent ev) 
    {
	final String cmd = ev.getActionCommand();

        try
        {
	    // Both values are forwarded unchanged. The owner's state for this screen accepts exactly
	    // these two.
	    if( CONTINUE_CMD.equals( cmd ) || CANCEL_CMD.equals( cmd ) )
	    {
                System.out.println("Continue");
		screenOwner.commandRequest(cmd, null);
	    }
	    else if( HELP_CMD.equals( cmd ) )
	    {
		processHelp();
	    }            
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /** 
     * This method is called when a help menu item is clicked.
     */    
    void processHelp()
    {
	// This shares its help title with AboutScreen but uses its own message key.
	CommonHelpPane.displayHelp( getParent(),
				    AboutXlet.resourceBundle,
				    "help_title_about",
				    "more_help_message" );
    }

    /** 
     * This method registers for keyboard events for the Cancel command.
     */    
    void setupKeyStrokes()
    {
	// Pressing the cancel key sends CANCEL_CMD, which acts the same as choosing Continue.
	registerKeyboardAction( this, CANCEL_CMD, KeyStroke.getKeyStroke( AboutXlet.VK_CANCEL, 0 ), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    }        
}
