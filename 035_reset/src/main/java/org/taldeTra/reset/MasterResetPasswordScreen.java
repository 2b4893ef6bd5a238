package org.taldeTra.reset;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.svc.SpaceService;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.sys.SystemControlRequest;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * MasterResetPasswordScreen.java
 * This class is used in the Master Reset flow in order to verify 
 * the password supplied.
 */

public class MasterResetPasswordScreen extends  JInternalFrame
									   implements ActionListener {
	
	// GUI Components.
	private JPanel mainPanel;
	private ScreenOwner owner;
	private ResourceBundle resources;
	private JPasswordField field;
	
    private final static boolean DEBUG = false;
    
	// Commands handled by this screen.
    public static final String PWD_CONTINUE_CMD = "pass_continue"; 
    public static final String PWD_CANCEL_CMD = "pass_cancel";
    
    // Key code used to cancel.
    public static final int VK_CANCEL = 27;
	
    /**
     * Compared in verifyPIN after both sides are trimmed, so changing this changes the passcode
     * the user must type.
     */
    private static final String PASSWORD = "2468";
    
    private Dimension screenDimension;
    
	// GUI specific settings.
	private static final int BORDER_RIGHT_SIZE = 8;
	private static final int BORDER_LEFT_SIZE = 9;
	private static final int TEXTAREA_COLS = 10;    

	/**
	 * Class constructor.
	 */
    public MasterResetPasswordScreen(ScreenOwner owner) {

    	this.owner = owner;
    	// This is the same bundle ResetXlet loads. MasterReset, EnterPass, Continue and WrongPass
    	// must resolve, or getString throws MissingResourceException.
    	resources = ResourceBundle.getBundle("org/taldeTra/reset/resources");
    	initComponents();
    }

    /**
     * Initialize the screen components.
     */
    private void initComponents() {
    	
    	setTitle(resources.getString("MasterReset"));
    	
    	// Main panel.
    	mainPanel = new JPanel();
    	// createEmptyBorder takes top, left, bottom, right. That puts BORDER_LEFT_SIZE on the left
    	// and BORDER_RIGHT_SIZE on the bottom edge.
    	mainPanel.setBorder(BorderFactory.createEmptyBorder(0, BORDER_LEFT_SIZE,
    												        BORDER_RIGHT_SIZE, 0));
    	mainPanel.setLayout(new BorderLayout());

    	String labelLine = resources.getString("EnterPass");
		JTextArea labelText = new JTextArea(labelLine);
		
		// Settings for labelText
		labelText.setLineWrap(true);
		labelText.setWrapStyleWord(true);
		labelText.setEditable(false);
		// The label can take focus though it is read-only. The cancel key registered on mainPanel
		// still fires while it has focus, since the label sits inside mainPanel.
		labelText.setFocusable(true);
		labelText.setOpaque(false);
		labelText.setBorder(BorderFactory.createEmptyBorder());
		mainPanel.add(labelText, BorderLayout.NORTH);
		
		// Password panel.
		JPanel fieldPnl = new JPanel();
		fieldPnl.setLayout(new GridBagLayout());
		// Password text field.
		
		field = new JPasswordField(TEXTAREA_COLS);
		
		field.setFocusable(true);
		ComponentType.setComponentType(field, 2);
		// A single cell with no weight or fill, so the field keeps its preferred width of
		// TEXTAREA_COLS columns and stays centred.
		fieldPnl.add(field, addComponentWithConstraints(
                            	0, 0, 0.0, 0.0, GridBagConstraints.CENTER,
                            	GridBagConstraints.NONE, GridBagConstraints.RELATIVE,
                            	new Insets(0, 0, 0, 0)));

		// Register the cancel action and set the cancel key.
		mainPanel.registerKeyboardAction(this,
										 PWD_CANCEL_CMD, 
				  KeyStroke.getKeyStroke(VK_CANCEL, 0),
										 JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		// Continue menu item.
		JMenu continueMenu = ScreenMenus.createSingleMenu(
									   resources.getString("Continue"), 
									   PWD_CONTINUE_CMD,	
									   this);
		// Empty second menu placed next to the Continue menu.
		JMenu emptyMenu = new JMenu();
		
		// Create a menu bar with the arguments.
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {continueMenu, emptyMenu}));
		   
		   
		mainPanel.add(fieldPnl, BorderLayout.CENTER);
		
		// A scroll pane will manage the scrollable components. They are labels
		// and text fields that rely on those Swing components for their 
		// scrolling.
		JScrollPane screenScrollPane = new JScrollPane(mainPanel);
		// Horizontal scrolling is off, so the word-wrapped label must fit the frame width. A
		// vertical bar appears only when the content is too tall.
		screenScrollPane.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		screenScrollPane.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Keeps the scroll bar out of focus traversal, so focus moves only between the label and
		// the field.
		screenScrollPane.getVerticalScrollBar().setFocusable(false);
		getContentPane().add(screenScrollPane, BorderLayout.CENTER);
		
	 	getContentPane().validate();
	 	
	 	// Makes the password field take focus first when the frame is activated, instead of the
	 	// label added before it.
	 	setFocusTraversalPolicy(new DefaultFocusTraversalPolicy() {
		    public Component getDefaultComponent(Container container) {
		            return field;
		    }
	 	});
    }
	    
    /**
     * Allows a GridBagLayout Constraint to be built from one call. 
     * 
     * @param x the gridx to set
     * @param y the gridy to set
     * @param weightx the weightx to set
     * @param weighty the weighty to set
     * @param anchor the anchor to set
     * @param fill the fill to set
     * @param gridwidth the gridwidth to set
     * @param insets the insets to set
     * @return new GridBagConstraints with supplied parameters
     */
    private GridBagConstraints addComponentWithConstraints(int x, int y,
                double weightx, double weighty, int anchor, int fill,
                int gridwidth, Insets insets) {
	    GridBagConstraints c = new GridBagConstraints();
	    c.gridx = x;
	    c.gridy = y;
	    c.weightx = weightx;
	    c.weighty = weighty;
	    c.anchor = anchor;
	    c.fill = fill;
	    c.gridwidth = gridwidth;
	    c.insets = insets;
	    return c;
    }
    
    /**
     * Handles the continue and cancel commands.
     */
	public void actionPerformed(ActionEvent event) {
		
		String command = event.getActionCommand();
		
		if (PWD_CANCEL_CMD.equals(command)) {
			// In PASS_SCREEN state this command ends the xlet with no reset.
			owner.commandRequest(ResetXlet.QUIT_BOOT_CMD, null);	
		} 
		else if (PWD_CONTINUE_CMD.equals(command)) {
	    	
			// The field is cleared before the check, so a retry after a wrong entry starts empty.
			// A correct entry also leaves nothing in the field.
			String pwd = String.valueOf(field.getPassword());
			field.setText("");				
			verifyPIN(pwd);
	    }
	}
	
	/**
	 * Verify that the password entered is correct and in case notify the outcome.
	 */
	public void verifyPIN(String password) {
		// Surrounding spaces in the entry are ignored. The argument must not be null;
		// actionPerformed always passes a String.
		if(password.trim().equals(( PASSWORD.trim() ))) {
    		SettingsService settingsService = (SettingsService) 
				TaldeTraPlatform.getService(SettingsService.class);
    		
    		final SystemControlRequest request = new SystemControlRequest(
	    		   "master-reset");
    		final boolean[] writeFailed = new boolean[1];
    		try {
    			// The write runs on its own thread, but join() blocks the caller until it
    			// finishes. So the reboot below is requested only after the master-reset write has
    			// completed; a failed write skips it.
    			Thread thread = new Thread() {
	    			public void run() {
	    				try {
	    					SpaceService service = (SpaceService) TaldeTraPlatform.getService(SpaceService.class);
	    					service.write(request, 2);
	    				} catch (Exception e) {
	    					// A failed write is printed and stops the reboot request.
	    					e.printStackTrace();
	    					writeFailed[0] = true;
	    				}
	    			}	
    			};
    			thread.start();
    			thread.join();
    		} catch(InterruptedException e) {
    			// If interrupted while waiting, the reboot is still requested even though the
    			// write may not have finished.
    			e.printStackTrace();
    		}
	
	    	if (writeFailed[0]) {
	    		return;
	    	}
	    	// Handled by passTransitions, which calls restart().
	    	owner.commandRequest(ResetXlet.REBOOT_CMD, null);
		}
		else {
			// A wrong entry only shows a popup, and the screen stays open for another attempt.
			new PopupWindow(
	           		resources.getString("WrongPass"), 
					3);
		}
	}
}
