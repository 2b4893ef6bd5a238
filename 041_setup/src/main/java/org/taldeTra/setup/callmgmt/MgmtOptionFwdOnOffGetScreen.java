/*
 * Presents one forwarding condition, identified by the lock Integer, as an internal frame with a
 * list of commands, and carries out the chosen one. actionPerformed receives the select, cancel
 * and help commands from keys and menus, and handleChoice maps the selected row to a command.
 * Turning on and the delay row are handed to the commander. Turning off and reading the current
 * state run on worker threads through PhoneAccessProxy while a progress monitor shows, and they
 * post the resulting text back as a "display" request through EventQueue.invokeLater. The
 * constructor only gathers data, so init must run before the frame has any content.
 */
package org.taldeTra.setup.callmgmt;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.phone.PhoneReply;
import net.taldeTra.svc.phone.SupplementarySvcReply;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.setup.security.PhoneAccessProxy;

public class MgmtOptionFwdOnOffGetScreen extends JInternalFrame implements ActionListener {

    public static final String ENABLE_CMD = "enable";
    /**
     * Row indices of the list built in init: the three options entries in order, then the delay
     * row at index 3, which exists only when lock is 300.
     */
    public static final int TURN_ON = 0;
    public static final int TURN_OFF = 1;
    public static final int GET_CURRENT = 2;
    public static final int DELAY = 3;
    //
    // lock types
    private static final int LOCK_STATUS = 0, LOCK_NUMBER = 1;
    //
    // command options list
    private static final String[] options = {"TurnOn", "TurnOff", "GetCurrent"};
    //
    // command display keys
    public static final String FWD_SELECT = "select_cmd";
    public static final String FWD_CANCEL = "cancel_cmd";
    //
    // virtual key codes
    public static final int VK_CANCEL = KeyEvent.VK_ESCAPE;
    /**
     * Bound to FWD_SELECT in initComponents, while VK_CANCEL is bound to FWD_CANCEL.
     */
    public static final int VK_ACTIVATE = 114;
    //
    // help key
    public static final String FWD_HELP = "Help";
    public static final String SELECT_CMD = "Select";
    //
    // resource bundle
    private final ResourceBundle resources;
    //
    // the commander
    private final ScreenOwner commander;
    /**
     * List whose selected row index picks the command in handleChoice.
     */
    private final JList renderer;
    /**
     * Forwarding condition passed to the commander and to the phone proxy; it is assigned only in
     * the constructor.
     */
    private Integer lock;
    private String lockName;
    private String helpMsg;
    /**
     * Set from lockName in initComponents and used as the first line of the status text, so the
     * status query relies on initComponents having run.
     */
    private String title;

    /**
     * The owner must be a CallMgmtXlet, because the lock name and help text come from it; any
     * other ScreenOwner throws ClassCastException here. The components are not built until init
     * runs.
     */
    public MgmtOptionFwdOnOffGetScreen(ScreenOwner owner, Integer lock) {
	commander = owner;
	this.lock = lock;
	this.lockName = ((CallMgmtXlet)commander).getLockName(this.lock);
	this.helpMsg = ((CallMgmtXlet)commander).getHelpMsg(this.lock);
        resources = ResourceBundle.getBundle(
                        "org/taldeTra/setup/callmgmt/resources");
        renderer = new JList();
    }
    
    public void init() {
        Object[] os;
	// Lock 300 gets one extra row for the forwarding delay, so its array is one longer than
	// options.
	if (lock.intValue() != 300) {
	    os = new Object[options.length];
	}
	else {
	     os = new Object[options.length + 1];
	}
        for (int i = 0; i < options.length; i++) {
            os[i] = resources.getString(options[i]);
        }
	if (lock.intValue() == 300) {
            // The delay label fills the last slot, index 3, which matches DELAY in handleChoice.
            os[os.length-1] = resources.getString("CallForwardDelay");
	}
        initComponents(os);
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionPerformed) {
        final String actionCommand;

        actionCommand = actionPerformed.getActionCommand();
        if (actionCommand.equals(FWD_SELECT)) {
            // getSelectedIndex returns -1 when no row is selected, and handleChoice sends that
            // value to its status query branch.
            handleChoice(renderer.getSelectedIndex());
        }
        else if (actionCommand.equals(FWD_CANCEL)) {
            commander.commandRequest(FWD_CANCEL, null);
        }
        else if (actionCommand.equals(FWD_HELP)) {
            showHelpOptionPane();
        }
    }

