/*
 * Shows one category of stored content as a browsable list, with menus to open, inspect, activate
 * rights for, move, copy, rename, delete, share and get help on the selected item. The constructor
 * only stores its arguments; init() builds the frame and then binds the list query for the current
 * content type, and arrow keys rerun init() for a neighbouring type. Menu and key commands arrive
 * in actionPerformed, which handles some directly and sends the rest to causeActionOnCmd. Move,
 * copy and delete first ask for confirmation, then run on a ThreadWorkerProxy worker while a wait
 * panel replaces the list, and the list returns through EventQueue.invokeLater. Selection state in
 * selectedIndex is shared between the file operations and the list-data callbacks that restore the
 * selection afterwards.
 */
package org.taldeTra.contentmanager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.drm.oma.Content;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.Tuple;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.CellAdapter;
import net.taldeTra.models.CellFilter;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.theme.Theme;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.drm.DRMRightsHelper;
import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.media.MediaObserver;
import org.taldeTra.basickit.model.BasicCellFilter;
import org.taldeTra.basickit.model.InfoAdapter;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.swing.ThreadWorkerProxy;
import org.taldeTra.basickit.tid.ContentHandlingSupport;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;
import org.taldeTra.uekit.swing.CommonHelpPane;

public class ContentListScreen extends JInternalFrame implements ActionListener,
		MenuListener, ListDataListener, ContentMgrConstants {

	/**
	 * Action command that the Escape binding sends; it is passed on to the screen owner unchanged.
	 */
	public static final String CONTENT_ITEM_CANCEL_CMD = "content_item_cancel";

	public static final String CONTENT_ITEM_OPEN_CMD = "content_item_open";

	public static final String CONTENT_ITEM_DETAILS_CMD = "content_item_details";

	public static final String CONTENT_ITEM_ACTIVATE_CMD = "content_item_activate";

	public static final String CONTENT_ITEM_MOVE_CMD = "content_item_move";

	public static final String CONTENT_ITEM_COPY_CMD = "content_item_copy";

	public static final String CONTENT_ITEM_RENAME_CMD = "content_item_rename";

	public static final String CONTENT_ITEM_DELETE_CMD = "content_item_delete";

	public static final String CONTENT_ITEM_SHARE_CMD = "content_item_share";

	public static final String CONTENT_ITEM_HELP_CMD = "content_item_help";

	/**
	 * Sent to the screen owner when arrow-key navigation reaches the application content type, in
	 * place of rebuilding this screen.
	 */
	public static final String CONTENT_GOTO_APPSLIST_CMD = "content_goto_appslist";

	/**
	 * Operation codes passed from the confirmation dialog to moveCopyDelete and setWaitScreen;
	 * they only choose the branch and the message text.
	 */
	private static final int OP_MOVE = 0;

	private static final int OP_COPY = 1;

	private static final int OP_DELETE = 2;

	/**
	 * Launch operation name passed to ContentManager.launch for every content type that can be
	 * opened.
	 */
	private final static String OPERATION_OPEN = "open";

	/**
	 * Base for the per-type query id built in setList, so each content type gets its own id: the
	 * class name, a dot and the type number.
	 */
	private static final String CONTENT_ITEM_QUERY_ID = ContentListScreen.class
			.getName();

	/**
	 * Receives the commands this screen does not handle itself: cancel, details, rename and the
	 * jump to the applications list.
	 */
	private ScreenOwner screenOwner;

	/**
	 * Parent container for internal dialogs and for ContentHandlingSupport while content is
	 * opened.
	 */
	private Container xletContainer;

	/**
	 * List view whose model and selection drive every command; it is swapped out for the wait
	 * panel during file operations.
	 */
	private InfoBrowser infoBrowser;

	/**
	 * Current content type, used as an index into THREE_RESOURCES, the small icon array and
	 * MIME_TYPE_PREFIXES; the arrow keys change it and then call init() again.
	 */
	private int contentType;

	/**
	 * True while the list model has no rows; the list-data callbacks use it to decide whether the
	 * left Details menu needs enabling.
	 */
	private boolean listModelEmpty;

	private JMenu leftMenu;

	private JMenu rightMenu;

	/**
	 * Share submenu currently placed in the right menu; initComponent removes it and inserts the
	 * one chosen for the content type.
	 */
	private ShareMenu currentShareMenu;

	/**
	 * Position at which the share submenu goes in the right menu, counted in createRightMenu as
	 * the items added before it.
	 */
	private int shareMenuIndex;

	/**
	 * Localized labels that menuSelected searches for with indexOf, because the move and copy
	 * labels get a destination suffix added to their text.
	 */
	private String moveToText;

	private String copyToText;

	private String deleteText;

	private String helpText;

	private String renameText;

	/**
	 * Selection saved before a file operation starts; intervalAdded and intervalRemoved use it to
	 * put the selection back once the list changes.
	 */
	private int selectedIndex;

	/**
	 * Set while the wait panel is shown; together with a busy worker queue it makes
	 * actionPerformed ignore every command.
	 */
	private boolean waitForFileOperation;

	/**
	 * Allows only one I/O warning dialog at a time; it is cleared when a warning opens and set
	 * again when that dialog is closed or confirmed.
	 */
	private boolean firstTimeWarn = true;

	/**
	 * Builds no UI here; init() must be called before the screen is shown, because the menus, the
	 * list and the keyboard binding are all created there.
	 */
	public ContentListScreen(ScreenOwner owner, Container xlet, int contentType) {
		screenOwner = owner;
		xletContainer = xlet;
		this.contentType = contentType;
	}

	/**
	 * Also called again by the arrow-key listener after contentType changes, so it must fully
	 * rebuild the content pane, menus and query.
	 */
	public void init() {
		initComponent();
		setList(contentType);
	}

	protected void initComponent() {
		// The same resource bundle is loaded by name in many methods of this class; its keys must
		// all exist or getString throws MissingResourceException.
		ResourceBundle bundle = ResourceBundle
				.getBundle("org/taldeTra/contentmanager/resources");

		// Column 2 of THREE_RESOURCES gives the title key for each content type, so contentType
		// has to be a valid row index.
		setTitle(bundle.getString(THREE_RESOURCES[contentType][2]));
		setFrameIcon(ContentUtil.getInstance().getContentSmallIcons()[contentType]);

		infoBrowser = new InfoBrowser();
		infoBrowser.setLoadingMessage(bundle.getString("Loading"));
		infoBrowser.setEmptyMessage(bundle.getString("EmptyMessage"));
		// The key listener is attached to the new InfoBrowser each time, since every init()
		// creates a fresh browser.
		setupListener();

		// Clears what is left from a previous init() or from the wait panel before the new browser
		// is added.
		getContentPane().removeAll();
		getContentPane().add(infoBrowser);

		// The right menu has to be created before the share menu swap below, because that swap
		// uses rightMenu and shareMenuIndex, both set in createRightMenu.
		JMenu[] menus = new JMenu[2];
		menus[0] = createLeftMenu(bundle);
		menus[1] = createRightMenu(bundle);
		setJMenuBar(ScreenMenus.createMenuBar(menus));

		KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape triggers the cancel command from anywhere inside this frame that holds focus.
		registerKeyboardAction(this, CONTENT_ITEM_CANCEL_CMD, cancel,
				WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Labels are kept in fields because menuSelected compares item text against them on every
		// opening of the menu.
		moveToText = bundle.getString("MoveTo");
		copyToText = bundle.getString("CopyTo");
		deleteText = bundle.getString("Delete");
		renameText = bundle.getString("Rename");
		helpText = bundle.getString("Help");

		// activate appropriate share menu
		ShareMenu[] shareMenus = new ShareMenu[CONTENT_TYPE_LENGTH];
		// The array is created just above, so the share menu is requested from the factory again
		// on each init().
		if (shareMenus[contentType] == null) {
			String mimeTypePrefix = MIME_TYPE_PREFIXES[contentType];
			if (contentType == CONTENT_TYPE_AUDIO || contentType == CONTENT_TYPE_PICTURES
					|| contentType == CONTENT_TYPE_VIDEO) {
				mimeTypePrefix = mimeTypePrefix + '*'; // wildcard subtype
			}

			shareMenus[contentType] = ShareMenuFactory
					.getMenu(mimeTypePrefix);
		}

		// Replaces the share submenu created in createRightMenu; ringtones get no share submenu at
		// all.
		rightMenu.remove(currentShareMenu);
		currentShareMenu = shareMenus[contentType];
		if (contentType != CONTENT_TYPE_RINGTONES) {
			// shareMenuIndex is 5 at this point (one activate item, two move/copy items, two
			// rename/delete items), so the share entry sits just after Delete and before Help.
			rightMenu.add(currentShareMenu, shareMenuIndex);
		}

	}

	/**
	 * Binds the browser to a query for the MIME types of the given content type, with a filter
	 * and, for pictures, a thumbnail observer.
	 */
	private void setList(int contentType) {
		List mimeTypes = new ArrayList();
		mimeTypes.clear();
		// The MIME type list is filled by ContentUtil from the content type and passed to the
		// query.
		ContentUtil.getInstance().fillMimeTypeList(contentType, mimeTypes);

		// Example: content type 3 gives the id "org.taldeTra.contentmanager.ContentListScreen.3".
		String query_id = CONTENT_ITEM_QUERY_ID + "." + contentType;
		MediaObserver mediaObserver = null;
		CellFilter filter = null;
		// Only pictures get a media observer; the two Dimension arguments give sizes of 32 by 32
		// and 16 by 16.
		if (contentType == CONTENT_TYPE_PICTURES) {
			mediaObserver = new MediaObserver(true, new Dimension(32, 32),
					new Dimension(16, 16));
			MediaObserver.setCompositeIcon(new String[] { "memory.card",
					"memory.handset" });
		}
		// The DRM-expire list shows only items whose rights have expired, through the inner filter
		// class below; every other type uses BasicCellFilter(false).
		if (contentType == CONTENT_TYPE_DRM_EXPIRE) {
			filter = new DRMExpirationFilter();
		}

		CellAdapter adapter = ContentListCellAdapter.getInstance();
		if (null == filter) {
			filter = new BasicCellFilter(false);
		}
		InfoQuery query = new InfoQuery(adapter, filter, mediaObserver, null,
				mimeTypes, query_id);
		infoBrowser.setQuery(query);
		// Registers this screen for list changes so the Details menu and the selection can follow
		// rows being added and removed.
		infoBrowser.getListModel().addListDataListener(this);

		// Forces the flag true so enableLeftMenu recomputes it from the new model's real size.
		listModelEmpty = true;
		enableLeftMenu();

		infoBrowser.addSelectListener(this);
	}

	protected JMenu createLeftMenu(ResourceBundle bundle) {
		// The left soft menu is a single Details command; it stays disabled while the list is
		// empty.
		leftMenu = ScreenMenus.createSingleMenu(bundle.getString("Details"),
				CONTENT_ITEM_DETAILS_CMD, this);
		return leftMenu;
	}

	protected JMenu createRightMenu(ResourceBundle bundle) {
		JMenu menu = new JMenu(bundle.getString("Options"));

		// Counts the items added before the share menu so initComponent can put the
		// content-specific share menu in the same place.
		shareMenuIndex = 0;
		ScreenMenus.addMenuItem(menu, bundle
				.getString("ActivateKey"), CONTENT_ITEM_ACTIVATE_CMD, this);
		++shareMenuIndex;

		// Backups show the destination word in the move and copy labels from the start; other
		// types get their destination set later by menuSelected.
		if (contentType == CONTENT_TYPE_BACKUPS) {
			ScreenMenus.addMenuItem(menu, bundle
					.getString("MoveTo") + " " + bundle.getString("Phone"),
					CONTENT_ITEM_MOVE_CMD, this);
			ScreenMenus.addMenuItem(menu, bundle
					.getString("CopyTo") + " " + bundle.getString("Phone"),
					CONTENT_ITEM_COPY_CMD, this);
		} else {
			ScreenMenus.addMenuItem(menu,
					bundle.getString("MoveTo"), CONTENT_ITEM_MOVE_CMD, this);
			ScreenMenus.addMenuItem(menu,
					bundle.getString("CopyTo"), CONTENT_ITEM_COPY_CMD, this);
		}
		shareMenuIndex += 2;

		ScreenMenus.addMenuItem(menu,
				bundle.getString("Rename"), CONTENT_ITEM_RENAME_CMD, this);
		ScreenMenus.addMenuItem(menu,
				bundle.getString("Delete"), CONTENT_ITEM_DELETE_CMD, this);
		shareMenuIndex += 2;

		// add default (images) share menu
		currentShareMenu = ShareMenuFactory.getMenu("image/");
		menu.add(currentShareMenu);

		ScreenMenus.addMenuItem(menu, bundle.getString("Help"),
				CONTENT_ITEM_HELP_CMD, this);

		this.rightMenu = menu;
		// menuSelected runs each time the options menu opens, enabling items and rewriting labels
		// for the current selection.
		rightMenu.addMenuListener(this);
		return menu;
	}

	/**
	 * Dispatches menu, key and list-select commands; commands it does not fully handle go to
	 * causeActionOnCmd.
	 */
	public void actionPerformed(ActionEvent event) {
		// While a file operation is running and the worker queue is not empty, every command is
		// dropped, so the user cannot start a second operation on the same selection.
		if (!ThreadWorkerProxy.getInstance().isEmpty() && waitForFileOperation) {
			return;
		}

		boolean causeAction = false;
		String cmd = event.getActionCommand();
		if (cmd.equals(CONTENT_ITEM_CANCEL_CMD)) {
			causeAction = true;
			screenOwner.commandRequest(cmd, null);

		} else if (cmd.equals(CONTENT_ITEM_DETAILS_CMD)) {
			// Details does nothing on an empty list, so the owner is never passed a null selected
			// handle.
			if (infoBrowser.getListModel().getSize() < 1)
				return;
			causeAction = true;
			Object[] param = new Object[2];
			param[0] = infoBrowser.getSelectedHandle();
			// The owner receives an Object[2] holding the selected handle and the content type
			// boxed as an Integer.
			param[1] = new Integer(contentType);
			screenOwner.commandRequest(cmd, param);

		} else if (cmd.equals("ib_select")) {
			// The browser's own select event is turned into the open command and handled in
			// causeActionOnCmd.
			cmd = CONTENT_ITEM_OPEN_CMD;
		} else if (cmd.equals(CONTENT_ITEM_HELP_CMD)) {
			causeAction = true;
			ResourceBundle bundle = ResourceBundle.getBundle(
					"org/taldeTra/contentmanager/resources");
			CommonHelpPane.displayHelp(this.getParent(), bundle, "Title",
					"ListScreenHelp");
		}

		// Open, activate, move, copy, delete and rename all reach causeActionOnCmd here, as does
		// any unrecognized command.
		if (!causeAction) {
			causeActionOnCmd(cmd);
		}
	}

	/**
	 * Handles commands that act on the selected handle; move, copy and delete only open a
	 * confirmation dialog at this stage.
	 */
	private void causeActionOnCmd(String cmd) {
		Handle content = infoBrowser.getSelectedHandle();
		ResourceBundle bundle = ResourceBundle.getBundle(
				"org/taldeTra/contentmanager/resources");
		if (cmd.equals(CONTENT_ITEM_OPEN_CMD)) {
			openOrPlayContent(content, contentType, xletContainer);
		} else if (cmd.equals(CONTENT_ITEM_ACTIVATE_CMD)) {
			// Activation only proceeds for DRM content; for other items getDRMContent returns null
			// and nothing happens.
			Content drmContent = DRMRightsHelper.getDRMContent(content);
			if (drmContent != null) {
				try {
					String rightsIssuerURI = content
							.getAttribute("Rights-Issuer");
					// A missing or empty Rights-Issuer attribute shows a popup in place of
					// launching the browser.
					if (rightsIssuerURI != null && rightsIssuerURI.length() > 0) {
						ContentManager contentMgr = (ContentManager) TaldeTraPlatform
								.getService(ContentManager.class);
						// The issuer address is launched with the "browse" operation and the URL
						// MIME type, so the platform's content handler opens it.
						contentMgr
								.launch(
										URI.create(rightsIssuerURI),
										"browse",
										"application/vnd.taldetra.url");
					} else {
						String noSiteInfo = bundle
								.getString("NoIssuerSiteInfo");
						new PopupWindow(noSiteInfo);
					}
				} catch (InformationServiceException e) {
					e.printStackTrace();
				}
			}

		} else if (cmd.equals(CONTENT_ITEM_MOVE_CMD)
				|| cmd.equals(CONTENT_ITEM_COPY_CMD)
				|| cmd.equals(CONTENT_ITEM_DELETE_CMD)) {
			// Defaults are for move; the two checks below overwrite title, message and opType for
			// copy and delete.
			String title = bundle.getString("Move");
			String message = bundle.getString("ConfirmMove");

			int opType = OP_MOVE;

			if (CONTENT_ITEM_COPY_CMD.equals(cmd)) {
				opType = OP_COPY;
				title = bundle.getString("Copy");
				message = bundle.getString("ConfirmCopy");
			}
			if (CONTENT_ITEM_DELETE_CMD.equals(cmd)) {
				opType = OP_DELETE;
				title = bundle.getString("Delete");
				message = bundle.getString("ConfirmDelete");
			}

			// Adds the item name, e.g. "Delete song.mp3 ?"; if the name cannot be read the title
			// stays without it.
			try {
				title += " " + content.getAttribute("name")
						+ " ?";
			} catch (InformationServiceException ignore) {
			}

			// The actual operation starts only when the user picks the operation button in this
			// dialog, through its property listener.
			confirmOption(title, message, JOptionPane.WARNING_MESSAGE,
					JOptionPane.YES_NO_CANCEL_OPTION, bundle, opType);
		} else if (cmd.equals(CONTENT_ITEM_RENAME_CMD)) {
			if (content != null) {
				screenOwner.commandRequest(CONTENT_ITEM_RENAME_CMD, content);
			}
		}
	}

	/**
	 * Static so other screens can open an item the same way: checks DRM rights, then asks
	 * ContentManager to open the item's URI.
	 */
	public static void openOrPlayContent(Handle item, int contentType,
			Container xletContainer) {
		if (item == null) {
			return;
		}

		boolean right_is_valid = true;
		Content drmContent = DRMRightsHelper.getDRMContent(item);
		// Content without DRM keeps right_is_valid true and is always attempted.
		if (drmContent != null) {
			// expired rights block opening
			right_is_valid = !DRMRightsHelper.haveRightsExpired(drmContent,
					contentType);
		}
		if (right_is_valid) {
			try {
				URI contentUri = new URI(item.getURI());

				// The handle type doubles as the launch MIME type, with parameters removed:
				// "text/plain; charset=UTF-8" becomes "text/plain".
				String scheme = item.getType();
				int pos = scheme.indexOf(';');
				if (pos != -1) {
					scheme = scheme.substring(0, pos);
				}

				String operation = null;
				// Only the listed content types get an operation; for any other type operation
				// stays null and the method ends without opening anything or telling the user.
				switch (contentType) {
				case CONTENT_TYPE_AUDIO:
				case CONTENT_TYPE_PICTURES:
				case CONTENT_TYPE_VIDEO:
				case CONTENT_TYPE_TEXT_NOTES:
				case CONTENT_TYPE_VOICE_NOTES:
				case CONTENT_TYPE_RINGTONES:
					operation = OPERATION_OPEN;
					break;
				default:
					break;
				}

				if (operation != null) {
					// Blocks in ContentHandlingSupport while the launched handler runs, using the
					// xlet container as its parent.
					ContentHandlingSupport.waitForHandling(xletContainer,
							((ContentManager) TaldeTraPlatform.getService(ContentManager.class))
									.launch(contentUri, operation, scheme));
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			ResourceBundle bundle = ResourceBundle.getBundle(
					"org/taldeTra/contentmanager/resources");
			String drmRightsExpired = bundle
					.getString("DRMRightsExpired");
			new PopupWindow(drmRightsExpired);
		}
	}

	/**
	 * Swaps the content pane between the wait panel and the list; opType only picks the wait text,
	 * and lastOp only matters when returning to the list.
	 */
	public void setWaitScreen(boolean isWaitScreen, int opType, boolean lastOp,
			ResourceBundle bundle) {
		Container screen = getContentPane();
		screen.removeAll();
		// During the operation both menus are disabled and waitForFileOperation is set, which with
		// a busy worker makes actionPerformed drop every command.
		if (isWaitScreen) {
			waitForFileOperation = true;
			WaitPanel screenPanel = WaitPanel.getInstance();

			String taskText = "";
			if (opType == OP_COPY) {
				taskText = bundle.getString("CopyingFile");
			} else if (opType == OP_MOVE) {
				taskText = bundle.getString("MovingFile");
			} else if (opType == OP_DELETE) {
				taskText = bundle.getString("DeletingFile");
			}
			screenPanel.setTopText(taskText);
			screen.add(screenPanel, BorderLayout.CENTER);
			leftMenu.setEnabled(false);
			rightMenu.setEnabled(false);
		} else {
			waitForFileOperation = false;
			screen.add(infoBrowser, BorderLayout.CENTER);
			// Details is enabled again only if rows remain, e.g. after deleting the last item it
			// stays disabled.
			leftMenu.setEnabled(infoBrowser.getListModel().getSize() > 0);
			rightMenu.setEnabled(true);
			// After moving the last row, the selection goes to the new last row; setWaitScreen
			// itself uses this only on the way back to the list.
			if (lastOp) {
				infoBrowser.setSelectedIndex(infoBrowser.getListModel()
						.getSize() - 1);
			}
		}
	}

	/**
	 * Runs on the event thread from the confirmation dialog, then hands the slow work to a queued
	 * worker thread.
	 */
	void moveCopyDelete(final int opType) {
		// utilize a worker thread for the business operation

		selectedIndex = infoBrowser.getSelectedIndex();
		final Handle content = infoBrowser.getSelectedHandle();
		final ResourceBundle bundle = ResourceBundle.getBundle(
				"org/taldeTra/contentmanager/resources");

		// The wait screen has to be shown before the worker is queued so that actionPerformed
		// already blocks new commands when the worker starts.
		setWaitScreen(true, opType, /*isLastOp*/false, bundle);

		// Each branch yields a message for a popup; IOException skips that popup and shows a
		// warning dialog.
		ThreadWorkerProxy.getInstance().add(new Thread() {
			public void run() {
				boolean isLastOp = false;
				String resultInfo = "";
				try {
					if (opType == OP_MOVE) {
						// Computed before the move so the list can reselect its last row
						// afterwards if the moved item was the last one.
						isLastOp = infoBrowser.getSelectedIndex() == infoBrowser
								.getListModel().getSize() - 1;
						resultInfo = move(content);
					} else if (opType == OP_COPY) {
						resultInfo = copy(content);
					} else if (opType == OP_DELETE) {
						try {
							// Delete removes the handle directly; a failure only changes the popup
							// text, it does not go to the IOException branch.
							content.remove();
							resultInfo = bundle.getString("DeleteCompleted");
						} catch (InformationServiceException ee) {
							resultInfo = bundle.getString("DeleteFailed");
						}
					}

					PopupWindow popup = new PopupWindow(resultInfo);

					final boolean _isLastOp = isLastOp;
					// The list is restored on the event thread because this code runs on the
					// worker thread.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setWaitScreen(false, OP_MOVE, _isLastOp, bundle);
						}
					});

				} catch (IOException ioe) {
					// IOException comes from move, copy or checkForProblems; the list is restored
					// first, then a warning shows the exception message.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							setWaitScreen(false, OP_MOVE, false, bundle);
						}
					});
					if (firstTimeWarn) {
						firstTimeWarn = false;
						String text = ioe.getMessage();
						final String ok = bundle.getString("OK");
						// Only an OK button is offered; the null second option entry is passed to
						// JOptionPane as given.
						JOptionPane pane = new JOptionPane(text,
								JOptionPane.WARNING_MESSAGE,
								JOptionPane.DEFAULT_OPTION, null, new Object[]{
							ok, null});
						pane.createInternalFrame(xletContainer, " ");
						pane.addPropertyChangeListener(new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent ev) {
								String prop = ev.getPropertyName();
								// The flag is set again when the dialog returns OK or -1, the
								// value JOptionPane uses when it is closed without choosing.
								if ("value".equals(prop) && (ev.getNewValue().equals(ok)
										|| ev.getNewValue() instanceof java.lang.Integer &&
										-1 == ((java.lang.Integer) ev.getNewValue()).intValue())) {
									firstTimeWarn = true;
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Builds the result text first, then picks the destination, checks it, and streams the bytes
	 * into a new hidden handle that becomes visible only once the copy succeeds.
	 */
	private String copy(Handle src) throws IOException {
		String resultInfo;
		ResourceBundle bundle = ResourceBundle.getBundle(
				"org/taldeTra/contentmanager/resources");

		// Storage attributes of the source decide the destination; those of the current selection
		// only decide the wording of the result text.
		int attrs = src.getStorageAttributes();
		int selectedAttr = infoBrowser.getSelectedHandle().getStorageAttributes();
		String destination = "";
		String nameFromHandle = getNameFromHandle(src);

		try {
			resultInfo = infoBrowser.getSelectedHandle().getAttribute(
					"name")
					+ " " + bundle.getString("CopyCompleted") + " ";

			// With the STORAGE_CARD bit set the text ends with the phone word; with bit 2 or bit
			// 0x10 set it ends with the card word.
			if ((selectedAttr & Handle.STORAGE_CARD) != 0) {
				resultInfo += bundle.getString("phone");
			} else if ((selectedAttr & 2) != 0 ||
					(selectedAttr & 0x10) != 0) {
				resultInfo += bundle.getString("card");
			}

		} catch (InformationServiceException ex) {
			// If the selected item's name cannot be read the text falls back to CopyFailed, which
			// may still be overwritten by a later step.
			resultInfo = MessageFormat.format(bundle.getString("CopyFailed"),
					new String[]{nameFromHandle});
		}

		int destAttr;
		// A source with the STORAGE_CARD bit goes to storage 2; any other source goes to storage 1
		// unless bit 0x10000 or the STORAGE_DRM bit stops the copy first.
		if (Handle.STORAGE_CARD == (attrs & Handle.STORAGE_CARD)) {
			destAttr = 2;
		} else {
			if (0x10000 == (attrs & 0x10000)) {
				resultInfo = bundle.getString("ReadOnlyCopyError");
				return resultInfo;
			}
			if (Handle.STORAGE_DRM == (attrs & Handle.STORAGE_DRM)) {
				resultInfo = bundle.getString("DRMProtectedCopyError");
				return resultInfo;
			}
			destAttr = 1;
		}

		Handle copy = null;
		try {
			InformationService info = (InformationService) TaldeTraPlatform
					.getService(InformationService.class);

			// A non-null result is a message that blocks the copy; checkForProblems can also throw
			// IOException, which leaves this method and reaches the worker's warning dialog.
			String tmpInfo = checkForProblems(src, destAttr, bundle, /*isMove*/false);

			if (tmpInfo == null) {
				Properties attributes = new Properties();
				// All source attributes are copied as they are, so the new handle starts with the
				// same name and metadata.
				for (Iterator keyEnum = src.getAttributeKeys(); keyEnum
						.hasNext(); ) {
					String key = (String) keyEnum.next();
					attributes.put(key, src.getAttribute(key));
				}

				// create a hidden file while copying+pasting.
				attributes.put("hidden", "true");

				copy = info.create(src.getType(), destAttr, attributes);
				OutputStream out = (OutputStream) copy
						.getTypedObject(OutputStream.class);
				// Data is copied in chunks of 8192 bytes until read returns 0 or -1.
				byte[] buffer = new byte[8192];

				InputStream ins;
				try {
					ins = (InputStream) src
							.getTypedObject(InputStream.class);
				} catch (InformationServiceException e) {
					// If the source stream cannot be opened, the output is closed and the error is
					// sent to the outer catch, which removes the new handle.
					try {
						out.close();
					} catch (IOException ignore) {
					}
					throw e;
				}
				try {
					int bytesRead;
					while ((bytesRead = ins.read(buffer)) > 0) {
						out.write(buffer, 0, bytesRead);
					}
				} catch (IOException e) {
					// A failed write removes the partial copy and clears the variable so the
					// hidden flag is not cleared below.
					resultInfo = MessageFormat.format(bundle
							.getString("CopyFailed"), new String[]{nameFromHandle});
					copy.remove();
					copy = null;
				}

				try {
					out.close();
					ins.close();
				} catch (IOException ignore) {

				}

				// remove the copy's flag.
				if (copy != null) {
					// Putting null clears the hidden flag, which makes the finished copy visible
					// in lists.
					copy.putAttribute("hidden", null);
				}
			} else {
				resultInfo = tmpInfo;
			}
		} catch (InformationServiceException e) {
			// Any information-service failure after the handle exists removes it, so a failed copy
			// leaves no hidden partial file.
			if (copy != null) {
				try {
					copy.remove();
				} catch (InformationServiceException ioe) {
					System.err.println(
							"Failed to remove new handle after copy failed");
				}
			}
			resultInfo = MessageFormat.format(bundle.getString("CopyFailed"),
					new String[]{nameFromHandle});
		}

		return resultInfo;
	}

	/**
	 * Returns null when the copy or move may go ahead, otherwise a user message; one case throws
	 * IOException so it is shown as a warning dialog.
	 */
	private String checkForProblems(Handle handle, int destAttrId,
			ResourceBundle bundle, boolean isMove)
			throws InformationServiceException, IOException {
		InformationService info = (InformationService) TaldeTraPlatform
				.getService(InformationService.class);

		String tmpInfo = null;
		// The size attribute must be a decimal int; a missing or non-numeric value makes parseInt
		// throw NumberFormatException, which none of the callers catch.
		int size = Integer.parseInt(handle.getAttribute("size"));
		// canCreate returns a code that is mapped to messages below; 0 or any value not listed
		// falls through to the duplicate-name check.
		int createInfo = info.canCreate(handle.getType(), destAttrId, size);

		if (createInfo == 1) {
			tmpInfo = bundle
					.getString("SDCardWriteProtected");
		} else if (createInfo == 2) {
			// a full handset (storage 2) is reported by an IOException
			if (destAttrId == 2) {
				throw new IOException(bundle
						.getString("NotEnoughSpaceInHandsetError"));
			} else {
				tmpInfo = bundle.getString("NotEnoughSpaceInSDCard");
			}
		} else if (createInfo == 3) {
			// Code 3 gives separate messages for move and copy; codes 4 to 7 give MoveFailed, or
			// CopyFailed with the item name filled in.
			if (isMove) {
				tmpInfo = bundle.getString("NoSDCardForMove");
			} else {
				tmpInfo = bundle.getString("NoSDCardForCopy");
			}
		} else if (createInfo == 4 ||
				createInfo == 5 ||
				createInfo == 6 ||
				createInfo == 7) {
			if (isMove) {
				tmpInfo = bundle.getString("MoveFailed");
			} else {
				tmpInfo = MessageFormat.format(
						bundle.getString("CopyFailed"),
						new String[]{getNameFromHandle(handle)});
			}
		} else if (hasSameFileName(handle, destAttrId)) {

			if (destAttrId == 2) {
				tmpInfo = bundle.getString("SameNameFileInHandset");
			} else {
				tmpInfo = bundle.getString("SameNameFileInSDCard");
			}

		}
		return tmpInfo;
	}

	/**
	 * Moves by changing the storage attributes of the handle in place rather than copying bytes,
	 * and returns the message to show.
	 */
	private String move(Handle src) throws IOException {
		int attrs;
		String resultInfo;

		ResourceBundle bundle = ResourceBundle.getBundle(
				"org/taldeTra/contentmanager/resources");

		attrs = src.getStorageAttributes();

		int selectedAttrs = infoBrowser.getSelectedHandle()
				.getStorageAttributes();

		int destAttr = 0;
		String destination = "";

		try {
			// The success text is built first and is replaced by the message of any check that
			// fails.
			resultInfo = infoBrowser.getSelectedHandle().getAttribute(
					"name")
					+ " " + bundle.getString("MoveCompleted") + " ";
			if ((selectedAttrs & Handle.STORAGE_CARD) != 0) {
				resultInfo += bundle.getString("phone");
			} else if ((selectedAttrs & 2) != 0 ||
					(selectedAttrs & 0x10) != 0) {
				resultInfo += bundle.getString("card");
			}

			String tmpInfo;
			// Source on the card (STORAGE_CARD bit) moves to storage 2; a source with bit 2 moves
			// to storage 1 only when the card path exists.
			if (Handle.STORAGE_CARD == (attrs & Handle.STORAGE_CARD)) {
				destAttr = 2;

				tmpInfo = checkForProblems(src, destAttr, bundle, /*isMove*/true);
				if (tmpInfo == null) {
					src.setStorageAttributes(destAttr);
				} else {
					resultInfo = tmpInfo;
				}
			} else if (0x10000 == (attrs & 0x10000)) {
				resultInfo = bundle.getString("ReadOnlyMoveError");
				return resultInfo;
			} else if (Handle.STORAGE_DRM == (attrs & Handle.STORAGE_DRM)) {
				resultInfo = bundle.getString("DRMProtectedMoveError");
				return resultInfo;
			} else if (2 == (attrs & 2)) {
				if (isSDCardPresent()) {
					destAttr = 1;

					tmpInfo = checkForProblems(src, destAttr, bundle, /*isMove*/true);
					if (tmpInfo == null) {
						src.setStorageAttributes(destAttr);
					} else {
						resultInfo = tmpInfo;
					}
				} else {
					resultInfo = bundle.getString("NoSDCardForMove");
					return resultInfo;
				}

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			resultInfo = bundle.getString("MoveFailed");
		} catch (InformationServiceException e) {
			e.printStackTrace();
			resultInfo = bundle.getString("MoveFailed");
		}
		return resultInfo;
	}

	/**
	 * Returns the display name used in CopyFailed messages; it can be null when the name attribute
	 * cannot be read.
	 */
	private String getNameFromHandle(Handle handle) {
		String nameFromHandle = null;
		String contentType = handle.getType();
		// Items whose type starts with "text/plain" take their name from their text through
		// InfoAdapter rather than from the name attribute.
		if (contentType != null && contentType.startsWith("text/plain")) {
			// plain text: the name is taken from its text
			nameFromHandle = InfoAdapter.getTextLine(handle);
		} else {
			try {
				nameFromHandle = handle
						.getAttribute("name");
			} catch (InformationServiceException ignore) {
			}
		}
		return nameFromHandle;
	}

	public void menuDeselected(MenuEvent e) {
    }

    public void menuCanceled(MenuEvent e) {
    }

    /**
     * Recomputes enabled state and labels of every options item each time the menu opens, based on
     * the selected handle and content type.
     */
    public void menuSelected(MenuEvent e) {
        Handle handle = infoBrowser.getSelectedHandle();
        ResourceBundle bundle = ResourceBundle.getBundle(
                "org/taldeTra/contentmanager/resources");

        Component[] list = rightMenu.getMenuComponents();
        for (int i = 0; i < list.length; ++i) {
            // Only menu components of rightMenu are processed; each is cast to JMenuItem,
            // including the share submenu, which extends it.
            if (rightMenu.isMenuComponent(list[i])) {
                JMenuItem menuItem = (JMenuItem) list[i];

                boolean enabled = true;
                // Decisions are made by comparing item text with localized labels, so a label
                // change in the bundle changes which rule applies.
                String text = menuItem.getText();

                if (handle != null) {
                    // Applications, app installers and backups use the separate rule set in the
                    // else branch below.
                    if (contentType != CONTENT_TYPE_APPLICATION &&
                            contentType != CONTENT_TYPE_APP_INSTALLER && contentType != CONTENT_TYPE_BACKUPS) {

                        Content drmContent = DRMRightsHelper.getDRMContent(handle);
                        boolean isDRMContent = drmContent != null;
                        boolean isForwardLocked = false;
                        if (drmContent != null) {
                            isForwardLocked = drmContent.isForwardLocked();
                        }

                        if (text.equals(bundle.getString("Uninstall"))) {
                            enabled = false;
                        }

                        // DRM items and text notes cannot be renamed.
                        if ((isDRMContent || contentType == CONTENT_TYPE_TEXT_NOTES) &&
                                text.equals(bundle.getString("Rename"))) {
                            enabled = false;
                        } else {
                            // Activate is enabled only for DRM content whose rights have expired
                            // and that has a non-empty Rights-Issuer; a failed lookup leaves it
                            // enabled.
                            if (text.equals(bundle.getString("ActivateKey"))) {
                                if (isDRMContent) {
                                    boolean haveRightsExpired = DRMRightsHelper.haveRightsExpired(
                                            drmContent, contentType);
                                    enabled = haveRightsExpired;
                                    if (enabled) {
                                        try {
                                            String rightsIssuer = handle.getAttribute(
                                                    "Rights-Issuer");
                                            if (rightsIssuer == null || rightsIssuer.length() == 0) {
                                                enabled = false;
                                            }
                                        } catch (InformationServiceException ise) {
                                        }
                                    }
                                } else {
                                    enabled = false;
                                }
                            } else if (text.indexOf(moveToText) >= 0 ||
                                    text.indexOf(copyToText) >= 0) {
                                if (isDRMContent) {
                                    enabled = false;
                                } else {
                                    // The label is rebuilt from its base plus destination each
                                    // time, e.g. "Move to" plus " Card" for an item in storage 2,
                                    // so the suffix never piles up.
                                    String base = text.indexOf(moveToText) >= 0 ?
                                            moveToText : copyToText;
                                    String destination = "";

                                    int attrs = handle.getStorageAttributes();
                                    if ((attrs & Handle.STORAGE_CARD)
                                            != 0) {
                                        destination = " " + bundle.getString("Phone");
                                    } else if ((attrs & 2)
                                            != 0 ||
                                            (attrs & 0x10)
                                                    != 0) {
                                        destination = " " + bundle.getString("Card");
                                    }
                                    menuItem.setText(base + destination);
                                }
                            }
                        }

                        // Storage attributes exactly equal to 0x10 disable move, delete and
                        // rename; checks made earlier in this pass can be overwritten by the ones
                        // that follow.
                        if (handle.getStorageAttributes() == 0x10
                                &&
                                (text.indexOf(moveToText) >= 0 || text.indexOf(deleteText) >= 0
                                        || text.indexOf(renameText) >= 0)) {
                            enabled = false;
                        } else if (text.equals(bundle.getString("Share"))) {
                            // Shared DRM content must be sharable and not forward-locked; the
                            // share menu gets the item URI only when sharing stays enabled.
                            if (isDRMContent) {
                                enabled = DRMRightsHelper.isSharable(handle);
                                if (isForwardLocked) {
                                    enabled = false;
                                }
                            }
                            if (enabled) {
                                currentShareMenu.setUri(handle.getURI());
                            }
                        }

                        // On the themes list every item except Delete is disabled, and Delete
                        // depends on decideThemeMenu.
                        if (contentType == CONTENT_TYPE_THEMES) {
                            if (text.indexOf(deleteText) >= 0) {
                                enabled = decideThemeMenu(handle);
                            } else {
                                enabled = false;
                            }
                        }

                        // Without the card path, move and copy are disabled whatever was decided
                        // above.
                        if (!isSDCardPresent() && (text.indexOf(moveToText) >= 0 ||
                                text.indexOf(copyToText) >= 0)) {
                            enabled = false;
                        }
                    } else {
                        // Here everything starts disabled; only Uninstall for app installers and
                        // Delete for backups are turned back on.
                        enabled = false;
                        if (contentType == CONTENT_TYPE_APP_INSTALLER &&
                                text.equals(bundle.getString("Uninstall"))) {
                            enabled = true;
                        }
                        if (contentType == CONTENT_TYPE_BACKUPS &&
                                text.equals(bundle.getString("Delete"))) {
                            enabled = true;
                        }
                    }
                } else {
                    enabled = false;
                }

                // Help stays enabled in every case, even with no selection.
                if (text.equals(helpText)) {
                    enabled = true;
                }
                menuItem.setEnabled(enabled);
            }
        }
    }

	/**
	 * Returns true only when the theme is neither the active one nor read-only. Returns false when
	 * the theme lookup fails.
	 */
	private boolean decideThemeMenu(Handle handle) {
		// Starts true; a failing theme lookup sets only fabric to false, which is enough to make
		// the result false.
		boolean active = true;
		boolean fabric = true; // we'll set this to false if we have trouble, so
		// as not to show the delete menu
		try {
			ThemeService ts = (ThemeService) TaldeTraPlatform
					.getService(ThemeService.class);

			// Despite its name, active is true when the theme is not the active one.
			active = (!ts.getActiveTheme().getURI().equals(handle.getURI()));
			Theme th = (Theme) handle.getTypedObject(Theme.class);
			fabric = !th.isReadOnly();
		} catch (InformationServiceException ise) {
			System.err.println("Error trying to get theme information: "
					+ ise.getMessage());
			fabric = false;
		}
		return active && fabric;
	}

    /**
     * Enables Details when rows first arrive, and reselects the saved index when it points at the
     * new last row, as after a move of the last item.
     */
    public void intervalAdded(ListDataEvent e) {
        if (listModelEmpty) {
            enableLeftMenu();
        }
        if (infoBrowser.getListModel().getSize() > 0 &&
                selectedIndex == infoBrowser.getListModel().getSize() - 1) {
            infoBrowser.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Keeps the selection in range after rows are removed. Example: size 3 with selectedIndex 3
     * becomes 2; size 2 with selectedIndex 5 goes back to 0.
     */
    public void intervalRemoved(ListDataEvent e) {
        int size = infoBrowser.getListModel().getSize();
        if (size > 0) {
            if (size < selectedIndex) {
                selectedIndex = 0;
            } else if (size == selectedIndex) {
                --selectedIndex;
            }

            infoBrowser.setSelectedIndex(selectedIndex);
        } else {
            // An empty list disables Details and sets the flag that lets the next intervalAdded or
            // contentsChanged enable it again.
            leftMenu.setEnabled(false);
            listModelEmpty = true;
        }
    }

    public void contentsChanged(ListDataEvent e) {
        // Only a CONTENTS_CHANGED event while the list was empty re-evaluates the Details menu.
        if (listModelEmpty && e.getType() == ListDataEvent.CONTENTS_CHANGED) {
            enableLeftMenu();
        }
    }

	/**
	 * The flag and the Details menu are always updated together, so the menu is enabled exactly
	 * when the model has rows.
	 */
	private void enableLeftMenu() {
		listModelEmpty = infoBrowser.getListModel().getSize() <= 0;
		leftMenu.setEnabled(!listModelEmpty);
	}

	public boolean isSDCardPresent() {
		boolean sdCardPresent = false;

		// The card counts as present when the path "/cf0", after FileMultiplexer.applyCWD, exists
		// as a file.
		File f = new File(com.taldeTra.io.FileMultiplexer.applyCWD("/cf0"));
		if (f != null && f.exists()) {
			sdCardPresent = true;
		}
		return sdCardPresent;
	}

	/**
	 * Scans every item of the same type; a match needs all bits of destAttrId set in its storage
	 * attributes and the same name. Lookup errors give false.
	 */
	public boolean hasSameFileName(Handle src, int destAttrId) {
		try {
			String srcName = src.getAttribute("name");
			String srcType = src.getType();

			InformationService info = (InformationService) TaldeTraPlatform
					.getService(InformationService.class);

			for (Iterator tupleEnum = info.getResultSet(srcType).iterator(); tupleEnum
					.hasNext(); ) {
				Tuple tuple = (Tuple) tupleEnum.next();

				Handle copy = tuple.getHandle();
				// Example: destAttrId 2 matches items whose attributes include bit 2, such as 2 or
				// 3, but not 1.
				if ((copy.getStorageAttributes() & destAttrId) == destAttrId) {
					if (srcName.equals(copy
							.getAttribute("name"))) {
						return true;
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
		} catch (InformationServiceException e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * The first argument becomes the dialog body and the second the internal frame title; the two
	 * buttons are the operation label and Cancel.
	 */
	private JOptionPane confirmOption(String message, String title,
			int messageType, int optionType, ResourceBundle bundle, int opType) {
		// The button label doubles as the value the listener compares against, so the chosen
		// button starts moveCopyDelete.
		final String opKey;
		final int _opType = opType;
		if (opType == OP_MOVE) {
			opKey = bundle.getString("Move");
		} else if (opType == OP_COPY) {
			opKey = bundle.getString("Copy");
		} else if (opType == OP_DELETE) {
			opKey = bundle.getString("Delete");
		} else {
			opKey = "";
		}

		final String cancel = bundle.getString("Cancel");

		JOptionPane pane = new JOptionPane(message, messageType,
				optionType, null, new Object[]{
			opKey, cancel});
		// The dialog is created as an internal frame inside the xlet container; showing it is left
		// to the JOptionPane internals.
		pane.createInternalFrame(xletContainer, title);
		pane.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent ev) {
				Object newVal = ev.getNewValue();
				// Only the operation button starts work; Cancel, closing or any other property
				// change does nothing.
				if (opKey.equals(newVal)) {
					moveCopyDelete(_opType);
				}
			}
		});

		return pane;
	}

	private void setupListener() {
		// Left and right arrows switch to the previous or next content type and rebuild the
		// screen; reaching the application type goes to the owner instead.
		infoBrowser.addListKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ev) {
				final int max_id = CONTENT_TYPE_DRM_EXPIRE;

				switch (ev.getKeyCode()) {
				case KeyEvent.VK_LEFT:
					// Left stops at type 0; otherwise it steps down by one.
					if (contentType > 0) {
						contentType--;
						if (contentType == CONTENT_TYPE_APPLICATION) {
							screenOwner.commandRequest(
									ContentListScreen.CONTENT_GOTO_APPSLIST_CMD, null);
						} else {
							init();
						}
					}
					break;
				case KeyEvent.VK_RIGHT:
					// Right stops before CONTENT_TYPE_DRM_EXPIRE, so it can never be reached with
					// the arrow keys; at the limit init() still runs with an unchanged type.
					contentType = (contentType < max_id - 1 ? ++contentType
							: contentType);

					if (contentType == CONTENT_TYPE_APPLICATION) {
						screenOwner.commandRequest(
								ContentListScreen.CONTENT_GOTO_APPSLIST_CMD, null);
					} else {
						init();
					}
					break;
				}
			}
		});
	}

	/**
	 * Filter for the DRM-expire list: keeps items whose DRM rights have expired and skips any
	 * marked hidden, such as copies still being written.
	 */
	class DRMExpirationFilter implements CellFilter {
		public boolean include(Object item) {
			boolean include = false;
			Handle handle = (Handle) item;
			try {
				// The hidden value is compared with "true" ignoring case and surrounding spaces; a
				// read error excludes the item.
				String hidden = handle.getAttribute("hidden");
				if (hidden != null &&
						Boolean.TRUE.toString().equalsIgnoreCase(hidden.trim())) {
					return false;
				}
			} catch (InformationServiceException e) {
				e.printStackTrace();
				return false;
			}
			Content drmContent = DRMRightsHelper.getDRMContent(handle);
			if (drmContent != null) {
				// Items without DRM content are never included; the -1 content type argument is
				// passed to haveRightsExpired as given.
				include = DRMRightsHelper.haveRightsExpired(drmContent, -1);
			}
			return include;
		}
	}

}
