/*
 * Shows an internal frame for editing one network setting and writes the user's choice back into a
 * shared Properties object. The constructor reads the element node, the Properties and the
 * property key out of the input Hashtable, binds F3 and Escape, then builds one of two layouts.
 * Boolean fields get two menus, one per option. All other field types get a text or password
 * field. actionPerformed turns the chosen value into a property update, raises the access screen's
 * static needsSave and needsUpdateUseAsDefault flags, and passes the same Hashtable back to the
 * ScreenOwner.
 */
package org.taldeTra.gprs_settings;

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

public class GprsSettingsInputView extends JInternalFrame implements ActionListener
{


	/**
	 * The input Hashtable must hold entries under ELEMENT_NODE, PROPERTIES and KEY. The whole
	 * table is kept as settings and handed back unchanged with every commandRequest.
	 */
	public GprsSettingsInputView(ScreenOwner screenOwner, Hashtable input)
	{
		this.screenOwner = screenOwner;
		this.settings = input;

		resourceBundle = ResourceBundle.getBundle("org/taldeTra/gprs_settings/resources");

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		pane = new JOptionPane();
		pane.setFocusable(false);
		panel.add(pane, BorderLayout.CENTER);

		// These three fields must be set before createPane runs, because every builder reads the
		// node, settingsProp and key.
		setSelectedElementNode((GprsSettingsElementNode) input.get(ELEMENT_NODE));
		settingsProp = (Properties) input.get(PROPERTIES);
		key = (String) input.get(KEY);

		//
		// Build "Select" (default) Button
		//
		KeyStroke m_selectStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
		// With this condition the bindings fire while focus is anywhere inside the pane, such as
		// in the text field, not only when the pane itself has focus.
		int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		// F3 sends "select" and Escape sends "cancel" to actionPerformed, which handles them the
		// same as the left and right menus.
		pane.getInputMap(condition).put(m_selectStroke, "select");

		//
		// Build "Back" Button
		//
		KeyStroke m_backStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		pane.getInputMap(condition).put(m_backStroke, "cancel");

		//
		// Tell the pane about the accelerators.
		//
		pane.registerKeyboardAction(this, "select", m_selectStroke, condition);
		pane.registerKeyboardAction(this, "cancel", m_backStroke, condition);
		createPane();
	}//constructor GprsSettingsInputView


	public void createPane()
	{
		setTitle(selectedElementNode.getTitle());
		setFrameIcon(getImage("preferences.titlebar"));

		// BOOLEAN is the only type that gets the two-option layout, and PASSWORD the only one that
		// gets a masked field. Every other type, including unlisted ones, falls through to a plain
		// text field.
		if (selectedElementNode.getFieldType() == STRING)
			createInputPane(false);
		else if (selectedElementNode.getFieldType() == BOOLEAN)
			createOptionPane();
		else if (selectedElementNode.getFieldType() == PASSWORD)
			createInputPane(true);
		else if (selectedElementNode.getFieldType() == URL)
			createInputPane(false);
		else if (selectedElementNode.getFieldType() == NUMERIC)
			createInputPane(false);
		else
			createInputPane(false);
	}


	public void setSelectedElementNode(GprsSettingsElementNode element)
	{
		selectedElementNode = element;
	}


