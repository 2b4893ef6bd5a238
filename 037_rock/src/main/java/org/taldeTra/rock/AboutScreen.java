/*
 * Shows an internal frame whose only control is a Done menu in its menu bar. Choosing Done sends
 * the parent controller back to its selection screen. The constructor builds the whole frame
 * through createScreen.
 */
package org.taldeTra.rock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class AboutScreen extends JInternalFrame implements ActionListener {

    RPSController parent;
    private static final String CANCEL_CMD = "cancel";
    private static final String DONE="Done";
    
    JMenu menu;
        
    public AboutScreen(RPSController parent, String title) {
        super(title);
        this.parent = parent;
        createScreen();                        
    }         
    
    public void createScreen() {            
        this.setJMenuBar(createMenuBar());                        
    }    
    
    final JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();                                
        menuBar.add(createLeftMenu());              
        menuBar.setFocusable(false);
        return menuBar;
    }
    

    final JMenu createLeftMenu() {        
        menu = new JMenu(DONE);
        menu.setActionCommand(DONE);
        menu.addActionListener(this);        
        return menu;
    }
    
    
    public void actionPerformed(ActionEvent e) {        
        // Only the Done command is handled. The menu's action command is set to this same DONE
        // string in createLeftMenu, so the two must stay equal.
        if (e.getActionCommand().equals(DONE))
            parent.showSelectionScreen();
    }
            
}
