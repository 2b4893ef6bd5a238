/*
 * Runs the notes application as an xlet that drives its screens through a state machine and also
 * acts as a content handler. initXlet sets up the ScreenState in the boot state and registers the
 * handler. It then queues a boot command on the event thread, and that command moves to the main
 * screen. Screens call back into the synchronized commandRequest, which dispatches on the current
 * state. handleContent opens a note straight in the editor and sets contentHandlerOn, so ending
 * that edit marks the request done and destroys the xlet instead of returning to the list.
 */
package org.taldeTra.notes;

import java.awt.Container;
import java.awt.EventQueue;
import java.net.URI;
import java.net.URISyntaxException;

import javax.microedition.xlet.UnavailableContainerException;
import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.microedition.xlet.XletStateChangeException;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

import net.taldeTra.TaldeTraPlatform;
import net.taldeTra.information.Handle;
import net.taldeTra.information.InformationService;
import net.taldeTra.information.InformationServiceException;
import net.taldeTra.svc.ch.ContentException;
import net.taldeTra.svc.ch.ContentHandler;
import net.taldeTra.svc.ch.HandlerRegistrar;
import net.taldeTra.svc.ch.TID;
import net.taldeTra.svc.theme.ThemeService;

import org.taldeTra.basickit.screens.ScreenOwner;
import org.taldeTra.basickit.screens.ScreenState;

/**
 * The NotesXlet allows the user to compose text notes and record voice notes.
 * Notes are listed on the main screen, from which they can be viewed, played,
 * edited, shared or deleted.
 */
public class NotesXlet implements Xlet, ScreenOwner, ContentHandler {

	/**
	 * State ids passed to ScreenState; each has one case in commandRequest.
	 */
	public static final int XLET_BOOT_SCREEN = 0;

	public static final int NOTES_MAIN_SCREEN = 1;

	public static final int NOTE_EDIT_SCREEN = 2;

	public static final int AUDIO_RECORDER_SCREEN = 3;

	public static final boolean DEBUG = false;
	
	public static final String BOOT_CMD = "boot";

	private XletContext xletContext;

	private ScreenState screenState;
	
	private NotesMainScreen notesMainScreen;

	/**
	 * Kept so pauseXlet can stop an active recording; it is cleared there.
	 */
	private AudioRecorderPanel audioRecorderPanel;
	
	/**
	 * True while a note opened through the content handler is being edited;
	 * the xlet is destroyed when that edit ends.
	 */
	private boolean contentHandlerOn;
	
	/**
	 * The tid to be marked done when editing of the handled content ends.
	 */
	private TID tid;
	
	public NotesXlet() {
		super();
	}

