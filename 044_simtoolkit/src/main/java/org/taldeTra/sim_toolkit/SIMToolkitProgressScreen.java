/*
 * Shows an indeterminate progress bar labelled with a waiting message from the resource bundle,
 * plus optional SIM text and a 32x32 icon fetched by id. Whitespace-only "text" or "textKey"
 * values are reset to null, so they show nothing. Text selection follows the same rules as the
 * display-text screen: a bundle key wins over raw text, and text is omitted when a
 * self-explanatory icon loads. Both menus are empty and no action handling is defined here, so
 * this class sends no reply to the SIM itself.
 */
package org.taldeTra.sim_toolkit;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.taldeTra.svc.phone.SimToolkitAPI;
import net.taldeTra.svc.phone.SimToolkitConstants;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Displays a progress bar with an optional text and an icon sent by the SIM.
 */
public class SIMToolkitProgressScreen extends SIMToolkitScreen
														implements SimToolkitConstants
{
	
	protected JTextArea displayTextArea;
	private JLabel iconLabel;
	private String textKey;
	protected JProgressBar pBar;
	
	public SIMToolkitProgressScreen(ScreenOwner owner,
										Object args,
										SIMToolkitLoader controller)
	{
		super(owner, args, controller);
		initComponents(args);
	}

	/*
	 * Initialization code goes here
	 */
	protected void initComponents(Object args)
	{
		argmap = (Map)args;
		displayText = (String)argmap.get("text");
		textKey = (String)argmap.get("textKey");
		// For example, "   " trims to length 0 and becomes null, so the area below stays empty
		// rather than showing blanks.
		if ( ( displayText != null ) && ( displayText.trim().length() == 0 ) )
			{
				displayText = null;
			}
		
		// Blanking the key prevents a whitespace-only string from being looked up in the resource
		// bundle.
		if ( ( textKey != null ) && ( textKey.trim().length() == 0 ) )
			{
				textKey = null;
			}
		
		iconSelfExplanatory = (Boolean)argmap.get("iconSelfExplanatory");
		iconId = (String)argmap.get("iconId");

		if (iconSelfExplanatory == null)
			iconSelfExplanatory = Boolean.FALSE;
		if (iconId != null)
			{
				try
				{
					// A non-numeric iconId throws in parseInt and is caught, leaving iconLabel
					// null so the text branches decide what is shown.
					icon = SimToolkitAPI.getInstance().getIcon(
														  Integer.parseInt(iconId),
														  32,
														  32,
														  false);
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

	    // Set the menu bar
	    JMenu leftMenu =  new JMenu();
	    // Neither menu has items, so the user has no command on this screen.
	    JMenu rightMenu = new JMenu();

	    JMenuBar menubar = ScreenMenus.createMenuBar( new JMenu[] { leftMenu, rightMenu } );
	    setJMenuBar( menubar );
    
		displayTextArea = new JTextArea();
		displayTextArea.setOpaque(false);
		displayTextArea.setLineWrap(true);
		displayTextArea.setWrapStyleWord(true);
		displayTextArea.setEditable(false);
		displayTextArea.setFocusable(true);

		// text only display scenario: the icon is self explanatory but could not be loaded
		if ( (iconSelfExplanatory) && (iconLabel == null) )
			{
				// display the text message
				if (textKey != null)
					{
						displayTextArea.setText( resourceBundle.getString(textKey) );
					}
				else if (displayText != null)
					{
						displayTextArea.setText(displayText);
					}
			}
		
		// text display scenario, with the icon if present
		if ( !(iconSelfExplanatory) )
			{
				if (textKey != null)
					{
						displayTextArea.setText( resourceBundle.getString(textKey) );
					}
				else if (displayText != null)
					{
						displayTextArea.setText(displayText);
					}
			}
		
		if (iconLabel != null)
			SIMPanel.add(iconLabel, BorderLayout.NORTH);
		SIMPanel.add(new JScrollPane(displayTextArea), BorderLayout.CENTER);
		
		// Add the Progress Bar
		pBar = new JProgressBar();
		pBar.setStringPainted(true);
		// Indeterminate mode is used because no progress amount is known; setString replaces the
		// default percentage label.
		pBar.setIndeterminate(true);
		pBar.setString(resourceBundle.getString("WaitingforresponsefromSIM"));
		
		SIMPanel.add(pBar, BorderLayout.SOUTH);
		// Asks for a repaint once all components have been added.
		this.repaint();
	}	
}
