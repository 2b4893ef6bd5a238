/*
 * Collects a string of digits or characters for a SIM input request and returns it through
 * controller.sendInputResponse. initComponents reads the argument map: optional icon, prompt text,
 * minimum and maximum lengths (defaults 1 and 256), hideText and digitsOnly. It then builds an
 * input field on a document created with the maximum length. "Select", from Continue or F3 in the
 * field, checks the entered length against the minimum and shows a popup instead of replying when
 * it is too short. "Help" sends result 19 instead. Both successful paths then ask the owner to
 * close the screen with the same map.
 */
package org.taldeTra.sim_toolkit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.taldeTra.awt.im.ComponentType;
import net.taldeTra.awt.im.DefaultInputMode;
import net.taldeTra.svc.phone.SimToolkitAPI;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;

/**
  * This screen allows the user to enter digits or characters.
  */
public class SIMToolkitInputScreen extends SIMToolkitScreen implements ActionListener
  {
  	// The default maximum and minimum number of keys that can be entered.
    public static final int DEFAULT_RESPONSE_LENGTH = 256;
    /**
     * With a default of 1, an empty entry is refused unless the map supplies a smaller minimum.
     */
    public static final int DEFAULT_RESPONSE_MIN_LENGTH = 1;

    protected String key = "";

    protected JPanel mainPanel;

    protected JTextArea displayTextArea;

    protected JTextField keyField;

    /**
     * 0 means digits only and 1 means any character; initComponents picks it from "digitsOnly",
     * defaulting to digits.
     */
    protected int keyType = 0;

    /**
     * Boxed and filled from the map or defaults in initComponents; actionPerformed unboxes it, so
     * it must be set first.
     */
    protected Integer minResponseLength;

    protected Integer maxResponseLength;

    // The document for the textfield for input.

    protected SizedTextDocument inputTextDocument;

    protected JPasswordField passwordField;

    /**
     * When true, the input field is a JPasswordField built on the same document, so the length cap
     * is unchanged.
     */
    protected Boolean hideText;

    private Boolean helpRequired;

    private JLabel iconLabel;

    /**
     * @param owner
     *            The instance holding this screen.
     */

    public SIMToolkitInputScreen(ScreenOwner owner, Object args, SIMToolkitLoader controller)
      {
        super(owner, args, controller);
        initComponents(args);
      }

    /*
     * Initialization code goes here
     */

    protected void initComponents(Object args)
    {
      mainPanel = new JPanel(new BorderLayout());
      argmap = (Map) args;
      
      helpRequired = (Boolean) argmap.get("helpAvailable");
      if (helpRequired == null)
        helpRequired = Boolean.FALSE;
      
      // icon only display and icon/text display
      iconSelfExplanatory = (Boolean)argmap.get("iconSelfExplanatory");
      iconId = (String)argmap.get("iconId");

      if (iconSelfExplanatory == null)
      	iconSelfExplanatory = Boolean.FALSE;
      if (iconId != null)
      	{
      		try
      		{
      			// A non-numeric iconId throws inside parseInt; the catch leaves iconLabel null and
      			// the screen shows text only.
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
  				// No textKey lookup here: the raw value is used, so a missing "text" appears as
  				// the word null. If a self-explanatory icon did load, the area stays empty until
  				// the prompt is appended.
  				displayTextArea.setText(displayText + "\n");
      	}
      
      // text display scenario, with the icon if present
      if ( !(iconSelfExplanatory) )
      	{
      		// will display the text message and an icon if it is present.
    			displayTextArea.setText(displayText + "\n");
        }

      minResponseLength = (Integer) argmap.get("minResponseLength");
      if (minResponseLength == null)
        minResponseLength = new Integer(DEFAULT_RESPONSE_MIN_LENGTH);
      maxResponseLength = (Integer) argmap.get("maxResponseLength");
      if (maxResponseLength == null)
        maxResponseLength = new Integer(DEFAULT_RESPONSE_LENGTH);

      // One value sets the input document's size, the field's column count and the number in the
      // prompt; for example, max 8 gives an 8-column field and a prompt containing 8.
      int max = maxResponseLength.intValue();
      inputTextDocument = new SizedTextDocument(max);

      hideText = (Boolean) argmap.get("hideText");
      if (hideText == null)
        hideText = Boolean.FALSE;

      // 0: digits only, 1: any character
      Boolean digitsOnly = (Boolean) argmap.get("digitsOnly");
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

      if (keyType == 0)
      	{
      		displayTextArea.append( resourceBundle.getString("Enteramaximumof") +
      							max +
      							resourceBundle.getString("digits, *, #, or +"));
      		// Hidden entry swaps in a password field but keeps the shared document and width.
      		if (hideText.booleanValue())
      			{
      				keyField = new JPasswordField(inputTextDocument, "", max);
      			}
      		else
      			{
      				keyField = new JTextField(inputTextDocument, "", max);
      			}
      		ComponentType.setComponentType(keyField,
      									   3);
      	}
      else if (keyType == 1)
      	{
      		displayTextArea.append( resourceBundle.getString("Enteramaximumof") +
      							max + resourceBundle.getString("characters"));
      		if (hideText.booleanValue())
			{
      			keyField = new JPasswordField(inputTextDocument, "", max);
			} 
		else
			{
      			keyField = new JTextField(inputTextDocument, "", max);
			} 
      		ComponentType.setComponentType( keyField, 0 );
			// Character mode also selects the predictive default input mode, which digit mode does
			// not set.
			DefaultInputMode.setDefaultInputMode( keyField, DefaultInputMode.PREDICTIVE );
      	}
      else
      	{
      		displayTextArea.append(resourceBundle.getString("Errornotextsent"));
      		// This fallback field is not built on inputTextDocument, so the maximum length is not
      		// attached to it.
      		keyField = new JTextField();
      	}
      
      // A default text pre-fills the field, and the caret is moved to its end so typing appends to
      // it.
      String initialText = (String) argmap.get("defaultText");
      if (initialText != null)
      {
        keyField.setText(initialText);
        keyField.setCaretPosition(initialText.length());
      }
      else
      {
        keyField.setText("");
      }
      keyField.setFocusable(true);
      KeyStroke f3 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
      // F3 in the focused field fires the same "Select" command as the Continue menu.
      keyField.registerKeyboardAction(this, "Select", f3, JComponent.WHEN_FOCUSED);

      // Built only after helpRequired is read, because createRightMenu depends on it.
      setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {
          createLeftMenu(), createRightMenu() }));

      if (iconLabel != null)
      	SIMPanel.add(iconLabel, BorderLayout.NORTH);
      SIMPanel.add(new JScrollPane(displayTextArea), BorderLayout.CENTER);
      SIMPanel.add(keyField, BorderLayout.SOUTH);

      displayTextArea.setEditable(false);
      displayTextArea.setFocusable(false);
    }

    protected JMenu createLeftMenu()
    {
      return ScreenMenus.createSingleMenu(resourceBundle.getString("Continue"), "Select", this);
    }

    protected JMenu createRightMenu()
    {
   		// Help appears only when the map says it is available; otherwise the right menu is empty.
   		if ( helpRequired )
  				{
  					return ScreenMenus.createSingleMenu(resourceBundle.getString("Help"), "Help", this);
  				}

    	return new JMenu();
    }

    public void actionPerformed(ActionEvent e)
    {
      String cmd = e.getActionCommand();
      if ("Select".equals(cmd) )
      {
        // For example, with min 3 an entry of "12" gives 2 < 3, so the popup shows and the method
        // returns with the screen still open.
        key = keyField.getText();
        int keySize = key.length();
        int min = minResponseLength.intValue();
        // show a popup if fewer than min characters were entered
        if (keySize < min)
        {
          String msg = resourceBundle.getString("NotEnoughCharacters") + min + resourceBundle.getString("NumberOfChars");
          new PopupWindow(msg, 5);
          // Returning here also skips the superclass call at the end.
          return;
        }
        // send terminal response back to sim
        controller.sendInputResponse(argmap, key);
        // The close request follows the reply, so the owner receives the map already holding
        // result and response.
        screenOwner.commandRequest("Close", argmap);

      }
      else if (cmd.equals("Help") )
        {
          // Help sends result 19 and then closes the screen.
          controller.sendDisplayTextResponse(argmap, 19);
          screenOwner.commandRequest("Close", argmap);
        }
           // Every command except the too-short Select also reaches the superclass.
           super.actionPerformed(e);

    }
  }
