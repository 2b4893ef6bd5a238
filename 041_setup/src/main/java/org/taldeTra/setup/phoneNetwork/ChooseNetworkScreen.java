/*
 * Shows a list of network operators and lets the user register the phone with one of them. The
 * constructor builds the list, menus and key bindings, then starts a background thread. That
 * thread reads operator numbers either from a properties resource, when given a String URI, or
 * from the phone service, resolves display names and adds rows to the list model on the event
 * thread. Selecting a row starts a registration sequence on another thread: it registers a
 * listener for network events, deregisters, then sets the chosen operator. The listener compares
 * each new registration status with the previous one in oldGSMState; on a registered status it
 * stores the chosen number and autoselect flag in the settings service and sends the done command
 * to the screen owner.
 */
package org.taldeTra.setup.phoneNetwork;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.TaldeTraEntry;
import net.taldeTra.svc.phone.GSMNetworkState;
import net.taldeTra.svc.phone.GSMOperatorsReply;
import net.taldeTra.svc.phone.PhoneEvent;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.PhoneSvcEventListener;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.dialer.utils.PhoneServiceDialerProxy;

/**
 * ChooseNetworkScreen.java
 * 
 * This screen lets the user choose a network from the operators read
 * from a URI or reported by the phone service.
 */

public class ChooseNetworkScreen extends JInternalFrame implements ActionListener { 
    // command constants
    public static final String CHOOSENETWORKSCREEN_CANCEL_CMD = "choosenetworkscreen_cancel_cmd";
    /**
     * Command strings go to actionPerformed and on to ScreenOwner.commandRequest; cancel is also
     * bound to Escape, select is bound to F3 on the list, and done is sent only after registration
     * reaches a registered status.
     */
    public static final String CHOOSENETWORKSCREEN_SELECT_CMD = "chooseenetworkscreen_select_cmd";
    public static final String CHOOSENETWORKSCREEN_DONE_CMD = "choosenetworkscreen_done_cmd";
    
    /**
     * Receives the cancel and done commands through commandRequest, always on the event thread or
     * from actionPerformed.
     */
    private ScreenOwner screenOwner;
    private final JList list;
    /**
     * Holds only NetworkListCellData rows, which is why actionPerformed can cast the selected
     * value without checking.
     */
    private final ListCellDataModel model = new ListCellDataModel(new NetworkListCellDataAdapter());
    private final ResourceBundle resourceBundle =
	ResourceBundle.getBundle("org/taldeTra/setup/phoneNetwork/resources");

    /**
     * Taken just before deregistering and replaced after every event, so the listener reacts only
     * when the registration status differs from the last one seen.
     */
    private GSMNetworkState oldGSMState; 
    /** Listens for the registration from the network request until it is done. */
    private PhoneEventListener registrationListener;
    /**
     * Set by setNetwork before the registration thread starts; doneRegisteration saves the number
     * only when it is non-null.
     */
    private String chosenNetworkName;
    private String chosenNetworkNumber;
    
    /**
     * Creates a new ChooseNetworkScreen object.
     *
     * @param screenOwner a <code>ScreenOwner</code> value
     */
    public ChooseNetworkScreen(ScreenOwner screenOwner, final Object networksURI) {
        this.screenOwner = screenOwner;
	setTitle(resourceBundle.getString("ChooseNetwork"));
	
	list = new JList(model);
	list.setFocusable(true);
	list.setEnabled(true);
	JScrollPane scrollPane = new JScrollPane(list);
	getContentPane().add(scrollPane);
	
	// Must follow the creation of list, since setupKeyStrokes registers bindings on it.
	setupKeyStrokes();

	JMenu leftMenu = createLeftMenu();
	JMenu rightMenu = createRightMenu();
	JMenu menus[] = new JMenu[]{leftMenu, rightMenu};
	// Left menu sends the select command and right menu the cancel command, both to
	// actionPerformed.
	JMenuBar menuBar = ScreenMenus.createMenuBar(menus);
	setJMenuBar(menuBar);
	
	// Operators are loaded on a separate thread so that reading the URI or querying the phone
	// service does not run on the event dispatch thread. It starts once the caller has put this
	// screen in the desktop, where its progress pane goes.
	final Thread loader = new Thread() {
	    public void run() {
		loadOperatorMap(networksURI);
	    }
	};
	EventQueue.invokeLater(new Runnable() { public void run() { loader.start(); }});
    }
    
