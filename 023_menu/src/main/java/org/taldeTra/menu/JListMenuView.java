/*
 * Shows the application menu as a Swing JList inside a scroll pane. The list is either a vertical
 * text list or a wrapping icon grid, chosen by the "style" setting. init reads the style, builds
 * the list, listens for settings changes and registers with the model loader. updateModel then
 * asks the controller for a fresh model through a new AppQuery and installs it. F3 and Escape
 * reach actionPerformed, and appQuery keeps the navigation state that launch, cancel, openGroup
 * and returnToRoot share. In icon style, each selection change writes the selected name into the
 * screen's label.
 */
package org.taldeTra.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.JList;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.imageio.ImageUtilities;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.appmgr.AppQuery;
import net.taldeTra.svc.appmgr.TaldeTraAppDescriptor;
import net.taldeTra.svc.settings.NoSuchSettingsException;
import net.taldeTra.svc.settings.SettingsListener;
import net.taldeTra.svc.settings.SettingsService;

public final class JListMenuView implements ActionListener, MenuView, MenuModelListener, SettingsListener, ListSelectionListener {

    private static final boolean DEBUG = false;

    /**
     * Scroll pane borders: zero insets for the vertical list, and 6px top and left insets for the
     * icon grid.
     */
    public static final Border VERTICAL_INSETS = new EmptyBorder(0, 0, 0, 0);
    public static final Border GRID_INSETS = new EmptyBorder(6, 6, 0, 0);
    /**
     * Per-cell borders handed to the model's setBorders. makeBorders(4, 4) gives 4px on every
     * side, because EmptyBorder takes top, left, bottom, right, so v fills top and bottom and h
     * fills left and right.
     */
    public static final Border[] GRID_BORDERS = makeBorders(4, 4);
    public static final Border[] VERTICAL_BORDERS = makeBorders(2, 2);
    /**
     * Static, so updateModel calls are serialized across all instances and not just this one.
     */
    private static final Object lock = new Object();

    private static Border[] makeBorders(int h, int v) {
	Border b = new EmptyBorder(v, h, v, h);
	// All four slots share the same border instance.
	Border[] bs = new Border[4];
	bs[0] = b;
	bs[1] = b;
	bs[2] = b;
	bs[3] = b;
	return bs;
    }
    /**
     * Replaced by setupStyledJList on every style change, so code must read this field afresh
     * rather than keep the old list.
     */
    private JList currentList;
    private JScrollPane listPane;
    private final MenuController menuController;
    private static final String MENU_STYLE_ICON = "Icon";
    private static final String MENU_STYLE_NORMAL = "List";
    private static final String MENU_STYLE_DEFAULT = MENU_STYLE_ICON;
    private static final String SETTINGS_NAME = "org.taldeTra.misc";
    private String currentStyle;
    private SettingsService settingsService;
    private MenuScreen screen;

    /**
     * Only the empty scroll pane exists after construction; the list is built in init.
     */
    public JListMenuView(final MenuController menuController, MenuScreen screen) {
	this.menuController = menuController;
	this.screen = screen;
	listPane = new JScrollPane();
    }

    @Override
    public Component getViewComponent() {
	return listPane;
    }

    @Override
    public void init() {
	// On the first call currentList is still null, so this only acts on a repeated init, and
	// setupStyledJList sets the border again either way.
	if ((null != currentList) && null != listPane) {
	    if (currentList.getLayoutOrientation() != JList.VERTICAL) {
		listPane.setBorder(GRID_INSETS);
	    } else {
		listPane.setBorder(VERTICAL_INSETS);
	    }
	}
	currentStyle = getStyle();
	setupStyledJList(currentStyle);
	// The style has to be known and the list built before listeners are registered, since
	// settingsChanged and modelChanged both work on currentList.
	createSettingsListener();
	MenuModelLoader m = menuController.getMenuModelLoader();
	// The loader keeps a single listener, so this replaces any earlier one.
	m.addMenuModelListener(this);
    }

    @Override
    public void addListSelectionListener() {
	if (null != currentList) {
	    currentList.addListSelectionListener(this);
	}
    }

