package org.taldeTra.setup.callmgmt;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.PhoneSvc;
import net.taldeTra.svc.phone.SupplementarySvcReply;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.setup.security.PhoneAccessProxy;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * This is the supplementary services options screen.
 */
public class MgmtOptionsScreen extends JInternalFrame implements ActionListener {

    // The pre-configured voice mail number
    public static String VOICE_MAIL_NUMBER = "";

    // Where to go when Activate has been clicked.
    public static final String FWD_SELECT = "mgmt_select_cmd";
    
    // Where to go when Cancel has been clicked.
    public static final String FWD_CANCEL = "mgmt_cancel_cmd";
    
    // Where to go when a specific option has been clicked.
    public static final String FWD_OPTION = "fwd_option_cmd";

    // Where to go when the wait option has been clicked.
    public static final String WAIT_OPTION = "wait_option_cmd";

    // keys to control button behavior
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    public static final int VK_ACTIVATE = KeyEvent.VK_F3;
    
    // For Help Menu
    public static final String FWD_HELP = "Help";
    public static final String SELECT_CMD = "Select";

    private final ResourceBundle resources;
    private final ScreenOwner commander;
    private final JList renderer;
    
    // Singleton access to the current phone svc
    private static PhoneSvc phoneService = null;
    
    // To help us determine what conditional services that we can
    // do, we start a thread when we are initialized that asks
    // for the info.
    private volatile Thread loadingSemaphore = null;
    private volatile Integer[] supportedFunctions = null;
    
    /**
     * The frame is built in two steps: the constructor stores its collaborators, and init() builds
     * the components and starts the capability query.
     */
    public MgmtOptionsScreen (ScreenOwner aCommander) {
	commander = aCommander;
	resources = ResourceBundle.getBundle("org/taldeTra/setup/callmgmt/resources");
	renderer = new JList();
    }
    
    public void init () {
	Object[] contents = 
	    new Object[MgmtOptionModel.getSize()];
	// Go get the list of labels and put them up
	for (int i = 0; i < MgmtOptionModel.getSize(); i++) {
	    // Labels appear in MgmtOptionModel order, and the list index goes straight to
	    // doMgmtOption, so that order must match its cases 0 to 5. A missing key makes getString
	    // throw MissingResourceException.
	    contents[i] = resources.getString(MgmtOptionModel.getKey(i));
	}
	
	// Components are built before the capability query starts; a Select that arrives before the
	// query ends waits for it in getSupportedConditionals.
	initComponents(contents);
	
	// Start a thread to get the status of services
	loadSupportedConditionals();
    }
    
    public void actionPerformed(ActionEvent e) {
	String cmd = e.getActionCommand();
	// With nothing selected, getSelectedIndex returns -1, which falls to the default branch of
	// doMgmtOption and is only logged.
	if (cmd.equals(FWD_SELECT)) {
            // get the selection and go do something
	    if (isNetworkUp()) doMgmtOption(renderer.getSelectedIndex());
	    else {
		String msg = resources.getString("NetworkInaccessible");
		new PopupWindow(msg);
	    }
	} else if (cmd.equals(FWD_CANCEL)) {
	    commander.commandRequest(FWD_CANCEL, null);
	} else if (cmd.equals(FWD_HELP)) {
	    showHelpOptionPane();
	}
    }
    
    /**
     * Checks to see if we can do something on the network
     */
    private boolean isNetworkUp () {
	// Status values 0, 2, 3 and 4 count as no network; any other value lets the request go ahead.
	int state = getPhoneService().getGSMState().getRegistrationStatus();
	return (state != 0 &&
	    state != 4 &&
	    state != 3 &&
	    state != 2);
    }
    
    /** 
     * Provides singleton access to the phone service.
     */
    public static PhoneSvc getPhoneService () {
        // Looked up once and cached in a static field shared by every screen instance.
        if (phoneService == null) {
	    phoneService = (PhoneSvc)TaldeTraPlatform.getService(PhoneSvc.class);
        }
	return phoneService;
    }

