/*
 * Shows an internal frame whose InfoBrowser lists theme items through a query filtered by
 * UnInstalledThemeCellFilter, and installs the one the user picks. Browser select and change
 * events and the Install command each re-read the selected handle's "themevalid" attribute to
 * enable or disable the Install menu. Select and Install then start the install if that menu is
 * enabled. The install runs on a background thread under a progress monitor, and every Swing
 * update is posted back to the event queue. The owner always ends the screen through
 * commandRequest("complete", …).
 */
package org.taldeTra.theme_manager;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ListCellDataItem;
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

/**
 * This screen allows the user to display and install the themes
 * given it by the theme manager.
 */
public class ThemeManagerInstallScreen extends JInternalFrame implements ActionListener {
    
    private static final String INSTALL_CMD = "install";
	
	private ScreenOwner screenOwner;
	
	private ResourceBundle resourceBundle;
	private InfoBrowser infoBrowser;
	protected Handle handle;

	private JMenu leftMenu;
	private String rightMenuStr;
	
	/**
	 * The class's fully qualified name serves as the query id, so it differs from ids derived from
	 * other class names.
	 */
	private static final String THEMEMANAGER_UNINSTALLQUERY_ID = ThemeManagerInstallScreen.class.getName();
	private ProgressChooserMonitor progressMonitor;
	private UnInstalledThemeCellFilter cellFilter;

	public ThemeManagerInstallScreen(ScreenOwner screenOwner) {
		super();
		this.screenOwner = screenOwner;
		if (resourceBundle == null)	
			resourceBundle = ResourceBundle.getBundle("org/taldeTra/theme_manager/resources");
		initComponents ();
	}
	
/** 
 * Initialize the screen by layout the frame, put on its menu bars, getting the 
 * initial information.
 */
	private void initComponents() {
	
		setTitle(resourceBundle.getString("InstallTheme"));
	
		setFrameIcon(getImage("themeMgr.titlebar"));
		setupKeyStrokes();
		
		infoBrowser = new InfoBrowser(true);
		
		ArrayList mimeTypes = new ArrayList();
			mimeTypes.add("application/vnd.taldetra.theme");
		cellFilter = new UnInstalledThemeCellFilter();
		// The adapter supplies icons, the cell filter decides which rows appear, and the list
		// limits the query to a single theme mime type.
		InfoQuery query = new InfoQuery(new InstallThemeInfoAdapter(), cellFilter, mimeTypes, THEMEMANAGER_UNINSTALLQUERY_ID);
	
		infoBrowser.setQuery(query);
		infoBrowser.setVisible(true);
		infoBrowser.setEnabled(true);
		infoBrowser.addSelectListener(this);
		infoBrowser.addValueChangedListener(this);
	
		// Must be set before createRightMenu runs below, because that method reads this field for
		// the menu label.
		rightMenuStr = resourceBundle.getString("Cancel");
		
		// createLeftMenu stores leftMenu as a side effect; the selection check at the end of this
		// method depends on it.
		JMenu[] menus = new JMenu[] { createLeftMenu (),
	 								  createRightMenu ()};
								   		   
		setJMenuBar(ScreenMenus.createMenuBar(menus));

		
		infoBrowser.requestFocusInWindow();
		
		getContentPane().add(infoBrowser, BorderLayout.CENTER);
		
		// Only the exact string "false" disables the menu here; a missing attribute (null) or any
		// other value leaves it as createSingleMenu made it. With no selection, nothing is
		// checked.
		Handle handle = infoBrowser.getSelectedHandle();
		if (handle==null) return;
		try {
			if("false".equals(handle.getAttribute("themevalid"))) {
				leftMenu.setEnabled(false);
			}
		} catch(InformationServiceException ise) {
			System.err.println("ERROR TRYING TO SET SELECTION: " + ise.getMessage());
		}
	}
	
	/**
	 * Create a single menu for the left side.
	 */
	protected JMenu createLeftMenu() {
		leftMenu = ScreenMenus.createSingleMenu(resourceBundle.getString("Install"),
												INSTALL_CMD, this);
		return leftMenu;
	}

	protected JMenu createRightMenu() {
		return ScreenMenus.createSingleMenu( rightMenuStr, "cancel", this );								   
	}
	
