package org.taldeTra.midlet_install;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * this class handles the midlet installation, it has functions to install 
 * the midlet from a file and display the result to the user.
 *
 */
public class MidletInstallScreen extends MidletFrame implements ActionListener{
	/**
	 * Also the action command bound to the Escape key; actionPerformed decides whether it stops a
	 * running install or leaves this screen.
	 */
	public static final String CANCEL_CMD = "midlet_cancel";
	public static final String INSTALL_DONE_CMD = "midlet_install_done";
	private static final String BASIC_PROPERTIES = "com/taldeTra/me/lcdui/plaf/resources/basic";
	private static final String DEFAULTMENUGROUP = "JNLPFile.defaultGroupText";
		
	/**
	 * Cleared by Escape, by the success callbacks and on init failure. While false, the next
	 * kilobyte callback asks the AppMgr to stop, and Escape leaves the screen.
	 */
	private boolean installationInProgress = false;
	private AppMgr appmgr;
	private JTextArea progressInfo;
	private JProgressBar progressBar;
	private int midletSize = 0;
	boolean upgradeMidlet = false;
	private ResourceBundle resourceBundle;
	private ScreenOwner screenOwner;
	private String midletURL = null;	
	private String suiteNameStr = null;
	private int selectedIndex;
	/**
	 * Static, so it is shared by every screen; the constructor resets it so each install counts
	 * its kilobytes from 1 again.
	 */
	private static int progressBarValue = 1;
	private boolean installSucceeded;

	/**
	 * The screen currently showing, or null. Every path that hands control back to the owner
	 * clears it first.
	 */
	private static MidletInstallScreen instance = null;
	
	private JadData jadData = null; 
	
	private ApplicationInstallerScreen applicationInstallerScreen = null;
	
	/**
	 * constructor. the installation process, the actual install of the application
	 * happens in a different thread, the methods which react to the outcome
	 * of the installer are from MidletInstallCallback.
	 * @param appmgr
	 * @param jadData
	 * @param screenOwner
	 */
	private MidletInstallScreen(AppMgr appmgr, JadData jadData, ScreenOwner screenOwner) {	
		this.screenOwner = screenOwner;
		this.appmgr = appmgr;
	    this.jadData = jadData;
		
		// Without this reset a second install would keep counting from where the previous one
		// stopped, overrunning the new bar maximum at once.
		MidletInstallScreen.progressBarValue = 1; 	/* Initializing progressBar. IMP. */
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/midlet_install/resources");

		/* Jad Handle contains bundle of data we need. */
		try {
			// A null jadData or jadHandle throws here and is caught below, so no install is
			// started.
			this.midletURL = jadData.jadHandle.getURI();
			this.suiteNameStr = jadData.suiteName ;
		    this.selectedIndex = jadData.selectedIndex;
			
			// Components must exist before the install starts, because the progress callbacks
			// write into progressInfo without a null check.
			initComponents();
			startMidletInstall();
		}catch (NullPointerException ex){
			// progressBar may still be null here; displayException allows for that.
			installationInProgress = false;
			instance = null;
			displayException("30","Error initializing Install Screen. Installation failed. Try another time");
		}
	}

	/**
	 * Replaces any earlier instance, so getInstance always returns the latest screen.
	 */
	public static MidletInstallScreen createInstance(AppMgr appmgr, 
		JadData jadData, ScreenOwner screenOwner) {
		
		instance = new MidletInstallScreen(appmgr, jadData, screenOwner);
		return instance;
	}

	public static MidletInstallScreen getInstance() {
		return instance;
	}