    /**
     * Pulls up the help associated with this screen
     */
    private void showHelpOptionPane () {
	CommonHelpPane.displayHelp(getParent(), resources, "CallMgmt", "HelpCallMgmt");
    }

    protected void initComponents (Object[] contents) {
	KeyStroke activate = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
	// Each key is bound in the input map and through registerKeyboardAction, so it works while
	// focus is anywhere inside the frame.
	getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(activate, FWD_SELECT);
	registerKeyboardAction(this, FWD_SELECT, activate, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	KeyStroke cancel = KeyStroke.getKeyStroke(VK_CANCEL, 0);
	getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(cancel, FWD_CANCEL);
	registerKeyboardAction(this, FWD_CANCEL, cancel, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	
	renderer.setListData(contents);
	JScrollPane scroller = new JScrollPane(renderer);

        setTitle(resources.getString("CallMgmt"));
	setFrameIcon(getImage("preferences.titlebar"));

        getContentPane().add(scroller, BorderLayout.CENTER);
	// F3 is also bound on the list itself so it fires while the list has focus.
	renderer.registerKeyboardAction(this, FWD_SELECT, activate, WHEN_FOCUSED);
	createMenuBar();
    }
    
    /**
     * Initiates some action based on the selected management option, or
     * hands over to a new screen for more user input, depending on the service
     */
    public void doMgmtOption (int option) {
	// While we're here, set the command and the option that we're
	// going to be dealing with eventually.
	int command = -1;
	String cmd = FWD_OPTION;

	// Each case maps a list index to a service code and keeps it only if the network reported that
	// code as supported; otherwise command stays -1.
	switch (option) {
           case 0:
	       if (isSupportedOption(100)) command = 100;
	   break;
           case 1:
	       if (isSupportedOption(200)) command = 200;
	   break;
	   case 2:
	       if (isSupportedOption(300)) command = 300;
	   break;
           case 3:
	       if (isSupportedOption(400)) command = 400;
	   break;
	   case 4:
	       if (isSupportedOption(500)) command = 500;
	   break;
	   // Option 5 checks the same code 500 as option 4 but is sent as WAIT_OPTION instead of
	   // FWD_OPTION.
	   case 5:
	       if (isSupportedOption(500)) {
		   command = 500;
		   cmd = WAIT_OPTION;
	       }
	   break;
           default:
	       command = -1;
	       break;
	}

	// Option 4 turns all forwards off even when code 500 was not reported as supported.
	if (option == 4) {
            turnOffAllForwards();
        } else if (-1 < command)
	    commander.commandRequest(cmd, new Integer(command));
	else
	    System.err.println("MgmtOptionsScreen#doMgmtOption(): unsupported command");
    }
    
    /**
     * Utility to turn off all forwards.
     */
    private void turnOffAllForwards () {
	final ProgressChooserMonitor monitor = new ProgressChooserMonitor(this,
	    resources.getString("Accessing..."),
            resources.getString("AccessingNetworkWait"), "",
	    false);

	// The network call blocks, so it runs on its own thread while the monitor is shown.
	Thread offThread = new Thread (new Runnable () {
	    public void run () {
		String msg = null;
		String desc = null;

		try {
		    PhoneReply reply = PhoneAccessProxy.getInstance().
			callForwardLock("erase forwarding",
			    new Integer(500),
			    null);
		    // An error code of -1 counts as success; any other value adds the failure text.
		    if (reply.errorCode() != -1)
			msg = resources.getString("TurnOffFailed") + "\n" +
			    reply.getErrorMsg();

		} catch (NullPointerException e) {
		    // A null reply makes errorCode() throw NullPointerException, which is reported as a
		    // timeout.
		    msg = resources.getString("RequestTimedOut");
		} finally {
		    // Runs on every path: the monitor always closes and a message is always shown, with
		    // any failure text after the turned-off line.
		    monitor.close();

		    desc = resources.getString("TurnedOptionOff");
		    if (null != msg)
			desc = desc + "\n\n" + msg;
		    final String txt = desc.toString();
		    // The result is handed to the commander on the event thread.
		    EventQueue.invokeLater(new Runnable() {
			public void run() {
			    commander.commandRequest("display", txt);
			}
		    });
		}
	    }
        });

	offThread.setPriority(Thread.NORM_PRIORITY);
	offThread.start();
    }
   
    /**
     * Returns the number of the entry whose call classes include statusId, or null if the reply is
     * null, carries an error, or nothing matches.
     */
    protected String getForwardingPhoneNumberForCondition (PhoneAccessProxy proxy, 
        Integer condition, int statusId) 
    {
        String number = null;
        
        SupplementarySvcReply reply = proxy.callForwardQuery(condition);

        
        if ((null != reply) && (reply.errorCode() == -1))
        {

            // The loop does not stop at a match, so if several entries match, the last one wins.
            for (int j = 0; j < reply.forwardingStatus.length; j++)
            {

                
                if (null != reply.forwardingStatus[j])
                {
                    Integer[] callClasses = reply.forwardingStatus[j].getCallClasses();
                    boolean found = false;


                    if (callClasses != null)
                    {                    
                        for (int i = 0; i < callClasses.length; i++)
                        {
                            if (
                                (callClasses[i] != null) && 
                                (callClasses[i].intValue() == statusId))
                            {
                                found = true;
                                break;
                            }
                        }
                    }

                    if (true == found)
                    {
                        number = reply.forwardingStatus[j].getPhoneNumber();
                    }
                }                
            }        
        }
        return number;
    }
    
    private final Icon getImage (String key) {
	ThemeService svc = (ThemeService)
	    TaldeTraPlatform.getService(ThemeService.class);
	return (Icon)svc.getThemeObject(key, Icon.class);
    }
    
    /**
     * Tests to see if the indicated call management option is supported
     * by the hardware and/or service provider.
     */
    private boolean isSupportedOption (int option) {
	// Convert the option into an Integer, then test against all
	// the various elements from the list.
	Integer opt = new Integer(option);
	Integer[] contents = getSupportedConditionals();
	boolean result = false;
	// A null list, as after an interrupted wait, means no option is supported.
	for (int i = 0; (contents != null) && (i < contents.length); i++)
	    if (opt.equals(contents[i])) {
		result = true;
		break;
	    }
	
	return result;
    }

    /**
     * Starts a thread to get all the info on how we're capable with
     * regard to the various options.
     */
    private void loadSupportedConditionals () {
	loadingSemaphore = new Thread(new Runnable() {
	    public void run () {
		Integer[] contents = PhoneAccessProxy.getInstance().querySupportedConditionals();
		// A null answer becomes an empty array, so later checks see nothing supported.
		if (null == contents) contents = new Integer[0];
		supportedFunctions = contents;
		// Clearing the field tells getSupportedConditionals that no join is needed.
		loadingSemaphore = null;
	    }
	});
	loadingSemaphore.setPriority(Thread.NORM_PRIORITY);
	loadingSemaphore.start();
    }

    /**
     * The supported conditionals are loaded in the background, so we
     * might need to block until we get the info that we need.
     */
    private Integer[] getSupportedConditionals () {
	Thread loader = loadingSemaphore;
	if (null != loader)
	    try {
		// If interrupted, whatever has been stored so far is returned, possibly null.
		loader.join();
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    }
	return supportedFunctions;
    }

    /**
     * Creates the pull-down menu for the screen.
     */
    private void createMenuBar () {
	JMenu select = 
	    ScreenMenus.createSingleMenu(resources.getString(SELECT_CMD), 
		    FWD_SELECT, this);
	JMenu help =
	    ScreenMenus.createSingleMenu(resources.getString(FWD_HELP),
		    FWD_HELP, this);
	
	setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] {select, help}));
    }
}
