/*
 * Lists discovered opponents and lets the player challenge the selected one. The controller fills
 * the list one entry at a time through setOpponentData. clearOpponentData empties the list and
 * disables Challenge until an entry arrives. Challenge passes the selected string to the
 * controller's startGame, and Done returns to the main screen.
 */
package org.taldeTra.rock;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class OpponentSelectionScreen extends JInternalFrame implements ActionListener {

    private static final int VK_CANCEL = 27;
    private static final int VK_ACTIVATE = KeyEvent.VK_F3;
    private static final String CANCEL_CMD = "cancel";
    private static final String PLAY = "Play";
    private static final String STOP = "Quit";
    JList opponentList;
    RPSController parent;
    JMenu play;    
    boolean localGameOnly;
    
            
    public OpponentSelectionScreen(RPSController parent, boolean localGameOnly) {
        super();
        this.parent = parent;
        this.localGameOnly = localGameOnly;        
        // Initialize with an empty model
        opponentList = new JList();
        opponentList.putClientProperty("net.taldeTra.swing.JList.loading", "Loading");
        opponentList.putClientProperty("net.taldeTra.swing.JList.empty", "No Entries");
        // The model must be a DefaultListModel, because setOpponentData casts to that type.
        DefaultListModel model = new DefaultListModel();        
        opponentList.setModel(model);        
        createScreen();
        setJMenuBar(createMenuBar());
    }        
    
    public void createTestData()
    {
    }
    
    public void createScreen() {       	                              
        getContentPane().setLayout(new java.awt.BorderLayout());  
        getContentPane().add(opponentList, java.awt.BorderLayout.CENTER);
    }    
    
    final JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();                
        menuBar.add(createLeftMenu());        
        menuBar.add(createRightMenu());
        menuBar.setFocusable(false);
        return menuBar;
    }    
    

    final JMenu createLeftMenu() {       
        // Kept in a field so the other methods can enable and disable it.
        play = new JMenu("Challenge");
        play.setActionCommand(PLAY);
        play.addActionListener(this);     
        return play;       
    }
    
    
    final JMenu createRightMenu() {
        JMenu menu = new JMenu("Done");
        menu.setActionCommand(CANCEL_CMD);
        menu.addActionListener(this);
        return menu;
    }
    
    public void clearOpponentData()
    {
           play.setEnabled(false);  
           // A fresh model replaces the old one, which keeps the DefaultListModel type that
           // setOpponentData relies on.
           opponentList.setModel(new DefaultListModel());                  
    }
    
    public void setOpponentData(String data) { 
        // Each call adds one entry and re-enables Challenge. Nothing checks for duplicates.
        play.setEnabled(true);  
        ((DefaultListModel) opponentList.getModel()).addElement(data);        
    }
    
    public void actionPerformed(ActionEvent e) 
    {        
        
        String actionCommand = e.getActionCommand();
        
        if (actionCommand.equals(PLAY))
        {
            // Disabled at once so a second challenge cannot start. With no selection no game
            // starts, and the menu stays enabled.
            if (opponentList.getSelectedIndex() != -1)
            {
                play.setEnabled(false);
                // The cast holds as long as entries arrive only as strings through
                // setOpponentData.
                parent.startGame((String)opponentList.getSelectedValue());
            }
        }
        else if (actionCommand.equals(CANCEL_CMD))
        {
            parent.showMainScreen();   
        }
        else if (e.getActionCommand().equals(STOP))
        {
            parent.showMainScreen();   
        }
    }
    
    
}
