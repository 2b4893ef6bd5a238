/*
 * Builds the language choice screen: a list of the phone's languages with Set and Cancel menus and
 * with Escape and F3 keys. At construction it reads the stored language from the settings service
 * and preselects its entry. Set on a different language asks for a reboot; on confirmation it
 * writes the new code into the settings and posts a reboot request to the space service, with
 * inputs disabled meanwhile. Cancel is passed to the owning ScreenOwner as CANCEL_CMD.
 */
package org.taldeTra.setup.localechoice;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ServiceException;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.SystemControlRequest;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Acts as its own ActionListener, so the menu items and key bindings all arrive in
 * actionPerformed, told apart by their command string.
 */
public class LocaleChoiceScreen extends JInternalFrame implements ActionListener
{
     
    /**
     * Command sent by the Set menu and the F3 key; it is handled inside this screen, not passed to
     * the owner.
     */
    public static final String SELECT_CMD = "select_cmd";
    /**
     * Command sent by the Cancel menu and the Escape key; actionPerformed forwards it unchanged to
     * the owner's commandRequest.
     */
    public static final String CANCEL_CMD = "cancel_cmd";
    
    /** Cancel and activate key codes */
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    /**
     * These codes are used both to register and to unregister the bindings, so both sets of calls
     * must use the same values.
     */
    public static final int VK_ACTIVATE = KeyEvent.VK_F3;
    
    /** Menubar help items */
    public static final String FWD_HELP = "Help";
    
    /** Loaded resources */
    private final ResourceBundle resources;

    /** Abstracted interface to commander */
    private final ScreenOwner commander;
    
    /////////////////////////////////////////////////////////////////////////
    //Variables for Selection
    /////////////////////////////////////////////////////////////////////////
    /** List of choice */
    private JList langList;

    /** Xlet container handle */
    private final Container xletContainer; 
    
    /**
     * Settings service key under which the locale Properties are stored; read by getLanguage and
     * rewritten by setLanguage.
     */
    private static final String LOCALEPREFS_KEY = "net.taldeTra.locale";
    
    /**
     * Property name inside that Properties object that holds the language code, such as en_GB.
     */
    private static final String PHONE_PREFERENCE_LANGUAGE = "language";

    
    /**
     * Maps each listed display name back to its locale code; filled by createEnumPane and read
     * when Set is chosen. Two codes sharing one display name would leave only the last one mapped.
     */
    private Map langMap = new HashMap();
    
    /**
     * Code stored in the settings when the screen was built, or null if none was stored; it is not
     * updated here after a language is set.
     */
    private String currentLang;
    
    /** Left and right menus */
    private JMenu leftMenu;
    
    /**
     * Both menus are kept as fields so they can be disabled while a reboot is pending and enabled
     * again if the request fails.
     */
    private JMenu rightMenu;
    
    /**
     * Create the language choice screen.
     * */
    public LocaleChoiceScreen(ScreenOwner owner,Container xletContainer)
    {
   	    // main container
        this.xletContainer = xletContainer;
        
        // The commander owning this object
        this.commander = owner;
            
        // initialize application strings
        resources = ResourceBundle.getBundle("org/taldeTra/setup/localechoice/resources");
        
        init();
    }
    
      
    private void init() 
    {
        // Menubar with left and right menu items
        JMenuBar menuBar = ScreenMenus.createMenuBar(new JMenu[] {
            createLeftMenu(),
            createRightMenu()
        } );

        // Center area with title and list of languages
        setJMenuBar(menuBar);
        
        setTitle(resources.getString("language"));
        // Read before the list is built so createEnumPane can preselect the stored language; with
        // null, the first entry is selected.
        currentLang = getLanguage();
        // create the name enumeration pane
        
        this.createEnumPane(Locale.getAvailableLocales());
       
        // For handling cancel and activate key events
        setupKeyStrokes();
    }
    
