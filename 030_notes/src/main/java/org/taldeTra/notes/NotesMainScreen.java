/*
 * Shows the stored notes in an internal frame and turns list, menu and key events into commands
 * for the screen owner. Selection and value-change events from the InfoBrowser, menu choices and
 * the Escape key all reach actionPerformed. That method handles help, delete confirmation and
 * voice-note playback itself and forwards every other command through commandRequest. The Options
 * menu recomputes which of its items are enabled each time it opens. Holding the record key
 * records a voice note with a recorder that stays in a field until the key is released or the
 * screen is cancelled.
 */
package org.taldeTra.notes;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.information.models.InfoQuery;
import net.taldeTra.models.ListCellDataItem;
import net.taldeTra.models.ListCellDataModel;
import net.taldeTra.svc.ch.ContentManager;
import net.taldeTra.svc.ch.TID;

import org.taldeTra.basickit.info.InfoBrowser;
import org.taldeTra.basickit.info.PrototypeCellData;
import org.taldeTra.basickit.media.RecordKeyHandler;
import org.taldeTra.basickit.media.RecordKeyListener;
import org.taldeTra.basickit.screens.ScreenMenus;
import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.swing.PopupWindow;
import org.taldeTra.basickit.tid.ContentHandlingSupport;
import org.taldeTra.uekit.shareChannels.ShareMenu;
import org.taldeTra.uekit.shareChannels.ShareMenuFactory;
import org.taldeTra.uekit.swing.AudioRecorderComponent;
import org.taldeTra.uekit.swing.CommonHelpPane;

/**
 * The Notes main screen contains the titlebar, menu, and an InfoBrowser which
 * lists the stored notes.
 */
