/*
 * Asks the user for a four-character call barring password and hands it to the ScreenOwner. The
 * constructor builds the menu bar, a panel with a prompt above a password field, and F3/Escape
 * bindings. F3 or OK checks only the length and passes a valid password with SELECT_CMD, while
 * Cancel or Escape passes null with CANCEL_CMD. In CallBarrXlet a non-null password opens
 * BarringOptionsScreen and a null one ends the xlet.
 */
package org.taldeTra.setup.callbarr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import net.taldeTra.awt.im.ComponentType;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
 * Get the PSWD value from user.
 */
public class GetPSWDScreen
    extends JInternalFrame
    implements ActionListener
{
   
    /**
     * The required password length, also used as the field's column count.
     */
    private static final int PSWD_SIZE = 4;
    public static final String CANCEL_CMD = "getPSWD_cancel";
    public static final String SELECT_CMD = "getPSWD_select";
    /**
     * Receives SELECT_CMD with the password or CANCEL_CMD with null.
     */
    private ScreenOwner screenowner;

    private JPanel pswdPanel;
    private JTextArea message;
    private JPasswordField pswdField;
    private final ResourceBundle resources;
    
    /**
     * Creates the password entry screen.
     */
    public GetPSWDScreen(ScreenOwner screenowner)
    {
        super();

        this.screenowner = screenowner;
        // This must be loaded before initComponents, which reads its strings.
        resources = ResourceBundle.getBundle("org/taldeTra/setup/callbarr/resources");
        
        initComponents();        
    }

    /**
     * Init the components for this screen.
     */
    private void initComponents()
    {
        // The panel must exist before initKeys, which registers its bindings on it.
        this.initPswdPanel();
        this.initKeys();        
        this.getContentPane().add(pswdPanel, BorderLayout.NORTH);
    }
    
    /**
     * Init the menus and password panel for this screen.
     */
    private void initPswdPanel()
    {
        // Both menus route their command to actionPerformed on this screen.
        final JMenu select =
            ScreenMenus.createSingleMenu(resources.getString("OK"),
                                                   GetPSWDScreen.SELECT_CMD,
                                                   this);        
        final JMenu cancel = 
            ScreenMenus.createSingleMenu(resources.getString("Cancel"),
                                                   GetPSWDScreen.CANCEL_CMD,
                                                   this);       

        
        final JMenu menus[] = {select, cancel};
        
        JMenuBar mb = ScreenMenus.createMenuBar(menus);
        setJMenuBar(mb);
            
        // Two rows: the prompt on top and the field below.
        pswdPanel = new JPanel(new GridLayout(2, 1));        
        message = new JTextArea();
        message.setLineWrap(true);
        message.setWrapStyleWord(true);
        message.setOpaque(false);
        message.setText(resources.getString("EnterPSWDMsg"));
        // Made non-focusable so it never takes focus from the password field.
        message.setFocusable(false);

        pswdField = new javax.swing.JPasswordField(PSWD_SIZE);
        pswdField.setFocusable(true);
        pswdField.enableInputMethods(true);
        ComponentType.setComponentType(pswdField, 2);
        
        pswdPanel.add(message);
        pswdPanel.add(pswdField);        
    }    

    /**
     * Init key handlers.
     */
    private void initKeys()
    {
        // Bound for any focused descendant of the panel, so F3 and Escape work while the user
        // types in the field.
        pswdPanel.registerKeyboardAction(this,
                                         GetPSWDScreen.SELECT_CMD,
                                         javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0),
                                         javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                
        pswdPanel.registerKeyboardAction(this,
                                         GetPSWDScreen.CANCEL_CMD,
                                         javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0),
                                         javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
   

    /**
     * Handle actions for this screen.
     *
     * @param ae an <code>ActionEvent</code> object describing the event source
     * and the action command. 
     */
    public void actionPerformed(ActionEvent ae)
    {               
        java.lang.String cmd = ae.getActionCommand();        
        
        if (GetPSWDScreen.SELECT_CMD.equals(cmd))
        {            
            // getPassword returns a char array, which is turned into a String to check and send.
            final String pswd = String.valueOf(pswdField.getPassword());
            
            // Only the length is checked, not the characters: "12ab" passes, while "123" or
            // "12345" are rejected.
            if (pswd.length() != GetPSWDScreen.PSWD_SIZE)
            {
                    // The field is cleared on both paths; a rejected entry also shows ErrorPSWD
                    // and stays on this screen.
                    pswdField.setText("");
                    new PopupWindow(resources.getString("ErrorPSWD"), 2);
            }
            else
            {               
                pswdField.setText("");
                // The owner receives the password as its clientData.
                screenowner.commandRequest(cmd, pswd);
            }
        }
        else if (GetPSWDScreen.CANCEL_CMD.equals(cmd))
        {            
            // A null password tells the owner to end the xlet.
            screenowner.commandRequest(cmd, null);
        }
    }

} //class end