    /**
     * Lists the locales whose toString, for example "en_GB", is a key in resources (the phone's
     * languages); the JVM's other locales are left out.
     */
    public void createEnumPane(Locale[] locales){
        // Makes sure only the first locale matching currentLang gets selected.
        boolean found = false;
        
        langList = new JList(); 
        DefaultListModel langModel = new DefaultListModel(); 
        langList.setModel(langModel);
        for(int i=0; i<locales.length; i++){
            // Locale.toString joins language, country and variant with underscores, so en with GB
            // and variant CN yields en_GB_CN and matches that key.
            String lcode = locales[i].toString();
            // containsKey also searches parent bundles, so the locale names in the base bundle
            // apply under every display language.
            if (!resources.containsKey(lcode)) {
                continue;
            }
            String lang = resources.getString(lcode);
            
            langModel.addElement(lang);
            // Keyed by display name because the list holds names, and getSelectedValue returns the
            // name.
            langMap.put(lang, lcode);
            //Select if current language
            if(!found && lcode.equals(currentLang)){
                langList.setSelectedValue(lang, true);		
                found = true;
            }
        }
        // Also reflects fact that the class checks on list selection value
        if (!found)
            langList.setSelectedIndex(0);

        // Scrolls the list so the preselected entry is in view.
        langList.ensureIndexIsVisible(langList.getSelectedIndex());
        JScrollPane setPane = new JScrollPane(langList);
        setPane.setBorder(null);
        
        revalidate();
        
        getContentPane().add(setPane,BorderLayout.CENTER);
 
    }

    
    private void setupKeyStrokes() 
    {
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the key work while the frame or any of its
        // children, such as the list, has focus.
        this.registerKeyboardAction(this,CANCEL_CMD,
            KeyStroke.getKeyStroke(VK_CANCEL,0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        this.registerKeyboardAction(this,SELECT_CMD,
        	    KeyStroke.getKeyStroke(VK_ACTIVATE,0),
        	    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    


    
    /**
     * Create the left menu for setting the selected language
     */
    private JMenu createLeftMenu() 
    {
        leftMenu = ScreenMenus.createSingleMenu(resources.getString("Set"),
        												SELECT_CMD,this);
        return leftMenu;
    }
    
    /**
     * Create the right menu for cancelling. 
     */
    private JMenu createRightMenu() 
    {
        rightMenu = ScreenMenus.createSingleMenu(resources.getString("Cancel"),
        												 CANCEL_CMD,this);
        return rightMenu;
    }
 
    /**
     * Handles the menu and key commands of this screen
     */
    public void actionPerformed(ActionEvent e) 
    {
        String action = e.getActionCommand();
        if ( action.equals(SELECT_CMD))
        {
        	// Example: selecting English UK gives code en_GB; if the stored language is zh_CN, or
        	// none is stored, the reboot prompt is shown.
        	String lang = (String)langList.getSelectedValue();
        	String code = (String)langMap.get(lang);      
        	if(!code.equals(currentLang)){
        	    showOptionToRestart(code);
        	}
        	else{
        	    // Same language as stored: only a popup is shown and nothing is written.
        	    new PopupWindow(resources.getString("AlreadyActive"),
        							  2);
        	}
        }
        else if (action.equals(CANCEL_CMD))
        {
                // The owner decides what Cancel does; this screen takes no action itself.
                commander.commandRequest(CANCEL_CMD, null);
        }
    }   
    
    public void showOptionToRestart(final String lang){
	 	
	 	// The xlet's window is made visible and raised so the prompt's internal frame can be seen.
	 	SwingUtilities.getWindowAncestor(xletContainer).setVisible(true);
	 	SwingUtilities.getWindowAncestor(xletContainer).toFront();
	 	
	 	final String REBOOT = resources.getString("Reboot");
	 	String CANCEL   = resources.getString("Cancel");
	 	
	 	JOptionPane rebootPane = new JOptionPane(
	 		resources.getString("ConfirmRestart"),
	 		 JOptionPane.WARNING_MESSAGE,JOptionPane.DEFAULT_OPTION, null,
	 		 new Object[] {REBOOT, CANCEL});
	 		 
	 	rebootPane.createInternalFrame(xletContainer, resources.getString("LangChanged"));
	 	// Added with no property name, so it hears every property change of the pane; only a value
	 	// equal to the Reboot label acts, and Cancel leaves everything as it was.
	 	rebootPane.addPropertyChangeListener( new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() != null && evt.getNewValue().equals(REBOOT)) {
                    // User has confirmed reboot.
                    langList.setEnabled(false);
                    // The list, menus and both keys are turned off so no second selection or
                    // cancel can start while the reboot is pending.
                    leftMenu.setEnabled(false);
                    rightMenu.setEnabled(false);
                    unregisterKeyboardAction(KeyStroke.getKeyStroke(VK_CANCEL, 0));
					unregisterKeyboardAction(KeyStroke.getKeyStroke(VK_ACTIVATE, 0));
                    // The language is written first so it is already stored when the reboot
                    // request is posted.
                    setLanguage(lang);
                    new PopupWindow(resources.getString("PleaseWait"),
        							  10);
                    restart();
                }
            }
        });

	 } 
	 
	 /**
	  * Posts a "reboot" request to the space service. On a ServiceException the list, menus and
	  * keys are enabled again so the screen can still be used.
	  */
	 private void restart(){
		SpaceService spaceService =
            (SpaceService)TaldeTraPlatform.getService(
                net.taldeTra.svc.SpaceService.class);

		SystemControlRequest sysReq = 
            new SystemControlRequest("reboot");
            
		try {
		    spaceService.write(sysReq,2);
	    }
	    catch (ServiceException e) {
		    // No reboot will follow, so inputs and key bindings are restored.
		    langList.setEnabled(true);
		    leftMenu.setEnabled(true);
		    rightMenu.setEnabled(true);
		    // Registers both keys again, undoing the unregister calls made when the reboot was
		    // confirmed.
		    setupKeyStrokes();
	    }
     }


    private void setLanguage(String lng){
            
        SettingsService phoneSettingsService =
                    (SettingsService)TaldeTraPlatform.getService(
                            net.taldeTra.svc.settings.SettingsService.class);
    
        Properties settings = null;
    
        try {
            // Existing Properties are read first so other entries under this key are kept when the
            // language is written back.
            settings = phoneSettingsService.get(LOCALEPREFS_KEY);
        }
        catch (NoSuchSettingsException e) {
            // No settings stored yet: starts from an empty set that will hold only the language.
            settings = new Properties();
        }
        settings.put(PHONE_PREFERENCE_LANGUAGE,lng);
        phoneSettingsService.put(LOCALEPREFS_KEY,settings);
    }

    private String getLanguage(){
        SettingsService phoneSettingsService =
                     (SettingsService)TaldeTraPlatform.getService(
                              net.taldeTra.svc.settings.SettingsService.class);

        Properties settings = null;
        
        try {
            settings = phoneSettingsService.get(LOCALEPREFS_KEY);
        }
        catch (NoSuchSettingsException e) {
            settings = new Properties();
        }
      
        // Returns null when no settings exist or they have no language entry.
        return settings.getProperty(PHONE_PREFERENCE_LANGUAGE);
    }
    
 }
