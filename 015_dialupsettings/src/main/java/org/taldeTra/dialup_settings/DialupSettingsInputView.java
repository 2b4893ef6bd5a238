/*
 * Builds an internal frame that edits one dialup setting and writes the result back into the
 * shared settings. The constructor takes the element node, Properties and property key from the
 * Hashtable it is given, binds F3 and Escape, then calls createPane. createPane picks the widget
 * from the node's field type: a text or password field, a list for enumerations, or two menus for
 * boolean choices. actionPerformed reads the chosen value and maps display labels back to stored
 * values through settingsLookup. It then writes or removes the property, raises static flags on
 * DialupSettingsAccessScreen, and hands the same Hashtable back to the ScreenOwner with
 * "dialup_access_cmd" or "cancel".
 */
package org.taldeTra.dialup_settings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * The frame is its own ActionListener, so menu clicks and the F3/Escape bindings all arrive in
 * actionPerformed and are told apart by action command and event source.
 */
public class DialupSettingsInputView extends JInternalFrame implements ActionListener{
    
    /** All key names are defined here.*/
    public static final String TITLE = "title";
    public static final String PROPERTIES = "Properties"; 
    public static final String KEY = "Key";
    /**
     * The value begins with a space, and Hashtable lookups match it exactly, so the caller must
     * store the node under this same constant rather than a retyped string.
     */
    public static final String ELEMENT_NODE = " ElementNode";
    public static final String NODE = "Node";
    public static final String ELEMENTS = "Elements";
    public static final String HELP = "help";
    
    /** All type numbers are defined here.*/
    public static final int STRING = 0;
    public static final int NUMERIC = 1;
    public static final int PASSWORD = 2;
    public static final int BOOLEAN = 3;
    public static final int ENUMERATION = 4;
    public static final int URL = 5;
    public static final int DATE = 6;
    /**
     * DATE, INFO_BROWSER, DECIMAL, SETTINGS_LIST and IP_ADDRESS have no branch of their own in
     * createPane and all get a plain text field.
     */
    public static final int INFO_BROWSER = 7;
    public static final int DECIMAL = 8;
    /**
     * IP_ADDRESS is the only type whose entered text is checked, with isValidIp, before it is
     * stored.
     */
    public static final int IP_ADDRESS = 9;
    public static final int SETTINGS_LIST = 10;
    
    private JPanel panel;
    private JMenu leftMenu;
    private JMenu rightMenu;
    /**
     * Holds whichever widget was built: a JList, a JTextArea for two-option fields, a JPanel when
     * help text is shown, or the text or password field itself; actionPerformed chooses how to
     * read the value by this runtime class.
     */
    private JComponent inputComponent;
    private JTextField textField;
    private JPasswordField passwordField;
    /**
     * Used only as a container whose message is set to the input widget; the key bindings are
     * registered on it.
     */
    private JOptionPane pane;
    private ScreenOwner screenOwner;
    
    protected String key;    
    /**
     * The same Properties object held in settings, so edits here are seen by whoever receives
     * settings back through commandRequest.
     */
    private Properties settingsProp;
    /**
     * Maps a display label to its stored option key; created only by the enumeration and
     * two-option panes and stays null for text entry.
     */
    private Map settingsLookup;
    protected Hashtable settings;
    protected String inputValue;
    
    /** Internationalized i18n message handler*/
    private ResourceBundle resourceBundle;    
    private DialupSettingsElementNode selectedElementNode;
    
    /** The password mode is equal to 0*/
    private int PASSWORD_MODE = 0;
    
    /** The text mode is equal to 1*/
    private int TEXT_MODE = 1;
    
    /** The current input mode, text mode by default*/
    private int mode = TEXT_MODE;    
    
    /**
     * Creates the input view for the element node, properties and key
     * contained in <code>settings</code>.
     * @param screenOwner owner receiving the resulting commands.
     * @param settings Hashtable holding the element node, properties and key.
     */
    public DialupSettingsInputView(ScreenOwner screenOwner, Hashtable settings){
        this.screenOwner = screenOwner;
        this.settings = settings;
        resourceBundle = ResourceBundle.getBundle(
                "org/taldeTra/dialup_settings/resources");
        panel = new JPanel();
        panel.setLayout(new BorderLayout());        
        pane = new JOptionPane();
        pane.setFocusable(false);
        panel.add(pane, BorderLayout.CENTER);        
        // The node, Properties and key must be read before createPane, which uses all three.
        setSelectedElementNode((DialupSettingsElementNode)settings.get(
                ELEMENT_NODE));
        settingsProp = (Properties)settings.get(PROPERTIES);
        key = (String)settings.get(KEY);
        // F3 maps to "select" and Escape to "cancel"; these events come from pane, not a menu, so
        // actionPerformed must check the command as well as the source.
        KeyStroke selectKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
                put(selectKeyStroke, "select");
        KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                0);
        pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
                put(cancelKeyStroke, "cancel");
        pane.registerKeyboardAction(this, "select", selectKeyStroke,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        pane.registerKeyboardAction(this, "cancel", cancelKeyStroke,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);        
        // Builds the widget and menu bar now; nothing is shown until the caller adds the frame.
        createPane();
    }
    
