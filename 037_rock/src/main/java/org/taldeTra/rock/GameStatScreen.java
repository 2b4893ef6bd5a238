/*
 * Shows four summary rows for a GameData record: total games, wins, losses and opponents, each
 * with an icon. The rows are plain label strings in a ListCellDataModel. The inner MyCellAdapter
 * maps each label to an icon and to text holding the count, read from gameData each time text is
 * requested. In the menu bar, Matches opens per-opponent statistics and Done returns to the main
 * screen, both through the controller.
 */
package org.taldeTra.rock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;

public class GameStatScreen extends JInternalFrame implements ActionListener {
   
    private static final String SELECT="select";
    private static final String PLAYER_STATS="PLAYER_STATS";

    RPSController parent;

    JList statsList;

    FontMetrics fontMetrics;
    Dimension totalSize;
    ImageIcon winIcon, lossIcon, totalGamesIcon, totalOpponentsIcon;
    int counter;
    /**
     * The adapter reads this record and never changes it, so the counts follow its state at each
     * text request.
     */
    GameData gameData;
    

    public GameStatScreen(RPSController parent, GameData gameData) {
        super();
        this.parent = parent;            
        setTitle("Game Statistics");
        this.gameData = gameData;
        createScreen();            
        // Unlike the other screens, this one makes itself visible while it is being constructed.
        setVisible(true);
    }        
    
    public void createScreen() {            
        winIcon = RPSUtils.getImageIcon("wins.png");
        lossIcon = RPSUtils.getImageIcon("losses.png");
        totalGamesIcon = RPSUtils.getImageIcon("games.png");
        totalOpponentsIcon =  RPSUtils.getImageIcon("opponents.png");
        // These labels are the list items and also the keys MyCellAdapter compares against.
        // Renaming one here needs the same change in both adapter methods.
        String[] data = {"Total Games", "Total Wins", "Total Losses", "Total Opponents"};
        final CellAdapter adapter = new MyCellAdapter();               
        ListCellDataModel model = new ListCellDataModel(adapter, null, data);
        JList list = new JList(model);
        Container cp = getContentPane(); 
        JScrollPane scrollPane = new JScrollPane(list);
        cp.setLayout(new BorderLayout());
        cp.add(scrollPane, BorderLayout.CENTER);    
        ((JComponent)cp).setOpaque(true);               
        setJMenuBar(createMenuBar());
    }
    
    final JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();            
        menuBar.add(createLeftMenu());
        menuBar.add(createRightMenu());      
        menuBar.setFocusable(false);
        return menuBar;
    }    
    

    final JMenu createLeftMenu() {                
        JMenu menu = new JMenu("Matches");
        menu.setActionCommand(PLAYER_STATS);
        menu.addActionListener(this);
        return menu;
    }
    
    
    
    final JMenu createRightMenu() {
        JMenu menu = new JMenu("Done");
        menu.setActionCommand(SELECT);
        menu.addActionListener(this);
        return menu;
    }
    
    
    public void actionPerformed(ActionEvent e) {                        
        String actionCommand = e.getActionCommand();       
        System.out.println("Got Action " + e);
        // Dispatch uses the commands set in createLeftMenu and createRightMenu; any other command
        // is ignored.
        if (actionCommand.equals(SELECT))                  
            parent.showMainScreen();            
        else if (actionCommand.equals(PLAYER_STATS)) 
            parent.showPlayerStats();
    }
    
    
  /**
   * This is an inner class so it can read the enclosing screen's icon fields and gameData.
   */
  class MyCellAdapter extends CellAdapter {
		
      /**
       * Unknown labels get NO_ICON. The same icon fills four slots, so the array passed in must
       * have at least four entries.
       */
      public void getIcons(Object value, Icon[] icons, boolean selected, boolean cellHasFocus) {
          Icon icon = null;
          String stringValue = (String) value;                        
          System.out.println("Calling Get Icons " + value);
          if (stringValue.equals("Total Games"))
              icon = totalGamesIcon;
          else if (stringValue.equals("Total Wins"))
              icon = winIcon;
          else if (stringValue.equals("Total Losses"))
              icon = lossIcon;
          else if (stringValue.equals("Total Opponents"))
              icon = totalOpponentsIcon;
          else
             icon = NO_ICON;
          icons[0] = icon;
          icons[1] = icon;
          icons[2] = icon;
          icons[3] = icon;
      }    

       /**
        * Slots 0 and 2 get the label, a newline and the padded count, while slots 1 and 3 get the
        * padded count alone. With 5 games, "Total Games" gives "Total Games\n          5" and "
        * 5". An unknown label keeps the label and an empty count.
        */
       public void getText(Object value, 
		   String[] text, 
                       boolean selected, 
                       boolean cellHasFocus) {
           System.out.println("Get text " + value);
           String stringValue = (String) value;   
           String stringValue2  = "";             
           String tempStringData = "";           
           if (stringValue.equals("Total Games"))
           {
              stringValue2 = stringValue + "\n          " + gameData.getNumberOfGames();                    
              tempStringData = "          " + gameData.getNumberOfGames();
           }
           else if (stringValue.equals("Total Wins"))
           {
              stringValue2 = stringValue + "\n          " + gameData.getNumberOfWins();                    
              tempStringData = "          " + gameData.getNumberOfWins();
           }
           else if (stringValue.equals("Total Losses"))
           {
              stringValue2 = stringValue + "\n          " + gameData.getNumberLost();                    
              tempStringData = "           " + gameData.getNumberLost();
           }
           else if (stringValue.equals("Total Opponents"))
           {
              stringValue2 = stringValue + "\n          " + gameData.getNumberOppPlayed();                    
              tempStringData = "          " + gameData.getNumberOppPlayed();
           }
           else
           {
               stringValue2 = stringValue;                                       
           }
          text[0] = stringValue2;
          text[1] = tempStringData;
          text[2] = stringValue2;
          text[3] = tempStringData;
      }   
 				
		
  };
      
      
}
