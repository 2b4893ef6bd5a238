/*
 * Lets the user reassign the app launched by each arrow key and saves the result in the settings
 * service. restOfStartScreen builds the main list from IdleController.loadKeyAppDescriptors,
 * wrapping each descriptor with its arrow index. F3 on that list records the highlighted row in
 * selectedIndex and opens a picker built from the AppMgr tree, which is flattened, sorted and
 * adjusted by configGslApps. A choice made with F3 or the Select button goes to saveSettings,
 * which updates the wrapper at selectedIndex, refreshes the list and rewrites all four mappings.
 * The field selectPane is kept so close() can reach an open picker.
 */
package org.taldeTra.idle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppMgr;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsService;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.icons.CompositeIcon;
import org.taldeTra.dialer.MappedSendKeyHandlerScreen;
import org.taldeTra.dialer.MappedSendKeyListener;

/**
 * Screen listing the app assigned to each of the four arrow keys. F3 opens a picker for the
 * highlighted key, and the choice is written to the "org.taldetra.idle.keyMappings" settings.
 */
public class CustomizeScreen extends MappedSendKeyHandlerScreen implements ActionListener {

    private ScreenOwner screenOwner;
    private ResourceBundle resources;
    private JList keyList;
    /**
     * One wrapper per arrow key; the array position doubles as the arrow type (0 right, 1 left, 2
     * up, 3 down), which saveSettings relies on when writing the four setting keys.
     */
    private KeyAppDescriptor[] keyAppDescriptors;
    /**
     * Row highlighted in keyList when F3 opened the picker; saveSettings writes into this slot, so
     * it must be set before the picker is shown. It stays -1 until then.
     */
    private int selectedIndex = -1;
    private final static String SELECT_CMD = "select";
    /**
     * Also the command sent to the screen owner when leaving by Escape or Done.
     */
    public final static String CANCEL_CMD = "cancel";
    private final static String DONE_CMD = "done_cmd";
    private final static String JOP_SELECT = "joption_select_cmd";
    private Container xletContainer;
    private JOptionPane selectPane;
    /**
     * Maps the arrow type (a boxed Integer) to its theme arrow icon; KeyAppAdapter reads it when
     * rendering a row.
     */
    private Map arrowAppMap;

    /** Creates a new instance of Customize Screen */
    public CustomizeScreen(ScreenOwner screenOwner, Container xletContainer) {
        this.screenOwner = screenOwner;
        this.xletContainer = xletContainer;
    }

    /**
     * Components and the resource bundle are built here rather than in the constructor, so
     * actionPerformed and selectApp depend on this having run.
     */
    public void restOfStartScreen() {
        initComponents();
    }

