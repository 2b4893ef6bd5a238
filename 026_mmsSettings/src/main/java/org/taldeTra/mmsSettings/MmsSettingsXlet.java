package org.taldeTra.mmsSettings;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * Xlet for viewing and editing the MMS settings.
 */
public class MmsSettingsXlet implements Xlet, ScreenOwner, ContentHandler {

	private XletContext xletContext;
	private Container xletContainer;

	/**
	 * ID for the boot screen.
	 */
	public static final int XLET_BOOT_SCREEN = 0;

	/**
	 * ID for the MMSC menu screen.
	 */
	public static final int MMSC_MENU_SCREEN = 1;

	/**
	 * ID for the MMS edit screen.
	 */
	public static final int MMS_EDIT_SCREEN = 2;

	/**
	 * ID for the MMS input screen.
	 */
	public static final int MMS_INPUT_SCREEN = 3;

	/**
	 * Title icon for the xlet.
	 */
	public static final String TITLE_ICON = "messaging.titlebar";

	/**
	 * Command for boot up.
	 */
	public static final String BOOT_CMD = "boot";
	private Properties settingsProp;

	// the app's states
	private ScreenState screenState;

	private ResourceBundle resourceBundle = ResourceBundle.getBundle("org/taldeTra/mmsSettings/resources");

	/**
	 * This Map contains all of the parameters required for the MMS settings screen
	 */
	private Map settings;
	private static Icon titleIcon;

	public MmsSettingsXlet() {
		super();

		settingsProp = MmsSettingsLoader.loadSettings("net.taldeTra.svc.message.mms");
		// Must run after loading and before createSettingsElementNodes, so the nodes read the
		// filled-in values.
		setMissingDefaultSettings();
		settings = new HashMap();
		// Screens receive this map as their argument. "Properties" is the same object the defaults
		// were written into, and "Elements" is the node list built from it.
		settings.put("Properties", settingsProp);
		settings.put("Elements", createSettingsElementNodes());
	}

	/**
	 * If any of the MMS settings are missing, populate these with default settings.
	 */
	private void setMissingDefaultSettings() {
		Properties defaults = createDefaultProp();
		Enumeration dict = defaults.keys();
		while (dict.hasMoreElements()) {
			String key = (String) dict.nextElement();
			// Only a missing key is filled. A stored value is kept even when it differs from the
			// default.
			if (settingsProp.getProperty(key) == null)
				settingsProp.setProperty(key, defaults.getProperty(key));
		}
	}

