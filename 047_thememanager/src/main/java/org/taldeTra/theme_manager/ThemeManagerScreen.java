/*
 * Builds a Swing internal-frame screen that lists theme items from an information query and lets
 * the user activate, inspect, install or delete themes, passing navigation commands to its
 * ScreenOwner. Menu commands and the InfoBrowser's "ib_model", "ib_changed" and "ib_select" events
 * all arrive at actionPerformed. That method keeps the Select menu and the Delete item in step
 * with the current selection and the active theme. Activation runs on a worker thread behind a
 * progress monitor and then updates the list on the event thread. The options menu recounts
 * installed and uninstalled themes each time it opens.
 */
package org.taldeTra.theme_manager;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeService;
import net.taldeTra.svc.theme.ThemeServiceException;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ProgressChooserMonitor;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * Screen that displays available themes for selection.
 * 
 */
public class ThemeManagerScreen extends JInternalFrame implements ActionListener, MenuListener {

	// /////////////////////////////////////////////////////////////////////
	// member variables
	// /////////////////////////////////////////////////////////////////////

	public static final String THEMEMANAGER_HELP_CMD = "help";

	/**
	 * The Select menu is created with the literal "install", which must stay equal to this value
	 * for actionPerformed to route it to displayLoadMessage.
	 */
	public static final String THEMEMANAGER_LOAD_CMD = "install";

	public static final String THEMEMANAGER_CANCEL_CMD = "cancel";

	public static final String THEMEMANAGER_COMPLETE_CMD = "complete";

	public static final String THEMEMANAGER_DETAIL_CMD = "details";

	public static final String THEMEMANAGER_DELETE_CMD = "delete";

	/**
	 * Forwarded to the owner with a null payload; the "installNew" literal in createRightMenu must
	 * match it.
	 */
	public static final String THEMEMANAGER_INSTALL_CMD = "installNew";

	private final ScreenOwner screenOwner;

	private final ThemeService themeService;

	private final ResourceBundle resourceBundle;

	private InfoBrowser infoBrowser;

	private JMenu leftMenu;

	private JMenu optionsMenu;

	private JMenuItem detailsMenuItem;

	private JMenuItem deleteMenuItem;

	private JMenuItem installMenuItem;

	/**
	 * Handle to preselect once the browser model arrives. The first "ib_model" event consumes it
	 * and sets it to null, so later model events select the active theme instead.
	 */
	protected Handle prev_handle;

	private static final String THEMEMANAGER_QUERY_ID = ThemeManagerScreen.class.getName();

	/**
	 * A new monitor is created on each activation and closed by that activation's worker thread.
	 */
	private ProgressChooserMonitor progressMonitor;

	/**
	 * Its installed count is read only once, in initComponents, to set the starting menu state.
	 */
	private ThemeCellFilter cellFilter;

	private InformationService infoService;