	/*	This method is called from within the constructor to
	 * 	initialize the form.
	 */
	public void initComponents() {
		setTitle(resourceBundle.getString("InstallingMidlet"));

		JPanel infoPanel = new JPanel();
		infoPanel.setLayout( new GridBagLayout());
		
		// install info
		progressInfo = new JTextArea(resourceBundle.getString("Installing.."));
		progressInfo.setRows(6);
		progressInfo.setLineWrap(true);
		progressInfo.setWrapStyleWord(true);
		progressInfo.setOpaque(false);
		progressInfo.setEditable(false);
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx=0;cons.gridy=0;
		cons.fill= GridBagConstraints.HORIZONTAL;
		cons.weightx=1;
		cons.insets= new Insets(30,30,0,0);
		infoPanel.add(progressInfo,cons);
		
		progressBar = new JProgressBar();
		// Matches progressBarValue, which starts at 1, so the first kilobyte shows as the bar
		// minimum.
		progressBar.setMinimum(1);
		
		JPanel progressPanel = new JPanel();
		progressPanel.setBorder(BorderFactory.createEmptyBorder(8, 4, 8, 4));
		progressPanel.add(progressBar);
				
		registerKeyboardAction(this, CANCEL_CMD,
		                       KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
		                       JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		getContentPane().add(infoPanel, BorderLayout.CENTER);
		getContentPane().add(progressPanel, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
				
		if (CANCEL_CMD.equals(cmd)) {
			// Cancelling a running install only clears the flag; the AppMgr is stopped at the next
			// kilobyte callback.
			if (installationInProgress){
				installationInProgress = false;
			} else {
				instance = null;
				// In the install state the owner treats this command as a request to destroy the
				// xlet.
				screenOwner.commandRequest(cmd, null);
			}
		}
	}
	
	/**
	 * this method is called from the screen constructor, it will start 
	 * the midlet install process
	 */
	private void startMidletInstall(){
		installationInProgress = true;
		// Progress, prompts and the outcome come back through the callback methods below.
		appmgr.install(midletURL);
	}
	
/**
 * The "Upgrade/ Downgrade/ Same Version" warning message. If an app
 * is currently installed and a newer version is chosen for installation,
 * an "Upgrade to version {x}?" message is sent. (In this case x is the version number
 * of the app to be installed)
 */								
	private String getUpgradeWarningMessage(
						String installedVersionStr,
						String newVersionStr) {		
		// Only a compareTo result of exactly 1 counts as the installed version being newer. Any
		// other non-zero value gives the upgrade prompt, filled with {0} suite name, {1} installed
		// version, {2} new version. For example, "1.0" installed and "2.0" new gives "Upgrade ...
		// 1.0 ... 2.0".
		MidletVersion installedVersion = null;
		MidletVersion newVersion = null; 
		
		try{
			// Only NumberFormatException is handled, so both version strings must be non-null.
			installedVersion = new MidletVersion(installedVersionStr.trim());
		} catch(NumberFormatException e) {
			/* Should not happen - either the exisisting app or the 
			 * app to be installed does not have a valid version string. */
			return resourceBundle.getString("INVALID_VERSION ") + installedVersionStr;
		}
		
		try{
			newVersion = new MidletVersion(newVersionStr.trim());
		} catch(NumberFormatException e) {
			/* Should not happen,  */
			return resourceBundle.getString("INVALID_VERSION ") + newVersionStr; 
		}
		
		int ret = installedVersion.compareTo(newVersion);
		
		if(ret == 0)
		    return resourceBundle.getString("SameVerUpgradeWarning");
		        
		if(ret == 1) {
		    return resourceBundle.getString("OldVerUpgradeWarning");
		}
		
		/* OK, draw the upgrade warning confirmation */
		Object[] tmpArray = { suiteNameStr, installedVersionStr, newVersionStr };
		return MessageFormat.format(resourceBundle.getString("NewVerUpgradeWarning"), tmpArray);
	}
	
	/**
	 * Offers Install and Cancel. Only the Install label counts as consent; Cancel or any other
	 * value answers no. Both paths wake the thread blocked in warnUser or confirmJarDownload.
	 */
	private void showWarning(String message, String dialogTitle) {
		JOptionPane optionPane = new JOptionPane(
				message,
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.DEFAULT_OPTION,
				null,
				new Object[] {resourceBundle.getString("Install"),
						resourceBundle.getString("Cancel")});
					         
		optionPane.createInternalFrame(getParent(),resourceBundle.getString(dialogTitle));
		
		optionPane.addPropertyChangeListener( new PropertyChangeListener(){ 
			public void propertyChange(PropertyChangeEvent e) { 
				String prop = e.getPropertyName();
				
				if("value".equals(prop)){
										
					if(resourceBundle.getString("Install").equals(e.getNewValue())){
						// Set before notifying, so the woken thread reads the user's answer.
						upgradeMidlet = true;
						/* Now return to the thread waiting inside 
						 * warnUser or confirmJarDownload */
						notifyCallbackThread(); 
					} else {
						/* User has chosen not to install. */
						upgradeMidlet = false;
						/* Wake the waiting callback thread */
						notifyCallbackThread(); 									
					}
	         	}
			}
		});
	}
	
	/* This notify is used for MIDP-Callback function */
	void notifyCallbackThread() {
		// notify needs this monitor and wakes a single waiter, the thread blocked in warnUser or
		// confirmJarDownload.
		synchronized(this){	
			this.notify() ;
		}
	}

	/**
	 * Blocks the caller until the dialog answers. It must not run on the event dispatch thread,
	 * because the dialog is queued on that same thread and could never be shown.
	 */
	public boolean warnUser(Properties attr, final int warnCode) {
		final Properties msg = attr; 
		
		/* GUI events must be put on GUI Event queue. The monitor is held from here to the wait,
		 * so an answer given at once does not notify before this thread waits. */
		synchronized(this){
		EventQueue.invokeLater(new Runnable() { 
			public void run() {				
				String msgText = "";
				
				// Both values come from the descriptor properties passed in by the installer.
				msgText = getUpgradeWarningMessage(msg.getProperty("MIDlet-Installed-Version"),
									 msg.getProperty("MIDlet-Version"));					
				
				showWarning(msgText, "MidletUpgrade");
			}
		});
				
		/* The dialog is shown on the GUI event queue, but this method must 
		 * return the user's choice, so the calling thread waits until the 
		 * dialog notifies it.  
		 */

		    try{
		        // An interrupt ends the wait early, and whatever upgradeMidlet last held is
		        // returned.
		        this.wait() ;
		    } catch (InterruptedException e) {
		    }
		}	
		
		return upgradeMidlet;				
	}

    /**
     * Same wait-for-dialog handshake as warnUser, and the answer comes back through the same
     * upgradeMidlet flag.
     */
    public boolean confirmJarDownload(Properties attr, final int type) {
		/* type parameter is not used. */		
		
		synchronized(this){
		EventQueue.invokeLater(new Runnable() { 
			public void run() {
				String msg = resourceBundle.getString("UNTRUSTED_INSTALL_QUERY");
				
				showWarning(msg, "InstallSoftware");
			}
		});
				
		    try{
		        this.wait() ;
		    } catch (InterruptedException e) {
		    }
		}	
		
		return upgradeMidlet;	    				
	}

	/**
	 * this method updates the progress screen with the name of the installation phase that is being 
	 * processed at the moment and also sets the maximum value for the gauge, provided the size of
	 * the midlet.
	 * @param res
	 * @param size
	 * @param status
	 */
	public void updateProgressForm(String res, int size, String status) {
		final String progressStr = status;
		this.midletSize = size;
				
		if (progressBar != null) {
			progressBar.setMaximum(this.midletSize);
		}
		
		EventQueue.invokeLater(new Runnable() { 
			public void run() {
		
				// Matches the installer's exact English status texts. Any other text leaves the
				// shown message unchanged.
				if(progressStr.equals("Downloading the application file...")) {
				
					progressInfo.setText(resourceBundle.getString("DOWNLOADING_APP_MSG"));
					
				} else if(progressStr.equals("Downloading the application description file...")){
					
					progressInfo.setText(resourceBundle.getString("DOWNLOADING_DESC_MSG"));
					
				} else if(progressStr.equals("Verifying the application...")){
					
					progressInfo.setText(resourceBundle.getString("VERIFYING_APP_MSG"));
					// Verification has no byte count to show, so the bar switches to an
					// indeterminate animation.
					if(progressBar != null) 
						progressBar.setIndeterminate(true);
				}
			}
		});
	}
	
	/**
	 * this function updates the top of the gauge, each time a kilobyte is read from the file.
	 */
	public void statusDownloaded1KofJar() {
		
		
		// The bar is null after displayException, but kilobyte callbacks may still arrive.
		if (this.progressBar != null)
			this.progressBar.setValue(progressBarValue);
			
		/* CancelTask with AppMgr every Kilobyte downloaded */
		if(!installationInProgress) {
			appmgr.stopInstallation();
		}
	    // Incremented after it is shown, so the first call displays 1 and the n-th call displays
	    // n.
	    progressBarValue++;
	}

	/**
	 * Clearing the flag lets destroy show the success dialog and lets Escape leave the screen.
	 */
	public boolean displaySuccessOrCancel(String suiteName, boolean success) {
		this.installSucceeded = success;
		installationInProgress = false;
		return true;
	}

	public void displayFinishingWithSuccessMessage() {
		installationInProgress = false;						
	}

	private String getErrorString(String term) {
		// term must be a decimal integer string such as "30"; anything else throws
		// NumberFormatException.
		return MidletInstallExceptions.getErrorString(Integer.parseInt(term));
	}
	
	public void displayException(String term, String reason) {
						
		if (null != this.progressBar){
			this.progressBar.setVisible(false);
			// Dropped so that later progress callbacks skip the bar.
			this.progressBar = null;
		}
			
		if (resourceBundle != null) {
			String errMsg = null;
			
			try{
				// Two lookups: the numeric code maps to a key, and the key maps to localized text.
				// If either the key or its text is missing, the installer's reason is shown
				// instead.
				errMsg = resourceBundle.getString(getErrorString(term));
			} catch (MissingResourceException mre) {
				/* This will usually happen when the error string 
				 * to be returned is not a standard install manager
				 * error string. Eg. "Connected to port 8080 failed"
				 */
				errMsg = reason;
			}
									
			showErrorOptionPane(resourceBundle.getString("SoftwareInstallError") 
					+ "\n" +  errMsg); 
		} else {
			/* There is no way to get his. But just try */
			showErrorOptionPane("SoftwareInstallError\n" + reason);
		}
	}
	
	public void destroy() {
		// The success dialog appears only for a finished, successful install. The instance is
		// cleared either way.
		if (!installationInProgress && installSucceeded){
			/* GUI events must be put on GUI Event quueu */
			EventQueue.invokeLater(new Runnable() { 
				public void run() {
					showSuccessMessage();
				}
			});
		}

		instance = null; 
	}

	public void showErrorOptionPane(String message) {
		JOptionPane optionPane = new JOptionPane(
				message,
				JOptionPane.ERROR_MESSAGE,
				JOptionPane.DEFAULT_OPTION,
				null,
				new Object[] {resourceBundle.getString("Back"),
				null});
					         
		optionPane.createInternalFrame(getParent(),resourceBundle.getString("Error"));
		
		optionPane.addPropertyChangeListener( new PropertyChangeListener(){ 
			public void propertyChange(PropertyChangeEvent e) { 
				String prop = e.getPropertyName();
				
				if("value".equals(prop)){
					// Any answer returns to the installer screen at the same list position.
					instance = null;
					screenOwner.commandRequest(INSTALL_DONE_CMD, new Integer(selectedIndex));
	         	}
			}
		});
	}
	
	private void showSuccessMessage() {
		ResourceBundle propertiesresourceBundle = 
			ResourceBundle.getBundle(BASIC_PROPERTIES);
			
		String suiteNameToDisplay = "";
		
		// The message shows the default menu group text from the basic bundle, not the suite name.
		suiteNameToDisplay = propertiesresourceBundle.getString(DEFAULTMENUGROUP); 
	
		Object[] tmpArray = { suiteNameToDisplay };
		
		String msg = MessageFormat.format(
					resourceBundle.getString("InstallSuccessMsg"), tmpArray);
		
		JOptionPane optionPane = new JOptionPane(
				msg,
				JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION,
				null,
				new Object[] {resourceBundle.getString("Start"),
				resourceBundle.getString("Back")});
					         
		optionPane.createInternalFrame(getParent(),resourceBundle.getString("InstallationSuccessful"));
		
		optionPane.addPropertyChangeListener( new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) { 
				String prop = e.getPropertyName();
				
				if("value".equals(prop)){
					// Any answer other than Start returns to the installer list after refreshing
					// the entry for this descriptor.
					if(resourceBundle.getString("Start").equals(e.getNewValue())) {
						launchMidlet(midletURL);
					} else {						
						instance = null;
						
						/* Update the model item with suiteId and suiteName */
						
						getApplicationInstallerScreen().updateModelItem(jadData.jadHandle);
						
						screenOwner.commandRequest(INSTALL_DONE_CMD, new Integer(selectedIndex));
					}									
	         	}
			}
		});
	}
	