    protected JMenu createLeftMenu() { 
	JMenu menu = ScreenMenus.createSingleMenu(resourceBundle.getString("Select"), CHOOSENETWORKSCREEN_SELECT_CMD, this);
	return menu;
    }
    
    /**
     * right menu has one button - Cancel
     * 
     * @return <code>JMenu</code> of right menu button
     */
    protected JMenu createRightMenu() {
	JMenu menu = ScreenMenus.createSingleMenu(resourceBundle.getString("Cancel"), CHOOSENETWORKSCREEN_CANCEL_CMD, this);
	return menu;
    }

    /**
     * A String URI is read as a properties resource; any other value, null included, queries the
     * phone service behind a progress monitor. Each non-empty number becomes a row named from the
     * operator resources, or by the number itself when no name is found, and is flagged when it
     * equals the current operator number. If no rows result, a popup is shown and cancel is
     * requested.
     */
    private void loadOperatorMap(Object networksURI) {
	String operatorList[] = null;
	ProgressChooserMonitor progressMonitor = null;

        if (networksURI instanceof String) {
	    operatorList = getOperatorsFromURI((String)networksURI);
	} else {
	    // Only the phone service path shows progress; both branches below close the monitor when
	    // it exists.
	    progressMonitor = new ProgressChooserMonitor(ChooseNetworkScreen.this,
			  "",
			  resourceBundle.getString("ReadingAvailable"),
			  "",
			  false);
	    operatorList = getOperatorsFromPhoneService();
	}

	if (operatorList != null) {
	    // A null current number becomes "", and since empty entries are skipped below, no row is
	    // then flagged as current.
	    String current = getCurrentNetworkNumber();
	    if (current == null) {
		current = "";
	    }

	    ResourceBundle operatorResources = 
		PhoneUtils.getInstance().getPhoneService().operatorsTableGetResourceBundleInstance();

	    // Fill out list with all valid networks.
	    int length = operatorList.length;
	    for (int i=0; i< length; i++) {
		String operatorNumber = operatorList[i];
		// Null and empty entries are dropped, so the model can end up smaller than the array, or
		// empty.
		if (operatorNumber != null && !operatorNumber.equals("")) {
		    String operatorName = PhoneUtils.getInstance().lookupOperatorResources(operatorResources, operatorList[i]);
		    if (operatorName == null) {
			operatorName = operatorList[i];
		    }
		    StringBuffer buffer = new StringBuffer(operatorName);
		    // The flag marks the current network; setNetwork uses it to decide whether the
		    // autoselect setting can skip registration.
		    if (operatorNumber.equals(current)) {
			addToModel(new NetworkListCellData(operatorNumber, buffer.toString(), true));
		    } else {
			addToModel(new NetworkListCellData(operatorNumber, buffer.toString(), false));
		    }
		}
	    }
	} 

	// Selecting the first row lets Select or F3 work at once, since actionPerformed ignores select
	// when nothing is selected.
	if (model.getSize() > 0) {
	    EventQueue.invokeLater(new Runnable() { public void run() { list.setSelectedIndex(0); }});
	    if (progressMonitor != null) {
		progressMonitor.close();
	    }
	} else {
	    if (progressMonitor != null) {
		progressMonitor.close();
	    }
	    EventQueue.invokeLater(new Runnable() { public void run() { list.clearSelection(); }});
	    final String text = resourceBundle.getString("NoAvailableNetworks");
	    new PopupWindow(text);
	    // With no networks the owner is asked to cancel, queued after the selection is cleared.
	    EventQueue.invokeLater(new Runnable() { public void run() { screenOwner.commandRequest(CHOOSENETWORKSCREEN_CANCEL_CMD, null); }});
	}
    }