	/**
	 * Builds the field, prefills it with the stored property, and sets mode so actionPerformed
	 * knows which field to read. When the node has a help key, the help text goes under the field.
	 */
	public void createInputPane(boolean isPassword)
	{
		if (isPassword == true)
		{
			passwordField = new JPasswordField();
			mode = PASSWORD_MODE;
			// A missing property leaves the field empty. Confirming an empty field later removes
			// the key.
			if( settingsProp.getProperty( key ) != null )
			{
				passwordField.setText( settingsProp.getProperty( key ) );
			}

		} else
		{
			textField = new JTextField();
			// A read-only node still shows its value and still gets the OK menu. OK then stores
			// the unchanged text again.
			if (selectedElementNode.isReadOnly())
			{
				textField.setEditable(false);
			}
			mode = TEXT_MODE;
			if( settingsProp.getProperty( key ) != null )
			{
				textField.setText( settingsProp.getProperty( key ) );
			}
		}

		// GridBag layout puts the field in row 0, stretched horizontally, and the help text in row
		// 1 with weighty .5, so the text takes the spare vertical space.
		if (selectedElementNode.getHelpKey() != null)
		{
			JPanel inputPanel = new JPanel();
			inputPanel.setLayout(new GridBagLayout());
			JTextArea textArea =
				new JTextArea(resourceBundle.getString(selectedElementNode.getHelpKey()), 3, 20);

			// Now wrap the text.
			textArea.setLineWrap(true);

			textArea.setWrapStyleWord(true);

			textArea.setEditable(false);
			// The help text cannot take focus, so keystrokes go to the input field.
			textArea.setFocusable(false);
			textArea.setOpaque(false);

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;

			gbc.fill = GridBagConstraints.HORIZONTAL;
			if (isPassword == true)
			{
				setComponentType(passwordField);
				inputPanel.add(passwordField, gbc);
			} else
			{
				setComponentType(textField);
				inputPanel.add(textField, gbc);
			}

			gbc.gridy = 1;
			gbc.weighty = .5;
			gbc.fill = GridBagConstraints.BOTH;
			inputPanel.add(textArea, gbc);
			inputComponent = inputPanel;

		} else
		{
			if (isPassword == true)
			{
				setComponentType(passwordField);
				inputComponent = passwordField;
			} else
			{
				setComponentType(textField);
				inputComponent = textField;
			}
		}

		// inputComponent records which layout is showing. actionPerformed chooses its read path by
		// the type of this component.
		pane.setMessage(inputComponent);

		panel.revalidate();

		JMenuBar menuBar = new JMenuBar();

		// The menus' action commands are not matched by actionPerformed. It recognises them only
		// by event source: the left menu confirms, the right menu cancels.
		leftMenu = new JMenu(resourceBundle.getString("OK"));
		rightMenu = new JMenu(resourceBundle.getString("Cancel"));

		leftMenu.setActionCommand("OK");
		rightMenu.setActionCommand("Cancel");

		leftMenu.addActionListener(this);
		rightMenu.addActionListener(this);

		menuBar.add(leftMenu);
		menuBar.add(rightMenu);

		getContentPane().add(panel, BorderLayout.CENTER);

		setJMenuBar(menuBar);
	}//createInputPane


	/**
	 * Chooses the platform input type for the component from the node's field type. NUMERIC,
	 * IP_ADDRESS and URL each get their own type. Every other type gets the generic type and a
	 * text default input mode.
	 */
	private void setComponentType(JComponent component)
	{
		// Raw values are the platform's input component types.
		if (selectedElementNode.getFieldType() == NUMERIC)
		{
			ComponentType.setComponentType(component, 3);
		} else if (selectedElementNode.getFieldType() == IP_ADDRESS)
		{
			ComponentType.setComponentType(component, 5);
		} else if (selectedElementNode.getFieldType() == URL)
		{
			ComponentType.setComponentType(component, 4);
		}
		else
		{
			ComponentType.setComponentType(component, 524288);
			DefaultInputMode.setDefaultInputMode(component, DefaultInputMode.TEXT);
		}
	}