	private void setupKeyStrokes() {
		registerKeyboardAction(this, "cancel",
		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/** 
	 * Get the image from the theme bundle.
	 * 
	 * @param key key for this image.
	 * @return Icon for the image location.
	 */
	private final Icon getImage(String key) {
		ThemeService service = (ThemeService)TaldeTraPlatform.getService(ThemeService.class);
		return (Icon)service.getThemeObject(key,Icon.class );
	}
	
	/**
	 * Handles the events that come from the menus, the escape key and the info browser.
	 */    	
   public void actionPerformed(ActionEvent event) {
   		String command = event.getActionCommand();
		// "cancel" arrives both from the right menu and from the Escape binding; the owner gets a
		// null handle because nothing was installed.
		if ( command.equals( "cancel" ) ) {
			screenOwner.commandRequest("complete", null);
		}
		else if ( "ib_select".equals( command ) ) {
			Handle handle = infoBrowser.getSelectedHandle();
			if (handle==null) return;
			try {
				if("false".equals(handle.getAttribute("themevalid"))) {
					leftMenu.setEnabled(false);
				} else {
					leftMenu.setEnabled(true);
				}
			} catch(InformationServiceException ise) {
				System.err.println("ERROR TRYING TO SET SELECTION: " + ise.getMessage());
			}
			if(leftMenu.isEnabled())
				displayInstallMessage();
    	} else if (command.equals(INSTALL_CMD)) {
    		Handle handle = infoBrowser.getSelectedHandle();
    		if (handle==null) return;
			try {
				if ("false".equals(handle.getAttribute("themevalid"))) {
					leftMenu.setEnabled(false);
				} else {
					leftMenu.setEnabled(true);
				}
			} catch(InformationServiceException ise) {
				System.err.println("ERROR TRYING TO SET SELECTION: " + ise.getMessage());
			}
   			if(leftMenu.isEnabled())
   				displayInstallMessage();
   		} else if ( "ib_changed".equals( command ) ) {
			Handle handle = infoBrowser.getSelectedHandle();
			if (handle==null) return;
			try {
				if ("false".equals(handle.getAttribute("themevalid"))) {
					leftMenu.setEnabled(false);
				} else {
					leftMenu.setEnabled(true);
				}
			} catch(InformationServiceException ise) {
				System.err.println("ERROR TRYING TO SET SELECTION: " + ise.getMessage());
			}
   		}
   	}

	/**
	 * Show a progress message and install the selected theme.
	 */
	protected void displayInstallMessage() {
		// Reads the selection at call time; the background thread uses only this captured handle,
		// not whatever is selected later.
		final Handle themeHandle = infoBrowser.getSelectedHandle();
		final ListCellDataModel lmodel = (ListCellDataModel)infoBrowser.getListModel();
		String name;
		try {
			name = themeHandle.getAttribute("name");
		} catch(InformationServiceException ise) {
			ise.printStackTrace();
			// A failed name lookup still lets the install go ahead, with a generic name in the
			// progress text.
			name = resourceBundle.getString("Unknowntheme");
		}
		
		progressMonitor = new ProgressChooserMonitor(this, 
					resourceBundle.getString("OneMoment"), 
					resourceBundle.getString("InstallingTheme") + name, null, false);
		// The row is captured for the same reason, before the install can shorten the list. After a
		// successful install its cached data is cleared.
		final ListCellDataItem cell = lmodel.getCellDataItemAt(infoBrowser.getSelectedIndex());
		//Create a thread that we want the install to execute on so that we can display progress during the install.
		// Escape is unregistered so the screen cannot be cancelled while the install is
		// running.
		unregisterKeyboardAction(KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ));
		// Runs the install off the event thread so the progress monitor can repaint; every UI
		// change inside is wrapped in invokeLater.
		Thread runner = new Thread() {
			public void run() {
				try {
					Theme theme=(Theme)themeHandle.getTypedObject(Theme.class);
					theme.install();
					// Clearing the row's cached data happens only when install() returns without
					// throwing.
					EventQueue.invokeLater( new Runnable() {
						public void run() {
							cell.clearData();
						}
					});
				} catch(ThemeServiceException tse) {
					tse.printStackTrace();
					EventQueue.invokeLater( new Runnable() {
						public void run() {
							new PopupWindow(resourceBundle.getString("CannotInstallTheme"));
						}
					});
				} catch(InformationServiceException ise) {
					ise.printStackTrace();
					EventQueue.invokeLater( new Runnable() {
						public void run() {
							new PopupWindow(resourceBundle.getString("CannotInstallTheme"));
						}
					});
				} finally {
			 		// Runs after success, after a caught failure and after any unchecked
			 		// exception. invokeLater runs tasks in the order they were posted, so on
			 		// failure the error popup is created before the monitor closes, and the owner
			 		// still receives "complete" with the handle.
			 		EventQueue.invokeLater( new Runnable() {
						public void run() {
							progressMonitor.close();
							screenOwner.commandRequest("complete", themeHandle);
						}
					});
				}
			}
		};
		runner.start();
	}

	/**
	 * Clears two icon slots per row: slots 0 and 1 when the row is selected, otherwise slots 2 and
	 * 3, so the array passed in must hold at least four entries.
	 */
	class InstallThemeInfoAdapter extends InfoAdapter {

		public InstallThemeInfoAdapter() {
			super();
		}


		public void getIcons( Object object, Icon[] icons,
							  boolean isAvailable, boolean isSelected ) {
			if ( isSelected ) {
				icons[1] = null;
				icons[0] = null;
			}
			else {
				icons[3] = null;
				icons[2] = null;
			}

		}

	}

}