    /**
     * invokeAndWait keeps the loader blocked until each row is in the model, so rows keep array
     * order and model.getSize() in loadOperatorMap counts every row. An interrupt restores the
     * flag and skips that row; an exception thrown while adding is rethrown unchecked with its
     * cause.
     */
    private void addToModel(final NetworkListCellData data) {
	try {
	    EventQueue.invokeAndWait(new Runnable() { public void run() { model.addElement(data); }});
	} catch (InterruptedException e) {
	    Thread.currentThread().interrupt();
	} catch (InvocationTargetException e) {
	    throw new RuntimeException(e.getCause());
	}
    }

    /**
     * The values of the properties, not the keys, are the operator numbers, in the Properties
     * iteration order rather than file order. Service or URI errors, and a file with no entries,
     * return null; read and close errors are only logged, so a failed read also ends as null. For
     * example, "a=1" and "b=2" give a two-element array holding "1" and "2" in hash order.
     */
    private String[] getOperatorsFromURI(String uri) {
	String operatorList[] = null;
	Properties p = new Properties();
	InputStream is = null;
	
	try {
	    Handle hInformation = ((InformationService)TaldeTraPlatform.
                                   getService(InformationService.class)
                                  ).getHandle(uri);
	    is = (InputStream)hInformation.getTypedObject(InputStream.class);
	    try {
		p.load(is);
	    } catch (IOException e) {
		System.out.println("ChooseNetworkScreen: Error loading input stream");
	    }

	    try {
		is.close();
	    } catch (IOException e) {
		System.out.println("ChooseNetworkScreen: Error closing input stream");
	    }

	    hInformation.remove();
	} catch (InformationServiceException e) {
	    return null;
	} catch (URISyntaxException e) {
	    return null;
	}
	
	int length = p.size();
	if (length == 0) {
	    return null;
	}
	
	// One slot per entry, filled in iteration order by j.
	operatorList = new String[length];
	Iterator i = p.entrySet().iterator();
	int j = 0;
	while (i.hasNext()) {
	    Map.Entry e = (Map.Entry)i.next();
	    operatorList[j++] = (String)(e.getValue());
	}
	    
	return operatorList;
    }

    /**
     * Returns null unless the reply is a GSMOperatorsReply with at least one operator; the caller
     * treats null as no networks.
     */
    private String[] getOperatorsFromPhoneService() {
	String[] operatorList = null;
	PhoneReply preply = PhoneUtils.getInstance().getOperatorList();  
	
	if (preply instanceof GSMOperatorsReply) {
	    GSMOperatorsReply greply = (GSMOperatorsReply) preply;
	    String operators[] = greply.operators;
	    if (operators.length > 0) {
		operatorList = operators;
	    }
	}

	return operatorList;
    }
    
