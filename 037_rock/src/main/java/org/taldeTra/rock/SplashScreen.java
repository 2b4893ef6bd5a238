package org.taldeTra.rock;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * First screen shown. Start leads to the game name screen and Exit ends the Xlet.
 */
public class SplashScreen extends JInternalFrame 
    implements ActionListener {
	
  RPSController parent;

  private static final String CANCEL_CMD = "cancel";
   
  private static final String PLAY = "Play";
  
  JMenu menu;

  /**
   * @param parent
   */
  public SplashScreen(RPSController parent) {
    super();
	this.parent = parent;
    createScreen();
  }

  public void createScreen() {
    setJMenuBar(createMenuBar());
    getContentPane().setLayout(new BorderLayout());
    JLabel image = new JLabel();        
	try{          
	  // A missing image is only logged. The frame still shows with its menus.
	  getContentPane().add(image, BorderLayout.CENTER);
	  image.setIcon(RPSUtils.getImageIcon("taldetra_presents_rps_anim_2.gif"));        
	}catch(Exception e){          
      System.err.println("Failed to create Splash Image"+e);        
	}    	
  }
  
  final JMenuBar createMenuBar() {
    JMenuBar jmb = new JMenuBar();
    jmb.add(createLeftMenu());
    jmb.add(createRightMenu());
    // The bar takes no focus. Its menus still work through their action listeners.
    jmb.setFocusable(false);
    return jmb;
  }

  /**This is the menu in the top left of the screen.  If you would like to provide a menu
     for the application to the user, this is usually what you use.

     @return the new menu.  The menu should be added to the top left of your screen.
     @see #createRightMenu()
     @see #createMenuBar()*/

  final JMenu createLeftMenu() {
    menu = new JMenu("Start");
    menu.setActionCommand(PLAY);
    menu.addActionListener(this);
    return menu;
  }

  /**This is the menu in the top right corner.

     @return the new menu.  The menu should be added to the top right of your screen.
     @see #createLeftMenu()
     @see #createMenuBar()*/

  final JMenu createRightMenu() {
    JMenu menu = new JMenu("Exit");
    menu.setActionCommand(CANCEL_CMD);
    menu.addActionListener(this);
    return menu;
  }

  public void actionPerformed(ActionEvent e) {

    String cmd = e.getActionCommand();

    // Commands are matched against those set on each menu. Any other command is ignored.
    if (cmd.equals(PLAY)) {
      parent.startPlaying();
    } else if (cmd.equals(CANCEL_CMD)) {
      parent.exit();
    }
  }
  
  
}