    /**
     * Create the Pane for the type of the selected element node.
     */
    public void createPane(){
        setTitle(selectedElementNode.getTitle());
        Icon icon = getImage("preferences.titlebar");        
        setFrameIcon(icon);
        // The type is compared against the constants above; STRING, URL and NUMERIC differ only
        // later, in setComponentType.
        if(selectedElementNode.getFieldType()==STRING){
            //Text entry
            createInputPane(false);
        }else if(selectedElementNode.getFieldType()==BOOLEAN){
            //Two-option fields, one option on each menu
            createOptionPane();
        }else if(selectedElementNode.getFieldType()==PASSWORD){
            //Password field, hide the entry.
            createInputPane(true);            
        }else if(selectedElementNode.getFieldType()==URL){
            //URL entry
            createInputPane(false);
        }else if(selectedElementNode.getFieldType()==ENUMERATION){
            //Enumerated values, use a list
            createEnumPane();   
        }else if(selectedElementNode.getFieldType()==NUMERIC){
            //Numeric entry
            createInputPane(false);
        }else{
            // Any other type, IP_ADDRESS included, falls back to a plain text field.
            createInputPane(false);
        }
    }    
    
    /**
     * Create the enumerated data list.
     */
    public void createEnumPane(){
        if(settingsLookup == null){
            settingsLookup = new Hashtable();
        }
        
        Enumeration enumValues = selectedElementNode.getEnumValues();
        JList list = new JList();
        DefaultListModel defaultListModel = new DefaultListModel();
        list.setModel(defaultListModel);
        // Stays empty when the stored value matches no option key, e.g. stored "2" with options
        // "0" and "1", and then the first row is selected.
        String key2 = "";
        
        //get each value and add them to a list
        while(enumValues.hasMoreElements()){
            String current = (String)enumValues.nextElement();
            String value = selectedElementNode.getString(current);
            // The lookup is keyed by display text, so two options with the same label leave only
            // the later key.
            settingsLookup.put(value, current);
            defaultListModel.addElement(value);
            //see if this is our default value, select it if so
            if(settingsProp.getProperty(key)!= null && 
                    settingsProp.getProperty(key).equals(current)){
                key2 = current;                
            }
        }
        //if there isn't a default value selected, select the first one
        if(key2.equals("")){
            list.setSelectedIndex(0);
        }else{                        
            // Selection is by display text, since the list model holds labels rather than keys;
            // true scrolls the row into view.
            list.setSelectedValue(selectedElementNode.getString(key2), true);                        
        }
        //set up this Input Pane
        JMenuBar menuBar = new JMenuBar();
        leftMenu = new JMenu();
        rightMenu = new JMenu();        
        // With an empty list the left menu stays blank and has no listener, so nothing can be
        // selected.
        if(!defaultListModel.isEmpty()){
            leftMenu =  new JMenu(resourceBundle.getString("Select"));
            leftMenu.setActionCommand("select");
            leftMenu.addActionListener(this);
        }
        // With a help key the right menu opens help instead of cancelling; Escape still cancels.
        if(selectedElementNode.getHelpKey()!=null){
            rightMenu = new JMenu(resourceBundle.
                getString("Help"));
            rightMenu.setActionCommand("Help");
        }else{
            rightMenu = new JMenu(resourceBundle.
                getString("Cancel"));
            rightMenu.setActionCommand("cancel");
        }
        rightMenu.addActionListener(this);
        menuBar.add(leftMenu);
        menuBar.add(rightMenu);
        setJMenuBar(menuBar);
        // actionPerformed reads the selection through this field when "select" arrives.
        inputComponent = list;
        JScrollPane listScroller = new JScrollPane(inputComponent);
        listScroller.setBorder(null);        
        pane.setMessage(listScroller);
        panel.revalidate();
        getContentPane().add(panel, BorderLayout.CENTER);
    }
    
    /**
     * Set the selected ElementNode.
     * @param selectedElementNode
     */
    public void setSelectedElementNode(DialupSettingsElementNode
            selectedElementNode){
        this.selectedElementNode = selectedElementNode;        
    }
    