public class NotesMainScreen extends JInternalFrame implements
		ActionListener, RecordKeyHandler {

	public static final String EDIT_CMD = "edit";

	public static final String SELECT_CMD = "select";

	public static final String NEW_CMD = "new";

	public static final String CANCEL_CMD = "cancel";

	public static final String DELETE_CMD = "delete";

	public static final String NEW_VOICE_NOTE_CMD = "new_voice_note";

	public static final String HELP_CMD = "help";
	
	public static final String REFRESH_MODEL_CMD = "refresh";

	private ScreenOwner screenOwner;

	private ResourceBundle resourceBundle;

	private InfoBrowser infoBrowser;

	private JMenuItem editMenuItem;

	private ShareMenu shareMenuItem;

	private JMenuItem deleteMenuItem;

	private RecordKeyListener recordKeyListener;

	private AudioRecorderComponent recorder;

	/**
	 * Create the components of a Notes Main Screen
	 * @param screenOwner The owner of MainScreen
	 */
	public NotesMainScreen(ScreenOwner screenOwner) {
		this.screenOwner = screenOwner;
		// The bundle must be loaded before initComponents runs, because every title, label and
		// message there is read from it.
		resourceBundle = ResourceBundle.getBundle("org/taldeTra/notes/resources");
		initComponents();
	}

	protected void initComponents() {
		setTitle(resourceBundle.getString("Notes"));

		setFrameIcon(NotesXlet.getImage("notes.titlebar"));

		infoBrowser = new InfoBrowser();

		// One listener receives both kinds of browser event; an "ib_select" command is renamed to
		// SELECT_CMD in actionPerformed.
		infoBrowser.addSelectListener(this);
		infoBrowser.addValueChangedListener(this);

		// Escape fires CANCEL_CMD whenever any component inside this frame has focus, and that
		// command ends the screen.
		registerKeyboardAction(this, CANCEL_CMD, KeyStroke.getKeyStroke(
                KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// The listener is kept so the cancel path can remove it and set it to null; a second
		// cancel then skips the removal.
		recordKeyListener = RecordKeyListener.addRecordKeyListener(this);

		// Setup the InfoBrowser
		infoBrowser.setEmptyMessage(resourceBundle.getString("NoNotes"));
		infoBrowser.setLoadingMessage(resourceBundle.getString("Loading"));
		
		// Only these two types are listed: plain text for typed notes and audio/amr for voice
		// notes. The audio type is the one toggleMenuItems and actionPerformed test to treat an
		// item as a voice note.
		List types = new ArrayList();
		types.add("text/plain");
		types.add("audio/amr");
		
		InfoQuery query = new InfoQuery(new NotesAdapter(), types,
				"org.taldeTra.basickit.media.Notes", new NotesComparator());
		infoBrowser.setQuery(query, PrototypeCellData
				.getSingleLinePrototypeCellData());
		getContentPane().add(infoBrowser);
		
		setupMenuBar();
	}

	protected void setupMenuBar() {

		// Index 0 is a single New entry and index 1 is the Options menu built by createRightMenu.
		JMenu[] menus = new JMenu[2];

		menus[0] = ScreenMenus.createSingleMenu(resourceBundle
				.getString("New"), NEW_CMD, this);

		menus[1] = createRightMenu();

		JMenuBar menuBar = ScreenMenus.createMenuBar(menus);

		setJMenuBar(menuBar);
	}

	protected JMenu createRightMenu() {
		JMenu rightMenu = new JMenu(resourceBundle.getString("Options"));
		editMenuItem = ScreenMenus.addMenuItem(rightMenu, resourceBundle
				.getString("Edit"), EDIT_CMD, this);
		
		// The share menu is built for text/plain; toggleMenuItems sets its target URI from the
		// selected handle.
		shareMenuItem = ShareMenuFactory.getMenu("text/plain");
		rightMenu.add(shareMenuItem);
		
		deleteMenuItem = ScreenMenus.addMenuItem(rightMenu, resourceBundle
				.getString("Delete"), DELETE_CMD, this);
		ScreenMenus.addMenuItem(rightMenu, resourceBundle
				.getString("NewVoiceNote"), NEW_VOICE_NOTE_CMD, this);
		ScreenMenus.addMenuItem(rightMenu, resourceBundle.getString("Help"),
				HELP_CMD, this);

		// Enabling is recomputed when the menu is opened, so the states match the list at that
		// moment rather than at construction.
		rightMenu.addMenuListener(new MenuListener() {
			public void menuCanceled(MenuEvent e) {
			}
			public void menuDeselected(MenuEvent e) {
			}
			public void menuSelected(MenuEvent e1) {
				toggleMenuItems();
			}
		});
		
		return rightMenu;
	}

	/**
	 * With an empty list, edit, share and delete are all disabled. With items but no selection,
	 * edit and delete stay enabled while share is off. With a voice note selected, edit is off,
	 * share and delete are on, and share gets that note's URI.
	 */
	private void toggleMenuItems() {
		final boolean handlesValidData = infoBrowser.getListModel().getSize() > 0;
		editMenuItem.setEnabled(handlesValidData);
		shareMenuItem.setEnabled(handlesValidData);
		deleteMenuItem.setEnabled(handlesValidData);
		
		if (handlesValidData) {
			final Handle selectedHandle = infoBrowser.getSelectedHandle();
			if (selectedHandle == null) {
				shareMenuItem.setEnabled(false);
				return;
			}
			if (selectedHandle.getType().equals("audio/amr")) {
				editMenuItem.setEnabled(false);
			}
			
			shareMenuItem.setUri(selectedHandle.getURI());
		}
	}

	public void actionPerformed(ActionEvent e) {

		String action = e.getActionCommand();

		if ("ib_select".equals(action)) {
			action = SELECT_CMD;
		}

		// Only the commands tested below have an effect; any other command falls through without
		// action.
		try {
			if (HELP_CMD.equals(action)) {
				CommonHelpPane.displayHelp(getParent(), resourceBundle,
						"Notes", "MainScreenHelp");
			} else if (NEW_CMD.equals(action)) {
				screenOwner.commandRequest(action, null);
			} else if (CANCEL_CMD.equals(action)) {
				// The record key listener is removed first so further key presses stop creating
				// recorders; any recorder is then destroyed before the owner is asked to cancel.
				if (null != recordKeyListener) {
					recordKeyListener.removeRecordKeyListener();
					recordKeyListener = null;
				}
				if (null != recorder) {
					recorder.destroy();
				}
				screenOwner.commandRequest(action, null);
			} else if (NEW_VOICE_NOTE_CMD.equals(action)) {
				// This screen is passed as the data for the voice-note request.
				screenOwner.commandRequest(action, this);
			} else {
				// Delete, select and edit act on the current selection and are ignored when
				// nothing is selected.
				Handle h = infoBrowser.getSelectedHandle();
				if (h != null) {
					if (DELETE_CMD.equals(action)) {
						processDelete(h);

					// Voice notes have data type "audio/amr"; selecting one
					// plays it instead of opening the editor
					} else if (SELECT_CMD.equals(action) &&
							h.getType().equals("audio/amr")) {
						playVoiceNote(h);
					
					} else if (SELECT_CMD.equals(action) || EDIT_CMD.equals(action)) {
						// The owner receives the selected handle and opens it for viewing or
						// editing.
						screenOwner.commandRequest(action, h);
					}
				}
			}
		} catch (InformationServiceException ex) {
			// Failures are printed and swallowed, so the screen stays as it was.
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	protected void processDelete(final Handle handle) throws IOException,
			InformationServiceException {
		
		final String deleteOption = resourceBundle.getString("Delete");
		final String cancelOption = resourceBundle.getString("Cancel");
		// The two custom options replace the standard buttons, so the pane's chosen value is one
		// of these two label strings.
		JOptionPane op = new JOptionPane(resourceBundle.getString("DeleteWarning"),
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, null, new Object[]{deleteOption, cancelOption});
		op.createInternalFrame(getParent(), resourceBundle.getString("DeleteConfirmation"));
		// The listener runs for every property change on the pane. Removal starts only when a new
		// value equals the Delete label; choosing Cancel does nothing.
		op.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (deleteOption.equals(event.getNewValue())) {
					// Removal runs on a worker thread tracked by ThreadWorkerProxy, which lets
					// NotesXlet delay its destruction until the delete ends; errors are printed.
					ThreadWorkerProxy.getInstance().add(new Runnable() {
						public void run() {
							try { handle.remove(); }
							catch (InformationServiceException isex) { isex.printStackTrace(); }
						}
					});
					// This runs right after the removal is queued, possibly before it finishes, so
					// it sees the list as it stands.
					toggleMenuItems();
				}
			}
		});
	}
	
	/**
	 * Runs on the event thread because it touches the list model. It scans items in order and
	 * compares each item's data to the handle with equals. The first match is cleared and reported
	 * as changed; when nothing matches, nothing happens.
	 */
	void updateModelItem(final Handle handle) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Find the list item holding this handle
				ListCellDataModel model = (ListCellDataModel) infoBrowser.getListModel();
				int count = model.getSize();
				for (int i = 0; i < count; i++) {
					ListCellDataItem cdi = model.getCellDataItemAt(i);
					if (handle.equals(cdi.getData())) {
						// Clear the cached data so the item is reloaded
						cdi.clearData();
						// Notify model of update
				        model.fireContentsChanged(handle);
						break;
					}
				}
			}
		});
    }
	
    /*
      The following RecordKeyHandler methods handle the voice
      recording piece.
    */
    public void handleRecordKeyPress() { 
        // If record() returns null, the recording did not start, so the recorder is closed and
        // destroyed. The field is then cleared so the key release does nothing.
        recorder = AudioRecorderComponent.getRecorder(this);
        if (recorder != null && null == recorder.record()) {
            recorder.close();
            recorder.destroy();
            recorder = null;
        }
    }

    /**
     * Release finishes the recording only when a recorder exists, so a press whose recording
     * failed leaves nothing to do here.
     */
    public void handleRecordKeyRelease() {
        if (null != recorder) {
            recorder.close();
            recorder.destroy();
            recorder = null;
            ListCellDataModel model = (ListCellDataModel) infoBrowser.getListModel();
            // An empty list has no item to clear.
            if (model.getSize() > 0) {
                // Clear out the first item to trigger an update
                ListCellDataItem cdi = model.getCellDataItemAt(0);
                cdi.clearData();
            }
        }
    }

	private void playVoiceNote(Handle handle) {
        // The service is looked up before the null check, so it is fetched even when nothing is
        // played.
        ContentManager cm = (ContentManager) TaldeTraPlatform.getService(ContentManager.class);

        if (handle == null) {
            return;
        }

        try {
			// A URI that does not parse shows an error popup. Otherwise the content manager
			// launches the note with the "openFromNotes" action, and the content pane waits on the
			// returned tid.
			URI uri = new URI(handle.getURI());
			TID tid = cm.launch(uri, "openFromNotes", handle.getType());
			ContentHandlingSupport.waitForHandling(getContentPane(), tid);
		} catch (URISyntaxException ex) {
			new PopupWindow(resourceBundle.getString("CannotPlayNote"));
		}
    }
}