    private void initComponents() {
        resources = ResourceBundle.getBundle("org/taldeTra/idle/resources");
        this.setTitle(resources.getString("SetKeys"));

        // Initialize right, left, up, down KeyAppDescriptors
        TaldeTraAppDescriptor[] descriptors = IdleController.loadKeyAppDescriptors();
        keyAppDescriptors = new KeyAppDescriptor[descriptors.length];
        for (int i = 0; i < descriptors.length; i++)
            keyAppDescriptors[i] = new KeyAppDescriptor(descriptors[i], i);

        // Map arrow types to arrow images (0 = right, 1 = left, 2 = up, 3 = down)
        arrowAppMap = new HashMap(keyAppDescriptors.length);
        arrowAppMap.put(new Integer(0), getImage("rocker.right"));
        arrowAppMap.put(new Integer(1), getImage("rocker.left"));
        arrowAppMap.put(new Integer(2), getImage("rocker.up"));
        arrowAppMap.put(new Integer(3), getImage("rocker.down"));

        // Create a list of the apps assigned to the arrow keys.
        // Let the ListCellDataModel handle looking up the appropriate arrow for each app
        keyList = new JList();
        this.getContentPane().add(keyList, BorderLayout.CENTER);
        // The adapter supplies each row's combined arrow and app icon and the app name from the
        // wrapper objects.
        ListCellDataModel model = new ListCellDataModel(new KeyAppAdapter(), null, keyAppDescriptors);
        keyList.setModel(model);
        // F3 and Escape reach actionPerformed when the list or a component inside it has focus.
        keyList.registerKeyboardAction(this, SELECT_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        keyList.registerKeyboardAction(this, CANCEL_CMD,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Set up the menus for this screen
        JMenu menu1 = ScreenMenus.createSingleMenu(
                resources.getString("Done"), DONE_CMD, this);
        // An empty menu fills the second slot of the menu bar.
        JMenu menu2 = new JMenu();

        // Add the menus to this screen, and set the appropriate icon
        setFrameIcon(getImage("preferences.titlebar"));
        setJMenuBar(ScreenMenus.createMenuBar(new JMenu[]{ menu1, menu2 }));
    }

    protected Icon getImage(String arg) {
        return (Icon)((ThemeService)TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(arg, Icon.class);
    }

    /**
     * Linear scan using equals; returns the app's unselected icon at the requested pixel size, or
     * null when no wrapper holds an equal descriptor.
     */
    private Icon findIconForApp(TaldeTraAppDescriptor sad, int size) {
        // Search through the array for the entry holding sad and return its icon.
        for (int i = 0; i < keyAppDescriptors.length; i++) {
            if (keyAppDescriptors[i].getSAD().equals(sad))
                return keyAppDescriptors[i].getSAD().getIcon("unselected", size);
        }

        return null;
    }

    public void restOfClean() {
    }    

    /**
     * Every key is reported handled except where the superclass declines it and the key is the
     * send key. That case goes to the default send-key handling.
     */
    public boolean handleKey(int eventType, int keyCode){ 
        boolean handled = super.handleKey(eventType, keyCode);

        //send
        if ( handled == false && keyCode == MappedSendKeyListener.VK_THAT_REPRESENTS_SEND ){
            // activate sendkey in the default way
            return handleSendKeyInTheDefaultWay();
        }
        
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        // Escape and Done are treated alike: the owner receives CANCEL_CMD with no argument.
        if (CANCEL_CMD.equals(cmd) || 
                DONE_CMD.equals(cmd)) {
            screenOwner.commandRequest(CANCEL_CMD, null);
        }
        else if (SELECT_CMD.equals(cmd)) {
            selectedIndex = keyList.getSelectedIndex();
            // -1 means no row is highlighted, so no picker opens.
            if (selectedIndex > -1)
                selectApp();
        }
        else if (JOP_SELECT.equals(cmd)) {
            // JOP_SELECT comes from F3 on the picker list; the frame is closed even when nothing
            // is highlighted, but settings are saved only for a highlighted row.
            if (e.getSource() instanceof JList) {
            	JList list = (JList)e.getSource();
				if (list.getSelectedIndex() > -1) {
					saveSettings(list);
				}
            	closeInternalFrame(list);
            }
        }
    }

    private void saveSettings(JList list) {
        boolean updateMappings = false;
        // Picker rows are tree nodes whose user object is the app descriptor.
        TaldeTraAppDescriptor sad = (TaldeTraAppDescriptor) ((DefaultMutableTreeNode)list
                .getSelectedValue()).getUserObject();
		
		// Choosing the app already mapped to this key changes nothing and writes no settings.
		if (!sad.equals(keyAppDescriptors[selectedIndex].getSAD())) {
            updateMappings = true;
            keyAppDescriptors[selectedIndex].setSAD(sad);
            // A fresh model is set so the list re-renders the changed row.
            ListCellDataModel model = new ListCellDataModel(new KeyAppAdapter(), null, keyAppDescriptors);
            keyList.setModel(model);
        }

        if (updateMappings) {
            SettingsService settings = (SettingsService)TaldeTraPlatform.getService(SettingsService.class);
            try {
                // All four keys are rewritten each time, using array positions 0 to 3 for right,
                // left, up and down; other properties already in the entry are kept.
                Properties p = settings.get("org.taldetra.idle.keyMappings");
                p.put("org.taldetra.idle.keyMappings.right", formatSettingString(keyAppDescriptors[0].getSAD()));
                p.put("org.taldetra.idle.keyMappings.left", formatSettingString(keyAppDescriptors[1].getSAD()));
                p.put("org.taldetra.idle.keyMappings.up", formatSettingString(keyAppDescriptors[2].getSAD()));
                p.put("org.taldetra.idle.keyMappings.down", formatSettingString(keyAppDescriptors[3].getSAD()));
                settings.put("org.taldetra.idle.keyMappings", p);
            }
            catch (NoSuchSettingsException e) {
                // No entry exists yet, so a fresh one is written with the current mappings. They use
                // the same action|mimetype|source format.
                Properties p = new Properties();
                p.put("org.taldetra.idle.keyMappings.right",
                                formatSettingString(keyAppDescriptors[0].getSAD()));
                p.put("org.taldetra.idle.keyMappings.left",
                                formatSettingString(keyAppDescriptors[1].getSAD()));
                p.put("org.taldetra.idle.keyMappings.up",
                                formatSettingString(keyAppDescriptors[2].getSAD()));
                p.put("org.taldetra.idle.keyMappings.down",
                                formatSettingString(keyAppDescriptors[3].getSAD()));
                settings.put("org.taldetra.idle.keyMappings", p);
            }
        }
    }

    /**
     * Builds the stored value as three fields joined by "|": action, mime type and descriptor
     * source. For a menu group made as ("open", M, S) the result is "open|M|" followed by its
     * child descriptor's source. A plain descriptor with source S gives "||S", with the first two
     * fields left empty.
     */
    private static String formatSettingString(TaldeTraAppDescriptor sad) {
        String s = null;

        if (sad instanceof MenuGroupAppDescriptor) {
            MenuGroupAppDescriptor mgad = (MenuGroupAppDescriptor)sad;
            s = mgad.getAction() + "|"
                            + mgad.getMimeType() + "|"
                            + mgad.childDescriptor.getDescriptorSource();
        }
        else {
            s = "||" + sad.getDescriptorSource();
        }

        return s;
    }

    private void closeInternalFrame(Component c) {
        try {
            // Climbs the parent chain from the picker list to its enclosing internal frame; if
            // none is found nothing is closed, and a vetoed close is ignored.
            while (c != null && !(c instanceof JInternalFrame))
                c = c.getParent();

            if (c != null)
                ((JInternalFrame)c).setClosed(true);
        }
        catch (PropertyVetoException pve) {
        }
    }

    // Flatten the tree by recursively adding child DefaultMutableTreeNodes that are leaves to col.
    private void flattenTree(TreeNode node, Collection col) {
        // Only leaves reach col; when col is the TreeSet from selectApp, leaves that its
        // comparator ranks equal collapse into one entry.
        if ( node.isLeaf() )
            col.add(node);
        else {
            int childCount = node.getChildCount();
            for (int i = 0; i < childCount; i++)
                flattenTree(node.getChildAt(i), col);
        }
    }

    private void selectApp() {
        TreeModel tm = ((AppMgr)TaldeTraPlatform.getService(AppMgr.class)).getTreeModel();
        // Sorted by AppDescComparator; the same comparator decides which nodes configGslApps can
        // remove.
        Set appDescriptors = new TreeSet(new AppDescComparator());

        // Flatten tree into a sorted Collection
        flattenTree((TreeNode)tm.getRoot(), appDescriptors);

        // Replace the people app with the people pop menu "app" and drop the sim phonebook mgr.
        configGslApps(appDescriptors);

        // Display list for apps to choose from.
        final String SELECT = resources.getString("Select");
        final String CANCEL = resources.getString("Cancel");
        selectPane = new JOptionPane("", JOptionPane.PLAIN_MESSAGE,
                                             JOptionPane.DEFAULT_OPTION, 
                                             null, new Object[] { SELECT, CANCEL });
        // The picker takes the full size of the container.
        selectPane.setPreferredSize(xletContainer.getSize());

        // Display list inside a scrollPane
        final JList list = new JList();
        // Text the list shows while it is empty or loading, taken from the bundle.
        list.putClientProperty("net.taldeTra.swing.JList.empty", resources.getString("Empty"));
        list.putClientProperty("net.taldeTra.swing.JList.loading", resources.getString("Loading"));
        list.setModel(new ListCellDataModel(new AppIconAdapter(), null, appDescriptors.toArray()));
        JScrollPane jsp = new JScrollPane(list);
        selectPane.setMessage(jsp);
        // F3 on the focused picker list takes the JOP_SELECT path in actionPerformed, which saves
        // and then closes the frame itself.
        list.registerKeyboardAction(this, JOP_SELECT, 
                KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_FOCUSED);
        // Handles the Select button: the pane's value becomes the SELECT string, and saving
        // happens only if a row is highlighted. Cancel leaves the settings untouched.
        selectPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if ((e.getNewValue() instanceof String) && SELECT.equals(e.getNewValue())
                        && list.getSelectedIndex() > -1) {
                    saveSettings(list);
                }
            }
        });
        // Shows the picker inside xletContainer and returns at once; the choice arrives later
        // through actionPerformed or the listener above.
        selectPane.createInternalFrame(xletContainer, resources.getString("SelectApp"));
    }

