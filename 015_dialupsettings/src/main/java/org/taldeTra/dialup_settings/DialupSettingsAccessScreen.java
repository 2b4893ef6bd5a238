package org.taldeTra.dialup_settings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Lists the dialup setting elements of one account. F3 opens the selected element, Escape leaves,
 * and the Update menu validates the shared Properties and stores them. All state lives in the
 * settings Hashtable passed in, which is also handed on to the next screen.
 */
public class DialupSettingsAccessScreen extends JInternalFrame implements ActionListener {

  //determine if there have been changes in the screen's elements that need to be saved
    public static boolean needsSave = false;
    
  //determine if the default network has been reset
    public static boolean needsUpdateUseAsDefault = false;

    private ScreenOwner screenOwner;

  //list showing the dialup settings elements
    protected JList menuList;

  //panel holding the scrolled list
    protected JPanel listPanel;

  //model of the list with the dialup settings elements
    protected ListCellDataModel model;

    protected ResourceBundle resourceBundle;
    
    protected Properties defaultProp;
    
    protected JScrollPane pane;
    
    /**
     * Keys read and written here: "Elements" (ArrayList of nodes), "Properties", "Node", "Key" and
     * " ElementNode". The last one has a leading space and must be spelled the same wherever it is
     * used.
     */
    protected Hashtable settings;
    
    protected ArrayList elements;
    
    protected DialupSettingsLoader loader;


//+------------------------------------------------------------------
//|
//|    CONSTRUCTOR
//|
//+------------------------------------------------------------------
    
/**
 * Constructor of the DialupSettingsAccessScreen
 * @param screenOwner ScreenOwner the screen owner
 * @param settings Hashtable
 *
 */
    public DialupSettingsAccessScreen(
                                      ScreenOwner    screenOwner,
                                      Hashtable     settings) {

        this.screenOwner = screenOwner;
        
        this.settings = settings;
        
        this.resourceBundle = ResourceBundle.getBundle("org/taldeTra/dialup_settings/resources");

        initComponents();
        
    }
//--------------------------------------------------------------------
/**
 * Retrieves an Icon from the current theme
 *
 * @param name String
 */
//--------------------------------------------------------------------
    private final Icon getImage(
                                String name) {
                
        return (Icon) ((ThemeService) TaldeTraPlatform.getService(
            ThemeService.class)).getThemeObject(
                name,
                Icon.class);
    }
//+------------------------------------------------------------------
//|
//|
//|                METHODS
//|
//|
//+------------------------------------------------------------------
 
/**
 *Initialization of the dialogs with all the components
 */
 public void initComponents() {
        
 // set the layout of the main panel
        listPanel = new JPanel(new BorderLayout());

        this.setTitle(resourceBundle.getString("Dialupaccount"));
        
        setFrameIcon(getImage("preferences.titlebar"));
        
        loader= new DialupSettingsLoader();
        
        // Must be set before loadModel, which iterates it; without an "Elements" entry loadModel
        // throws NullPointerException.
        elements = (ArrayList)settings.get("Elements");

// Get the settings menu and create a list with the menu items
        menuList = new JList();

// Bind the F3 key to select the current item
        KeyStroke enterKey =  KeyStroke.getKeyStroke(
            KeyEvent.VK_F3,0);

        // The input map entry alone has no handler; registerKeyboardAction below sends the same
        // command to actionPerformed.
        menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            enterKey,
            "select");
        
