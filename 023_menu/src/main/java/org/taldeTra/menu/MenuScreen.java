/*
 * Internal frame that hosts the menu. It wires the shared model loader, a controller and a
 * JListMenuView together. On a background thread it initializes the view and loads resources; the
 * first model load and the menu bar then run on the event thread. A lock and a flag make openNode
 * wait until that first load finishes. openNode then opens the group holding a given app, or
 * returns to the top level.
 */
package org.taldeTra.menu;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class MenuScreen extends JInternalFrame implements ActionListener {

    private static final boolean DEBUG = false;
    private ScreenOwner screenOwner;
    /**
     * Package-visible so the view can remove it and set it to null; null means no label is shown.
     */
    JLabel appName;
    private MenuView view;
    private ResourceBundle resourceBundle;
    public static final String OPEN_CMD = "Open";
    public static final String HELP_CMD = "Help";
    private final Object lockObj = new Object();
    /**
     * Stays true from initComponents until the first updateModel ends, even when that update
     * throws.
     */
    private boolean needToWaitForModelToLoad;

    public MenuScreen(ScreenOwner scrnOwner) {
	screenOwner = scrnOwner;

	    initComponents();

	}

	public void initComponents() {


	MenuModelLoader loader = MenuModelLoader.getInstance();

	final MenuController menuController = new MenuController(loader);
	menuController.setMenuScreen(this);
	view = new JListMenuView(menuController, this);

	getContentPane().add(view.getViewComponent(), BorderLayout.CENTER);

	final JMenuBar menuBar = new JMenuBar();
	setJMenuBar(menuBar);

	// Set before the thread starts, so an openNode arriving in between waits.
	needToWaitForModelToLoad = true;
	// load settings, resources and the model off the event thread
	Thread getData = new Thread(new Runnable() {

	    @Override
	    public void run() {
		view.init();
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/menu/resources");

		// Runs after view.init and the bundle load, so getMenubar finds resourceBundle already
		// set.
		EventQueue.invokeLater(new Runnable() {

		    @Override
		    public void run() {
			try {
			    view.updateModel(false);
			} finally {
			    // Cleared inside finally, so waiters in openNode wake even if the load fails.
			    synchronized (lockObj) {
				lockObj.notifyAll();
				needToWaitForModelToLoad = false;
			    }
			}
			getMenubar(menuBar);
		    }
		});
	    }
	});
	getData.setPriority(Thread.NORM_PRIORITY);
	getData.start();

	}

    /**
     * Blocks until the first model load ends, and an interrupt ends the wait early without notice.
     * It must not be called on the event thread before then, because that load is queued on the
     * same thread.
     */
    public void openNode(URI resource) {
	synchronized (lockObj) {
	    try {
		while (needToWaitForModelToLoad) lockObj.wait();
	    } catch (InterruptedException ex) {
	    }
	}
	
	AppMgr appMgr = (AppMgr) TaldeTraPlatform.getService(AppMgr.class);
	final TreeModel treeModel = appMgr.getTreeModel();

	final DefaultMutableTreeNode groupNode;

	    DefaultMutableTreeNode root =(DefaultMutableTreeNode) treeModel.getRoot();
	    // A null URI or an app found in no group both lead to returnToRoot. Either view call is
	    // queued onto the event thread.
	    if (resource != null) {
		groupNode = findGroup(treeModel, root, resource);  
	    } else {
		groupNode = null;
	    }
	    if (groupNode != null) {
		EventQueue.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			((JListMenuView) view).openGroup(groupNode);
		    }
		});
	    } else {
		EventQueue.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			((JListMenuView) view).returnToRoot();
		    }
		});
	    }

    }
    
    /**
     * The first call creates the label in the north area; later calls only change its text.
     */
    protected void setTextFieldText(String text) {
	if (appName == null) {
	    appName = new JLabel(text, JLabel.CENTER);
	    getContentPane().add(appName, BorderLayout.NORTH);
	} else {
	    appName.setText(text);
	}
    }

    public void getMenubar(JMenuBar menuBar) {
	// Needs resourceBundle to be loaded; the commands set here are the ones actionPerformed
	// checks.
	JMenu openMenuItem = new JMenu(resourceBundle.getString(OPEN_CMD));
	openMenuItem.setActionCommand(OPEN_CMD);
	JMenu helpMenuItem = new JMenu(resourceBundle.getString(HELP_CMD));
	helpMenuItem.setActionCommand(HELP_CMD);

	openMenuItem.addActionListener(this);
	helpMenuItem.addActionListener(this);

	menuBar.add(openMenuItem);
	menuBar.add(helpMenuItem);
    }

    public void removeSettingsListener() {
	if (view != null) {
	    ((JListMenuView) view).removeSettingsListener();
}
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
	String cmd = evt.getActionCommand();
	if (OPEN_CMD.equals(cmd)) {
	    view.launch();
	} else if (HELP_CMD.equals(cmd)) {
	    CommonHelpPane.displayHelp(((MenuXlet) screenOwner).getContainer(), resourceBundle, "Menu", "Help_Text");
	}
    }

    public void exitMenuApp() {
	// Sends "cancel" to the owner.
	screenOwner.commandRequest("cancel", null);
    }

    // returns the group containing the application whose descriptor source is the given URI
    private DefaultMutableTreeNode findGroup(TreeModel treeModel, Object branch, URI uri) {
	// Depth-first search: leaves are compared by descriptor source string, and branches are
	// searched recursively before later siblings. For root → Games → Chess, where Chess matches,
	// it returns Games; a matching leaf directly under root returns root.
	int childCount = treeModel.getChildCount(branch);

	for (int i = 0; i < childCount; i++) {
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeModel.getChild(branch, i);
	    if (treeModel.isLeaf(node)) {
		if (node.getUserObject() instanceof TaldeTraAppDescriptor) {
		    TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor) node.getUserObject();
		    if (desc != null ) {
			String source = uri.toString();
			if (source.equals(desc.getDescriptorSource())) {
			    return (DefaultMutableTreeNode) branch;
		    }
		}
	    }
	    } else {
		DefaultMutableTreeNode node2 = findGroup(treeModel, node, uri);
		if (node2 != null) {
		    return node2;
		}
	    }
	}

	return null;
    }
}
