/*
 * Lists the installed applications whose descriptor description ends with "MIDP application" and
 * lets the user uninstall one or ask the screen owner to show its details. The list is built once,
 * when the frame is constructed; createInstance hands out a single frame, and the cancel and
 * details commands drop it so the next call rebuilds the list. Uninstalling goes through a
 * confirmation dialog to uninstall, which opens a progress monitor and calls appmgr.remove on a
 * new thread; displaySuccessOrCancel then closes that monitor and reports the result. uninstall
 * stores the row index and JAR URL in fields that displaySuccessOrCancel and showMessage read
 * afterwards.
 */
package org.taldeTra.midlet_install;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Instances of this class implement the MIDlet Uninstaller functionality.
 * 
 *
 */
public class ApplicationUninstallerScreen extends
	MidletFrame implements ActionListener {

    public static final String CANCEL_CMD = "quit";

    public static final String HELP_CMD = "Help";

    private static final String UNINSTALL_CMD = "uninstall";

    public static final String DETAIL_CMD = "details";

    /**
     * Row to drop on success; static, so shared by every instance, and set by uninstall before the
     * removal thread starts.
     */
    private static int uninstallElementIndex;

    private JList menuList;

    private JMenu leftMenu;

    private JMenuItem detailsMenuItem;

    private ListCellDataModel softwareListModel;

    private ResourceBundle resourceBundle;

    private ScreenOwner screenOwner;

    private AppMgr appmgr;

    private ProgressChooserMonitor progressMonitor;

    /**
     * JAR URL of the app being removed, or null; read by showMessage only when reporting success.
     */
    private String midletURL = null;

    private ApplicationInstallerScreen applicationInstallerScreen = null;

    /**
     * Frame handed out by createInstance; reset to null when the user leaves through the cancel or
     * details command.
     */
    private static ApplicationUninstallerScreen instance = null;


    public ApplicationUninstallerScreen(ScreenOwner screenOwner,
	    AppMgr appmgr) {
	this.screenOwner = screenOwner;
	this.resourceBundle = ResourceBundle
		.getBundle("org/taldeTra/midlet_install/resources");
	this.appmgr = appmgr;
	initComponents();
    }

    /**
     * Get the singleton instance, creating it if needed.
     */
    public static ApplicationUninstallerScreen createInstance(
	    ScreenOwner screenOwner, AppMgr appmgr) {
	if (instance == null)
	    instance = new ApplicationUninstallerScreen(screenOwner, appmgr);
	return instance;
    }

    /**
     * Get the singleton instance, or null if has not been created. The factory
     * methods must be used to get a meaningful instance.
     */
    public static ApplicationUninstallerScreen getInstance() {
	return instance;
    }

    public void initComponents() {
	setTitle(resourceBundle.getString("UninstallSoftwareTitle"));
	setFrameIcon(getImage("appMgr.titlebar"));
	menuList = new JList();
	// F3 uninstalls and Escape cancels, but only while the list itself has focus.
	menuList.registerKeyboardAction(this, UNINSTALL_CMD, KeyStroke
		.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);
	menuList.registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(
		KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
	loadSoftwareListModel();
	menuList.setModel(softwareListModel);
	menuList.setFocusable(true);
	// Preselects the first row so F3 works at once; JList ignores this index when the model is
	// empty.
	menuList.setSelectedIndex(0);
	setJMenuBar(ScreenMenus
		.createMenuBar(new JMenu[] { createLeftMenu(),
			createRightMenu() }));
	// Must follow setJMenuBar, because the menu builders are what assign leftMenu and
	// detailsMenuItem; with no rows, Uninstall and Details start disabled.
	if (softwareListModel.isEmpty()) {
	    leftMenu.setEnabled(false);
	    detailsMenuItem.setEnabled(false);
	}
	// Supplies the no-MIDlets text under the platform's empty-list client property.
	menuList.putClientProperty("net.taldeTra.swing.JList.empty",
		resourceBundle.getString("NoMidletsToUninstall"));
	getContentPane().add(new JScrollPane(menuList), BorderLayout.CENTER);
    }

    protected JMenu createLeftMenu() {
	leftMenu = ScreenMenus.createSingleMenu(resourceBundle
		.getString("Uninstall"), UNINSTALL_CMD, this);
	return leftMenu;
    }

    protected JMenu createRightMenu() {
	JMenu menu = new JMenu(resourceBundle.getString("Options"));
	detailsMenuItem = ScreenMenus.addMenuItem(menu, resourceBundle
		.getString("Details"), DETAIL_CMD, this);
	ScreenMenus.addMenuItem(menu, resourceBundle.getString("Help"),
		HELP_CMD, this);
	return menu;
    }

    /**
     * Only descriptors with a non-null description ending in "MIDP application" become rows; all
     * others from appmgr.list() are skipped.
     */
    private void loadSoftwareListModel() {
	softwareListModel = new ListCellDataModel();
	List list = appmgr.list();
	Iterator i = list.iterator();
	TaldeTraAppDescriptor sad;
	while (i.hasNext()) {
	    sad = (TaldeTraAppDescriptor) i.next();
	    if (sad.getDescription() != null && sad.getDescription().endsWith("MIDP application")) {
		Icon icon = sad.getIcon(null, 32);
		Icon small = sad.getIcon(null, 16);
		String title = sad.getName();
		Properties props = appmgr.getApplicationInfo(sad);
		String version = null;
		// A second text line is built only when both MIDlet-Version and MIDlet-Vendor are present;
		// e.g. version 1.2 and vendor V give the localized Version label followed by " 1.2 V".
		if (props != null) {
		    // Make sure we have a good custom descriptor.
		    if (props.getProperty("MIDlet-Version") != null
			    && props.getProperty("MIDlet-Vendor") != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(resourceBundle.getString("Version"));
			sb.append(" ");
			sb.append(props.getProperty("MIDlet-Version"));
			sb.append(" ");
			sb.append(props.getProperty("MIDlet-Vendor"));
			version = sb.toString();
		    }
		}
		// The descriptor is the item's data. Model elements are later cast back to
		// TaldeTraAppDescriptor.
		ListCellDataItem lcdi = new ListCellDataItem(sad, title);
		// The first two slots get the 32-pixel icon and the two-line text, the last two the
		// 16-pixel icon and the bare title.
		lcdi.setIcons(new Icon[] { icon, icon, small, small });
		String fullText = version == null ? title : title + "\n" + version; //$NON-NLS-1$
		lcdi.setText(new String[] { fullText,
			fullText,
			title,
			title
		});
		softwareListModel.addCellData(lcdi);
	    }
	}
    }
    
    /**
     * Opens an Image object based on the symbolic name.
     */
    protected Icon getImage(String symbolic) {
	return (Icon) ((ThemeService)TaldeTraPlatform.getService(
		ThemeService.class)
		).getThemeObject(symbolic, 
			Icon.class
			);
    }

    public void actionPerformed(ActionEvent e) {
	String command = e.getActionCommand();
	if (HELP_CMD.equals(command)) {
	    // The cast requires screenOwner to be a MidletInstallXlet, whose container hosts the help
	    // pane.
	    CommonHelpPane.displayHelp(
		    ((MidletInstallXlet) screenOwner).getContainer(),
		    resourceBundle, "UninstallSoftwareTitle", "HelpText");
	} else if (command.equals(CANCEL_CMD)) {
	    // Clearing instance makes the next createInstance build a fresh frame and reload the list.
	    instance = null;
	    screenOwner.commandRequest(CANCEL_CMD, null);
	} else if (command.equals(DETAIL_CMD)) {
 	    instance = null;
	    // Passes the selected descriptor, or null when nothing is selected.
	    screenOwner.commandRequest(DETAIL_CMD, menuList.getSelectedValue());
	} else if (command.equals(UNINSTALL_CMD)) {
	    // Uninstall is ignored when no row is selected, for example on an empty list.
	    if (menuList != null && menuList.getSelectedIndex() > -1) {
		confirmUninstall();
	    }
	}
    }

    private void confirmUninstall() {
	final String uninstall = resourceBundle.getString("Uninstall");
	String cancel = resourceBundle.getString("Cancel");
	final int index = menuList.getSelectedIndex();
	TaldeTraAppDescriptor sad = (TaldeTraAppDescriptor)
		menuList.getModel().getElementAt(index);
	// Fills the localized UninstallAppName pattern with the app name as argument {0}.
	String text = MessageFormat.format(
		resourceBundle.getString("UninstallAppName"), new String[]{sad.getName()}
		);
	JOptionPane pane = new JOptionPane(text,
		JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION,
		null,
		new Object[] { uninstall, cancel }
		);
	pane.createInternalFrame(
		getParent(), 
		resourceBundle.getString("UninstallConfirmation")
		);
	pane.addPropertyChangeListener(new PropertyChangeListener()
	{
	    public void propertyChange(PropertyChangeEvent pce )
	    {
		// Only the option value change counts; choosing Cancel sets a different value, so nothing
		// is removed.
		if (!JOptionPane.VALUE_PROPERTY.equals(pce.getPropertyName()))
	            return;
		if (uninstall.equals(pce.getNewValue())) {
			// Uses the selection the dialog text was built from.
			uninstall(index);
		}
	    }
	});


    }
    
    /**
     * Records the row and JAR URL for the result handlers and shows the progress monitor first,
     * then runs appmgr.remove on a new thread so the event-dispatch thread stays free to paint the
     * monitor.
     */
    private void uninstall(int i)
    {
	final TaldeTraAppDescriptor sad = (TaldeTraAppDescriptor)
		menuList.getModel().getElementAt(i);
	Properties props = appmgr.getApplicationInfo(sad);
	// When MIDlet-Jar-URL is absent, midletURL is cleared.
	midletURL = (props != null) ? props.getProperty("MIDlet-Jar-URL") : null;
	StringBuffer sb = new StringBuffer();
	sb.append(resourceBundle.getString("Uninstalling"));
	sb.append("\n\n");
	sb.append(sad.getName());
	progressMonitor = new ProgressChooserMonitor(
		this, title, sb.toString(), null, false
	);
	uninstallElementIndex = i;
	new Thread() {
	    public void run()
	    {
		appmgr.remove(sad);
	    }
	}.start();
    }

    /**
     * Must be called only after uninstall has created progressMonitor. On success the row at
     * uninstallElementIndex is removed; on failure a warning or error dialog is shown. Returns
     * true in every case.
     */
    public boolean displaySuccessOrCancel(final String name, final boolean success) {
	progressMonitor.close();
	
	if (success) {		    
	    // Model and menu changes are deferred to the event-dispatch thread, as this may be reached
	    // from another thread.
	    EventQueue.invokeLater(new Runnable() {
		public void run()
		{
		    softwareListModel.removeElementAt(uninstallElementIndex);
		    if (softwareListModel.isEmpty()) {
			leftMenu.setEnabled(false);
			detailsMenuItem.setEnabled(false);
		    }
		    showMessage(resourceBundle.getString("UninstallSuccessMsg"),
			"Success");	       
               }
        });
	} else {
	    try{
		String sysMount = System.getProperty("net.taldeTra.sys.mount");
		String installPath = null;
		// Takes the second colon-separated token of name as the install path; e.g. "a:/sys/x" with
		// mount "/sys" gives "/sys/x", which counts as preinstalled and gets the warning instead
		// of the error.
		StringTokenizer st = new StringTokenizer(name, ":");
		if(st.countTokens()>=2) {
		    st.nextToken();
		    installPath = st.nextToken();
		}
		if((installPath!=null) && installPath.startsWith(sysMount)) {
		    showMessage(
			resourceBundle.getString("PREINSTALLED_UNINSTALL_FAIL"), "Warning");
		    return true;
		}
	    } catch (Exception e){
	    }
	    // Reached for every other failure, including when the mount property is unset and
	    // startsWith throws inside the try.
	    showMessage(resourceBundle.getString("UninstallFailure"), "Error");
	}
	return true;
    }

    /**
     * Maps msgType to an icon and title; an unknown type gets the information icon and an empty
     * title. The dialog offers only a Back button and has no listener.
     */
    private void showMessage(String message, String msgType) {
	int type = JOptionPane.INFORMATION_MESSAGE;
	String title = "";
	if (msgType.equals("Error")) {
	    type = JOptionPane.ERROR_MESSAGE;
	    title = resourceBundle.getString("UninstallError");
	} else if (msgType.equals("Warning")) {
	    type = JOptionPane.WARNING_MESSAGE;
	    title = resourceBundle.getString("UninstallWarning");
	} else if (msgType.equals("Success")){
	    type = JOptionPane.INFORMATION_MESSAGE;
	    title = resourceBundle.getString("UninstallSuccess");
	    // Success also refreshes the installer screen's entry for the removed app's midletURL, if any.
	    if (midletURL != null)
		getApplicationInstallerScreen().updateUnInstallModelItem(
			midletURL);
	}
	JOptionPane optionPane = new JOptionPane(message, type,
		JOptionPane.DEFAULT_OPTION, null, new Object[] { resourceBundle
			.getString("Back") });
	optionPane.createInternalFrame(getParent(), title);
    }
    
    /**
     * Created on first use and reused for every later call.
     */
    public ApplicationInstallerScreen getApplicationInstallerScreen(){
	if(applicationInstallerScreen == null){
	    applicationInstallerScreen = new ApplicationInstallerScreen(
		    screenOwner, appmgr, new Integer(0));
	}
	return applicationInstallerScreen;
    }

}