	/**
	 * Creates new form ThemeManagerScreen
	 */
	public ThemeManagerScreen(ScreenOwner xlet,Handle prev_h) {
		// All three fields must be set before initComponents, which reads the bundle, the theme
		// service and prev_handle.
		screenOwner = xlet;
		prev_handle = prev_h;

		themeService = (ThemeService) TaldeTraPlatform.getService(ThemeService.class);
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/theme_manager/resources");
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// Building the menus here assigns leftMenu, optionsMenu and the item fields that later
		// steps of this method enable and disable.
		setJMenuBar(ScreenMenus.createMenuBar(new JMenu[] { createLeftMenu(), createRightMenu() }));

		setTitle(resourceBundle.getString("ThemeManger"));
		setFrameIcon((Icon) themeService.getThemeObject("themeMgr.titlebar", Icon.class));
		setupKeyStrokes();

		infoBrowser = new InfoBrowser(true);
		infoBrowser.setEmptyMessage(resourceBundle.getString("NoThemes"));
		infoBrowser.setLoadingMessage(resourceBundle.getString("Loading"));
		// The query is limited to this single content type.
		ArrayList theme_types = new ArrayList();
		theme_types.add("application/vnd.taldetra.theme");

		cellFilter = new ThemeCellFilter();
		InfoQuery query = new InfoQuery(InfoAdapter.getInstance(), cellFilter, theme_types, THEMEMANAGER_QUERY_ID);

		// The listeners come first: the model may be installed while setQuery runs, and "ib_model"
		// preselects the active theme.
		infoBrowser.addSelectListener(this);
		infoBrowser.addValueChangedListener(this);
		infoBrowser.setQuery(query);
		infoBrowser.setVisible(true);
		infoBrowser.setEnabled(true);
		infoBrowser.setCellHeightPolicy("single");
		infoService = (InformationService) TaldeTraPlatform.getService(InformationService.class);
		// Select starts disabled when the handle passed in already refers to the active theme.
		if (prev_handle != null && themeService.getActiveTheme().getURI().equals(prev_handle.getURI()))
			leftMenu.setEnabled(false);
		// With no installed themes counted, Select, Details and Delete all start disabled. Opening
		// the menu later re-evaluates Details, but Delete only when a handle is selected.
		if (cellFilter.getInstalledSize() <= 0) {
			leftMenu.setEnabled(false);
			detailsMenuItem.setEnabled(false);
			deleteMenuItem.setEnabled(false);
		}
		// Registers this screen as the menu listener, so menuSelected refreshes the item states on
		// every open.
		optionsMenu.addMenuListener(this);

		getContentPane().add(infoBrowser, java.awt.BorderLayout.CENTER);

	}

	/**
	 * Each time the menu opens, runs a fresh query into a ThemeCollection and enables Details only
	 * when at least one theme is installed, and Install only when at least one is not. For
	 * example, 2 installed and 0 uninstalled turns Details on and Install off.
	 */
	public void menuSelected(MenuEvent e) {
		try {
			ThemeCollection theme_col = new ThemeCollection();
			infoService.getResultSet("application/vnd.taldetra.theme", theme_col);
			if (theme_col.getInstalledSize() <= 0)
				detailsMenuItem.setEnabled(false);
			else
				detailsMenuItem.setEnabled(true);
			if (theme_col.getUnInstalledSize() <= 0)
				installMenuItem.setEnabled(false);
			else
				installMenuItem.setEnabled(true);

			// Delete is disabled for three named themes (matched ignoring case) and for read-only
			// themes. With no selection, Delete keeps its previous state.
			Handle selected_handle = infoBrowser.getSelectedHandle();
			if (selected_handle != null) {
				Theme theme = (Theme) selected_handle.getTypedObject(Theme.class);
				String theme_name = theme.getAttribute("name");
				if (theme_name.equalsIgnoreCase("Bubble") || theme_name.equalsIgnoreCase("Industry") || theme_name.equalsIgnoreCase("Purple Storm"))
					deleteMenuItem.setEnabled(false);
				else if (theme.isReadOnly())
					deleteMenuItem.setEnabled(false);
				else
					deleteMenuItem.setEnabled(true);
			}

		} catch (InformationServiceException info_ex) {
			// The failure is only logged, and every item keeps its previous enabled state.
			System.err.println("ERROR TRYING TO LOAD INFO: " + info_ex.getMessage());
		}
		revalidate();
	}

	public void menuDeselected(MenuEvent e) {
	}

	public void menuCanceled(MenuEvent e) {
	}

	/**
	 * Creates the left menu with the "Select" item.
	 * 
	 * @return a new JMenu with the left menu choices
	 */
	protected JMenu createLeftMenu() {
		leftMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Select"), "install", this);
		return leftMenu;
	}

	/**
	 * Creates the right menu with theme specific options such as details, help and detete
	 * 
	 * @return a new JMenu with the right menu choices
	 */
	protected JMenu createRightMenu() {
		optionsMenu = new JMenu(resourceBundle.getString("Options"));
		// The command strings equal the DETAIL, INSTALL and DELETE constants, and "help" equals
		// THEMEMANAGER_HELP_CMD.
		detailsMenuItem = ScreenMenus.addMenuItem(optionsMenu, resourceBundle.getString("Details"), "details", this);
		installMenuItem = ScreenMenus.addMenuItem(optionsMenu, resourceBundle.getString("InstallNew"), "installNew", this);
		deleteMenuItem = ScreenMenus.addMenuItem(optionsMenu, resourceBundle.getString("Delete"), "delete", this);
		ScreenMenus.addMenuItem(optionsMenu, resourceBundle.getString("Help"), "help", this);
		return optionsMenu;
	}