    @Override
    public void removeListSelectionListener() {
	if (null != currentList) {
	    currentList.removeListSelectionListener(this);
	}
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
	// Resets the animation of the 32px "selected" icon. The label is updated only in icon style:
	// it shows the descriptor name, a String user object as is, or null otherwise.
	DefaultMutableTreeNode node = getSelectedItem();
	if (node != null) {
	    Object userObject = node.getUserObject();
	    TaldeTraAppDescriptor desc = null;
	    if (userObject instanceof TaldeTraAppDescriptor) {
		desc = (TaldeTraAppDescriptor) userObject;
		ImageUtilities.resetAnimation(desc.getIcon("selected", 32));
	    }

	    if (MENU_STYLE_ICON.equals(currentStyle)) {
		String appName = null;
		if (desc != null) {
		    appName = desc.getName();
		}

		else if (userObject instanceof String) {
		    appName = (String) userObject;
		}
		screen.setTextFieldText(appName);
	    }
	}
    }

    /**
     * Builds a new JList with no model and no selection listener, so a model reload must follow,
     * as settingsChanged does. "List" gives a vertical layout. "Icon" gives HORIZONTAL_WRAP with
     * visibleRowCount 0, so cells wrap to the viewport width. Any other value keeps the default
     * layout without icons.
     */
    private void setupStyledJList(final String style) {

	currentList = null;

	currentList = new JList();

	boolean useIcons = false;


	if (style.equals("List")) {
	    currentList.setLayoutOrientation(JList.VERTICAL);
	} else if (style.equals("Icon")) {
	    currentList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
	    currentList.setVisibleRowCount(0);

	    useIcons = true;
	}

	currentList.putClientProperty("net.taldeTra.swing.JList.iconOnly", useIcons);

	KeyStroke f3 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
	KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	// Both keys fire while focus is in the list or inside it. Their commands are the
	// MenuController constants that actionPerformed compares against.
	currentList.registerKeyboardAction(this, MenuController.LAUNCH, f3,
		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	currentList.registerKeyboardAction(this, MenuController.CANCEL, esc,
		JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	if (useIcons) {
	    listPane.setBorder(GRID_INSETS);
	} else {
	    listPane.setBorder(VERTICAL_INSETS);
	}

	// Putting the new list into the viewport is what replaces the old one on screen.
	listPane.getViewport().setView(currentList);

    }

    /**
     * Reads "style" from the org.taldeTra.misc settings. A missing settings set or a missing key
     * falls back to "Icon".
     */
    private String getStyle() {
	Properties prop = null;
	String menuStyle;
	try {
	    initSettingsService();
	    prop = settingsService.get(SETTINGS_NAME);
	} catch (NoSuchSettingsException ignore) {
	}
	if (prop == null) {
	    menuStyle = MENU_STYLE_DEFAULT;
	} else {
	    menuStyle = prop.getProperty("style", MENU_STYLE_DEFAULT);
	}
	return menuStyle;
    }

    /**
     * Looked up from the platform once, then reused by getStyle and by both listener methods.
     */
    private void initSettingsService() {
	if (settingsService == null) {
	    settingsService = (SettingsService) TaldeTraPlatform.getService(SettingsService.class);
	}
    }

    private void createSettingsListener() {
	initSettingsService();
	settingsService.addSettingsListener(SETTINGS_NAME, this);
    }

    public void removeSettingsListener() {
	initSettingsService();
	settingsService.removeSettingsListener(SETTINGS_NAME, this);
    }

    @Override
    public void settingsChanged(String name) {
	String newStyle = getStyle();
	if (newStyle.equals(currentStyle)) {
	    return;
	}
	currentStyle = newStyle;
	setupStyledJList(currentStyle);
	updateModel(true);
    }

    @Override
    public DefaultMutableTreeNode getSelectedItem() {
	DefaultMutableTreeNode node = null;
	try {
	    // getSelectedValue gives null when nothing is selected; an out-of-range index is also
	    // turned into null.
	    node = (DefaultMutableTreeNode) currentList.getSelectedValue();
	} catch (IndexOutOfBoundsException e) {
	}
	return node;
    }

    private void setSelectedIndex(int idx) {
	currentList.setSelectedIndex(idx);
    }

    private int getSelectedIndex() {
	return currentList.getSelectedIndex();
    }

    @Override
    public void dropModel() {
    }

    public void updateModel(final boolean reloadGroups) {
	synchronized (lock) {
	    // The selection listener is detached while the model is swapped, so valueChanged does not
	    // fire for the replacement. The style is then re-read from settings rather than taken from
	    // currentStyle. In icon style the label shows the app name, or "" for a group. Otherwise
	    // the label is removed and cleared, so a later setTextFieldText creates a new one.
	    removeListSelectionListener();

	setNewModel(reloadGroups);
	String lnf = getStyle();
	addListSelectionListener();
	if (MENU_STYLE_ICON.equals(lnf)) {
	    DefaultMutableTreeNode selectedNode = getSelectedItem();
	    if (selectedNode != null) {
		String appName = "";
		Object userObject = selectedNode.getUserObject();
		if (userObject instanceof TaldeTraAppDescriptor) {
		    TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor) userObject;
		    appName = desc.getName();
		}
		screen.setTextFieldText(appName);
	    }
	} else if (screen.appName != null) {
	    screen.getContentPane().remove(screen.appName);
	    screen.appName = null;
	}
	}
    }

    private void setNewModel(final boolean reloadGroups) {
	// A new AppQuery on every reload resets the group navigation state. The controller call blocks
	// until the loader reports the model loaded.
	appQuery = new AppQuery(reloadGroups);
	ListCellDataModel model = (ListCellDataModel) menuController.updateModel(appQuery);
	if (MENU_STYLE_ICON.equals(currentStyle)) {
	    model.setBorders(GRID_BORDERS);
	} else {
	    model.setBorders(VERTICAL_BORDERS);
	}
	currentList.setModel(model);
    }
    /**
     * Null until the first updateModel, so the navigation methods rely on a model having been
     * loaded.
     */
    private AppQuery appQuery;

    public void actionPerformed(ActionEvent event) {
	String cmd = event.getActionCommand();
	if (MenuController.LAUNCH.equals(cmd)) {
	    launch();
	} else if (MenuController.CANCEL.equals(cmd)) {
	    cancel();
	}
    }

    public void cancel() {
	try {
	    // A current group whose node holds a descriptor is closed and reselected. A group without
	    // one exits the menu. At the top level there is no current group, and the
	    // NullPointerException path exits instead.
	    DefaultMutableTreeNode groupNode = appQuery.getCurrentGroupOpened();
	    if (groupNode.getUserObject() instanceof TaldeTraAppDescriptor) {
		appQuery.groupClosed();
		currentList.setSelectedValue(groupNode, true);
	    } else {
		menuController.exitMenuApp();
	    }

	} catch (NullPointerException npe) {
	    // if we get here it means we were at the top of menu hierarchy.
	    menuController.exitMenuApp();
    }
	currentList.ensureIndexIsVisible(getSelectedIndex());
	}

    @Override
    public void launch() {
	DefaultMutableTreeNode selectedNode = getSelectedItem();
	if (selectedNode != null) {
	    // Group nodes are opened, and their first child is selected if they have any. Leaves
	    // holding a descriptor are launched through the controller.
	    if (selectedNode.getAllowsChildren()) {
		appQuery.groupOpened(selectedNode);
		if (selectedNode.getChildCount() > 0) {
		    setSelectedIndex(0);
		}
	    } else {
		Object nodeAppInfo = selectedNode.getUserObject();
		if (nodeAppInfo instanceof TaldeTraAppDescriptor) {
		    TaldeTraAppDescriptor desc = (TaldeTraAppDescriptor) nodeAppInfo;
		    menuController.launchApp(desc);
		}
	    }
	}
	currentList.ensureIndexIsVisible(getSelectedIndex());
    }

    @Override
    public void openGroup(DefaultMutableTreeNode node) {
	// Same as the group branch of launch, but without scrolling the selection into view.
	appQuery.groupOpened(node);
	if (node.getChildCount() > 0) {
	    setSelectedIndex(0);
	}
    }

    public void returnToRoot() {
	try {
	    DefaultMutableTreeNode groupNode = appQuery.getCurrentGroupOpened();
	    // Closes groups one by one while the current group's node holds a descriptor. It stops at
	    // the first group without one, or at the top level, where the null group ends the loop
	    // through the caught exception.
	    while (groupNode.getUserObject() instanceof TaldeTraAppDescriptor) {
		appQuery.groupClosed();
		groupNode = appQuery.getCurrentGroupOpened();
	    }
	} catch (NullPointerException npe) {
	    // if we get here it means we were at the top of menu hierarchy.
	} finally {
	    // Whatever the outcome, the first entry is selected if the list has any.
	    if (currentList != null && currentList.getModel() != null && currentList.getModel().getSize() > 0) {
		currentList.setSelectedIndex(0);
	    }
	}
    }

    @Override
    public void modelChanged(boolean reloadGroups) {
	updateModel(reloadGroups);
    }
}