    private void configGslApps(Set set) {
        // Remove "People" app and Phone Book Manager (sim_phonebook_mgr),
        // then add TaldeTra People pop menu "app".
        MenuGroupAppDescriptor mg = null;
        String mimetype = "application/vnd.taldetra.menu";
        AppMgr appMgr = (AppMgr)TaldeTraPlatform.getService(AppMgr.class);

        // Removal wraps the looked-up descriptor in a new leaf node, so it succeeds only if
        // AppDescComparator ranks that node equal to the one already in the set. A lookup
        // returning null skips that removal.
        TaldeTraAppDescriptor sad = appMgr.lookupDesc("sb:///org_taldeTra_people/bundle1.jnlp");
        if (sad != null)
            set.remove(new DefaultMutableTreeNode(sad, false));

        sad = appMgr.lookupDesc("sb:///org_taldeTra_sim_phonebook_mgr/bundle1.jnlp");
        if (sad != null)
            set.remove(new DefaultMutableTreeNode(sad, false));

        // The added entry is a menu group with action "open" over the same source removed above;
        // formatSettingString stores it with all three fields filled.
        mg = new MenuGroupAppDescriptor("open", mimetype, "sb:///org_taldeTra_people/bundle1.jnlp");
        set.add(new DefaultMutableTreeNode(mg, true));
    }

