/*
 * Shows the details of one installed MIDlet suite in a two-column label grid, using the properties
 * appmgr.getApplicationInfo returns for the descriptor. initComponents builds the grid first;
 * populateDetails then writes into its value labels, appends one row per numbered MIDlet entry and
 * sets the frame title. The Back menu and Escape send CANCEL_CMD to the screen owner, and the
 * Security menu sends SECURITY_CMD with the descriptor.
 */
package org.taldeTra.midlet_install;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;

/**
 * Instances of this class implement the Display Installed Application Details
 * functionality.
 * 
 *
 */
public class InstalledAppDetailsScreen extends JInternalFrame
	implements ActionListener {

    public static final String CANCEL_CMD = "appDetails_cancel";

    public static final String SECURITY_CMD = "appDetails_security";

    private JLabel suiteName;

    private JLabel vendor;

    private JLabel version;

    private JLabel size;

    private JLabel description;

    private JPanel detailsPane;

    /**
     * Shared by createDetailsPanel and addMidletNames; GridBagLayout copies the constraints on
     * each add, so this one object can be mutated and reused for every cell.
     */
    private GridBagConstraints gbc;

    private ResourceBundle resourceBundle;

    private ScreenOwner screenOwner;

    private String suiteNameStr;

    private AppMgr appmgr;
    
    /**
     * Installed suite whose details are shown; also the fallback for the title and the argument
     * sent with SECURITY_CMD.
     */
    private TaldeTraAppDescriptor sad;
    


    public InstalledAppDetailsScreen(AppMgr appmgr, TaldeTraAppDescriptor sad, ScreenOwner screenOwner) {
        this.screenOwner = screenOwner;
        this.appmgr = appmgr;
        this.sad = sad;
        initComponents();
    }

    /**
     * createDetailsPanel must run before populateDetails, which writes into the labels and grid it
     * creates.
     */
    public void initComponents() {
	resourceBundle = ResourceBundle
		.getBundle("org/taldeTra/midlet_install/resources");
	setFrameIcon(getImage("appMgr.titlebar"));
	createDetailsPanel();
	populateDetails(appmgr.getApplicationInfo(sad));
	setJMenuBar(ScreenMenus
		.createMenuBar(new JMenu[] { createLeftMenu(), createRightMenu() }));
	// Escape works while any component inside the frame has focus.
	registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(
		KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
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

    protected JMenu createLeftMenu() {
	return ScreenMenus.createSingleMenu(resourceBundle.getString("Back"),
		CANCEL_CMD, this);
    }

    protected JMenu createRightMenu() {
	return ScreenMenus.createSingleMenu(resourceBundle.getString("Security"),
		SECURITY_CMD, this);
    }

    /**
     * Rows 0 to 4 pair a caption in column 0 with a value label in column 1; from the vendor row
     * on, value cells get weightx 1 so column 1 takes the spare width, and captions reset it to 0.
     */
    private void createDetailsPanel() {
	detailsPane = new JPanel();
	detailsPane.setLayout(new GridBagLayout());
	gbc = new GridBagConstraints();
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.ipady = 4;
	gbc.ipadx = 4;
	gbc.anchor = GridBagConstraints.WEST;
	detailsPane
		.add(new JLabel(resourceBundle.getString("SuiteName")), gbc);
	suiteName = new JLabel();
	gbc.gridx = 1;
	gbc.gridy = 0;
	detailsPane.add(suiteName, gbc);
	gbc.gridx = 0;
	gbc.gridy = 1;
	detailsPane.add(new JLabel(resourceBundle.getString("Vendor")), gbc);
	gbc.gridx = 1;
	gbc.gridy = 1;
	gbc.weightx = 1;
	vendor = new JLabel();
	detailsPane.add(vendor, gbc);
	gbc.gridx = 0;
	gbc.gridy = 2;
	gbc.weightx = 0;
	detailsPane.add(new JLabel(resourceBundle.getString("Version")), gbc);
	gbc.gridx = 1;
	gbc.gridy = 2;
	gbc.weightx = 1;
	version = new JLabel();
	detailsPane.add(version, gbc);
	gbc.gridx = 0;
	gbc.gridy = 3;
	gbc.weightx = 0;
	detailsPane.add(new JLabel(resourceBundle.getString("Size")), gbc);
	gbc.gridx = 1;
	gbc.gridy = 3;
	gbc.weightx = 1;
	size = new JLabel();
	detailsPane.add(size, gbc);
	gbc.gridx = 0;
	gbc.gridy = 4;
	gbc.weightx = 0;
	detailsPane.add(new JLabel(resourceBundle.getString("Description")),
		gbc);
	gbc.gridx = 1;
	gbc.gridy = 4;
	gbc.weightx = 1;
	description = new JLabel();
	detailsPane.add(description, gbc);
	JScrollPane pane = new JScrollPane(detailsPane);
	pane.setVisible(true);
	pane.setOpaque(false);
	getContentPane().add(pane);
    }

    /**
     * The heading goes at row 5, column 0, and names fill column 1 from row 5 down, so the first
     * name shares the heading's row; with no names only the heading is added.
     */
    private void addMidletNames(ArrayList midletNames) {
	int max = midletNames.size();
	gbc.gridx = 0;
	gbc.gridy = 5;
	detailsPane.add(new JLabel(resourceBundle.getString("MidletsInSuite")),
		gbc);
	for (int i = 0; i < max; i++) {
	    gbc.gridx = 1;
	    gbc.gridy = 5 + i;
	    detailsPane.add(new JLabel((String) midletNames.get(i)), gbc);
	}
    }

    public void actionPerformed(ActionEvent e) {
	String command = e.getActionCommand();
	if (CANCEL_CMD.equals(command)) {
	    screenOwner.commandRequest(CANCEL_CMD, null);
	} else if (SECURITY_CMD.equals(command)) {
	    screenOwner.commandRequest(SECURITY_CMD, sad);
	}
    }

    /**
     * props must not be null and must hold MIDlet-Installed-Size as an integer string, otherwise
     * this throws.
     */
    public void populateDetails(Properties props) {
	ArrayList midletNames = new ArrayList();
	int midletCounter = 1;
	String midletNameStr;
	// Spec indicates MIDlet values start with MIDlet-1
	suiteNameStr = props.getProperty("MIDlet-Name");
	suiteName.setText(suiteNameStr);
	vendor.setText(props.getProperty("MIDlet-Vendor"));
	version.setText(props.getProperty("MIDlet-Version"));
	int sizeVal = Integer.parseInt(props.getProperty("MIDlet-Installed-Size"));
	// Integer division truncates: 5000 bytes shows 4, and anything under 1024 shows 0.
	sizeVal = sizeVal / 1024; // Convert to kb
	size.setText(sizeVal + " " + resourceBundle.getString("KB"));
	if (props.getProperty("MIDlet-Description") != null) {
	    description.setText(props.getProperty("MIDlet-Description"));
	} else {
	    description.setText(resourceBundle.getString("Unavailable"));
	}
	// Reads MIDlet-1, MIDlet-2 and so on until the first missing number; an entry without a comma
	// is skipped but keeps its number, e.g. MIDlet-1 = "Game, /g.png, g.Main" becomes "1. Game".
	while (true) {
	    midletNameStr = props.getProperty("MIDlet-" + midletCounter);
	    if (midletNameStr == null) {
		break;
	    }
	    int firstCommaIndex = midletNameStr.indexOf(",");
	    if (firstCommaIndex != -1) {
		midletNameStr = midletNameStr.substring(0, firstCommaIndex);
		midletNames.add(midletCounter + ". " + midletNameStr);
	    }
	    midletCounter++;
	}
	addMidletNames(midletNames);
	// If Suite Name is not available (e.g. custom descriptor), use
	// installed title for form title
	setTitle();
    }
    
    private void setTitle() {
	if (suiteNameStr != null) {
	    setTitle(suiteNameStr);
	} else {
	    setTitle(sad.getName());
	}
    }

}