	private void setupKeyStrokes() {
		// Escape pressed anywhere inside this frame sends the cancel command to actionPerformed,
		// which passes it to the owner.
		registerKeyboardAction(this, THEMEMANAGER_CANCEL_CMD, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();

		// /Cancelbutton
		if (cmd.equals(THEMEMANAGER_CANCEL_CMD)) {
			screenOwner.commandRequest(cmd, null);

		}
		// /InfoBrowser selection invoked
		else if ("ib_select".equals(cmd)) {
			// A selection invoked from the browser activates the theme only while Select is
			// enabled, so the already active theme is not activated again.
			if (leftMenu.isEnabled())
				displayLoadMessage(infoBrowser.getSelectedHandle());
		}
		// /Install/Load theme
		else if (cmd.equals(THEMEMANAGER_LOAD_CMD)) {
			displayLoadMessage(infoBrowser.getSelectedHandle());
		}
		// /Info details
		else if (cmd.equals(THEMEMANAGER_DETAIL_CMD)) {
			Handle selected_handle = infoBrowser.getSelectedHandle();
			// The owner receives the selected handle as the payload for the details screen.
			screenOwner.commandRequest(cmd, selected_handle);
		}
		// /Delete theme info
		else if (cmd.equals(THEMEMANAGER_DELETE_CMD)) {
			Handle selected_handle = infoBrowser.getSelectedHandle();
			String theme_name = null;
			try {
				theme_name = selected_handle.getAttribute("name");
			} catch (InformationServiceException info_ex) {
				info_ex.printStackTrace();
				// If the name lookup fails, a localized placeholder is used so the confirmation
				// dialog still appears.
				theme_name = resourceBundle.getString("Unknowntheme");
			}
			deleteThemeConfirmation(theme_name, selected_handle);
		}
		// /Incoke add Installer
		else if (cmd.equals(THEMEMANAGER_INSTALL_CMD)) {
			screenOwner.commandRequest(cmd, null);
		}
		// /Help cmmand
		else if (cmd.equals(THEMEMANAGER_HELP_CMD)) {
			// The cast requires the owner to be a ThemeManagerXlet; help is shown in that xlet's
			// container.
			CommonHelpPane.displayHelp(((ThemeManagerXlet) screenOwner).getContainer(), resourceBundle, "ThemeManger", "Help_Text");
		}
		// /Info Browser selection changed, enable/disable select and delete
		else if ("ib_changed".equals(cmd)) {
			Handle selected_handle = infoBrowser.getSelectedHandle();
			// With nothing selected, the menu states are left unchanged.
			if (null == selected_handle)
				return;
			try {

				// Select is disabled exactly when the selected handle's URI equals the active
				// theme's URI.
				if (themeService.getActiveTheme().getURI().equals(selected_handle.getURI()))
					leftMenu.setEnabled(false);
				else
					leftMenu.setEnabled(true);

				Theme theme = (Theme) selected_handle.getTypedObject(Theme.class);
				String theme_name = theme.getAttribute("name");
				if (theme_name.equalsIgnoreCase("Bubble") || theme_name.equalsIgnoreCase("Industry") || theme_name.equalsIgnoreCase("Purple Storm"))
					deleteMenuItem.setEnabled(false);
				else if (theme.isReadOnly())
					deleteMenuItem.setEnabled(false);
				else
					deleteMenuItem.setEnabled(true);
			} catch (InformationServiceException info_ex) {
				System.err.println("ERROR TRYING TO SET SELECTION: " + info_ex.getMessage());
			}
		}
		// /Info browser model set, select handle on InfoBrowser
		else if ("ib_model".equals(cmd)) {
			// The field is copied and then cleared, so only the first model event uses the handle
			// passed to the constructor.
			final Handle next = prev_handle;
			prev_handle = null;
			// The selection is deferred to a later event so that it runs after the browser
			// finishes installing its model.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					try {
						// For example, a screen built with a null handle looks up the handle for
						// the active theme's URI and selects it.
						Handle next_h = null != next ? next : infoService.getHandle(themeService.getActiveTheme().getURI());
						infoBrowser.setSelectedHandle(next_h);
					} catch (InformationServiceException info_ex) {
						info_ex.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Shows the progress monitor on the calling thread, then sets the active theme on a separate
	 * thread. On either exception it shows an error popup, closes the monitor and returns without
	 * touching the list.
	 */
	protected void displayLoadMessage(final Handle handle) {
		final String loading_text = resourceBundle.getString("ActivatingTheme");
		progressMonitor = new ProgressChooserMonitor(this, resourceBundle.getString("OneMoment"), loading_text, null, false);
		new Thread() {
			public void run() {
				try {
					themeService.setActiveTheme((Theme) handle.getTypedObject(Theme.class));
				} catch (ThemeServiceException theme_ex) {
					theme_ex.printStackTrace();
					new PopupWindow(resourceBundle.getString("ErrorThemeNotLoaded"));
					progressMonitor.close();
					return;
				} catch (InformationServiceException info_ex) {
					info_ex.printStackTrace();
					new PopupWindow(resourceBundle.getString("ErrorThemeNotLoaded"));
					progressMonitor.close();
					return;
				}

				// After a successful activation, the UI work is posted to the event thread. Select
				// is disabled because the chosen theme is now active, the data of each cell is
				// cleared, a confirmation popup is shown and the handle is reselected.
				EventQueue.invokeLater(new Runnable() {

					public void run() {
						leftMenu.setEnabled(false);
						ListCellDataModel list_model = (ListCellDataModel) infoBrowser.getListModel();
						for (int i = 0; i < list_model.getSize(); i++)
							list_model.getCellDataItemAt(i).clearData();

						new PopupWindow(resourceBundle.getString("NewThemeLoaded"));
						try {
							infoBrowser.setSelectedHandle(handle);
						} catch (InformationServiceException info_ex) {
							System.err.println("ERROR TRYING TO SET SELECTION: " + info_ex.getMessage());
						}
					}
				});

				// The worker closes the monitor right after posting, so the queued UI update may
				// run after the monitor is already gone.
				progressMonitor.close();

			}
		}.start();
	}

	/**
	 * Shows a warning pane with a Delete option and a Cancel option. The message is built as
	 * DeleteTheme text, then the name, then QuestionMark text. The result of the delete is
	 * reported in a popup either way.
	 */
	private void deleteThemeConfirmation(final String name, final Handle handle) {
		final String delete_label = resourceBundle.getString("Delete");
		final String cancel_label = resourceBundle.getString("Cancel");
		JOptionPane op = new JOptionPane(resourceBundle.getString("DeleteTheme") + name + resourceBundle.getString("QuestionMark"), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { delete_label, cancel_label });
		// The confirmation dialog is parented to this frame's container.
		op.createInternalFrame(getParent(), resourceBundle.getString("PleaseConfirm"));
		op.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The listener acts only when the pane's value property changes to the Delete
				// label, so choosing Cancel does nothing.
				if (JOptionPane.VALUE_PROPERTY.equals(evt.getPropertyName()) && (evt.getNewValue().equals(delete_label))) {
					try {
						((Theme) handle.getTypedObject(Theme.class)).delete();
						new PopupWindow(resourceBundle.getString("DeletedTheme") + name);
					} catch (ThemeServiceException theme_ex) {
						theme_ex.printStackTrace();
						new PopupWindow(resourceBundle.getString("CannotremoveTheme"));
					} catch (InformationServiceException info_ex) {
						info_ex.printStackTrace();
						new PopupWindow(resourceBundle.getString("CannotremoveTheme"));
					}
				}
			}
		});
	}

}