    /**
     * Reads timeToVoicemail from the net.taldeTra.voicecalls settings. Any exception, including a
     * missing service or settings set, is printed and swallowed. A missing value becomes "0", so
     * callers always get a non-null string.
     */
    protected String getCurrentDelayTime() {
        String msg = null;
        SettingsService service = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        try {
	    String prop = "net.taldeTra.voicecalls";
	    String key = "timeToVoicemail";
	    Properties properties = service.get(prop);
	    msg = properties.getProperty(key);
	    System.out.println("Got Current Delay of " + msg);
        } catch (Exception e) {
	    e.printStackTrace();
        }
	if (msg == null) {
	    System.out.println("Did Not Get Current Delay");
	    msg = "0";
	}
	return msg;
    }

    /**
     * Reads the whole net.taldeTra.voicecalls set, changes only timeToVoicemail to the decimal
     * text of time, and puts the set back, so the other keys in it are kept. Exceptions, including
     * a missing service, are printed and not rethrown, so the caller cannot tell whether the write
     * took place.
     */
    protected void setCurrentDelayTime(int time) {
        SettingsService service = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
        try {
	    String prop = "net.taldeTra.voicecalls";
	    String key = "timeToVoicemail";
	    Properties properties = service.get(prop);
	    properties.setProperty(key, Integer.toString(time));
	    service.put(prop, properties);
        } catch (Exception e) {
	    e.printStackTrace();
        }
    }