        //Bind the escape key to cancel
        KeyStroke escapeKey =  KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE,0);
        menuList.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
            escapeKey,
            "cancel");

        menuList.registerKeyboardAction(
            this,
            "select",
            enterKey,
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        menuList.registerKeyboardAction(
            this,
            "cancel",
            escapeKey,
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        model=new ListCellDataModel(new DialupSettingsNodeAdapter());
        
        loadModel();
                
        menuList.setModel(model);
                
        menuList.setFocusable(true);

      //set the default menu item
        DialupSettingsElementNode node=(DialupSettingsElementNode)settings.get(" ElementNode");
        // Reselects the element stored by the last F3 selection, matched by setting key; if there
        // is no stored node or no match, the first row is selected.
        boolean found=false;
        
        if (node!=null) {
          // look for a node with the same setting key in the list
           for (int i=0;i<model.getSize();i++) {
              if (((DialupSettingsElementNode)model.getElementAt(i)).getSettingKey().equals(node.getSettingKey())) {
                found=true;
                break;
              }
            }
            if (found)
              menuList.setSelectedValue(node,true);
            else
              // explicitly set the selection of the list
              menuList.setSelectedIndex(0);
            
        } else {
        // explicitly set the selection of the list
        menuList.setSelectedIndex(0);
        }
        
      // set the menubar of the content pane
        if (needsSave)
          setJMenuBar(getSaveMenubar());
        else
          setJMenuBar(getMenubar());
        
      //get the listPanel ready for the menu to be displayed
        pane=new JScrollPane(menuList);

        listPanel.add(pane,BorderLayout.CENTER);

        this.getContentPane().add(listPanel,BorderLayout.CENTER);
   }
//--------------------------------------------------------------------
/**
 * Loads each element into a ListCellModel to be displayed in a scrollpane
 *
 */
//--------------------------------------------------------------------
    protected void loadModel() {

      //load elements in their order
        for(Iterator iter=elements.iterator();iter.hasNext();) {

            // The cast makes a non-node entry fail here with ClassCastException.
            model.addElement(((DialupSettingsElementNode)iter.next()));
        }
    }
//--------------------------------------------------------------------
/**
 * returns the save menu bar to handle saving the changes or showing the help.
 *
 * @return the menubar
 */
//--------------------------------------------------------------------
    public JMenuBar getSaveMenubar() {
              
        JMenuBar mb=new JMenuBar();
        
        JMenu menua=new JMenu(resourceBundle.getString("Update"));
        menua.setActionCommand("Update");
        JMenu menub=new JMenu(resourceBundle.getString("Help"));
        menub.setActionCommand("Help");

        menua.addActionListener(this);

        menub.addActionListener(this);
        
        mb.add(menua);
        mb.add(menub);
        
        return mb;
        
    }
//--------------------------------------------------------------------
/**
 * returns the menu bar with an empty menu and the help menu.
 *
 * @return the menubar
 */
public JMenuBar getMenubar() {
    
        JMenuBar mb=new JMenuBar();
        
        // The untitled first menu keeps Help in second place, as in getSaveMenubar.
        JMenu menua=new JMenu();
        JMenu menub=new JMenu(resourceBundle.getString("Help"));
        menub.setActionCommand("Help");
        menub.addActionListener(this);
        
        mb.add(menua);
        mb.add(menub);
        
        return mb;
        
    }
//--------------------------------------------------------------------
/**
 * Updates the MenuBar
 *
 * @param menuBar JMenuBar the new menu bar
 */
//--------------------------------------------------------------------
    public void updateMenuBar(JMenuBar menuBar) {

        setJMenuBar(menuBar);
        
        this.revalidate();
    }
//--------------------------------------------------------------------
/**
 * Copies the network name into the default network, route interface and interface name settings
 * when these are empty.
 *
 * @param node the element node of the network
 * @return true if the network has a name, false otherwise
 */
//--------------------------------------------------------------------
    protected boolean makePathSettingsSame(DialupSettingsElementNode node) {

        // Example: with networks.2.name=Home and both defaultNetworks.2 and
        // networks.2.routes.0.interface empty, those two and interfaces.<n>.name all become Home.
        // For network 0 the default entry becomes "default" instead. Returns true whenever the
        // name is non-empty, whether or not anything was copied.
        Properties properties=((Properties)settings.get("Properties"));
        
        String networks="networks.";
        String defaultNetworks="defaultNetworks.";
        
        String settingKey;
        
        String networkNumber=node.getNetworksNumber();
        
        settingKey=networks+networkNumber+".name";
        
        String lastValue=properties.getProperty(settingKey);

      //if there's a value for network name
        if (lastValue!=null && !lastValue.equals("")) {

            settingKey=defaultNetworks+networkNumber;
            
            String lastDefaultValue=properties.getProperty(settingKey);

           if (lastDefaultValue==null || lastDefaultValue.equals("")) {//copy the name value into the default
                  properties.setProperty(defaultNetworks+networkNumber,lastValue);

              if (networkNumber.equals("0"))
              properties.setProperty(defaultNetworks+networkNumber,"default");
           }

            settingKey=networks+networkNumber+".routes"
            +".0"+".interface";
            
            String currentValue=properties.getProperty(settingKey);
          
           // When the route interface is empty, the default entry is rewritten even if it already
           // held a value.
           if (currentValue==null || currentValue.equals("")) {
                
            //copy the name settings value into the route interface
              currentValue=properties.getProperty(networks+networkNumber+".name");
              absentCurrentValue:{
         
                if (currentValue==null) {
                  break absentCurrentValue;
                }

                // propagated the settings interface to the default (for networks)  
                  if (networkNumber.equals("0"))
                      properties.setProperty(defaultNetworks+networkNumber,"default");
                  else
                      properties.setProperty(defaultNetworks+networkNumber,currentValue);

                  properties.setProperty(
                      networks+networkNumber
                          +".routes"+".0"+".interface",
                          currentValue);
                  
                  properties.setProperty(
                    "interfaces"+"."+node.getInterfacesNumber()+".name",
                    currentValue);

              }

            }

          return true;
        }

        return false;
     } 
//--------------------------------------------------------------------
    protected boolean needsPassword(int n) {

    //interface.password must be non-empty

        String password="interfaces"+"."+n
            +".password";

        // True when the password is absent or empty; updateChanges consults it only when
        // passwordRequest holds.
        String value=((Properties)settings.get("Properties")).
            getProperty(password);
        
        if (value==null || value.equals(""))
          return true;

      return false;
    }
//--------------------------------------------------------------------
    protected boolean needsUsername(int n) {

    //interface.userName must be non-empty

        String userName="interfaces"+"."+n
            +".userName";

      String value=((Properties)settings.get("Properties")).getProperty(userName);

        if (value==null || value.equals(""))
          return true;

      return false;
    }
//--------------------------------------------------------------------
    protected boolean checkForPasswordRequest(int interfaceNumber) {

    //interface.passwordRequest must be true

        String passwordRequest="interfaces"+"."+interfaceNumber
            +".passwordRequest";

      String value=((Properties)settings.get("Properties")).getProperty(passwordRequest);

        // Compared against localized bundle strings rather than literal true/false, so stored
        // values must use the same bundle text; any other value counts as false.
        if (value==null || value.equals("") || value.equals(resourceBundle.getString("NoFalse")))
          return false;

        if (value.equals(resourceBundle.getString("trueYes")))
          return true;
            
        return false;
    }
//--------------------------------------------------------------------
    public void actionPerformed(ActionEvent e) {

        String actionCommand=e.getActionCommand();
        
        // F3 stores the chosen element under "Key" and " ElementNode" for the input screen;
        // initComponents reads " ElementNode" back to restore the selection.
        if ("select".equals(actionCommand)) {

            // F3 pressed on the selected item
            DialupSettingsElementNode node=(DialupSettingsElementNode)menuList.getSelectedValue();

            settings.put("Key",node.getSettingKey());
            
            settings.put(" ElementNode",node);

            screenOwner.commandRequest("dialup_input_cmd",settings);
        
        } else if ("Update".equals(actionCommand)) {
            updateChanges();
        } else if (actionCommand.equals("cancel")) {
            
            // Escape with unsaved changes asks first: Yes saves, No leaves without saving.
            if (needsSave) {
                showEndOptionPane(resourceBundle.getString("ChangesMadeWarning"));
            } else
                screenOwner.commandRequest("cancel", null);
        } else if ("Help".equals(actionCommand))
            showHelpOptionPane();
    }
//--------------------------------------------------------------------
    protected boolean hasSameName(String networksNumber) {
        
      Properties properties=(Properties)settings.get("Properties");

      String settingKey="networks"+"."+networksNumber+".name";

      String value=properties.getProperty(settingKey);

      // properties.size() only bounds the index range, and gaps are skipped through containsKey.
      // Example: checking network 1 named Home returns true if networks.0.name or networks.3.name
      // is also Home.
      for (int i=0;i<properties.size();i++) {

        settingKey="networks"+"."+i+".name";

        String temp="";

        // networksNumber must be decimal digits, or parseInt throws NumberFormatException.
        if (i!=Integer.parseInt(networksNumber) && properties.containsKey(settingKey))
            temp=properties.getProperty(settingKey);
        else
          continue;

        if (temp.equals(value))
          return true;
      }
    
    return false;
  }
//--------------------------------------------------------------------
/**
 * checks if another network has the same name; if so no changes are done and a message
 * window is displayed with a proper message.
 * If the network is valid will check depending on the request of password/user, if these settings are needed but are empty the
 * process of save changes won't continue.
 *
 */
//--------------------------------------------------------------------
    protected void updateChanges() {
        
        StringBuffer sb;
        boolean missingsetting=false;
      
        // The network checked comes from "Node", an entry separate from the " ElementNode" used by
        // setOneAsDefault.
        DialupSettingsElementNode node=(DialupSettingsElementNode)settings.get("Node");
      
        String networksNumber=node.getNetworksNumber();
      
      //check for same Name
        if (hasSameName(networksNumber)) {
          // A duplicate name stops the save before any property is changed.
          new PopupWindow(resourceBundle.getString("sameNameError"));
          return;
        }

        //copy the network name into the default and route settings
        boolean success=makePathSettingsSame(node);
        
       //Create a Warnings to be sent to a error popup pane
        sb=new StringBuffer(resourceBundle.getString("NoSettingsError"));
        int interfaceNumber=Integer.parseInt(node.getInterfacesNumber());
        
       //Verify if a name is set
       if (!success) {
        sb.append(resourceBundle.getString("NoSettingErrorName"));
        missingsetting=true;
       }
        
      // "passwordRequest" "false" password will not be needed
        if (checkForPasswordRequest(interfaceNumber)) {
          // User name and password are required only when passwordRequest reads as the bundle's
          // yes value.
          if (needsUsername(interfaceNumber)) {
            sb.append(resourceBundle.getString("NoSettingErroruserName"));
            missingsetting=true;
            }

          if (needsPassword(interfaceNumber)) {
            sb.append(resourceBundle.getString("NoSettingErrorPassword"));
            missingsetting=true;
          }
        }
      
      //if necessary reset default network
        if (success && !missingsetting) {
            
          // Runs before storeSettings so that the alias changes are stored together with the rest.
          if (needsUpdateUseAsDefault)
            setOneAsDefault(networksNumber);
          
          loader.storeSettings((Properties)settings.get("Properties"));

          //saved changes - dialup settings hierarchy is up to date
            needsSave=false;
          //saved changes - default network settings are up to date
            needsUpdateUseAsDefault=false;
            
            screenOwner.commandRequest(
                "dialup_menu_cmd",
                settings);
        } else {
            // Nothing is stored, but the copies made by makePathSettingsSame stay in the in-memory
            // Properties.
            new PopupWindow(sb.toString()+"\n", 5);
            return;
        }

    }
//--------------------------------------------------------------------
/**
 * If the current element has a value, removes the "default" alias from another network;
 * otherwise packs the following aliases of this network over the current one.
 *
 */
    protected void setOneAsDefault(String thisNetworkNumber) {
 
         Properties properties=(Properties)settings.get("Properties");
         
         DialupSettingsElementNode node=(DialupSettingsElementNode)settings.get(" ElementNode");
        
         // A non-empty value means this network takes the default alias. The first other network
         // found with an alias equal to "default" (case ignored) loses it. Hashtable key order is
         // unspecified, and only that first match is handled.
         if (!node.getCurrentValue().equals("")) {

        //delete any previous use as default
            String settingKey;
            Enumeration keys=properties.keys();
             
           while (keys.hasMoreElements()) {
                String key=(String)keys.nextElement();
                
                StringBuffer sb=new StringBuffer(key);
                
                if (sb.indexOf(".alias")==-1)
                    continue;

                settingKey=key;
                
                String value=properties.getProperty(settingKey);
                
                if (value!=null && value.equalsIgnoreCase("default")) {
                    // Assumes the key starts with "networks.". Example: networks.3.alias.1 leaves
                    // 3.alias.1, which gives network number 3.
                    sb.delete(0,"networks.".length());
                    String foundNetworksNumber=sb.substring(0, sb.indexOf("."));
                    if (!foundNetworksNumber.equals(thisNetworkNumber)) {

                        deleteDefaultAlias(settingKey,foundNetworksNumber);
                    
                        break;
                    }
                }
                
            }
            
            return;
            
        } else {

            // An empty value means the alias has been cleared, so the later aliases of this
            // network shift down one slot.
            String settingKey=node.getSettingKey();
            
          //nothing to do for keys ending in .0
            if (settingKey.endsWith(".0"))
                return;

          //get the alias number and the key of the next alias
            String strAliasNumber=settingKey.substring(settingKey.lastIndexOf(".")+1);
            int aliasNumber=Integer.parseInt(strAliasNumber);
            String settingKey2="networks"+"."+node.getNetworksNumber()
                +".alias"+"."+(aliasNumber+1);

          //if no aliases packed to the right, leave
            String delete;
            
          if ((delete=properties.getProperty(settingKey2))==null)
                return;

          //copy the following aliases over the deleted key location
                for (int j=Integer.parseInt(strAliasNumber);j<properties.size();j++) {
                    
                    // Example: aliases 1=a, 2=b, 3=c with alias 1 cleared become 1=b, 2=c, and
                    // alias 3 is removed; the node then points at alias 3 with an empty value.
                    // properties.size() only caps the loop, which ends at the first missing alias.
                    settingKey="networks"+"."+node.getNetworksNumber()
                            +".alias"+"."+j;
                    settingKey2="networks"+"."+node.getNetworksNumber()
                            +".alias"+"."+(j+1);
            
                    delete=properties.getProperty(settingKey2);
                    
                if (delete==null) {
                    
                    properties.remove(settingKey);

                    node.setSettingKey(settingKey);
                    node.setCurrentValue("");
                    
                    return;
                 }
                       
                properties.setProperty(settingKey,delete);
                }
        }

    }
//--------------------------------------------------------------------
    protected void deleteDefaultAlias(String settingKey,String nextDefaultNetworksNumber) {
        
        Properties properties=(Properties)settings.get("Properties");
        
        //number of the alias to be deleted
        String strAliasNumber=settingKey.substring(settingKey.lastIndexOf(".")+1);
        
        // Shifts the network's later aliases down over settingKey and removes the last one.
        // Example: alias.0=default, 1=x, 2=y become 0=x, 1=y, and alias 2 is removed. The shift
        // stops at the first gap in the numbering.
        int aliasNumber=Integer.parseInt(strAliasNumber);
        aliasNumber++;

        //keys
            String settingKey2="networks"+"."+nextDefaultNetworksNumber
                      +".alias"+"."+aliasNumber;
        //values
            String delete=properties.getProperty(settingKey2);

          //if only one entry, delete it and leave
            if (delete==null) {
              properties.remove(settingKey);
              return;
            }
          //get next packed down line
            while (delete!=null) {
  
              properties.setProperty(
                  settingKey,
                  delete);
              
              aliasNumber++;

              settingKey=settingKey2.toString();
              
              settingKey2="networks"+"."+nextDefaultNetworksNumber
                          +".alias"+"."+aliasNumber;
                          
              delete=properties.getProperty(settingKey2);
            }
            //remove the last entry, which has been copied down
            if (delete==null)
                properties.remove(settingKey);
        
    }
//--------------------------------------------------------------------
/**
 * Displays a dialog with help for the user of this section, always getting the help from the same resource.
 *
 */
    public void showHelpOptionPane() {

        CommonHelpPane.displayHelp(getParent(), resourceBundle, "HelpTitle", "OptionsListMenu");
    }
//------------------------------------------------------------------------
    public void showEndOptionPane(String outputmsg) {
          
        // The Yes and No options are bundle strings; the listener below compares against those
        // same strings.
        JOptionPane jop=new JOptionPane(outputmsg,
            JOptionPane.INFORMATION_MESSAGE,
             JOptionPane.DEFAULT_OPTION,
             null,
             new Object[] {
                     resourceBundle.getString("Yes"),
                     resourceBundle.getString("No")});
        
        jop.createInternalFrame(
            getParent(),
            resourceBundle.getString("Warning"));
        
        //add handler to property changes
        jop.addPropertyChangeListener(new PropertyChangeListener() {
              public void propertyChange(PropertyChangeEvent evt) {
                  if ("value".equals(evt.getPropertyName())) {
                      // Yes runs updateChanges, which leaves this screen open with a popup if
                      // validation fails.
                      if (evt.getNewValue().equals(resourceBundle.getString("Yes"))) {
                          updateChanges();
                    }
                    else
                    if (evt.getNewValue().equals(resourceBundle.getString("No")))
                         screenOwner.commandRequest("cancel",null);
                   }
            }
        });
    }
}