    /**
     * Create the input menu. 
     * Use password mode if password.
     * @param password true to use a password field instead of a text field.
     */
    public void createInputPane(boolean password){
        if(password){
            passwordField = new JPasswordField();
            // actionPerformed reads the password field instead of the text field while in this
            // mode.
            mode = PASSWORD_MODE;
            if(settingsProp.getProperty(key)!=null){
                passwordField.setText(settingsProp.getProperty(key));
            }
        }else{
            textField = new JTextField();            
            // Read-only text can still be confirmed with OK, which stores its unchanged text.
            if(selectedElementNode.isReadOnly()){
                textField.setEditable(false);
            }
            mode = TEXT_MODE;
            if(settingsProp.getProperty(key)!=null){
                textField.setText(settingsProp.getProperty(key));
            }            
        }
        // With help, the field sits in row 0 stretched across, and the wrapped help text in row 1
        // fills the rest vertically.
        if(selectedElementNode.getHelpKey()!=null){
            JPanel componentPanel = new JPanel();
            componentPanel.setLayout(new GridBagLayout());
            JTextArea helpTextArea = new JTextArea(
                resourceBundle.getString(selectedElementNode.getHelpKey()), 3,20);
            helpTextArea.setLineWrap(true);
            helpTextArea.setWrapStyleWord(true);
            helpTextArea.setEditable(false);
            helpTextArea.setFocusable(true);
            helpTextArea.setOpaque(false);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            if(password){
                setComponentType(passwordField);
                componentPanel.add(passwordField, gbc);
            }else{
                setComponentType(textField);
                componentPanel.add(textField, gbc);
            }
            gbc.gridy = 1;
            gbc.weighty = 0.5;
            gbc.fill = GridBagConstraints.BOTH;
            componentPanel.add(helpTextArea, gbc);
            // A JPanel here makes actionPerformed fall through to the mode check and read
            // passwordField or textField directly.
            inputComponent = componentPanel;
        }else if(password){
            setComponentType(passwordField);
            inputComponent = passwordField;
        }else{
            setComponentType(textField);
            inputComponent = textField;
        }
        pane.setMessage(inputComponent);
        panel.revalidate();
        // JMenuBar template
        JMenuBar menuBar = new JMenuBar();
        // These commands are "OK" and "Cancel" with a capital C; actionPerformed recognises these
        // menus by comparing the event source with leftMenu and rightMenu.
        leftMenu =  new JMenu(resourceBundle.getString("OK"));
        rightMenu = new JMenu(resourceBundle.getString("Cancel"));        
        leftMenu.setActionCommand("OK");
        rightMenu.setActionCommand("Cancel");
        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);
        menuBar.add(leftMenu);        
        menuBar.add(rightMenu);
        // Unlike the other panes, the panel is wrapped in a scroll pane that scrolls only
        // vertically, so long help text stays reachable.
        JScrollPane panelScrollPanel = new JScrollPane(panel);
        panelScrollPanel.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        panelScrollPanel.setHorizontalScrollBarPolicy(JScrollPane.
                HORIZONTAL_SCROLLBAR_NEVER);
        panelScrollPanel.getVerticalScrollBar().setFocusable(false);
        getContentPane().add(panelScrollPanel, BorderLayout.CENTER);
        getContentPane().validate();
        setJMenuBar(menuBar);
    }
    
    /**
     * Sets the InputMode corresponding to the type of the field.
     * @param component JComponent depending on the type of the field.
     */
    private void setComponentType(JComponent component){        
        // The non-text branches pass integer codes to ComponentType; only the final branch also
        // sets the default input mode to TEXT.
        if(selectedElementNode.getFieldType()==NUMERIC){
            //set inputMode of component to numeric
            ComponentType.setComponentType(component, 3);            
        }else if(selectedElementNode.getFieldType()==IP_ADDRESS){
            //set inputMode of component to IpAddress
            ComponentType.setComponentType(component, 5);
        }else if(selectedElementNode.getFieldType()==URL){
            //set inputMode of component to url
            ComponentType.setComponentType(component, 4);
        }else{    
            //set inputMode of component to text
            ComponentType.setComponentType(component, 524288); 
            DefaultInputMode.setDefaultInputMode(component, 
                    DefaultInputMode.TEXT);
        }
    }
    
    /**
     * Create the OptionPane for two-option information
     */
    public void createOptionPane(){
        if(settingsLookup == null){
            settingsLookup = new Hashtable();
        }        
        // get the descriptive message text
        String message = resourceBundle.getString(selectedElementNode.
                getHelpKey());
        // The first enumerated value becomes the left menu and the second the right, in
        // enumeration order.
        String[] optionStrings = new String[2];
        
        // fill in the options
        Enumeration items = selectedElementNode.getEnumValues();
        int option = 0;
        while(items.hasMoreElements()){
            String current = (String)items.nextElement();
            optionStrings[option] = current;
            option++;
        }
        // map each menu label back to its option value
        String leftOption = selectedElementNode.getString(optionStrings[0]);
        settingsLookup.put(leftOption, optionStrings[0]);
        String rightOption = selectedElementNode.getString(optionStrings[1]);
        settingsLookup.put(rightOption, optionStrings[1]);        
        
        JTextArea textArea = new JTextArea(message);
        textArea.setLineWrap(true);
        textArea.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
        textArea.setWrapStyleWord(true);
        textArea.setOpaque(false);
        textArea.setEditable(false);
        
        // A JTextArea here sends actionPerformed to its two-option branch.
        inputComponent =textArea;        
        JScrollPane scrollPane = new JScrollPane(inputComponent,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setFocusable(true);
        JViewport viewport = scrollPane.getViewport();            
        viewport.setOpaque(false);
        viewport.setBorder(null);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(false);
        pane.setMessage(scrollPane);
        pane.revalidate();
        panel.revalidate();        
        JMenuBar menuBar = new JMenuBar();
        leftMenu =  new JMenu(leftOption);
        rightMenu = new JMenu(rightOption);        
        // "RightOption" is matched by actionPerformed; the left menu is recognised by source.
        leftMenu.setActionCommand("LeftOption");
        rightMenu.setActionCommand("RightOption");
        leftMenu.addActionListener(this);
        rightMenu.addActionListener(this);
        menuBar.add(leftMenu);        
        menuBar.add(rightMenu);
        setJMenuBar(menuBar);
        getContentPane().add(panel, BorderLayout.CENTER);
    }
    
    /**
     * Creates an Image
     * 
     * @param key String Image identifier
     * @return  Image specificed by <code>key</code>
     */
    private final Icon getImage(String key) {
        // The theme service is fetched from the platform each call and its result cast to Icon.
        return (Icon)((ThemeService) TaldeTraPlatform.getService(
                ThemeService.class)).getThemeObject(
                key, 
                Icon.class);
    }

    /**
     * Shows an options panel with all help data in it.
     */
    public void showHelpOptionPane(){
        // Help is shown in the frame's parent with the "HelpTitle" bundle entry as title.
        CommonHelpPane.displayHelp(this.getParent(), resourceBundle, "HelpTitle" ,
                selectedElementNode.getHelpKey());
    }  

    /**
     * Creates an options panel with an error message for any error that occured.
     */
    private void showErrorOptionPane(String message){
        // A null message shows nothing.
        if(message!=null){
            JOptionPane errorOptionPane = new JOptionPane(message,
                    JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
                    new Object[]{resourceBundle.getString("Continue"), null});
            errorOptionPane.createInternalFrame(
                    this.getParent(), resourceBundle.getString("Error"));
        }
    }
    
    /**
     * Handles any actions performed in this menu.
     * @param evt ActionEvent for the menu selected.
     */
    public void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // Anything that is neither the "select" command nor from the left menu takes this path.
        // Escape closes, "Help" opens help and keeps the frame, and "RightOption" stores a value
        // first.
        if((!"select".equals(cmd)) && (!evt.getSource().equals(leftMenu))){
            if(("cancel".equals(cmd)) || (evt.getSource().equals(rightMenu))){
                // Choosing the right option of a two-option pane saves the value and still
                // finishes with the "cancel" command below.
                if(evt.getActionCommand().equals("RightOption")){                
                    String currentInputVal = (String)settingsProp.get(key);                
                    // For any key containing "alias" the right option always clears the value and
                    // sets needsUpdateUseAsDefault, whether or not it changed.
                    if((key.indexOf("alias")!=-1)){
                        inputValue = "";
                        DialupSettingsAccessScreen.needsUpdateUseAsDefault = true;
                    }else {
                        inputValue = (String)settingsLookup.get(
                                rightMenu.getText());
                    }
                    // needsSave is set only when the value differs from what is stored; a missing
                    // old value always counts as a change.
                    if((currentInputVal == null) || (!currentInputVal.equals(
                            inputValue))){
                        DialupSettingsAccessScreen.needsSave = true;
                    }                             
                    
                    // An empty or null result removes the key instead of storing an empty string.
                    if((inputValue!= null) && (inputValue.length()!= 0)){                    
                        settingsProp.setProperty(key, inputValue);
                    }else{
                        settingsProp.remove(key);
                    }  
                    selectedElementNode.setCurrentValue(inputValue);
                }else if(evt.getActionCommand().equals("Help")){
                    this.showHelpOptionPane();
                    return;
                }
                // Escape, the capitalised Cancel menu, and the right option all end here, while
                // Help returned above.
                screenOwner.commandRequest("cancel", settings);
            }
            return;
        }
        // The Select menu's command is also "select", so it and F3 both read the list; only
        // ENUMERATION nodes map the label back to its key.
        if((("select".equals(cmd)) && (inputComponent instanceof JList))){
            inputValue = (String)((JList)inputComponent).getSelectedValue();
            if(selectedElementNode.getFieldType()==ENUMERATION){
                inputValue = (String)settingsLookup.get(inputValue);
            }
        }else if((!(inputComponent instanceof JPanel)) &&
                (!(inputComponent instanceof JTextField)) &&
                (!(inputComponent instanceof JPasswordField))){
            // In a two-option pane the left menu or the select key sets a value here.
            if(evt.getSource().equals(leftMenu) || "select".equals(cmd)){
                inputValue = (String)settingsLookup.
                        get(leftMenu.getText());
            }
        }else if(mode == PASSWORD_MODE){
            inputValue = String.valueOf(passwordField.getPassword());
        }else{                
            // An invalid address shows an error and returns, leaving the frame open and the
            // property unchanged.
            inputValue = textField.getText();
            if(selectedElementNode.getFieldType()==IP_ADDRESS){
                if(!isValidIp(inputValue)){
                    showErrorOptionPane(resourceBundle.
                            getString("InvalidAddress"));
                    return;
                }
            }
        }
               
        // The old value is compared before any alias mapping. E.g. old null, choice "No":
        // needsSave and needsUpdateUseAsDefault are set, inputValue becomes "", and the key is
        // removed.
        String currentInputVal = (String)settingsProp.get(key);
        if((currentInputVal == null) || (!currentInputVal.equals(inputValue))){
            DialupSettingsAccessScreen.needsSave = true;
            if(key.indexOf("alias")!=-1){
                if(inputValue.equalsIgnoreCase("No")){
                    if(currentInputVal == null){
                        DialupSettingsAccessScreen.needsUpdateUseAsDefault = true;
                    }else if(!currentInputVal.equals("")){
                        DialupSettingsAccessScreen.needsUpdateUseAsDefault = true;
                    }
                }else if(inputValue.equalsIgnoreCase("Yes")){
                    if(currentInputVal == null){
                        DialupSettingsAccessScreen.needsUpdateUseAsDefault = true;
                    }else if(!currentInputVal.equalsIgnoreCase("default")){
                        DialupSettingsAccessScreen.needsUpdateUseAsDefault = true;
                    }
                }
                // Any alias choice other than "No", ignoring case, is stored as "default".
                if(inputValue.equalsIgnoreCase("No")){
                    inputValue = "";
                }else{
                    inputValue = "default";
                }
            }
        }
        if((inputValue!= null) && (inputValue.length()!= 0)){                    
            settingsProp.setProperty(key, inputValue);
        }else{
            settingsProp.remove(key);
        }
        selectedElementNode.setCurrentValue(inputValue);
        // The same Hashtable goes back, with its Properties already updated above.
        screenOwner.commandRequest("dialup_access_cmd", settings);
        return;
    }

    /**
     * Checks to see if an IP address is valid.
     * @param address IP address String.
     * @return true if valid, false otherwise.
     */
    public static boolean isValidIp(String address) {
        //Tokenize the address
        StringTokenizer st = new StringTokenizer(address, ".");
        //check to see if there are the required four tokens.
        int count = st.countTokens();
        // StringTokenizer drops empty tokens, so empty parts such as in "1.2..3.4" are rejected separately.
        if (count != 4 || address.startsWith(".") || address.endsWith(".")
                || address.indexOf("..") != -1) {
            // StringTokenizer skips empty parts, so "1.2..3.4" still counts four tokens and is
            // rejected only by the ".." check here.
            return false;
        }// end -- if
        //check if each tokens are valid.
        try {
            for(int i = 0; i < count; i++) {
                //all tokens should be between 0-255.
                int part = Integer.parseInt(st.nextToken());
                // Integer.parseInt accepts a minus sign, so "-1" parses and is rejected here.
                if(part < 0 || part > 255) {
                    return false;
                }// end -- if
            }// end -- for
            return true;
        // end -- try
        } catch(NumberFormatException nfe) {
            return false;
        }// end -- catch
    }
}