	/**
	 * Builds the two-choice layout: help text in a borderless scroll pane, with the node's two
	 * enum values as the left and right menus. settingsLookup maps each localized menu label back
	 * to its raw enum value, so actionPerformed can store the raw value.
	 */
	public void createOptionPane()
	{
		if (settingsLookup == null)
			settingsLookup = new Hashtable();

		String text =
			resourceBundle.getString(selectedElementNode.getHelpKey());

		String options[] = new String[2];
		int i = 0;
		// Values are copied in enumeration order into a two-slot array. The first becomes the left
		// menu and the second the right.
		for (Enumeration e = selectedElementNode.getEnumValues(); e.hasMoreElements();)
		{
			options[i] = (String) e.nextElement();
			i++;
		}

		// For example, if the enum values are "Yes" and "No", then getString("Yes") becomes the
		// left label and maps back to "Yes".
		String menu1 = selectedElementNode.getString(options[0]);
		settingsLookup.put(menu1, options[0]);
		String menu2 = selectedElementNode.getString(options[1]);
		settingsLookup.put(menu2, options[1]);

		JTextArea textArea = new JTextArea(text);

		// Now wrap the text.
		textArea.setLineWrap(true);
		textArea.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
		textArea.setWrapStyleWord(true);
		textArea.setOpaque(false);
		textArea.setEditable(false);
		inputComponent = textArea;
		JScrollPane sp = new JScrollPane(inputComponent,
			JScrollPane.VERTICAL_SCROLLBAR_NEVER,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// The scroll pane is focusable so the pane's F3/Escape bindings still have a focused
		// descendant; the text area inside is not editable.
		sp.setFocusable(true);
		// Setup viewport.
		JViewport viewport = sp.getViewport();
		viewport.setOpaque(false);
		viewport.setBorder(null);
		sp.setBorder(null);
		sp.setOpaque(false);

		pane.setMessage(sp);
		pane.revalidate();

		panel.revalidate();

		JMenuBar menuBar = new JMenuBar();
		leftMenu = new JMenu(menu1);
		rightMenu = new JMenu(menu2);

		// "LeftOption" is not checked by name; the left menu is recognised by source.
		// "RightOption" is checked in the cancel branch.
		leftMenu.setActionCommand("LeftOption");
		rightMenu.setActionCommand("RightOption");

		leftMenu.addActionListener(this);
		rightMenu.addActionListener(this);

		menuBar.add(leftMenu);
		menuBar.add(rightMenu);

		setJMenuBar(menuBar);

		getContentPane().add(panel, BorderLayout.CENTER);
	}//createOptionPane


	/**
	 * Fetches the themed icon through the platform ThemeService on every call.
	 */
	private final Icon getImage(String name)
	{
		ThemeService ts = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
		return (Icon) ts.getThemeObject(name, Icon.class);
	}//getImage


	/**
	 * Shows the node's help text under the "HelpTitle" resource, using the node's help key.
	 */
	public void showHelpOptionPane()
	{
		CommonHelpPane.displayHelp(getParent(), resourceBundle, "HelpTitle", selectedElementNode.getHelpKey());
	}//showHelpOptionPane


	/**
	 * Builds an information-type JOptionPane as an internal frame in the parent, with a "Continue"
	 * option, titled by the "Help" resource string.
	 */
	public void showErrorOptionPane(String errorMessage)
	{
		new JOptionPane(errorMessage,
			JOptionPane.INFORMATION_MESSAGE,
			JOptionPane.DEFAULT_OPTION,
			null,
			new Object[]{resourceBundle.getString("Continue"), null}).createInternalFrame(getParent(),
			resourceBundle.getString("Help"));
	}//showErrorOptionPane


	/**
	 * F3 or the left menu stores a value and sends "gprs_access_cmd". Escape or the right menu
	 * sends "cancel", and in the two-option layout it first stores the right option's value.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();

		if ("select".equals(command) || e.getSource().equals(leftMenu))
		{
			// A list is read only on the F3 path. For ENUMERATION fields, the selected label is
			// mapped back to its raw value.
			if ("select".equals(command) && inputComponent instanceof JList)
			{
				inputValue = (String) ((JList) inputComponent).getSelectedValue();
				if (selectedElementNode.getFieldType() == ENUMERATION)
				{
					inputValue = (String) settingsLookup.get(inputValue);
				}
			} else if ((inputComponent instanceof JPanel)
				|| (inputComponent instanceof JTextField)
				|| (inputComponent instanceof JPasswordField))
			{
				// The text-field paths read the field chosen by mode, not inputComponent itself,
				// so they work when the field is wrapped in the help panel.
				if (mode == PASSWORD_MODE)
				{
					inputValue = String.valueOf(passwordField.getPassword());
				} else
				{
					inputValue = textField.getText();
					// Only non-empty IP_ADDRESS input is checked. On failure an error is shown and
					// the method returns before anything is stored or sent, so the edit screen
					// stays open.
					if (selectedElementNode.getFieldType() == IP_ADDRESS
						&& inputValue.length() > 0 && isValidIp(inputValue) == false)
					{
						showErrorOptionPane(resourceBundle.getString("InvalidAddress"));
						return;
					}
				}
			} else if (inputComponent instanceof JTextArea)
			{
				// In the two-option layout, the confirm path always takes the left option's raw
				// value.
				inputValue = (String) settingsLookup.get(leftMenu.getText());
			}

			// An equal old value skips the flags and the alias conversion, but the value is still
			// written back and the screen still updated.
			String oldValue = (String) settingsProp.get(key);

			if ((oldValue != null) && (oldValue.equals(inputValue) == true))
			{ // Value unchanged.

			} else
			{ // Value changed.
				// The static flag tells the access screen that the store needs saving.
				GprsSettingsAccessScreen.needsSave = true;
				// Alias keys store "" for "No" and "default" for any other value. For example, if
				// the old value is "default" and the user chooses "No", both flags are set,
				// inputValue becomes "", and the key is removed. needsUpdateUseAsDefault is left
				// unset only when the old value already matches the new state.
				if (key.indexOf("alias") != -1)
				{
					if (inputValue.equalsIgnoreCase("No"))
					{
						if (oldValue == null)
						{
							GprsSettingsAccessScreen.needsUpdateUseAsDefault = true;
						} else if (!oldValue.equals(""))
						{
							GprsSettingsAccessScreen.needsUpdateUseAsDefault = true;
						}
					} else if (inputValue.equalsIgnoreCase("Yes"))
					{
						if (oldValue == null)
						{
							GprsSettingsAccessScreen.needsUpdateUseAsDefault = true;
						} else if (!oldValue.equalsIgnoreCase("default"))
						{
							GprsSettingsAccessScreen.needsUpdateUseAsDefault = true;
						}
					}

					// Values to be added to the settings for the alias key.
					if (inputValue.equalsIgnoreCase("No"))
					{
						inputValue = "";
					} else
					{
						inputValue = "default";
					}
				}

			}

			// Put the value in the properties.
			if ((inputValue != null) && (inputValue.length() != 0))
			{
				settingsProp.setProperty(key, inputValue);
			} else
			{
				// A default or nothing was returned, remove the key from the properties.
				settingsProp.remove(key);
			}
			// The node keeps the new value, even "", so the list cell's secondary text shows it
			// after the screen refresh.
			selectedElementNode.setCurrentValue(inputValue);
			// Update the screen.
			screenOwner.commandRequest("gprs_access_cmd", settings);

		} else if ("cancel".equals(command) || e.getSource().equals(rightMenu))
		{
			// Only the right menu of the two-option layout stores a value here. Escape, and the
			// right menu of the input layout, just send "cancel".
			if (e.getActionCommand().equals("RightOption"))
			{
				String oldValue = (String) settingsProp.get(key);

				// For alias keys the right option clears the alias: "" removes the key, and the
				// default-network flag is always raised.
				if (key.indexOf("alias") != -1) // the alias is cleared
				{
					inputValue = "";
					GprsSettingsAccessScreen.needsUpdateUseAsDefault = true;
				} else
				{
					inputValue = (String) settingsLookup.get(rightMenu.getText());
				}

				// Unlike the confirm path, an old value of null always counts as a change here,
				// even when the new value is empty.
				if ((oldValue == null) || (oldValue.equals(inputValue) == false))
				{
					GprsSettingsAccessScreen.needsSave = true;
				}

				// Put the value in the properties.
				if ((inputValue != null) && (inputValue.length() != 0))
				{
					settingsProp.setProperty(key, inputValue);
				} else
				{
					// A default or nothing was returned, remove the key from the properties.
					settingsProp.remove(key);
				}
				selectedElementNode.setCurrentValue(inputValue);

			} else if (e.getActionCommand().equals("Help"))
			{
				// Help opens the help pane and returns, so this view stays open and no cancel is
				// sent.
				showHelpOptionPane();
				return;
			}
			// Update the screen.
			screenOwner.commandRequest("cancel", settings);
		}
	}//actionPerformed


	public static boolean isValidIp(String ipAddress)
	{
		// StringTokenizer skips empty tokens, so a value like "1..2.3.4" would otherwise yield
		// four tokens and pass.
		if (ipAddress.startsWith(".") || ipAddress.endsWith(".") || ipAddress.indexOf("..") != -1)
		{
			return false;
		}
		StringTokenizer st = new StringTokenizer(ipAddress, ".");
		int tokenCount = st.countTokens();
		if (tokenCount != 4)
		{
			return false;
		}
		try
		{
			for (int i = 0; i < tokenCount; ++i)
			{
				// A negative part such as "-1" parses and is then rejected by the range check.
				int value = Integer.parseInt(st.nextToken());
				if (value < 0 || value > 255)
				{
					return false;
				}
			}
		} catch (NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}//isValidIp


	/**
	 * Keys of the input Hashtable. ELEMENT_NODE includes its leading space, so callers must use
	 * this constant rather than retyping the key.
	 */
	public static final String TITLE = "title";
	public static final String PROPERTIES = "Properties";
	public static final String KEY = "Key";
	public static final String ELEMENT_NODE = " ElementNode";
	public static final String NODE = "Node";
	public static final String ELEMENTS = "Elements";
	public static final String HELP = "help";
	/**
	 * Field type codes compared against the node's getFieldType().
	 */
	public static final int STRING = 0;
	public static final int NUMERIC = 1;
	public static final int PASSWORD = 2;
	public static final int BOOLEAN = 3;
	public static final int ENUMERATION = 4;
	public static final int URL = 5;
	public static final int DATE = 6;
	public static final int INFO_BROWSER = 7;
	public static final int DECIMAL = 8;
	public static final int IP_ADDRESS = 9;
	public static final int SETTINGS_LIST = 10;

	private JPanel panel;
	private JMenu leftMenu;
	private JMenu rightMenu;
	private JComponent inputComponent;
	private JTextField textField;
	private JPasswordField passwordField;
	private JOptionPane pane;
	private ScreenOwner screenOwner;
	protected String key;
	private Properties settingsProp;
	private Map settingsLookup;
	protected Hashtable settings;
	protected String inputValue;
	private ResourceBundle resourceBundle;
	private GprsSettingsElementNode selectedElementNode;

	/**
	 * Selector for which field actionPerformed reads, set by createInputPane.
	 */
	private int PASSWORD_MODE = 0;
	private int TEXT_MODE = 1;
	private int mode = TEXT_MODE;

}//GprsSettingsInputView
