package org.taldeTra.sim_toolkit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.svc.phone.SimToolkitAPI;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 *The GetInkey screen asks the user for a single key: a digit, a character or a yes/no answer.
 *In addition to the menu item “Continue”, a menu item “Help” appears when help is available.
 */
public class SIMToolkitInkeyScreen extends SIMToolkitScreen implements ActionListener
{
  // The maximum number of keys that can be entered.
  public static final int MAX_SIZE = 1;

  protected String key = "";
  protected JPanel mainPanel;
  protected JTextArea displayTextArea;
  protected JTextField keyField;
  protected int keyType = 0;
  protected SizedTextDocument inputTextDocument;
  protected Boolean yes_no_Response;
  
  private Boolean helpRequired;
  private JLabel iconLabel;
  private String textKey;
  private KeyStroke activateStroke;

  /**
    * @param owner
    *            The instance holding this screen.
    */
  public SIMToolkitInkeyScreen(ScreenOwner owner,
							   Object args, SIMToolkitLoader controller)
  {
    super(owner, args, controller);
    initComponents(args);
  }

  /*
   * Initialization code goes here
   */
  protected void initComponents(Object args)
  {
    // F3 acts as the select key while the input field has focus.
    activateStroke = KeyStroke.getKeyStroke( KeyEvent.VK_F3, 0 );
    mainPanel = new JPanel();
    BoxLayout mainPanelBoxLayout = new BoxLayout( mainPanel, BoxLayout.Y_AXIS );
    mainPanel.setLayout(mainPanelBoxLayout);
    argmap = (Map) args;
    
    textKey = (String)argmap.get("textKey");
    
    helpRequired = (Boolean) argmap.get("helpAvailable");
    if (helpRequired == null)
      helpRequired = Boolean.FALSE;
    
    // Both flags must be read before createLeftMenu and createRightMenu run below, since those
    // methods branch on them.
    yes_no_Response = (Boolean) argmap.get("yesNoResponseRequired");
    if ( yes_no_Response == null )
    	yes_no_Response = Boolean.FALSE;
      
    // Set the menu bar
    JMenu leftMenu = createLeftMenu();
    JMenu rightMenu = createRightMenu();

    JMenuBar menubar = ScreenMenus.createMenuBar(
        new JMenu[] { leftMenu, rightMenu });

    setJMenuBar(menubar);
    
    // icon only display and icon/text display
    iconSelfExplanatory = (Boolean)argmap.get("iconSelfExplanatory");
    iconId = (String)argmap.get("iconId");

    if (iconSelfExplanatory == null)
    	iconSelfExplanatory = Boolean.FALSE;
    if (iconId != null)
    	{
    		try
    		{
    			// Load failures are only printed. iconLabel then stays null and the text fallback
    			// below applies.
    			icon = SimToolkitAPI.getInstance().getIcon( Integer.parseInt(iconId),
    				   										32,
    				   										32,
    				   										false );
    			if (icon != null)
    				{
    					iconLabel = new JLabel(icon, JLabel.CENTER);
    				}
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    	
    // text display and icon/text display
    displayText = (String)argmap.get("text");
    
    displayTextArea = new JTextArea();
    displayTextArea.setOpaque(false);
    displayTextArea.setLineWrap(true);
    displayTextArea.setWrapStyleWord(true);
    displayTextArea.setEditable(false);
    displayTextArea.setFocusable(false);
    
    // text only display scenario: the icon is self explanatory but could not be loaded
    if ( (iconSelfExplanatory) && (iconLabel == null) )
    	{
    		// display the text message
    		if ( textKey != null )
    		{
    			// The trailing newline puts the prompt appended further down on its own line.
    			displayTextArea.setText( resourceBundle.getString(textKey) + "\n" );
    		}
    		else if (displayText != null)
    		{
    			displayTextArea.setText(displayText + "\n");
    		}
    	}
    
    // text display scenario, with the icon if present
    if ( !(iconSelfExplanatory) )
    	{
    		// will display the text message and an icon if it is present.
    		// display the text message
    		if ( textKey != null )
    		{
    			displayTextArea.setText( resourceBundle.getString(textKey) + "\n" );
    		}
    		else if (displayText != null)
    		{
    			displayTextArea.setText(displayText + "\n");
    		}
    	}

    // Key Input Field
    
    inputTextDocument = new SizedTextDocument(MAX_SIZE);

    // 0: digits only, 1: any character
    Boolean digitsOnly = (Boolean)argmap.get("digitsOnly");
    // A missing digitsOnly counts as digits only.
    if (digitsOnly != null)
    	{
    		if (digitsOnly.booleanValue())
    			keyType = 0;
    			else
    				keyType = 1;
    	}
    else
    	{
    		keyType = 0;
    	}
    
    // A yes/no request overrides digitsOnly and always takes the character branch.
    if ( yes_no_Response )
    	keyType = 1;
    
    if (keyType == 0)
    	{
    		// Enter a single digit
    		displayTextArea.append(resourceBundle.getString("Enterasingledigit"));
    		// The document sized to MAX_SIZE, which is 1, limits entry to a single key.
    		keyField = new JTextField(inputTextDocument, "", MAX_SIZE);
    		ComponentType.setComponentType(keyField,
    									   3);
    		keyField.setFocusable(true);
    	}
    else if (keyType == 1)
    	{
    		// Enter a single character
    		if ( yes_no_Response )
    			{
    				// No keyField is created for yes/no, so keyField stays null. The answer comes
    				// only from the Yes and No commands.
    				displayTextArea.append(resourceBundle.getString("Enteryorn"));
    			}
    		else
    			{
    				displayTextArea.append(resourceBundle.getString("Enterasinglecharacter"));
    				keyField = new JTextField(inputTextDocument, "", MAX_SIZE);
    				ComponentType.setComponentType(keyField,
    											   524288);
					 DefaultInputMode.setDefaultInputMode(keyField, DefaultInputMode.TEXT);
    				keyField.setFocusable(true);
    			}
    	}
    else
    	{
			displayTextArea.append( resourceBundle.getString("Errornotextsent"));
			keyField = new JTextField();
			keyField.setFocusable(true);
    	}
      
      // Needed for the yes/no case, where there is no field to bind F3 to.
      if ( keyField != null )
		{
			// The input-map entry and the registered action both use "Key_Select", which
			// actionPerformed handles like Select.
			keyField.getInputMap( JComponent.WHEN_FOCUSED ).put( activateStroke, "Key_Select" );
			keyField.registerKeyboardAction( this, "Key_Select", activateStroke, JComponent.WHEN_FOCUSED );
		}
    
    if (iconLabel != null)
    	SIMPanel.add(iconLabel, BorderLayout.NORTH);
    SIMPanel.add(new JScrollPane(displayTextArea), BorderLayout.CENTER);
    if (keyField != null)
    	SIMPanel.add(keyField, BorderLayout.SOUTH);
    
    displayTextArea.setEditable(false);
    displayTextArea.setFocusable(false);
  }

  /**
   * In yes/no mode the left command is "Yes". "Select", which reads keyField, therefore never
   * comes from this menu when keyField is null.
   */
  protected JMenu createLeftMenu()
  {
  	if ( yes_no_Response )
  		return ScreenMenus.createSingleMenu(resourceBundle.getString("Yes"), "Yes", this);
  	else
  		return ScreenMenus.createSingleMenu(resourceBundle.getString("Continue"), "Select", this);
  }

  protected JMenu createRightMenu()
  {	
    // the right menu offers "No" for yes/no responses, "Help" when help
    // is available, or both in an "Options" menu
  		if ( ( yes_no_Response ) && ( !helpRequired )  )
  			{
  				return ScreenMenus.createSingleMenu(resourceBundle.getString("No"), "No", this);
  			}
  		else if ( ( !yes_no_Response ) && ( helpRequired ) )
  			{
  				return ScreenMenus.createSingleMenu(resourceBundle.getString("Help"), "Help", this);
  			}
    	else if ( ( yes_no_Response ) && ( helpRequired ) )
    	{
    		JMenu tmpMenu = new JMenu(resourceBundle.getString("Options"));
    		ScreenMenus.addMenuItem( tmpMenu, resourceBundle.getString("No"), "No", this );
    		ScreenMenus.addMenuItem( tmpMenu, resourceBundle.getString("Help"), "Help", this );
    		return tmpMenu;
    	}
  	// Neither yes/no nor help: the right menu is empty.
  	return new JMenu();
  }

  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    // Select and Key_Select behave the same: they send the field's text with result 0 and close.
    if ("Select".equals(cmd) )
      {
        key = keyField.getText();
        // send terminal response back to sim
        controller.sendInkeyResponse(argmap, key);
        screenOwner.commandRequest("Close", argmap);
      }
    else if ( cmd.equals("Key_Select") )
		{
			key = keyField.getText();
			// send terminal response back to sim
			controller.sendInkeyResponse(argmap, key);
			screenOwner.commandRequest("Close", argmap);
		}
    else if (cmd.equals("Help") )
      {
        // Help answers through the display-text path with result 19 and closes without sending a
        // key.
        controller.sendDisplayTextResponse(argmap, 19);
          screenOwner.commandRequest("Close", argmap);
      }
    else if (cmd.equals("Yes") )
		{
			// Yes and No reply with the fixed keys "y" and "n".
			key = "y";
			// send terminal response back to sim
			controller.sendInkeyResponse(argmap, key);
			screenOwner.commandRequest("Close", argmap);
		}
    else if (cmd.equals("No") )
      {
        key = "n";
        // send terminal response back to sim
        controller.sendInkeyResponse(argmap, key);
        screenOwner.commandRequest("Close", argmap);
      }
    // pass the event on to the superclass
    super.actionPerformed(e);

  }
}