    public void close() {
        // Setting the pane's value to CLOSED_OPTION notifies its listeners; the listener from
        // selectApp ignores it because the value is not the Select string.
        if (selectPane != null)
        	selectPane.firePropertyChange(JOptionPane.VALUE_PROPERTY, 0, JOptionPane.CLOSED_OPTION);
    }

    /**
     * The arrow icon is passed to CompositeIcon first and the app icon second, joined
     * horizontally.
     */
    private Icon getLeftIcon(Icon getCompositeIcon, Icon icon) {
        return CompositeIcon.getCompositeIcon(icon, getCompositeIcon, CompositeIcon.HORIZONTAL);
    }

	private class AppIconAdapter extends CellAdapter {

		public void getIcons(Object obj, Icon[] icons, boolean isSelected, boolean useLargeIcons) {
			TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor) ((DefaultMutableTreeNode)obj)
				.getUserObject();
			
			// Large mode fills slots 0 and 1 with the 32-pixel icon; otherwise slots 2 and 3 get
			// the 16-pixel one, with the same icon in both slots of a pair.
			if (useLargeIcons) {
			    icons[0] = desc.getIcon("unselected", 32);
			    icons[1] = icons[0];
		    } else {
			    icons[2] = desc.getIcon("unselected", 16);
			    icons[3] = icons[2];
		    }
		}
	
		public void getText(Object obj, String[] text, boolean isSelected, boolean useLargeIcons) {
			// Every text slot gets the app name.
			String s = getPrimary(obj);
			text[3] = s;
			text[2] = s;
			text[1] = s;
			text[0] = s;
		}
	    
		private String getPrimary(Object obj) {
		    TaldeTraAppDescriptor appDesc = (TaldeTraAppDescriptor) ((DefaultMutableTreeNode)obj)
		    	.getUserObject();
		    
			// A node without a descriptor shows an empty name.
			return appDesc != null ? appDesc.getName() : "";
		}
	}

	private class KeyAppAdapter extends CellAdapter {

		public void getIcons(Object obj, Icon[] icons, boolean isSelected, boolean useLargeIcons) {
			KeyAppDescriptor kappDesc = (KeyAppDescriptor) obj;
			// The arrow icon follows the wrapper's arrow type, so it stays with the key when
			// setSAD changes the app.
			Icon arrowIcon = (Icon)arrowAppMap.get(new Integer(kappDesc.getArrowType()));

			if (useLargeIcons) {
			    // findIconForApp may return null, and that null goes into the composite unchanged.
			    icons[0] = getLeftIcon(findIconForApp(kappDesc.getSAD(), 32), arrowIcon);
			    icons[1] = icons[0];
		    } else {
			    icons[2] = getLeftIcon(findIconForApp(kappDesc.getSAD(), 16), arrowIcon);
			    icons[3] = icons[2];
		    }
		}
	
		public void getText(Object obj, String[] text, boolean isSelected, boolean useLargeIcons) {
			String s = getPrimary(obj);
			text[3] = s;
			text[2] = s;
			text[1] = s;
			text[0] = s;
		}
	    
		private String getPrimary(Object obj) {
		    return obj != null ? ((KeyAppDescriptor)obj).getSAD().getName() : "";
		}
	}

    /**
     * Pairs a key's current app with its fixed arrow type; only the app changes after
     * construction.
     */
    private class KeyAppDescriptor {
	
        private TaldeTraAppDescriptor sad;
        private int arrowType;

        public KeyAppDescriptor(TaldeTraAppDescriptor sad, int arrowType) {
            this.sad = sad;
            this.arrowType = arrowType;
        }

        public TaldeTraAppDescriptor getSAD() {
	        return sad;
        }

        public void setSAD(TaldeTraAppDescriptor sad) {
	        this.sad = sad;
        }

        public int getArrowType() {
	        return arrowType;
        }
    }
}
