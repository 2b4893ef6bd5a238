/*
 * An internal frame shows each opponent's record from the game data in a scrolling list, with a
 * single "Done" menu that sends the user back to the main screen. The constructor loads the win
 * and loss icons before it builds the screen, because the inner cell adapter reads those fields to
 * decorate each row. The adapter goes to the list model along with the opponent array, and it
 * fills per-row icon and text slots from each opponent's name, wins and losses. Menu actions come
 * back to actionPerformed, which passes control to the controller.
 */
package org.taldeTra.rock;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;

@SuppressWarnings("serial")
public class PlayerStatScreen
    extends JInternalFrame implements ActionListener
{
/**
 * Action command set on the Done menu; actionPerformed acts only when an event carries this value.
 */
private static final String SELECT = "select";
RPSController parent;
ImageIcon       winIcon;
ImageIcon       lossIcon;
JList           statsList;
GameData        gameData;

public PlayerStatScreen(RPSController parent, GameData gameData)
    {
        this.parent = parent;
        this.gameData = gameData; 
        // Loaded before createScreen, so both icon fields are already set when the adapter is
        // built and handed to the list model.
        winIcon = RPSUtils.getImageIcon("wins.png");
        lossIcon = RPSUtils.getImageIcon("losses.png");
        
        setTitle("Player Statistics");
        createScreen();
        setVisible(true);
    }

public void createScreen()
    {
        // Each element of this array becomes one list row and is the value later passed to the
        // adapter's getIcons and getText.
        OpponentData info[] = gameData.getOpponentInfo();
        ListCellDataModel dataModel=new ListCellDataModel(new MyCellAdapter(), null, info); 
        JList list = new JList(dataModel); 
        
        Container pane = this.getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(new JScrollPane(list), BorderLayout.CENTER);
        
        setJMenuBar(createMenuBar());           
        
    }

final JMenuBar createMenuBar(){
    JMenuBar menuBar=new JMenuBar();

    menuBar.add(createLeftMenu());
    menuBar.setFocusable(false);
    return menuBar;
}

final JMenu createLeftMenu(){
    JMenu leftMenu=new JMenu("Done");
    // Tags the menu's events so actionPerformed can recognise them by command string.
    leftMenu.setActionCommand(SELECT);
    leftMenu.addActionListener(this);
    return leftMenu;
}

public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();
        
        System.out.println("Got Action " + event);
        // Any other command is only printed and otherwise ignored.
        if(command.equals(SELECT)){

            parent.showMainScreen();
        }
    }

class MyCellAdapter extends CellAdapter
    {
        /**
         * Shows the win icon when wins are at least losses, otherwise the loss icon.
         */
        public void getIcons(Object value, Icon[] icons, boolean selected,
                boolean focused
                )
        {
            OpponentData info = (OpponentData) value;
            System.out.println("Calling Get Icons " + value);
            ImageIcon icon = null;
            // Ties count as a winning record: 2 wins and 2 losses shows winIcon, while 1 win and 3
            // losses shows lossIcon.
            if (info.getNumWins() >= info.getNumLost())
            {
                icon = winIcon;
            }
            else
            {
                icon = lossIcon;
            }
            // The same icon goes into all four slots, so the array passed in must hold at least
            // four entries.
            icons[0] = icon;
            icons[1] = icon;
            icons[2] = icon;
            icons[3] = icon;
            

        }

        /**
         * Fills in the opponent name and the wins/losses count.
         */
        public void getText(Object value, String[] texts, boolean selected,
                boolean focused)
        {
           System.out.println("Get text " + value);
           OpponentData info = (OpponentData) value;
            String statString0 = "";
            String statString1 = "";
            
            // For an opponent named Ann with 3 wins and 1 loss this gives "Ann", a line break, ten
            // spaces and "3/1"; slots 0 and 2 get this text and slots 1 and 3 get the name alone.
            statString0 = info.getName() + "\n          " + info.getNumWins()+"/"+info.getNumLost() ;          
            statString1 = "          " + info.getNumWins()+"/"+info.getNumLost();          
            texts[0] = statString0;
            texts[1] = info.getName();
            texts[2] = statString0;
            
            
            
            texts[3] = info.getName();
            
        }
    }

}
