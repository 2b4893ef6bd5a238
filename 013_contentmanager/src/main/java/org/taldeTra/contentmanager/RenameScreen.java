/*
 * Lets the user type a new name for one content item in an internal frame whose text field starts
 * with the item's "name" attribute. The constructor stores the owner and the item, then init
 * builds the field, the title, the Escape binding and the Save/Cancel menu bar, all labelled from
 * one bundle. Menu picks and Escape come back to actionPerformed, which writes the name into the
 * item and reports to the owner through commandRequest; the owner, not this frame, decides what
 * happens next.
 */
package org.taldeTra.contentmanager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

public class RenameScreen extends JInternalFrame implements ActionListener{

    
	private ResourceBundle resourceBundle;
    
    // owner
    private ScreenOwner		screenOwner;
    
    private JTextField      textInput;
    
    private Handle 			handle;
    
    
    public static final String RENAME_SAVE_CMD 			= "rename_save";    
    public static final String RENAME_CANCEL_CMD 		= "rename_cancel";
    public static final String RENAME_HELP_CMD 			= "rename_help";
    
    
    
    
    // Rename screen for the given content item
    public RenameScreen(ScreenOwner owner, Object info){
    	// Loaded first because init, called at the end of the constructor, reads the title and the
    	// menu labels from it.
    	resourceBundle = ResourceBundle.getBundle("org/taldeTra/contentmanager/resources");
    	
        // set owner
    	this.screenOwner = owner;
    	
    	// set item to rename
        this.handle = (Handle) info;
                
        // initialize screen
        this.init();
    }   
    

    
    public void init()  {
                  
        // content panel
        try {
        	// If the current name cannot be read, the catch below falls back to an empty field so
        	// the screen still opens.
        	textInput = new JTextField(handle.getAttribute("name"));
            getContentPane().add(textInput, BorderLayout.NORTH);
            
        } catch (InformationServiceException e) {
        	e.printStackTrace();
        	textInput = new JTextField();
            getContentPane().add(textInput, BorderLayout.NORTH);
        }
    
        
        // title
        setTitle(resourceBundle.getString("RenameFile"));
        
        // set keyboard listeners
        setupKeyStrokes();
  
        // Menu bar
        setJMenuBar ( ScreenMenus.createMenuBar(new JMenu[]{createLeftMenu(), createRightMenu()}) );
    }
    

    
    protected JMenu createRightMenu() {   
        // Use a resource bundle to keep the code localizable

        return ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), RENAME_CANCEL_CMD, this);               
    }

      
    protected JMenu createLeftMenu() {        
        return ScreenMenus.createSingleMenu(resourceBundle.getString("Save"), RENAME_SAVE_CMD, this);               
    }    

    
    // Add key listeners
    public void setupKeyStrokes() {
        // Escape sends the same command as the Cancel menu whenever focus is inside this frame.
        registerKeyboardAction(this, RENAME_CANCEL_CMD,
                  KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                  JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT); 
    }

    

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
       
        // Only the save and cancel commands are handled; any other command, including
        // RENAME_HELP_CMD, is ignored.
        if (cmd.equals(RENAME_SAVE_CMD)) {
        	
        	String text = textInput.getText();
        	// An empty entry does nothing: the frame stays open and the owner is not told.
        	if(text == null || text.length() == 0)
        		return;
        	
        	try {
        		// The attribute is written before the owner is notified, so the owner receives the
        		// item already renamed; if the write throws, no save is reported.
        		handle.putAttribute("name", text);
        		this.screenOwner.commandRequest(RENAME_SAVE_CMD, this.handle);
        	} catch (InformationServiceException e) {
        		new PopupWindow(resourceBundle.getString("CannotRename"), 5);
        		// After a failed write the owner gets a cancel, as if the user had backed out.
        		screenOwner.commandRequest(RENAME_CANCEL_CMD, this.handle);
        	}
        	
        } else if (cmd.equals(RENAME_CANCEL_CMD)) {  
        	screenOwner.commandRequest(RENAME_CANCEL_CMD, this.handle);
        }
    }
}
