/*
 * Shows the main menu with a waiting animation in the centre. Play CPU, Find Challenger,
 * Statistics and Quit each carry an action command that actionPerformed maps to a controller call,
 * and Help shows a text message. When localGameOnly is true, Find Challenger is disabled.
 */
package org.taldeTra.rock;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainScreen extends JInternalFrame implements ActionListener {

    private static final int VK_CANCEL = 27;
    private static final int VK_ACTIVATE = KeyEvent.VK_F3;
    private static final String CANCEL_CMD = "cancel";
    private static final String PLAY = "Play";
    private static final String STATS = "Stats";
    private static final String PERFORM_DISCOVERY ="PERFORM_DISCOVERY";    
    private static final String PLAY_LOCAL_GAME ="PLAY_LOCAL_GAME";
    private static final String HELP_CMD = "HELP";
    private static final String STOP = "Quit";
    RPSController parent;
    JMenuItem playLocalGame,performDiscovery;        
    /**
     * This is fixed at construction and read only when the menu is built.
     */
    boolean localGameOnly;
    
            
    public MainScreen(RPSController parent, boolean localGameOnly) {
        super();
        this.parent = parent;
        this.localGameOnly = localGameOnly;        
        createScreen();
        // The menu bar is built after the fields are set, because createLeftMenu reads
        // localGameOnly.
        setJMenuBar(createMenuBar());
    }        
    
    public void createTestData()
    {
    }
    
    public void createScreen() {       	                              
        getContentPane().setLayout(new java.awt.BorderLayout());
        JLabel splash = new JLabel();
        try
        {
            // The image path is the property value followed directly by the file name, so the
            // value must end with a path separator. If the property is unset, the path starts with
            // "null" and the read fails into the catch.
            String home = System.getProperty("taldeTra.bundle.lib.org_taldeTra_rock");
            // The label is added before the image is read, so it stays in the layout even when
            // loading fails, and the failure is only logged.
            getContentPane().add(splash, java.awt.BorderLayout.CENTER);            
            splash.setIcon(new ImageIcon(ImageIO.read(new File( home + "wait-for-challenger-anim.gif"))));
        }
        catch (Exception e)
        { 
             System.err.println("Failed to create Splash Image" + e);  
        }            
    }    
    
    final JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();                
        menuBar.add(createLeftMenu());        
        menuBar.add(createRightMenu());
        menuBar.setFocusable(false);
        return menuBar;
    }    
    

    final JMenu createLeftMenu() {       
        JMenu menu = new JMenu("Menu");
        JMenuItem menuItem;
        // These items are kept in fields so their enabled state can change after creation; here
        // only performDiscovery is changed.
        playLocalGame = menuItem = new JMenuItem("Play CPU");
        menuItem.setActionCommand(PLAY_LOCAL_GAME);
        menuItem.addActionListener(this);        
        menu.add(menuItem);
        performDiscovery = menuItem = new JMenuItem("Find Challenger");
        menuItem.setActionCommand(PERFORM_DISCOVERY);
        menuItem.addActionListener(this);        
        menu.add(menuItem);                        
        menuItem = new JMenuItem("Statistics");
        menuItem.setActionCommand(STATS);
        menuItem.addActionListener(this);        
        menu.add(menuItem);                        
        menuItem = new JMenuItem("Quit");
        menuItem.setActionCommand(CANCEL_CMD);
        menuItem.addActionListener(this);        
        menu.add(menuItem);                        
        if (localGameOnly) 
            performDiscovery.setEnabled(false);            
        
        return menu;        
    }
    
    
    final JMenu createRightMenu() {
        JMenu menu = new JMenu("Help");
        // Help is a top-level menu with its own action command, not an item inside Menu.
        menu.setActionCommand(HELP_CMD);
        menu.addActionListener(this);
        return menu;
    }    
  
    
    public void actionPerformed(ActionEvent e) {                        
        
        // Each command set in createLeftMenu or createRightMenu maps to one controller call or to
        // the help message. Unlisted commands are ignored.
        String actionCommand = e.getActionCommand();
        if (actionCommand.equals(PLAY_LOCAL_GAME)) 
            parent.startLocalGame();                    
        else if (actionCommand.equals(PERFORM_DISCOVERY)) 
            parent.showDiscovering();                
        else if (actionCommand.equals(STATS)) 
            parent.showStats();
        else if (actionCommand.equals(CANCEL_CMD)) 
            parent.exit();
        else if (actionCommand.equals(HELP_CMD)) 
        {                
            String helpMessage = "By default, the application is waiting for an challenger to initiate a match. \n"
                               + "Select \"Play CPU\" to play against an AI challenger. \n"  
                               + "Select \"Find Challengers\" to seek out a list of human opponents. \n" +
                                 "Select \"Statistics\" to see Win/Lose and Opponent Records";             
            
            RPSUtils.showHelp(this, helpMessage, "Help RPS");            
        }     
    }
    
    
}