    private void handleChoice(int choice) {

	// TURN_ON goes to the commander with the lock, TURN_OFF runs disableOption, and DELAY sends
	// call_forward_delay with an empty argument. Every other index, -1 included, reads the current
	// state on a worker thread.
	if (choice == TURN_ON) {
	    commander.commandRequest(ENABLE_CMD, this.lock);
	}
	else if (choice == TURN_OFF) {
	    disableOption();
	}
	else if (choice == DELAY) {
	    commander.commandRequest("call_forward_delay","");
	}
	else {
	    Thread runner = new Thread() {
	        public void run() {
	            //
	            // get status
	            Object[] tableInfo = null;
	            String msg = "";
	            
		    PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();
		    // Only service class 1 is queried. tableInfo always has two slots, and both stay null
		    // when the query fails or no entry matches.
		    tableInfo = getForwardingPhoneNumberAndStatusForCondition(proxy,lock,1);
		    Integer fwdStatus = (Integer)tableInfo[0];
		    String fwdNumber = (String)tableInfo[1];

		    // Status 1 reads as on and shows the number, or the none text if there is no number.
		    // Any other non-null status reads as off and adds the number if one came back. A null
		    // status gives statusunknown.
		    if (null != fwdStatus && (fwdStatus.intValue() == 1)) {
		        msg = resources.getString("OptionTurnedOn") + (null==fwdNumber?resources.getString("none"):fwdNumber);
		    }
		    else if (null != fwdStatus) {
			if (null != fwdNumber) {
			    msg = resources.getString("OptionTurnedOffWithNumber") + fwdNumber;
			    }
		        else {
			    msg = resources.getString("OptionTurnedOff");
			}
		    }
	            else {
		        msg = resources.getString("statusunknown");
		    }
		//
	        // prefix the result with the screen title
	        msg = title + "\n" + msg;
	        //
	        // go to UI thread
	        final String rslt = msg;
	        // The text is built off the UI thread and handed to the commander on the event
	        // dispatch thread.
	        EventQueue.invokeLater(new Runnable() {
	            public void run() {
	                commander.commandRequest("display", rslt);
	            }
	        });
	    }
	 };
	 runner.setPriority(Thread.NORM_PRIORITY);
         runner.start();
     }
    }

    
    /**
     * Erases forwarding for this lock on a worker thread while a progress monitor is shown, then
     * posts a display request that describes the outcome.
     */
    public void disableOption() {
         final ProgressChooserMonitor monitor;

         // This local copy lets the anonymous Runnable capture the lock value current at call
         // time.
         final Integer lock = this.lock;

         monitor = new ProgressChooserMonitor(this,
                           resources.getString("Accessing..."),
                           resources.getString("AccessingNetworkWait"),
                           "", false);
         Runnable x = new Runnable() {
                 public void run() {

                 String msg = null;
		 PhoneReply reply = null;
		//
		// call service
		try {
		    PhoneAccessProxy proxy = PhoneAccessProxy.getInstance();
		    // An error code other than -1 counts as a failure, and its message is appended to the
		    // result.
		    reply = proxy.callForwardLock("erase forwarding", lock,null);
                    if (reply.errorCode() != -1) {
		       msg = resources.getString("TurnOffFailed") + "\n" + reply.getErrorMsg();
		    } 

		} catch (NullPointerException e) {
		    // A null reply makes reply.errorCode() throw NullPointerException, which is reported
		    // as a timeout.
		    msg = resources.getString("RequestTimedOut");
		} finally {
		    // Runs on every path, so the monitor closes and a result is posted even after an
		    // exception. The text always begins with TurnedOptionOff, and any failure or timeout
		    // note follows after a blank line.
		    monitor.close();
		    String result = resources.getString("TurnedOptionOff");
		    if (null != msg) result = result + "\n\n" + msg;
		    //
		    // go to UI thread
		    final String lockStatus = result.toString();
		    EventQueue.invokeLater(new Runnable() {
		        public void run() {
		            commander.commandRequest("display", lockStatus);
		        }
		    });
		 }
	    }
        };
	Thread runner = new Thread(x);
        runner.setPriority(Thread.NORM_PRIORITY);
        runner.start();
    }



    
    protected void initComponents(Object[] data) {

        final KeyStroke close_stroke,go_stroke;
        close_stroke = KeyStroke.getKeyStroke(VK_ACTIVATE, 0);
        // Both keys are bound at frame level, so they work while any child has focus.
        // registerKeyboardAction delivers the command string to actionPerformed.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(close_stroke,FWD_SELECT);
        registerKeyboardAction(this, FWD_SELECT,close_stroke,WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        go_stroke = KeyStroke.getKeyStroke(VK_CANCEL, 0);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(go_stroke,FWD_CANCEL);
        registerKeyboardAction(this, FWD_CANCEL,go_stroke,WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        renderer.setListData(data);
        final JScrollPane scrollPane = new JScrollPane(renderer);
	// Kept in the title field so the status query can prefix its text with it.
	title = this.lockName;
        setTitle(title);
        setFrameIcon(getImage("preferences.titlebar"));
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        // The select key is also bound on the list itself for when the list holds focus.
        renderer.registerKeyboardAction(this,FWD_SELECT,close_stroke,
                            JComponent.WHEN_FOCUSED);
        createMenuBar();
    }

    /**
     * Walks every forwarding status entry in the reply and keeps the values of the last one whose
     * call classes contain serviceClass, because the outer loop does not stop on a match. For
     * example, entries with classes {1,4} and then {1} return the second entry's status and
     * number. A null reply, an error code other than -1, or no match at all leaves both slots
     * null.
     */
    private Object[] getForwardingPhoneNumberAndStatusForCondition(PhoneAccessProxy proxy,Integer condition, int serviceClass) {
        //
	// setups a return array with fetched values
        Object[] tableInfo = new Object[2];
	ProgressChooserMonitor monitor;
	// setup and go
        monitor = new ProgressChooserMonitor(this,
                           resources.getString("Accessing..."),
                           resources.getString("AccessingNetworkWait"),
                           "", false);
        SupplementarySvcReply rslt =  proxy.callForwardQuery(condition);
        if (null != rslt && ((rslt.errorCode() == -1))) {
            for (int j=0; j < rslt.forwardingStatus.length; j++) {
                if (null == rslt.forwardingStatus[j]) continue;
                Integer[] classes = null;
		classes = rslt.forwardingStatus[j].getCallClasses();
		boolean match=false;
                if (null != classes) {
		    for (int c=0; c < classes.length; c++ ) {
			if (null != classes[c] && (classes[c].intValue() == serviceClass)) {
		            match=true;
			    break;
			}
		    }
		}
	        if (true == match) {
		    tableInfo[0] = rslt.forwardingStatus[j].getStatus();
		    tableInfo[1] = rslt.forwardingStatus[j].getPhoneNumber();
                    }
	     }
         }
	 monitor.close();
        return tableInfo;
    }


    /**
     * Looks up the icon for id in the platform theme service.
     */
    private final Icon getImage(String id) {
        ThemeService themeSvc = (ThemeService)
                TaldeTraPlatform.getService(ThemeService.class);
        return (Icon)
               themeSvc.getThemeObject(id,
               Icon.class);
    }

    /**
     * The Select and Help menus fire FWD_SELECT and FWD_HELP to this frame's actionPerformed.
     */
    private void createMenuBar() {
        JMenu selMenu = ScreenMenus.createSingleMenu(
                            resources.getString(SELECT_CMD),
                            FWD_SELECT,this);
        JMenu helpMenu = ScreenMenus.createSingleMenu(
                            resources.getString(FWD_HELP),
                            FWD_HELP,this);
        JMenuBar menuBar = ScreenMenus.createMenuBar(
                                                new JMenu[]{selMenu,
                                                          helpMenu});
        setJMenuBar(menuBar);

    }
    /**
     * Builds an information pane with the help text taken in the constructor and a Close option.
     * The pane is placed in an internal frame on this frame's parent, titled with the HelpTitle
     * text.
     */
    private void showHelpOptionPane() {
        //
        // create help pane
	    String helpString = helpMsg;
            JOptionPane pane = new JOptionPane(helpString,
                                   JOptionPane.INFORMATION_MESSAGE,
                                   JOptionPane.DEFAULT_OPTION, null,
                                   new Object[]{null, resources.getString("Close")});
            pane.createInternalFrame(getParent(), resources.getString("HelpTitle"));
    }

}