    /**
     * Adds key strokes to screen and list.
     */
    public void setupKeyStrokes() {
	// escape
	registerKeyboardAction(this, 
			       CHOOSENETWORKSCREEN_CANCEL_CMD, 
			       KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			       WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	
	list.registerKeyboardAction(this,
				    CHOOSENETWORKSCREEN_CANCEL_CMD,
				    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	// go
	list.registerKeyboardAction(this,
				    CHOOSENETWORKSCREEN_SELECT_CMD,
				    KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
				    WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Handles menu item commands.
     * 
     * @param event an <code>ActionEvent</code> value
     */
    public void actionPerformed(ActionEvent event) { 
	// Cancel goes straight to the owner; select acts only when a row is selected, and any other
	// command is ignored.
	final String command = event.getActionCommand();
	if (CHOOSENETWORKSCREEN_CANCEL_CMD.equals(command)) {
	    screenOwner.commandRequest(command, null);
	} else if (CHOOSENETWORKSCREEN_SELECT_CMD.equals(command)) {
	    final NetworkListCellData listChosenNetwork = (NetworkListCellData)list.getSelectedValue();
	    if (listChosenNetwork != null) {
		setNetwork(listChosenNetwork);
	    }
	}
    }
    
    /**
     * Requests the chosen network. The current network is only requested
     * again while automatic selection is not switched off.
     * 
     * @param listChosenNetwork a <code>NetworkListCellData</code> value
     */
    private void setNetwork(final NetworkListCellData listChosenNetwork) {
	// Registration is skipped only when the chosen row is the current network and the stored
	// autoselect value is "false", ignoring case. A missing settings service, missing group or
	// missing value leaves chooseNetwork true, so the current network is requested again.
	boolean chooseNetwork = true;

	if (listChosenNetwork.isSelected()) {
	    SettingsService settingsService = PhoneNetworksXlet.getSettingsService();
	    if (settingsService != null) {
		Properties networkProperties;
		try {
		    networkProperties = settingsService.get("org.taldetra.phone.network");
		} catch (NoSuchSettingsException e) {
		    networkProperties = new Properties();
		}
		String s = (String)networkProperties.get("org.taldetra.phone.network.autoselect");
		if ("false".equalsIgnoreCase(s)) {
		    chooseNetwork = false;
		}
	    }
	}

	if (chooseNetwork) {
	    System.out.println("Set network request..." + listChosenNetwork.getNetworkNumber() + " " + listChosenNetwork.getNetworkName());
	    
	    System.out.println("ChooseNetworkScreen: Current Operator Num- " + PhoneUtils.getInstance().getOperatorNumber());
	    System.out.println("ChooseNetworkScreen: Current Operator Name- " + PhoneServiceDialerProxy.getInstance().getNetworkName(PhoneUtils.getInstance().getOperatorNumber()));
	    // Kept in fields because doneRegisteration reads the number later from the listener's
	    // thread.
	    chosenNetworkName = listChosenNetwork.getNetworkName();
	    chosenNetworkNumber = listChosenNetwork.getNetworkNumber();
	    // The progress message uses this part of the name, falling back to the full name when it
	    // is null.
	    String networkNamePart1 = listChosenNetwork.getNetworkNamePart1();
	    if (chosenNetworkName != null) {
		if (networkNamePart1 == null) {
		    networkNamePart1 = chosenNetworkName;
		}
		String msg = MessageFormat.format(resourceBundle.getString("SettingNetworkToXXX"), new String[] {networkNamePart1});
		final ProgressChooserMonitor progressMonitor = new ProgressChooserMonitor(ChooseNetworkScreen.this,
											  "",
											  msg,
											  "",
											  false);
		// The listener is registered first so that events raised by the deregister and
		// set-operator calls reach it, with oldGSMState taken before them. Each step runs only if
		// the one before returned no message, and the progress monitor is closed before any error
		// is shown.
		new Thread() {
		    public void run() {
			String message = null;
			message = registerWithNetwork();
			if (message == null) {
			    message = deRegisterNetwork();
			    if (message == null) { 
				message = initializeNetwork(listChosenNetwork.getNetworkNumber());
			    }
			    if (message != null) {
				// On a failed later step the listener is removed here; on success it stays until
				// doneRegisteration removes it.
				PhoneUtils.getInstance().getPhoneService().unregisterEventListener(16, registrationListener);
			    }
			}
			progressMonitor.close();
			if (message != null) {
			    showErrorOptionPane(message);
			}
		    }
		}.start();
	    } else {
		showErrorOptionPane(resourceBundle.getString("NetworkNameInvalid"));
	    }
	} else {
	    // Current network with automatic selection off: the screen asks its owner to cancel
	    // instead of registering.
	    EventQueue.invokeLater(new Runnable() { public void run() { screenOwner.commandRequest(CHOOSENETWORKSCREEN_CANCEL_CMD, null); }});
	}
    }
    
    /**
     * The pane has a Continue option and is created as an internal frame titled Error in the
     * screen's parent container.
     */
    private void showErrorOptionPane(final String error) {
	JOptionPane optionPane = new JOptionPane(error, 
						 JOptionPane.ERROR_MESSAGE,
						 JOptionPane.DEFAULT_OPTION,
						 null,
						 new Object[] {resourceBundle.getString("Continue"), null});
	optionPane.createInternalFrame(getParent(), resourceBundle.getString("Error"));
    }
    
    /**
     * May return null; loadOperatorMap substitutes "" in that case.
     */
    public String getCurrentNetworkNumber() {
	String currentNetworkNumber = PhoneUtils.getInstance().getOperatorNumber(); 
	return currentNetworkNumber;
    }

    /**
     * Removing any earlier listener first means repeated selections leave only one listener
     * registered. Returns the NoPhoneService message, with nothing registered, when there is no
     * phone service.
     */
    private String registerWithNetwork() {
	String error = null;
        PhoneSvc phoneService = PhoneUtils.getInstance().getPhoneService();
	if (phoneService == null) {
	    error = resourceBundle.getString("NoPhoneService");
	} else {
	    // 16: event mask for network changes
	    if (registrationListener != null) {
		phoneService.unregisterEventListener(16, registrationListener);
	    }
	    phoneService.registerEventListener(16,
						   registrationListener = new PhoneEventListener());
	}

        if (error == null) {
            oldGSMState = phoneService.getGSMState();
        }

	return error;
    }
    
    /**
     * The listener is removed before saving, so later status changes do not save or send done
     * again; the done command is sent only when a number was chosen.
     */
    private void doneRegisteration(boolean autoSelected) {
	PhoneUtils.getInstance().getPhoneService().unregisterEventListener(16, registrationListener);
	if (chosenNetworkNumber != null) {
	    setChosenNetworkInSettingsService(chosenNetworkNumber, autoSelected);
	    EventQueue.invokeLater(new Runnable() { public void run() { screenOwner.commandRequest(CHOOSENETWORKSCREEN_DONE_CMD, null); }});
	} 
    }
    
    /**
     * Returns null for codes -1 and 32, DeregisterationFailed for a null reply, and otherwise the
     * OperatorRegistrationError text filled with "code:message"; for example, code 5 with message
     * "x" inserts "5:x".
     */
    private String deRegisterNetwork() {
	System.out.println("De-registering network...begin ");
	String errorMessage = null;
	PhoneReply preply = PhoneUtils.getInstance().deRegister(); 
	if (preply != null) {
	    int errorCode = preply.errorCode();
	    switch (errorCode) {
	    case -1:  // success, nothing to do
		break;
	    case 32:  // not treated as an error
		break;
	    default:
		System.out.println("Operator registration error " + errorCode + " / " + preply.getErrorMsg()); 
		String error = Integer.toString(errorCode) + ":" + preply.getErrorMsg();
		errorMessage = MessageFormat.format(resourceBundle.getString("OperatorRegistrationError"), new String[] {error});
		break;
	    }
	} else {
	    errorMessage =  resourceBundle.getString("DeregisterationFailed"); 
	}
	return errorMessage;
    }
    
    /**
     * Re-Init operator after de-registering from network...
     * 
     * @return error message
     */
    private String initializeNetwork(String networkNumber) {
	// Any code other than -1 yields InitializationFailed followed by the reply's message, and a
	// null reply yields InitializationFailed alone. Success here only means the request was sent;
	// the outcome arrives through the event listener.
	String errorMessage = null;
	System.out.println("Initializing network...begin setting operator number " + networkNumber);
	PhoneReply preply = PhoneUtils.getInstance().setOperator(networkNumber); 
	if (preply != null) {
	    int errorCode = preply.errorCode();
	    if (errorCode != -1) {
		System.out.println("Operator registration error " + errorCode + " / " + preply.getErrorMsg()); 
	    }
	    switch (errorCode) {
	    case -1:  // success
		System.out.println("Sent set operator (network) request...successfully"); 
		break;
	    case 30:
		errorMessage = resourceBundle.getString("InitializationFailed") + preply.getErrorMsg(); 
		break;
	    case 32:
		errorMessage = resourceBundle.getString("InitializationFailed") + preply.getErrorMsg(); 
		break;
	    default:
		errorMessage = resourceBundle.getString("InitializationFailed") + preply.getErrorMsg(); 
		break;
	    }
	} else {
	    System.out.println("Phone service error while registering with operator. Reply is null");
	    System.out.println("Initializing network...end");
	    errorMessage = resourceBundle.getString("InitializationFailed");
	}
	return errorMessage;
    }

    /**
     * Reads the org.taldetra.phone.network group, or starts an empty one when it is missing, sets
     * the selected number and autoselect as "true" or "false", and writes the group back.
     * setNetwork later reads the same autoselect key. Nothing is stored when the settings service
     * is unavailable.
     */
    private void setChosenNetworkInSettingsService(String number, boolean autoSelected) {
	SettingsService settingsService = (SettingsService) 
	    TaldeTraPlatform.getService(SettingsService.class);
	if (settingsService != null) {
	    Properties properties;
	    try {
		properties = settingsService.get("org.taldetra.phone.network");
	    } catch (NoSuchSettingsException e) {
		properties = new Properties();
	    }
	    
	    // Set chosen network number.
	    properties.put("org.taldetra.phone.network.selected", number);
	    properties.put("org.taldetra.phone.network.autoselect",  Boolean.toString(autoSelected));
	    
	    // Update properties.
	    settingsService.put("org.taldetra.phone.network",  properties);
	}
    }
    
    private class PhoneEventListener extends PhoneSvcEventListener {
        /**
         * Captured once at construction and used for every state query in execute.
         */
        PhoneSvc phoneService = null;
        TaldeTraEntry phoneTemplate = null;
        
	public PhoneEventListener() { 
	    phoneService = PhoneUtils.getInstance().getPhoneService(); 
	}
	
	/**
	 * Each event is handled on its own thread, so processEvent returns at once while popups and
	 * settings updates run.
	 */
	public void processEvent(final PhoneEvent theEvent) {
	    new Thread() {
		public void run() {
		    execute(theEvent);
		}
	    }.start();
	}
	
	/**
	 * Synchronized so that events handled on separate threads read, compare and replace
	 * oldGSMState one at a time. Statuses 1 and 5 finish registration; the others only show a
	 * popup, and an unchanged status does nothing. For example, old status 2 and new status 1 show
	 * RegisteredHome and save; a following event still at 1 is ignored.
	 */
	public synchronized void execute(PhoneEvent event) {
	    GSMNetworkState gsmState = phoneService.getGSMState();
	    System.out.println("ChooseNetworkScreen: New Operator - Num " + PhoneUtils.getInstance().getOperatorNumber());
	    System.out.println("ChooseNetworkScreen: New Operator - Name " + PhoneServiceDialerProxy.getInstance().getNetworkName(PhoneUtils.getInstance().getOperatorNumber()));
	    int currentRegistrationStatus = gsmState.getRegistrationStatus();
	    if (currentRegistrationStatus != oldGSMState.getRegistrationStatus()) { 
		switch (currentRegistrationStatus) {
		case 0:  // UNREGISTERED_QUIT
		    System.out.println("ChooseNetworkScreen: UNREGISTERED_QUIT");
		    String msgUnregisteredQuit = resourceBundle.getString("UnregisteredQuit");
		    new PopupWindow(msgUnregisteredQuit);
		    break;
		case 1:  // REGISTERED_HOME
		    System.out.println("ChooseNetworkScreen:  REGISTERED_HOME");
		    String msgRegisteredHome = resourceBundle.getString("RegisteredHome");
		    new PopupWindow(msgRegisteredHome);
		    // save the chosen network and close the screen
		    doneRegisteration(gsmState.isAutomaticRegistration());
		    break;
		case 2:  // UNREGISTERED_SEARCHING
		    System.out.println("ChooseNetworkScreen:  UNREGISTERED_SEARCHING");
		    new PopupWindow(resourceBundle.getString("UnregisteredSearching"));
		    break;
		case 3:  // REGISTRATION_DENIED
		    System.out.println("ChooseNetworkScreen:  REGISTRATION_DENIED");
		    new PopupWindow(resourceBundle.getString("RegisterationDenied"));
		    break;
		case 4:  // UNREGISTERED_UNKNOWN
		    System.out.println("ChooseNetworkScreen:  UNREGISTERED_UNKNOWN");
		    new PopupWindow(resourceBundle.getString("UnregisterationUnknown"));
		    break;
		case 5:  // REGISTERED_ROAMING
		    System.out.println("ChooseNetworkScreen:  REGISTERED_ROAMING");
		    final String msgRegisteredRoaming = resourceBundle.getString("RegisteredRoaming");
		    new PopupWindow(msgRegisteredRoaming);
		    doneRegisteration(gsmState.isAutomaticRegistration());
		    break;
		}
	    }
	    // Updated for every event, changed or not, so the next comparison is against the latest
	    // state.
	    oldGSMState = gsmState;
	}
    }
}
