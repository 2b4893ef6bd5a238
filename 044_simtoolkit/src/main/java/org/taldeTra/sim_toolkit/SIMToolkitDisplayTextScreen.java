/*
 * Builds a screen that shows SIM-supplied text and, when one loads, a 32x32 icon fetched by id,
 * taking every input from the argument map. A "textKey" resource-bundle entry takes precedence
 * over the raw "text" value, and no text is set when the icon is marked self-explanatory and did
 * load. When "immediateResponse" is true, result 0 goes to the controller during construction and
 * a call-state listener is created. Otherwise the response is sent when the user picks Continue,
 * except for commandType 32. Both paths then ask the owner to close the screen.
 */
package org.taldeTra.sim_toolkit;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.taldeTra.svc.phone.SimToolkitAPI;
import net.taldeTra.svc.phone.SimToolkitConstants;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 *This screen displays a text message and an icon if it is present.
 */
public class SIMToolkitDisplayTextScreen extends SIMToolkitScreen
														implements SimToolkitConstants
{
	/**
	 * createRightMenu binds this string as the menu's action command, and actionPerformed compares
	 * against it; it is not final, so reassigning it changes both sides for screens built
	 * afterwards.
	 */
	public static String	CONTINUE	= "Continue";
	
	protected JTextArea displayTextArea;
	/**
	 * Static, so each new screen overwrites it; actionPerformed on an older screen reads the value
	 * set by the most recently built one.
	 */
	protected static Boolean immediateResponse;
	private JLabel iconLabel;
	private String textKey;
	private String engineeringModeTitle;
	/**
	 * Set when an immediate-response screen has replied, cleared when Continue closes it; being
	 * static, it reflects the last such screen of any instance.
	 */
	static boolean immediateResponseScreenStarted=false;
	/**
	 * Created only on the immediate-response path; actionPerformed unregisters it on Continue.
	 */
	STKPhoneCallStateListener phoneCallStateListener;
	
	public SIMToolkitDisplayTextScreen(ScreenOwner owner,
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
		engineeringModeTitle = (String)argmap.get("engineeringModeTitle");
		immediateResponse = (Boolean)argmap.get("immediateResponse");
		if ( immediateResponse == null )
			{
				immediateResponse = Boolean.FALSE;
			}
		iconSelfExplanatory = (Boolean)argmap.get("iconSelfExplanatory");
		iconId = (String)argmap.get("iconId");

		if (iconSelfExplanatory == null)
			iconSelfExplanatory = Boolean.FALSE;
		if (iconId != null)
			{
				try
				{
					// A non-numeric iconId makes parseInt throw, and the catch below swallows it,
					// leaving iconLabel null so the text branches decide what is shown.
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
    // Only the right side carries a command (Continue); the left menu is deliberately empty.
    JMenu rightMenu = createRightMenu();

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
				// will display the text message and an icon if it is present.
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
		
		// The title value is itself used as a resource-bundle key, not shown verbatim.
		if ( engineeringModeTitle != null )
			{
				this.setTitle( resourceBundle.getString(engineeringModeTitle) );
			}
		
		if (iconLabel != null)
			SIMPanel.add(iconLabel, BorderLayout.NORTH);
		SIMPanel.add(new JScrollPane(displayTextArea), BorderLayout.CENTER);
		if ( immediateResponse )
			{
				// Replies with result 0 before the user has seen the text, so Continue later must
				// not reply again.
				controller.sendDisplayTextResponse(argmap, 0);
				phoneCallStateListener = new STKPhoneCallStateListener(screenOwner);
				immediateResponseScreenStarted=true;
			}
	}
	
	private JMenu createRightMenu()
		{
			return ScreenMenus.createSingleMenu( resourceBundle.getString("Continue"), CONTINUE, this );
		}
  
	public void actionPerformed( ActionEvent e )
		{
			String cmd = e.getActionCommand();
			if( CONTINUE.equals(cmd) )
				{
					if ( !immediateResponse )
						{
							// commandType must be present as an Integer here; for 32 no response
							// is sent, only the close request.
							int commandType=((Integer)argmap.get("commandType")).intValue();
							if ( commandType != 32 )
								{
									controller.sendDisplayTextResponse(argmap, 0);
								}
						}
					else
						{
							// The reply already went out at construction, so Continue only tears
							// down the listener and clears the shared flag.
							phoneCallStateListener.unregisterEventListener();
							immediateResponseScreenStarted=false;
						}
					screenOwner.commandRequest("Close", argmap);
				}
			// Every command, including Continue after the close request, also reaches the
			// superclass.
			super.actionPerformed(e);
		}
}