	/**
	 * Order matters: ScreenState needs the context, and a failure of either step aborts
	 * initialization with XletStateChangeException.
	 */
	public void initXlet(XletContext ctx) throws XletStateChangeException {
		xletContext = ctx;
		
		try {
			screenState = new ScreenState(xletContext, XLET_BOOT_SCREEN,
					NotesXlet.class);
		} catch (UnavailableContainerException uce) {
			XletStateChangeException xsce = new XletStateChangeException(
					"could not access xlet container");
			xsce.initCause(uce);
			throw xsce;
		}
		try {
			registerContentHandler();
		} catch (ContentException ex1) {
			throw new XletStateChangeException(
					"Notes: could not register content handler");
		}
		
		// Queue the "boot" transition request for later processing on the
		// EDT to allow init after xlet startup
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				commandRequest(BOOT_CMD, null);
			}
		});
	}
	
	public void startXlet() {
	}

	/**
	 * Pausing stops both recording paths, the record-key recorder on the main screen and the
	 * recorder panel, and drops the panel reference.
	 */
	public void pauseXlet() {
		if (notesMainScreen != null) {
			notesMainScreen.handleRecordKeyRelease();
		}
		if (audioRecorderPanel != null) {
			audioRecorderPanel.stopRecording();
			audioRecorderPanel = null;
		}
	}

	/**
	 * A conditional destroy is refused while a note is being edited or a worker thread, such as a
	 * pending delete, is still running; an unconditional one proceeds.
	 */
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
		if (unconditional == false) {
			if (screenState.getState() == NOTE_EDIT_SCREEN || ThreadWorkerProxy.getInstance().isEmpty() == false) {
				throw new XletStateChangeException(getClass().getName() + ": cannot exit");
			}
		}
	}


	/*
	 * State Machine
	 */
	public synchronized void commandRequest(String cmd, Object data) {

		switch (screenState.getState()) {

		case XLET_BOOT_SCREEN:
			bootTransition(cmd, data);
			break;

		case NOTES_MAIN_SCREEN:
			notesMainTransitions(cmd, data);
			break;

		case NOTE_EDIT_SCREEN:
			noteEditTransitions(cmd, data);
			break;

		case AUDIO_RECORDER_SCREEN:
			audioRecorderTransitions(cmd, data);
			break;

		default:
			throw new IllegalStateException("Invalid application state"
					+ screenState);
		}
	}

	private void bootTransition(String evtCmd, Object evtArg) {

		if (BOOT_CMD.equals(evtCmd)) {
			screenState.changeState(NOTES_MAIN_SCREEN,
					getNotesMainScreen(), evtCmd, evtArg);
		} else {
			ScreenState.unknownCmd(evtCmd);
		}
	}

	private void notesMainTransitions(String evtCmd, Object evtArg) {

		if (NotesMainScreen.SELECT_CMD.equals(evtCmd) || NotesMainScreen.EDIT_CMD.equals(evtCmd)) {
			// evtArg is the selected Handle sent by the main screen; NEW passes a null handle for
			// a blank note.
			screenState.changeState(NOTE_EDIT_SCREEN, new NoteEditScreen(
					(Handle) evtArg, this), evtCmd, evtArg);
		} else if (NotesMainScreen.NEW_CMD.equals(evtCmd)) {
			screenState.changeState(NOTE_EDIT_SCREEN, new NoteEditScreen(null, this),evtCmd, evtArg);
		} else if (NotesMainScreen.NEW_VOICE_NOTE_CMD.equals(evtCmd)) {
			audioRecorderPanel = new AudioRecorderPanel(this);
			screenState.changeState(AUDIO_RECORDER_SCREEN, audioRecorderPanel,evtCmd, evtArg);
		} else if (NotesMainScreen.CANCEL_CMD.equals(evtCmd)) {
			// Cancel on the main screen ends the xlet rather than changing screens.
			destroyXlet();
		} else if (NotesMainScreen.REFRESH_MODEL_CMD.equals(evtCmd)) {
			// A refresh can arrive while the list is shown; the matching item is reloaded in
			// place.
			getNotesMainScreen().updateModelItem((Handle) evtArg);
		} else {
			ScreenState.unknownCmd(evtCmd);
		}
	}

	private void noteEditTransitions(String evtCmd, Object evtArg) {

		// "cancel" matches CANCEL_CMD; both end the edit.
		if ("cancel".equals(evtCmd) || "done".equals(evtCmd)) {

			// A note opened through handleContent finishes its tid and ends the xlet instead of
			// showing the list.
			if (contentHandlerOn) {
				contentHandlerOn = false;
				//send done event to tid
				handleContentDone();
				destroyXlet();
			} else {
				NotesMainScreen notesMS = getNotesMainScreen();
				
				screenState.changeState(NOTES_MAIN_SCREEN, notesMS, evtCmd, evtArg);
			}
		} else if (NotesMainScreen.REFRESH_MODEL_CMD.equals(evtCmd)) {
			// The saver may finish before the editor is left.
			getNotesMainScreen().updateModelItem((Handle) evtArg);
		} else {
			ScreenState.unknownCmd(evtCmd);
		}
	}

	private void audioRecorderTransitions(String evtCmd, Object evtArg) {
		if ("end_recording".equals(evtCmd)) {
			NotesMainScreen nms = getNotesMainScreen();
			screenState.changeState(NOTES_MAIN_SCREEN, nms, evtCmd, evtArg);
		} else {
			ScreenState.unknownCmd(evtCmd);
		}
	}

    /**
     * With no running workers the xlet ends at once. Otherwise the window goes to the back, and a
     * notifier thread joins the joiner thread, which polls every 100 ms until the worker set is
     * empty. If the container is unavailable, the return still runs the finally block with c null,
     * so the xlet is destroyed once the workers end.
     */
    private void destroyXlet() {
        if (ThreadWorkerProxy.getInstance().isEmpty()) {
	        xletContext.notifyDestroyed();
		} else {
			Container rootContainer = null;
			try {
				// Send the root window of the Swing hierarchy to the back
				// while the worker threads finish
				rootContainer = xletContext.getContainer();
				SwingUtilities.getWindowAncestor(rootContainer).toBack();
			} catch (UnavailableContainerException e) {
				return;
			} finally {
				final Container c = rootContainer;
				final Thread joinerThread = ThreadWorkerProxy.getInstance().joiner();
				
				// Wait for the workers, then destroy the xlet unless it was shown again
				Thread notifier = new Thread(new Runnable() {
					public void run() {
						try {
							joinerThread.join();
						} catch (InterruptedException e) {}
						// If the window was shown again meanwhile, for example by handleContent
						// bringing it to the front, destruction is skipped.
						if (c == null || c.isShowing() == false) {
							xletContext.notifyDestroyed();
						}
					}
				});
				notifier.setPriority(Thread.NORM_PRIORITY);
				notifier.start();
			}
		}
	}
	
	/**
	 * Fetch the notesMainScreen, creating it if required.
	 * @return notesMainScreen
	 */
	private NotesMainScreen getNotesMainScreen() {
		// Created once and reused, so list state survives trips to the editor and the recorder.
		if (notesMainScreen == null) {
			notesMainScreen = new NotesMainScreen(this);
		}
		return notesMainScreen;
	}
	
	protected static Icon getImage(String name) {
		return (Icon) ((ThemeService) TaldeTraPlatform.getService(ThemeService.class)).getThemeObject(name, Icon.class);
	}

	
	/*
	 * Content Handler specific implementations
	 */
	private void registerContentHandler() throws ContentException {
		((HandlerRegistrar) TaldeTraPlatform.getService(HandlerRegistrar.class))
				.register(this);
	}

	/**
	 * Errors from done are ignored, and the tid is cleared so it is finished only once.
	 */
	private void handleContentDone() {
		if (tid != null) {
			try{tid.done();}catch(ContentException ex){}
			tid = null;
		}
	}

	public void handleContent(final TID t, final URI u, String action,
			final String doctype) throws ContentException {
		
		// Only "open" is accepted; any other action throws back to the caller.
		if (!action.equals("open")) {
			throw new ContentException("Notes - Invalid action: " + action);
		}

		// The work is deferred to the event thread because it brings the window forward and
		// changes screens.
		Runnable handleContent = new Runnable() {
			public void run() {
				
				contentHandlerOn = true;
				
				try {
					SwingUtilities.getWindowAncestor(xletContext.getContainer()).toFront();
				} catch (UnavailableContainerException e) {
					e.printStackTrace();
				}
				
				InformationService infoService = (InformationService)
					TaldeTraPlatform.getService(InformationService.class);

				Handle h = null;
				
				try {
					// If the lookup fails, h stays null and the editor opens with a null handle,
					// as it does for a new note.
					h = infoService.getHandle(u.toString());
				}
				catch (InformationServiceException ex1) {
					ex1.printStackTrace();
				}
				catch (URISyntaxException ex2) {
					ex2.printStackTrace();
				}
				screenState.changeState(NOTE_EDIT_SCREEN, new NoteEditScreen(h, NotesXlet.this), "edit", h);
				// The tid is stored after the editor is shown; handleContentDone reads it when
				// that edit ends.
				setTID(t);
			}
		};
		
		EventQueue.invokeLater(handleContent);
	}

	private void setTID(TID t) {
		this.tid = t;
	}
}