	public ApplicationInstallerScreen getApplicationInstallerScreen() {
		
		if (applicationInstallerScreen == null){
			// Created once and reused by later calls.
			applicationInstallerScreen = new ApplicationInstallerScreen(screenOwner, appmgr, new Integer(selectedIndex));
		}
				
		return applicationInstallerScreen;
	}
	
	/**
	 * This method is called when the user selects the "Start" button and
	 * tries to launch the Midlet. It uses a different thread to run the
	 * midlet. After the midlet is started it sends the cancel command to 
	 * the screen owner to exit from the MidletInstallXlet.
	 */
	private void launchMidlet(final String descString) {
		
		// To start the MIDlet
		new Thread() {
			{
				this.setPriority(Thread.NORM_PRIORITY);
			}
			
			public void run() {
				
				// get the descriptor from its URI
				TaldeTraAppDescriptor descriptor = appmgr.lookupDesc(descString);
				// launch the application
				if(descriptor != null) {
					appmgr.launch(descriptor);
				}
				instance = null;

				try {
					// 3 * 1000 ms gives the started MIDlet about three seconds before this xlet is
					// destroyed.
					Thread.sleep(3 * 1000);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
				
				EventQueue.invokeLater(new Runnable() { 
					public void run() {
						// Dispatched on the event thread. The owner is still in the install state,
						// where CANCEL_CMD destroys the xlet.
						screenOwner.commandRequest(CANCEL_CMD, null);
					}
				});
			}
		}.start();
	}
}