	/**
	 * implements Xlet#initXlet(XletContext)
	 */
	public void initXlet(XletContext xletContext) throws XletStateChangeException {

		this.xletContext = xletContext;

		try {
			this.xletContainer = xletContext.getContainer();
			// The state starts at XLET_BOOT_SCREEN, so the first command goes through
			// mainTransitions. If getContainer throws, this line is skipped and screenState stays
			// null.
			this.screenState = new ScreenState(this.xletContext, XLET_BOOT_SCREEN, MmsSettingsXlet.class);
		} catch (UnavailableContainerException e) {
		    XletStateChangeException e2 = new XletStateChangeException("could not access xlet container");
		    // The container failure is chained as the cause, so it is not lost.
		    e2.initCause(e);
			throw e2;
		}

		// register so that content requests bring this xlet to the front
		try {
			// A registration failure is only printed. The xlet still starts, but content requests
			// will not raise it.
			registerContentHandler();
		} catch (ContentException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * implements Xlet#startXlet()
	 */
	public void startXlet() throws XletStateChangeException {
		// The boot command is posted to the AWT event queue, so the first screen is built on that
		// thread after startXlet returns.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				commandRequest(BOOT_CMD, settings);
			}
		});
	}

	/**
	 * implements Xlet#pauseXlet()
	 */
	public void pauseXlet() {
	}

	/**
	 * implements Xlet#destroyXlet(boolean)
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
	}

	/**
	 * Dispatches by the current screen, and the boot and menu screens share one table. Every
	 * screen-changing command casts arg to Map, so callers pass the settings map.
	 */
	public void commandRequest(String cmd, Object arg) {
		// determine the effective command depending on the
		// app's current state
		switch (this.screenState.getState()) {

		/*
		 * There is only one active screen at a time. Hence we need to handle the
		 * commands depending on the current screen state/state.
		 */
		case XLET_BOOT_SCREEN:
			this.mainTransitions(cmd, arg);
			break;

		case MMSC_MENU_SCREEN:
			this.mainTransitions(cmd, arg);
			break;

		case MMS_EDIT_SCREEN:
			this.editTransitions(cmd, arg);
			break;

		case MMS_INPUT_SCREEN:
			this.inputTransitions(cmd, arg);
			break;

		default: // invalid state, defensive, yet should never occur!
			throw new IllegalStateException("Invalid application state" + this.screenState);
		}
	} // end.commandRequest

	/**
	 * BOOT_CMD and "mms_edit_cmd" both open the edit screen. "cancel" quits here rather than going
	 * back.
	 */
	private void mainTransitions(String cmd, Object arg) {
		// implicitly on the first xlet boot!
		if (BOOT_CMD.equals(cmd)) {
			this.screenState.changeState(MMS_EDIT_SCREEN, new MmsSettingsEditScreen(this, (Map) arg), cmd, arg);

		} else if ("mms_edit_cmd".equals(cmd)) {
			this.screenState.changeState(MMS_EDIT_SCREEN, new MmsSettingsEditScreen(this, (Map) arg), cmd, arg);

		} else if ("cancel".equals(cmd)) {
			doQuitCmd();

		} else if ("mms_input_cmd".equals(cmd)) {
			this.screenState.changeState(MMS_INPUT_SCREEN, new MmsSettingsInputView(this, (Map) arg), cmd, arg);

		} else if ("quit".equals(cmd)) {
			doQuitCmd();

		} else {
			ScreenState.unknownCmd(cmd);

		}
	}

	private void editTransitions(String cmd, Object arg) {
		if ("mms_edit_cmd".equals(cmd)) {
			this.screenState.changeState(MMS_EDIT_SCREEN, new MmsSettingsEditScreen(this, (Map) arg), cmd, arg);
		} else if ("mms_input_cmd".equals(cmd)) {
			this.screenState.changeState(MMS_INPUT_SCREEN, new MmsSettingsInputView(this, (Map) arg), cmd, arg);
		} else if ("mmsc_menu_cmd".equals(cmd)) {
			this.screenState.changeState(MMSC_MENU_SCREEN, new MmsSettingsMenuScreen(this.xletContainer, this, (Map) arg), cmd, arg);
		} else if ("quit".equals(cmd)) {
			doQuitCmd();
		} else {
			ScreenState.unknownCmd(cmd);
		}
	}

	private void inputTransitions(String cmd, Object arg) {
		// Only reached in MMS_INPUT_SCREEN, so the current screen is the input view. The selected
		// node is read before the screen is replaced.
		MmsSettingsInputView inputView = (MmsSettingsInputView) this.screenState.getCurrentScreen();
		MmsSettingsElementNode node = inputView.getSelectedElementNode();

		if ("mms_edit_cmd".equals(cmd)) {
			// Reselects the item that was just edited. "cancel" does the same, so both return to
			// the same place.
			MmsSettingsEditScreen lastEdit = new MmsSettingsEditScreen(this, (Map) arg);
			lastEdit.setSelectedMenuItem(node.getResourceKey());
			this.screenState.changeState(MMS_EDIT_SCREEN, lastEdit, cmd, arg);
		} else if ("cancel".equals(cmd)) {
			MmsSettingsEditScreen lastEdit = new MmsSettingsEditScreen(this, (Map) arg);
			lastEdit.setSelectedMenuItem(node.getResourceKey());
			this.screenState.changeState(MMS_EDIT_SCREEN, lastEdit, cmd, arg);
		} else if ("mmsc_menu_cmd".equals(cmd)) {
			this.screenState.changeState(MMSC_MENU_SCREEN, new MmsSettingsMenuScreen(this.xletContainer, this, (Map) arg), cmd, arg);
		} else if ("quit".equals(cmd)) {
			doQuitCmd();
		} else {
			ScreenState.unknownCmd(cmd);
		}
	}

	/**
	 * notify xlet manager to destroy the xlet
	 */
	private void doQuitCmd() {
		this.xletContext.notifyDestroyed();
	}

	/**
	 * Each default here matches createDefaultProp except for mmsc and mms_access, which have no
	 * stored default and fall back to "". Choices are joined with '*', and each choice is also a
	 * bundle key. Only mmsc is required.
	 */
	private ArrayList createSettingsElementNodes() {
		ArrayList elements = new ArrayList(8);

		elements.add(makeNode("mmsc", "string", "ChooseMMSC", "", true));
		elements.add(makeNode("mms_access", "dynamicListChoice", "ChooseMMSAccess", "", false));
		elements.add(makeNode("protocol", "boolean", "ChooseProtocol", "WAP", false, "WAP*Internet"));
		elements.add(makeNode("defer_roaming", "boolean", "ChooseDeferRoaming", "No", false));
		elements.add(makeNode("delivery_report", "boolean", "ChooseDeliveryReport", "Yes", false));
		elements.add(makeNode("read_report", "boolean", "ChooseReadReport", "Yes", false));
		elements.add(makeNode("validity_period", "enumeration", "ChooseValidityReport", "Maximum", false, "1 Hour*1 Day*1 Week*Maximum"));
		elements.add(makeNode("max_message_size", "numeric", "ChooseMaxMsgSize", "100", false));
		elements.add(makeNode("automatic_download", "boolean", "ChooseAutoDownload", "Yes", false));
		elements.add(makeNode("delivery_report_allowed", "boolean", "HelpSendDeliveryReport", "No", false));
		elements.add(makeNode("read_report_allowed", "boolean", "HelpSendReadReport", "No", false));

		return elements;
	}

	/**
	 * mmsc and mms_access have no entry, so they stay absent from the loaded settings unless
	 * already stored.
	 */
	private Properties createDefaultProp() {
		Properties defaults = new Properties();
		defaults.setProperty("protocol", "WAP");
		defaults.setProperty("defer_roaming", "No");
		defaults.setProperty("delivery_report", "Yes");
		defaults.setProperty("read_report", "Yes");
		defaults.setProperty("validity_period", "Maximum");
		defaults.setProperty("max_message_size", "100");
		defaults.setProperty("automatic_download", "Yes");
		defaults.setProperty("delivery_report_allowed", "No");
		defaults.setProperty("read_report_allowed", "No");
		return defaults;
	}

	private MmsSettingsElementNode makeNode(String key, String type, String helpKey, String defaultValue, boolean isRequired) {
		// Types without choices get an empty choice list.
		return makeNode(key, type, helpKey, defaultValue, isRequired, "");
	}

	/**
	 * Creates a settings element node. Its current value is taken from the
	 * loaded settings, or the given default when the setting is absent.
	 */
	private MmsSettingsElementNode makeNode(String key, String type, String helpKey, String defaultValue, boolean isRequired, String enumValues) {
		MmsSettingsElementNode node = new MmsSettingsElementNode();
		
		node.setResourceKey(key);
		node.setRequired(isRequired);
		node.setType(type);
		node.setHelpKey(helpKey);
		node.setEnumValues(enumValues);

		String settingKey = key;
		
		node.setSettingKey(settingKey);
		// The setting key equals the resource key, so the label, the stored property and the node
		// share one name.
		String currentValue = settingsProp.getProperty(settingKey);

		if (currentValue == null) {
			// set the default ...
			node.setCurrentValue(defaultValue);
		} else {
			node.setCurrentValue(currentValue);
		}
		
		return node;
	}

	/**
	 * The first icon found is cached in a static field and returned on every later call, whatever
	 * imageKey is passed. A null result is not cached, so it is looked up again next time.
	 */
	static final Icon getImage(final String imageKey) {
		if (titleIcon == null) {
			/*
			 * retrieve (and cache) the image for later use
			 */
			titleIcon = (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(imageKey, Icon.class);
		}
		return titleIcon;
	} // end.getImage

	/*
	 * (non-Javadoc)
	 * 
	 * @see net.taldeTra.svc.ch.ContentHandler#handleContent(net.taldeTra.svc.ch.TID, java.net.URI, java.lang.String, java.lang.String)
	 */
	public void handleContent(TID tid, URI cid, String type, String args) {
		// The arguments are ignored; this raises the xlet's window on the event thread and completes the TID. It
		// relies on xletContainer having been set in initXlet.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				SwingUtilities.getWindowAncestor(xletContainer).toFront();
			}
		});
		try {
			tid.done();
		} catch (ContentException e) {
			e.printStackTrace();
		}
	} // end.handleContent

	private void registerContentHandler() throws ContentException {
		HandlerRegistrar registrar = (HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class);
		registrar.register(this);
	} // end.registerContentHandler
}
