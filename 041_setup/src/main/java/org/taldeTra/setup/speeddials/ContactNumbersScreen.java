/*
 * Shows a list of a contact's phone numbers, passed in together with a speed-dial entry, and lets
 * the user pick one with F3 or back out with ESC. On select, the chosen text has at most one
 * localized label prefix stripped. It is then stored on the speed-dial entry, and the entry goes
 * back to the ScreenOwner with the select command. On cancel, the owner gets the cancel command
 * with no data. The constructor must unpack the data before initComponents runs, because the list
 * model is built from it.
 */
package org.taldeTra.setup.speeddials;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Lets the user pick one of a contact's phone numbers for a speed dial.
 */
public class ContactNumbersScreen extends JInternalFrame implements ActionListener
{
  public static final String CANCEL_CMD = "contNumbers_cancel";
  public static final String SELECT_CMD = "contNumbers_select";
  
  /** screenowner. */
  private ScreenOwner screenowner;
  private JList numbersList;
  private SpeedDialEntryNode speedDial;
  private List phoneNumbers;
  private ResourceBundle resources;
  
  public ContactNumbersScreen(ScreenOwner screenowner, Object data) {
    this.screenowner=screenowner;
    // data must be an Object[] whose element 0 is the SpeedDialEntryNode and element 1 is the List
    // of numbers; any other shape fails here with a ClassCastException or
    // ArrayIndexOutOfBoundsException.
    Object array[] = (Object[])data;
    this.speedDial = (SpeedDialEntryNode)array[0];
    this.phoneNumbers = (List) array[1];
    initComponents();
  }
  
  /** Initializes the components for this screen. */
  private void initComponents() 
  {
    resources = ResourceBundle.getBundle("org/taldeTra/setup/speeddials/resources");
    numbersList = new JList();
    DefaultListModel model = new DefaultListModel();
    // Items are copied in order, so list row i shows phoneNumbers element i; an empty list gives
    // an empty JList.
    for (int i=0; i<phoneNumbers.size(); i++) {
      model.add(i,phoneNumbers.get(i));
    }
    numbersList.setModel(model);
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F3 and ESC fire while focus is on the list or
    // anything inside it.
    numbersList.registerKeyboardAction(this,
                           ContactNumbersScreen.SELECT_CMD,
                                       KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    numbersList.registerKeyboardAction(this,
                                       ContactNumbersScreen.CANCEL_CMD,
                                       KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    JPanel mainpanel = new JPanel(new BorderLayout());
    mainpanel.add(numbersList,BorderLayout.CENTER);
        
    //Add it to the screen container.
    this.getContentPane().add(mainpanel, BorderLayout.CENTER);
    this.setTitle(resources.getString("SelectNumber"));
  }
  
  /**
   * Performs the actions for this screen. F3 and ESC are the only 
   * valid keys on this screen that will generate action events.
   */
  public void actionPerformed(ActionEvent event) {
    String command=event.getActionCommand();
    if(SELECT_CMD.equals(command)) {
      // With no row selected, F3 does nothing and the owner gets no request.
      if (numbersList.getSelectedValue() == null) {
        return;
      }
      // The selected item is cast to String, so the numbers list must hold strings.
      String number = removePrefix((String)numbersList.getSelectedValue());
      speedDial.setPhoneNumber(number);
      screenowner.commandRequest(command,speedDial);
    }
    else if(CANCEL_CMD.equals(command)) {
        screenowner.commandRequest(command,null);
    }            
  }
  
  /**
   * Labels are tried in the order Home, Work, Mobile, Other, and only the first one the text
   * starts with is removed. For example, if the Home label were "H " then "H 555" would become
   * "555". Text with no known label is returned unchanged.
   */
  private String removePrefix(String dialString) {
    String dial = dialString;
    if (dial.startsWith(resources.getString("Home"))) {
      dial = dial.substring(resources.getString("Home").length());
    }
    else if (dial.startsWith(resources.getString("Work"))) {
      dial = dial.substring(resources.getString("Work").length());
    }
    else if (dial.startsWith(resources.getString("Mobile"))) {
      dial = dial.substring(resources.getString("Mobile").length());
    }
    else if (dial.startsWith(resources.getString("Other"))) {
      dial = dial.substring(resources.getString("Other").length());
    }
    return dial;
  }
  
  
}
